/*
 * Binds a SimsBookVo to the shared music row for view type LESSON_MAIN: it shows the book name and
 * cover and makes the thumbnail clickable.
 */
package com.talsadex.student.ui.music.multi

import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.SimsBookVo
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

class MainLessonItemProvider : BaseItemProvider<SimsBookVo, BaseViewHolder>() {

    override fun viewType(): Int {
        return LESSON_MAIN
    }

    override fun layout(): Int {
        return R.layout.item_my_music_list
    }

    override fun convert(helper: BaseViewHolder, data: SimsBookVo, position: Int) {
        // setGone with false hides the select marker, so main lessons show no check box, although
        // OtherLessonItemProvider uses the same layout with the marker visible.
        helper.setGone(R.id.iv_select, false)
        helper.setText(R.id.tv_music_name, data.bookName)
        GlideEngine.createGlideEngine().loadGridImage(
            mContext,
            data.bookCover ?: "",
            helper.getView(R.id.iv_music_thumb),
            240,
            360
        )
        helper.addOnClickListener(R.id.iv_music_thumb)
    }

    companion object {
        const val LESSON_MAIN = 1
    }
}
