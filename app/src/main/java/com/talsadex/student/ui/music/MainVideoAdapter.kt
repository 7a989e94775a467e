/*
 * Lists main video items by setting each row's item_name text to the item's lessonVideoContent. No
 * click handling is registered.
 */
package com.talsadex.student.ui.music

import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.MainVideoItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MainVideoAdapter(mDatas: MutableList<MainVideoItem>) : BaseQuickAdapter<MainVideoItem,BaseViewHolder>(R.layout.item_main_list, mDatas) {


    override fun convert(helper: BaseViewHolder, item: MainVideoItem?) {
        helper.setText(R.id.item_name, item?.lessonVideoContent)
    }


}
