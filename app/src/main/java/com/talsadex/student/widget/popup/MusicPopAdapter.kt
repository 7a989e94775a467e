/*
 * Binds music book rows for MusicPop, with each entity's isSelect flag shown as a checkbox icon.
 * The adapter answers selection queries by scanning its current data, so its answers always follow
 * those flags.
 */
package com.talsadex.student.widget.popup

import com.talsadex.student.R
import com.talsadex.student.entity.classtable.music.MusicBookEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MusicPopAdapter(mData: List<MusicBookEntity>, private var enterType: Int) :
    BaseQuickAdapter<MusicBookEntity, BaseViewHolder>(R.layout.item_pop_music, mData) {
    override fun convert(helper: BaseViewHolder, item: MusicBookEntity) {
        helper.setGone(R.id.iv_cb, enterType == 1)
        helper.setImageResource(
            R.id.iv_cb,
            if (item.isSelect) R.drawable.icon_cb_small_pre else R.drawable.icon_cb_small_nor
        )
        helper.setText(R.id.tv_name, item.opernName)
        // Registers the end icon for child clicks, which MusicPop handles to open the preview.
        helper.addOnClickListener(R.id.rl_end)
    }

    /**
     * With type 1, if row 0 is selected and row 2 is tapped, row 0 is cleared and row 2 becomes
     * true; tapping row 2 again leaves nothing selected. With type 2, the tapped row is always set
     * to true.
     */
    fun setSelectItem(position: Int, selectType: Int) {
        for (i in data.indices) {
            if (i != position) data[i].isSelect = false else {
                if (selectType == 2) data[i].isSelect = true else data[i].isSelect =
                    !data[i].isSelect
            }
        }
        // Passes the same list back in order to rebind every row.
        setNewData(data)
    }

    /**
     * Builds a new list on each access, in adapter order.
     */
    val selectItem: MutableList<MusicBookEntity>
        get() {
            val songBooks: MutableList<MusicBookEntity> =
                ArrayList()
            for (musicBookEntity in data) {
                if (musicBookEntity.isSelect) {
                    songBooks.add(musicBookEntity)
                }
            }
            return songBooks
        }
    /**
     * Positions come out in ascending order, which MusicPop relies on when it walks them in
     * reverse.
     */
    val selectItemPositions: MutableList<Int>
        get() {
            val positions: MutableList<Int> = ArrayList()
            for (i in data.indices) {
                if (data[i].isSelect) {
                    positions.add(i)
                }
            }
            return positions
        }
}
