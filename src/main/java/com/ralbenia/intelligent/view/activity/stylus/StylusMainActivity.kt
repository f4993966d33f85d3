/*
 * Shows the stylus home screen: device name, icon and battery level, plus buttons that open the
 * sensitivity, single-press key, double-press key and general settings pages. The connect button
 * asks the view model to connect over BLE and starts a 30-second countdown coroutine, held in
 * connectJob, whose progress appears in a loading popup. The popup closes through the job's
 * completion handler when the countdown ends, when the popup is dismissed, or when onConnected
 * cancels the job. onConnected and onDisconnected swap the connect button for the key buttons and
 * update the battery readout, and the battery LiveData keeps that readout current.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.FileUtils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.CenterLoadingPopupView
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setSafeClick
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.ResetNameBean
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityStylusMainBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/StylusMainActivity", name = "电容笔主页面")
class StylusMainActivity : BaseStylusActivity<ActivityStylusMainBinding>() {

    /**
     * Lazy, so the guide popup is built on the first tap of the toolbar's right icon and reused
     * after that.
     */
    private val usageGuidePopup by lazy { StylusUsageGuidePopupView(this) }
    /**
     * The running countdown, or null when none runs; it is cancelled before a new one starts, when
     * the loading popup is dismissed, and in onConnected.
     */
    private var connectJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_stylus_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Shown only when the screen layout size is large or bigger; hidden on smaller screens.
        binding.btnSensitivity.visibility =
            if (BaseApplication.getAppContext()!!.resources.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)) View.VISIBLE
            else View.GONE
        binding.toolbar.setTitText(viewModel.deviceDto?.name)
        binding.icon.also { icon ->
            val bitmap: Bitmap? = FileUtils.loadCachedBitmap(this, viewModel.deviceDto?.model, "pen_deviceicon.png")
            if (bitmap != null) icon.setImageBitmap(bitmap)
            else
                Glide.with(icon).load(viewModel.deviceDto?.deviceImgUrl).into(icon)
        }

        binding.btnSensitivity.setTriggerClick { // 灵敏度设置
            ARouter.getInstance().build("/control_center/activities/StylusSensitivitySettingActivity").navigation()
        }
        binding.btnKeyFunc.setTriggerClick { // 按键功能设置 单击
            ARouter.getInstance().build("/control_center/activities/StylusKeyFunctionSettingActivity")
                .withInt("keyType",
                    1).navigation()
        }
        binding.btnDoubleKeyFunc.setTriggerClick { // 按键功能设置 双击
            ARouter.getInstance().build("/control_center/activities/StylusKeyFunctionSettingActivity")
                .withInt("keyType",
                    2).navigation()
        }
        binding.btnGeneralSetting.setTriggerClick {
            // Started with request code 101 so that onActivityResult can recognise its result.
            ARouter.getInstance().build("/control_center/activities/StylusGeneralSettingActivity").navigation(this@StylusMainActivity, 101)
        }

        binding.toolbar.setTriggerClick {
            finish()
        }

        binding.btnConnect.setSafeClick {
            viewModel.connectBleDevice()
            // Cancels any earlier countdown so repeated taps never leave two timers updating
            // popups.
            connectJob?.cancel()
            val loadingPopupView = CenterLoadingPopupView(this).apply {
                XPopup.Builder(this@StylusMainActivity).apply {
                    // Tapping outside cannot close the loading popup, but Back can.
                    dismissOnTouchOutside(false)
                    this.dismissOnBackPressed(true)
                    this.g(false)
                    this.h(true)
                    this.setPopupCallback(object : SimpleCallback() {
                        // Callback onDismiss cancels the countdown, which then dismisses this popup
                        // through the completion handler.
                        override fun onDismiss(popupView: BasePopupView?) {
                            connectJob?.cancel()
                            connectJob = null
                        }
                    })
                }.asCustom(this).show()
            }
            connectJob = lifecycleScope.launch {
                // Counts from 30 down to 0 inclusive, so there are 31 one-second ticks and the
                // title reads "(30s)", "(29s)" … "(0s)"; the loop also stops early once
                // BaseActivity.isActive is false.
                var timeout = 30
                while (BaseActivity.isActive && timeout >= 0) {
                    loadingPopupView.setTitle("${getString(R.string.str_device_connecting)}(${timeout}s)")
                    delay(1000)
                    timeout--
                }
                cancel()
                // When the countdown finishes without a connection, a help popup lists three
                // numbered tips; it can be cancelled, and its confirm button dismisses it.
                if (!viewModel.isConnected()){
                    val title = getString(R.string.str_timeout_reconnect)
                    val content = "1.${this@StylusMainActivity.getString(R.string.ipadpen_connecttips1)}\n2.${this@StylusMainActivity.getString(R.string.ipadpen_connecttips2)}\n3.${this@StylusMainActivity.getString(R.string.ipadpen_connecttips3)}"
                    ValvoDexNewUIPopWindow(this@StylusMainActivity, PopWindowType.ContentBtnPopWindow(title = title,
                        content = content,
                        confirmText = resources.getString(R.string.str_I_got),
                        onBtnConfirm = {
                            it.dismiss()
                        }, popWindowPar = PopWindowPar(
                            gravity = Gravity.CENTER,
                            isCancelable = true, ),
                        null,
                        bind = {
                            val tv_content = it.findViewById<TextView>(com.base.valvodex.R.id.tv_content)
                            tv_content?.gravity = Gravity.START
                        },
                    )).showPopWindow()
                }
            }

            // Runs on normal completion and on cancellation alike, so the loading popup is closed
            // in every case.
            connectJob?.invokeOnCompletion { error ->
                loadingPopupView.dismiss()
            }
        }

        binding.toolbar.setRightIconClick {
            usageGuidePopup.show()
        }
    }

    override fun initObserver() {
        viewModel.batteryLevelLiveData.observe(this) { power ->
            binding.tvPower.text = "$power%"
            binding.bv.setPower(power)
        }
    }

    override fun onEvent() {
    }

    override fun onConnected() {
        viewModel.sendReadyCommand()
        viewModel.queryBattery()
        // Cancelling the countdown completes the job, and the job's completion handler then closes
        // the loading popup.
        connectJob?.cancel()
        connectJob = null
        dismissDialog()
        binding.btnConnect.visibility = View.GONE
        binding.btnKeyFunc.visibility = View.VISIBLE
        binding.btnDoubleKeyFunc.visibility = View.VISIBLE
        // Reapplies the last known level at once rather than waiting for the next emission;
        // nothing happens if no level has arrived yet.
        viewModel.batteryLevelLiveData.value?.let {
            binding.tvPower.text = "$it%"
            binding.bv.setPower(it)
        }
        binding.tvPower.setTextColor(getColor(R.color.c_000000))
    }

    override fun onDisconnected() {
        binding.btnConnect.visibility = View.VISIBLE
        binding.btnKeyFunc.visibility = View.GONE
        binding.btnDoubleKeyFunc.visibility = View.GONE
        // Resets the gauge to zero and replaces the percentage with red "unconnected" text.
        binding.bv.setPower(0)
        binding.tvPower.text = getString(R.string.unconnect)
        binding.tvPower.setTextColor(getColor(R.color.c_ff3100))
    }

    override fun createBinding(): ActivityStylusMainBinding {
        // Binds the views already present under root_view rather than inflating a new layout.
        return ActivityStylusMainBinding.bind(findViewById(R.id.root_view))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the general settings page returns RESULT_OK, this page closes as well; any other
        // result is ignored.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resetNickName(resetNameBean: ResetNameBean?) {
        // A null event is ignored; otherwise the new name replaces the toolbar title.
        if (resetNameBean != null) {
            binding.toolbar.setTitText(resetNameBean.name)
        }
    }
}
