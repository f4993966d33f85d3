package com.calverex.smart.activator.panel.search.presenter

import android.os.Bundle
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.stencil.base.activity.BaseActivity

/**
 * A pairing page with a presenter: it shows the page's layout and system bar colours, makes the
 * presenter, then lets the page set up its views, data and events, in that order.
 */
abstract class DefaultBaseActivityImplWithPresenter<P : BasePresenter> : BaseActivity() {

    protected var mPresenter: P? = null

    abstract fun getLayoutId(): Int

    abstract fun initPresenter()

    abstract fun initView()

    abstract fun initData()

    abstract fun initEvent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initSystemBarColor()
        initPresenter()
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }
}
