/*
 * Shows a horizontal strip of calendar days above a vertical list of the student's lessons, each
 * filled by its own GET request. initData reloads both lists and runs on pull-to-refresh and
 * whenever the broadcast action "10007" arrives. Tapping a day selects it and scrolls the lesson
 * list to the first entry with the same month and day. The receiver is registered in initView and
 * unregistered in onDestroyView. The lesson adapter's countdowns are cancelled before new data is
 * set and when the view is destroyed.
 */
package com.talsadex.student.ui.timetable

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.PortalStudentCalendarResponseDto
import com.talsadex.student.entity.classtable.PortalStudentLessonDateResponseDto
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.ParserTool

/**
 * 课表：上方一排日期（今天、有课的日子带点），下方按天列出学员的课程。
 * 点有课的日子，列表滚到那一天；取消课程（广播 "10007"）后重新加载
 */
class TimeTableFragment : BaseMVVMFragment() {
    private val calendarAdapter = CalendarAdapter(mutableListOf())
    private val tableAdapter = ClassTableAdapter(mutableListOf())

    override fun getLayoutId(): Int = R.layout.fragment_time_table

    override fun initView() {
        val ryCalendar = requireView().findViewById<RecyclerView>(R.id.ry_calendar)
        ryCalendar.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        ryCalendar.adapter = calendarAdapter
        val ryTable = requireView().findViewById<RecyclerView>(R.id.ry_table)
        ryTable.layoutManager = LinearLayoutManager(requireContext())
        ryTable.adapter = tableAdapter
        val filter = IntentFilter()
        filter.addAction("10007")
        // This registration is paired with unregisterReceiver in onDestroyView.
        requireContext().registerReceiver(broadReceiver, filter)
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { initData() }
        calendarAdapter.setOnItemChildClickListener { _, _, position ->
            calendarAdapter.setSelectDay(position)
            // The tapped calendar item decides where the lesson list scrolls.
            scrollToDay(calendarAdapter.data[position])
        }
    }

    override fun initData() {
        getCalendar()
        // The two requests run independently, and each one updates only its own list; only the
        // lessons request ends the pull-to-refresh.
        getLessons()
    }

    private fun getCalendar() {
        RetrofitClient.getInstance().get("/simsLesson/queryPortalStudentCalendar", object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                val entity: BaseEntity<MutableList<PortalStudentCalendarResponseDto>> = Gson().fromJson(
                    resultJson, object : TypeToken<BaseEntity<MutableList<PortalStudentCalendarResponseDto>>>() {}.type
                )
                if (ParserTool.checkBaseResult(requireContext(), entity) && entity.isSuccessful) {
                    val selected = calendarAdapter.getCurrentSelect()
                    calendarAdapter.setNewData(entity.result ?: mutableListOf())
                    val today = calendarAdapter.getTodayPosition()
                    // The previous selection is kept when its index still fits the new data;
                    // otherwise today is selected. Example: selected index 5 with 3 new days
                    // selects today's position.
                    calendarAdapter.setSelectDay(if (selected in calendarAdapter.data.indices) selected else today)
                    // The strip scrolls only when today was found, that is, when the position is
                    // not negative.
                    if (today >= 0) view?.findViewById<RecyclerView>(R.id.ry_calendar)?.scrollToPosition(today)
                }
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }

    private fun getLessons() {
        RetrofitClient.getInstance().get("/simsLesson/queryPortalStudentLessonDate", object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                // The refresh ends before parsing, so the spinner stops even when the response is
                // rejected.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                val entity: BaseEntity<MutableList<PortalStudentLessonDateResponseDto>> = Gson().fromJson(
                    resultJson, object : TypeToken<BaseEntity<MutableList<PortalStudentLessonDateResponseDto>>>() {}.type
                )
                if (ParserTool.checkBaseResult(requireContext(), entity) && entity.isSuccessful) {
                    // Running countdowns are cancelled before their items are replaced.
                    tableAdapter.cancelCountDown()
                    tableAdapter.setNewData(entity.result ?: mutableListOf())
                }
            }

            override fun onFail(e: Throwable?) {
                // false marks the refresh as failed.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
            }
        })
    }

    /** 日历的月、日与列表里 ymd（yyyy-MM-dd）的月、日相同的那一天 */
    private fun scrollToDay(day: PortalStudentCalendarResponseDto) {
        val index = tableAdapter.data.indexOfFirst {
            val ymd = it.ymd ?: ""
            // Characters 5–7 and 8–10 of yyyy-MM-dd are compared as integers, so month "03" with
            // day "07" matches m "3" or "03" and d "7" or "07". The year is ignored, and a ymd
            // shorter than 10 characters never matches.
            ymd.length >= 10 && ymd.substring(5, 7).toIntOrNull() == day.m?.toIntOrNull() &&
                    ymd.substring(8, 10).toIntOrNull() == day.d?.toIntOrNull()
        }
        if (index >= 0) {
            val manager = view?.findViewById<RecyclerView>(R.id.ry_table)?.layoutManager as? LinearLayoutManager
            // Offset 0 puts the matched day at the top of the list.
            manager?.scrollToPositionWithOffset(index, 0)
        }
    }

    private val broadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "10007") initData()
        }
    }

    override fun onDestroyView() {
        // The receiver is unregistered and the countdowns stopped before the base class tears down
        // the view.
        requireContext().unregisterReceiver(broadReceiver)
        tableAdapter.cancelCountDown()
        super.onDestroyView()
    }
}
