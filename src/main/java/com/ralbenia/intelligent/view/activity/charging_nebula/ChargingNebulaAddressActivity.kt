/*
 * Lets the user edit the address of DeviceInfoModule's current device and send it to the server.
 * onInitView binds the views and captures the device's model and sn. onEvent wires the listeners,
 * then fills the field with the device's current position. Confirm calls saveAddress, which sends
 * model, sn and the field text through ControlImpl. On success the trimmed text is returned to the
 * caller as an extra and the screen closes; on error only the progress dialog closes.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.widget.bar.ComToolBar
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable

/**
 * Registered under this path with ARouter so other screens can open it by path rather than by
 * class.
 */
@Route(path = "/control_center/activities/ChargingNebulaAddressActivity")
class ChargingNebulaAddressActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolBar: ComToolBar
    private lateinit var etInputDeviceAddress: EditText
    private lateinit var ivCleanContent: ImageView
    private lateinit var llRelocation: LinearLayout
    private lateinit var tvAddressConfirm: TextView
    private val TAG: String = "ChargingStationAddressActivity"
    private var model: String = ""
    private var sn: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_charging_nebula_address
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        toolBar.setTitle(resources.getString(R.string.device_address))
        // toString on a null device, model or sn yields the text "null" here rather than throwing.
        model = DeviceInfoModule.getInstance().currentDevice?.model.toString()
        sn = DeviceInfoModule.getInstance().currentDevice?.sn.toString()
    }

    private fun init() {
        toolBar = findViewById(R.id.toolbar)
        etInputDeviceAddress = findViewById(R.id.et_input_device_address)
        ivCleanContent = findViewById(R.id.iv_clean_content)
        llRelocation = findViewById(R.id.ll_relocation)
        tvAddressConfirm = findViewById(R.id.tv_address_confirm)
    }

    override fun onEvent() {
        toolBar.setBackClickListener(this::onBackClick)
        tvAddressConfirm.setOnClickListener(this::onConfirmClick)
        ivCleanContent.setOnClickListener(this::onClearClick)

        etInputDeviceAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs for every change, including the programmatic setText calls from onEvent,
                // the clear icon and relocation, so those paths also update the icon and button.
                // Empty text hides the clear icon and disables confirm, so an empty address cannot
                // be submitted.
                ivCleanContent.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE
                else View.VISIBLE
                tvAddressConfirm.isEnabled = !TextUtils.isEmpty(s.toString())
            }
        })
        llRelocation.setOnClickListener(this::onRelocationClick)
        // Set only after the watcher is attached, so the initial value already drives the clear
        // icon and confirm button state.
        etInputDeviceAddress.setText(DeviceInfoModule.getInstance().currentDevice.position)
    }

    fun onBackClick(view: View?) {
        finish()
    }

    fun onConfirmClick(view: View?) {
        saveAddress()
    }

    fun onClearClick(view: View?) {
        etInputDeviceAddress.setText("")
        tvAddressConfirm.isEnabled = false
    }

    fun onRelocationClick(view: View?) {
        // Replaces whatever the user typed with DeviceInfoModule's detailed address, which then
        // passes through the watcher like typed text.
        etInputDeviceAddress.setText(DeviceInfoModule.municipalDetailedAddress)
    }

    fun getLogTag(): String {
        return TAG
    }

    fun saveAddress() {
        // Both callbacks dismiss this dialog. bindToLifecycle ties the request to this activity's
        // lifecycle. The server receives the text as typed, while the caller receives it trimmed.
        showDialog()
        ControlImpl()
            .updateDevicePosition(model, sn, etInputDeviceAddress.text.toString())
            .let { it as Flowable<EmptyBean> }.compose(bindToLifecycle<EmptyBean>())
            .subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    Logger.d("${getLogTag()}: address saved success")
                    dismissDialog()
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "modify_address",
                            etInputDeviceAddress.text.toString().trim()
                        )
                    )
                    // Called after setResult so the result under modify_address reaches the screen
                    // that launched this one.
                    finish()
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("${getLogTag()}: error:${ex?.ErrorMsg}")
                    // The screen stays open with the typed text intact, so the user can confirm
                    // again.
                    dismissDialog()
                }

            }
            )

    }
}
