/*
 * Shows one music book: the title and cover come from the MusicListItem passed in the intent, the
 * tags appear in a wrapping list, and the book's pieces are loaded through MusicViewModel.
 * mLessonId picks the mode: when it is empty, pieces are collected into or removed from the user's
 * library, and when it is set, pieces are added to that lesson. initView must run before
 * initListener, and before any positionLiveData value arrives, because both use
 * detailMusicAdapter, which initView assigns.
 */
package com.talsadex.student.ui.music

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.BookEntity
import com.talsadex.student.entity.classtable.music.MusicListItem
import com.talsadex.student.entity.classtable.music.SimsBookTag
import com.talsadex.student.ui.login.LoginActivity
import com.talsadex.student.ui.video.SimpleVideoActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.blankj.utilcode.util.GsonUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.leaf.library.StatusBarUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.mmkv.MMKV
import dagger.hilt.android.AndroidEntryPoint
import me.jessyan.autosize.utils.AutoSizeUtils

@AndroidEntryPoint(BaseCustomActivity::class)
class DetailMusicActivity : Hilt_DetailMusicActivity() {

    override fun getLayoutId(): Int = R.layout.activity_detail_music

    private var mTitle = ""
    private var musicId = ""
    private var mLessonId = ""
    /**
     * Assigned only when the "data" extra is present; initView reads tagList and bookCover from
     * it, so every launch must supply that extra.
     */
    private lateinit var mEntity: MusicListItem

    private val viewModel: MusicViewModel by viewModels()
    private lateinit var detailMusicAdapter: MusicDetailAdapter

    override fun initPrams() {
        mTitle = intent.getStringExtra("title") ?: ""
        musicId = intent.getStringExtra("id") ?: ""
        intent.getParcelableExtra<MusicListItem>("data")?.let { mEntity = it }
        mLessonId = intent.getStringExtra("lessonId") ?: ""
    }

    override fun observableViewModel() {
        // detailLiveData carries the raw JSON response for the book, which parserResult decodes
        // into the piece list.
        viewModel.detailLiveData.observe(this) {
            parserResult(it)
        }
        // Each field of the state is checked on its own, so a single update can dismiss the wait
        // dialog and also show an error tip or open the preview.
        viewModel.stateLiveData.observe(this) {
            if (it.isLoading){
                WaitDialog.show(this,"请稍后")
            }else WaitDialog.dismiss()

            // The stored token is blanked before LoginActivity starts. NEW_TASK together with
            // CLEAR_TASK removes the whole back stack, so the user cannot navigate back into this
            // screen.
            if (it.isLogOut){
                MMKV.defaultMMKV().encode("user_token","")
                Intent(this,LoginActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }.also {
                    startActivity(it)
                }
            }

            it.errorMsg?.let { msg -> TipDialog.show(this,msg, TipDialog.TYPE.ERROR) }

            // When a fetched book arrives, each simsRescourceList entry becomes an unselected
            // PreViewEntity holding its webUrl and id, and the preview opens at index 0. The `!!`
            // on id and opernName throws if either is null.
            it.bookEntity?.apply {
                val list = ArrayList<PreViewEntity>()
                simsRescourceList?.forEach {e->
                    list.add(PreViewEntity(e.webUrl,false,e.id))
                }
                MusicPreviewActivity.toMusicPreviewActivity(this@DetailMusicActivity,list,0,this.id!!,this.opernName!!,true)
            }

        }
        // Receives the adapter position of a row whose collect or add request has finished. The
        // local flag is flipped to match: "0" becomes "1" with an added tip (its wording depends
        // on lesson mode), and any other value becomes "0" with a removal tip. Only that row is
        // then redrawn.
        viewModel.positionLiveData.observe(this){
            val item = detailMusicAdapter.getItem(it)
            if (item?.collect == "0"){
                TipDialog.show(this@DetailMusicActivity,if (mLessonId.isNotEmpty()) "添加成功" else "该乐本已收藏在您的乐谱库",TipDialog.TYPE.SUCCESS)
                item.collect = "1"
            } else {
                item?.collect = "0"
                TipDialog.show(this@DetailMusicActivity,"该乐本已从您的乐谱库移除",TipDialog.TYPE.SUCCESS)
            }
            detailMusicAdapter.refreshNotifyItemChanged(it)
        }
    }

    override fun initView() {
        StatusBarUtil.setColor(this,ContextCompat.getColor(this,R.color.color_white))
        StatusBarUtil.setDarkMode(this)
        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<TextView>(R.id.tv_music_name).text = mTitle

        val flexboxLayoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        // The flexbox manager lays tags out left to right and wraps them. The two 10dp dividers
        // add spacing both between rows and between tags.
        findViewById<RecyclerView>(R.id.ry_tag).apply {
            layoutManager = flexboxLayoutManager
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            addItemDecoration(
                RecycleViewDivider(
                    this@DetailMusicActivity,
                    RecyclerView.VERTICAL,
                    AutoSizeUtils.dp2px(this@DetailMusicActivity, 10f),
                    ContextCompat.getColor(this@DetailMusicActivity, R.color.color_tab_black)
                )
            )
            addItemDecoration(
                RecycleViewDivider(
                    this@DetailMusicActivity,
                    RecyclerView.HORIZONTAL,
                    AutoSizeUtils.dp2px(this@DetailMusicActivity, 10f),
                    ContextCompat.getColor(this@DetailMusicActivity, R.color.color_tab_black)
                )
            )
        }.also {
            // tagList is cast to a mutable list because MusicTagAdapter takes a MutableList.
            it.adapter = MusicTagAdapter(mEntity.tagList as MutableList<SimsBookTag>,1)
        }

        findViewById<RecyclerView>(R.id.ry_music).apply {
            layoutManager = LinearLayoutManager(this@DetailMusicActivity)
            isNestedScrollingEnabled = false
            // Starts empty and is filled by parserResult. The field keeps a reference so the
            // listeners and the position observer can reach the same adapter.
            adapter = MusicDetailAdapter(arrayListOf<BookEntity>(),mLessonId).also {
                detailMusicAdapter = it
            }
        }

        AppUtil.loadImageFit(
            this,
            mEntity.bookCover,
            findViewById<RoundedImageView>(R.id.iv_music_thumb)
        )

        // The response comes back through detailLiveData, so the piece list stays empty until
        // parserResult runs.
        viewModel.getMusicDetail(musicId)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).apply { setOnClickListener { finish() } }

        detailMusicAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = detailMusicAdapter.data[position]
            // A missing piece id falls back to "0".
            viewModel.queryMusicPre(entity.id ?: "0")
        }

        detailMusicAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.iv_video->{
                    val itemEntity = detailMusicAdapter.getItem(position)
                    // A vedioType of "0" opens vedioUrl in the web view, titled with the piece
                    // name. Any other value, or a null item, plays the URL in SimpleVideoActivity.
                    if (itemEntity?.vedioType == "0"){
                        AgentWebViewActivity.toWebViewActivity(this@DetailMusicActivity,itemEntity.opernName.orEmpty(),itemEntity.vedioUrl.orEmpty())
                    } else SimpleVideoActivity.toSimpleVideoActivity(this@DetailMusicActivity,itemEntity?.vedioUrl.orEmpty())
                }
                R.id.tv_add_status->{
                    val itemEntity = detailMusicAdapter.getItem(position)
                    // With collect "0": library mode calls collectMusic(id, false, position), and
                    // lesson mode calls addMusicToLesson. With any other value, only library mode
                    // acts, by calling collectMusic(id, true, position); in lesson mode the tap
                    // does nothing.
                    if (itemEntity?.collect == "0"){
                        if (mLessonId.isEmpty()){
                            viewModel.collectMusic(itemEntity.id?:"0",false,position)
                        } else viewModel.addMusicToLesson(mLessonId,itemEntity.id?:"",position)
                    } else {
                        if (mLessonId.isEmpty()){
                            viewModel.collectMusic(itemEntity?.id?:"0",true,position)
                        }
                    }

                }
            }
        }
    }

    /**
     * The response is dropped unless ParserTool.checkBaseResult accepts it. The result field is
     * then serialized back to JSON and parsed with a TypeToken into a MusicListItem. The local
     * mEntity shadows the field, so the header data passed in through the intent is left
     * unchanged.
     */
    private fun parserResult(json : String){
        GsonUtils.fromJson(json,BaseEntity::class.java).takeIf {
            ParserTool.checkBaseResult(this,it)
        }?.apply {
            val mEntity = GsonUtils.fromJson<MusicListItem>(GsonUtils.toJson(this.result),object : TypeToken<MusicListItem>() {}.type)
            // When picking for a lesson, every piece starts as not yet added
            if (mLessonId.isNotEmpty()) {
                if (!mEntity.simsOpernList.isNullOrEmpty()){
                    for (i in 0 until (mEntity.simsOpernList?.size?:0)){
                        mEntity.simsOpernList?.get(i)?.collect = "0"
                    }
                }
            }
            // Replaces the adapter's whole list, so positions reported later match the order of
            // simsOpernList.
            detailMusicAdapter.setNewData(mEntity.simsOpernList)
        }
    }

    companion object{
        /**
         * Passing an empty lessonId opens the screen in library mode. A non-empty lessonId opens
         * it for adding pieces to that lesson.
         */
        fun toMusicDetailPage(context: Context, musicListItem: MusicListItem, lessonId: String){
            Intent(context,DetailMusicActivity::class.java).apply {
                putExtra("title",musicListItem.bookName)
                putExtra("id",musicListItem.id)
                putExtra("lessonId",lessonId)
                putExtra("data",musicListItem)
            }.also {
                context.startActivity(it)
            }
        }
    }
}
