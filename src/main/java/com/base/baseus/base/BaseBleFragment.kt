/*
 * Fragment counterpart built on LazyFragment, with the layout id from the constructor and no view
 * implementation. onInitView delegates to initViews, and onEvent runs initListener, initData2 and
 * initObserver in that order.
 */
package com.base.baseus.base

import android.os.Bundle
import com.base.baseus.base.lazy.LazyFragment

abstract class BaseBleFragment(private val layoutId: Int) : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int = layoutId

    override fun onInitView(bundle: Bundle?) {
        initViews(bundle)
    }

    override fun onEvent() {
        initListener()
        initData2()
        initObserver()
    }

    /**
     * onEvent calls initData2, not this open hook.
     */
    open fun initData() {}
    override fun lazyFetchData() {}
    override fun needRegisterEvent(): Boolean {
        return false
    }

    abstract fun initData2()
    abstract fun initListener()
    abstract fun initObserver()
    abstract fun initViews(bundle: Bundle?)
}
