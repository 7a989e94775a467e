/*
 * Binds each BookEntity row with its name, a video icon and an add-status label. Clicks on the
 * label and the icon are registered as child clicks, so they go to the adapter's child-click
 * listener.
 */
package com.talsadex.student.ui.music

import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.BookEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MusicDetailAdapter(mDatas: List<BookEntity>, lessonId: String) :
    BaseQuickAdapter<BookEntity, BaseViewHolder>(
        R.layout.item_detail_music,
        mDatas
    ) {

    private var mLessonId: String = lessonId

    override fun convert(helper: BaseViewHolder, item: BookEntity) {
        helper.setText(R.id.tv_book_name, item.opernName?:"")
        val vedioUrl=item.vedioUrl
        // The icon is visible only when vedioUrl is neither null nor empty; otherwise it is GONE.
        helper.setGone(R.id.iv_video, !(vedioUrl == null || vedioUrl.isEmpty()))
        // A collect value of "0" shows the add label; any other value, null included, shows the
        // added label.
        helper.setText(R.id.tv_add_status, if (item.collect == "0") "添加" else "已添加")
        helper.addOnClickListener(R.id.tv_add_status)
        helper.addOnClickListener(R.id.iv_video)
    }
}
