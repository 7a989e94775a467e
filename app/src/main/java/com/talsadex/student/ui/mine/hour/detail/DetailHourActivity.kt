/*
 * Sets up a screen with a back button, a date control that sends a broadcast, and two tabs that
 * swap the navigation host between the navigation_all and navigation_send destinations. initView
 * styles the status bar, sets the title and opens navigation_all. initListener wires the three
 * controls. The companion function starts the activity from any Context.
 */
package com.talsadex.student.ui.mine.hour.detail

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import androidx.navigation.findNavController

import com.talsadex.student.R
import com.talsadex.student.base.BaseCustomActivity
import com.google.android.material.tabs.TabLayout
import com.leaf.library.StatusBarUtil

class DetailHourActivity : BaseCustomActivity() {

    override fun getLayoutId(): Int = R.layout.activity_hour_detail

    override fun initView() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_white))
        findViewById<TextView>(R.id.tv_title).text = "我的课时"
        // Opens the same destination that tab position 0 selects below, so the host shows content
        // before any tab is tapped.
        findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_all)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_left).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            //发送广播
            val intent = Intent()
            // The action string is all that identifies this broadcast, and no extras are attached,
            // so any receiver registered for "10002" gets it.
            intent.action = "10002"
            sendBroadcast(intent)
        }
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only positions 0 and 1 navigate; a null tab or any other position does nothing.
                // Reselecting a tab does not navigate again, because onTabReselected is empty.
                when (tab?.position) {
                    0 -> Navigation.findNavController(this@DetailHourActivity, R.id.nav_host_fragment)
                        .navigate(R.id.navigation_all)
                    1 -> Navigation.findNavController(this@DetailHourActivity, R.id.nav_host_fragment)
                        .navigate(R.id.navigation_send)
                }

            }
        })
    }


    companion object {
        fun toDetailHourActivity(context: Context) {
            context.startActivity(Intent(context, DetailHourActivity::class.java))
        }
    }

}
