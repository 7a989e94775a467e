package com.talsadex.student.utils

import android.content.Context

/**
 * 设备与应用信息
 */
object DeviceInfoUtil {
    /** 应用的版本名，如 1.0.0 */
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
