/*
 * Shows the sparring reports as a paged list. The list is reloaded by pull to refresh, by initData
 * and by a broadcast, and it grows by load more. initView builds the adapter, divider and empty
 * view and registers the broadcast receiver, which onDestroyView unregisters; initListener then
 * wires the refresh layout and item clicks to the adapter made there. Every load goes through
 * getSparringData, which sends mStartPage and mPageSize as the page query. On the reply it
 * replaces or extends the list and closes the matching refresh or load-more indicator. mStartPage
 * is the one page counter that all these paths share.
 */
package com.talsadex.student.ui.sparring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.sparing.SparringEntity
import com.talsadex.student.entity.sparing.SparringItem
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.talsadex.student.widget.popup.SparringPop
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.fragment_sparring.*

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 *@描述 陪练列表
 */
class SparringFragment : BaseMVVMFragment() {
    /**
     * Set in initView and read by the listeners in initListener, so initView has to run first or
     * the lateinit access throws.
     */
    private lateinit var mAdapter: SparringAdapter
    /**
     * Sent as pageNo. It starts at 1, goes back to 1 on every full reload, is raised by load more,
     * and is lowered again when a load-more fails.
     */
    private var mStartPage = 1
    /**
     * Number of items asked for per request; a load-more that returns no records marks the end of
     * the list.
     */
    private var mPageSize = 5
    /**
     * Only the first initData call runs the animated auto refresh. Later calls reload page 1 quietly.
     */
    private var isFirst = true
    /**
     * Handed to the adapter at creation; a successful refresh replaces this field with the
     * server's list rather than refilling it.
     */
    private var sparringDatas = mutableListOf<SparringItem>()
    override fun getLayoutId(): Int = R.layout.fragment_sparring

    override fun initView() {
        mAdapter = SparringAdapter(sparringDatas)
        ry_sparring.layoutManager = LinearLayoutManager(requireContext())
        ry_sparring.addItemDecoration(
            RecycleViewDivider(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                AutoSizeUtils.pt2px(requireContext(),9f),
                ContextCompat.getColor(requireContext(), R.color.colorF3)
            )
        )
        ry_sparring.adapter = mAdapter
        // Inflated against ry_sparring with attachToRoot false, so it gets the right layout params
        // without being added; the adapter shows it only while its data is empty.
        val emptyView = LayoutInflater.from(context)
            .inflate(R.layout.view_empty_list, ry_sparring, false)
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "你还没有陪练报告哦~"
        mAdapter.setEmptyView(emptyView)
        // Registered here and unregistered in onDestroyView, so each view creation registers the
        // receiver once and each view destruction removes it.
        val filter = IntentFilter()
        filter.addAction("10001")
        requireContext().registerReceiver(broadReceiver, filter)

    }

    override fun initData() {
        if (isFirst) {
            // autoRefresh plays the header animation and fires the refresh listener set in
            // initListener, and that listener is what actually loads page 1.
            refreshLayout.autoRefresh()
            isFirst = false
        } else {
            mStartPage = 1
            getSparringData(false)
        }
    }

    override fun initListener() {
        // A pull to refresh always restarts from page 1 and replaces the whole list.
        refreshLayout.setOnRefreshListener {
            mStartPage = 1
            getSparringData(false)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page number grows before the request, so the request asks for the next page; a
            // failed request takes it back.
            mStartPage++
            getSparringData(true)
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            // The "check it" badge of a written report opens the report page with previous/next.
            if (view.id == R.id.iv_sparring_status && mAdapter.data[position].studentEvalStatus == "1") {
                DetailSparringActivity.toDetailSparringActivity(requireContext(), mAdapter.data[position].lessonId ?: "")
            }
            // The evaluation button builds a bottom-anchored SparringPop; its mode argument is
            // 0x01 when teacherEvalStatus is "0" and 0x02 for any other value.
            if (view.id == R.id.btn_eval) {
                if (mAdapter.data[position].teacherEvalStatus == "0") {
                    val popup = SparringPop(requireContext(), 0x01)
                    popup.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_pop_backgroud
                        )
                    )
                    popup.setPopupGravity(Gravity.BOTTOM)
                    popup.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    popup.setOverlayNavigationBar(false)

                    popup.setDataParams(mAdapter.data[position].lessonId ?: "", 0)
                    popup.showPopupWindow()
                } else {
                    val popup = SparringPop(requireContext(), 0x02)
                    popup.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_pop_backgroud
                        )
                    )
                    popup.setPopupGravity(Gravity.BOTTOM)
                    popup.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    popup.setOverlayNavigationBar(false)
                    popup.setDataParams(mAdapter.data[position].lessonId ?: "", 0)
                }
            }
        }
        // A row opens the detail page only when lessonStatus is neither "11" nor "12" and
        // studentEvalStatus is "1". For example, status "12" with evaluation "1" does nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            if (bean.lessonStatus != "11" && bean.lessonStatus != "12") {
                if (bean.studentEvalStatus == "1") {
                    SparringDetailActivity.toSparringDetailActivity(requireContext(), bean.lessonId ?: "")
                }
            }
        }
    }

    /**
     * Builds the pageNo/pageSize query from the current fields and GETs the list. isLoadMore then
     * decides whether the reply appends or replaces, and which indicator is finished.
     */
    private fun getSparringData(isLoadMore: Boolean) {
        val map = HashMap<String, String>()
        map["pageNo"] = mStartPage.toString()
        map["pageSize"] = mPageSize.toString()
        RetrofitClient.getInstance()
            .get("/simsAppraise/simsAppraiseTeacherList", map, object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    // Parsed first as a raw BaseEntity so the envelope can be checked. Only after
                    // it passes is the reply parsed again with SparringRecordsTypeToken to get
                    // typed records.
                    val baseEntity: BaseEntity<*> =
                        Gson().fromJson(resultJson, BaseEntity::class.java)
                    // If the fragment is detached, context is null and the callback returns at
                    // once without touching the list or the indicators.
                    if (ParserTool.checkBaseResult(context ?: return, baseEntity)) {
                        if (baseEntity.isSuccessful) {
                            val sparingEntity: BaseEntity<SparringEntity> = Gson().fromJson(
                                resultJson,
                                SparringRecordsTypeToken().type
                            )
                            val list = sparingEntity.result?.page?.records
                            // An empty page finishes with delay 0, success true and noMoreData
                            // true, so the footer shows that nothing more will load.
                            if (list.isNullOrEmpty()) {
                                if(isLoadMore){
                                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(0,true,true)
                                } else {
                                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(0,true,true)
                                }
                                return
                            }
                            if (isLoadMore) {
                                // Load more appends the new page after the rows already shown.
                                mAdapter.addData(sparingEntity.result?.page?.records ?: mutableListOf())
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(true)
                            } else {
                                // records was just checked to be non-empty, so the cast has a
                                // list. This list becomes both the field and the adapter's data.
                                sparringDatas = sparingEntity.result?.page?.records as MutableList<SparringItem>
                                mAdapter.setNewData(sparringDatas)
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(true)
                            }
                        } else {
                            // The server answered but reported no success. A load-more steps the
                            // page back so the same page is asked for next time; a refresh only
                            // stops the header.
                            if (isLoadMore) {
                                mStartPage--
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                            } else {
                                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
                            }
                        }
                    } else {
                        // ParserTool.checkBaseResult rejected the envelope; both indicators are
                        // closed as successful, and mStartPage is left as it is.
                        if (isLoadMore) {
                            refreshLayout?.finishLoadMore(true)
                        } else {
                            refreshLayout?.finishRefresh(true)
                        }
                    }
                }

                // Network or parse failure. For example, a load-more that asked for page 3 sets
                // mStartPage back to 2, so the next pull asks for page 3 again.
                override fun onFail(e: Throwable?) {
                    if (isLoadMore) {
                        mStartPage--
                        refreshLayout?.finishLoadMore(false)
                    } else {
                        refreshLayout?.finishRefresh(false)
                    }
                }
            })
    }

    /**
     * Listens only for the "10001" action registered in initView; any other action is ignored.
     */
    private val broadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                "10001"->{
                    // This reloads from page 1, as a pull to refresh does.
                    mStartPage = 1
                    getSparringData(false)
                }
            }
        }

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        KLog.e("ondestory")
        super.onDestroy()
    }

    override fun onDestroyView() {
        KLog.e("onDestroyView")
        if (broadReceiver != null) {
            // Pairs with the registerReceiver call in initView; the receiver is removed with the
            // view, not with the fragment.
            requireContext().unregisterReceiver(broadReceiver)
        }
        super.onDestroyView()
    }

}
