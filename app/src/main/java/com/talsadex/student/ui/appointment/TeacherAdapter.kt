/*
 * Binds each teacher record to a row showing the avatar, a name formatted through a string
 * resource, a gender icon and a wrapping row of tags drawn by a nested TagAdapter. The row's book
 * button is registered as a child click target, so the screen that owns this adapter handles
 * booking through the adapter's child click listener.
 */
package com.talsadex.student.ui.appointment

import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.teacher.Record
import com.talsadex.student.entity.teacher.SimsTeacherTag
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 老师选课
 */
class TeacherAdapter(mData : MutableList<Record>):BaseQuickAdapter<Record,BaseViewHolder>(R.layout.item_teacher_list,mData) {
    /**
     * A gender of "1" picks the male icon; any other value, or a null item, picks the female icon.
     */
    override fun convert(helper: BaseViewHolder, item: Record?) {
        //头像
        AppUtil.loadImage(mContext,item?.avatar,helper.getView(R.id.iv_teacher) as ImageView)
        //姓名
        helper.setText(R.id.tv_name,String.format(mContext.getString(R.string.format_teacher_name),item?.firstName))
        //性别
        helper.setImageResource(R.id.iv_gender,if (item?.gender =="1") R.drawable.icon_teacher_male else R.drawable.icon_teacher_female)

        //标签
        val mRecyclerView:RecyclerView = helper.getView(R.id.rv_tag)
        // A new layout manager and TagAdapter are set on every bind, because recycled rows move
        // between teachers.
        val flexLayManager = FlexboxLayoutManager(mContext)
        flexLayManager.flexDirection = FlexDirection.ROW // 主轴为水平方向，起点在左端。
        flexLayManager.justifyContent = JustifyContent.FLEX_START //按照主轴'从左到右'排版
        mRecyclerView.layoutManager = flexLayManager

        // The divider is added only when none is present, so rebinding a recycled row does not
        // stack dividers; the gap is 15pt converted to pixels, in white.
        if (mRecyclerView.itemDecorationCount == 0) {
            mRecyclerView.addItemDecoration(
                RecycleViewDivider(mContext,
                RecyclerView.HORIZONTAL, AutoSizeUtils.pt2px(mContext,15f), ContextCompat.getColor(mContext,R.color.color_white))
            )
        }
        KLog.e("item:"+item?.simsTeacherTagList)
        // A missing tag list shows no tags.
        val mTagAdapter = TagAdapter((item?.simsTeacherTagList ?: mutableListOf()) as MutableList<SimsTeacherTag>)
        mRecyclerView.adapter = mTagAdapter

        // Taps on the book button go to the adapter's child click listener.
        helper.addOnClickListener(R.id.tv_btn_lesson)
    }
}
