/*
 * Shows a mixed list of music entries in one RecyclerView and keeps a selection flag on the
 * MusicBookEntity rows. getViewType sends SimsBookVo items to the main-lesson provider and every
 * other item to the other-lesson provider. selectItem toggles rows, and getSelectItemList later
 * collects the toggled ones.
 */
package com.talsadex.student.ui.music

import com.talsadex.student.entity.classtable.music.MusicBookEntity
import com.talsadex.student.entity.classtable.music.SimsBookVo
import com.talsadex.student.ui.music.multi.MainLessonItemProvider
import com.talsadex.student.ui.music.multi.OtherLessonItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter

/**
 * 我的音乐库适配器
 */
class MyMusicAdapter(mDataList: List<Any>) :  MultipleItemRvAdapter<Any, BaseViewHolder>(mDataList){

    private val mOtherLessonItem = OtherLessonItemProvider()

    init {
        // Runs at construction so the providers added in registerItemProvider are in place before
        // any row is bound.
        finishInitialize()
    }

    override fun getViewType(t: Any): Int {
        return when (t) {
            is SimsBookVo -> MainLessonItemProvider.LESSON_MAIN
            else -> OtherLessonItemProvider.LESSON_OTHER
        }
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(MainLessonItemProvider())
        mProviderDelegate.registerProvider(mOtherLessonItem)
    }


    /**
     * The row at position must be a MusicBookEntity. Each call flips its flag and redraws only
     * that row.
     */
    fun selectItem(position: Int){
        val data = data[position] as MusicBookEntity
        data.isSelect = !data.isSelect
        notifyItemChanged(position)
    }


    fun getSelectItemList(): List<MusicBookEntity>{
        val list = ArrayList<MusicBookEntity>()
        data.forEach {
            if (it is MusicBookEntity && it.isSelect){
                list.add(it)
            }
        }
        return list
    }
}
