/*
 * Shows a list of industry news articles. initView sets up the RecyclerView with an empty
 * InformationAdapter. getInfo then fetches one page and replaces the adapter data with the
 * returned records; it runs on every onResume and on pull-to-refresh. Tapping a row sends a
 * view-count request and opens the article URL in AgentWebViewActivity. mAdapter is lateinit, so
 * initView must run before initListener or any getInfo callback touches it.
 */
package com.talsadex.student.ui.news

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.NewsEntity
import com.talsadex.student.net.RetrofitClient
import com.talsadex.student.net.StringObserver
import com.talsadex.student.ui.home.InformationAdapter
import com.talsadex.student.ui.webview.AgentWebViewActivity
import com.talsadex.student.utils.ParserTool
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.v3.TipDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.HashMap

/**
 * 行业资讯列表
 */
class NewsListActivity : BaseCustomActivity() {
    override fun getLayoutId(): Int = R.layout.activity_news_list

    override fun initView() {
        setStatusBar(R.color.color_white, true)
        findViewById<TextView>(R.id.tv_title).text = "行业资讯"
        findViewById<RecyclerView>(R.id.ry_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ry_list).isNestedScrollingEnabled = false
        mAdapter = InformationAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.ry_list).adapter = mAdapter
    }

    private lateinit var mAdapter: InformationAdapter

    override fun initData() {
        getInfo()
    }

    /**
     * Requests only a single fixed page, pageNo 1 with pageSize 100, and never asks for further
     * pages.
     */
    private fun getInfo() {
        val hashMap: HashMap<String?, String?> = HashMap()
        hashMap["pageNo"] = "1"
        hashMap["pageSize"] = "100"
        RetrofitClient.getInstance()
            .get("/simsHome/queryPortalPageArticle", hashMap, object : StringObserver() {
                override fun onFail(e: Throwable?) {
                    // Every outcome of this request calls finishRefresh, with false on any
                    // failure, so a pull-to-refresh always ends.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    TipDialog.show(this@NewsListActivity, e?.message, TipDialog.TYPE.ERROR)
                }

                override fun onSuccess(resultJson: String?) {
                    // The response is parsed first as a raw BaseEntity so that its status can be
                    // checked. Gson then has no NewsEntity type for result, so result is
                    // serialised back to JSON and parsed again with a TypeToken below.
                    val entity: BaseEntity<*> = GsonUtils.fromJson(
                        resultJson,
                        BaseEntity::class.java
                    )
                    // When checkBaseResult rejects the response, only the refresh is finished.
                    if (!ParserTool.checkBaseResult(
                            this@NewsListActivity,
                            entity
                        )
                    ) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        return
                    }
                    if (entity.isSuccessful) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                        val newsEntity = GsonUtils.fromJson<NewsEntity>(
                            GsonUtils.toJson(entity.result),
                            object :
                                TypeToken<NewsEntity?>() {}.type
                        )
                        val resultData = newsEntity.resultData
                        // When resultData or records is null, the previous list stays on screen;
                        // an empty records list clears it through setNewData.
                        if (resultData != null) {
                            val records = resultData.records
                            if (records != null) mAdapter.setNewData(
                                records
                            )
                        }
                    } else {
                        // A response that passes checkBaseResult but is not successful ends the
                        // refresh and shows the server's message as an error.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        TipDialog.show(
                            this@NewsListActivity,
                            entity.message,
                            TipDialog.TYPE.ERROR
                        )
                    }
                }
            })
    }


    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_left).setOnClickListener { finish() }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { getInfo() }
        // The scan is reported before the article opens. When articleUrl is null, only the scan is
        // sent and no page opens.
        mAdapter.setOnItemClickListener { _, _, position ->
            addSee(mAdapter.data[position].id)
            mAdapter.data[position].articleUrl?.let { AgentWebViewActivity.toWebViewActivity(this, "资讯详情", it) }
        }
    }

    /**
     * Reports one view of the article with this id. Both callbacks are empty, so the reply and any
     * error are ignored and the list is not reloaded.
     */
    private fun addSee(id: String?) {
        val hashMap: HashMap<String?, String?> = HashMap()
        hashMap["id"] = id
        RetrofitClient.getInstance()
            .get("/simsHome/addPortalArticleScan", hashMap, object : StringObserver() {
                override fun onFail(e: Throwable?) {
                }

                override fun onSuccess(resultJson: String?) {
                }
            })
    }

    /**
     * Reloads the list each time the activity comes back to the front, for example on returning
     * from the article page.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    companion object {
        /**
         * Starts this screen from the given context without any extras.
         */
        fun toNewLists(context: Context) {
            context.startActivity(Intent(context, NewsListActivity::class.java))
        }
    }
}
