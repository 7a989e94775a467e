/*
 * Shows one lesson's sparring evaluation. It reads a lesson id from the launching intent, fetches
 * the lesson detail with a GET request, and fills the page: names, avatars, the teacher comment,
 * point figures, per-tab tag lists, screenshots and a voice note. Every successful load goes
 * through setLayoutData, which stores the entity that the popup, previous and next buttons later
 * read, so moving between lessons is just another getDetailInfo call with a different id. One
 * MediaPlayer is reused for every load. A load resets and prepares it only to show the duration; a
 * tap on the audio row resets, prepares and starts it through the playOnPrepared flag. A broadcast
 * reloads the shown lesson, and onPause/onResume pause and resume a voice note that is playing.
 */
package com.talsadex.student.ui.sparring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.before.BeforeLesson
import com.talsadex.student.entity.sparing.SparringDetailEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.talsadex.student.widget.popup.SparringPop
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.kongzue.dialog.v3.TipDialog
import com.leaf.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_sparring_detail.*

import me.jessyan.autosize.utils.AutoSizeUtils

class DetailSparringActivity : BaseCustomActivity() {

    /**
     * Starts as the intent's id and is replaced by each loaded lesson's own id, so the survey
     * request and the broadcast reload use the lesson currently shown.
     */
    private var mLessonId = ""
    /**
     * Null until the first successful load; the pop, previous and next listeners read it with safe
     * calls and fall back to empty ids.
     */
    private var mDetailEntity: SparringDetailEntity? = null
    /**
     * The last non-empty voice URL set by setLayoutData; the play tap feeds it back to the player
     * after each reset.
     */
    private var mVoiceUrl = ""

    /**
     * All four adapters are created in initView with empty lists, and initListener attaches click
     * handlers to them, so initView must run first.
     */
    private lateinit var mTabAdapter: TabAdapter
    private lateinit var mFinishAdapter: TabSuggestAdapter
    private lateinit var mSuggestAdapter: TabSuggestAdapter
    private lateinit var mScreenAdapter: ScreenAdapter

    /**
     * One player for the whole activity. It is reset for every lesson and released in onDestroy;
     * calls after release are not allowed.
     */
    private lateinit var mMediaPlayer: MediaPlayer
    override fun getLayoutId(): Int {
        return R.layout.activity_sparring_detail
    }

    /**
     * A missing "lessonId" extra leaves the id empty, and the first request is then sent with an
     * empty lessonId.
     */
    override fun initPrams() {
        intent.getStringExtra("lessonId")?.let {
            mLessonId = it
        }
    }

    override fun initView() {

        // The window is made transparent behind the status bar, so the toolbar and the top block
        // pad themselves down by the status bar height.
        StatusBarUtil.setTransparentForWindow(this)
        StatusBarUtil.setPaddingTop(this, rl_toolbar)

        val params = rl_top.layoutParams

        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Header height is the status bar height plus 312pt converted to pixels. With the top
        // padding set on the next lines, 312pt of content stays visible below the status bar.
        params.height = BarUtils.getStatusBarHeight() + AutoSizeUtils.pt2px(this, 312f)

        rl_top.layoutParams = params
        rl_top.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        // The bottom padding adds the status bar height to 80pt, matching the extra height the
        // header gained above.
        ry_test.setPadding(
            0,
            AutoSizeUtils.pt2px(this, 20f),
            0,
            AutoSizeUtils.pt2px(this, 80f) + BarUtils.getStatusBarHeight()
        )

        ry_tab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        ry_tab.setHasFixedSize(true)
        mTabAdapter = TabAdapter(ArrayList())
        ry_tab.adapter = mTabAdapter

        // A row-direction flexbox with start alignment wraps the tag chips onto new lines,
        // left-aligned.
        val left = FlexboxLayoutManager(this)
        //方向 主轴为水平方向，起点在左端
        left.flexDirection = FlexDirection.ROW
        //左对齐
        left.justifyContent = JustifyContent.FLEX_START

        ry_finish.layoutManager = left
        // Vertical and horizontal dividers of 10pt each add gaps between the rows and between the
        // chips within a row.
        ry_finish.addItemDecoration(
            RecycleViewDivider(
                this,
                DividerItemDecoration.VERTICAL,
                AutoSizeUtils.pt2px(this, 10f),
                ContextCompat.getColor(this, R.color.color_FFEC9A)
            )
        )
        ry_finish.addItemDecoration(
            RecycleViewDivider(
                this,
                DividerItemDecoration.HORIZONTAL,
                AutoSizeUtils.pt2px(this, 10f),
                ContextCompat.getColor(this, R.color.color_FFEC9A)
            )
        )

        ry_suggest.isNestedScrollingEnabled = false

        mFinishAdapter = TabSuggestAdapter(ArrayList())
        ry_finish.adapter = mFinishAdapter

        val right = FlexboxLayoutManager(this)
        //方向 主轴为水平方向，起点在左端
        right.flexDirection = FlexDirection.ROW
        //左对齐
        right.justifyContent = JustifyContent.FLEX_START

        ry_suggest.layoutManager = right
        ry_suggest.isNestedScrollingEnabled = false
        ry_suggest.addItemDecoration(
            RecycleViewDivider(
                this,
                DividerItemDecoration.VERTICAL,
                AutoSizeUtils.pt2px(this, 10f),
                ContextCompat.getColor(this, R.color.color_FFEC9A)
            )
        )
        ry_suggest.addItemDecoration(
            RecycleViewDivider(
                this,
                DividerItemDecoration.HORIZONTAL,
                AutoSizeUtils.pt2px(this, 10f),
                ContextCompat.getColor(this, R.color.color_FFEC9A)
            )
        )
        mSuggestAdapter = TabSuggestAdapter(ArrayList())
        ry_suggest.adapter = mSuggestAdapter

        // The screenshots scroll horizontally in one row; the divider only spaces items sideways.
        ry_screen.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        ry_screen.setHasFixedSize(true)

        ry_screen.isNestedScrollingEnabled = false
        ry_screen.addItemDecoration(
            RecycleViewDivider(
                this,
                DividerItemDecoration.HORIZONTAL,
                AutoSizeUtils.pt2px(this, 10f),
                ContextCompat.getColor(this, R.color.color_FFEC9A)
            )
        )
        mScreenAdapter = ScreenAdapter(ArrayList())
        ry_screen.adapter = mScreenAdapter


        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired for the activity's lifetime.
        val filter = IntentFilter()
        filter.addAction("10001")
        registerReceiver(broadReceiver, filter)


        // The player must exist before getDetailInfo, because setLayoutData calls reset on it.
        initMediaPlay()

        getDetailInfo(mLessonId)

    }

    private fun initMediaPlay() {
        mMediaPlayer = MediaPlayer()
    }

    private fun getDetailInfo(id: String) {
        val params = HashMap<String, String>()
        params["lessonId"] = id

        // Sends the given id, not mLessonId, so the previous and next buttons can load another
        // lesson; mLessonId is updated only after that lesson parses.
        RetrofitClient.getInstance().get("/simsAppraise/simsAppraiseStudentQuery", params, object :
            StringObserver() {
            override fun onSuccess(resultJson: String) {
                // The first parse uses the raw class only for the base result check. Class
                // literals lose generic arguments, so the typed result needs the TypeToken parse
                // below.
                val baseEntity = Gson().fromJson(resultJson, BaseEntity::class.java)
                if (ParserTool.checkBaseResult(
                        this@DetailSparringActivity,
                        baseEntity
                    )
                ) {
                    val type = SparringDetailEntityType().type
                    val entity = Gson().fromJson<BaseEntity<SparringDetailEntity>>(
                        resultJson, type
                    )
                    // A failed business result shows the server message as an error tip and leaves
                    // the current page as it was; a null result changes nothing.
                    if (entity.isSuccessful) {
                        entity.result?.let {
                            mLessonId = it.lessonId ?: ""
                            setLayoutData(it)
                        }
                    } else {
                        TipDialog.show(this@DetailSparringActivity, entity.message, TipDialog.TYPE.ERROR)
                    }
                }
            }

            override fun onFail(e: Throwable) {}

        })
    }

    /**
     * Stores the entity before filling views, since the popup and navigation listeners read
     * mDetailEntity and not the views.
     */
    private fun setLayoutData(entity: SparringDetailEntity) {
        mDetailEntity = entity
        tv_teacher_eval.text = entity.evalContent
        tv_student_name.text = entity.studentName

        tv_teacher_small_name.text = entity.teacherName
        tv_lesson_date.text = entity.lessonDate

        // Null figures show as zero; periodsTime is converted to Double first because doubleTrans
        // is given doubles here.
        tv_min.text = AppUtil.doubleTrans(entity.periodsTime?.toDouble() ?: 0.0)
        tv_get.text = AppUtil.doubleTrans(entity.likePoint ?: 0.0)
        tv_point.text = AppUtil.doubleTrans(entity.lessonPrePoint ?: 0.0)

        AppUtil.loadImage(this, entity.studentAvatar, iv_thumb)

        AppUtil.loadImage(this, entity.teacherAvatar, iv_small_thumb)

        // The audio row is hidden when the lesson has no voice URL, so the play tap is reachable
        // only for a lesson that has one.
        ll_audio.visibility = if (entity.voiceUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        // reset() returns the player to idle, so a previous lesson's voice stops and setDataSource is
        // allowed again.
        mMediaPlayer.reset()
        // This prepare only fills in the duration. Clearing the flag stops the prepared listener
        // from auto-playing the new lesson's voice note.
        playOnPrepared = false
        iv_audio_play.setImageResource(R.drawable.bg_audio_play)
        // Null and empty URLs skip setDataSource, which leaves the reset player idle; prepareAsync
        // returns at once and the prepared listener runs later.
        entity.voiceUrl?.takeIf { it.isNotEmpty() }?.let {
            mVoiceUrl = it
            mMediaPlayer.setDataSource(it)
            mMediaPlayer.prepareAsync()
        }

        mDetailEntity?.simsEvalOpernResponseDtoList?.let {

            // An empty tab list hides the whole evaluation section; otherwise the first tab is
            // shown by default.
            if (it.isNotEmpty()) {
                rl_music_exp.visibility = View.VISIBLE

                // Marks the first tab selected before the list is handed to the adapter, so it
                // draws as selected and a later tap on it returns early.
                it[0].isSelect = true
                mTabAdapter.setNewData(it)

                mFinishAdapter.setNewData(it[0].simsCompleteTagInstList)

                mSuggestAdapter.setNewData(it[0].simsPractiseTagInstList)

                // The screenshot row is hidden when the tab has none; the screenshot adapter then
                // keeps its previous items, but they are not visible.
                if (it[0].simsLessonScreenshotPortalResponseDtoList.isNullOrEmpty()) {
                    ll_screen.visibility = View.GONE
                } else {
                    ll_screen.visibility = View.VISIBLE
                    mScreenAdapter.setNewData(it[0].simsLessonScreenshotPortalResponseDtoList)
                }
            } else {
                rl_music_exp.visibility = View.GONE
            }

        }

    }

    override fun initListener() {

        // The seek bar only displays progress; the listener swallows its touches.
        seekbar.setOnTouchListener(SparringTouchListener)

        btn_need.setOnClickListener {
            getSurveyInfo()
        }

        ll_back.setOnClickListener {
            finish()
        }

        // A tap on the selected tab returns early. Otherwise the selection moves, and the
        // completed and practice tag lists and the screenshots are reloaded from that tab's entry,
        // just as setLayoutData does for tab 0.
        mTabAdapter.setOnItemClickListener { _, _, position ->

            if (mTabAdapter.data[position].isSelect) return@setOnItemClickListener

            mTabAdapter.selectTab(position)

            mFinishAdapter.setNewData(mTabAdapter.data[position].simsCompleteTagInstList)

            mSuggestAdapter.setNewData(mTabAdapter.data[position].simsPractiseTagInstList)

            if (mTabAdapter.data[position].simsLessonScreenshotPortalResponseDtoList.isNullOrEmpty()) {
                ll_screen.visibility = View.GONE
            } else {
                ll_screen.visibility = View.VISIBLE
                mScreenAdapter.setNewData(mTabAdapter.data[position].simsLessonScreenshotPortalResponseDtoList)
            }
        }

        ll_pop.setOnClickListener {

            // A status of "0" builds popup mode 1 and shows it. Any other value builds mode 2,
            // including a null entity before the first load.
            if (mDetailEntity?.teacherEvalStatus == "0") {
                SparringPop(this, 1).apply {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            this@DetailSparringActivity,
                            R.color.color_pop_backgroud
                        )
                    )
                    popupGravity = Gravity.BOTTOM
                    layoutDirection = View.LAYOUT_DIRECTION_RTL
                    isOverlayNavigationBar = false
                    // The lesson id falls back to an empty string when no detail has loaded yet.
                    setDataParams(mDetailEntity?.lessonId ?: "", 0)
                    showPopupWindow()
                }
            } else {
                SparringPop(this, 2).apply {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            this@DetailSparringActivity,
                            R.color.color_pop_backgroud
                        )
                    )
                    popupGravity = Gravity.BOTTOM
                    layoutDirection = View.LAYOUT_DIRECTION_RTL
                    isOverlayNavigationBar = false
                    setDataParams(mDetailEntity?.lessonId ?: "", 0)
                }
            }

        }

        iv_pre.setOnClickListener {

            // A null or empty previous id means there is no earlier lesson; a warning tip is shown
            // and no request is sent.
            val id = mDetailEntity?.lessonPreId ?: ""

            if (id.isEmpty()) {
                TipDialog.show(this, "已经是第一页啦", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }

            // The new lesson replaces this page in place through getDetailInfo and setLayoutData;
            // no new activity is started.
            getDetailInfo(id)
        }

        iv_next.setOnClickListener {
            // Same rule as the previous button: with no next id, the user gets a warning instead
            // of a request.
            val id = mDetailEntity?.lessonNextId ?: ""
            if (id.isEmpty()) {
                TipDialog.show(this, "已经是最后一页啦", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            getDetailInfo(id)
        }

        // Every screenshot is passed to the previewer with its index, and it opens at the tapped
        // position so the user can swipe through all of them.
        mScreenAdapter.setOnItemClickListener { _, _, position ->
            val list = ArrayList<LocalMedia>()
            for (i in 0 until mScreenAdapter.data.size) {
                val localMedia = LocalMedia()
                localMedia.path = mScreenAdapter.data[i].webUrl
                localMedia.position = i
                list.add(localMedia)
            }

            PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position,list)
        }

        mMediaPlayer.setOnPreparedListener {
            // Duration is in milliseconds; for example 125000 gives showSec 125 and the text
            // "2:5", since seconds are not zero-padded. A zero duration keeps the previous text.
            val time = mMediaPlayer.duration
            if (time != 0) {
                val showSec = time / 1000
                val timeShow = (showSec / 60).toString() + ":" + showSec % 60
                tv_audio_time.text = timeShow
            }
            // Starts only when a play tap requested this prepare, not when setLayoutData did.
            if (playOnPrepared) mMediaPlayer.start()
        }
        // A voice note that fails to load (a failing network) shows play again; the next tap reloads it.
        mMediaPlayer.setOnErrorListener { _, _, _ ->
            iv_audio_play.setImageResource(R.drawable.bg_audio_play)
            true
        }

        // Stopping on completion leaves the player not playing, so the next tap goes through the
        // reset and prepare path in the click handler.
        mMediaPlayer.setOnCompletionListener {
            it.stop()
            iv_audio_play.setImageResource(R.drawable.bg_audio_play)
        }

        ll_audio.setOnClickListener {

            // A stopped player cannot start again without preparing, so each play resets it, sets
            // the source and prepares in the background; the prepared listener then starts it.
            if (!mMediaPlayer.isPlaying) {
                iv_audio_play.setImageResource(R.drawable.bg_audio_pause)
                mMediaPlayer.reset()
                mMediaPlayer.setDataSource(mVoiceUrl)
                playOnPrepared = true
                mMediaPlayer.prepareAsync()
            } else {
                iv_audio_play.setImageResource(R.drawable.bg_audio_play)
                // Stop, not pause, so the next tap plays the note again from the start.
                mMediaPlayer.stop()
            }
        }
    }

    /**
     * Requests the survey for the lesson currently shown and opens NeedSparringActivity read-only
     * with the parsed result; empty JSON, a failed base check or a null result opens nothing.
     */
    private fun getSurveyInfo() {

        val map = HashMap<String, String>()
        map["lessonId"] = mLessonId

        RetrofitClient.getInstance().get(
            "/simsSurveyPage/querySurveyPage", map, object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    resultJson?.let {
                        val baseEntity = Gson().fromJson(it, BaseEntity::class.java)
                        if (ParserTool.checkBaseResult(this@DetailSparringActivity, baseEntity)) {
                            val type = BeforeLessonEntityType().type
                            // The same two-step parse as getDetailInfo: a raw check first, then a
                            // typed parse through the TypeToken.
                            val entity = GsonUtils.fromJson<BaseEntity<BeforeLesson>>(it, type)

                            entity?.result?.let { bean ->
                                startActivity(
                                    Intent(
                                        this@DetailSparringActivity,
                                        NeedSparringActivity::class.java
                                    ).apply {
                                        // The cast picks the Parcelable overload of putExtra and
                                        // throws at runtime if BeforeLesson is not Parcelable.
                                        putExtra("data", bean as Parcelable)
                                        putExtra("isEdit", false)
                                    })
                            }
                        }
                    }
                }

                override fun onFail(e: Throwable) {
                }

            })
    }

    /**
     * A broadcast with action "10001" reloads the current lesson using mLessonId, which
     * setLayoutData keeps in step with the page.
     */
    private val broadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {

                "10001" -> {
                    getDetailInfo(mLessonId)
                }
            }
        }
    }

    /**
     * Unregisters the receiver so no reload reaches a destroyed page, then releases the player's
     * resources before the base teardown.
     */
    override fun onDestroy() {
        unregisterReceiver(broadReceiver)
        mMediaPlayer.release()
        super.onDestroy()
    }

    /**
     * Player calls are skipped until a lesson with a voice URL has loaded; only a voice note that
     * was playing when the page was left plays on when it comes back.
     */
    private var playOnResume = false
    /** Set by a tap on play, so only the tapped voice note starts once it is prepared. */
    private var playOnPrepared = false

    /**
     * Recomputed on every pause, so a note the user had stopped does not restart. Pause keeps the
     * position, which lets onResume continue from where it left off.
     */
    override fun onPause() {
        playOnResume = mVoiceUrl.isNotEmpty() && mMediaPlayer.isPlaying
        if (playOnResume) mMediaPlayer.pause()
        super.onPause()
    }

    /**
     * Resumes only a note that onPause itself paused; otherwise the player is left untouched.
     */
    override fun onResume() {
        if (playOnResume) mMediaPlayer.start()
        super.onResume()
    }

    companion object{
        /**
         * Launch helper: it puts the lesson id under the "lessonId" key that initPrams reads.
         */
        fun toDetailSparringActivity(context: Context, lessonId: String) {
            context.startActivity(Intent(context, DetailSparringActivity::class.java).apply {
                putExtra("lessonId", lessonId)
            })
        }
    }
}
