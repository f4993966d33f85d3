/*
 * A tab-mode web view fragment that loads the customer-service page and hides the base toolbar.
 * Media picking is routed through a launcher registered in onCreate, and the launcher is handed to
 * CustomerServiceChromeClient. The picked URI comes back through the launcher's callback to that
 * client. When no "Uri" argument is given, onCreate builds a default URL from the current user
 * before the base class starts.
 */
package com.calverex.smart.personal.customer.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.calverex.basic.split.ThingSplitController
import com.calverex.smart.jsbridge.base.webview.WebViewFragment
import com.calverex.smart.jsbridge.client.ThingChromeClient
import com.calverex.smart.jsbridge.client.ThingWebViewClient
import com.calverex.smart.jsbridge.runtime.HybridContext
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.personal.customer.service.common.Constants

class CustomerServiceWebViewFragment: WebViewFragment() {

    private var rootView: View? = null
    private var customerChromeClient: CustomerServiceChromeClient? = null
    /**
     * Assigned in onCreate; createWebChromeClient reads it, so it must not run before onCreate has
     * initialized it.
     */
    private lateinit var mediaPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>

    companion object {

        // No "Uri" is set here, so onCreate always builds the default URL for instances made by
        // this method.
        fun newInstance(): CustomerServiceWebViewFragment {
            val fragment = CustomerServiceWebViewFragment()
            val args = Bundle()
            args.putBoolean("enablePageLoading", true)
            args.putBoolean("disableBackPressed", true)
            args.putBoolean("tab_mode", true)
            args.putBoolean("enableResetTitle", true)
            args.putBoolean("Toolbar", false)
            args.putBoolean("enableLeftArea", false)
            args.putBoolean("enableRightMenu", false)
            fragment.arguments = args
            return fragment
        }

    }

    private fun initMediaPickerLauncher() {
        // PickVisualMedia yields null when nothing is picked; the result is dropped if the chrome
        // client has already been cleared.
        mediaPickerLauncher = registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            // Pass URI back to CustomerServiceChromeClient
            customerChromeClient?.handleMediaSelectionResult(uri)
        }
    }

    override fun createWebChromeClient(context: HybridContext?): ThingChromeClient? {
        return CustomerServiceChromeClient(context).apply {
            setMediaPickerLauncher(this@CustomerServiceWebViewFragment.mediaPickerLauncher)
            // Keeps a reference so picker results can be routed to this client.
            customerChromeClient = this
        }
    }

    override fun createWebViewClient(context: HybridContext?): ThingWebViewClient? {
        return CustomerServiceWebViewClient(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate because registerForActivityResult must be called before the
        // fragment is started.
        initMediaPickerLauncher()
        // Build the default URL when none is passed in

        if (arguments?.getString("Uri").isNullOrEmpty()) {
            // When no user is present, an empty alias and nickname are passed to buildPushUrl.
            val token =
                UserProxy.getUserInstance()?.user?.userAlias.orEmpty()
            val nickName =
                UserProxy.getUserInstance()?.user?.nickName.orEmpty()
            val url = Constants.buildPushUrl(token, nickName) + "&isShowHomeBack=0"
            // Stored in arguments before super.onCreate so the Uri is already present when the
            // base onCreate runs.
            arguments?.putString("Uri", url)
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Hides the base fragment's action bar container if the layout contains it.
        val actionBarLayout = rootView?.findViewById<FrameLayout>(com.calverex.smart.jsbridge.R.id.action_bar_layout)
        actionBarLayout?.visibility = View.GONE
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing these means picker results that arrive after the view is gone reach no client.
        customerChromeClient = null
        rootView = null
    }

    override fun shouldSupportPadMode(): Boolean {
        // Pad mode is used only on foldable large screens.
        return ThingSplitController.isFoldableLargeScreen()
    }

}
