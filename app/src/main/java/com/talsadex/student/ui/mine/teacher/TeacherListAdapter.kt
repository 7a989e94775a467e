/*
 * Binds each followed-teacher Record to an item_teacher_list row, filling in the avatar, formatted
 * name, gender icon, a wrapping row of tags and the follow button. The button is registered as a
 * child click, so the host activity's item-child listener receives it and chooses between follow
 * and unfollow.
 */
package com.talsadex.student.ui.mine.teacher

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.teacher.Record
import com.talsadex.student.entity.teacher.SimsTeacherTag
import com.talsadex.student.ui.appointment.TagAdapter
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton

import me.jessyan.autosize.utils.AutoSizeUtils

class TeacherListAdapter(mData: MutableList<Record>) : BaseQuickAdapter<Record, BaseViewHolder>(
    R.layout.item_teacher_list, mData
) {
    override fun convert(helper: BaseViewHolder, item: Record?) {
        mContext.run {
            AppUtil.loadImage(this, item?.avatar, helper.getView(R.id.iv_teacher))
            helper.setText(
                R.id.tv_name, String.format(
                    getString(R.string.format_teacher_name),
                    item?.firstName
                )
            )

            // Any gender other than "1", including null, shows the female icon.
            helper.setImageResource(R.id.iv_sex,
                if (item?.gender == "1") R.drawable.icon_teacher_male else R.drawable.icon_teacher_female)

            val tagRecycler = helper.getView<RecyclerView>(R.id.ry_tag)
            // A new FlexboxLayoutManager is built on every bind, laying tags out left to right and
            // wrapping them.
            val manager = FlexboxLayoutManager(this)
            manager.flexDirection = FlexDirection.ROW
            manager.justifyContent = JustifyContent.FLEX_START
            tagRecycler.layoutManager = manager
            // Rows are recycled, so without this check each rebind would add another 15pt divider
            // to the same RecyclerView.
            if (tagRecycler.itemDecorationCount == 0) {
                val dividerWidthPx: Int = AutoSizeUtils.pt2px(this, 15f)
                tagRecycler.addItemDecoration(
                    RecycleViewDivider(
                        this, LinearLayoutManager.HORIZONTAL, dividerWidthPx,
                        ContextCompat.getColor(this, R.color.color_white)
                    )
                )
            }

            KLog.e("item:${item?.simsTeacherTagList}")
            // A null tag list becomes an empty list, so TagAdapter always receives a list; a fresh
            // TagAdapter is attached on every bind.
            val tagAdapter = TagAdapter((item?.simsTeacherTagList ?: mutableListOf()) as MutableList<SimsTeacherTag>)
            tagRecycler.adapter = tagAdapter

            // Registering the button is what routes its taps to setOnItemChildClickListener in
            // MyTeacherActivity.
            helper.addOnClickListener(R.id.btn_follow)
            // A follow value of "1" shows the unfollow label; any other value, including null,
            // shows the follow label.
            helper.setText(
                R.id.btn_follow,
                if (item?.follow == "1") "取消关注" else "关注老师"
            )
            // The button gets the same gray text and stroke in both follow states.
            helper.getView<MaterialButton>(R.id.btn_follow).run {
                setTextColor(ContextCompat.getColor(mContext, R.color.color_tab_gray))
                setStrokeColorResource(R.color.color_tab_gray)
            }
        }
    }
}
