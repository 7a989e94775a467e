/*
 * Shows each cancelled lesson as a history row with its reformatted start time, teacher, period
 * length, cancel reason and cancel time, the last two filled into string resources.
 */
package com.talsadex.student.ui.timetable

import com.talsadex.student.R
import com.talsadex.student.entity.leason.Lesson
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LessonHistoryAdapter (mData :MutableList<Lesson>) : BaseQuickAdapter<Lesson,BaseViewHolder>(R.layout.item_dialog_cancel_history,mData) {
    override fun convert(helper: BaseViewHolder, item: Lesson) {
        // Parses lessonStart with the pattern "yyyy-MM-dd HH:mm" and prints it again as "MM-dd E
        // HH:mm", which drops the year and adds the weekday name.
        helper.setText(R.id.tv_lesson_time,TimeUtils.millis2String(TimeUtils.string2Millis(item.lessonStart,"yyyy-MM-dd HH:mm"),"MM-dd E HH:mm"))
        // A null teacher name or cancel reason shows as empty text.
        helper.setText(R.id.tv_lesson_teacher,item.teacherName?:"")
        helper.setText(R.id.tv_lesson_time_period,String.format(mContext.getString(R.string.lesson_time),item.periodsTime))
        helper.setText(R.id.tv_cancel_reason,item.cancleReason?:"")
        helper.setText(R.id.tv_cancel_time,String.format(mContext.getString(R.string.format_cancel_reason_time),item.lessonDateTimeFull))
    }

}
