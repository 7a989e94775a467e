/*
 * Shows the teacher, start time, length and avatar of a lesson passed in the "data" extra, ahead
 * of class. The check-lens button asks for the camera permission through PermissionsDispatcher.
 * Once it is granted, it opens DebugCameraActivity for a camera preview. Permission results are
 * passed back to the generated handler so that the pending call can continue.
 */
package com.talsadex.student.ui.timetable.classbefore

import android.Manifest
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.talsadex.student.ui.device.DebugCameraActivity
import com.talsadex.student.utils.AppUtil
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * 课前准备：本节课的时间与老师，上课前检查镜头
 */
@RuntimePermissions
class PreparationBeforeActivity : BaseCustomActivity() {
    private var mLessonId: String? = null
    private var mLesson: PortalStudentLessonDateItemResponseDto? = null

    override fun getLayoutId(): Int = R.layout.activity_preparation_before

    override fun initPrams() {
        mLessonId = intent.getStringExtra("lesson_id")
        mLesson = intent.getParcelableExtra("data")
    }

    override fun initView() {
        setStatusBar(R.color.color_white, true)
        findViewById<TextView>(R.id.tv_title).text = "课前准备"
        // Without a lesson extra, the views keep their layout defaults.
        mLesson?.let {
            findViewById<TextView>(R.id.tv_teacher_name).text = it.teacherName
            // The full date-time is preferred, with lessonStart as the fallback.
            findViewById<TextView>(R.id.tv_lesson_date).text = it.lessonDateTimeFull ?: it.lessonStart
            // A null periodsTime leaves only the "分钟" suffix.
            findViewById<TextView>(R.id.tv_lesson_long).text = "${it.periodsTime ?: ""}分钟"
            AppUtil.loadImage(this, it.teacherAvatar, findViewById<ImageView>(R.id.iv_teacher_thumb))
        }
    }

    override fun initListener() {
        findViewById<android.view.View>(R.id.rl_left).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.btn_check_lens).setOnClickListener { toCheckLensWithPermissionCheck() }
    }

    /** 打开相机预览检查镜头 */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun toCheckLens() {
        startActivity(Intent(this, DebugCameraActivity::class.java))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The generated handler runs toCheckLens once the camera permission is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
