package com.zenlanex.smart.gzlminiapp.core.base

import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero

/** A container page with a presenter: made by bindPresenter when the page is created, let go with it. */
abstract class GZLBaseMVPActivity<P : AbsBasePresenter<*>> : GZLBaseActivityZero() {
    private var presenter: P? = null

    abstract fun bindPresenter(): P

    fun getPresenter(): P? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = bindPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }
}
