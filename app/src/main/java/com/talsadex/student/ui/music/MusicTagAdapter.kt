/*
 * Binds SimsBookTag items to list rows that show each tag's name. mType 0 selects the
 * item_music_tag layout, and any other value selects item_music_tag_white.
 */
package com.talsadex.student.ui.music

import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.SimsBookTag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MusicTagAdapter(mData: List<SimsBookTag>,mType:Int) :
    BaseQuickAdapter<SimsBookTag, BaseViewHolder>(if(mType==0){
        R.layout.item_music_tag
    }
    else {
        R.layout.item_music_tag_white
    }, mData) {

    override fun convert(helper: BaseViewHolder, item: SimsBookTag) {
        helper.setText(R.id.item_content,item.tagName)
    }
}
