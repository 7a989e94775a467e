/*
 * Binds each evaluation option to a tab label whose selected look and red or gray background
 * follow the item's isSelect flag, and selectTab moves that flag and redraws the list.
 */
package com.talsadex.student.ui.sparring

import android.widget.TextView
import com.talsadex.student.R
import com.talsadex.student.entity.sparing.SimsEvalOpernResponseDto
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TabAdapter(mDatas: List<SimsEvalOpernResponseDto>) : BaseQuickAdapter<SimsEvalOpernResponseDto, BaseViewHolder>(R.layout.item_tab_sparring, mDatas) {

    override fun convert(helper: BaseViewHolder, item: SimsEvalOpernResponseDto) {
        helper.setText(R.id.tv_tab, item.opernName?.replace("/n", ""))
        val textView = helper.getView<TextView>(R.id.tv_tab)
        textView.isSelected = item.isSelect
        textView.setBackgroundResource(if (item.isSelect) R.drawable.bg_sparring_tab_red else R.drawable.bg_sparring_tab_gray)
    }

    /**
     * Clears every flag before setting the chosen one, so at most one tab is selected afterwards;
     * the position must be within data or the index lookup throws.
     */
    fun selectTab(position: Int) {
        for (tab in data)
            if (tab.isSelect)
                tab.isSelect = false
        data[position].isSelect = true
        notifyDataSetChanged()
    }
}
