/*
 * Opens a web page screen through its route, reusing BaseWebViewWithJsActivity unchanged except
 * that mIsDispatchTouch is set to false once the base onCreate has finished.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.module_common.js.BaseWebViewWithJsActivity

@Route(path = "/my/activities/VerifyActivity", name = "H5页面")
class VerifyActivity : BaseWebViewWithJsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsDispatchTouch = false
    }
    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)

    }
}
