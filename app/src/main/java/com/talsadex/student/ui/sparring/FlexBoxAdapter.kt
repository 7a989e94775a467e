/*
 * Shows tags as list rows and copies each TagEntity's isSelect flag onto the row's selected state.
 * setSelect flips one flag and rebinds that row, and getSelectItems collects the flagged tags.
 */
package com.talsadex.student.ui.sparring

import android.widget.TextView
import com.talsadex.student.R
import com.talsadex.student.entity.sparing.TagEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FlexBoxAdapter(mData: MutableList<TagEntity>) :
    BaseQuickAdapter<TagEntity, BaseViewHolder>(R.layout.item_flex_pop, mData) {
    override fun convert(helper: BaseViewHolder, item: TagEntity) {
        helper.setText(R.id.tv_flex, item.tagName)
        helper.getView<TextView>(R.id.tv_flex).isSelected = item.isSelect
    }

    fun setSelect(position: Int) {
        // Toggles rather than sets, so two taps deselect; position must lie inside mData.
        mData[position].isSelect = !mData[position].isSelect
        notifyItemChanged(position)
    }

    /**
     * 获取选中数据
     */
    fun getSelectItems(): MutableList<TagEntity> {
        // Builds a new list in adapter order, which is empty when nothing is selected.
        val mList = mutableListOf<TagEntity>()
        data.forEach {
            if (it.isSelect) {
                mList.add(it)
            }
        }
        return mList
    }
}
