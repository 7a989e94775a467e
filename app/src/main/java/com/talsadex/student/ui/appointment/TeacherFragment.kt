/*
 * Shows the booking screen's teacher list together with a filter of teacher types. A delayed
 * auto-refresh on start fires the first GET request. Each response refills both the filter options
 * (in the popup and the one-chip top row) and the teacher list. Picking an option in the popup
 * stores its id and index, updates the chip and reloads from page 0. Tapping the chip opens the
 * popup, and tapping a teacher row opens either the detail page or the lesson page. initListener
 * uses the adapters and popup built in initView, so initView has to run first.
 */
package com.talsadex.student.ui.appointment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.teacher.PreferTypeOption
import com.talsadex.student.entity.teacher.Record
import com.talsadex.student.entity.teacher.TeacherEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.appointment.teacher.TeacherDetailActivity
import com.talsadex.student.ui.appointment.teacher.TeacherLessonActivity
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.talsadex.student.widget.popup.ScreenPop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.lang.reflect.Type
import me.jessyan.autosize.utils.AutoSizeUtils
import razerdp.basepopup.BasePopupWindow

/**
 * @Description: 预约 - 选老师
 */
class TeacherFragment : BaseMVVMFragment() {
    /**
     * Index of the selected option within preferList. It is set by the popup and passed back to
     * the popup after each reload, so the popup highlights the same entry.
     */
    private var mPreferPosition: Int = 0

    /*筛选*/
    internal lateinit var mScreenPop: ScreenPop
    /*上方筛选*/
    private lateinit var mTopAdapter: TopAdapter
    /**
     * Options from the last response that carried a list. The list is cleared and refilled in
     * place, and this same list is handed to the popup.
     */
    private lateinit var preferList: MutableList<PreferTypeOption>
    /*老师列表*/
    private lateinit var mTeacherAdapter: TeacherAdapter
    /**
     * Id of the selected option, sent as preferType on every request. If the popup reports a null
     * id, the previous id is kept.
     */
    private var mCurrentValue = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher_appointment
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Every list starts out empty, and contents arrive only through getTeacherList.
     */
    override fun initView() {
        view!!.findViewById<RelativeLayout>(R.id.rl_left).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.tv_title).text = "先选老师"

        /*老师筛选*/
        view!!.findViewById<RecyclerView>(R.id.ry_flit).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.ry_flit).setHasFixedSize(true)
        // The top row holds at most one string, the text of the selected option.
        val data = mutableListOf<String>()
        mTopAdapter = TopAdapter(data)
        view!!.findViewById<RecyclerView>(R.id.ry_flit).adapter = mTopAdapter

        /*筛选弹出框*/
        mScreenPop = ScreenPop(requireContext())
        mScreenPop.setBackgroundColor(resources.getColor(R.color.color_pop_backgroud))
        mScreenPop.setAlignBackground(true)
        preferList = mutableListOf<PreferTypeOption>()
        val source = ArrayList<PreferTypeOption>()
        // The popup starts with no options and index 0 until the first response carries options.
        mScreenPop.setDataSource(source, 0)

        view!!.findViewById<RecyclerView>(R.id.ry_teacher).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.ry_teacher).setHasFixedSize(true)
        // The 20pt gap between teacher rows is converted to pixels for the current screen.
        val itemDecoration = RecycleViewDivider(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            AutoSizeUtils.pt2px(requireContext(), 20f), ContextCompat.getColor(requireContext(), R.color.colorF4)
        )
        view!!.findViewById<RecyclerView>(R.id.ry_teacher).addItemDecoration(itemDecoration)
        val localData = mutableListOf<Record>()
        mTeacherAdapter = TeacherAdapter(localData)
        view!!.findViewById<RecyclerView>(R.id.ry_teacher).adapter = mTeacherAdapter
    }

    override fun initListener() {
        mScreenPop.addOnSelectItemListener(object : ScreenPop.OnSelectItemListener {
            // A null itemText leaves the top row empty, but the index is still stored.
            override fun onItemSelect(index:Int, itemId:String?, itemText:String?) {
                KLog.d("选中的item:${itemId}")
                if (itemId != null) {
                    mCurrentValue = itemId
                }
                val data = mutableListOf<String>()
                mPreferPosition = index
                if (itemText != null) {
                    data.add(itemText)
                }

                mTopAdapter.setNewData(data)

                // The reload passes page 0, so setRefreshStatus ends it through finishRefresh.
                getTeacherList(mCurrentValue, "", 0)
            }
        })

        mTopAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                // Only rl_item reaches this listener, because TopAdapter.convert registers no
                // other child view.
                if (view.id == R.id.rl_item) {
                    // Views are looked up by adapter position inside ry_flit, so the tapped chip's
                    // own arrow and text are the ones restyled.
                    val iv = adapter.getViewByPosition(this@TeacherFragment.view!!.findViewById<RecyclerView>(R.id.ry_flit), i, R.id.iv_arrow) as ImageView
                    val tv = adapter.getViewByPosition(this@TeacherFragment.view!!.findViewById<RecyclerView>(R.id.ry_flit), i, R.id.tv_item) as TextView
                    iv.setImageResource(R.drawable.icon_pop_arrow_up)
                    tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FF7031))
                    // Each tap replaces the dismiss listener. The new listener captures this tap's
                    // views and restores the arrow-down icon and default colour when the popup
                    // closes.
                    mScreenPop.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                        override fun onDismiss() {
                            iv.setImageResource(R.drawable.icon_pop_arrow_down)
                            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_tab_black))
                        }
                    })
                    // The popup is anchored to ll_top, so it opens relative to the filter bar.
                    mScreenPop.showPopupWindow(this@TeacherFragment.view!!.findViewById<LinearLayout>(R.id.ll_top))
                }
            }
        })

        mTeacherAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                // The lesson button passes the whole Record, while a tap elsewhere on the row
                // passes only the id.
                if (view.id == R.id.tv_btn_lesson) {
                    val item = mTeacherAdapter.getItem(i)
                    if (item != null) {
                        TeacherLessonActivity.toTeacherLessonPage(requireContext(), item)
                    }
                }
            }
        })

        mTeacherAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val item = mTeacherAdapter.getItem(i)
                if (item != null) {
                    // A null teacher id is sent to the detail page as an empty string.
                    TeacherDetailActivity.toDetailActivity(requireContext(), item.id ?: "")
                }
            }
        })

        // Pull-to-refresh reloads with the current filter, starting again from page 0.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getTeacherList(mCurrentValue, "", 0)
            }
        })
    }

    override fun initData() {
        // After 200 ms, autoRefresh starts a refresh that invokes the listener above, which sends
        // the first request.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh(200)
    }

    /**
     * pageNum is sent as pageNo, and it also decides which refresh indicator gets finished.
     */
    private fun getTeacherList(preferType: String, coopLevel: String, pageNum: Int) {
        val map = HashMap<String, String>()
        map["preferType"] = preferType
        map["coopLevel"] = ""
        map["pageNo"] = "$pageNum"
        map["pageSize"] = "200"
        RetrofitClient.getInstance().get("/simsTeacher/queryPortalPreferTeacherList", map, object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                if (resultJson != null) {
                    // The JSON is parsed once without a generic type only so checkBaseResult can
                    // inspect it. It is parsed a second time, with a TypeToken, only when that
                    // check passes and code is 0 or 200.
                    val baseBean = Gson().fromJson(resultJson, BaseEntity::class.java)
                    if (ParserTool.checkBaseResult(requireContext(), baseBean)) {
                        // The indicator is ended as a success once the base check passes, before
                        // code is tested.
                        setRefreshStatus(pageNum == 0, true)
                        if (baseBean.code == 0 || baseBean.code == 200) {
                            val type: Type =
                                object : TypeToken<BaseEntity<TeacherEntity>>() {}.getType()
                            val bean: BaseEntity<TeacherEntity> = Gson().fromJson(resultJson, type)
                            // When the response has no option list, the previous options and
                            // selection stay in place.
                            if (bean.result != null && bean.result.preferTypeOptionList != null) {
                                preferList.clear()
                                preferList.addAll(bean.result.preferTypeOptionList!!)
                                // An option that is gone from the new list falls back to the first.
                                if (mPreferPosition >= preferList.size) mPreferPosition = 0
                                val data = mutableListOf<String>()
                                // Example: the old index is 2 and the new list has two options.
                                // The line above resets the index to 0, so the first option's text
                                // is shown and highlighted.
                                if (preferList.getOrNull(mPreferPosition)?.itemText != null) {
                                    data.add(preferList.get(mPreferPosition).itemText!!)
                                }
                                mTopAdapter.setNewData(data)
                                mScreenPop.setDataSource(preferList, mPreferPosition)
                            }
                            // Records replace the adapter's contents. A response without a page or
                            // records leaves the previous teachers on screen.
                            if (bean.result != null &&
                                bean.result.page != null &&
                                bean.result.page?.records != null) {
                                val data = bean.result.page?.records
                                mTeacherAdapter.setNewData(data)
                            }
                        }
                    } else {
                        // When the base check fails, the indicator is ended as a failure and the
                        // lists are left untouched.
                        setRefreshStatus(pageNum == 0, false)
                    }
                }
            }

            override fun onFail(e: Throwable?) {
                // A network or parse failure reported here ends the indicator as a failure.
                setRefreshStatus(pageNum == 0, false)
            }
        })
    }

    /**
     * Calls with page 0 finish the pull-to-refresh, and any other page finishes load-more. Both
     * calls use a 200 ms delay and pass false for "no more data".
     */
    private fun setRefreshStatus(isRefresh: Boolean, isSuccess: Boolean) {
        if (!isRefresh) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(
                200,
                isSuccess,
                false
            )
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(
                200,
                isSuccess,
                false
            )
        }
    }
}
