/*
 * Base presenter for a Wi-Fi list screen. It holds the context, view model and fragment, and
 * answers the IViewStatus queries with default visibility flags and titles that subclasses may
 * override. Subclasses must supply the item click, the initial list, teardown and refresh; refresh
 * results come back through the two callbacks. Most click handlers are empty hooks. The success
 * and error hooks reset lastWasRefresh.
 */
package com.calverex.smart.activator.input.wifi.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.activator.ui.kit.utils.openWebPage

/**
 * Subclasses that hold scan listeners or other registrations release them in onDestory.
 */
abstract class AbsWifiListDataOperator(
    val mContext: Context,
    val mViewModel: InputWifiHomeViewModel,
    val mFragment: Fragment
) : IViewStatus {

    /**
     * 当前展示的wifi列表数据
     */
    var lastDisplayedList: List<WifiListItemBean>? = null

    /**
     * 最后一次wifi列表加载是否为刷新
     */
    var lastWasRefresh: Boolean = false

    /**
     * 点击Wifi列表item
     */
    abstract fun onClickWifiItem(item: WifiListItemBean)

    /**
     * 获取初始列表数据
     */
    abstract fun getInitListData(): List<WifiListItemBean>?

    /**
     * 页面销毁
     */
    abstract fun onDestory()

    /**
     *
     * 刷新wifi列表
     */
    abstract fun refreshWifiList(
        successCb: (List<WifiListItemBean>) -> Unit,
        errorCb: (String?, String?) -> Unit
    )

    /**
     * 点击刷新
     */
    open fun onRefreshClick() {
    }

    /**
     * 选中wifi
     */
    open fun onWifiItemSelected(item: WifiListItemBean, index: Int?) {
    }

    /**
     * 页面显示
     */
    open fun onPageShown() {
    }

    /**
     * wifi列表请求成功回调
     */
    open fun onWifiListSuccess(
        list: List<WifiListItemBean>,
        isRefresh: Boolean,
    ) {
        // The isRefresh argument is ignored here; an override that skips super leaves
        // lastWasRefresh unchanged.
        lastWasRefresh = false
    }

    /**
     * wifi列表请求失败回调
     */
    open fun onWifiListError(
        errorCode: String?,
        errorDomain: String?,
        isRefresh: Boolean,
    ) {
        // Cleared on failure as well as success, so a stale refresh flag never carries over to the
        // next load.
        lastWasRefresh = false
    }

    /**
     * 点击手动输入
     */
    open fun onClickManualInput() {
        // 子类实现
    }

    /**
     * 点击无法连接选择其他热点
     */
    open fun onClickChooseOtherHotspot() {
    }

    /**
     * 点击跳过
     */
    open fun onSkipWifiClick() {
    }

    /**
     * 点击没有找到Wifi
     */
    open fun onClickNotFindMyWiFi() {
        openWebPage(mContext, "")
    }

    /**
     * 密码窗口关闭
     */
    open fun onCloseClick() {
        // 子类实现
    }

    /**
     * 密码窗口关闭确认
     */
    open fun onCloseConfirm() {
        // 子类实现
    }

    /**
     * 密码窗口关闭取消
     */
    open fun onCloseCancel() {
        // 子类实现
    }

    /**
     * 是否显示选择其他wifi
     */
    override fun chooseOtherHotSpotVisible() = false

    /**
     * 是否显示手动输入
     */
    override fun manualInputVisiable(): Boolean = true

    /**
     * 是否显示没有找到Wifi
     */
    override fun notFindMyWifiVisible() = false

    /**
     * 是否显示Wifi列表刷新完成前的标题
     */
    override fun refreshFinishTitleName(): String? = null

    /**
     * 是否显示刷新按钮
     */
    override fun refreshButtonVisible(): Boolean = true

    /**
     * Default second title, resolved from a string resource each time it is asked for.
     */
    override fun secondTitleName(): String =
        getString(R.string.thing_activator_input_wifi_title)

    /**
     * Skip is offered only when mViewModel.isPlugPlay returns true.
     */
    override fun skipWifiInputVisible(): Boolean = mViewModel.isPlugPlay

    /**
     * 是否显示左上角按钮
     */
    override fun toolBarLeftActionButtonVisible() = false

    /**
     * 是否显示右上角按钮
     */
    override fun toolBarRightActionButtonVisible() = true

    /**
     * ssid, needWifiPwd and signalStrengthLevel have no defaults and must be passed. The flags
     * default to false and wifiType defaults to 1. All fields are mutable and take part in
     * data-class equality.
     */
    data class WifiListItemBean(
        var noFindWifi: Boolean = false,
        var isFirst: Boolean = false,
        var isBottom: Boolean = false,
        var ssid: String,
        var needWifiPwd: Boolean,
        var wifiType: Int = 1,
        var signalStrengthLevel: Int,
    )
}
