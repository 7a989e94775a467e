/*
 * Supplies one MusicItemFragment per tag entity to a ViewPager2. Each fragment's arguments carry
 * the page position, the lesson id and the tag, so a recreated fragment can rebuild itself.
 */
package com.talsadex.student.ui.adapter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talsadex.student.entity.classtable.music.TagEntity
import com.talsadex.student.ui.music.MusicItemFragment

class MyViewPagerStateAdapter(val mContext: AppCompatActivity,
    tagList: List<TagEntity>,
                              private var lessonId:String) :FragmentStateAdapter(mContext) {

    private var mTagList: List<TagEntity> = tagList

    /**
     * The page count is the tag count, so an empty list gives no pages.
     */
    override fun getItemCount(): Int {
        return mTagList.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = MusicItemFragment()
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("lessonId",lessonId)
        // Indexes the tag list directly, so the position must be below getItemCount.
        bundle.putParcelable("data",mTagList[position])
        fragment.arguments = bundle
        return fragment
    }
}
