/*
 * Bottom popup for binding a classic Bluetooth device, with a device icon, title, description
 * text, confirm and cancel buttons, a close button and a spinning loading image. The view binding
 * exists only from onCreate, so the setters store their values in fields and onCreate replays
 * them; setBoundingTitle and the animation calls have no effect before that. The popup switches
 * between three states: device shown with buttons, binding in progress with spinner, and connect
 * failure with close button. Each button reports through the constructor callback with a code: 0
 * for confirm, 1 for cancel, -1 for close.
 */
package com.ralbenia.intelligent.widget

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.base.baseus.utils.GlideUtil
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowBindClassicDeviceBinding
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.XPopup

class BindClassicDevicePopWindow(context: Context, onClick: ((Int, BluetoothDevice?) -> Unit)?) : ValvodexBottomPopupView(context) {
    private var onClick: ((Int, BluetoothDevice?) -> Unit)? = null
    private var binding: PopwindowBindClassicDeviceBinding? = null
    private var title: String? = null
    private var iconUrl: String? = null
    private var deviceName: String? = null
    private var device: BluetoothDevice? = null
    private var connectFailDesc: String? = null //连接失败时的文案

    init {

        this.onClick = onClick
        // Applies XPopup options to this view: no dimmed background, no dismissal on outside
        // touch, and a 300 ms animation.
        XPopup.Builder(context)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .animationDuration(300)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_bind_classic_device
    }

    override fun onCreate() {
        binding = PopwindowBindClassicDeviceBinding.bind(bottomPopupContainer.getChildAt(0))
        initListener()
        setDeviceIcon(iconUrl)
        title?.let { setPopTitle(it) }
        deviceName?.let { setDeviceName(it) }
        // Runs after the deviceName replay, so a set device's name wins over a separately set
        // name. The failure text is replayed last, so its state overrides the device-name state.
        device?.let { setDeviceName(it.name ?: "") }
        connectFailDesc?.let { setConnectFailDesc(it) }
    }

    private fun initListener() {
        binding?.tvSure?.setTriggerClick { view ->
            onPrimaryClick(this, view)
        }
        binding?.tvCancel?.setTriggerClick { view ->
            onSecondaryClick(this, view)
        }
        binding?.tvClose?.setTriggerClick { view ->
            onCancelClick(this, view)
        }
    }

    private fun onPrimaryClick(pop: BindClassicDevicePopWindow, v: RoundTextView) {
        // Unlike the other two buttons, this one leaves the popup showing.
        onClick?.invoke(0, device)
    }

    private fun onSecondaryClick(pop: BindClassicDevicePopWindow, v: RoundTextView) {
        pop.dismiss()
        onClick?.invoke(1, device)
    }

    private fun onCancelClick(pop: BindClassicDevicePopWindow, v: RoundTextView) {
        pop.dismiss()
        onClick?.invoke(-1, device)
    }

    /**
     * 设置绑定标题, 隐藏下方按钮
     */
    fun setBoundingTitle(title: String){
        binding?.tvTitle?.text = title
        // INVISIBLE rather than GONE keeps the space of the buttons and the close view in the
        // layout.
        binding?.layoutButton?.visibility = View.INVISIBLE
        binding?.tvClose?.visibility = View.INVISIBLE
        startIconAnimation()
    }

    /**
     * 设置连接失败描述, 隐藏下方按钮并显示关闭按钮
     */
    fun setConnectFailDesc(desc: String){
        this.connectFailDesc = desc
        binding?.tvDesc?.text = desc
        binding?.tvDesc?.gravity = Gravity.LEFT
        binding?.layoutButton?.visibility = View.INVISIBLE
        binding?.tvClose?.visibility = View.VISIBLE
        stopIconAnimation()
    }

    /**
     * 设置标题
     */
    fun setPopTitle(title: String) {
        this.title = title
        binding?.tvTitle?.text = title
    }

    /**
     * 设置图标
     */
    fun setDeviceIcon(url: String?){
        iconUrl = url
        // Skipped while the binding is null; the stored url is loaded later by onCreate.
        if (url != null && context != null && binding?.imgLogo != null){
            GlideUtil.loadWithAllDiskCache(context, url, binding?.imgLogo)
        }
    }

    /**
     * 设置设备信息
     */
    fun setDeviceInfo(device: BluetoothDevice?){
        this.device = device
        // A null device clears the stored device but leaves the shown text as it was; a null
        // Bluetooth name shows as empty text.
        device?.let {
            setDeviceName(device.name ?: "")
        }
    }

    /**
     * 设置设备名称
     */
    fun setDeviceName(deviceName: String){
        this.deviceName = deviceName
        binding?.tvDesc?.text = deviceName
        binding?.tvDesc?.gravity = Gravity.CENTER
        binding?.layoutButton?.visibility = View.VISIBLE
        binding?.tvClose?.visibility = View.INVISIBLE
        stopIconAnimation()
    }

    /**
     * 设置图标旋转动画
     */
    fun startIconAnimation(){
        val animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 1000
        // Repeats every 1000 ms around the image centre until stopIconAnimation clears it.
        animation.fillAfter = false
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = Animation.INFINITE
        binding?.imgLoading?.visibility = View.VISIBLE
        binding?.imgLoading?.startAnimation(animation)
    }

    /**
     * 停止图标旋转动画
     */
    fun stopIconAnimation(){
        binding?.imgLoading?.clearAnimation()
        binding?.imgLoading?.visibility = View.GONE
    }

    override fun dismiss() {
        // Stops the spinner so it does not keep running on the dismissed popup.
        super.dismiss()
        stopIconAnimation()
    }
}
