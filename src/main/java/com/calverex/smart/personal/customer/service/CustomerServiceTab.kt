/*
 * Builds the customer-service tab's indicator view and its web view fragment, and keeps the red
 * dot on the tab in step with the count from IPersonalRedDotService. getIndicatorView creates
 * tabView, registers redDotCallback once, and starts a refresh. Refreshes also run on onEnter, on
 * onLeave, and on the first ON_RESUME after a pause of the fragment. Each refresh asks the service
 * for the count and reports status 4 with count > 0. The isRefreshing flag drops refresh calls
 * while a request is still pending.
 */
package com.calverex.smart.personal.customer.service

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.tab.BaseTabWidget
import com.calverex.smart.api.tab.bar.ITabItemUi
import com.calverex.smart.common.ktx.resolveActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.common.ktx.simple
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.homepage.aihelper.AiHelper
import com.calverex.smart.personal.center.plug.api.IPersonalRedDotService
import com.calverex.smart.tab.TabUtils
import com.calverex.smart.tab.ThingTabConfig
import com.calverex.smart.thingpackconfig.PackConfig

class CustomerServiceTab : BaseTabWidget() {

    private val TAG = "CustomerServiceTab"
    /**
     * Cached so that later getFragment calls return the same instance instead of building a new
     * one.
     */
    private var customerServiceFragment: CustomerServiceWebViewFragment? = null
    /**
     * Set only by getIndicatorView; while it is null, redDotCallback has no view to update and its
     * visibility changes are lost.
     */
    private var tabView: ITabItemUi? = null
    /**
     * True from the fragment's ON_RESUME until its ON_PAUSE, so repeated resumes without a pause
     * trigger only one refresh.
     */
    private var isForeground = false
    /**
     * Set before a request and cleared in its callback; any refresh call in between returns at
     * once.
     */
    private var isRefreshing = false
    /**
     * Guards against registering redDotCallback twice when getIndicatorView runs more than once on
     * the same tab.
     */
    private var redDotRegistered = false

    /**
     * getIdentifier returns 0 when no drawable has that name, and any exception is also turned
     * into 0; getIndicatorView treats 0 as "no icon".
     */
    private fun getResourceId(context: Context, resourceName: String): Int {
        return try {
            context.resources.getIdentifier(
                resourceName,
                "drawable",
                context.packageName
            )
        } catch (e: Exception) {
            0
        }
    }

    override fun autoPadding(): Boolean {
        return false
    }

    override fun getDeliveryCallbacks(): Int {
        return 3
    }

    /**
     * On the first call the fragment comes from newInstance and is cached; the observer attached
     * here drives the resume-time red dot refresh.
     */
    override fun getFragment(): Fragment? {
        val framgnet = customerServiceFragment?: CustomerServiceWebViewFragment.newInstance()
            .apply {
                customerServiceFragment = this
            }
        framgnet.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                // For example, resume, then resume again, refreshes once; after a pause, the next
                // resume refreshes again.
                if (event === Lifecycle.Event.ON_RESUME) {
                    if (!isForeground) {
                        refreshCustomerServiceRedDot()
                        isForeground = true
                    }
                } else if (event === Lifecycle.Event.ON_PAUSE) {
                    isForeground = false
                }
            }
        })

        return framgnet
    }

    override fun getIndicatorView(context: Context?): View? {
        // The flag defaults to false, so the tab has no indicator unless the pack config enables
        // it, and tabView then stays null.
        val isCustomerServiceSupport = PackConfig.getBoolean("is_customerservice_support", false)
        if (!isCustomerServiceSupport) {
            return null
        }

        val tabItemUi = ThingTabConfig.getInstance().makeTabItem(context)
        tabItemUi.contentView.contentDescription = context?.getString(R.string.tab_customerservice)
        tabView = tabItemUi
        tabItemUi.setTitle(R.string.tab_customerservice)

        // 使用资源名称动态获取资源ID
        val normalIconId = getResourceId(context!!, "customerservice_tab_normal")
        val selectedIconId = getResourceId(context, "customerservice_tab_selected")

        // Load icon: use theme icon if available, otherwise use default local icon
        if (normalIconId != 0 && selectedIconId != 0) {
            // Use theme icons
            val iconSelector = TabUtils.makeTabDrawable(context, normalIconId, selectedIconId)
            tabItemUi.setIconDrawable(iconSelector)
        } else {
            // Use default local icons with color filter
            tabItemUi.setIconDrawable(
                R.drawable.customer_service_tab_normal_local,
                R.drawable.customer_service_tab_selected_local
            )
            ThingTabConfig.getInstance().let { config ->
                tabItemUi.setIconColorFilter(config.iconNormalColor, config.iconSelectedColor)
            }
        }

        // Registration is skipped when the red dot service is unavailable, and redDotRegistered
        // then stays false.
        serviceOf(IPersonalRedDotService::class)?.let {
            if (!redDotRegistered) {
                // Bind the red dot callback to the hosting activity's lifecycle
                (resolveActivity(context) as FragmentActivity).simple(
                    { it.registerCustomerServiceRedDotCallback(redDotCallback) },
                    { it.unregisterCustomerServiceRedDotCallback(redDotCallback) },
                    {}
                )
                // Set only after the register and unregister lambdas have been handed to simple on
                // the hosting activity.
                redDotRegistered = true
            }
        }

        // Refreshes on every indicator build so the new view shows the current state.
        refreshCustomerServiceRedDot()
        return tabItemUi.contentView
    }

    /**
     * Shows or hides the red point on tabView, if the view exists.
     */
    internal val redDotCallback : (Boolean) -> Unit = { visible ->
        tabView?.setRedPointViewVisible(visible)
    }

    override fun onEnter() {
        super.onEnter()
        AiHelper.syncInfo()

        // The bar color is set through the home theme service only when that service is available.
        serviceOf(AbsHomeThemeService::class)?.let {
            it.initSystemBarColor("customerservice", 0)
        }
        refreshCustomerServiceRedDot()
    }

    /**
     * Hides the soft keyboard when the user leaves the tab. It does nothing if the fragment has no
     * activity.
     */
    override fun onLeave() {
        super.onLeave()
        customerServiceFragment?.activity?.let { activity ->
            val imm = activity
                .getSystemService(Context.INPUT_METHOD_SERVICE)
                    as? InputMethodManager
            // The focused view's window token is used when there is one; otherwise the decor
            // view's token is used.
            activity.currentFocus?.let { focusView ->
                imm?.hideSoftInputFromWindow(
                    focusView.windowToken,
                    0
                )
            } ?: run {
                val decorView = activity.window.decorView
                imm?.hideSoftInputFromWindow(decorView.windowToken, 0)
            }
        }
        refreshCustomerServiceRedDot()
    }

    /**
     * The dot's state comes from the service's count: count 0 gives false, and count 3 gives true,
     * passed with status 4.
     */
    private fun refreshCustomerServiceRedDot() {
        if (isRefreshing) {
            return
        }
        isRefreshing = true
        val redDotService = serviceOf(IPersonalRedDotService::class) ?: return
        redDotService.requestCustomerServiceNew {
            isRefreshing = false
            redDotService.notifyRedDotStatusChanged(4, it > 0)
        }
    }
}
