/*
 * Loads the user's hour bill records (billType "1") into a list whose header shows total and
 * monthly hour counts, and lets the user jump to a year and month with a wheel popup. initView
 * sets up the RecyclerView, adapter, header view and WheelPop, and registers the broadcast
 * receiver; all these lateinit fields must be set before getDetail or the receiver touches them.
 * initData calls getDetail, which parses the response, fills the adapter, groups months by year
 * for the wheel and fills the header. A "10002" broadcast opens the wheel, or a warning tip when
 * the list is empty; picking a date scrolls to the first record of that month.
 */
package com.talsadex.student.ui.mine.hour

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
import com.talsadex.student.entity.hour.PortalPeriodDetailResponseDto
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
import com.kongzue.dialog.v3.TipDialog

class SendHourFragment : BaseMVVMFragment() {

    /**
     * Each of these three fields is assigned in initView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hourAdapter: HourAdapter
    private lateinit var headerView: View
    private lateinit var wheelPop: WheelPop

    override fun getLayoutId(): Int = R.layout.fragment_hour_all

    override fun initView() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("10002")
        // The action string must match the one the sender broadcasts. This registration, once per
        // view, is paired with the unregister in onDestroyView, and unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        requireContext().registerReceiver(broadReceiver, intentFilter)
        requireView().findViewById<RecyclerView>(R.id.ry_hour).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.ry_hour).setHasFixedSize(true)
        val detailList = mutableListOf<PortalSimsPeriodBillResponseDto>()
        hourAdapter = HourAdapter(detailList)
        requireView().findViewById<RecyclerView>(R.id.ry_hour).adapter = hourAdapter
        // Inflating with the RecyclerView as parent but attachToRoot false gives the header
        // matching layout params without adding it anywhere; it joins the list only through
        // addHeaderView in setHeaderViewLayout.
        headerView = LayoutInflater.from(requireContext()).inflate(R.layout.view_header_send, requireView().findViewById(R.id.ry_hour), false)


        wheelPop = WheelPop(requireContext())
        wheelPop.apply {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_pop_backgroud))
            setPopupGravity(Gravity.BOTTOM)
            setOutSideTouchable(false)
            addOnSelectDateListener(object : WheelPop.OnSelectDateListener {
                override fun selectDate(year: String, month: String, formatStr: String) {
                    // Finds the first record whose createTime, parsed as "yyyy-MM-dd HH:mm", has
                    // the chosen year and month, comparing as numbers so "03" equals "3"; for
                    // example year "2023", month "3" matches "2023-03-15 10:20". No match leaves
                    // index at -1 and nothing scrolls.
                    val index: Int = hourAdapter.data.indexOfFirst {
                        (year.toInt() == TimeUtils.millis2String(TimeUtils.string2Millis(it.createTime, "yyyy-MM-dd HH:mm"), "yyyy").toInt()) && (month.toInt() == TimeUtils.millis2String(TimeUtils.string2Millis(it.createTime, "yyyy-MM-dd HH:mm"), "MM")
                            .toInt())
                    }
                    KLog.e("indexOfFirst:$index")
                    if (index != -1) {
                        // Adapter positions count the header, so a data index needs
                        // headerLayoutCount added: with one header, data index 0 is position 1.
                        // scrollToPositionWithOffset with offset 0 then pins that row to the top
                        // rather than just bringing it into view.
                        requireView().findViewById<RecyclerView>(R.id.ry_hour).scrollToPosition(index + hourAdapter.headerLayoutCount)
                        (requireView().findViewById<RecyclerView>(R.id.ry_hour).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index + hourAdapter.headerLayoutCount, 0)
                    }
                }
            })
        }
    }

    override fun initData() {
        getDetail()
    }

    /**
     * 获取内容
     */
    private fun getDetail() {
        val params = HashMap<String, String>()
        params["billType"] = "1"
        RetrofitClient.getInstance().get("/simsPeriodBill/queryPortalPeriodDetail", params, object : StringObserver() {
            override fun onSuccess(resultJson: String) {
                // The first, untyped parse only feeds ParserTool's result check; the typed parse
                // below uses the TypeToken because generic type arguments are erased at runtime.
                val baseEntity = GsonUtils.fromJson(resultJson, BaseEntity::class.java)
                if (ParserTool.checkBaseResult(requireActivity(), baseEntity)) {
                    //解析字段
                    val fullEntity: BaseEntity<DetailHourEntity> = GsonUtils.fromJson(resultJson, DetailHourTypeToken().type)
                    //数据详情
                    val dateList = mutableListOf<DateEntity>()
                    val monthList = mutableListOf<ItemEntity>()
                    // An empty or missing list clears the adapter but leaves the wheel's earlier
                    // data source in place; the header is still filled below.
                    if (fullEntity.result?.detailList.isNullOrEmpty()) {
                        hourAdapter.setNewData(ArrayList())
                    } else {
                        val detailsList = mutableListOf<PortalSimsPeriodBillResponseDto>()
                        if (fullEntity.result?.detailList != null) {
                            // Flattens every month's items into one list and groups the "yyyy.MM"
                            // months by year, closing a year when the next entry's year differs.
                            // Entries "2023.12", "2023.11", "2022.05" give ("2023", ["12","11"])
                            // and ("2022", ["05"]). Same-year entries must be adjacent; otherwise
                            // a year appears twice.
                            val size = fullEntity.result?.detailList!!.size
                            for (index in 0 until size) {
                                val data: PortalPeriodDetailResponseDto = fullEntity.result?.detailList?.get(index)!!
                                //年月处理
                                val currMillis = TimeUtils.string2Millis(data.ym, "yyyy.MM")
                                if (data.itemList?.isNotEmpty()!!) {
                                    for (i in data.itemList!!.indices) {
                                        detailsList.add(data.itemList!![i]!!)
                                    }
                                }
                                val currYear = TimeUtils.millis2String(currMillis, "yyyy")
                                val currMonth = TimeUtils.millis2String(currMillis, "MM")
                                //月份加入集合
                                monthList.add(ItemEntity(currMonth))
                                if (index < fullEntity.result?.detailList!!.size - 1) {
                                    val nextMillis = TimeUtils.string2Millis(fullEntity.result?.detailList!![index + 1]!!.ym, "yyyy.MM")
                                    val nextYear = TimeUtils.millis2String(nextMillis, "yyyy")
                                    if (nextYear != currYear) {
                                        // A copy is stored because monthList is cleared and reused
                                        // for the next year.
                                        dateList.add(DateEntity(currYear, ArrayList(monthList)))
                                        monthList.clear()
                                    }
                                } else {
                                    // The last entry stores monthList itself, since no later
                                    // iteration changes it.
                                    dateList.add(DateEntity(currYear, monthList))
                                }
                            }
                        }

                        // Items stay in the order of the server's months, so the wheel's scroll
                        // lookup finds the first record of a month.
                        hourAdapter.setNewData(detailsList)
                        if (dateList.isNotEmpty()) {
                            //选年月
                            wheelPop.setDataSource(dateList)
                        }
                    }

                    //顶部课时数
                    if (fullEntity.result?.portalPeriodBillTypeResponseDto != null) {
                        // The header is only filled and added when the response carries the count
                        // object.
                        setHeaderViewLayout(fullEntity.result?.portalPeriodBillTypeResponseDto!!)
                    }
                }
            }

            // Failures are ignored, so the list and header keep whatever they showed before.
            override fun onFail(e: Throwable) {
            }
        })
    }

    /**
     * 头部课时数显示
     */
    private fun setHeaderViewLayout(dto: PortalPeriodBillTypeResponseDto?) {
        headerView.findViewById<TextView>(R.id.tv_total_count).apply {
            // A null sum is shown as 0.0 passed through AppUtil.doubleTrans.
            val count = AppUtil.doubleTrans(dto?.billTypeSum ?: 0.0)
            val strTxt = "$count" + "节"
            val ssb = SpannableString(strTxt)
            // Both spans cover only the last character, the unit "节", colouring it and scaling it
            // to 0.3 of the text size; for "12节" (length 3) the range is 2 to 3.
            ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_tab_black)), strTxt.length - 1, strTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(RelativeSizeSpan(0.3f), strTxt.length - 1, strTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            text = ssb
        }

        headerView.findViewById<TextView>(R.id.tv_month_count).apply {
            val count = AppUtil.doubleTrans(dto?.billTypeMonth ?: 0.0)
            val strTxt = "$count" + "节"
            val ssb = SpannableString(strTxt)
            ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_tab_black)), strTxt.length - 1, strTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(RelativeSizeSpan(0.3f),strTxt.length - 1, strTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            text = ssb
        }

        // Attaches the header to the adapter, which is what shifts data positions by
        // headerLayoutCount.
        hourAdapter.addHeaderView(headerView)
    }

    /**
     * 广播接收器
     */
    private val broadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action becomes the string "null", which matches no branch.
            when (intent?.action.toString()) {
                "10002" -> {
                    //弹出选年月
                    KLog.e("收到了请求的信息2")
                    // With no records there is nothing to scroll to, so a warning tip is shown
                    // instead of the wheel.
                    if (hourAdapter.data.isNullOrEmpty()) {
                        TipDialog.show(requireActivity() as AppCompatActivity, "赠送课时暂无数据哦", TipDialog.TYPE.WARNING)
                    } else {
                        wheelPop.showPopupWindow()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters before the parent teardown, balancing the registerReceiver call in initView.
        requireContext().unregisterReceiver(broadReceiver)
        super.onDestroyView()
    }

    override fun initListener() {
    }


}
