/*
 * Shows one sparring lesson's evaluation: the lesson id from the launching intent is sent to
 * SparringViewModel, and each entity that sparringState emits is rendered by loadLayoutData into
 * names, scores, a star row, a chart of recent stars, per-instrument tag and screenshot lists, and
 * the lesson's voice recording. The MediaPlayer is created in initView, and initListener attaches
 * its listeners and the adapter click handlers, so initView must run before initListener. Once the
 * player is prepared, a background thread is started that posts one message per second; the
 * main-thread handler then reads the player position into the seek bar and time text. A broadcast
 * with action "10001" requests the details again. onDestroy unregisters the receiver, stops the
 * ticking and releases the player.
 */
package com.talsadex.student.ui.sparring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.entity.sparing.SimsEvalOpernResponseDto
import com.talsadex.student.entity.sparing.SparringDetailEntity
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.widget.BaseLineChart
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.talsadex.student.widget.popup.SparringPop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.card.MaterialCardView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

import dagger.hilt.android.AndroidEntryPoint

import me.jessyan.autosize.utils.AutoSizeUtils

@AndroidEntryPoint(BaseCustomActivity::class)
class SparringDetailActivity : Hilt_SparringDetailActivity() {
    /**
     * Holds the five fixed star slots; assigned in initRecyclerView, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStarAdapter: StarAdapter
    private lateinit var mTabAdapter: TabAdapter
    private lateinit var mSuggestAdapter: TabSuggestAdapter
    /**
     * Same adapter type as mSuggestAdapter, but it is fed the selected instrument's complete-tag
     * list, while mSuggestAdapter gets the practise-tag list.
     */
    private lateinit var mFinishAdapter: TabSuggestAdapter
    private lateinit var mScreenAdapter: ScreenAdapter
    /**
     * True while the user has playback running; set by the play button and cleared on completion,
     * in onPause and in onDestroy.
     */
    private var isPlay = false
    /**
     * Guards mThread.start(), because the prepared listener can run many times.
     */
    private var isThreadStarted = false
    /**
     * Player position in milliseconds, refreshed by the handler once per tick and read by the
     * 5-second skip buttons.
     */
    private var mCurrentPosition = 0
    /**
     * Track length in milliseconds, taken from the player each time it finishes preparing.
     */
    private var mTotalDuration = 0
    /**
     * Copy of the track length that the tick thread puts into each message bundle; the handler
     * does not read the bundle.
     */
    private var mMediaDuration = 0
    /**
     * Stays empty when the launching intent has no "lesson_id" extra, and is still passed to
     * getSparringDetailInfo in that case.
     */
    private var mLessonId = ""
    /**
     * Remembered so the completion listener can reload the same source, and so onPause/onResume
     * can skip the player when there is no recording.
     */
    private var mVoiceUrl = ""
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Loop condition of the tick thread; onDestroy sets it to false so the thread ends after its
     * current sleep.
     */
    private var keepTicking = true

    private val viewModel: SparringViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_sparring_detail_new


    companion object {
        /**
         * Stores the id under "lesson_id", which is the key initPrams reads back.
         */
        fun toSparringDetailActivity(context: Context, lessonId: String) {
            Intent(context, SparringDetailActivity::class.java).let {
                val bundle = Bundle()
                bundle.putString("lesson_id", lessonId)
                it.putExtras(bundle)
                context.startActivity(it)
            }
        }

    }

    override fun initPrams() {
        // If the extras or the key are missing, mLessonId keeps its empty default.
        intent.extras?.run {
            this.getString("lesson_id")?.let {
                mLessonId = it
            }
        }
    }

    override fun initView() {
        setStatusBar(R.color.color_white, true)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_sparring_detail)
        // Caps the Y axis at 6.0 so that star values 0–5 from setChartData fit below the top.
        findViewById<BaseLineChart>(R.id.lineChart).setMaxYValue(6.0)
        initRecyclerView()
        // The player must exist before initListener runs, otherwise the ?. calls there would
        // attach no listeners.
        initMediaPlay()
        // Listens for action "10001"; broadReceiver reloads the lesson details, and onDestroy
        // unregisters it.
        val mFilter = IntentFilter()
        mFilter.addAction("10001")
        registerReceiver(broadReceiver, mFilter)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        // Runs after every prepareAsync: the first load, a reload from the broadcast, and the
        // re-prepare in the completion listener. Example: a duration of 125000 ms gives 125 s, so
        // 2 min and 5 s, shown as "2:5" because the seconds are not zero-padded. When the duration
        // is 0, the seek bar is left untouched and no ticking starts.
        mMediaPlayer?.setOnPreparedListener {
            val duration = mMediaPlayer!!.duration
            if (duration != 0) {
                val durationSecond = duration / 1000
                val minute = durationSecond / 60
                val second = durationSecond % 60
                val timeLength = "$minute:$second"
                findViewById<TextView>(R.id.tv_seek_bar_progress).text="0:0"
                findViewById<TextView>(R.id.tv_seek_bar_lenght).text=timeLength
                // Touch seeking is turned off, so position changes come only from playback and the
                // skip buttons.
                findViewById<IndicatorSeekBar>(R.id.indicator).setUserSeekAble(false)
                findViewById<IndicatorSeekBar>(R.id.indicator).setProgress(0f)
                findViewById<IndicatorSeekBar>(R.id.indicator).setMax(duration.toFloat())
                mTotalDuration = duration
                mCurrentPosition = 0
                mMediaDuration = mTotalDuration
                //更新进度
                updateSeekbar()
            }
        }
        // Puts the finished player back to idle, loads the same URL again and prepares it in the
        // background. That makes the prepared listener reset the progress to "0:0", so the next
        // tap on play starts from the beginning.
        mMediaPlayer?.setOnCompletionListener {
            it.stop()
            it.reset()
            it.setDataSource(mVoiceUrl)
            it.prepareAsync() // 进行缓冲
            isPlay = false
            findViewById<ImageView>(R.id.iv_audio_play).setImageResource(R.drawable.bg_sparring_voice_play)

        }
        // All three callbacks are empty; with user seeking disabled, the bar only displays
        // progress.
        findViewById<IndicatorSeekBar>(R.id.indicator).setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
            }
        })
        // Toggles on isPlay and swaps the icon between play and pause to match the new state.
        findViewById<ImageView>(R.id.iv_audio_play).setOnClickListener {
            if (isPlay) {
                mMediaPlayer?.pause()
                isPlay = false
                findViewById<ImageView>(R.id.iv_audio_play).setImageResource(R.drawable.bg_sparring_voice_play)

            } else {
                isPlay = true
                mMediaPlayer?.start()
                findViewById<ImageView>(R.id.iv_audio_play).setImageResource(R.drawable.bg_audio_pause_sparring)

            }
        }
        findViewById<ImageView>(R.id.iv_audio_next).setOnClickListener {
            // Skips ahead only when more than 5000 ms remain. Example: total 60000 and current
            // 57000 leave 3000, so nothing happens. The target comes from the last tick's
            // position, so it can lag actual playback by up to a second.
            if (mTotalDuration - mCurrentPosition > 5 * 1000) {
                mMediaPlayer?.seekTo(mCurrentPosition + 5 * 1000)//前进5*1000毫秒
            }
        }
        findViewById<ImageView>(R.id.iv_audio_pre).setOnClickListener {
            // Skips back only when past 5000 ms. Example: at 4000 ms nothing happens; at 12000 ms
            // it seeks to 7000.
            if (mCurrentPosition > 5 * 1000) {
                mMediaPlayer?.seekTo(mCurrentPosition - 5 * 1000)//后退5*1000毫秒
            }
        }
        // A tap on the already selected tab does nothing. Any other tab is marked selected and
        // reloads the tag, screenshot and speed sections for that instrument.
        mTabAdapter.setOnItemClickListener { _, _, position ->
            if (mTabAdapter.data[position].isSelect) {
                return@setOnItemClickListener
            } else {
                mTabAdapter.selectTab(position)
                loadRecyclerViewData(mTabAdapter.data, position)
            }
        }
        // Builds a preview list from every screenshot's webUrl, keeping each list index as its
        // position, then opens the preview at the tapped item.
        mScreenAdapter.setOnItemClickListener { _, _, position ->
            val mediaList: MutableList<LocalMedia> = ArrayList()
            for (index in mScreenAdapter.data.indices) {
                val mScreenShot = mScreenAdapter.data[index]
                val media = LocalMedia()
                media.path = mScreenShot.webUrl
                media.position = index
                mediaList.add(media)
            }
            PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style) // 主题样式设置 具体参考 values/styles
                .isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, mediaList)
        }
        findViewById<LinearLayout>(R.id.ll_pop).setOnClickListener {
            // An evaluation status of "0" builds a type-1 SparringPop and shows it from the
            // bottom; any other status, including a missing entity, builds a type-2 pop with the
            // same styling.
            if (viewModel.sparringState.value?.sparringEntity?.teacherEvalStatus == "0") {
                val levelPop = SparringPop(this, 1)
                levelPop.setBackgroundColor(
                    ContextCompat.getColor(
                        this, R.color.color_pop_backgroud
                    )
                )
                levelPop.popupGravity = Gravity.BOTTOM
                levelPop.layoutDirection = View.LAYOUT_DIRECTION_RTL
                levelPop.isOverlayNavigationBar = false
                // Falls back to an empty lesson id when the state or entity is null.
                levelPop.setDataParams(
                    viewModel.sparringState.value?.sparringEntity?.lessonId ?: "", 0
                )
                levelPop.showPopupWindow()

            } else {
                val levelPop = SparringPop(this, 2)
                levelPop.setBackgroundColor(
                    ContextCompat.getColor(
                        this, R.color.color_pop_backgroud
                    )
                )
                levelPop.popupGravity = Gravity.BOTTOM
                levelPop.layoutDirection = View.LAYOUT_DIRECTION_RTL
                levelPop.isOverlayNavigationBar = false
                levelPop.setDataParams(
                    viewModel.sparringState.value?.sparringEntity?.lessonId ?: "", 0
                )
            }
        }
    }

    override fun initData() {
        // Only starts the request; the result reaches the screen through the sparringState
        // observer.
        viewModel.getSparringDetailInfo(mLessonId)
    }

    override fun observableViewModel() {
        // Every emission with a non-null entity re-renders the whole layout, including after a
        // broadcast reload; emissions without an entity are ignored.
        viewModel.sparringState.observe(this,
            Observer<SparringViewState> {
                it.sparringEntity?.let { sparringEntity ->
                    loadLayoutData(sparringEntity)
                }
            })
    }

    //初始化RecyclerView
    private fun initRecyclerView() {
        // Horizontal row of five stars, all gray at first because the point starts at 0.
        findViewById<RecyclerView>(R.id.ry_star).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.ry_star).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.ry_star).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.ry_star).adapter =StarAdapter(arrayListOf(1, 2, 3, 4, 5),0).also {
            mStarAdapter =it
        }
        findViewById<RecyclerView>(R.id.ry_tab).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.ry_tab).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.ry_tab).adapter =TabAdapter(arrayListOf()).also {
            mTabAdapter =it
        }
        // Flexbox rows wrap the tags onto new lines; the two white dividers add 6 dp and 10 dp
        // gaps between tags.
        val layoutManagerFinish = FlexboxLayoutManager(this)
        layoutManagerFinish.flexDirection = FlexDirection.ROW
        layoutManagerFinish.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.ry_finish).layoutManager = layoutManagerFinish
        findViewById<RecyclerView>(R.id.ry_finish).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayout.VERTICAL,
                AutoSizeUtils.dp2px(this, 6f),
                ContextCompat.getColor(this, R.color.color_white)
            )
        )
        findViewById<RecyclerView>(R.id.ry_finish).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayout.HORIZONTAL,
                AutoSizeUtils.dp2px(this, 10f),
                ContextCompat.getColor(this, R.color.color_white)
            )
        )
        findViewById<RecyclerView>(R.id.ry_finish).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.ry_finish).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.ry_finish).adapter= TabSuggestAdapter(arrayListOf()).also {
            mFinishAdapter =it
        }
        // Same wrapping layout and spacing as the completed-tags list, used for the practise tags.
        val layoutManagerSuggest = FlexboxLayoutManager(this)
        layoutManagerSuggest.flexDirection = FlexDirection.ROW
        layoutManagerSuggest.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.ry_suggest).layoutManager = layoutManagerSuggest
        findViewById<RecyclerView>(R.id.ry_suggest).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayout.VERTICAL,
                AutoSizeUtils.dp2px(this, 6f),
                ContextCompat.getColor(this, R.color.color_white)
            )
        )
        findViewById<RecyclerView>(R.id.ry_suggest).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayout.HORIZONTAL,
                AutoSizeUtils.dp2px(this, 10f),
                ContextCompat.getColor(this, R.color.color_white)
            )
        )
        findViewById<RecyclerView>(R.id.ry_suggest).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.ry_suggest).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.ry_suggest).adapter =TabSuggestAdapter(arrayListOf()).also {
            mSuggestAdapter=it
        }

        // Horizontal strip of screenshots with 10 dp white gaps.
        findViewById<RecyclerView>(R.id.ry_screen).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.ry_screen).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.ry_screen).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.ry_screen).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayout.HORIZONTAL,
                AutoSizeUtils.dp2px(this, 10f),
                ContextCompat.getColor(this, R.color.color_white)
            )
        )
        findViewById<RecyclerView>(R.id.ry_screen).adapter =ScreenAdapter(arrayListOf()).also {
            mScreenAdapter =it
        }

    }

    /**
     * Null numeric fields are shown as doubleTrans(0.0), and a null teacher name as an empty
     * string.
     */
    private fun loadLayoutData(data: SparringDetailEntity) {
        AppUtil.loadImage(this, data.studentAvatar, findViewById(R.id.iv_thumb))
        AppUtil.loadImage(this, data.teacherAvatar, findViewById(R.id.iv_small_thumb))
        findViewById<TextView>(R.id.tv_student_name).text = data.studentName
        findViewById<TextView>(R.id.tv_teacher_small_name).text = data.teacherName ?: ""
        findViewById<TextView>(R.id.tv_lesson_date).text = data.lessonDate
        findViewById<TextView>(R.id.tv_min).text =
            AppUtil.doubleTrans(data.periodsTime?.toDouble() ?: 0.0)
        findViewById<TextView>(R.id.tv_get).text =
            AppUtil.doubleTrans(data.likePoint ?: 0.0)
        findViewById<TextView>(R.id.tv_point).text =
            AppUtil.doubleTrans(data.lessonPrePoint ?: 0.0)
        findViewById<TextView>(R.id.tv_suggestion_content).text = data.evalContent
        // Visibility changes only when likePoint is non-null; with null, the label keeps whatever
        // visibility it already had.
        data.likePoint?.let {
            findViewById<TextView>(R.id.tv_like_num).visibility =
                if (data.likePoint > 0) View.VISIBLE else View.GONE
        }
        // The text is filled in every time, even when the label is hidden.
        findViewById<TextView>(R.id.tv_like_num).text = String.format(
            getString(R.string.format_like_sparring),
            AppUtil.doubleTrans(data.likePoint ?: 0.0)
        )
        setMusicDetailInfo(data)
        setChartData(data)
        mStarAdapter.setPoint(data.star?:0)
        // A null star counts as 0. Stars 0 and 1 share the "bad" images, 2, 3 and 4 each have
        // their own, and every other value (5, above 5 or negative) falls into the "best" branch.
        when (data.star ?: 0) {
            0, 1 -> {
                findViewById<ImageView>(R.id.iv_face).setImageResource(R.drawable.icon_emoj_bad)
                findViewById<ImageView>(R.id.iv_level).setImageResource(R.drawable.bg_level_bad)

            }
            2 -> {
                findViewById<ImageView>(R.id.iv_face).setImageResource(R.drawable.icon_emoj_low)
                findViewById<ImageView>(R.id.iv_level).setImageResource(R.drawable.bg_level_low)

            }
            3 -> {
                findViewById<ImageView>(R.id.iv_face).setImageResource(R.drawable.icon_emoj_normal)
                findViewById<ImageView>(R.id.iv_level).setImageResource(R.drawable.bg_level_normal)

            }
            4 -> {
                findViewById<ImageView>(R.id.iv_face).setImageResource(R.drawable.icon_emoj_good)
                findViewById<ImageView>(R.id.iv_level).setImageResource(R.drawable.bg_level_good)

            }
            else -> {
                findViewById<ImageView>(R.id.iv_face).setImageResource(R.drawable.icon_emoj_best)
                findViewById<ImageView>(R.id.iv_level).setImageResource(R.drawable.bg_level_best)

            }
        }
        // setDataSource is only valid on an idle player, so reset comes first. This lets a reload
        // from the broadcast swap in a new URL. A null or empty voiceUrl leaves the player untouched.
        data.voiceUrl?.takeIf { it.isNotEmpty() }?.let {
            mVoiceUrl = it
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(mVoiceUrl)
            mMediaPlayer?.prepareAsync() // 准备
        }
        // Without a recording, all six player views are hidden: the time labels, the seek bar and
        // the three buttons.
        if (data.voiceUrl.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_seek_bar_progress).visibility=View.GONE
            findViewById<TextView>(R.id.tv_seek_bar_lenght).visibility=View.GONE
            findViewById<IndicatorSeekBar>(R.id.indicator).visibility=View.GONE
            findViewById<ImageView>(R.id.iv_audio_pre).visibility=View.GONE
            findViewById<ImageView>(R.id.iv_audio_play).visibility=View.GONE
            findViewById<ImageView>(R.id.iv_audio_next).visibility=View.GONE
        }
    }

    /**
     * Null stars in the list plot as 0.0; a null or empty list leaves the chart as it was.
     */
    private fun setChartData(data: SparringDetailEntity) {
        val mDatas = arrayListOf<Double>()
        if (!data.recentAppraiseStarList.isNullOrEmpty()) {
            data.recentAppraiseStarList.forEach {
                mDatas.add(it.star?.toDouble() ?: 0.0)
            }
            findViewById<BaseLineChart>(R.id.lineChart).setYAxisDatas(mDatas)
            findViewById<BaseLineChart>(R.id.lineChart).updateChart()
        }
    }

    /**
     * Marks the first instrument as selected on the DTO itself before handing the list to the tab
     * adapter. A null list leaves the card's visibility unchanged, and an empty list hides it.
     */
    private fun setMusicDetailInfo(data: SparringDetailEntity) {
        val mDatas = data.simsEvalOpernResponseDtoList
        mDatas?.let {
            if (it.isNotEmpty()) {
                it[0].isSelect = true
                mTabAdapter.setNewData(it)
                loadRecyclerViewData(it, 0)
            }
            findViewById<MaterialCardView>(R.id.cd_music_detail).visibility =
                if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }

    }

    /**
     * 切换展示乐器信息
     */
    private fun loadRecyclerViewData(data: List<SimsEvalOpernResponseDto>, index: Int) {
        // index must be valid for data. Each section is shown only when its list is non-empty, and
        // its adapter is refreshed only then, so a hidden section still holds the previous tab's
        // items.
        findViewById<RecyclerView>(R.id.ry_finish).visibility =
            if (data[index].simsCompleteTagInstList?.isNotEmpty() == true) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_finish_title).visibility =
            if (data[index].simsCompleteTagInstList?.isNotEmpty() == true) View.VISIBLE else View.GONE
        if (data[index].simsCompleteTagInstList?.isNotEmpty() == true) {
            mFinishAdapter.setNewData(data[index].simsCompleteTagInstList)
        }
        findViewById<RecyclerView>(R.id.ry_suggest).visibility =
            if (data[index].simsPractiseTagInstList?.isNotEmpty() == true) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_suggest_title).visibility =
            if (data[index].simsPractiseTagInstList?.isNotEmpty() == true) View.VISIBLE else View.GONE
        if (data[index].simsPractiseTagInstList?.isNotEmpty() == true) {
            mSuggestAdapter.setNewData(data[index].simsPractiseTagInstList)
        }
        findViewById<LinearLayout>(R.id.ll_screen).visibility =
            if (data[index].simsLessonScreenshotPortalResponseDtoList?.isNotEmpty() == true) View.VISIBLE else View.GONE
        if (data[index].simsLessonScreenshotPortalResponseDtoList?.isNotEmpty() == true) {
            mScreenAdapter.setNewData(data[index].simsLessonScreenshotPortalResponseDtoList)
        }
        findViewById<TextView>(R.id.tv_speed).visibility =
            if (data[index].playSpeed.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_speed_title).visibility =
            if (data[index].playSpeed.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Shows "0" when the speed is null, though the speed views are hidden in that case.
        findViewById<TextView>(R.id.tv_speed).text = data[index].playSpeed ?: "0"

    }

    /**
     * The items are only slot markers; mPoint is the number of lit stars. Example: mPoint 3 lights
     * positions 0, 1 and 2 and grays out 3 and 4.
     */
    class StarAdapter(mDatas: List<Int>,
                      private var mPoint: Int) :
        BaseQuickAdapter<Int, BaseViewHolder>(
            R.layout.item_start_sparring_list,
            mDatas
        ) {
        override fun convert(helper: BaseViewHolder, item: Int?) {
            if (helper.layoutPosition < mPoint) {
                helper.setImageResource(R.id.iv_start, R.drawable.icon_sparring_star)
            } else {
                helper.setImageResource(R.id.iv_start, R.drawable.icon_sparring_star_gray)
            }
            // The flag is true for every position except the last, so the last star gets different
            // connecting-line visibility from the others.
            helper.setGone(
                R.id.iv_line,
                helper.layoutPosition != data.size - 1
            )
        }

        /**
         * Redraws all items because any star may change when the count changes.
         */
        fun setPoint(point: Int) {
            this.mPoint = point
            notifyDataSetChanged()
        }

    }

    /**
     * Posts one tick per second to the handler for as long as keepTicking holds. If the sleep is
     * interrupted, the exception is printed and the loop keeps going.
     */
    private var mThread = object : Thread() {
        // Runs off the main thread and touches no views; all UI work goes through the handler.
        override fun run() {
            while (keepTicking) {
                try {
                    sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // The bundle's values are not read by the handler, which queries the player and
                // fields directly.
                val message = Message.obtain()
                val bundle = Bundle()
                bundle.putInt("duration", mMediaDuration)//表示音频总长度
                bundle.putInt("currentPosition", 0)//表示当前音频进度
                message.data = bundle
                handler.sendMessage(message)
            }

        }
    }
    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper,
     * and the view updates below run there.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val duration = mTotalDuration
            val currentPosition = getPosition()
            // Example: a position of 65432 ms becomes 65 s, shown as "1:5".
            findViewById<IndicatorSeekBar>(R.id.indicator).max = duration.toFloat()
            findViewById<IndicatorSeekBar>(R.id.indicator).setProgress(currentPosition.toFloat())
            val positionSecond = currentPosition / 1000
            val minute = positionSecond / 60
            val second = positionSecond % 60
            val timeLength = "$minute:$second"
            findViewById<TextView>(R.id.tv_seek_bar_progress).text = timeLength
            // Saved so the skip buttons compute their targets from the latest tick.
            mCurrentPosition = currentPosition
            mTotalDuration = duration

        }
    }
    /**
     * Creates an idle player; loadLayoutData later gives it a source and prepares it.
     */
    private fun initMediaPlay() {
        mMediaPlayer = MediaPlayer()
    }

    /**
     * A Thread may only be started once, and a second start throws. The prepared listener runs
     * again after each completion or reload, so isThreadStarted keeps this to a single start.
     */
    private fun updateSeekbar() {
        //只启动一次进度刷新线程
        if (!isThreadStarted) {
            // Thread.start() throws IllegalThreadStateException if called a second time.
            mThread.start()
            isThreadStarted = true
        }
    }

    /**
     * Returns 0 once the player has been released and set to null in onDestroy.
     */
    private fun getPosition(): Int {
        return mMediaPlayer?.currentPosition ?: 0
    }

    /**
     * Action "10001" reloads details for the same lesson. The observer then re-renders, and
     * loadLayoutData resets the player to the returned URL.
     */
    private val broadReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "10001" -> {
                    viewModel.getSparringDetailInfo(mLessonId)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The progress thread runs on (it starts only once); onDestroy ends it.
        if (mVoiceUrl.isNotEmpty() && isPlay) {
            // Only pauses when there is a recording and it is playing, and resets the icon to
            // play.
            mMediaPlayer?.pause()
            findViewById<ImageView>(R.id.iv_audio_play).setImageResource(R.drawable.bg_sparring_voice_play)
            isPlay = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts only when a recording exists and isPlay is still true at this point.
        if (mVoiceUrl.isNotEmpty() && isPlay) {
            mMediaPlayer?.start()
            findViewById<ImageView>(R.id.iv_audio_play).setImageResource(R.drawable.bg_audio_pause_sparring)
            keepTicking = true
            isPlay = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must pair with registerReceiver in initView; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(broadReceiver)
        keepTicking = false
        // Drops queued ticks so they do not update views after destruction.
        handler.removeCallbacksAndMessages(null)
        isPlay = false
        // Released after the ticks are cleared, then set to null so getPosition and the ?. calls
        // become no-ops.
        mMediaPlayer?.release()
        if (mMediaPlayer != null) {
            mMediaPlayer = null
        }
    }
}
