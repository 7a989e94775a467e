/*
 * Shows the student's lesson-hour summary: a progress bar of remaining against total periods, the
 * remaining and used counts, and a list of pricing packages. initView sizes the bottom panel, sets
 * up an empty package list and a 0-of-100 progress bar, then starts one request. The request's
 * success callback fills the adapter, the progress bar and the text views. Listeners close the
 * screen, open the detail screen and show a centered lesson dialog.
 */
package com.talsadex.student.ui.mine.hour

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.hour.HourEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.mine.hour.detail.DetailHourActivity
import com.talsadex.student.utils.AppUtil
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.ProgressView
import com.talsadex.student.widget.dialog.MainLessonDialog
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.leaf.library.StatusBarUtil
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Description:我的课时activity
 */
class MyClassHourActivity : BaseCustomActivity() {
    /**
     * Created in initView before the request is started, so the request callback can use it.
     */
    private lateinit var mealAdapter: MealAdapter

    companion object {

        fun toMyClassHourActivity(context: Context) {
            val intent = Intent(context, MyClassHourActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_my_class_hour

    override fun initView() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_white))
        findViewById<TextView>(R.id.tv_title).text = "我的课时"
        var layoutParams = findViewById<LinearLayout>(R.id.ll_bottom).layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The bottom panel gets the screen height left after subtracting 463pt, 80pt, the status
        // bar and the navigation bar. For example, a 2000px screen minus 926px, 160px, 60px and
        // 100px leaves 754px.
        layoutParams.height = ScreenUtils.getScreenHeight() - AutoSizeUtils.pt2px(this, 463f) - AutoSizeUtils.pt2px(this, 80f) - BarUtils.getStatusBarHeight() - BarUtils.getNavBarHeight()
        findViewById<LinearLayout>(R.id.ll_bottom).layoutParams = layoutParams

        findViewById<RecyclerView>(R.id.ry_bottom).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ry_bottom).setHasFixedSize(true)
        // Starts empty; the request callback replaces its rows with the returned package list.
        mealAdapter = MealAdapter(mutableListOf())
        //给套餐的recycleview 添加分割线
        findViewById<RecyclerView>(R.id.ry_bottom).addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.bg_divider_tran))
        findViewById<RecyclerView>(R.id.ry_bottom).adapter = mealAdapter
        // Placeholder state until the request returns and sets the real maximum and current
        // values.
        findViewById<ProgressView>(R.id.progressView).setMaxCount(100f)
        findViewById<ProgressView>(R.id.progressView).setCurrentCount(0F)
        getMyHourData()
    }

    override fun initListener() {
        //返回到上一个显示的activity
        findViewById<RelativeLayout>(R.id.rl_left).setOnClickListener {
            finish()
        }
        //跳转到课时明细界面
        findViewById<ImageView>(R.id.iv_detail).setOnClickListener {
            DetailHourActivity.toDetailHourActivity(this)
        }
        findViewById<LinearLayout>(R.id.ll_center).setOnClickListener {
            // The dialog is centered, and touches outside it neither reach the page nor close it.
            MainLessonDialog(this)
                    .setPopupGravity(Gravity.CENTER)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.color_pop_backgroud))
                    .setOutSideTouchable(false)
                    .setOutSideDismiss(false)
                    .showPopupWindow()
        }
    }

    /**
     * 获取我的课时数据
     */
    private fun getMyHourData() {
        RetrofitClient.getInstance().get("/simsPeriodBill/queryPortalPeriodInfo", object : StringObserver() {
            override fun onFail(e: Throwable?) {

            }

            override fun onSuccess(resultJson: String?) {
                if (resultJson != null) {
                    // The body is first read as a BaseEntity, and nothing more happens unless
                    // ParserTool.checkBaseResult accepts it.
                    var result = Gson().fromJson(resultJson, BaseEntity::class.java)
                    if (ParserTool.checkBaseResult(this@MyClassHourActivity, result)) {
                        // result.result is serialized back to JSON and read again with
                        // HourEntity's type, which maps the generic payload onto HourEntity's
                        // fields.
                        var hourData: HourEntity = GsonUtils.fromJson(GsonUtils.toJson(result.result), object : TypeToken<HourEntity>() {}.type)
                        // A null pricingList leaves the adapter's current rows in place; otherwise
                        // setNewData replaces them.
                        if (hourData.pricingList != null) {
                            mealAdapter.setNewData(hourData.pricingList!!)
                        }

                        // The bar runs from 0 to totalPeriod and is filled to surplusPeriod, so a
                        // total of 40 and a surplus of 12 fill 12 of 40. Missing values count as
                        // 0.
                        findViewById<ProgressView>(R.id.progressView).setMaxCount((hourData.studentResponseDto?.totalPeriod ?: 0.00).toFloat())
                        findViewById<ProgressView>(R.id.progressView).setCurrentCount((hourData.studentResponseDto?.surplusPeriod
                                ?: 0.00).toFloat())
                        // The remaining count shows surplusPeriod and the used count shows
                        // accumulatiPeriod, both formatted by AppUtil.doubleTrans.
                        findViewById<TextView>(R.id.tv_now).text = AppUtil.doubleTrans((hourData.studentResponseDto?.surplusPeriod ?: 0.00))
                        findViewById<TextView>(R.id.tv_already_num).text = AppUtil.doubleTrans((hourData.studentResponseDto?.accumulatiPeriod ?: 0.00))

                    }
                }
            }
        })
    }
}
