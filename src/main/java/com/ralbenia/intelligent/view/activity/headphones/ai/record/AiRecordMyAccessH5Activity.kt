/*
 * Shows a web page inside an immersive WebView. The URL comes from the launching intent's
 * "p_webview_url" extra and becomes an empty string when absent. A ServiceCenterJsInterface is
 * exposed to the page as "jsBridge" before the URL is loaded, and the WebView is destroyed in
 * onDestroy.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.js.ServiceCenterJsInterface
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiFreeAccessGetH5Binding

@Route(path = "/control_center/activities/headphones/AiRecordMyAccessH5Activity")
class AiRecordMyAccessH5Activity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var h5Binding: ActivityAiFreeAccessGetH5Binding? = null

    override fun getLayoutId(): Int = R.layout.activity_ai_free_access_get_h5

    override fun getView(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        h5Binding = ActivityAiFreeAccessGetH5Binding.inflate(layoutInflater)
        setContentView(h5Binding?.root)

        // 注入供 H5 调用的 JS 接口
        h5Binding?.immersiveWebview?.webView?.let { webView ->
            webView.addJavascriptInterface(
                ServiceCenterJsInterface(this, webView),
                "jsBridge"
            )
        }

        // Activity 的启动 intent，拿到 p_webview_url
        val pageUrl = intent?.getStringExtra("p_webview_url") ?: ""
        // The JavaScript interface is added before this load, so the bridge is already there when
        // the page's scripts first run.
        h5Binding?.immersiveWebview?.loadUrl(pageUrl)
    }

    override fun onEvent() {

    }


    /**
     * The WebView is released after super.onDestroy, so it stays usable until the activity itself
     * has finished tearing down.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 销毁 WebView
        h5Binding?.immersiveWebview?.destroyWebView()
    }
}
