/*
 * Shows a lesson-hour bill list from one network request, flattening each month's items into a
 * RecyclerView and building a year-then-month picker from the same months. A broadcast received
 * while the view exists opens that picker, or warns when the list is empty; picking a month
 * scrolls to the first item created in that month. Each successful load also fills a header view
 * with total and monthly counts and adds it to the adapter. A scroll listener keeps a sticky
 * header's text and vertical offset in step with the rows below it. The adapter, picker and header
 * view are lateinit and set in initView, so the receiver and the load callback throw if they run
 * before it.
 */
package com.talsadex.student.ui.mine.hour

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.R
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.hour.DetailHourEntity
import com.talsadex.student.entity.hour.PortalPeriodBillTypeResponseDto
import com.talsadex.student.entity.hour.PortalSimsPeriodBillResponseDto
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.popup.WheelPop
import com.talsadex.student.widget.wheel.date.DateEntity
import com.talsadex.student.widget.wheel.date.ItemEntity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import me.jessyan.autosize.internal.CustomAdapt

/**
 * 课时单
 */
class AllHourFragment : BaseMVVMFragment(), CustomAdapt {

    /**
     * Holds the flattened items; its headerLayoutCount is added to item indices wherever list
     * positions are needed.
     */
    private lateinit var hourAdapter: HourAdapter
    private lateinit var wheelPop: WheelPop

    /**
     * Inflated once in initView and attached to the adapter only by setHeaderViewLayout.
     */
    private lateinit var headerView: View

    /**
     * Reacts only to the action registered in initView; any other action is ignored.
     */
    private val broadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "10002" -> {
                    val data = hourAdapter.data
                    // An empty list gives a warning tip instead of a picker with no usable
                    // entries.
                    if (data == null || data.isEmpty()) {
                        TipDialog.show(
                            requireActivity() as AppCompatActivity,
                            "全部课时暂无数据哦",
                            TipDialog.TYPE.WARNING
                        )
                    } else {
                        wheelPop.showPopupWindow()
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_hour_all

    override fun initView() {
        val filter = IntentFilter().apply {
            addAction("10002")
        }
        // Registered once per view and unregistered in `onDestroyView`. Both must stay paired or the
        // receiver leaks, or unregistering throws.
        requireContext().registerReceiver(broadReceiver, filter)
        requireView().findViewById<RecyclerView>(R.id.ry_hour).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.ry_hour).setHasFixedSize(true)

        hourAdapter = HourAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.ry_hour).adapter = hourAdapter

        // Passing the RecyclerView with attachToRoot false gives the header its layout params
        // without adding it to the list.
        headerView = LayoutInflater.from(requireContext())
            .inflate(
                R.layout.view_header_send,
                requireView().findViewById(R.id.ry_hour),
                false
            )

        wheelPop = WheelPop(requireContext())
        wheelPop.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_pop_backgroud
            )
        )
        wheelPop.setPopupGravity(Gravity.BOTTOM)
        wheelPop.setOutSideTouchable(false)

        // The year and month strings are parsed with toInt, so a non-numeric value throws here.
        wheelPop.addOnSelectDateListener(object : WheelPop.OnSelectDateListener {
            override fun selectDate(year: String, month: String, formatStr: String) {
                // Matches on each item's createTime rather than the picker data, comparing as
                // integers so a month of "3" and one of "03" both equal 3.
                val index = hourAdapter.data.indexOfFirst {
                    val time = TimeUtils.string2Millis(it.createTime, "yyyy-MM-dd HH:mm")
                    val itemYear = TimeUtils.millis2String(time, "yyyy")
                    val itemMonth = TimeUtils.millis2String(time, "MM")
                    year.toInt() == itemYear.toInt() && month.toInt() == itemMonth.toInt()
                }

                //数据不匹配则跳过
                KLog.e("indexOfFirst:$index")
                // No item from the chosen month leaves the list where it is.
                if (index == -1) {
                    return
                }
                // Adapter positions count header views first, so the item index is shifted by
                // headerLayoutCount.
                requireView().findViewById<RecyclerView>(R.id.ry_hour).scrollToPosition(index + hourAdapter.headerLayoutCount)
                val layoutManager =
                    requireView().findViewById<RecyclerView>(R.id.ry_hour).layoutManager as LinearLayoutManager
                // An offset of 0 puts the matched row at the top, where scrollToPosition alone
                // only brings it into view.
                layoutManager.scrollToPositionWithOffset(index + hourAdapter.headerLayoutCount, 0)
            }
        })

        // The sticky header is visible from the start rather than after the first scroll.
        val header = requireView().findViewById<LinearLayout>(R.id.sticky_header)
        header.visibility = View.VISIBLE
    }

    override fun initData() {
        getDetail()
    }

    /**
     * 获取课时详情列表数据
     */
    private fun getDetail() {
        val paramMap = HashMap<String, String>()
        paramMap["billType"] = ""

        RetrofitClient.getInstance().get("/simsPeriodBill/queryPortalPeriodDetail",
            paramMap,
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    // A first, untyped parse is used only to check the response before the typed
                    // parse.
                    val firstEntity = GsonUtils.fromJson(
                        resultJson,
                        BaseEntity::class.java
                    )
                    // Nothing below runs, not even the header update, unless this check returns
                    // true.
                    if (ParserTool.checkBaseResult(
                            requireActivity(),
                            firstEntity
                        )
                    ) {
                        val baseResult = GsonUtils
                            .fromJson<BaseEntity<DetailHourEntity>>(
                                resultJson,
                                object :
                                    TypeToken<BaseEntity<DetailHourEntity>>() {}.type
                            )
                        //列表是否有数据
                        val detailList = baseResult.result?.detailList ?: arrayListOf()
                        // An empty result clears the list but leaves the picker's earlier data
                        // source in place.
                        if (detailList.isEmpty()) {
                            hourAdapter.setNewData(arrayListOf())
                        } else {
                            // list collects every item in order, dateList one entry per run of
                            // same-year months, and layers the months of the run being built.
                            val list = arrayListOf<PortalSimsPeriodBillResponseDto>()
                            val dateList = arrayListOf<DateEntity>()
                            val layers = arrayListOf<ItemEntity>()
                            baseResult.result?.detailList?.let {
                                var tag = ""
                                for (k in it.indices) {
                                    // A null month entry or a null itemList throws here.
                                    val data = it[k]!!
                                    // Month keys are parsed with the pattern "yyyy.MM"; item times
                                    // elsewhere use "yyyy-MM-dd HH:mm".
                                    val currMillis = TimeUtils
                                        .string2Millis(
                                            data.ym,
                                            "yyyy.MM"
                                        )
                                    data.itemList!!.let { items ->
                                        if (items.isNotEmpty()) {
                                            for (l in items.indices) {
                                                list.add(items[l]!!)
                                            }
                                        }
                                    }
                                    val currYear = TimeUtils.millis2String(currMillis, "yyyy")
                                    val currMonth = TimeUtils.millis2String(currMillis, "MM")
                                    layers.add(ItemEntity(currMonth))

                                    // Example: three months whose years read X, X, Y give
                                    // DateEntity(X, two months) when the second sees Y next, then
                                    // DateEntity(Y, one month) at the end. Years are grouped by
                                    // runs, so a year that reappears later gets a second entry.
                                    if (k < it.size - 1) {
                                        val nextMillis = TimeUtils
                                            .string2Millis(
                                                it[k + 1]!!.ym,
                                                "yyyy.MM"
                                            )
                                        val nextYear = TimeUtils.millis2String(nextMillis, "yyyy")
                                        if (nextYear != currYear) {
                                            tag = currYear
                                            // A copy is stored because layers is cleared right
                                            // after.
                                            dateList.add(DateEntity(tag, ArrayList(layers)))
                                            layers.clear()
                                        }
                                    } else {
                                        tag = currYear
                                        // The last run keeps layers itself, since nothing clears
                                        // it after this point.
                                        dateList.add(DateEntity(tag, layers))
                                    }
                                }
                                hourAdapter.setNewData(list)
                                if (dateList.isNotEmpty()) {
                                    wheelPop.setDataSource(dateList)
                                }
                            }
                        }
                        // Runs for both empty and filled results; a missing summary shows 0 for
                        // both counts.
                        setHeaderViewLayout(baseResult.result?.portalPeriodBillTypeResponseDto)
                    }
                }

                override fun onFail(throwable: Throwable) {}
            })
    }

    override fun initListener() {
        // Drives the sticky header: its text comes from the first row after the headers, its
        // offset from the row just below it.
        requireView().findViewById<RecyclerView>(R.id.ry_hour).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // getChildAt takes an index among the rows laid out on screen, not an adapter
                // position, so this is the header count's worth of rows from the top of what is
                // visible.
                val itemView =
                    recyclerView.getChildAt(hourAdapter.headerLayoutCount)

                itemView?.let { view ->
                    if (view.contentDescription != null) {
                        val desc = view.contentDescription.toString()
                        val header = requireView().findViewById<LinearLayout>(R.id.sticky_header)
                        header.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.sticky_content).text = desc
                    }
                }

                val header = requireView().findViewById<LinearLayout>(R.id.sticky_header)
                // Probes one pixel below the sticky header's bottom edge, at its horizontal
                // centre, to find the row it is about to overlap.
                val child = recyclerView.findChildViewUnder(
                    (header.measuredWidth / 2).toFloat(),
                    (header.measuredHeight + 1).toFloat()
                )
                child?.let { c ->
                    if (c.tag == null) {
                        return
                    }

                    // The tag must be an Int or this cast throws. HAS_STICKY_VIEW marks a row that
                    // starts a new sticky group.
                    val tag = c.tag as Int
                    // Example: with the row's top at 30 and the sticky header measured at 50, the
                    // sticky header is shifted to -20, so it is pushed up as the new group
                    // arrives.
                    val childHeaderTranslationY = c.top - header.measuredHeight
                    if (tag == HourAdapter.HAS_STICKY_VIEW) {
                        //上一个悬停View 往上移动一个headerView高度， 悬浮的tag变化
                        if (c.top > 0) {
                            requireView().findViewById<LinearLayout>(R.id.sticky_header).translationY =
                                childHeaderTranslationY.toFloat()
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.sticky_header).translationY=
                                0f
                        }
                    } else {
                        //不是新的悬停View ，正常滚动
                        requireView().findViewById<LinearLayout>(R.id.sticky_header).translationY =
                            0f
                    }
                }
            }
        })
    }

    /**
     * Renders two counts, each formatted and suffixed with "节", then adds the header view to the
     * adapter.
     */
    @SuppressLint("SetTextI18n")
    private fun setHeaderViewLayout(result: PortalPeriodBillTypeResponseDto?) {
        val tvCountTotal = headerView.findViewById<TextView>(R.id.tv_total_count)
        val tvCountMonth = headerView.findViewById<TextView>(R.id.tv_month_count)

        // A null summary or null sum falls back to 0.0 before formatting.
        val total = AppUtil.doubleTrans(result?.billTypeSum ?: 0.0) + "节"
        val stTotal = SpannableString(total)
        // The span covers only the last character, the "节" suffix; for "12节" (length 3) it is
        // range 2 to 3.
        stTotal.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_tab_black
                )
            ),
            total.length - 1,
            total.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The suffix is drawn at 30% of the text size next to the full-size number.
        stTotal.setSpan(
            RelativeSizeSpan(0.3f),
            total.length - 1,
            total.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvCountTotal.text = stTotal

        val month = AppUtil.doubleTrans(result?.billTypeMonth ?: 0.0) + "节"
        val stMonth = SpannableString(month)
        stMonth.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_tab_black
                )
            ),
            month.length - 1,
            month.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        stMonth.setSpan(
            RelativeSizeSpan(0.3f),
            month.length - 1,
            month.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvCountMonth.text = stMonth

        // Called after every successful load, so headerLayoutCount, and every scroll offset that
        // uses it, changes from then on.
        hourAdapter.addHeaderView(headerView)
    }

    override fun onDestroyView() {
        // Unregisters before super so requireContext is still usable, pairing the register in
        // initView.
        requireContext().unregisterReceiver(broadReceiver)
        super.onDestroyView()
    }

    /**
     * Gives the design size for screen adaptation: 768 on tablets, 667 otherwise.
     */
    override fun getSizeInDp(): Float {
        val isPad = AppUtil.isPadDevice(requireContext())
        if (isPad) {
            return 768f
        }
        return 667f
    }

    /**
     * The size above is read as the design width.
     */
    override fun isBaseOnWidth(): Boolean = true

}
