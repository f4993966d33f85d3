/*
 * Hosts a web page in a WebView, with title, URL and zoom support taken from intent extras. The
 * page is loaded with a Referer header built from its own URL. Links with the weixin scheme are
 * sent to an external app. File inputs on the page are answered with native image picking.
 * onShowFileChooser stores the page's callback and opens a popup offering gallery or camera. The
 * chosen file reaches deliverFileResult either directly from MediaUtil or through
 * onActivityResult. Every path, including cancel and dismiss, answers the stored callback once and
 * then clears it, because WebView expects each chooser callback to be answered.
 */
package com.ralbenia.intelligent.view.activity.washingmachine

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseWashingWebViewActivity
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.MediaUtil
import com.base.baseus.utils.SetImgUtil
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.base.module_common.util.WeChatUtil
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.js.WashingMachineJsInterface
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import razerdp.basepopup.BasePopupWindow
import java.io.File
import java.net.URL

@Route(path = "/control_center/activities/washingmaching/WashineMachineWebViewActivity", name = "H5页面")
@SuppressLint("JavascriptInterface")
@Suppress("NewApi")
class WashingMachineWebViewActivity : BaseWashingWebViewActivity()  {

    private var pageTitle: String? = null
    private var pageUrl: String? = null
    private var supportGesture: Boolean = false
    private var valueCallback: ValueCallback<Uri>? = null
    private var valueCallbackArray: ValueCallback<Array<Uri>>? = null
    private var imagePopup: ChooseImagePopwindow? = null
    /**
     * This timestamp names the camera photo. The same value is passed to takePhoto and later to
     * getPhotoFile, so both refer to the same file.
     */
    private var photoTimestamp: String? = null
    /**
     * Set when a gallery or camera pick has started, so the popup's dismiss listener knows not to
     * cancel the pending callback.
     */
    private var waitingForResult = false
    /**
     * 1 means gallery, 2 means camera, and -1 means nothing is pending. onActivityResult checks
     * for 2 to cancel a chooser that is still waiting.
     */
    private var pickType: Int = -1
    private val mediaUtil by lazy { MediaUtil() }
    /**
     * Equal to 257. An OK result with this request code is ignored in onActivityResult.
     */
    private val chooserRequestCode = 0x101


    override fun handleIntent(intent: Intent) {
        pageTitle = intent.getStringExtra("p_webview_tit")
        pageUrl = intent.getStringExtra("p_webview_url")
        // If the extra is missing, the flag defaults to false, which turns zoom off in loadData.
        supportGesture = intent.getBooleanExtra("p_webview_support_gesture", false)
        findViewById<View?>(R.id.toolbar)?.visibility = View.VISIBLE
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()
        Logger.d("【WebViewActivity url】---$pageUrl")
    }

    /**
     * Returning true tells the WebView this activity has handled the link. For weixin links, that
     * means either a toast when WeChat is missing or an external ACTION_VIEW. Every other scheme
     * returns false, so the WebView loads it itself.
     */
    override fun shouldOverrideUrl(uri: Uri): Boolean {
        if (uri.scheme == "weixin") {
            if (!WeChatUtil.isWeChatInstalled()) {
                ToastUtils.show(ContextCompatUtils.getString2(com.base.module_common.R.string.set_page_without_wechat_tips))
                return true
            }
            else {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                return true
            }
        }
        return false
    }

    override fun loadData() {
        setToolbarTitle(pageTitle)
        loadUrlWithReferer(pageUrl)
        if (supportGesture) {
            webSettings.setSupportZoom(true)
            webSettings.builtInZoomControls = true
        } else {
            webSettings.setSupportZoom(false)
            webSettings.builtInZoomControls = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_washingmachine_webview
    }

    /**
     * After navigating back, the toolbar title is set to the intent's title again, whatever page
     * is now shown.
     */
    override fun goBack() {
        super.goBack()
        setToolbarTitle(pageTitle)
    }

    override fun configWebSettings(settings: WebSettings) {
        // 启用广泛视口模式
        settings.useWideViewPort = true
        // 将网页内容的宽度适应屏幕宽度
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
    }

    override fun configWebView(webView: WebView) {
        // Returning true tells the WebView that this activity now owns filePathCallBack and will
        // answer it.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView2: WebView,
                filePathCallBack: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                valueCallbackArray = filePathCallBack
                openImageChooser()
                return true
            }
        }
        // 注册 JavaScript 接口
        webView.addJavascriptInterface(WashingMachineJsInterface(this), "injectedObject")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any non-OK result cancels a pending callback, whatever the request code. valueCallback
        // is checked first and returns early, so only one callback is answered.
        when (resultCode) {
            RESULT_OK -> Unit
            else -> {
                if (valueCallback != null) {
                    valueCallback?.onReceiveValue(null)
                    valueCallback = null
                    return
                }
                if (valueCallbackArray != null) {
                    valueCallbackArray?.onReceiveValue(null)
                    valueCallbackArray = null
                }
                return
            }
        }
        // Only OK results get this far, and they are handled by request code.
        when (requestCode) {
            chooserRequestCode -> Unit
            0x0A1 -> {
                if (valueCallback != null || valueCallbackArray != null) {
                    // The photo file is rebuilt from photoTimestamp, not read from the intent.
                    deliverFileResult(Uri.fromFile(SetImgUtil.getPhotoFile(this, photoTimestamp)))
                }
            }
            else -> {
                // an unrelated result while taking a photo cancels the pending chooser
                if (pickType == 2) {
                    if (valueCallback != null) {
                        valueCallback?.onReceiveValue(null)
                        valueCallback = null
                        return
                    }
                    if (valueCallbackArray != null) {
                        valueCallbackArray?.onReceiveValue(null)
                        valueCallbackArray = null
                    }
                }
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        // The picker is registered once during view setup, before pickImage can be called from the
        // popup.
        mediaUtil.registerActivityPicker(this)
    }

    private fun pickImage() {
        mediaUtil.pickImage { path ->
            val uri = if (path != null) Uri.fromFile(File(path)) else null
            deliverFileResult(uri)
        }
    }

    private fun openImageChooser() {
        showImagePopup()
    }

    private fun showImagePopup() {
        // The popup and its selection handler are created only once. The dismiss listener below is
        // set again on every call.
        if (imagePopup == null) {
            imagePopup = ChooseImagePopwindow(this) { selectIndex ->
                when (selectIndex) {
                    1 -> {
                        pickType = 1
                        waitingForResult = true
                        pickImage()
                    }
                    2 -> {
                        pickType = 2
                        waitingForResult = true
                        // Camera choice: the timestamp is saved before takePhoto, so
                        // onActivityResult can find the file under request code 0x0A1.
                        photoTimestamp = System.currentTimeMillis().toString()
                        SetImgUtil.takePhoto(this, photoTimestamp)
                    }
                    else -> {
                        pickType = -1
                        waitingForResult = false
                    }
                }
            }
        }

        imagePopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // A started pick only clears the flag here; its result arrives later. A plain
                // dismiss with nothing chosen answers the pending callback with null.
                if (waitingForResult) {
                    waitingForResult = false
                    return
                }
                if (valueCallback != null) {
                    valueCallback?.onReceiveValue(null)
                    valueCallback = null
                } else if (valueCallbackArray != null) {
                    valueCallbackArray?.onReceiveValue(null)
                    valueCallbackArray = null
                }
            }
        })

        // This prevents calling showPopupWindow on a popup that is already showing when the page
        // asks for a file again.
        if (imagePopup != null && !(imagePopup!!.isShowing)) {
            imagePopup!!.showPopupWindow()
        }
    }

    /**
     * The array callback takes priority. A Uri u is delivered as arrayOf(u), and a null Uri as
     * null (a cancel). Each delivery clears the callback so it is answered only once.
     */
    private fun deliverFileResult(uri: Uri?) {
        if (valueCallbackArray != null) {
            if (uri == null) {
                valueCallbackArray?.onReceiveValue(null)
            } else {
                valueCallbackArray?.onReceiveValue(arrayOf(uri))
            }
            valueCallbackArray = null
            return
        }

        if (valueCallback != null) {
            valueCallback?.onReceiveValue(uri)
            valueCallback = null
        }
    }

    /**
     * A null URL loads nothing. Otherwise the Referer is the URL's protocol, "://" and host, so
     * the path, query and any port are dropped. The URL constructor throws MalformedURLException
     * for a malformed address.
     */
    fun loadUrlWithReferer(url: String?) {
        if (url != null) {
            val urlObj = URL(url)
            val referer = "${urlObj.protocol}://${urlObj.host}"
            val headers = mutableMapOf<String, String>()
            headers["Referer"] = referer
            webView.loadUrl(url, headers)
        }
    }

    companion object
}
