/*
 * Shows SimsCancleTag items as rows with a name and checkbox image; setSelect marks only the item
 * at the given position selected, or none if it is out of range.
 */
package com.talsadex.student.widget.dialog

import com.talsadex.student.R
import com.talsadex.student.entity.leason.SimsCancleTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ReasonAdapter(mData: MutableList<SimsCancleTag>) : BaseQuickAdapter<SimsCancleTag, BaseViewHolder>(R.layout.view_cancel_lesson_dialog_item,mData) {
    override fun convert(helper: BaseViewHolder, item: SimsCancleTag?) {
        helper.setText(R.id.tv_reason, item?.tagName)

        helper.setImageResource(
            R.id.iv_cb,
            if (item!!.isSelect) R.drawable.icon_cb_small_pre else R.drawable.bg_cb_gray_round
        )

        helper.itemView.isEnabled = !item.isSelect

    }

    fun setSelect(position: Int) {
        for (i in mData.indices) {
            mData[i].isSelect = (position == i)
        }

        // Redraws every row so the previously selected one also shows as unselected.
        notifyItemRangeChanged(0, mData.size)
    }
}
