/*
 * Base fragment that splits its setup across three callbacks: onCreateView inflates the subclass's
 * layout, onViewCreated runs the setup hooks in a fixed order, and onResume calls initData. A
 * lazily built AutoDispose scope that ends at the fragment's ON_DESTROY is available to
 * subclasses.
 */
package com.talsadex.baselib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseMVVMFragment : Fragment() {

    /**
     * 关联声明周期任务 防止激活事件的的流或者链接 不会再执行 onComplete 或 onError
     * 在页面进行销毁。防止内存泄漏问题
     */
    protected val scopeProvider: AndroidLifecycleScopeProvider by lazy {

        // Bound to the fragment's own lifecycle, not its view lifecycle, so the scope outlives
        // onDestroyView and ends only at the fragment's ON_DESTROY.
        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
    }


    private var mRootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        beforeInitLayout()
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mRootView = LayoutInflater.from(context).inflate(
            getLayoutId(), container, false
        )
        return mRootView!!
    }

    abstract fun getLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPrams()
        initServiceManager()
        initDataBase()
        initView()
        initListener()
        observableViewModel()
    }

    /**
     * 显示页面之后进行的操作，用来请求页面数据等数据的
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this fragment calls initData again, unlike the
        // activity base, which calls it once in onCreate.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun beforeInitLayout(){}


    /**
     * 获取Intent传递的参数，同时获取的还可以为一些使用bundle传递的参数
     * 来进行初始化操作。。
     */
    open fun initPrams(){}

    /**
     * 可以进行View的绑定，Lister的绑定等等
     * 用来初始化View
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
     * 初始化本地Service或者是远程Service都可以进行的
     */
    open fun initServiceManager(){}

    /**
     * 页面请求数据的，onResume方法之后调用
     */
    open fun initData() {}

    /**
     * 在上边Service之后进行初始化Room
     */
    open fun initDataBase(){}

}
