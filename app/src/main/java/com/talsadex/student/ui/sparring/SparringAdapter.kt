/*
 * Binds each sparring lesson record into one report row: teacher name and avatar, a like count,
 * period figures, a formatted lesson date, evaluation icons and a nested horizontal row of five
 * stars. The nested StarAdapter lights the first mPoint positions and dims the rest, so the
 * record's star string sets how many stars appear lit. When lessonStatus is "11" or "12", the row
 * drops its like and star sections. lateStudentMark decides whether the student status label
 * shows. Taps on the evaluation button and the status icon go to the base adapter's child click
 * handling.
 */
package com.talsadex.student.ui.sparring

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.sparing.SparringItem
import com.talsadex.student.utils.AppUtil
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SparringAdapter(mDatas: List<SparringItem>) :
    BaseQuickAdapter<SparringItem, BaseViewHolder>(
        R.layout.item_sparring_report,
        mDatas
    ) {

    /**
     * Draws one star per list entry. Entry values are ignored; only positions count.
     */
    class StarAdapter(mDatas: List<Int?>, point: Int, starType: Int) :
        BaseQuickAdapter<Int?, BaseViewHolder>(R.layout.item_start_list, mDatas) {
        private var mPoint = point
        private var mStarType = starType

        override fun convert(helper: BaseViewHolder, item: Int?) {
            val img = helper.getView<ImageView>(R.id.iv_start)
            // Positions below mPoint are lit. With mPoint 3, positions 0 to 2 are lit and
            // positions 3 and 4 stay dark.
            if (helper.layoutPosition < mPoint) {

                helper.setImageResource(
                    R.id.iv_start,
                    R.drawable.icon_star_light
                )

                // starType 1 tints the star icons
                if (mStarType == 1) {
                    img.imageTintList = createColorStateList(mContext, R.color.color_FFDE46)
                }

            } else {
                helper.setImageResource(
                    R.id.iv_start,
                    R.drawable.icon_start_dark
                )

                if (mStarType == 1) {
                    img.imageTintList = createColorStateList(mContext, R.color.color_E9E9E9)
                }
            }

            // The setGone flag means visible, so the separator shows after every star except the
            // last.
            helper.setGone(
                R.id.iv_line, helper.layoutPosition != data.size - 1
            )
        }

        /**
         * Adds one to the given value, which the constructor does not do, then redraws every star.
         */
        fun setPoint(point: Int) {
            mPoint = point + 1
            notifyDataSetChanged()
        }

        private fun createColorStateList(context: Context, color: Int): ColorStateList? {
            val colors = intArrayOf(
                ContextCompat.getColor(context, color),
                ContextCompat.getColor(context, color),
                ContextCompat.getColor(context, color),
                ContextCompat.getColor(context, color)
            )
            // Every view is either enabled or not, so the first or second spec always matches. All
            // four colors are equal, so the tint is the same color in any state.
            val states = arrayOfNulls<IntArray>(4)
            states[0] = intArrayOf(android.R.attr.state_enabled)
            states[1] = intArrayOf(-android.R.attr.state_enabled)
            states[2] = intArrayOf(android.R.attr.state_selected)
            states[3] = intArrayOf(-android.R.attr.state_selected)
            return ColorStateList(states, colors)
        }
    }

    override fun convert(helper: BaseViewHolder, item: SparringItem) {
        helper.setText(R.id.tv_class_name, item.teacherName)
        AppUtil.loadImage(mContext, item.teacherAvatar, helper.getView<ImageView>(R.id.iv_teacher_thumb))
        helper.setText(
            R.id.tv_fraction,
            item.likePoint?.let { "X" + it.toDouble().toInt() } ?: "X0"
        )
        helper.setText(
            R.id.tv_total_time,
            String.format(mContext.getString(R.string.class_num), AppUtil.doubleTrans(item.periods ?: 0.0))
        )
        helper.setText(
            R.id.tv_single_time,
            String.format(
                mContext.getString(R.string.class_time),
                AppUtil.doubleTrans((item.periodsTime ?: 0).toDouble())
            )
        )
        helper.setImageResource(
            R.id.iv_sparring_status,
            if (item.studentEvalStatus == "1") R.drawable.bg_sparring_check_it else R.drawable.bg_sparring_building
        )

        KLog.e("状态:" + item.lessonStatus)

        // The late label shows only when lateStudentMark is "1". The branch below may override
        // this.
        helper.setGone(R.id.tv_student_status, item.lateStudentMark == "1")
        helper.setText(R.id.tv_student_status, "迟到")

        // setVisible(false) hides the status icon but keeps its space, while the like and star
        // sections collapse. The status label is shown even when the student was not marked late.
        if (item.lessonStatus == "11" || item.lessonStatus == "12") {
            //缺课
            helper.setVisible(R.id.iv_sparring_status, false)
            helper.setImageResource(R.id.iv_sparring_state, R.drawable.bg_sparring_said)
            helper.setGone(R.id.ll_like_layout, false)
            helper.setGone(R.id.ll_start_layout, false)
            helper.setVisible(R.id.tv_teacher_content, true)
            helper.setText(R.id.tv_student_status, "学生缺席")
            helper.setGone(R.id.tv_student_status, true)
            helper.setVisible(R.id.btn_eval, false)
        } else {
            helper.setVisible(R.id.iv_sparring_status, true)
            helper.setImageResource(R.id.iv_sparring_state, R.drawable.bg_sparring_happy)
            helper.setGone(R.id.ll_like_layout, true)
            helper.setGone(R.id.ll_start_layout, true)
            helper.setGone(R.id.tv_teacher_content, false)

            if (item.lateStudentMark != "1")
                helper.setGone(R.id.tv_student_status, false)

            helper.setVisible(R.id.btn_eval, true)
        }


        if (item.teacherEvalStatus == "1") {
            helper.setImageResource(
                R.id.btn_eval,
                R.drawable.bg_btn_sparring_check
            )
        } else {
            helper.setImageResource(
                R.id.btn_eval,
                R.drawable.bg_btn_teacher
            )
        }

        // The date is parsed as yyyy-MM-dd and shown as yyyy/MM/dd, followed by the weekday from
        // getChineseWeek and then lessonStartShort.
        val time = TimeUtils.string2Millis(item.lessonDate, "yyyy-MM-dd")
        val week = TimeUtils.getChineseWeek(time)
        helper.setText(
            R.id.tv_date,
            "${TimeUtils.millis2String(time, "yyyy/MM/dd")} $week ${item.lessonStartShort}"
        )
        // Clicks on these two views reach the adapter's child click listener instead of the row
        // click.
        helper.addOnClickListener(R.id.btn_eval, R.id.iv_sparring_status)

        // Five entries give a five-star scale, and their values are never read.
        var starList: ArrayList<Int?> = ArrayList()
        starList.add(1)
        starList.add(1)
        starList.add(1)
        starList.add(1)
        starList.add(1)

        val ryStart = helper.getView<RecyclerView>(R.id.ry_start)
        // A new layout manager and StarAdapter are attached on every bind, replacing those left on
        // the recycled row.
        ryStart.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        ryStart.setHasFixedSize(true)
        ryStart.isNestedScrollingEnabled = false
        ryStart.adapter =
            StarAdapter(starList, (item.star ?: "0").toInt(), 0)


        // With no stars, the row becomes INVISIBLE and still keeps its height.
        if ((item.star ?: "0") == "0") {
            ryStart.visibility = View.INVISIBLE
        } else {
            ryStart.visibility = View.VISIBLE
        }

    }
}
