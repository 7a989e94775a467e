/*
 * Hosts a web page inside an AgentWeb view, under a title bar that shows the passed title. Callers
 * start it through the companion's toWebViewActivity, which packs the url and title into the
 * intent as extras. The base activity reads these in initPrams and builds the screen in initView.
 * The Activity lifecycle callbacks are forwarded to AgentWeb's web lifecycle. AutoSize scales the
 * layout from the screen width, with the design width chosen by device class.
 */
package com.talsadex.student.ui.webview

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.student.R
import com.talsadex.student.utils.AppUtil
import com.just.agentweb.AgentWeb
import com.just.agentweb.PermissionInterceptor
import com.leaf.library.StatusBarUtil

import me.jessyan.autosize.internal.CustomAdapt

class AgentWebViewActivity : BaseMVVMActivity(), CustomAdapt {

    private var isOther = false
    private val layoutId: Int = R.layout.activity_webview_agent
    private var mTitle = ""
    private var mUrl = ""
    /**
     * Stays null until initView builds it, so the lifecycle callbacks reach it through safe calls.
     */
    private var mAgentWeb: AgentWeb? = null

    override fun getLayoutId(): Int = layoutId

    /**
     * A missing title or url extra becomes an empty string rather than null. isOther keeps its
     * false default when the extra is absent.
     */
    override fun initPrams() {
        mTitle = intent.getStringExtra("title") ?: ""
        mUrl = intent.getStringExtra("url") ?: ""
        isOther = intent.getBooleanExtra("isOther", isOther)
    }

    override fun initView() {
        // Turns on hardware acceleration for the whole window, which the web content renders into.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_white))
        //设置状态栏文字颜色及图标为深色
        StatusBarUtil.setDarkMode(this)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = mTitle
        // Mounts a WebView filling the web_view container, with a progress bar on top, and
        // immediately starts loading mUrl.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById(R.id.web_view), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)) //传入AgentWeb的父控件。
            .useDefaultIndicator() // 使用默认进度条
            .setPermissionInterceptor(object : PermissionInterceptor {
                // Only logs the request. Returning false leaves the permission request to
                // AgentWeb's normal handling instead of intercepting it.
                override fun intercept(
                        url: String?,
                        permissions: Array<out String>?,
                        action: String?
                ): Boolean {
                    Log.i("\u6743\u9650", "url:${url}  permission:${permissions} action:${action}")
                    return false
                }
            })
            .createAgentWeb()
            .ready()
            .go(mUrl)
    }

    override fun initListener() {
        // The rl_left area in the title bar closes the page.
        val rlLeft = findViewById<RelativeLayout>(R.id.rl_left)
        rlLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@AgentWebViewActivity.finish()
            }
        })
    }

    // The page's scripts and media run only while the screen is shown, and the web view goes with it.
    override fun onPause() {
        // The web view is paused before the activity's own onPause runs.
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // AgentWeb tears down its web view here, before the base class finishes destroying the
        // activity.
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun getSizeInDp(): Float {
        // With width-based adaptation, the screen width is treated as this many dp: 768 on devices
        // that isPadDevice reports as large or bigger, otherwise 667.
        return if (AppUtil.isPadDevice(this)) 768f else 667f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    companion object {
        /**
         * Leaves out the isOther extra, so the activity reads it as false. The intent carries no
         * FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an Activity.
         */
        fun toWebViewActivity(
                context: Context,
                title: String,
                url: String
        ) {
            val intent = Intent(context, AgentWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        fun toWebViewActivity(
                context: Context,
                title: String,
                url: String,
                isOther: Boolean
        ) {
            val intent = Intent(context, AgentWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("isOther", isOther)
            context.startActivity(intent)
        }
    }
}
