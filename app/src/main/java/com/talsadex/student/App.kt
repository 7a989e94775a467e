/*
 * Hilt's generated Hilt_App is the base class; onCreate initializes MMKV, which must come before
 * any MMKV.defaultMMKV() call.
 */
package com.talsadex.student

import android.app.Application
import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp

/**
 * 应用入口：Hilt 的组件根，并初始化 MMKV
 */
@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
    }
}
