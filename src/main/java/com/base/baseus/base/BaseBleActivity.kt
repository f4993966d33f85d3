/*
 * Adapts BaseActivity for screens that use the default model and presenter types and supply no
 * view, taking the layout id from the constructor. onInitView clears mIsDispatchTouch, wires the
 * toolbar's back button to finish the activity, then calls the subclass's initView. onEvent later
 * runs initListener, initData and initObserver in that order.
 */
package com.base.baseus.base

import android.os.Bundle
import android.view.View
import com.base.baseus.R
import com.base.baseus.widget.bar.ComToolBar

abstract class BaseBleActivity(private val layoutId: Int) : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var toolBar: ComToolBar? = null

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int = layoutId

    override fun onInitView(bundle: Bundle?) {
        mIsDispatchTouch = false
        setupToolBar(getToolBar())
        initView(bundle)
    }

    override fun onEvent() {
        initListener()
        initData()
        initObserver()
    }

    /**
     * Looks up R.id.toolbar on first use and caches it; returns null when the layout has no such
     * view.
     */
    fun getToolBar(): ComToolBar? {
        if (this.toolBar == null) {
            this.toolBar = this.findViewById(R.id.toolbar)
        }
        return this.toolBar
    }

    /**
     * A null toolbar is ignored, so layouts without one still work.
     */
    fun setupToolBar(toolBar: ComToolBar?) {
        if (toolBar != null) {
            toolBar.setOnBackClickListener { v: View -> onBackClicked(this, v) }
            toolBar.setRightVisible(false)
        }
    }

    abstract fun initData()
    abstract fun initListener()
    abstract fun initObserver()
    abstract fun initView(bundle: Bundle?)

    companion object {
        fun onBackClicked(activity: BaseBleActivity, view: View) {
            activity.finish()
        }
    }
}
