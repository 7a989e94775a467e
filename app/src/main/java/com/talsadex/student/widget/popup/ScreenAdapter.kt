/*
 * Lists filter options with a single choice kept in each option's isSelect flag. The chosen row is
 * drawn with a highlight colour and a check mark. selectItem moves the choice, and currentSelect
 * reads it back as an index.
 */
package com.talsadex.student.widget.popup

import androidx.core.content.ContextCompat

import com.talsadex.student.R
import com.talsadex.student.entity.teacher.PreferTypeOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ScreenAdapter(mData: List<PreferTypeOption>) : BaseQuickAdapter<PreferTypeOption, BaseViewHolder>(R.layout.item_screen_pop, mData) {

    override fun convert(helper: BaseViewHolder, item: PreferTypeOption) {
        // Hides the divider under the last row only.
        if (helper.layoutPosition == data.size -1){
            helper.setVisible(R.id.item_line, false)
        }
        helper.setText(R.id.tv_item, item.itemText)
        helper.setTextColor(R.id.tv_item, if (item.isSelect) ContextCompat.getColor(mContext, R.color.color_FF7031) else ContextCompat.getColor(mContext, R.color.color_tab_black))
        helper.setVisible(R.id.iv_check, item.isSelect)
    }

    fun selectItem(position: Int){
        // Tapping the row that is already chosen changes nothing and skips the refresh.
        if (data[position].isSelect)
            return
        // Every other option is cleared, so exactly one stays selected.
        data.forEachIndexed { index, _ ->
            data[index].isSelect = index == position
        }
        notifyDataSetChanged()
    }

    val currentSelect: Int
        get(){
            // Yields the last selected index, or 0 when none is selected, so no selection and row
            // 0 give the same result.
            var selectIndex = 0
            data.forEachIndexed { index, preferTypeOption ->
                if (preferTypeOption.isSelect) {
                    selectIndex = index
                }
            }
            return selectIndex
        }
}
