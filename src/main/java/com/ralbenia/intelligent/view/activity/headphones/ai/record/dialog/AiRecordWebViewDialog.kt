/*
 * Shows a web page inside a bottom popup and closes it when the page calls back through a
 * JavaScript bridge. Construction registers the popup with an XPopup builder, and `showPopup`
 * displays it. `onCreate` finds the web view and root layout. `onShow` then wires the bridge,
 * disables the scroll bars, routes page intents to `startActivity` and loads `url`. When the page
 * calls `notifyPayState` or `onBack`, `dismissPopup` clears the views, dismisses the popup and
 * runs `callBack`. `onDismiss` destroys the web view.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.js.ImmersiveWebView
import com.ralbenia.intelligent.R
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger

/**
 * AI录音 WebView 底部弹窗
 *
 * @param context Context
 * @param url 要加载的URL地址
 */
@SuppressLint("ViewConstructor")
class AiRecordWebViewDialog(
    context: Context, private val url: String, private val callBack: (() -> Unit)? = null
) : ValvodexBottomPopupView(context) {
    private var immersiveWebView: ImmersiveWebView? = null
    private var rootView: FrameLayout? = null

    init {
        // asCustom(this) applies these settings to this popup without showing it.
        // dismissOnTouchOutside(false) means only the page bridge or code can close it.
        XPopup.Builder(context).animationDuration(300.toInt()).isDestroyOnDismiss(true)
            .hasShadowBg(true).dismissOnTouchOutside(false).asCustom(this)
    }

    fun dismissPopup() {
        // JavascriptInterface methods run on a WebView background thread, so view removal and
        // dismiss are posted to the main looper. The callback runs after dismiss has been
        // requested.
        Handler(Looper.getMainLooper()).post {
            rootView?.removeAllViews()
            dismiss()
            callBack?.invoke()
        }
    }


    override fun getImplLayoutId() = R.layout.dialog_ai_record_webview

    /** Max height of popup */
    override fun getMaxHeight(): Int {
        val height = context.resources.displayMetrics.heightPixels
        // For example, a 2400 px tall screen caps the popup at 2160 px.
        return height * 9 / 10
    }

    override fun onCreate() {
        super.onCreate()

        immersiveWebView = findViewById(R.id.immersive_webview)
        rootView = findViewById(R.id.fl_root_view)
    }


    override fun onDismiss() {
        // The web view is destroyed before the base dismiss handling runs.
        immersiveWebView?.destroyWebView()
        super.onDismiss()
    }


    override fun onShow() {
        super.onShow()


        immersiveWebView?.apply {
            if (this@AiRecordWebViewDialog.context is FragmentActivity) {
                // The bridge is added only when hosted by a FragmentActivity. Pages reach
                // DialogJsInterface as window.jsBridge.
                webView.addJavascriptInterface(DialogJsInterface(this@AiRecordWebViewDialog), "jsBridge")
                // 设置 WebView
                webView.settings.apply {
                }

                // 禁用滚动条
                webView.isVerticalScrollBarEnabled = false
                webView.isHorizontalScrollBarEnabled = false

                // 设置Intent回调
                setIntentCallBack { intent ->
                    // 处理跳转
                    webView.context.startActivity(intent)
                }

            }
            // 加载 URL
            loadUrl(url)
        }
    }

    fun showPopup() {
        // The guard keeps a second call from showing an already visible popup.
        if (!isShow()) {
            show()
        }
    }


    /**
     * WebView JavaScript接口
     * 用于JavaScript与Dialog的交互
     */
    @SuppressLint("JavascriptInterface")
    class DialogJsInterface(private val dialog: AiRecordWebViewDialog) {

        /**
         * 通知支付状态，并关闭弹窗
         * @param payState 支付状态
         */
        @JavascriptInterface
        fun notifyPayState(payState: Int) {
            Logger.d("pay_state = ${payState}")
            // payState is only logged, so any value closes the popup.
            dialog.dismissPopup()
        }

        @JavascriptInterface
        fun onBack() {
            dialog.dismissPopup()
        }
    }
}
