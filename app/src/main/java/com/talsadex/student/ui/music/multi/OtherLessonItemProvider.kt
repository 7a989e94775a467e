/*
 * Binds MusicBookEntity rows of view type LESSON_OTHER into the same row layout as main lessons,
 * and adds a selectable check marker. convert shows the name and loads the first resource's webUrl
 * as the thumbnail, or uses an orange colour instead. It then tints the marker according to
 * isSelect. selectItem toggles that flag in the adapter's data, and selectItemList collects the
 * flagged entries. A caller therefore toggles rows by position and later reads the selection; a
 * toggled row shows its new state only once it is bound again.
 */
package com.talsadex.student.ui.music.multi

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.MusicBookEntity
import com.talsadex.student.utils.AppUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import java.util.ArrayList

class OtherLessonItemProvider : BaseItemProvider<MusicBookEntity, BaseViewHolder>() {

    override fun viewType(): Int {
        return LESSON_OTHER
    }

    override fun layout(): Int {
        return R.layout.item_my_music_list
    }

    override fun convert(helper: BaseViewHolder, item: MusicBookEntity, position: Int) {
        helper.setText(R.id.tv_music_name, item.opernName)
        // simsRescourceList is asserted non-null, so a null list throws here. An empty list and a
        // null webUrl on the first entry both end with the orange colour as the thumbnail.
        if (!item.simsRescourceList!!.isEmpty()) {
            val webUrl = item.simsRescourceList!![0].webUrl
            if (webUrl != null) {
                GlideEngine.createGlideEngine().loadGridImage(
                    mContext,
                    webUrl,
                    helper.getView(R.id.iv_music_thumb),
                    240,
                    360
                )
            } else {
                AppUtil.loadImage(mContext, R.color.color_orange, helper.getView(R.id.iv_music_thumb))
            }
        } else {
            AppUtil.loadImage(mContext, R.color.color_orange, helper.getView(R.id.iv_music_thumb))
        }
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        // Both branches set the icon and the tint because rows are recycled; setting only one
        // state would leave the other row's look on a reused view.
        if (item.isSelect) {
            helper.setImageResource(R.id.iv_select, R.drawable.icon_cb_answer)
            ivSelect.imageTintList = createColorStateList(mContext, R.color.color_orange)
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.bg_check_music)
            ivSelect.imageTintList = createColorStateList(mContext, R.color.color_tab_black)
        }
        // Taps on the marker and the thumbnail, and long presses on the thumbnail, go to the
        // adapter's child listeners, which tell them apart by view id.
        helper.addOnClickListener(R.id.iv_select, R.id.iv_music_thumb)
        helper.addOnLongClickListener(R.id.iv_music_thumb)
    }

    /**
     * Maps checked, unchecked, selected and unselected states all to the same colour, so the tint
     * stays fixed whatever state the ImageView is in. For example, color_orange yields four equal
     * entries.
     */
    private fun createColorStateList(context: Context, @ColorRes color: Int): ColorStateList {
        val colorInt = intArrayOf(
            ContextCompat.getColor(context, color),
            ContextCompat.getColor(context, color),
            ContextCompat.getColor(context, color),
            ContextCompat.getColor(context, color)
        )
        val states = arrayOfNulls<IntArray>(4)
        states[0] = intArrayOf(android.R.attr.state_checked)
        states[1] = intArrayOf(-android.R.attr.state_checked)
        states[2] = intArrayOf(android.R.attr.state_selected)
        states[3] = intArrayOf(-android.R.attr.state_selected)
        return ColorStateList(states, colorInt)
    }

    /**
     * Flips isSelect on the entry at position in the adapter's data list; an out-of-range position
     * throws. No view is refreshed here.
     */
    fun selectItem(position: Int) {
        val item = mData[position]
        item.isSelect = !item.isSelect
    }

    /**
     * Rebuilt on every read as a new list of the selected entries in data order, or an empty list
     * when none are selected.
     */
    val selectItemList: List<MusicBookEntity>
        get() {
            val list: MutableList<MusicBookEntity> = ArrayList()
            for (item in mData) {
                if (item.isSelect) {
                    list.add(item)
                }
            }
            return list
        }

    companion object {
        const val LESSON_OTHER = 2
    }
}
