/*
 * Binds one piece per row: its name, an add label driven by collect, a video icon, and an orange
 * highlight of the search text inside the name. Clicks on the add label and the video icon are
 * handled by SearchAdapter through child click listeners.
 */
package com.talsadex.student.ui.music

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.BookEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchChildAdapter(mData: List<BookEntity>, redContent: String, lessonId:String) : BaseQuickAdapter<BookEntity, BaseViewHolder>(R.layout.item_search_child, mData) {

    private var mRedContent: String = redContent
    private var mLessonId: String = lessonId

    override fun convert(helper: BaseViewHolder, item: BookEntity?) {
        helper.setText(R.id.tv_book_name, item?.opernName)

        // collect "0" means the piece is not yet added. Any other value, including null, shows the
        // added label.
        helper.setText(R.id.tv_add_status, if(item?.collect=="0") "添加" else "已添加")

        helper.setGone(R.id.iv_video, !item?.vedioUrl.isNullOrEmpty())

        if(mRedContent.isNotEmpty()){
            val opernName = item!!.opernName!!
            // Only the first match is colored. For the name "abcab" and the search "ab", index is
            // 0 and the span covers characters 0 to 2, while the second "ab" stays plain.
            val index = opernName.indexOf(mRedContent)

            // Highlight only when the search text occurs in the name
            if (index >= 0) {
                val ss = SpannableString(opernName)
                val highlightColorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FF7031))
                ss.setSpan(highlightColorSpan,index,index+mRedContent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                helper.setText(R.id.tv_book_name,ss)
            }
        }
        helper.addOnClickListener(R.id.tv_add_status,R.id.iv_video)
    }
}
