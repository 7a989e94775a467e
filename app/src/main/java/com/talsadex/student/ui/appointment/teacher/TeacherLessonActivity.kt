/*
 * Shows one teacher's upcoming timetable, lets the student pick time slots and submits them as an
 * appointment. The Record from the launching intent is stored by initPrams, and initView reads it,
 * so initPrams must run before initView. initData asks the view model for the teacher's near-term
 * lessons, and the nearly observer fills the week and time adapters with them. Slots picked in the
 * time adapter are copied into selectLessons and mCount. The confirm button sends them, and the
 * apply observer handles the reply: a balance shortfall, a two-step confirmation or an error.
 */
package com.talsadex.student.ui.appointment.teacher

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.talsadex.student.R
import com.talsadex.student.entity.leason.Lesson
import com.talsadex.student.entity.teacher.Record
import com.talsadex.student.entity.teacher.SimsLessonAppointItemResponseDto
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.ui.appointment.ItemAdapter
import com.talsadex.student.ui.appointment.mvvm.AppointmentViewModel
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.widget.CustomHorizontalScrollView
import com.talsadex.student.widget.dialog.InsufficientDialog
import com.talsadex.student.widget.dialog.LessonDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.leaf.library.StatusBarUtil
import com.tencent.mmkv.MMKV
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_select_teacher.*

@AndroidEntryPoint(SimsBaseActivity::class)
class TeacherLessonActivity : Hilt_TeacherLessonActivity() {

    companion object {

        /**
         * 进入老师日常排课页面
         */
        fun toTeacherLessonPage(context: Context, record: Record) {
            // The Record travels under the key "data", which initPrams reads back with
            // getParcelableExtra, so both sides must keep that key in step.
            Intent(context, TeacherLessonActivity::class.java).apply {
                putExtra("data", record)
            }.let {
                context.startActivity(it)
            }
        }
    }

    // Size of the current selection, kept equal to selectLessons.size by the adapter listener;
    // reSizeText displays it and the confirm button refuses to submit while it is 0.
    private var mCount: Int = 0
    private lateinit var timeAdapter: ItemAdapter
    private lateinit var weekAdapter: ItemWeekAdapter
    private lateinit var mTeacherEntity: Record
    // Copy of the time adapter's selection, replaced wholesale on each change; the same map is
    // sent on the first submit and again when the lesson dialog is confirmed.
    private var selectLessons: MutableMap<String, SimsLessonAppointItemResponseDto> = mutableMapOf()

    private val viewModel: AppointmentViewModel by viewModels()

    private lateinit var mmkv: MMKV

    override fun getLayoutId(): Int = R.layout.activity_select_teacher

    override fun initPrams() {
        // When the extra is absent, mTeacherEntity stays uninitialized and its first read in
        // initView throws UninitializedPropertyAccessException.
        intent.getParcelableExtra<Record>("data")?.let {
            mTeacherEntity = it
        }
    }

    override fun initView() {

        mmkv = MMKV.defaultMMKV()

        setTitleView()

        AppUtil.loadImageFit(this, mTeacherEntity.avatar, iv_teacher)

        tv_teacher_name.text = String.format(getString(R.string.format_teacher_name), mTeacherEntity.firstName)

        // Only the string "1" picks the male icon; any other value, including null, shows the
        // female one.
        iv_sex.setImageResource(
            if (mTeacherEntity.gender == "1") R.drawable.icon_teacher_male else R.drawable.icon_teacher_female
        )

        // A null rate is shown as 0.
        tv_lesson_time.text = "${mTeacherEntity.rate ?: 0}倍课时"

        ry_week.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        ry_week.setHasFixedSize(true)
        weekAdapter = ItemWeekAdapter(arrayListOf())
        ry_week.adapter = weekAdapter

        timeAdapter = ItemAdapter(arrayListOf(), true).also { adapter ->
            ry_time.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            ry_time.isFocusableInTouchMode = false
            ry_time.isFocusable = false
            ry_time.adapter = adapter
        }

        // Runs once with mCount still 0, so the counter reads zero before anything is selected.
        reSizeText()

        // 高亮 "联系客服" 文字
        val telContent = tv_need_help.text.toString()
        val telSpannable = SpannableString(telContent)
        // The search text starts with a space, so the span of length 5 covers that space plus the
        // four highlighted characters.
        val colorIndex = telContent.indexOf(" 联系客服")
        telContent.let {
            telSpannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this, R.color.color_FF7031
                    )
                ), colorIndex, colorIndex + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        tv_need_help.text = telSpannable

    }

    /**
     * 设置标题栏
     */
    private fun setTitleView() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_white))

        rl_left.setOnClickListener { finish() }

        tv_title.text = "先选老师"

    }

    override fun initData() {

        // A null teacher id is sent as an empty string rather than skipping the request.
        viewModel.getTeacherNearlyLesson(
            mTeacherEntity.id ?: ""
        )
    }

    override fun initListener() {

        // The two scroll views copy each other's horizontal offset, so the header row and the slot
        // grid move together; the vertical offset is always forced to 0.
        scrollview_top.setOnCustomScrollChangeListener(object:
            CustomHorizontalScrollView.OnCustomScrollChangeListener {

            override fun onCustomScrollChange(
                v: CustomHorizontalScrollView,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                scrollview_bottom.scrollTo(l, 0)
            }
        })

        scrollview_bottom.setOnCustomScrollChangeListener(object:
            CustomHorizontalScrollView.OnCustomScrollChangeListener {
            override fun onCustomScrollChange(
                v: CustomHorizontalScrollView,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                scrollview_top.scrollTo(l, 0)
            }
        })

        // The two tabs act as a toggle: the active tab is disabled so it cannot be pressed again
        // and gets white text, while the other is re-enabled with black text. The adapter is told
        // which lesson length is chosen.
        tab_fifty.setOnClickListener {
            timeAdapter.setFullLesson(true)
            tab_fifty.isEnabled = false
            tab_half.isEnabled = true
            tab_half.setTextColor(ContextCompat.getColor(this, R.color.color_tab_black))
            tab_fifty.setTextColor(ContextCompat.getColor(this, R.color.color_white))
        }

        tab_half.setOnClickListener {
            timeAdapter.setFullLesson(false)
            tab_fifty.isEnabled = true
            tab_half.isEnabled = false
            tab_fifty.setTextColor(ContextCompat.getColor(this, R.color.color_tab_black))
            tab_half.setTextColor(ContextCompat.getColor(this, R.color.color_white))
        }

        // The adapter hands over its whole selection map each time. Clearing before putAll makes
        // deselected slots disappear here too, instead of lingering from earlier calls.
        timeAdapter.addOnSelectLessonListener(object: ItemAdapter.OnSelectLessonListener {
            override fun selectMapChanged(selectMap: Map<String, SimsLessonAppointItemResponseDto>) {
                mCount = selectMap.size
                selectLessons.clear()
                selectLessons.putAll(selectMap)
                reSizeText()
            }
        })

        btn_confirm.setOnClickListener {
            if (mCount == 0) {
                TipDialog.show(this, "请先选择课程", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            // The user record is read from MMKV under "user_info". A payStatus of "0" sends the
            // first argument "2" and any other value sends "0"; the dialog confirmation later
            // sends "1".
            val user = mmkv.decodeParcelable("user_info", UserInfo::class.java)

            viewModel.appointmentTeacher(
                if (user.payStatus == "0") "2" else "0", user.id ?: "", mTeacherEntity.id ?: "", selectLessons
            )
        }
    }

    override fun observableViewModel() {
        // Each emitted state can carry several fields at once. Loading shows or dismisses the wait
        // dialog, and error, success, throwable and logout are each handled independently, so more
        // than one tip dialog may be raised for one state.
        viewModel.nearlyLiveData.observe(this, Observer {
            if (it.isLoading) {
                WaitDialog.show(this, "请稍后")
            } else {
                WaitDialog.dismiss()
            }
            it.errorMsg?.let { err -> TipDialog.show(this, err, TipDialog.TYPE.ERROR) }
            it.successMsg?.let { success -> TipDialog.show(this, success, TipDialog.TYPE.SUCCESS) }
            if (it.throwable != null) {
                TipDialog.show(this, "请求错误", TipDialog.TYPE.ERROR)
            }
            if (it.isLogOut) {
                AppUtil.clearDataLogout(this)
            }
            // The same result feeds both adapters, so the day header and the time grid are built
            // from one list.
            it.nearlyEntity?.let { result ->
                weekAdapter.setNewData(result)
                timeAdapter.setNewData(result)
            }
        })

        viewModel.applyLiveData.observe(this, Observer {
            if (it.isLoad) {
                WaitDialog.show(this, "请稍后")
            } else {
                WaitDialog.dismiss()
            }
            it.errorMsg?.let { err ->
                TipDialog.show(this, err, TipDialog.TYPE.ERROR)
            }
            if (it.throwable != null) {
                TipDialog.show(this, "请求错误", TipDialog.TYPE.ERROR)
            }
            if (it.isLogout) {
                AppUtil.clearDataLogout(this)
            }
            // The reply is branched on reserveResultStatus: "0" opens the insufficient-balance
            // popup, "1" is success, and any other value shows reserveResultStatusDesc as an
            // error.
            it.result?.let { result ->
                when (result.reserveResultStatus) {
                    "0" -> {
                        // 余额不足弹窗
                        InsufficientDialog(this).apply {
                            setPopupGravity(Gravity.CENTER)
                            setBackgroundColor(ContextCompat.getColor(this@TeacherLessonActivity, R.color.color_pop_backgroud))
                            setPopupGravity(Gravity.CENTER)
                            setOutSideTouchable(false)
                            // Missing sums default to 0.0, and if doubleTrans yields null the
                            // popup shows "0".
                            setDataSource(
                                AppUtil.doubleTrans(result.periodsNeedSum ?: 0.0) ?: "0",
                                AppUtil.doubleTrans(result.periodsLeftSum ?: 0.0) ?: "0"
                            )
                        }.showPopupWindow()
                    }
                    "1" -> {
                        // 日常排课成功弹窗
                        if (!it.isFinal) {
                            if (!result.unPlanSimsLessonList.isNullOrEmpty()) {
                                result.unPlanSimsLessonList?.forEach { lesson ->
                                    lesson.isNeedSure = true
                                }
                            }
                            val choiceLesson = arrayListOf<Lesson>()
                            with(choiceLesson) {
                                result.planSimsLessonList?.let { list -> addAll(list) }
                                result.unPlanSimsLessonList?.let { list -> addAll(list) }
                            }
                            LessonDialog.showLessonDialog(
                                this,
                                choiceLesson,
                                result.simsTeacherAvatar ?: "",
                                object: LessonDialog.OnConfirmListener {
                                    override fun confirm() {
                                        // 确定添加
                                        viewModel.appointmentTeacher(
                                            "1",
                                            result.studentId ?: "",
                                            result.teacherId ?: "", selectLessons
                                        )
                                    }
                                })
                        } else {
                            finish()
                        }
                    }
                    else -> {
                        TipDialog.show(this, result.reserveResultStatusDesc, TipDialog.TYPE.ERROR)
                    }
                }
            }
        })
    }

    // The count is formatted into the label, then the first occurrence of its digits is enlarged
    // to 1.5 times the text size. For example, with mCount 12 the span starts where "12" is found
    // and covers 2 characters.
    private fun reSizeText() {
        tv_count.text = String.format(getString(R.string.format_select_count), mCount)
        val sizeSpan = RelativeSizeSpan(1.5f)
        val countText = tv_count.text.toString()
        val span = SpannableString(countText)
        val index = countText.indexOf(mCount.toString())
        span.setSpan(sizeSpan, index, index + mCount.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_count.text = span
    }

}
