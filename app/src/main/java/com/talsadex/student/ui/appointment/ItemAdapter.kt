/*
 * Shows one row per day, each with a nested vertical list of time slots bound through TimeAdapter,
 * and tracks the slots picked across all days. Before binding, convert links neighbouring slots
 * that share a lesson id when the earlier one has status "3". Taps toggle a slot between "0" and
 * "2". In full-lesson mode a pick also claims the next free slot and hides it inside the pair, and
 * cancelling puts it back in time order. Each change updates mSelectMap, keyed "date|time", and
 * hands the whole map to the listener, with at most four picks.
 */
package com.talsadex.student.ui.appointment

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.teacher.NearlyEntityItem
import com.talsadex.student.entity.teacher.SimsLessonAppointItemResponseDto
import com.talsadex.student.ui.appointment.teacher.TimeAdapter
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kongzue.dialog.v3.TipDialog
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * data holds one entry per day; isFullLesson only seeds mFullLesson, which setFullLesson can
 * change later.
 */
class ItemAdapter(data: List<NearlyEntityItem>,isFullLesson:Boolean) : BaseQuickAdapter<NearlyEntityItem, BaseViewHolder>(R.layout.item_table_item, data) {

    /**
     * The map passed is the adapter's own mSelectMap, which it keeps changing after the call.
     */
    interface OnSelectLessonListener {
        fun selectMapChanged(selectMap: Map<String, SimsLessonAppointItemResponseDto>)
    }

    //是否选择了全课
    private var mFullLesson = isFullLesson

    /**
     * Only one listener is held; addOnSelectLessonListener replaces any earlier one.
     */
    private var selectLessonListener: OnSelectLessonListener? = null

    /**
     * 记录所有选择了的课程
     */
    private var mSelectMap = mutableMapOf<String, SimsLessonAppointItemResponseDto>()

    /**
     * Runs on each bind of a day row: it sets padding and layout, links slots in item.dto, then
     * attaches a fresh TimeAdapter and click listener for this day.
     */
    override fun convert(helper: BaseViewHolder, item: NearlyEntityItem) {
        val recyclerView: RecyclerView = helper.getView(R.id.ry_item)
        // The last day row gets no right padding; every other row gets 22pt, converted to pixels.
        if (helper.layoutPosition == data.size - 1) {
            recyclerView.setPadding(0, 0, 0, 0)
        } else {
            recyclerView.setPadding(0, 0, AutoSizeUtils.pt2px(mContext, 22f), 0)
        }
        recyclerView.isFocusableInTouchMode = false
        recyclerView.isFocusable = false
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // The walk goes backwards so removeAt(k) never shifts an index still to be visited. For
        // example, [A(status 3, L1), B(L1), C(L2)] gives: at k=2, C and B differ; at k=1, A links
        // B and B is removed, leaving [A, C].
        for (k in item.dto!!.indices.reversed()) {
            if (k != 0){
                val mNext = item.dto[k]
                val mPre = item.dto[k - 1]
                //前一条为状态3且与后一条属于同一课程时，合并为链接并移除后一条
                if (mPre.reserveStatus == "3" && mPre.periodsTime != null && mPre.lessonId == mNext.lessonId) {
                    if (!mPre.lessonId.isNullOrEmpty() && !mNext.lessonId.isNullOrEmpty()) {
                        mPre.hasLink = true
                        mPre.linkData = mNext
                        (item.dto as MutableList<SimsLessonAppointItemResponseDto>).removeAt(k)
                    }
                }
            }
        }


        // Checks the first two slots again without the periodsTime condition, and leaves dto[1] in
        // the list. The ?: "" makes null and empty ids compare equal, but the inner check still
        // needs both ids non-empty.
        if (item.dto.size > 1 && (item.dto[0].lessonId ?: "") == (item.dto[1].lessonId ?: "")){
            if (item.dto[0].lessonId!= null && !item.dto[0].lessonId!!.isNullOrEmpty() && item.dto[1].lessonId != null && !item.dto[1].lessonId!!.isNullOrEmpty() && item.dto[0].reserveStatus =="3"){
                item.dto[0].hasLink = true
                item.dto[0].linkData = item.dto[1]
            }
        }

        KLog.e("筛选后的数字:"+item.dto.size)

        // The listener closes over this bind's item, so its keys use this day's appointDate.
        val timeAdapter = TimeAdapter(mContext, item.dto)
        recyclerView.adapter = timeAdapter
        timeAdapter.addOnItemClickListener(object : TimeAdapter.OnItemClickListener {
            override fun onItemClick(childItem: SimsLessonAppointItemResponseDto, position: Int) {
                if (childItem.reserveStatus == "2") {//再次点击已选中的时间，取消选择
                    // Both slots of a linked pair go back to "0" with their links cleared, and the
                    // hidden slot is put back next to the tapped one.
                    if (childItem.hasLink) {
                        val linkTime = childItem.linkData?.appointTime
                        // Times are parsed as "HH:mm" only to decide where the linked slot is
                        // reinserted.
                        val linkMillis = TimeUtils.string2Millis(linkTime, "HH:mm")
                        val childMillis = TimeUtils.string2Millis(childItem.appointTime, "HH:mm")
                        val linkData = childItem.linkData
                        linkData?.reserveStatus = "0"
                        linkData?.hasLink = false
                        linkData?.linkData = null

                        childItem.hasLink = false
                        childItem.linkData = null
                        childItem.reserveStatus = "0"
                        (timeAdapter.mList as MutableList<SimsLessonAppointItemResponseDto>)[position] = childItem
                        // A later linked slot goes after the tapped one, for example 10:00 then
                        // 10:25 at position+1. An earlier one goes in at position, which pushes
                        // the tapped slot down.
                        if (linkMillis > childMillis) {
                            (timeAdapter.mList as MutableList<SimsLessonAppointItemResponseDto>).add(position + 1, linkData!!)
                        } else if (linkMillis < childMillis) {
                            (timeAdapter.mList as MutableList<SimsLessonAppointItemResponseDto>).add(position, linkData!!)
                        }

                    } else {
                        childItem.reserveStatus = "0"
                        (timeAdapter.mList as MutableList<SimsLessonAppointItemResponseDto>)[position] = childItem
                    }
                    timeAdapter.notifyDataSetChanged()

                    //如果已经选择了，则delete掉
                    if (mSelectMap.containsKey("${item.appointDate}|${childItem.appointTime}")) {
                        mSelectMap.remove("${item.appointDate}|${childItem.appointTime}")
                        selectLessonListener?.selectMapChanged(mSelectMap)
                    }
                } else if (childItem.reserveStatus == "0") {//选择空闲的时间
                    // The size is checked before adding, so the map holds at most four entries;
                    // cancelling a pick frees room.
                    if (mSelectMap.size == 4) {
                        TipDialog.show((mContext as AppCompatActivity), "为保证是同一个老师，\n每次选择课程数不超过4节哦~", TipDialog.TYPE.WARNING)
                        return
                    }
                    // This branch runs only when a following slot exists in item.dto.
                    if (position <= item.dto.size - 2) {
                        val nextChild = item.dto[position + 1]
                        if (mFullLesson){
                            //下一个时间段空闲时，与其合并为一节全课
                            if (nextChild.reserveStatus == "0") {
                                // The next slot is marked "2", dropped from the shown list at
                                // position+1 and kept reachable through childItem.linkData; only
                                // childItem's key goes into the map.
                                nextChild.reserveStatus = "2"
                                childItem.hasLink = true
                                childItem.linkData = nextChild
                                childItem.reserveStatus = "2"
                                (timeAdapter.mList as MutableList<SimsLessonAppointItemResponseDto>)[position] = childItem
                                (timeAdapter.mList as MutableList<SimsLessonAppointItemResponseDto>).removeAt(position+1)
                                timeAdapter.notifyDataSetChanged()
                                mSelectMap["${item.appointDate}|${childItem.appointTime}"] = childItem
                                selectLessonListener?.selectMapChanged(mSelectMap)
                            } else {
                                // If the next slot is not free, nothing changes and only the
                                // warning shows.
                                TipDialog.show((mContext as AppCompatActivity), "该老师此时间段无满足50分钟的时间", TipDialog.TYPE.WARNING)
                            }
                        }else{
                            // Outside full-lesson mode only the tapped slot is picked, with no
                            // link.
                            childItem.reserveStatus = "2"
                            childItem.hasLink = false
                            childItem.linkData = null
                            (timeAdapter.mList as MutableList<SimsLessonAppointItemResponseDto>)[position] = childItem
                            timeAdapter.notifyDataSetChanged()
                            mSelectMap["${item.appointDate}|${childItem.appointTime}"] = childItem
                            selectLessonListener?.selectMapChanged(mSelectMap)
                        }


                    }  else if (position == item.dto.size - 1) {
                        // The last slot has no neighbour to check, so it is picked directly in
                        // either mode.
                        childItem.reserveStatus = "2"
                        if (mFullLesson){
                            childItem.hasLink = true
                            childItem.linkData = childItem
                        }else{
                            childItem.hasLink = false
                            childItem.linkData = null
                        }
                        (timeAdapter.mList as MutableList<SimsLessonAppointItemResponseDto>)[position] = childItem
                        timeAdapter.notifyDataSetChanged()
                        mSelectMap["${item.appointDate}|${childItem.appointTime}"] = childItem
                        selectLessonListener?.selectMapChanged(mSelectMap)
                    }
                }
            }
        })
    }

    /**
     * mFullLesson is read at tap time, so the change also applies to rows that are already bound.
     */
    fun setFullLesson(isFullLesson:Boolean){
        mFullLesson = isFullLesson
    }

    fun addOnSelectLessonListener(lessonListener: OnSelectLessonListener) {
        this.selectLessonListener = lessonListener
    }
}
