/*
 * Bottom popup for cancelling a lesson. The user picks a reason from a list built from the
 * entity's tags, may type free text, and confirms, which passes the tag id, the text and an
 * other-reason flag to a CancelLessonListener. All views are bound once in the init block from the
 * entity given at construction. When inTwo is true, the popup also shows a remaining-count label
 * that opens the cancellation rules and a row that opens the cancel history. It then disables
 * confirm if that count is zero or missing. showLessonCancel adds the listener, background and
 * bottom gravity and shows the popup in one call.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talsadex.student.R
import com.talsadex.student.entity.leason.CancelLessonEntity
import com.talsadex.student.entity.leason.Lesson
import com.talsadex.student.entity.leason.SimsCancleTag
import com.talsadex.student.ui.timetable.LessonHistoryAdapter
import com.google.android.material.button.MaterialButton
import com.kongzue.dialog.v3.TipDialog

import me.jessyan.autosize.utils.AutoSizeUtils

import razerdp.basepopup.BasePopupWindow

/**
 *  类说明：课程取消弹出框
 */
class LessonCancelDialog(context: Context, cancelLessonEntity: CancelLessonEntity,inTwo:Boolean) : BasePopupWindow(context) {
    companion object {
        fun showLessonCancel(
            context: Context,
            cancelLessonEntity: CancelLessonEntity,
            cancelLessonListener: CancelLessonListener,
            inTwo: Boolean
        ) {
            LessonCancelDialog(
                context,
                cancelLessonEntity,
                inTwo
            ).apply {
                addOnCancelLessonListener(cancelLessonListener)
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_pop_backgroud
                    )
                ).setPopupGravity(Gravity.BOTTOM).showPopupWindow()
            }
        }
    }

    private lateinit var etReason: EditText
    /**
     * Index of the chosen reason in reasonAdapter; it is -1 until a row is tapped, and confirm
     * refuses to proceed at -1.
     */
    private var selectPosition = -1
    private lateinit var reasonAdapter: ReasonAdapter
    /**
     * True when the chosen reason needs the free-text field; it is sent as the third argument of
     * onCancelLesson.
     */
    private var isOther = false
    private var listener: CancelLessonListener? = null
    private var mCancelLessonEntity=cancelLessonEntity
    private var mInTwo=inTwo

    init {
        initViews()
    }

    override fun onCreateContentView(): View =
        createPopupById(R.layout.view_cancel_lesson_dialog)

    private fun initViews() {
        etReason = contentView.findViewById(R.id.et_reason)
        val rvLesson = contentView.findViewById<RecyclerView>(R.id.ryLesson)
        rvLesson.layoutManager = LinearLayoutManager(context)
        rvLesson.setHasFixedSize(true)
        // The cast needs simsCancleTagList to be non-null and castable to MutableList, otherwise
        // construction throws.
        reasonAdapter = ReasonAdapter(mCancelLessonEntity.simsCancleTagList as MutableList<SimsCancleTag>)
        rvLesson.adapter = reasonAdapter

        val llCancelLesson = contentView.findViewById<LinearLayout>(R.id.ll_cancel_lesson)
        // INVISIBLE rather than GONE keeps the row's space in the layout when inTwo is false.
        if(mInTwo)llCancelLesson.visibility=View.VISIBLE else llCancelLesson.visibility=View.INVISIBLE

        val cancelLessonList = mCancelLessonEntity.studentTempHourCancleLessonList as MutableList<Lesson>
        val lessonHistoryAdapter =LessonHistoryAdapter(cancelLessonList)

        llCancelLesson.setOnClickListener {
            dismiss()
            // Closes this popup before opening the history list. The list height is fixed at 180dp
            // when there are two or more entries, otherwise it is MATCH_PARENT.
            NormalListDialog.build(context)
                .setTitle("本月2小时内的取消历史")
                .setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_pop_backgroud
                    )
                )
                .setGravity(Gravity.CENTER)
                .setDividerColor(R.color.color_white)
                .setDividerHeight(8f)
                .setAdapter(lessonHistoryAdapter)
                .setRecyclerViewHeight(
                    if(cancelLessonList.size > 1)
                        AutoSizeUtils.dp2px(context,180f) else ViewGroup.LayoutParams.MATCH_PARENT
                )
                .create().showDialog()
        }
        // Position 4 always counts as the other reason, whatever its tag name. Any other row
        // counts as other only when its tagName equals "其他原因". The edit box is shown for other and
        // set to GONE otherwise, and the adapter is told which row to highlight.
        reasonAdapter.setOnItemClickListener { _, _, position ->
            if (position == 4) {
                //其他原因
                isOther = true
                etReason.visibility = View.VISIBLE
            } else {
                //判断是否其他原因
                val item = reasonAdapter.getItem(position)
                if (item?.tagName == "其他原因") {
                    isOther = true
                    etReason.visibility = View.VISIBLE
                } else {
                    etReason.visibility = View.GONE
                    isOther = false
                }
            }
            selectPosition = position
            reasonAdapter.setSelect(position)
        }
        val btnConfirm = contentView.findViewById<MaterialButton>(R.id.btn_confirm)
        btnConfirm.setOnClickListener {
            if (selectPosition == -1) {
                TipDialog.show(context as AppCompatActivity,"请先选择取消课程原因", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            // A null tag id falls back to "4". The edit box text is read as it stands, whether or
            // not the box is visible.
            listener?.onCancelLesson(reasonAdapter.data[selectPosition].id?:"4",
                etReason.text.toString(),
                isOther
            )
            dismiss()
        }
        // Example: with inTwo true and studentTempHourCount 0 or null, confirm is disabled. With
        // inTwo false the count is ignored and the button stays enabled.
        if (mInTwo&& (mCancelLessonEntity.studentTempHourCount?:0)<=0) btnConfirm.isEnabled = false

        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        val freeCount = findViewById<TextView>(R.id.tv_free_count)
        // A null count is shown as 0 through the format_later string resource.
        freeCount.text = String.format(context.getString(R.string.format_later), mCancelLessonEntity.studentTempHourCount?:0)
        if(mInTwo)freeCount.visibility=View.VISIBLE else freeCount.visibility=View.INVISIBLE
        // Reads cancleRule at tap time, so an entity set later with setCancelEntity supplies the
        // rule text; a null rule shows an empty body.
        freeCount.setOnClickListener {
            NormalTextDialog.build(context)
                .setTitle("课程取消规则")
                .setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_pop_backgroud
                    )
                )
                .setContent(mCancelLessonEntity.cancleRule?:"")
                .setConfirmText("知道了")
                .setGravity(Gravity.CENTER)
                .setTouchOutSize(false)
                .addOnSureListener(object : NormalTextDialog.OnSureListener {
                    override fun onConfirm() {}
                })
                .create().showDialog()
        }
    }
    /**
     * Only replaces the stored entity. The reason list, history adapter, visibility and free-count
     * text were already bound from the old entity in init, and only later reads, such as the rule
     * text, use the new value.
     */
    fun setCancelEntity(cancelLessonEntity: CancelLessonEntity){
        mCancelLessonEntity=cancelLessonEntity
    }
    fun addOnCancelLessonListener(cancelLessonListener: CancelLessonListener) {
        listener = cancelLessonListener
    }

    interface CancelLessonListener {
        fun onCancelLesson(tagId: String, cancelReason: String, isOther: Boolean)
    }
}
