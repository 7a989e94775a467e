/*
 * Shows each suggestion tag's name in one list row with line breaks stripped so the label stays on
 * one line; a null item or name passes null to the label.
 */
package com.talsadex.student.ui.sparring

import com.talsadex.student.R
import com.talsadex.student.entity.sparing.SimsCompleteTagInst
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TabSuggestAdapter(mData : MutableList<SimsCompleteTagInst>) : BaseQuickAdapter<SimsCompleteTagInst,BaseViewHolder>(R.layout.item_sparring_suggest,mData) {
    override fun convert(helper: BaseViewHolder, item: SimsCompleteTagInst?) {
        helper.setText(R.id.tv_item,item?.tagInstName?.replace("\n",""))
    }

}
