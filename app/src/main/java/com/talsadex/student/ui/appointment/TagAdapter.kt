/*
 * Binds each teacher tag's name into the tag text view of a single-line tag item.
 */
package com.talsadex.student.ui.appointment

import com.talsadex.student.R
import com.talsadex.student.entity.teacher.SimsTeacherTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TagAdapter(mData:MutableList<SimsTeacherTag>):BaseQuickAdapter<SimsTeacherTag,BaseViewHolder>(R.layout.item_tag_teacher,mData) {
    override fun convert(helper: BaseViewHolder, item: SimsTeacherTag?) {
        helper.setText(R.id.tv_tag,item?.tagName)
    }
}
