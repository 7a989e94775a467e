/*
 * Shows the teachers the student follows, and lets the student unfollow one or open a teacher's
 * detail screen. initListener reads the lateinit mAdapter, so it only works after initView has
 * assigned it. getTeacherList fetches one page from the server and replaces the adapter's rows. It
 * runs from initData, from pull-to-refresh and on every onResume. followTeacher sends a follow or
 * unfollow request, and after a successful unfollow it removes that row from the adapter.
 */
package com.talsadex.student.ui.mine.teacher

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.teacher.TeacherListEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.appointment.teacher.TeacherDetailActivity
import com.talsadex.student.utils.ParserTool
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Des: 关注老师
 */
class MyTeacherActivity : BaseCustomActivity() {

    override fun getLayoutId() = R.layout.activity_base_list

    private lateinit var mAdapter: TeacherListAdapter
    /**
     * Nothing in this class changes these values, so every request asks for page 1 with up to 100
     * records (pageNo=1&pageSize=100) and no further pages are fetched.
     */
    private var mPageNo = 1
    private var mPageSize = 100

    override fun initView() {
        setStatusBar(R.color.color_white, true)
        findViewById<TextView>(R.id.tv_title).text = "关注老师"

        findViewById<RecyclerView>(R.id.ry_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ry_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.ry_list).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                AutoSizeUtils.dp2px(this, 10F),
                ContextCompat.getColor(this, R.color.colorF3)
            )
        )

        // The adapter starts with no rows; getTeacherList fills it later.
        mAdapter = TeacherListAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.ry_list).adapter = mAdapter

        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_list, findViewById<RecyclerView>(R.id.ry_sparring), false)
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "你还没有关注老师哦~"
        // The adapter shows this view while its data list is empty.
        mAdapter.emptyView = emptyView

    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getTeacherList()
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.btn_follow -> {
                    // A follow value of "1" marks a teacher already followed, so cancel is true
                    // and the unfollow endpoint is called. A null id is sent as an empty string.
                    followTeacher(mAdapter.getItem(position)?.follow == "1", mAdapter.getItem(position)?.id?: "", position)
                }
            }
        }
        // Rows without an id ignore the tap.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.getItem(position)?.id?.let { TeacherDetailActivity.toDetailActivity(this, it) }
        }
    }

    override fun initData() {
        getTeacherList()
    }

    /**
     * 获取关注列表
     */
    private fun getTeacherList() {
        val paramMap = hashMapOf<String, String>()
        paramMap["pageNo"] = mPageNo.toString()
        paramMap["pageSize"] = mPageSize.toString()

        RetrofitClient.getInstance()
            .get("/simsTeacher/queryPortalFllowerTeacherList", paramMap, object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    val result = GsonUtils.fromJson(resultJson, BaseEntity::class.java)
                    // The response is handled only when ParserTool.checkBaseResult accepts it;
                    // otherwise this callback neither ends the refresh animation nor shows a
                    // dialog.
                    if (ParserTool.checkBaseResult(this@MyTeacherActivity, result)) {
                        if (result.isSuccessful) {
                            // The list also loads from initData and onResume, so the refresh is
                            // finished only when a pull-to-refresh is actually running.
                            if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            }

                            // The generic result payload is serialized back to JSON and parsed
                            // again as TeacherListEntity through a TypeToken.
                            val json = GsonUtils.toJson(result.result)
                            val type = object : TypeToken<TeacherListEntity>() {}.type
                            val data = GsonUtils.fromJson<TeacherListEntity>(json, type)
                            // If records is null, the rows already shown are kept unchanged.
                            data.records?.let {
                                // setNewData replaces the whole list, so repeated reloads do not
                                // append duplicate teachers.
                                mAdapter.setNewData(it)
                            }

                        } else {
                            TipDialog.show(
                                this@MyTeacherActivity,
                                result.message,
                                TipDialog.TYPE.ERROR
                            )

                            if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                                // Passing false ends the refresh as failed rather than successful.
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                            }
                        }
                    }
                }

                override fun onFail(e: Throwable?) {
                    if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    }

                    TipDialog.show(this@MyTeacherActivity, e?.message, TipDialog.TYPE.ERROR)
                }

            })
    }

    /**
     * 关注或取消关注老师
     */
    private fun followTeacher(cancel: Boolean, teacherId: String, position: Int) {
        WaitDialog.show(this, "请稍后")
        val hashMap = hashMapOf<String, String>()
        hashMap["teacherId"] = teacherId
        RetrofitClient.getInstance().get(
            if (cancel) "/simsRelation/studentUnFollowTeacher" else "/simsRelation/studentFollowTeacher",
            hashMap, object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    val result = GsonUtils.fromJson(resultJson, BaseEntity::class.java)
                    if (ParserTool.checkBaseResult(this@MyTeacherActivity, result)) {
                        if (result.isSuccessful) {
                            // A successful follow leaves the row's data as it is; only an unfollow
                            // changes the list.
                            if (cancel) {
                                // The position was captured when the button was clicked, and
                                // removing it shifts every later row up by one.
                                mAdapter.remove(position)
                            }
                            TipDialog.show(
                                this@MyTeacherActivity,
                                if (cancel) "取消关注成功" else "关注成功",
                                TipDialog.TYPE.SUCCESS
                            )
                        } else {
                            TipDialog.show(
                                this@MyTeacherActivity,
                                result.message,
                                TipDialog.TYPE.WARNING
                            )
                        }
                    }
                }

                override fun onFail(e: Throwable?) {
                    TipDialog.show(this@MyTeacherActivity, e?.message, TipDialog.TYPE.ERROR)
                }
            })
    }

    companion object {
        /**
         * Entry point for opening this screen from any Context.
         */
        fun toMyTeacherList(context: Context) {
            val intent = Intent(context, MyTeacherActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Reloads the list every time the activity returns to the foreground, for example after coming
     * back from TeacherDetailActivity.
     */
    override fun onResume() {
        super.onResume()
        getTeacherList()
    }
}
