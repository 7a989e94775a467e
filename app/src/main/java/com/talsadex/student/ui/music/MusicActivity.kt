/*
 * Shows a yellow-status-bar screen of music tags as tabs with one pager page per tag. initView
 * asks MusicViewModel for the tag list and observes tagLiveData. parserResult unwraps each JSON
 * response, builds the pager adapter from the tags and the lesson id, and links the tabs to the
 * pages with a TabLayoutMediator. When the screen was opened through the lessonId overload,
 * leaving it reports result code 1000 to the caller, and onDestroy detaches the mediator.
 */
package com.talsadex.student.ui.music

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.MusicTagListEntity
import com.talsadex.student.ui.adapter.MyViewPagerStateAdapter
import com.talsadex.student.utils.ParserTool
import com.blankj.utilcode.util.GsonUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import com.leaf.library.StatusBarUtil
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseCustomActivity::class)
class MusicActivity : Hilt_MusicActivity() {
    companion object {
        /**
         * Sends no extras, so isFromMine stays true and mLessonId stays empty.
         */
        fun toMusicActivity(context: Context) {
            context.startActivity(Intent(context, MusicActivity::class.java))
        }

        /**
         * Starts the screen for a result with request code 1000 and isFromMine false, so leaving
         * it by the back button or the back key reports result code 1000.
         */
        fun toMusicActivity(context: AppCompatActivity, mLessonId: String) {
            val intent = Intent(context, MusicActivity::class.java)
            intent.putExtra("lessonId", mLessonId)
            intent.putExtra("isFromMine", false)
            context.startActivityForResult(intent, 1000)
        }
    }

    /**
     * Decides whether leaving sets result code 1000; true unless the caller passes false.
     */
    private var isFromMine = true

    private val viewModel by viewModels<MusicViewModel>()
    /**
     * Held so onDestroy can detach it; stays null until a response parses successfully.
     */
    private var mediator: TabLayoutMediator? = null

    private var mLessonId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_music
    }

    override fun initPrams() {
        // A missing extra counts as true, matching the plain overload.
        isFromMine = intent.getBooleanExtra("isFromMine", true)
        intent.getStringExtra("lessonId")?.let {
            mLessonId = it
        }
    }

    override fun initView() {
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, R.color.color_FFCA26)
        )
        StatusBarUtil.setDarkMode(this)

        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.offscreenPageLimit=ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

        // The request goes out first, and the observer then receives each emitted response string
        // while this activity's lifecycle is at least started.
        viewModel.getTagList()
        viewModel.tagLiveData.observe(this, Observer {
            parserResult(it)
        })
    }

    /**
     * 处理获取标签列表
     */
    private fun parserResult(json: String) {
        val baseEntityResult = GsonUtils.fromJson(json, BaseEntity::class.java)
        // Pages and tabs are built only when ParserTool.checkBaseResult accepts the envelope.
        if (ParserTool.checkBaseResult(this, baseEntityResult)) {
            // The result is written back to JSON so it can be parsed again as
            // MusicTagListEntity.
            val result = GsonUtils.toJson(baseEntityResult.result)
            val musicTagListEntity = GsonUtils.fromJson<MusicTagListEntity>(
                result,
                object : TypeToken<MusicTagListEntity>() {}.type
            )

            val viewPager = findViewById<ViewPager2>(R.id.view_pager)
            // A null tagList becomes an empty list, giving zero pages; mLessonId is passed on to
            // the adapter.
            viewPager.adapter = MyViewPagerStateAdapter(this, musicTagListEntity.tagList?: mutableListOf(), mLessonId)
            // Tab i is labelled with tagList[i].tagName, so tab order matches page order.
            mediator = TabLayoutMediator(
                findViewById(R.id.tabLayout), findViewById(R.id.view_pager),
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = musicTagListEntity.tagList!![position].tagName
                })
            mediator!!.attach()
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.btn_back).setOnClickListener {
            // isFromMine is false only when the screen was started through the lessonId overload.
            if (!isFromMine) {
                setResult(1000)
            }
            finish()
        }

        findViewById<EditText>(R.id.et_search).setOnClickListener {
            // Hands the same lesson id on to the search page.
            SearchMusicActivity.toSearchPage(this, mLessonId)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Mirrors the back button: the result is set before super handles the key and closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFromMine) {
            setResult(1000)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Unlinks the tabs from the pager before the activity is torn down.
        mediator?.detach()
        super.onDestroy()
    }
}
