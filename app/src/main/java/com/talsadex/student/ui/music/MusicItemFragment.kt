/*
 * Shows one tag's music list in a vertical RecyclerView and opens a detail page when a row is
 * tapped. initView reads the tag and lessonId from the arguments and attaches an empty adapter.
 * initData then asks the view model for that tag's list. The observer on tagLiveData parses the
 * JSON it gets back and fills the adapter.
 */
package com.talsadex.student.ui.music

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.MusicListEntity
import com.talsadex.student.entity.classtable.music.TagEntity
import com.talsadex.student.utils.ParserTool
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMVVMFragment::class)
class MusicItemFragment : Hilt_MusicItemFragment() {

    private lateinit var musicAdapter: MusicAdapter
    /**
     * Stays empty when the arguments carry no lessonId, and is passed on to the detail page.
     */
    private var mLessonId: String = ""

    override fun getLayoutId() = R.layout.fragment_base_list
    private var mPosition = 0

    private var mTagEntity: TagEntity? = null

    override fun initView() {
        arguments?.let {
            mPosition = it.getInt("position")
            mTagEntity = it.getParcelable("data")
            it.getString("lessonId")?.let { lessonId -> mLessonId = lessonId }
        }
        requireView().findViewById<RecyclerView>(R.id.ry_list).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.ry_list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.ry_list).isNestedScrollingEnabled = false;

        musicAdapter = MusicAdapter(mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.ry_list).adapter = musicAdapter
    }

    override fun initData() {
        // If there is no tag, "0" is sent as the id.
        viewModel.getMusicList(mTagEntity?.id ?: "0")
    }

    override fun observableViewModel() {
    viewModel.tagLiveData.observe(this, Observer { parserResult(it) })
    }

    private fun parserResult(musicListJson: String) {
        val musicList = GsonUtils.fromJson(musicListJson, BaseEntity::class.java)
        // The adapter's data is replaced only when this check passes; otherwise the old rows stay.
        if (ParserTool.checkBaseResult(requireContext(), musicList)) {
            // The result is turned back into JSON and parsed again with a TypeToken to get a typed
            // MusicListEntity.
            val listEntity = GsonUtils.fromJson<MusicListEntity>(GsonUtils.toJson(musicList.result), object : TypeToken<MusicListEntity>() {}.type)
            musicAdapter.setNewData(listEntity.musicList)
        }
    }

    /**
     * musicAdapter is lateinit, so initView must run before this.
     */
    override fun initListener() {
        musicAdapter.setOnItemChildClickListener(NoOpItemChildClickListener)

        // position indexes the adapter's current data, which is the list last set by parserResult.
        musicAdapter.setOnItemClickListener { _, _, position -> DetailMusicActivity.toMusicDetailPage(requireContext(),musicAdapter.data[position],mLessonId) }

    }
    private val viewModel by viewModels<MusicViewModel>()

}
