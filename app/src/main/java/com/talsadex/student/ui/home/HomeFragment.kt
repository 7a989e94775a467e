/*
 * Builds the student home screen: a banner carousel, a news list, the user's name and points, and
 * a card for the next or current lesson with a live timer. refreshData fetches one home payload
 * and hands its parts to initBanner, the list adapter and setLessonData, then calls getUserInfo
 * for the profile. setLessonData picks the card's state from the lesson's start and end times and
 * status, and may start countDown, which posts itself through mHandler once a second. When the
 * lesson start passes, a tick reloads the whole screen. initView must run before initListener and
 * before any network callback, since it assigns the lateinit adapters and registers the receiver
 * that onDestroyView removes.
 */
package com.talsadex.student.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.talsadex.student.entity.home.HomeEntity
import com.talsadex.student.entity.home.PortalHomeSimsArticleResponseDto
import com.talsadex.student.entity.home.PortalHomeSimsCarouselResponseDto
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.eventbus.Event
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.lesson.InClassActivity
import com.talsadex.student.ui.news.NewsListActivity
import com.talsadex.student.ui.timetable.classbefore.PreparationBeforeActivity
import com.talsadex.student.ui.video.SimpleVideoActivity
import com.talsadex.student.ui.webview.AgentWebViewActivity
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener

import java.io.File
import java.lang.reflect.Type

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class HomeFragment : BaseMVVMFragment() {
    /**
     * A SupervisorJob, so one failed log-upload coroutine does not cancel the other children
     * launched in serviceScope.
     */
    private val serviceJob: CompletableJob = SupervisorJob()
    /**
     * Runs uploadLog's work on the IO dispatcher rather than the main thread.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Assigned in initView; initListener and refreshData's success callback both read it, so they
     * must run after initView.
     */
    private lateinit var mAdapter: InformationAdapter

    override fun initView() {
        // Created empty here and filled later by initBanner; it must exist before initListener
        // attaches its click listener.
        mBannerAdapter = HomeBannerAdapter(requireContext(), mutableListOf())
        // Ties the banner's autoplay to this fragment's lifecycle.
        requireView().findViewById<Banner<*, *>>(R.id.banner).addBannerLifecycleObserver(this)
        requireView().findViewById<Banner<*, *>>(R.id.banner).indicator = RectangleIndicator(requireContext())
        // The full generic type is needed here so setAdapter accepts a HomeBannerAdapter of
        // carousel items.
        requireView().findViewById<Banner<PortalHomeSimsCarouselResponseDto, HomeBannerAdapter>>(R.id.banner).setAdapter(mBannerAdapter)
        requireView().findViewById<RecyclerView>(R.id.ry_list).layoutManager =
            LinearLayoutManager(requireContext())

        // Nested scrolling is disabled, so the list hands scroll gestures to its parent.
        requireView().findViewById<RecyclerView>(R.id.ry_list).isNestedScrollingEnabled = false
        mAdapter =
            InformationAdapter(mutableListOf<PortalHomeSimsArticleResponseDto>())

        requireView().findViewById<RecyclerView>(R.id.ry_list).adapter = mAdapter
        val filter = IntentFilter()
        // This action string is the same one broadReceiver matches in onReceive; the two must stay
        // equal.
        filter.addAction("10008")
        // It must be unregistered in onDestroyView, which pairs with this registration in initView.
        requireContext().registerReceiver(
            broadReceiver,
            filter
        )
    }

    override fun initData() {
        // The first load passes false, because no pull-to-refresh indicator is open that would
        // need closing.
        refreshData(false)
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_news_more).setOnClickListener {
            NewsListActivity.toNewLists(
                requireContext()
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_no_lesson).setOnClickListener {
            // Posts an Event carrying 10010 to the default EventBus; the subscribers are
            // elsewhere.
            val event = Event<Int>(10010)
            EventBus.getDefault().post(event)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Passing true makes both callbacks close the refresh indicator: on success with a 200
            // ms delay, on failure as failed.
            refreshData(true)
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            addSee(mAdapter.data[position].id)
            mAdapter.data[position].articleUrl?.let {
                AgentWebViewActivity.toWebViewActivity(
                    requireContext(),
                    "资讯详情",
                    it
                )
            }
        }
        mBannerAdapter.setOnBannerListener(object : OnBannerListener<PortalHomeSimsCarouselResponseDto> {
            override fun OnBannerClick(banner: PortalHomeSimsCarouselResponseDto, position: Int) {
                // Type "1" opens a web page only when both URL and name are non-null. Type "2"
                // plays the URL as video. Any other type ignores the tap.
                when (banner.carouselType) {
                    "1" -> {
                        // web
                        banner.carouselUrl?.let { url ->
                            banner.carouselName?.let { name ->
                                AgentWebViewActivity.toWebViewActivity(
                                    requireContext(), name, url
                                )
                            }
                        }
                    }
                    "2" -> {
                        // video
                        banner.carouselUrl?.let { url ->
                            SimpleVideoActivity.toSimpleVideoActivity(requireContext(), url)
                        }
                    }
                }
            }

        })
    }


    /**
     * Sends the article id as "id" and ignores both the result and any failure, so a lost request
     * changes nothing on screen.
     */
    private fun addSee(id: String?) {
        val paramSign: MutableMap<String, String?> = mutableMapOf()
        paramSign["id"] = id
        RetrofitClient.getInstance()["/simsHome/addPortalArticleScan", paramSign, object : StringObserver() {
            override fun onSuccess(resultJson: String) {
            }

            override fun onFail(e: Throwable) {

            }
        }]
    }

    /**
     * enableRefresh is true only for pull-to-refresh. Loads started in initData or by the
     * countdown's reload pass false and leave the indicator alone.
     */
    private fun refreshData(enableRefresh: Boolean) {
        RetrofitClient.getInstance()["/simsHome/queryPortalHomeInfo", object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                if (enableRefresh) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(200)
                }

                // The body is parsed twice. First it is parsed untyped, so ParserTool and
                // isSuccessful can check the envelope. Then it is parsed through a TypeToken,
                // because a raw class loses the HomeEntity type argument.
                val baseEntity = Gson().fromJson(resultJson, BaseEntity::class.java)
                if (ParserTool.checkBaseResult(
                        requireContext(),
                        baseEntity
                    )
                ) {
                    if (baseEntity.isSuccessful) {
                        val itemType: Type =
                            object : TypeToken<BaseEntity<HomeEntity?>?>() {}.type
                        val item: BaseEntity<HomeEntity> =
                            Gson().fromJson<BaseEntity<HomeEntity>>(
                                resultJson,
                                itemType
                            )
                        // A null carousel list leaves the current banners in place, because
                        // initBanner skips null.
                        initBanner(item.result?.portalHomeSimsCarouselResponseDtoList?.toMutableList())
                        mAdapter.setNewData(item.result?.portalHomeSimsArticleResponseDtoList)
                        // The profile is fetched again after every successful home load, including
                        // the reload that countDown triggers when the start time passes.
                        getUserInfo()
                        // Runs last. It may return early, and it clears and restarts the countdown
                        // timer.
                        setLessonData(item.result?.portalHomeSimsLessonResponseDto)
                    }
                }

            }
            override fun onFail(e: Throwable) {
                if (enableRefresh) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
                }
            }
        }]
    }

    private fun setLessonData(lessonData: PortalStudentLessonDateItemResponseDto?) {
        // Drops the countdown of the load before, so one tick chain runs.
        mHandler.removeCallbacksAndMessages(null)
        // Uploads today's log files on every call, so a reload sends them again.
        uploadLog()
        // Kept so broadReceiver can open the lesson without a reload.
        mLessonData = lessonData

        // The card starts in its no-lesson state; the branches below show rl_has_lesson when a
        // lesson with both times is present.
        requireView().findViewById<ImageView>(R.id.iv_no_lesson).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_teacher_name).text =
            lessonData?.teacherName

        requireView().findViewById<TextView>(R.id.tv_lesson_long).text =
            lessonData?.periodsTime + "分钟"

        // isNullOrEmpty is also true when lessonData itself is null, so a missing lesson gets the
        // no-lesson image too.
        if (lessonData?.lessonEnd.isNullOrEmpty()) {
            // 显示无课程
            requireView().findViewById<ImageView>(R.id.iv_no_lesson)
                .setImageResource(R.drawable.bg_home_today_no)

        }

        if (lessonData != null) {
            // Both times are needed because they are parsed into mStartTime and mEndTime below.
            if (lessonData.lessonEnd != null && lessonData.lessonStart != null) {

                // Both date views get the same start text. The time branches later show exactly
                // one of them: tv_lesson_date2 for lessons more than six hours away,
                // tv_lesson_date otherwise.
                requireView().findViewById<TextView>(R.id.tv_lesson_date).text =
                    TimeUtils.millis2String(
                        TimeUtils.string2Millis(lessonData?.lessonStart),
                        "yyyy/MM/dd HH:mm"
                    )

                requireView().findViewById<TextView>(R.id.tv_lesson_date2).text =
                    TimeUtils.millis2String(
                        TimeUtils.string2Millis(lessonData?.lessonStart),
                        "yyyy/MM/dd HH:mm"
                    )

                requireView().findViewById<TextView>(R.id.tv_lesson_status).visibility = View.VISIBLE

                // 加载头像
                AppUtil.loadImage(
                    requireContext(),
                    lessonData.teacherAvatar,
                    requireView().findViewById<RoundedImageView>(R.id.iv_round)
                )

                // The time branches below replace this text and click listener. They survive only
                // when currentTime equals mEndTime exactly, which none of those branches matches.
                when (lessonData.lessonStatus) {
                    "1" -> {
                        requireView().findViewById<TextView>(R.id.tv_lesson_status).text = "已上课"
                        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .setOnClickListener {
                                addRecord(lessonData.id)
                                InClassActivity.toInClassActivity(requireContext(), lessonData)
                            }
                    }
                    "2" -> {
                        requireView().findViewById<TextView>(R.id.tv_lesson_status).text =
                            "系统已取消"
                    }
                    "3" -> {
                        requireView().findViewById<TextView>(R.id.tv_lesson_status).text =
                            "课程已完成"
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tv_lesson_status).text = ""
                    }

                }
                // 显示倒计时
                requireView().findViewById<LinearLayout>(R.id.ll_count_down).visibility =
                    View.VISIBLE

                // Parsed with TimeUtils' default date pattern; an unparseable string would not
                // give a real start time.
                mStartTime = TimeUtils.string2Millis(lessonData.lessonStart)
                mEndTime = TimeUtils.string2Millis(lessonData.lessonEnd)
                val currentTime = TimeUtils.getNowMills()



                // The threshold is 6 × 3600 × 1000 = 21,600,000 ms, which fits in an Int. A start
                // 8 hours away (28,800,000 ms) counts as long; a start already past gives a
                // negative difference, so it does not.
                val isLongTime = mStartTime - currentTime > 6 * 3600 * 1000
                val requestOptions = RequestOptions()
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                // Loads asynchronously. The image only appears if Glide decodes a GifDrawable,
                // which is then set to loop Int.MAX_VALUE times and started.
                Glide.with(this).load(R.drawable.gif_home_more)
                    .apply(requestOptions)
                    .into(
                        object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                if (resource is GifDrawable) {
                                    //设置循环次数，无限循环
                                    resource.setLoopCount(Int.MAX_VALUE)
                                    requireView().findViewById<ImageView>(R.id.iv_lesson_more)
                                        .setImageDrawable(resource)
                                    resource.start()
                                }
                            }
                        })

                // A lesson more than six hours ahead shows the card without timer or status, and
                // its tap opens PreparationBeforeActivity. The return skips every timer, so no
                // tick is scheduled in this state.
                if (currentTime < mStartTime) {
                    if (isLongTime) {
                        // 距开课超过6小时
                        requireView().findViewById<ImageView>(R.id.iv_no_lesson).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_count_down).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tv_lesson_status).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tv_lesson_date2).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_lesson_date).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tv_enter_room).text =
                            "上传\n乐谱"
                        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .setOnClickListener {
                                val intent = Intent(
                                    requireContext(),
                                    PreparationBeforeActivity::class.java
                                )
                                intent.putExtra("lesson_id", lessonData?.id)
                                intent.putExtra("data", lessonData)
                                requireContext().startActivity(
                                    intent
                                )
                            }
                        return
                    }
                }
                // From here the card covers three cases: a start within six hours, a lesson in
                // progress, or a lesson that has ended.
                requireView().findViewById<TextView>(R.id.tv_enter_room).text =
                    "进入\n课堂"
                // 显示有课程
                requireView().findViewById<ImageView>(R.id.iv_no_lesson).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_lesson_status).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_lesson_date2).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_lesson_date).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_count_down).visibility =
                    View.VISIBLE


                // Before the start, the timer counts down with prepare = true. The first tick
                // after the start sends arg1 = 2, which reloads the screen so it picks the
                // in-class state.
                if (mStartTime > currentTime) {
                    //未到上课时间，倒计时
                    KLog.e("首页:"+lessonData.lessonStart)
                    requireView().findViewById<TextView>(R.id.tv_lesson_status).text =
                        "后开始上课"
                    requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                        .setOnClickListener {
                            val intent = Intent(
                                requireContext(),
                                PreparationBeforeActivity::class.java
                            )
                            intent.putExtra("lesson_id", lessonData?.id)
                            intent.putExtra("data", lessonData)
                            requireContext().startActivity(
                                intent
                            )
                        }
                    countDown(mStartTime, true)
                } else if (mStartTime <= currentTime && mEndTime > currentTime) {
                    // 正在上课 进入课堂（可点击进入）
                    requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                        .setOnClickListener {
                            addRecord(lessonData.id)
                            InClassActivity.toInClassActivity(requireContext(), lessonData)
                        }

                    requireView().findViewById<TextView>(R.id.tv_lesson_status).text = "已上课"
                    // With prepare = false the timer shows the time elapsed since the start,
                    // because countDown takes the absolute difference. It ticks every second until
                    // mHandler is cleared.
                    countDown(mStartTime, false)
                } else if (currentTime > mEndTime) {
                    // 课程已经结束
                    requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                        .setOnClickListener {
                            addRecord(lessonData.id)
                            InClassActivity.toInClassActivity(requireContext(), lessonData)
                        }

                    requireView().findViewById<TextView>(R.id.tv_lesson_status).text = "已上课"
                    // After the end, status "1" keeps the elapsed timer. Status "3" hides the
                    // timer and makes a tap show a warning dialog. Any other status starts no
                    // tick, and the timer row shows whatever text it already had.
                    if (lessonData.lessonStatus == "1") {
                        countDown(mStartTime, false)
                    } else if (lessonData.lessonStatus == "3") {
                        requireView().findViewById<LinearLayout>(R.id.ll_count_down).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .setOnClickListener {
                                TipDialog.show(
                                    requireActivity() as AppCompatActivity,
                                    "课程已完成,请重新约课",
                                    TipDialog.TYPE.WARNING
                                )
                            }
                    }
                }


            }
        }
    }

    /**
     * Records a lesson run with runType "0" before InClassActivity opens. The response and any
     * failure are ignored.
     */
    private fun addRecord(id: String?) {
        val paramSign: MutableMap<String, String?> = mutableMapOf()
        paramSign["lessonId"] = id
        paramSign["runType"] = "0"
        RetrofitClient.getInstance()
            .get("/simsLessonRunItem/simsLessonRunItemAdd", paramSign, object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                }

                override fun onFail(e: Throwable) {

                }
            })
    }

    /**
     * mStartTime and mEndTime are epoch milliseconds set by setLessonData; mHandler reads
     * mStartTime on each tick.
     */
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0
    /**
     * broadReceiver reads this; it holds whatever the last setLessonData call received, including
     * null.
     */
    var mLessonData: PortalStudentLessonDateItemResponseDto? = null
    /**
     * Splits |time − now| into days, hours, minutes and seconds. Only the last three are shown, so
     * hours are what remains below a full day. Example: 3,723,400 ms gives 0 days and 1 hour. That
     * leaves 123,400 ms, which gives 2 minutes. The 3,400 ms left round to 3 seconds, so the
     * display reads 01:02:03.
     */
    private fun countDown(time:Long, prepare: Boolean) {
        val timeNow = TimeUtils.getNowMills()

        val backTime = Math.abs(time - timeNow)

        val numOfDay = (backTime / (1000 * 60 * 60 * 24))

        //计算出小时数，不足一天的，算小时数
        val numOfHour = (backTime - (1000 * 60 * 60 * 24) * numOfDay) / (1000 * 60 * 60)
        //计算剩余的分钟数
        val numOfMinutes =
            (backTime - (1000 * 60 * 60 * 24) * numOfDay - (1000 * 60 * 60) * numOfHour) / (1000 * 60)
        //计算剩余的秒数
        val numOfSeconds =
            Math.round((backTime % (1000 * 60)).toFloat() / (1000.toFloat()))

        // Safe calls, because a tick can arrive when the view is gone; the text is then skipped.
        view?.findViewById<TextView>(R.id.tv_countdown_hour)?.text =
            if (numOfHour < 10) "0$numOfHour" else "$numOfHour"
        view?.findViewById<TextView>(R.id.tv_countdown_min)?.text = if (numOfMinutes < 10)
            "0$numOfMinutes"
        else "$numOfMinutes"
        view?.findViewById<TextView>(R.id.tv_countdown_seconds)?.text = if (numOfSeconds < 10)
            "0$numOfSeconds"
        else "$numOfSeconds"

        // arg1 picks the next step in mHandler. 0 keeps counting down to the start, 2 means the
        // start was reached and the screen must reload, and 1 keeps counting time elapsed.
        val msg = Message()
        if (prepare) {
            if (timeNow < time) {
                // 小于开始时间一直倒计时
                msg.arg1 = 0
            } else {
                msg.arg1 = 2
            }
        } else {
            msg.arg1 = 1
        }

        // Every tick schedules the next one, and the time is read fresh each tick, so delays do
        // not add up. The chain stops only when removeCallbacksAndMessages runs, in setLessonData
        // or onDestroyView.
        mHandler.sendMessageDelayed(msg, 1000L)
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so its
     * ticks run on that thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.arg1) {
                0 -> {
                    countDown(mStartTime, true)
                }
                1 -> {
                    countDown(mStartTime, false)
                }
                2->{
                    // The reload reaches setLessonData again, which clears this handler's queue
                    // before choosing a new card state.
                    refreshData(false)
                }
            }
        }
    }

    /**
     * Parses the envelope untyped for ParserTool's check, then parses it again with a TypeToken to
     * get UserInfo. Failures are ignored, so the old profile text stays.
     */
    private fun getUserInfo() {
        RetrofitClient.getInstance().get("/simsStudent/studentInfo", object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                if (resultJson != null) {
                    val baseEntity =
                        ParserTool.getObjectByJson(resultJson, BaseEntity::class.java) as BaseEntity<*>
                    if (ParserTool.checkBaseResult(requireContext(), baseEntity)) {
                        val itemType: Type =
                            object : TypeToken<BaseEntity<UserInfo?>?>() {}.type
                        val item: BaseEntity<UserInfo> =
                            Gson().fromJson<BaseEntity<UserInfo>>(resultJson, itemType)
                        KLog.d("解析成功:" + item.result?.student_tag)
                        item.result?.let { setStudentData(it) }
                    }
                }

            }

            override fun onFail(e: Throwable) {}
        })
    }


    private fun setStudentData(item: UserInfo?) {
        // The profile is stored in MMKV under "user_info" before any view is touched.
        MMKV.defaultMMKV().encode("user_info", item)

        item?.avatar?.let { avatar ->
            AppUtil.loadImage(
                requireContext(),
                avatar,
                requireView().findViewById<ShapeableImageView>(R.id.iv_user_thumb)
            )
        }
        requireView().findViewById<TextView>(R.id.tv_user_name).text =
            item?.engName

        // A null user or null points shows "0积分"; otherwise the value is converted with toInt
        // before the suffix is added.
        requireView().findViewById<TextView>(R.id.tv_user_point).text =
            item?.surplusPoint?.let { it.toInt().toString() + "积分" } ?: "0积分"
    }


    /**
     * Assigned in initView, before initBanner or the banner listener uses it.
     */
    private lateinit var mBannerAdapter: HomeBannerAdapter
    /**
     * A null list keeps the banners already shown; an empty list is passed on to updateData.
     */
    private fun initBanner(bannerList: MutableList<PortalHomeSimsCarouselResponseDto>?) {
        if (bannerList != null) {
            mBannerAdapter.updateData(bannerList)
        }
    }

    private fun uploadLog() {
        serviceScope.launch {
            val result = withContext(Dispatchers.IO) {
                // The folder is a "log/tencent/liteav" subfolder of the app's external files
                // directory.
                val file = File(
                    requireContext().getExternalFilesDir(null),
                    File.separator + "log/tencent/liteav"
                )
                if (file.exists()) {
                    val files = file.listFiles()
                    if (files.isNotEmpty()) {
                        KLog.e("获取到的TRTC缓存目录" + GsonUtils.toJson(files))
                        return@withContext files.toMutableList()
                    } else {
                        return@withContext mutableListOf<File>()
                    }
                } else {
                    return@withContext mutableListOf<File>()
                }
            }

            // Only files whose absolute path contains today's date as yyyyMMdd are sent. Each is
            // sent with logYmd, the same date as yyyy-MM-dd, and its file name. Results and
            // failures are ignored.
            if (result.isNotEmpty()) {
                val ymd = TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy-MM-dd")
                val ymdTx = TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyyMMdd")
                // 过滤今日
                for (k in result) {
                    if (k.absolutePath.contains(ymdTx)) {
                        val map: MutableMap<String, String> = mutableMapOf()
                        map["logYmd"] = ymd
                        map["fileName"] = k.name

                        RetrofitClient.getInstance().postLogWithParams(
                            "/simsTicLog/ossupload",
                            map,
                            k,
                            object : StringObserver() {
                            override fun onSuccess(resultJson: String?) {

                            }

                            override fun onFail(e: Throwable?) {

                            }

                        })
                    }
                }


            }
        }

    }

    /**
     * Waits one second, then gives the lesson card a listener that opens InClassActivity for
     * mLessonData without calling addRecord. It then sends the card an ACTION_DOWN and an
     * ACTION_UP through onTouchEvent, so the view treats them as a tap and runs that listener. The
     * screen location is only logged.
     */
    val broadReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            when (intent?.action) {
                "10008" -> {
                    // 延时后模拟点击课程卡片进入课堂
                    Handler().postDelayed({
                        val array = IntArray(2)
                        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .getLocationOnScreen(array)
                        KLog.e("x:" + array[0] + "," + array[1])
                        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .setOnClickListener {
                                mLessonData?.let { lesson ->
                                    InClassActivity.toInClassActivity(
                                        requireContext(), lesson
                                    )
                                }
                            }
                        // Uses the card's x and y within its parent for both synthetic events; the
                        // two events share the same point.
                        val eventX = requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .x
                        val eventY = requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .y
                        var time = SystemClock.uptimeMillis()
                        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .onTouchEvent(
                                MotionEvent.obtain(
                                    time,
                                    time,
                                    MotionEvent.ACTION_DOWN,
                                    eventX,
                                    eventY,
                                    0
                                )
                            )
                        time = SystemClock.uptimeMillis()
                        requireView().findViewById<RelativeLayout>(R.id.rl_has_lesson)
                            .onTouchEvent(
                                MotionEvent.obtain(
                                    time,
                                    time,
                                    MotionEvent.ACTION_UP,
                                    eventX,
                                    eventY,
                                    0
                                )
                            )
                    }, 1000)
                }
            }
        }
    }


    /**
     * Stops the countdown, whose ticks would reload into a view that is gone, and unregisters the
     * receiver registered in initView. If this is skipped, a second initView would
     * register the same receiver again.
     */
    override fun onDestroyView() {
        mHandler.removeCallbacksAndMessages(null)
        requireContext().unregisterReceiver(broadReceiver)
        super.onDestroyView()
    }

}
