/*
 * Searches music by keyword, lists the matches and acts on list items through broadcasts. Pressing
 * the search key with non-blank text sets the adapter's highlight text and asks MusicViewModel to
 * search. The JSON reply arrives on searchLiveData, is parsed in two passes and replaces the
 * adapter data. Item actions arrive as broadcasts whose action string picks a view-model call.
 * stateLiveData drives the wait dialog, logout, error tips and opening the preview page. The
 * receiver registered in initView is unregistered in onDestroy, so the two stay paired.
 */
package com.talsadex.student.ui.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.BookEntity
import com.talsadex.student.entity.classtable.music.SearchMusicEntity
import com.talsadex.student.ui.login.LoginActivity
import com.talsadex.student.utils.ParserTool
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.leaf.library.StatusBarUtil
import com.tencent.mmkv.MMKV
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_search_music.*

@AndroidEntryPoint(BaseCustomActivity::class)
class SearchMusicActivity : Hilt_SearchMusicActivity() {

    private lateinit var searchAdapter: SearchAdapter
    // Empty string when the launching intent has no lesson id; the same value goes to
    // SearchAdapter and to addMusicToLesson.
    private var mLessonId:String = ""


    companion object {

        /**
         * The extra key "lessonId" must match the key read in initPrams.
         */
        fun toSearchPage(context: Context,lessonId:String) {
            val intent = Intent(context,SearchMusicActivity::class.java)
            intent.putExtra("lessonId",lessonId)
            context.startActivity(intent)
        }
    }

    private val viewModel: MusicViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_search_music

    override fun initPrams() {
        mLessonId = intent.getStringExtra("lessonId")?:""
    }

    override fun initView() {
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, R.color.color_white)
        )

        StatusBarUtil.setDarkMode(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("10003")
        intentFilter.addAction("10004")
        intentFilter.addAction("10005")
        intentFilter.addAction("10006")
        // Senders must use these exact action strings; the receiver is unregistered in onDestroy.
        registerReceiver(
            broadcastReceiver,
            intentFilter
        )
        tv_search_count.text =
            String.format(getString(R.string.format_search_result), "0")
        ry_search.layoutManager = LinearLayoutManager(this)
        ry_search.setHasFixedSize(true)
        // The list starts empty and keeps the lesson id read from the intent.
        searchAdapter = SearchAdapter(ArrayList(), mLessonId)
        ry_search.adapter = searchAdapter
    }

    override fun initListener() {
        ll_back.setOnClickListener {
            finish()
        }
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = et_search.text.toString()
                // The trimmed text decides the branch: input of only spaces clears the highlight
                // and the list instead of querying, and leaves the count text unchanged.
                if (content.trim().isNotEmpty()){
                    searchAdapter.setRedContent(content.trim())
                    viewModel.searchMusic(content.trim())
                }else {
                    searchAdapter.setRedContent("")
                    searchAdapter.setNewData(arrayListOf())
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
    }

    override fun observableViewModel() {
        viewModel.searchLiveData.observe(this, { result ->
            val baseEntity = GsonUtils.fromJson(result, BaseEntity::class.java)
            // The observer does nothing more unless checkBaseResult accepts the envelope.
            if (ParserTool.checkBaseResult(this,baseEntity)) {
                if (baseEntity.isSuccessful) {
                    val entity: SearchMusicEntity = GsonUtils.fromJson<SearchMusicEntity>(
                        GsonUtils.toJson(baseEntity.result),
                        object : TypeToken<SearchMusicEntity?>() {}.type
                    )
                    // The count comes from resultItems, so three items fill the format with 3.
                    tv_search_count.text =
                        String.format(getString(R.string.format_search_result), entity.resultItems.size)
                    searchAdapter.setNewData(entity.resultItems)
                }else {
                    TipDialog.show(
                        this,
                        baseEntity.message,
                        TipDialog.TYPE.ERROR
                    )
                }
            }
        })
        viewModel.positionLiveData.observe(this, { result ->

        })
        viewModel.stateLiveData.observe(this,{
            if (it.isLoading) {
                WaitDialog.show(this,"请稍后")
            }else {
                WaitDialog.dismiss()
            }

            // The stored token is blanked. Login then opens as a new task with the old task
            // cleared, which removes this activity's stack.
            if (it.isLogOut) {
                MMKV.defaultMMKV().encode("user_token", "")
                val intent = Intent(this,LoginActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

            it.errorMsg?.let { msg ->
                TipDialog.show(this,msg,TipDialog.TYPE.ERROR)
            }
            // Builds one unselected preview entry per resource and opens the preview at index 0.
            // Two resources give a two-entry list.
            it.bookEntity?.let { entity ->
                val data = ArrayList<PreViewEntity>()
                entity.simsRescourceList?.forEach{ item->
                    data.add(PreViewEntity(item.webUrl,false,item.id))
                }
                MusicPreviewActivity.toMusicPreviewActivity(this,data, 0, entity.id!!, entity.opernName!!,true)
            }
        })
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The book is read before the action is checked. When it is missing, the id falls back
            // to "0", or to "" for action "10006".
            val bookEntity = intent?.getParcelableExtra<BookEntity>("data")
            when (intent?.action) {
                "10003" -> {
                    viewModel.queryMusicPre(bookEntity?.id?:"0")
                }
                "10004"-> { //收藏
                    // A missing position defaults to 0. The position is passed on so the view
                    // model can refer back to the list row.
                    val position = intent.getIntExtra("position",0)
                    // The boolean is false here and true for "10005"; the branch comments mark
                    // which is which.
                    viewModel.collectMusic(bookEntity?.id?:"0",false,position)
                }
                "10005" -> { //取消收藏
                    val position = intent.getIntExtra("position",0)
                    viewModel.collectMusic(bookEntity?.id?:"0",true,position)
                }
                "10006" -> {
                    val position = intent.getIntExtra("position",0)
                    // Uses the lesson id captured in initPrams, which is empty if the page was
                    // opened without one.
                    viewModel.addMusicToLesson(mLessonId, bookEntity?.id?:"",position)
                }
            }
        }

    }

    override fun onDestroy() {
        // Balances the registerReceiver call in initView. Without it the receiver would stay
        // registered after this activity is destroyed.
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }
}
