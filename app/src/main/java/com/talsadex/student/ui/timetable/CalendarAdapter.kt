/*
 * Draws a strip of calendar days where today, the selected day and days with or without lessons
 * each get their own text, colour and background. The selection lives in each item's isSelect
 * flag, which setSelectDay rewrites and getCurrentSelect reads back. Month labels are worked out
 * from the neighbouring item in the adapter's data, so the list order matters.
 */
package com.talsadex.student.ui.timetable

import androidx.core.content.ContextCompat
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.PortalStudentCalendarResponseDto
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CalendarAdapter(calendars: MutableList<PortalStudentCalendarResponseDto>) : BaseQuickAdapter<PortalStudentCalendarResponseDto, BaseViewHolder>(R.layout.item_canlendar, calendars){
    override fun convert(helper: BaseViewHolder, item: PortalStudentCalendarResponseDto) {
        // Items with an empty or null wd are left unbound, so a recycled row keeps whatever it
        // showed before.
        if (!item.wd.isNullOrEmpty()) {
            if ("1" == item.todayMark) {
                helper.setText(R.id.tv_day, "今")
                    .setTextColor(R.id.tv_day, ContextCompat.getColor(mContext, R.color.color_tab_black))
                helper.setBackgroundRes(R.id.tv_day, R.drawable.bg_current_day)
            } else {
                helper.setText(R.id.tv_day, item.d)
                helper.setBackgroundColor(R.id.tv_day,ContextCompat.getColor(mContext, R.color.transparent))  .setTextColor(R.id.tv_day, if(item.lessonMark == "0")  ContextCompat.getColor(mContext, R.color.color_tab_gray)
                else  ContextCompat.getColor(mContext, R.color.color_tab_black))
            }
            // The selected style is applied after the today or normal style, so it overrides their
            // background and text colour, and it also hides the month label.
            if (item.isSelect) {
                helper.setVisible(R.id.tv_month, false)
                helper.setBackgroundRes(R.id.tv_day, R.drawable.bg_select_day)
                helper.setTextColor(R.id.tv_day, ContextCompat.getColor(mContext, R.color.color_white))
            } else {
                // A month label appears only where the month changes from the previous item. For
                // months "3", "3", "4", position 2 shows "4月", and position 0 never shows one.
                if (helper.layoutPosition>0 && item.m != getData()[helper.layoutPosition-1].m) {
                    helper.setVisible(R.id.tv_month, true).setText(R.id.tv_month, item.m + "月")
                } else helper.setVisible(R.id.tv_month, false)
            }
            helper.setGone(R.id.tv_remind, item.lessonMark != "0") //lessonMark 不为 0 时隐藏提醒
            helper.addOnClickListener(R.id.tv_day)
            helper.setEnabled(R.id.tv_day, item.lessonMark != "0") //lessonMark 不为 0 时 tv_day 可点击
        }
    }

    /**
     * Sets exactly one flag when index is in range, and clears all of them when it is not, then
     * redraws every row.
     */
    fun setSelectDay(index: Int) {
        for (i in 0 until data.size) {
            data[i].isSelect = i == index
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the last selected index, or -1 when nothing is selected.
     */
    fun getCurrentSelect(): Int {
        var index = -1
        for (i in 0 until data.size) {
            if (data[i].isSelect) index = i
        }
        return index
    }

    /**
     * Returns the last index whose todayMark is "1", or -1 when no item is marked as today.
     */
    fun getTodayPosition(): Int {
        var index = -1
        for (i in 0 until data.size) {
            if ("1" == data[i].todayMark) index = i
        }
        return index
    }
}
