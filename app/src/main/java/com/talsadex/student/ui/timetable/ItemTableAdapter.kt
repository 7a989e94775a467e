/*
 * Picks a view type for each lesson of a day from its start and end times against the current
 * clock, and routes it to one of two registered item providers. The HasLessonItemProvider instance
 * is kept in a field so cancelCountDown can stop its countdown.
 */
package com.talsadex.student.ui.timetable

import com.talsadex.student.entity.classtable.PortalStudentLessonDateItemResponseDto
import com.talsadex.student.ui.timetable.multi.FutureItemProvider
import com.talsadex.student.ui.timetable.multi.HasLessonItemProvider
import com.talsadex.student.utils.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter

class ItemTableAdapter(data: MutableList<PortalStudentLessonDateItemResponseDto>?) : MultipleItemRvAdapter<PortalStudentLessonDateItemResponseDto, BaseViewHolder>(data) {

    /**
     * Kept as a field instead of being created inside registerItemProvider, because
     * cancelCountDown needs that same registered instance.
     */
    private  var mHasLessonItem: HasLessonItemProvider? = HasLessonItemProvider()
    /**
     * Runs after mHasLessonItem is initialised, because registerItemProvider registers that
     * instance.
     */
    init {
        finishInitialize()
    }
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(mHasLessonItem)
        mProviderDelegate.registerProvider(FutureItemProvider())
    }

    /**
     * The type is worked out from the clock on every call. For a lesson from 10:00 to 10:45, the
     * result is 2 at 10:20 and also at exactly 10:00, and it is 3 at 9:50 or at 10:45 and later.
     */
    override fun getViewType(item: PortalStudentLessonDateItemResponseDto?): Int {
      val timeByStr = TimeUtils.getTimeByStr(item?.lessonStart)
        val currentTimeMillis = System.currentTimeMillis()
        val lessonEnd =  TimeUtils.getTimeByStr(item?.lessonEnd)
        return when {
            timeByStr > currentTimeMillis || (lessonEnd <= currentTimeMillis) -> {
                3//根据时间计算 当前时间在课程表中 的上下课时间
            }
            else->{2}
        }

    }
    fun cancelCountDown() {
        mHasLessonItem?.cancelCountDown()
    }

}
