/*
 * Binds each string to a filter chip's text and registers rl_item as clickable, so
 * TeacherFragment's child-click listener receives chip taps.
 */
package com.talsadex.student.ui.appointment

import com.talsadex.student.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TopAdapter(mutableList: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_screen_list, mutableList) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_item, item)
        helper.addOnClickListener(R.id.rl_item)
    }
}
