/*
 * Shows a centered popup listing lessons, with a teacher avatar, a confirm button and a close
 * icon. The constructor inflates the layout and wires the views. showLessonDialog then fills the
 * lesson list, loads the avatar, registers the confirm callback and shows the popup, in that
 * order. The same mLessons list object is handed to the adapter, so later data changes go into
 * that one list.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.entity.leason.Lesson
import com.talsadex.student.utils.AppUtil
import com.google.android.material.button.MaterialButton
import com.makeramen.roundedimageview.RoundedImageView
import razerdp.basepopup.BasePopupWindow

class LessonDialog(mContext: Context) : BasePopupWindow(mContext) {

    private lateinit var ivClose: ImageView
    private lateinit var ivTeacherThumb: RoundedImageView
    private lateinit var btnConfirm: MaterialButton
    private lateinit var ryLesson: RecyclerView

    private lateinit var lessonAdapter: ApplyLessonAdapter

    /**
     * Passed to the adapter in initViews. setDataSource clears and refills this object rather than
     * reassigning it, so the reference the adapter holds stays the same.
     */
    private val mLessons: MutableList<Lesson> = ArrayList()
    private var avatar: String = ""
    private var onConfirmListener: OnConfirmListener? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block must stay
     * below the fields above because initViews reads mLessons and avatar.
     */
    init {
        initViews()
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.view_dialog_lesson)

    private fun initViews() {
        ivClose = contentView.findViewById(R.id.iv_close)
        ivTeacherThumb = contentView.findViewById(R.id.iv_teacher_thumb)
        btnConfirm = contentView.findViewById(R.id.btn_confirm)
        ryLesson = contentView.findViewById(R.id.ry_lesson)
        ryLesson.layoutManager = LinearLayoutManager(context)
        ryLesson.setHasFixedSize(true)

        lessonAdapter = ApplyLessonAdapter(mLessons).apply {
            ryLesson.adapter = this
        }

        if (avatar.isNotEmpty()) {
            AppUtil.loadImage(context, avatar, ivTeacherThumb)
        }

        // The listener fires before dismiss, and the popup closes even when no listener was set.
        btnConfirm.setOnClickListener {
            onConfirmListener?.confirm()
            dismiss()
        }

        ivClose.setOnClickListener { dismiss() }
    }

    fun setDataSource(datas: List<Lesson>) {
        mLessons.clear()
        mLessons.addAll(datas)
    }

    /**
     * Loads the image at once, so it relies on ivTeacherThumb already being bound by initViews
     * during construction.
     */
    fun setDialogThumb(avatarUrl: String) {
        avatar = avatarUrl
        AppUtil.loadImage(context, avatar, ivTeacherThumb)

    }

    fun addOnConfirmListener(listener: OnConfirmListener) {
        this.onConfirmListener = listener
    }

    interface OnConfirmListener {
        fun confirm()
    }

    companion object {
        fun showLessonDialog(context: Context, lessons: List<Lesson>, avatarUrl: String, onConfirmListener: OnConfirmListener) {
            val dialog = LessonDialog(context).apply {
                //不响应主页面点击事件
                setOutSideTouchable(false)
                setPopupGravity(Gravity.CENTER)
                //不响应空白出去
                setOutSideDismiss(false)
                //显示背景
                setBackgroundColor(ContextCompat.getColor(context, R.color.color_pop_backgroud))
                setDataSource(lessons)
                setDialogThumb(avatarUrl)
                addOnConfirmListener(onConfirmListener)
                showPopupWindow()
            }

        }
    }
}
