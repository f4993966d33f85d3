/*
 * Lets the user confirm or edit a charging station's address and saves it to the server.
 * onInitView binds the views and reads the station model and serial from the intent, and onEvent
 * wires the listeners and prefills the input from DeviceInfoModule.municipalDetailedAddress. A
 * text watcher keeps the clear icon and the confirm button in step with whether any text is
 * present. Confirming runs saveAddress, which closes the screen only on success.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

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
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable

@Route(path = "/control_center/activities/ChargingNebulaConfirmAddressActivity")
class ChargingNebulaConfirmAddressActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Prefix for the log lines written by saveAddress.
     */
    val tag = "ChargingStationConfirmAddressActivity"

    /**
     * Set in onInitView from the "station_model" and "station_sn" extras and passed unchanged to
     * updateDevicePosition.
     */
    private var stationModel: String = ""
    private var stationSn: String = ""

    /**
     * Bound in init; every listener in onEvent dereferences these, so init must have run before
     * onEvent.
     */
    private lateinit var skipView: TextView
    private lateinit var confirmDeviceAddressView: TextView
    private lateinit var addressInput: EditText
    private lateinit var cleanIcon: ImageView
    private lateinit var relocationLayout: LinearLayout
    private lateinit var confirmButton: TextView

    override fun getLayoutId(): Int = R.layout.activity_charging_station_confirm_address

    override fun getView(): BaseView<*> ?= null

    override fun onEvent() {
        skipView.setOnClickListener {
           finish()
        }
        confirmButton.setOnClickListener {
            saveAddress()
        }
        cleanIcon.setOnClickListener {
            addressInput.setText("")
            confirmButton.isEnabled = false
        }
        addressInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            // Runs on every edit, including the programmatic setText calls below: any text shows
            // the clear icon and enables confirm, and empty text hides the icon and disables
            // confirm.
            override fun afterTextChanged(s: Editable?) {
                cleanIcon.visibility = if(!TextUtils.isEmpty(s.toString())) View.VISIBLE else View.GONE
                confirmButton.isEnabled = !TextUtils.isEmpty(s.toString())
            }

        })
        // Restores the address held in DeviceInfoModule and discards what the user typed.
        relocationLayout.setOnClickListener {
            addressInput.setText(DeviceInfoModule.municipalDetailedAddress)
        }
        // Comes after the watcher is registered so the prefill runs it too: a stored address shows
        // the clear icon and enables confirm, and an empty one hides the icon and disables
        // confirm.
        addressInput.setText(DeviceInfoModule.municipalDetailedAddress)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        stationModel = intent.getStringExtra("station_model").toString()
        stationSn = intent.getStringExtra("station_sn").toString()
    }

    private fun init() {
        skipView = findViewById(R.id.tv_skip)
        confirmDeviceAddressView = findViewById(R.id.tv_confirm_device_address)
        addressInput = findViewById(R.id.et_input_device_address)
        cleanIcon = findViewById(R.id.iv_clean_content)
        relocationLayout = findViewById(R.id.ll_relocation)
        confirmButton = findViewById(R.id.tv_address_confirm)
    }

    /**
     * Shows the progress dialog and sends the model, the serial and the current input text.
     * Success dismisses the dialog and finishes the activity; an error only logs and dismisses it,
     * leaving the user on this screen to retry.
     */
    private fun saveAddress() {
        showDialog()
        ControlImpl().updateDevicePosition(stationModel, stationSn, addressInput.text.toString())
            .let { it as Flowable<EmptyBean> }.compose(bindToLifecycle<EmptyBean>())
            .subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    Logger.d("$tag: address saved success")
                    dismissDialog()
                    finish()
                }
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$tag: error:${ex?.ErrorMsg}")
                    dismissDialog()
                }
            })
    }
}
