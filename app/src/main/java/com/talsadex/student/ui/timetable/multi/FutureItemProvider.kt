/*
 * Binds one upcoming-lesson row in a multi-type list and wires its buttons. Each bind fills the
 * time, the status icons, the teacher avatar and name, and the tag labels from one
 * PortalStudentLessonDateItemResponseDto. The upload button opens the upload screen directly. The
 * sparring button first fetches the survey through getSurveyInfo and opens the sparring screen
 * only on success. The more button starts a two-step cancellation in cancelLesson. Tapping the row
 * logs the lesson group's members and opens the preparation screen.
 */
package com.talsadex.student.ui.timetable.multi

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.talsadex.baselib.ext.KLog
import com.talsadex.baselib.image.GlideApp
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.talsadex.student.entity.classtable.before.BeforeLesson
import com.talsadex.student.entity.leason.CancelLessonEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.music.UploadMusicActivity
import com.talsadex.student.ui.sparring.NeedSparringActivity
import com.talsadex.student.ui.timetable.classbefore.PreparationBeforeActivity
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.dialog.LessonCancelDialog
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

class FutureItemProvider : BaseItemProvider<PortalStudentLessonDateItemResponseDto, BaseViewHolder>() {

    companion object {
        /**
         * viewType() returns this value, so rows of type 3 are bound by this provider.
         */
        const val LESSON_FUTURE = 3
    }


    override fun viewType(): Int {
        return LESSON_FUTURE
    }


    override fun layout(): Int {
        return R.layout.item_future_lesson
    }


    override fun convert(helper: BaseViewHolder, item: PortalStudentLessonDateItemResponseDto?, position: Int) {
        // Parsed once per bind. The more-button listener below reads this value when deciding
        // whether the lesson can still be cancelled.
        val startMillis = TimeUtils.string2Millis(item?.lessonStart)
        TimeUtils.getChineseWeek(startMillis)
        helper.setText(R.id.tv_time, item?.lessonStartShort + " | " + item?.periodsTime + "分钟")
        //设置练球小助手按钮图标
        val btnSparring = helper.getView<MaterialButton>(R.id.btn_sparring)
        btnSparring.iconTint = null
        // A status of exactly "0" selects the nor icon. Any other value, including a null item,
        // selects the pre icon. The upload icon below follows the same rule.
        btnSparring.icon = if (item?.surveyStatus == "0") ContextCompat.getDrawable(mContext, R.drawable.icon_sparring_nor)
        else ContextCompat.getDrawable(mContext, R.drawable.icon_sparring_pre)


        val btnUpload = helper.getView<MaterialButton>(R.id.btn_upload)
        btnUpload.iconTint = null
        btnUpload.icon = if (item?.opernLessonStatus == "0") ContextCompat.getDrawable(mContext, R.drawable.icon_upload_music_nor)
        else ContextCompat.getDrawable(mContext, R.drawable.icon_upload_music_pre)

        helper.addOnClickListener(R.id.btn_upload, R.id.btn_sparring, R.id.iv_more, R.id.tv_cancel)


        //加载老师头像
        GlideApp.with(mContext)
                .load(item?.teacherAvatar)
                .circleCrop()
                .circleCrop()
                .error(R.color.black)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper.getView<ImageView>(R.id.iv_avatar))

        //设置老师姓名和老师姓名的显示颜色

        val color = if (item?.appointStatus == "1")
            ContextCompat.getColor(mContext, R.color.color_tab_black)
        else
            ContextCompat.getColor(mContext, R.color.color_FF7031)

        // An appointStatus of "1" shows the real name in the tab-black colour. Any other status
        // shows placeholder text in orange.
        val teacherName = if (item?.appointStatus == "1") item.teacherName else "确认老师......"

        helper.setTextColor(R.id.tv_teacher_name, color)
                .setText(R.id.tv_teacher_name, teacherName)


        helper.setOnClickListener(R.id.btn_upload, object : View.OnClickListener {
            override fun onClick(v: View) {
                // The double-bang operators throw if the item or its id is null when the button is
                // tapped.
                UploadMusicActivity.toUploadMusicActivity(mContext, item!!.id!!, false)
            }

        })

        helper.setOnClickListener(R.id.btn_sparring, object : View.OnClickListener {
            override fun onClick(v: View) {
                // Navigation happens later, inside getSurveyInfo's success callback, not here.
                getSurveyInfo(item!!.id)
            }

        })


        //处理点击跟多取消课程按钮
        helper.setVisible(R.id.iv_more, item?.lessonType == "1")
        helper.setOnClickListener(R.id.iv_more, object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cancellation is only attempted while the start time is still in the future.
                val now = TimeUtils.getNowMills() //当前毫秒值
                if (startMillis > now) {
                    // 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours. For example, a lesson
                    // starting 90 minutes from now gives isTwo = true.
                    val isTwo = startMillis - now <= (2 * 60 * 60 * 1000)
                    // Step one uses type "0" with an empty reason and tag. A null studentId is
                    // sent as "".
                    cancelLesson("0", "", item!!.id.toString(), item.studentId ?: "", "", isTwo)
                } else {
                    TipDialog.show(mContext as AppCompatActivity, "已开始或已结束课程不可取消", TipDialog.TYPE.WARNING)
                }
            }

        })

        helper.setOnClickListener(R.id.tv_cancel, object : View.OnClickListener {
            override fun onClick(v: View) {
            }

        })



        helper.setGone(R.id.tv_lesson_tag, !item?.lessonTagMark.isNullOrEmpty())
        helper.setText(R.id.tv_lesson_tag, item?.lessonTagMark ?: "")

        helper.setGone(R.id.tv_lesson_type, !item?.fixed.isNullOrEmpty())

        // The elvis operator binds before ==, so a fixed value of "0" clears the label. Any other
        // value, including null, shows 固定课.
        helper.setText(R.id.tv_lesson_type, if (item?.fixed ?: "" == "0") "" else "固定课")

    }


    /**
     * 取消课程接口
     */
    fun cancelLesson(cancleType: String, cancleReason: String, lessonId: String?, studentId: String?, tagId: String, inTwo: Boolean) {

        // Called twice per cancellation. Type "0" fetches the cancel options, and type "1" submits
        // the user's choice from the dialog.
        val param = HashMap<String, String?>()
        param["cancleType"] = cancleType
        param["lessonId"] = lessonId
        param["studentId"] = studentId
        // The reason and tagId are sent only in the second, confirming request.
        if (cancleType == "1")
        {
            param["cancleReason"] = cancleReason //取消原因
            param["tagId"] = tagId
        }

        RetrofitClient.getInstance().postJsonObj("/simsLesson/cancleLessonPortal", param, object : StringObserver() {
            override fun onSuccess(resultJson: String) {

                val result: BaseEntity<*> = GsonUtils.fromJson(resultJson, BaseEntity::class.java)
                // If checkBaseResult rejects the response, this method shows nothing further.
                if (ParserTool.checkBaseResult(mContext, result)) {
                    if (result.isSuccessful) {
                        // The untyped result is serialised back to JSON so it can be re-read as a
                        // CancelLessonEntity.
                        val entity = GsonUtils.fromJson<CancelLessonEntity>(
                                GsonUtils.toJson(result.getResult()),
                                object : TypeToken<CancelLessonEntity>() {}.type
                        )

                        // After step one, the dialog's callback recurses with type "1". The
                        // free-text reason is passed only when isOther is true, and the same
                        // lessonId, studentId and inTwo are carried forward.
                        if (cancleType != "1")
                            LessonCancelDialog.showLessonCancel(mContext, entity, object : LessonCancelDialog.CancelLessonListener {
                                override fun onCancelLesson(tagId: String, cancelReason: String, isOther: Boolean) {
                                    cancelLesson("1", if (isOther) cancelReason else "", lessonId, studentId, tagId, inTwo)
                                }

                            }, inTwo)
                        else {

                            // After step two succeeds, a tip is shown and an Intent with action
                            // "10007" is broadcast to any receivers registered for it.
                            TipDialog.show(mContext as AppCompatActivity, result.message, TipDialog.TYPE.SUCCESS)
                            val intent = Intent()
                            intent.action = "10007"
                            mContext.sendBroadcast(intent)
                        }

                    } else {

                        TipDialog.show(mContext as AppCompatActivity, result.message, TipDialog.TYPE.WARNING)

                    }
                }
            }

            override fun onFail(e: Throwable) {
                // Both failure paths cast mContext to AppCompatActivity to show the tip.
                TipDialog.show(mContext as AppCompatActivity, e.message, TipDialog.TYPE.ERROR)
            }
        })
    }


    /**
     * The response is parsed twice: untyped for checkBaseResult, then as BaseEntity<BeforeLesson>
     * to read the result. A null response is ignored.
     */
    private fun getSurveyInfo(lessonId: String?) {
        val param = HashMap<String, String?>()
        param["lessonId"] = lessonId
        RetrofitClient.getInstance().get("/simsSurveyPage/querySurveyPage", param, object : StringObserver() {


            override fun onSuccess(resultJson: String?) {
                resultJson?.let {
                    val result = Gson().fromJson<BaseEntity<*>>(resultJson, BaseEntity::class.java)
                    if (ParserTool.checkBaseResult(mContext, result)) {

                        val baseEntity: BaseEntity<BeforeLesson> = GsonUtils.fromJson(resultJson,
                                object : TypeToken<BaseEntity<BeforeLesson?>?>() {}.type)
                        if (baseEntity.isSuccessful) {
                            val intent = Intent(mContext, NeedSparringActivity::class.java)
                            intent.putExtra("data", baseEntity.getResult())
                            // The sparring screen receives the survey result under the "data"
                            // extra.
                            mContext.startActivity(intent)
                        }

                    }
                }
            }

            override fun onFail(e: Throwable) {
                TipDialog.show(mContext as AppCompatActivity, e.message, TipDialog.TYPE.ERROR)
            }
        })
    }

    /**
     * A tap on the row itself, as opposed to its child buttons, which use the listeners set in
     * convert.
     */
    override fun onClick(helper: BaseViewHolder, data: PortalStudentLessonDateItemResponseDto?, position: Int) {

        // The member list is only logged. The request does not block the navigation below, which
        // starts immediately.
        V2TIMManager.getGroupManager().getGroupMemberList(data?.roomId, 0, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult?> {
            override fun onSuccess(memberInfoResult: V2TIMGroupMemberInfoResult?) {
                KLog.e("拉取群信息成功" + GsonUtils.toJson(memberInfoResult?.memberInfoList))
            }

            override fun onError(code: Int, desc: String) {
                KLog.e("拉取群成员失败")
            }
        })


        val intent = Intent(mContext, PreparationBeforeActivity::class.java)
        // The preparation screen receives both the lesson id and the whole row item.
        intent.putExtra("lesson_id", data?.id)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }




}
