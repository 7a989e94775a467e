/*
 * Binds the timetable row for a day with no lesson: it supplies only its layout and view type 1,
 * and convert leaves that static layout unchanged.
 */
package com.talsadex.student.ui.timetable.multi

import com.talsadex.student.R
import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * 无课程布局
 */
class NoLessonItemProvider :
    BaseItemProvider<PortalStudentLessonDateItemResponseDto, BaseViewHolder>() {
    override fun viewType(): Int {
        return LESSON_NO
    }

    companion object {
        /**
         * Must differ from LESSON_HAS so the adapter tells the two row kinds apart.
         */
        const val LESSON_NO = 1
    }

    override fun layout(): Int {
        return R.layout.item_no_lesson
    }

    override fun convert(
        helper: BaseViewHolder,
        data: PortalStudentLessonDateItemResponseDto?,
        position: Int
    ) {

    }

}
