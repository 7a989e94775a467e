/*
 * Lists lesson dates, each row showing the date with its weekday and a nested list of that day's
 * lessons. Every nested ItemTableAdapter is created during binding and recorded by row position,
 * so cancelCountDown can later stop the countdowns in all of them. An empty day shows an inflated
 * placeholder view in place of lessons.
 */
package com.talsadex.student.ui.timetable

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.entity.classtable.PortalStudentLessonDateResponseDto
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import me.jessyan.autosize.utils.AutoSizeUtils

class ClassTableAdapter(data: MutableList<PortalStudentLessonDateResponseDto>) : BaseQuickAdapter<PortalStudentLessonDateResponseDto, BaseViewHolder>(R.layout.item_table_list, data) {
    /**
     * Keyed by layoutPosition; rebinding the same position replaces its entry, while adapters for
     * other positions stay until they are overwritten.
     */
    private val adapterMap: SparseArray<ItemTableAdapter> = SparseArray()
    override fun convert(helper: BaseViewHolder, item: PortalStudentLessonDateResponseDto) {
        helper.setText(R.id.tv_week, item.ymd + " " + getWeekDay(item.wd))
        val recyclerView = helper.getView<RecyclerView>(R.id.ry_item)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Row views are recycled, so the divider is added only on the first bind; without this
        // check a new divider would stack up on each rebind.
        if (recyclerView.itemDecorationCount == 0) {
            val pt2px = AutoSizeUtils.pt2px(mContext, 20F)
            val colorFB = ContextCompat.getColor(mContext, R.color.colorFB)
            recyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, pt2px, colorFB))
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // A fresh nested adapter is built on every bind, and a null lesson list is passed through
        // as null.
        val adapter = ItemTableAdapter(item.portalStudentLessonDateItemResponseDtoList?.toMutableList())
        recyclerView.adapter = adapter
        // Recording the adapter here is what lets cancelCountDown reach it later.
        adapterMap.put(helper.layoutPosition, adapter)
        val noLessonView = LayoutInflater.from(mContext).inflate(R.layout.item_no_lesson, recyclerView, false)
        adapter.emptyView = noLessonView
        val tvEnter = noLessonView.findViewById<TextView>(R.id.tv_enter)
        tvEnter.setOnClickListener({
        })
    }




    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity, and returns
     * null if the chain ends first.
     */
    fun findActivity(context: Context): Activity? {
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }

    /**
     * Maps "1" to "7" to 周一 to 周日; a null or unknown value falls back to 周一.
     */
    private fun getWeekDay(wd: String?): String {
        var week = "周一"
        when (wd) {
            "1" -> week = "周一"
            "2" -> week = "周二"
            "3" -> week = "周三"
            "4" -> week = "周四"
            "5" -> week = "周五"
            "6" -> week = "周六"
            "7" -> week = "周日"
        }
        return week
    }
    /**
     * Iterates by index with keyAt, because the SparseArray keys are row positions and need not be
     * contiguous.
     */
    fun cancelCountDown() {
        for (i in 0 until adapterMap.size()) {
            val adapter = adapterMap.get(adapterMap.keyAt(i))
            adapter?.cancelCountDown()
        }
    }

}
