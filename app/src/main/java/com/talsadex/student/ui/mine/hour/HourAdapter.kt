/*
 * Binds lesson-hour bill rows into a list grouped by month. Each row turns its createTime into a
 * yyyy.MM label and compares it with the neighbouring data items. That comparison decides whether
 * the row's month heading and bottom divider show, and which tag goes on its view. Holder
 * positions count header rows, so every getData() lookup subtracts headerLayoutCount first.
 */
package com.talsadex.student.ui.mine.hour

import com.talsadex.student.R
import com.talsadex.student.entity.hour.PortalSimsPeriodBillResponseDto
import com.talsadex.student.utils.AppUtil
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description:我的课时的recycleview的适配器
 */
class HourAdapter(mData: MutableList<PortalSimsPeriodBillResponseDto>) : BaseQuickAdapter<PortalSimsPeriodBillResponseDto, BaseViewHolder>(R.layout.item_hour_detail, mData) {


    companion object {
        //当前view是第一个Item设置同意日期悬停
        const val FIRST_STICKY_VIEW = 1
        //当前view是第一个Item设置不同日期悬停
        const val HAS_STICKY_VIEW = 2
        //当前view不是第一个Item设置无日期悬停
        const val NONE_STICKY_VIEW = 3
    }

    override fun convert(helper: BaseViewHolder, item: PortalSimsPeriodBillResponseDto?) {
        val headerCount = headerLayoutCount
        // setGone(id, true) makes the view visible and false hides it, so by default only the
        // first data row shows its month heading.
        helper.setGone(R.id.tv_mouth, helper.adapterPosition == headerCount)
        val currentMonth = TimeUtils.millis2String(TimeUtils.string2Millis(item?.createTime, "yyyy-MM-dd HH:mm"), "yyyy.MM")
        // Any later row shows the heading only when the previous row falls in another month. For
        // example, with one header, adapter position 3 is data index 2 and is compared with index
        // 1.
        if (helper.adapterPosition - headerCount > 0) {
            val previousPosition = (helper.adapterPosition - 1) - headerCount
            val previousItem = getData()[previousPosition]
            val previousMonth = TimeUtils.millis2String(TimeUtils.string2Millis(previousItem?.createTime, "yyyy-MM-dd HH:mm"), "yyyy.MM")
            if (previousMonth != currentMonth) {
                helper.setGone(R.id.tv_mouth, true)

            } else {
                helper.setGone(R.id.tv_mouth, false)

            }
        }

        helper.setText(R.id.tv_mouth, currentMonth)
        helper.setText(R.id.tv_date, item?.createTime)
        helper.setText(R.id.tv_item_name, item?.billName)
        helper.setText(R.id.tv_item_type, item?.billTypeDictText)
        // The last row hides its divider. Other rows hide it only when the next row starts a new
        // month, so each month group ends without a line.
        if (helper.adapterPosition - headerCount == getData().size - 1) {
            helper.setGone(R.id.view_line, false)
        }
        if (helper.adapterPosition - headerCount < getData().size - 1) {
            val nextItem = getData()[(helper.adapterPosition - headerCount) + 1]
            val nextMonth = TimeUtils.millis2String(TimeUtils.string2Millis(nextItem?.createTime, "yyyy-MM-dd HH:mm"), "yyyy.MM")
            if (nextMonth != currentMonth) {
                helper.setGone(R.id.view_line, false)
            } else {
                helper.setGone(R.id.view_line, true)
            }
        }

        // The sign comes from the raw periods and the magnitude from its absolute value. A null
        // counts as 0.00 and gets '+', so -2.0 shows as '-', then the formatted 2, then 节.
        val num = AppUtil.doubleTrans(Math.abs(item?.periods ?: 0.00))
        val char = if((item?.periods?:0.00)>=0) '+' else '-'
        helper.setText(R.id.tv_num, "$char$num" + "节")
        // The month and the row's place in its group are set on the view at every bind, because
        // recycled views keep old values.
        helper.itemView.contentDescription = currentMonth
        //定义recycleview中第一个Item的tag
        if (helper.adapterPosition - headerCount == 0) {
            helper.itemView.tag = FIRST_STICKY_VIEW
        } else {
            //拿到每个Item的位置，该位置有点特殊，是position-1-headerlayoutcount

            val previousPosition = (helper.adapterPosition - 1) - headerCount
            val previousItem = getData()[previousPosition]
            val previousMonth = TimeUtils.millis2String(TimeUtils.string2Millis(previousItem?.createTime, "yyyy-MM-dd HH:mm"), "yyyy.MM")

            if (previousMonth != currentMonth) {
                helper.itemView.tag = HAS_STICKY_VIEW

            } else {
                helper.itemView.tag = NONE_STICKY_VIEW

            }

        }
    }
}
