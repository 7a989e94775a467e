package com.talsadex.student.ui.music

import com.talsadex.baselib.base.BaseMVVMFragment
import com.talsadex.student.base.BaseCustomActivity

/** 页面基类：与 BaseCustomActivity、BaseMVVMFragment 是同一个 */
typealias BaseActivity = BaseCustomActivity
typealias BaseVMActivity = BaseCustomActivity
typealias BaseFragment = BaseMVVMFragment
