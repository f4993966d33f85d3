/*
 * Hosts a web page whose title, address and settings come from intent extras, exposes a script
 * bridge to it, and answers the page's file-input requests with an image. When the page asks for a
 * file, its callback is kept in uploadMessageAboveL, and a chooser popup offers a camera shot or,
 * after a camera permission prompt, a picture picker. onActivityResult hands the picked file's Uri
 * to the pending callback and clears it. A denial, a non-OK result or a dismissal without a choice
 * hands it null instead. pendingChoice and photoName carry state from the popup to that result.
 */
package com.base.module_common.js

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.R
import com.base.valvodex.base.BaseGoogleWebViewActivity
import com.base.valvodex.manager.PermissionResolveManager
import com.base.valvodex.utils.PermissionUtils
import com.base.baseus.utils.SetImgUtil
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.valvodex.model.my.PictureInfo
import razerdp.basepopup.BasePopupWindow
import java.io.File

open class BaseGoogleWebViewWithJsActivity : BaseGoogleWebViewActivity() {

    private var title: String? = null
    private var url: String? = null
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    private var uploadDialog: ChooseImagePopwindow? = null
    private var photoName: String? = null
    /**
     * 0x101 is 257, which keeps picker results apart from the 161 used for camera results.
     */
    private val REQUEST_PICTURE = 0x101
    private var supportGesture: Boolean? = false

    /**
     * Runs only after option 1 in the chooser. On a grant, the picker opens for a result with a
     * limit of one picture.
     */
    private fun getPermission() {
        PermissionUtils.getInstance().showPermissionPopWindow(this,
                getString(R.string.authority_tips_camera),
                object : PermissionUtils.OnPermissionResultListener {
                    override fun onGranted() {
                        ARouter.getInstance().build("/my/activities/ChoiceMulitePicActiviy")
                                .withInt("limitSize", 1)
                                .withBoolean("isSingleChoice", false)
                                .navigation(this@BaseGoogleWebViewWithJsActivity, REQUEST_PICTURE)
                    }

                    // A refusal, or closing the tips window, answers the page's pending file request
                    override fun onDenied() {
                        uploadMessageAboveL?.onReceiveValue(null)
                        uploadMessageAboveL = null
                    }

                    override fun onCancel2() = onDenied()
                }, *PermissionResolveManager.getCameraPermissions())
    }

    /**
     * Returns true only for a non-null Uri whose text starts with one of the six listed schemes.
     * Every other address, and null, gives false.
     */
    override fun handleUri(uri: Uri?): Boolean {
        var handle = false
        uri?.apply {
            val url = this.toString()
            if (url.startsWith("tel:") ||
                    url.startsWith("sms:") ||
                    url.startsWith("smsto:") ||
                    url.startsWith("mailto:") ||
                    url.startsWith("mms:") ||
                    url.startsWith("mmsto:")
            ) {
                handle = true
            }
        }
        return handle
    }

    override fun loadInitialData() {
        setToolbarTitle(title)
        loadPage(url)
        // Zoom support and the built-in zoom controls are switched on or off together.
        if (supportGesture!!) {
            webSettings.setSupportZoom(true)
            webSettings.builtInZoomControls = true
        } else {
            webSettings.setSupportZoom(false)
            webSettings.builtInZoomControls = false
        }

    }

    override fun configureWebView(webview: WebView) {
        webview.setWebChromeClient(object : WebChromeClient() {
            // Returning true tells the WebView that this activity will answer filePathCallback,
            // where null means cancel. The popup, the permission result and onActivityResult
            // answer it with a Uri array or with null.
            override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
            ): Boolean {
                uploadMessageAboveL = filePathCallback
                openChooser()
                return true
            }
        })
        // Script on the page reaches ServiceCenterJsInterface under the name jsBridge, which
        // depends on JavaScript being enabled in configureSettings.
        webview.addJavascriptInterface(ServiceCenterJsInterface(this, webview), "jsBridge")
    }

    // Set once an option is picked, so dismissing the popup does not cancel the pending callback
    private var pendingChoice = false

    private fun openChooser() {
        showImageChooser()
    }

    /**
     * The popup is built once and reused. The dismiss listener is set again on each call, and the
     * popup is shown only when it is not already visible.
     */
    private fun showImageChooser() {
        if (uploadDialog == null)
            uploadDialog = ChooseImagePopwindow(this) {
                // Option 2 names the photo by the current time in milliseconds, so
                // onActivityResult can rebuild the same file from photoName. Any value other than
                // 1 or 2 clears pendingChoice, so the dismissal then cancels the request.
                when (it) {
                    2 -> {
                        pendingChoice = true
                        photoName = System.currentTimeMillis().toString()
                        SetImgUtil.takePhoto(this, photoName)
                    }

                    1 -> {
                        pendingChoice = true
                        getPermission()
                    }

                    else -> pendingChoice = false
                }
            }
        uploadDialog?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // A choice was made, so the callback is left for the permission result or
                // onActivityResult to answer. The flag is reset for the next showing.
                if (pendingChoice) {
                    pendingChoice = false
                    return
                }
                // With no choice made, at most one pending callback is answered with null, the
                // single-Uri one first.
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                    return
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL?.onReceiveValue(null)
                    uploadMessageAboveL = null
                    return
                }
            }
        })
        if (uploadDialog?.isShowing == false) {
            uploadDialog?.showPopupWindow()
        }
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                // Nothing is done when no callback is pending. Only the first entry of the
                // "pictures" list is used; a missing intent, an empty list or an empty path leaves
                // result null.
                REQUEST_PICTURE -> if (uploadMessage != null || uploadMessageAboveL != null) {
                    var localPictures: ArrayList<PictureInfo>? = null
                    if (data != null) {
                        localPictures = data.getParcelableArrayListExtra<PictureInfo>("pictures")
                    }
                    var path: String? = null
                    if (localPictures != null && localPictures.size > 0) {
                        path = localPictures[0].path
                    }
                    var result: Uri? = null
                    if (path != null && path.isNotEmpty()) {
                        val file = File(localPictures!![0].path)
                        result = Uri.fromFile(file)
                    }
                    // The array callback gets a one-element array, or null when no path was found.
                    // Each callback is cleared once answered, so a later result does not call it
                    // again.
                    if (uploadMessageAboveL != null) {
                        if (result == null) {
                            uploadMessageAboveL?.onReceiveValue(null)
                        } else {
                            uploadMessageAboveL?.onReceiveValue(arrayOf(result))
                        }
                        uploadMessageAboveL = null
                    } else if (uploadMessage != null) {
                        uploadMessage?.onReceiveValue(result)
                        uploadMessage = null
                    }
                }

                // result of the photo taken through SetImgUtil.takePhoto
                161 -> {
                    // Rebuilds the photo file from the photoName saved when option 2 was picked.
                    val file = SetImgUtil.getPhotoFile(this, photoName)
                    val result: Uri? = Uri.fromFile(file)
                    if (uploadMessage != null || uploadMessageAboveL != null) {
                        if (uploadMessageAboveL != null) {
                            if (result == null) {
                                uploadMessageAboveL?.onReceiveValue(null)
                            } else {
                                uploadMessageAboveL?.onReceiveValue(
                                    arrayOf(
                                        result
                                    )
                                )
                            }
                            uploadMessageAboveL = null
                        } else if (uploadMessage != null) {
                            uploadMessage?.onReceiveValue(result)
                            uploadMessage = null
                        }
                    }
                }

                else -> {
                    // An OK result for any other request code cancels the pending request. The
                    // return leaves the array callback untouched when the single-Uri one was
                    // answered.
                    if (uploadMessage != null) {
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                        return
                    }
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL?.onReceiveValue(null)
                        uploadMessageAboveL = null
                    }
                }
            }

            else -> {
                // Any result other than RESULT_OK, such as backing out of the camera or picker,
                // answers the pending callback with null.
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                    return
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL?.onReceiveValue(null)
                    uploadMessageAboveL = null
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsDispatchTouch = false
    }

    override fun configureSettings(webSettings: WebSettings) {
        // Lays the page out at its viewport width and zooms out to fit the screen. File and
        // content access let the WebView load file: and content: addresses.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
    }

    override fun handleIntent(intent: Intent?) {
        // The same url extra fills both url and homeUrl. showErrorOnFailure defaults to true when
        // only the extra is missing, but becomes false when the intent itself is null.
        title = intent?.getStringExtra("p_webview_tit")
        url = intent?.getStringExtra("p_webview_url")
        homeUrl = intent?.getStringExtra("p_webview_url")
        titleLocked = intent?.getBooleanExtra("p_h5_fixed_tit", false)
                ?: false
        supportGesture =
                intent?.getBooleanExtra("p_webview_support_gesture", false)
        historyTitleLocked =
                intent?.getBooleanExtra("p_webview_is_hide_tit", false)
                        ?: false
        showErrorOnFailure =
                intent?.getBooleanExtra("p_webview_is_show_error", true) ?: false
    }
}
