/*
 * Hosts a full-screen web page for claiming free access, with a JavaScript bridge so the page can
 * call back into the app. The page URL comes from the launching intent and, when a device serial
 * is present, gets a device id appended. An XMLYEnterEvent of type 120 records a tracking event
 * and has the view model query bond info. Resuming reloads the page when the view model reports a
 * receive status.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import android.os.Bundle
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.module_common.js.ServiceCenterJsInterface
import com.valvodex.model.event.XMLYEnterEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiFreeAccessGetH5Binding
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.XMLYViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/headphones/AiFreeAccessGetH5Activity")
class AiFreeAccessGetH5Activity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    override fun getLayoutId(): Int = R.layout.activity_ai_free_access_get_h5
    override fun getView(): BaseView<Any>? = null

    private val viewModel: XMLYViewModel by viewModels()
    private var binding: ActivityAiFreeAccessGetH5Binding? = null

    private fun loadAccessPage() {

        val mQtEventCode = QtConstant.QtEventCode.ximalayaEventCode()
        val qtPageCode = QtConstant.QtPageCode.enterType120Page
        QtBuriedPointManager.trackEventMap(mQtEventCode, null, qtPageCode)
        val sn = intent?.getStringExtra("sn")
        val model = intent?.getStringExtra("model")
        viewModel.setDeviceParams(sn, model, 120, this)

        viewModel.queryBondInfo(this, 120)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiFreeAccessGetH5Binding.inflate(layoutInflater)
        setContentView(binding?.root)

        // The bridge is registered before any URL is loaded, so scripts on the first page can
        // already reach "jsBridge".
        binding?.immersiveWebview?.webView?.apply {
            addJavascriptInterface(
                ServiceCenterJsInterface(
                    this@AiFreeAccessGetH5Activity,
                    this
                ), "jsBridge"
            )
        }

        /*设备sn和节点参数*/
        val deviceSn = intent?.getStringExtra("sn")
        // Only an empty, non-null serial takes this branch and loads the URL unchanged. A null
        // serial is false here and falls through to the device-id path.
        if (deviceSn?.isEmpty() == true) {
            val extraPath = intent?.getStringExtra("p_webview_url") ?: ""

            binding?.immersiveWebview?.loadUrl(
                extraPath
            )

            return
        }

        // The view model turns the serial into the device id that is sent to the page as the
        // deviceId query parameter.
        val pnum = viewModel.getDeviceId(deviceSn)

        // Appends with "&", so the extra URL is expected to already contain a query string. For
        // example, "…?a=1" becomes "…?a=1&deviceId=<pnum>".
        val url = intent?.getStringExtra("p_webview_url") + "&deviceId=$pnum"
        binding?.immersiveWebview?.loadUrl(
            url
        )
    }

    public override fun onResume() {
        super.onResume()
        // Any status other than -1 reloads the page, so it can show changed access state after
        // returning from another screen.
        if (viewModel.getReceiveStatus() != -1)
            binding?.immersiveWebview?.webView?.reload()
    }

    override fun onEvent() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is torn down and view-model popups are cleared, so neither outlives this
        // activity.
        binding?.immersiveWebview?.destroyWebView()
        viewModel.clearPopups()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityEnter(event: XMLYEnterEvent) {
        // Only type 120 is handled; the same code is passed to setDeviceParams and queryBondInfo.
        if (event.type == 120) {
            loadAccessPage()
        }
    }
}
