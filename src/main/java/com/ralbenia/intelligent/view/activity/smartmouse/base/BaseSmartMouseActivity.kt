/*
 * Base for smart mouse screens that sends the back key to the subclass's exitPage and consumes the
 * event. All other keys get the superclass handling.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.base

import android.view.KeyEvent

import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView

abstract class BaseSmartMouseActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    abstract fun exitPage()
}
