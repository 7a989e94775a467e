/*
 * Shows a three-column grid of music books passed in through the launching Intent, and opens a
 * preview when a book's thumbnail is tapped. toMainMusicPage stores the list under "datas",
 * initPrams reads it into mDataList, initView wraps that list in MainMusicAdapter, and
 * initListener attaches handlers to the adapter built there.
 */
package com.talsadex.student.ui.music

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.classtable.music.MusicBookEntity
import kotlinx.android.synthetic.main.activity_main_music.*

class MainMusicActivity : BaseCustomActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main_music

    private var mDataList : MutableList<MusicBookEntity> = ArrayList()
    private lateinit var mAdapter: MainMusicAdapter


    override fun initView() {
        tv_title.text = "布拉精品课"
        iv_right.visibility = View.VISIBLE
        iv_right.setImageResource(R.drawable.icon_main_lesson)

        setStatusBar(R.color.color_white,true)

        // The adapter keeps the list reference held at this point and does not see a later
        // assignment to mDataList, so initPrams must run before this line for the Intent data to
        // show.
        mAdapter = MainMusicAdapter(mDataList)
        ry_music.layoutManager = GridLayoutManager(this, 3)
        ry_music.setHasFixedSize(true)
        ry_music.adapter = mAdapter
        // A zero change duration makes item updates redraw without the cross-fade animation.
        ry_music.itemAnimator?.changeDuration = 0
    }

    override fun initPrams() {
        var list = intent.getParcelableArrayListExtra<MusicBookEntity>("datas")
        if (list != null) {
            mDataList = list
        }
    }

    override fun initListener() {
        rl_left.setOnClickListener {
            finish()
        }
        iv_right.setOnClickListener {
            MainMusicListActivity.toMainMusicList(this)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_music_thumb) {
                var data = mAdapter.getItem(position)
                // Each resource of the tapped book becomes a preview entry with the flag false,
                // and the preview then opens at index 0, which is the book's first resource.
                var resultList = ArrayList<PreViewEntity>()
                data?.simsRescourceList?.forEach {
                    resultList.add(PreViewEntity(it.webUrl,false,it.id))
                }
                MusicPreviewActivity.toMusicPreviewActivity(this,resultList,0, data?.id!!, data?.opernName!!,true)
            }
        }
    }

    companion object{

        /**
         * The key "datas" must match the one that initPrams reads.
         */
        fun toMainMusicPage(context: Context, mutableList : ArrayList<MusicBookEntity>){
            val intent = Intent(context, MainMusicActivity::class.java)
            intent.putParcelableArrayListExtra("datas", mutableList)
            context.startActivity(intent)
        }

    }



}
