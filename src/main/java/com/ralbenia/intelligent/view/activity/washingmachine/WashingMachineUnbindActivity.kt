/*
 * Shows the unbind screen for the current device and sends the unbind request through
 * WashingMachineViewModel. The flow starts at the unbind button, which opens a yes/no popup.
 * Choosing yes shows a loading dialog and sends a clear-data flag. The result then comes back
 * through one of two LiveData observers set up in onEvent. onEvent uses lateinit views that are
 * assigned in onInitView, so onInitView must run first.
 */
package com.ralbenia.intelligent.view.activity.washingmachine

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.manager.Ble
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import com.flyco.roundview.RoundTextView
import org.greenrobot.eventbus.EventBus

@Route(
    path = "/control_center/activities/washingmaching/WashingMachineUnbindActivity",
    name = "洗地机解绑页面"
)
class WashingMachineUnbindActivity :BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(){
    private lateinit var frameLayout: FrameLayout
    private lateinit var picImage: ImageView

    private lateinit var clearDeviceLayout: LinearLayout
    private lateinit var clearDataCheckbox: CheckBox
    private lateinit var unbindDeviceButton: RoundTextView


    /**
     * The view model is scoped to this activity. Its controlRequest supplies both the success
     * stream and the error stream observed below.
     */
    private val viewModel by viewModels<WashingMachineViewModel>()
    override fun getLayoutId() = R.layout.activity_washing_unbind

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }

        unbindDeviceButton.setTriggerClick {
            PopWindowUtils.showContentWithTwoBtns(
                this,
                getString(R.string.str_no),
                getString(R.string.str_yes),
                getString(R.string.str_unbind_device),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    // Choosing the left button ("no") sends no request.
                    override fun onLeftBtnClick() {

                    }

                    override fun onRightBtnClick() {
                        //加载弹窗
                        showDialog()
                        // A checked box sends 0 and an unchecked box sends 1. This value is passed
                        // unchanged to sendClearData.
                        if (clearDataCheckbox.isChecked) {
                            requestUnbind(0)
                        } else {
                            requestUnbind(1)
                        }
                    }
                })
        }

        // On success, this observer notifies other listeners, drops the Bluetooth link, reports
        // the unbind, and closes both this screen and the device's main screen.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            // sn is read with a safe call here, so a missing current device still posts the event,
            // but with a null sn.
            EventBus.getDefault().post(UnBindBean().apply { setTag("unbind_tag"); setSn(DeviceInfoModule.getInstance().currentDevice?.sn) })
            val device = DeviceInfoModule.getInstance().currentDevice
            device?.let {
                // getRemoteDevice takes the device's sn as the Bluetooth hardware address. It
                // throws IllegalArgumentException if that string is not a valid address.
                Ble.getInstance().disconnect(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(it.sn), it.model)
                // The report key is model, an underscore, then the account. For model "X1" and no
                // login info, Kotlin string building gives "X1_null".
                BuriedPointUtils.reportUnbindDevice(it.model + "_" + UserLoginData.getLoginInfo()?.accountInfo?.account)
            }
            dismissDialog()
            toastShow(R.string.unbind_success)
            // The device's main control activity is closed too, so Back cannot return to a device
            // that is no longer bound.
            AppManager.getInstance().finishActivityByClass(WashingMachineMainActivity::class.java)
            finish()
        }

        // On failure, the loading dialog from onRightBtnClick is dismissed and the error is shown;
        // the screen stays open so the user can retry.
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        // Tapping anywhere on the row flips the checkbox, not only on the box itself.
        clearDeviceLayout.setOnClickListener {
            clearDataCheckbox.isChecked = !clearDataCheckbox.isChecked
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        frameLayout = findViewById(R.id.fl);
        picImage = findViewById(R.id.iv_pic);
        clearDeviceLayout = findViewById(R.id.ll_clear_device_data);
        clearDataCheckbox = findViewById(R.id.clear_data_checkbox);
        unbindDeviceButton = findViewById(R.id.unbind_device);
        val titleView = findViewById<TextView>(R.id.tv_tit)
        titleView.text = getString(R.string.str_unbind)
    }

    private fun requestUnbind(clearData: Int) {
        viewModel.sendClearData(clearData)
    }

}
