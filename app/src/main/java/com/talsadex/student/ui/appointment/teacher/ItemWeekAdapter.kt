/*
 * Binds one date header cell per NearlyEntityItem. The last cell has its padding cleared, and
 * every other cell gets 22pt of right spacing. Each cell shows its appointDate as MM-dd under a
 * title, which is 今日 for today's date and the Chinese weekday otherwise.
 */
package com.talsadex.student.ui.appointment.teacher

import android.widget.LinearLayout

import com.talsadex.student.R
import com.talsadex.student.entity.teacher.NearlyEntityItem
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import me.jessyan.autosize.utils.AutoSizeUtils

class ItemWeekAdapter(mData: List<NearlyEntityItem>) :
    BaseQuickAdapter<NearlyEntityItem, BaseViewHolder>(R.layout.item_table_date, mData) {
    override fun convert(helper: BaseViewHolder, item: NearlyEntityItem) {
        if (helper.layoutPosition == data.size - 1) {
            helper.getView<LinearLayout>(R.id.ll_parent).setPadding(0, 0, 0, 0)
        } else {
            helper.getView<LinearLayout>(R.id.ll_parent)
                .setPadding(0, 0, AutoSizeUtils.pt2px(mContext, 22f), 0)
        }
        // appointDate is parsed with the yyyy-MM-dd pattern.
        val millis = TimeUtils.string2Millis(item.appointDate, "yyyy-MM-dd")
        val data = TimeUtils.millis2String(millis, "MM-dd")
        // Only month and day are compared, so the same month-day in any year also shows 今日.
        val nowdata = TimeUtils.millis2String(TimeUtils.getNowMills(), "MM-dd")
        helper.setText(
            R.id.tv_date_title,
            if (nowdata == data) "今日" else TimeUtils.getChineseWeek(millis)
        )
        helper.setText(R.id.tv_date, data)
    }
}
