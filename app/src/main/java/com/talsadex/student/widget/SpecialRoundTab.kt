/*
 * A bottom-bar tab whose icon is drawn 40 dp square instead of 24.
 */
package com.talsadex.student.widget

import android.content.Context

/**
 * 底部导航中间的首页项：图标更大
 */
class SpecialRoundTab(context: Context) : SpecialTab(context) {
    override fun iconSize() = (resources.displayMetrics.density * 40).toInt()
}
