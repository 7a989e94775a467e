/*
 * Shows one teacher's profile, loaded from the server using the id passed in the launching intent,
 * and lets the student follow or unfollow that teacher. The id read in initPrams is sent by
 * getTeacherInfo, whose parsed record is stored in mTeacherEntity and drawn by updateLayout. Every
 * click handler reads that shared field, so before the first successful load they fall back to
 * defaults. A follow or unfollow request does not change the shown state itself; it calls
 * getTeacherInfo again, and the label is redrawn from the fresh server data. Banner images open in
 * a full-screen preview, the cover opens a video player, and the appointment button opens the
 * teacher's lesson list.
 */
package com.talsadex.student.ui.appointment.teacher

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talsadex.student.GlideEngine
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.teacher.Record
import com.talsadex.student.entity.teacher.SimFileEntity
import com.talsadex.student.entity.teacher.TeacherDetailEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.video.SimpleVideoActivity
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.blankj.utilcode.util.GsonUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener

/**
 * 老师详情
 */
class TeacherDetailActivity : BaseCustomActivity() {

    /**
     * Created in initView with an empty list and filled by updateLayout. initListener registers
     * the click listener on it, so initView has to run first or the lateinit access throws.
     */
    private lateinit var mBannerAdapter: TeacherBannerAdapter

    /**
     * Stays empty when the intent has no teacher_id extra. Both the detail request and the follow
     * requests send this value, not an id taken from the loaded record.
     */
    private var mTeacherId: String = ""

    /**
     * Null until a detail request succeeds, and replaced on every reload, including the reload
     * after a follow or unfollow.
     */
    private var mTeacherEntity: Record? = null


    override fun getLayoutId() = R.layout.activity_teacher_detail

    override fun initPrams() {
        // The key must match the one written by toDetailActivity.
        intent.getStringExtra("teacher_id")?.let {
            mTeacherId = it
        }
    }

    override fun initView() {
        setStatusBar(R.color.color_white, true)
        findViewById<TextView>(R.id.tv_title).text = "老师详情"

        mBannerAdapter = TeacherBannerAdapter(this, mutableListOf())
        findViewById<Banner<*, *>>(R.id.banner).addBannerLifecycleObserver(this)
        findViewById<Banner<*, *>>(R.id.banner).setIndicator(RectangleIndicator(this))
        findViewById<Banner<*, *>>(R.id.banner).setBannerGalleryEffect(50, 50, 20)
        // The adapter's item type must stay SimFileEntity, because updateLayout feeds it
        // simsFileList and the click handler reads it.
        findViewById<Banner<SimFileEntity, TeacherBannerAdapter>>(R.id.banner).setAdapter(mBannerAdapter)
    }

    override fun initData() {
        getTeacherInfo()
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            // Before details arrive, or when the record has no video, the player gets an empty
            // string.
            SimpleVideoActivity.toSimpleVideoActivity(this,mTeacherEntity?.selfIntroduceVideo?:"")
        }

        findViewById<TextView>(R.id.tv_collect).setOnClickListener {
            // Only the exact string "1" counts as followed. With no record loaded yet, or with any
            // other value, a tap sends a follow request rather than an unfollow.
            followTeacher(mTeacherEntity?.follow == "1")
        }

        findViewById<MaterialButton>(R.id.btn_appointment).setOnClickListener {
            //跳转老师课程列表
            mTeacherEntity?.let {
                // Does nothing until the record has loaded, because the lesson page takes the
                // whole Record.
                TeacherLessonActivity.toTeacherLessonPage(this,it)
            }
        }

        mBannerAdapter.setOnBannerListener(object : OnBannerListener<SimFileEntity> {
            override fun OnBannerClick(data: SimFileEntity, position: Int) {
                // Only the tapped image goes into the list, at position 0. The preview therefore
                // opens at index 0 on that single image, and the user cannot swipe to the other
                // banner images.
                val list: MutableList<LocalMedia> = java.util.ArrayList()
                val imageLocalMedia = LocalMedia()
                imageLocalMedia.path = data.webUrl
                imageLocalMedia.position = 0
                list.add(imageLocalMedia)
                PictureSelector.create(this@TeacherDetailActivity)
                    .themeStyle(R.style.picture_default_style) // xml设置主题
                    .isNotPreviewDownload(true) // 预览图片长按是否可以下载
                    .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                    .openExternalPreview(0, list)
            }

        })
    }


    /**
     * 获取老师详情
     */
    private fun getTeacherInfo() {
        //显示加载动画
        WaitDialog.show(this, "正在加载")

        val map: MutableMap<String, String> =
            HashMap()
        map["teacherId"] = mTeacherId

        RetrofitClient.getInstance().get(
            "/simsTeacher/queryPortalExcellentTeacherDetail", map,
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    // Parsed in two passes. First it is read as an untyped BaseEntity to check
                    // status and message. Below, its result is turned back into JSON and parsed
                    // with a TypeToken into TeacherDetailEntity, because the first pass leaves
                    // result without a concrete type.
                    val baseEntity: BaseEntity<*> =
                        GsonUtils.fromJson(
                            resultJson,
                            BaseEntity::class.java
                        )

                    // When checkBaseResult rejects the response, neither a layout update nor a tip
                    // happens here.
                    if (ParserTool.checkBaseResult(this@TeacherDetailActivity, baseEntity)) {
                        WaitDialog.dismiss()
                        if (baseEntity.isSuccessful()) {
                            val teacherDetailEntity =
                                GsonUtils.fromJson<TeacherDetailEntity>(
                                    GsonUtils.toJson(
                                        baseEntity.result
                                    ),
                                    object :
                                        TypeToken<TeacherDetailEntity>() {}.type
                                )

                            // Only the nested teacher record is kept, and updateLayout reads every
                            // field from it.
                            mTeacherEntity = teacherDetailEntity.simsTeacherResponseDto

                            updateLayout()
                        } else {
                            TipDialog.show(
                                this@TeacherDetailActivity,
                                baseEntity.message,
                                TipDialog.TYPE.WARNING
                            )
                        }
                    }
                }

                // Network or parse failures show the exception message as an error tip. The
                // previously drawn layout and mTeacherEntity stay as they were.
                override fun onFail(e: Throwable?) {

                    TipDialog.show(
                        this@TeacherDetailActivity,
                        e?.message,
                        TipDialog.TYPE.ERROR
                    )
                }
            })
    }


    /**
     * 更新布局
     */
    private fun updateLayout() {
        //老师的自我介绍视频封面
        if (mTeacherEntity?.selfIntroduceCover.isNullOrEmpty()) {
            // With no cover the default image is shown, and the play button's visibility is left
            // as it was.
            findViewById<RoundedImageView>(R.id.iv_top_thumb).setImageResource(R.drawable.img_default_thumb)
        } else {
            // The play button below is hidden only when the video field is null. An empty string
            // still makes it visible, and a tap then passes "" to the player.
            AppUtil.loadImage(
                this,
                mTeacherEntity?.selfIntroduceCover,
                findViewById<RoundedImageView>(R.id.iv_top_thumb)
            )
            //播放按钮
            findViewById<ImageView>(R.id.iv_play).visibility =
                if (mTeacherEntity?.selfIntroduceVideo == null) ViewGroup.GONE else ViewGroup.VISIBLE
        }

        //老师名称
        findViewById<TextView>(R.id.tv_teacher_name).text = mTeacherEntity?.engName ?: ""


        //老师的头像
        AppUtil.loadImage(
            this, mTeacherEntity?.avatar, findViewById<RoundedImageView>(
                R.id.iv_teacher_thumb
            )
        )

        //老师的简介
        findViewById<TextView>(R.id.tv_teacher_desc).text =
            mTeacherEntity?.selfIntroduce ?: "暂无简介"
        // Body and title share one rule: both are hidden when the field is null or empty. For
        // example, selfIntroduce = "" hides both, while any non-empty text shows both.
        findViewById<TextView>(R.id.tv_teacher_desc).visibility =
            if (mTeacherEntity?.selfIntroduce.isNullOrEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE
        findViewById<TextView>(R.id.tv_teacher_desc_title).visibility =
            if (mTeacherEntity?.selfIntroduce.isNullOrEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE

        //老师的作品
        findViewById<TextView>(R.id.tv_teacher_literature).text =
            mTeacherEntity?.teachingLiterature ?: "老师暂未填写作品"
        // Same show or hide rule as the introduction, keyed on teachingLiterature.
        findViewById<TextView>(R.id.tv_teacher_literature).visibility =
            if (mTeacherEntity?.teachingLiterature.isNullOrEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE
        findViewById<TextView>(R.id.tv_teacher_literature_title).visibility =
            if (mTeacherEntity?.teachingLiterature.isNullOrEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE

        //老师的成就
        findViewById<TextView>(R.id.tv_achievement).text =
            mTeacherEntity?.teachingAchievement ?: "老师暂未填写成果"
        // Same rule, keyed on teachingAchievement.
        findViewById<TextView>(R.id.tv_achievement).visibility =
            if (mTeacherEntity?.teachingAchievement.isNullOrEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE
        findViewById<TextView>(R.id.tv_achievement_title).visibility =
            if (mTeacherEntity?.teachingAchievement.isNullOrEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE


        //老师的特色
        findViewById<TextView>(R.id.tv_feature).text =
            mTeacherEntity?.teachingFeature ?: "老师暂未填写特色"
        // Same rule, keyed on teachingFeature.
        findViewById<TextView>(R.id.tv_feature).visibility =
            if (mTeacherEntity?.teachingFeature.isNullOrEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE
        findViewById<TextView>(R.id.tv_feature_title).visibility =
            if (mTeacherEntity?.teachingFeature.isNullOrEmpty()) ViewGroup.GONE else ViewGroup.VISIBLE


        //老师的图片
        if (mTeacherEntity?.simsFileList.isNullOrEmpty()) {
            // The whole banner block is hidden for a null or empty file list. Otherwise the
            // adapter receives the list as its new data.
            findViewById<LinearLayout>(R.id.ll_banner).visibility =
                ViewGroup.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_banner).visibility =
                ViewGroup.VISIBLE
            mTeacherEntity?.simsFileList?.let {
                mBannerAdapter.updateData(it)
            }
        }
        // The label and selected state use the same "1" check as the click handler, so what is
        // shown always matches the request the next tap will send.
        findViewById<TextView>(R.id.tv_collect).text =
            if (mTeacherEntity?.follow == "1") "已关注" else "+关注"
        findViewById<TextView>(R.id.tv_collect).setSelected(
            mTeacherEntity?.follow == "1"
        )

    }

    /**
     * 关注老师
     */
    private fun followTeacher(isCancel: Boolean) {
        //显示加载动画
        WaitDialog.show(this, "请稍后")

        // isCancel comes from the current follow state. True picks the unfollow endpoint and false
        // the follow endpoint; both take only teacherId.
        val map: MutableMap<String, String> =
            HashMap()
        map["teacherId"] = mTeacherId
        RetrofitClient.getInstance().get(
            if (isCancel) "/simsRelation/studentUnFollowTeacher" else "/simsRelation/studentFollowTeacher", map,
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    val baseEntity: BaseEntity<*> =
                        GsonUtils.fromJson(
                            resultJson,
                            BaseEntity::class.java
                        )

                    if (ParserTool.checkBaseResult(this@TeacherDetailActivity, baseEntity)) {
                        if (baseEntity.isSuccessful()) {
                            TipDialog.show(
                                this@TeacherDetailActivity,
                                if (isCancel) "取消关注成功" else "关注成功",
                                TipDialog.TYPE.SUCCESS
                            )
                            // Reloading the details refreshes mTeacherEntity and redraws the
                            // follow label. The local state is not flipped, so the label changes
                            // only after this reload succeeds.
                            getTeacherInfo()

                        } else {
                            TipDialog.show(
                                this@TeacherDetailActivity,
                                baseEntity.message,
                                TipDialog.TYPE.WARNING
                            )
                        }
                    }
                }

                // On failure nothing is reloaded, so the label keeps the state it had before the
                // tap.
                override fun onFail(e: Throwable?) {

                    TipDialog.show(
                        this@TeacherDetailActivity,
                        e?.message,
                        TipDialog.TYPE.ERROR
                    )
                }
            })
    }


    companion object {
        /**
         * Entry point for other screens. The teacher_id extra it writes is the only value
         * initPrams reads from the intent.
         */
        fun toDetailActivity(context: Context, teacherId: String) {
            val intent = Intent(context, TeacherDetailActivity::class.java)
            intent.putExtra("teacher_id", teacherId)
            context.startActivity(intent)
        }
    }
}
