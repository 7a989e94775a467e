/*
 * Binds one timetable row for a lesson that exists and handles taps on it. convert fills the row
 * from the lesson item: started state, fixed-lesson label, time and length, teacher name and
 * avatar, and tag. onClick saves a run record, asks the IM SDK for the room's members, and opens
 * the in-class screen. countDownMap holds timers that convert and cancelCountDown cancel.
 */
package com.talsadex.student.ui.timetable.multi

import android.os.CountDownTimer
import android.util.Log
import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView

import com.talsadex.baselib.ext.KLog
import com.talsadex.baselib.image.GlideApp
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.lesson.InClassActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

import java.util.HashMap

class HasLessonItemProvider() :
    BaseItemProvider<PortalStudentLessonDateItemResponseDto, BaseViewHolder>() {
    companion object {
        /**
         * viewType returns this so the multi-type adapter picks this provider;
         * NoLessonItemProvider uses 1.
         */
        const val LESSON_HAS = 2
        val TAG = "HasLessonItemProvider:"
    }


    /**
     * Keys are hash codes of countdown TextViews, so entries follow row views, not lessons.
     */
    private val countDownMap: SparseArray<CountDownTimer> = SparseArray()

    override fun layout(): Int {
        return R.layout.item_has_lesson
    }

    override fun viewType(): Int {
        return LESSON_HAS
    }

    override fun convert(
        helper: BaseViewHolder,
        item: PortalStudentLessonDateItemResponseDto?,
        position: Int
    ) {
        // A reused row view may still hold a timer from an earlier item, so it is cancelled before
        // rebinding.
        val countDownTimer = countDownMap.get(helper.getView<TextView>(R.id.tv_countdown).hashCode())

        countDownTimer?.cancel()

        val lessonStart = item?.lessonStart

        // Uses TimeUtils' default date-time pattern; e.g. start 10:00 and now 10:05 make doStarted
        // true.
        val startMillis = TimeUtils.string2Millis(lessonStart)

        val doStarted = TimeUtils.getNowMills() >= startMillis
        // setGone shows the view when the flag is true, so the start label appears once the start
        // time has passed.
        helper.setGone(R.id.tv_start_lesson, doStarted)
        helper.setGone(R.id.tv_lesson_type, !item?.fixed.isNullOrEmpty())
        helper.setText(
            R.id.tv_lesson_type,
            if (item?.fixed == "0") "" else "固定课"
        )

        TimeUtils.getChineseWeek(startMillis)

        // E.g. "10:00" and 45 give "10:00 | 45分钟"; the teacher name shows only when appointStatus
        // is "1", else a placeholder.
        helper.setText(R.id.tv_lesson_time, "${item?.lessonStartShort} | ${item?.periodsTime}分钟")
            .setText(R.id.tv_teacher_name, if (item?.appointStatus == "1") item?.teacherName else "确认老师......")

        GlideApp.with(mContext)
            .load(item?.teacherAvatar)
            .circleCrop()
            .circleCrop()
            .error(R.color.black)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.getView<ImageView>(R.id.iv_teacher))

        helper.setGone(R.id.tv_lesson_tag, !item?.lessonTagMark.isNullOrEmpty())
        helper.setText(R.id.tv_lesson_tag, item?.lessonTagMark.orEmpty())
    }

    override fun onClick(
        helper: BaseViewHolder,
        data: PortalStudentLessonDateItemResponseDto?,
        position: Int
    ) {
        data?.let {

            // The record call and the member fetch run asynchronously; the in-class screen opens
            // without waiting for either.
            this.addRecord(it.id)
            // Filter 0 and nextSeq 0 ask for the first page of all members; the result is only
            // logged.
            V2TIMManager.getGroupManager()
                .getGroupMemberList(it.roomId, 0, 0,
                    object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                        override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                            KLog.e("拉取群信息成功${GsonUtils.toJson(result?.memberInfoList)}")
                        }

                        override fun onError(code: Int, desc: String?) {
                            KLog.e("拉取群成员失败")
                        }
                    })


            InClassActivity.toInClassActivity(mContext, it)
        }
    }


    /**
     * Sends lessonId with runType "0" as query values; both callbacks are empty, so the result is
     * not used.
     */
    private fun addRecord(lessonId: String?) {
        val hashMap = HashMap<String, String?>()
        hashMap["lessonId"] = lessonId
        hashMap["runType"] = "0"
        RetrofitClient.getInstance().get("/simsLessonRunItem/simsLessonRunItemAdd", hashMap,
            object : StringObserver() {
                override fun onFail(e: Throwable) {
                }

                override fun onSuccess(resultJson: String) {
                }
            })
    }

    /**
     * Cancels every stored timer by index; the entries stay in the map.
     */
    fun cancelCountDown() {
        Log.d(TAG, "清除倒计时")

        val count = countDownMap.size()

        for (i in 0 until count) {

            val countDown = countDownMap[countDownMap.keyAt(i)]

            countDown?.cancel()
        }
    }


}
