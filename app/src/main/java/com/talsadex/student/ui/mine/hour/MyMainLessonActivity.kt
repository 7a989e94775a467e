/*
 * Shows the student's list of main lessons with two counters: remaining periods and accumulated
 * periods. initView sets up a list that cannot scroll and an empty adapter. initData then fetches
 * the lesson data once from the server. A successful response fills the adapter and passes the
 * embedded user info to setLessonView, which formats both counters. Failures show an error tip
 * dialog. Tapping rl_lesson opens a centered MainLessonDialog, and the companion function is the
 * way to start this screen.
 */
package com.talsadex.student.ui.mine.hour

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.leason.MainLessonEntity
import com.talsadex.student.entity.user.UserInfo
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.dialog.MainLessonDialog
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import kotlinx.android.synthetic.main.activity_mine_main_lesson.*

class MyMainLessonActivity : BaseCustomActivity() {


    // Starts with an empty list in initView and is replaced with the server items in
    // getMainLesson, so initView must assign it before any response arrives.
    private lateinit var mAdapter: MainLessonAdapter

    override fun getLayoutId(): Int =
        R.layout.activity_mine_main_lesson

    override fun initView() {
        setStatusBar(R.color.color_white,true)
        tv_title.text  = "我的精品课时"
        val layoutManager = object : LinearLayoutManager(this) {
            // Returning false stops the list from scrolling vertically on its own.
            override fun canScrollVertically(): Boolean {
                return false//禁止滑动
            }
        }
        ry_lesson.layoutManager = layoutManager
        ry_lesson.setHasFixedSize(true)
        mAdapter = MainLessonAdapter(ArrayList())
        ry_lesson.adapter = mAdapter
    }

    override fun initData() {
        getMainLesson()
    }
    private fun getMainLesson(){
        val  param = HashMap<String,String>()
        // The parameter map is empty, so the request carries no query parameters.
        RetrofitClient.getInstance().get("/simsLesson/queryPortalStudentMainLessonList",param,object : StringObserver(){
            override fun onSuccess(resultJson: String) {
                val baseBean = GsonUtils.fromJson(resultJson,BaseEntity::class.java)
                if (ParserTool.checkBaseResult(this@MyMainLessonActivity, baseBean)) {
                    if (baseBean.isSuccessful) {
                        // result holds an untyped object, so it is serialized back to JSON and
                        // parsed again as MainLessonEntity through the TypeToken.
                        val lessonData: MainLessonEntity? = GsonUtils.fromJson(GsonUtils.toJson(baseBean.result), object :TypeToken<MainLessonEntity>(){}.type)
                        lessonData?.let {
                            // If pageList or items is null, the adapter keeps the data it already
                            // had.
                            it.pageList?.items?.let {
                                mAdapter.setNewData(it)
                            }
                        }
                        // This runs even when lessonData is null, in which case both counters show
                        // 0.
                        setLessonView(lessonData?.userInfo)
                    }else{
                        TipDialog.show(this@MyMainLessonActivity,baseBean.message,TipDialog.TYPE.ERROR)
                    }
                }

            }

            override fun onFail(e: Throwable?) {
                TipDialog.show(this@MyMainLessonActivity,e?.message,TipDialog.TYPE.ERROR)
            }
        })
    }
    private fun setLessonView(info : UserInfo?){
        // A missing user or a null field falls back to 0.0.
        val mainPeriod =  (info?.surplusMainPeriod ?: 0.0)
        val lessonCount = AppUtil.doubleTrans(mainPeriod) + "节"
        val spannableString =  SpannableString(lessonCount)
        // The span covers only the last character, the appended "节". For example, "12节" gets the
        // span from index 2 to 3, so the unit is drawn in black at 30% size while the number stays
        // unchanged.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_tab_black))
            , lessonCount.length - 1,
            lessonCount.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(RelativeSizeSpan(0.3f), lessonCount.length - 1,
            lessonCount.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_lesson_count.text = spannableString

        // The accumulated count uses the same unit-suffix styling, but the unit is drawn in gray.
        val period = (info?.accumulatiMainPeriod ?: 0.0)
        val expendCount = AppUtil.doubleTrans(period) + "节"
        val expendText =  SpannableString(expendCount)
        expendText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_tab_gray))
            , expendCount.length - 1,
            expendCount.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        expendText.setSpan(RelativeSizeSpan(0.3f), expendCount.length - 1,
            expendCount.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_expend_count.text = expendText
    }
    override fun initListener() {

        ll_back.setOnClickListener {
            finish()
        }

        rl_lesson.setOnClickListener {
            // The dialog is centered and ignores outside touches, so it must be closed from within
            // the dialog itself.
            MainLessonDialog(this@MyMainLessonActivity).setPopupGravity(Gravity.CENTER)
                .setBackgroundColor(ContextCompat.getColor(this@MyMainLessonActivity,R.color.color_pop_backgroud))
                .setOutSideTouchable(false).setOutSideDismiss(false).showPopupWindow()
        }

    }

    companion object{
        fun toMainLesson(context : Context){
            context.startActivity(Intent(context,MyMainLessonActivity::class.java))
        }
    }
}
