package com.talsadex.student.ui.mine.hour

import com.talsadex.student.R
import com.talsadex.student.entity.leason.LessonItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description:首页我的课时的主课程展示的ITem的recycleview的adapter
 */
class MainLessonAdapter(list: MutableList<LessonItem>): BaseQuickAdapter<LessonItem, BaseViewHolder>(R.layout.item_main_lesson, list){
    /**
     * A null item leaves the text fields empty.
     */
    override fun convert(helper: BaseViewHolder, item: LessonItem?) {
        helper.setText(R.id.tv_lesson_name,item?.name)
        helper.setText(R.id.tv_lesson_num,item?.lessonStart)
        helper.setText(R.id.tv_lesson_type,item?.lessonStatusMark)
        // The last row hides its divider, the others show it. The position is compared without any header offset.
        helper.setGone(R.id.view_line,helper.layoutPosition!=data.size-1)
    }
}
