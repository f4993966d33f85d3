/*
 * Information-center screen that only supplies its layout, activity_info_center. getView returns
 * null, and the init and event hooks do nothing, so everything shown comes from the layout itself.
 */
package com.valvodex.my.view.activity

import android.os.Bundle

import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.my.R

/**
 *@Description:信息中心
 */
class InfoCenterActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    override fun getView(): BaseView<*>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_info_center
    }

    override fun onInitView(bundle: Bundle) {

    }

    override fun onEvent() {

    }

}
