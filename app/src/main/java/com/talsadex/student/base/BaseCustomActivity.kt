/*
 * Activity base that adapts layouts through AutoSize to a width-based design size of 768dp on pads
 * or 667dp elsewhere, with a status bar helper.
 */
package com.talsadex.student.base

import com.talsadex.baselib.base.BaseMVVMActivity
import com.talsadex.student.utils.AppUtil
import com.leaf.library.StatusBarUtil
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseCustomActivity : BaseMVVMActivity(), CustomAdapt {

    override fun getSizeInDp(): Float {
        return if (AppUtil.isPadDevice(this)) 768f else 667f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    fun setStatusBar(color: Int, isDark: Boolean = false) {
        // The color argument is a resource id, resolved before tinting; dark mode applies only
        // when isDark is true.
        StatusBarUtil.setColor(this, resources.getColor(color))
        if (isDark) StatusBarUtil.setDarkMode(this)
    }

}
