/*
 * Binds each Lesson to one row of the lesson dialog list. The lessonStart string is parsed once to
 * millis, then formatted into the date, weekday and clock-time fields, and the period count is put
 * into a string resource.
 */
package com.talsadex.student.widget.dialog

import com.talsadex.student.R
import com.talsadex.student.entity.leason.Lesson
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ApplyLessonAdapter(mData: List<Lesson>) :
    BaseQuickAdapter<Lesson, BaseViewHolder>(R.layout.item_dialog_lesson, mData) {

    override fun convert(helper: BaseViewHolder, item: Lesson) {
        helper.setGone(R.id.tv_subscribed, item.isNeedSure)
        val lessonMillis = TimeUtils.string2Millis(item.lessonStart)

        val date = TimeUtils.millis2String(lessonMillis, "MM月dd日")
        val weekday = TimeUtils.getChineseWeek(lessonMillis)
        val time = TimeUtils.millis2String(lessonMillis, "HH:mm")
        // A null periodsTime is shown as "0".
        val periods = item.periodsTime ?: "0"
        helper.setText(R.id.tv_date, date)
        helper.setText(R.id.tv_weekday, weekday)
        helper.setText(R.id.tv_start_time, time)
        helper.setText(R.id.tv_consume, String.format(mContext.getString(R.string.lesson_time), periods))
        // Hides the divider only on the last row; a single-lesson list shows none.
        helper.setVisible(R.id.view_line, helper.adapterPosition != mData.size - 1)
    }
}
