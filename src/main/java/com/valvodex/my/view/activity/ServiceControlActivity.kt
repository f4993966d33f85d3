/*
 * Web page screen built on BaseWebViewWithJsActivity that only sets mIsDispatchTouch to false
 * after the base onCreate has run.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.module_common.js.BaseWebViewWithJsActivity

@Route(path = "/my/activities/ServiceCenterActivity", name = "H5页面")
class ServiceControlActivity : BaseWebViewWithJsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsDispatchTouch = false
    }
}
