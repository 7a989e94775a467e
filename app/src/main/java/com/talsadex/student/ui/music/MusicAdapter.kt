/*
 * Binds each MusicListItem row with its cover image and book name, plus a nested RecyclerView that
 * shows the item's tags through MusicTagAdapter. On every bind the inner list gets a new
 * FlexboxLayoutManager and a new adapter. The spacing decorations are added only the first time a
 * recycled row view is bound.
 */
package com.talsadex.student.ui.music

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.MusicListItem
import com.talsadex.student.entity.classtable.music.SimsBookTag
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import me.jessyan.autosize.utils.AutoSizeUtils

class MusicAdapter(datas: List<MusicListItem>) :
    BaseQuickAdapter<MusicListItem, BaseViewHolder>(R.layout.item_music_list, datas) {

    override fun convert(helper: BaseViewHolder, item: MusicListItem) {
        AppUtil.loadImageFit(mContext, item.bookCover, helper.getView(R.id.iv_thumb))
        helper.setText(R.id.tv_book_name, item.bookName)

        val ryItem = helper.getView<RecyclerView>(R.id.ry_item)
        // ROW with FLEX_START lays the tag chips out left to right, starting at the leading edge.
        val flexboxLayoutManager = FlexboxLayoutManager(mContext)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        ryItem?.layoutManager = flexboxLayoutManager
        ryItem?.setHasFixedSize(true)
        // With nested scrolling off, the inner list leaves scroll gestures to the outer list.
        ryItem?.isNestedScrollingEnabled = false

        // Row views are recycled, so without this check each rebind would stack another pair of
        // dividers and widen the gaps every time.
        if (ryItem.itemDecorationCount == 0) {
            // Two dividers are added, one for each orientation, both 10dp wide and white.
            ryItem.addItemDecoration(
                RecycleViewDivider(
                    mContext,
                    LinearLayoutManager.VERTICAL,
                    AutoSizeUtils.dp2px(mContext, 10f),
                    ContextCompat.getColor(mContext, R.color.color_white)
                )
            )
            ryItem.addItemDecoration(
                RecycleViewDivider(
                    mContext,
                    LinearLayoutManager.HORIZONTAL,
                    AutoSizeUtils.dp2px(mContext, 10f),
                    ContextCompat.getColor(mContext, R.color.color_white)
                )
            )
        }

        // The cast needs tagList to be a MutableList of SimsBookTag at runtime.
        ryItem.adapter = MusicTagAdapter(item.tagList as MutableList<SimsBookTag>,0)
    }
}
