/*
 * Base activity whose onCreate runs a fixed sequence of overridable setup hooks around
 * setContentView, and which exposes a lazily built AutoDispose scope that ends at ON_DESTROY. Only
 * the layout id is required, and every other hook does nothing unless a subclass overrides it.
 */
package com.talsadex.baselib.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseMVVMActivity : AppCompatActivity() {

    // 场景：控制 RxJava 任务的声明周期
    val scopeProvider: AndroidLifecycleScopeProvider by lazy {

        // Built on first access, and ends when the activity reaches ON_DESTROY.
        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, and every later hook runs after the layout is set; initData
        // runs once here, not on each resume.
        beforeInflate()
        setContentView(getLayoutId())
        initPrams()
        initDataBase()
        initServiceManager()
        initView()
        initData()
        observableViewModel()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    abstract fun getLayoutId(): Int
    /**
     * 初始化之前设置一些设置
     */
    open fun beforeInflate(){}

    /**
     *  初始化通过intent传递过来的数据
     */
    open fun initPrams() {}

    /**
     * 初始化View
     */
    open fun initView() {}

    /**
     * 初始化事件绑定的监听
     */
    open fun initListener(){}

    /**
     * 初始化LiveData绑定
     */
    open fun observableViewModel(){}

    /**
     * 初始化Service，不管是远程Service或者是本地Service都可以做
     */
    open fun initServiceManager(){}

    /**
     * onStart方法调用在它后面一个，用来请求网络数据的接口实现类。
     */
    open fun initData() {}

    /**
     * 初始化Room
     */
    open fun initDataBase(){}
}
