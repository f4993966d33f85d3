/*
 * Asks the user to confirm or enter a charging station's address, then saves it to the server or
 * skips. Model and sn come from the station_model and station_sn intent extras. The input starts
 * with DeviceInfoModule.municipalDetailedAddress rather than a stored position. Confirm calls
 * ControlImpl.updateDevicePosition while a progress dialog shows and closes on success without
 * setting a result; skip closes without sending any request.
 */
package com.ralbenia.intelligent.view.activity.charging_station

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.rxjava3.core.Flowable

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

@Route(path = "/control_center/activities/ChargingStationConfirmAddressActivity")
class ChargingStationConfirmAddressActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    val tag = "ChargingStationConfirmAddressActivity"

    lateinit var skipView: TextView
    lateinit var confirmHintView: TextView
    lateinit var addressInput: EditText
    lateinit var cleanIcon: ImageView
    lateinit var relocationLayout: LinearLayout

    lateinit var confirmView: TextView

    /**
     * A missing intent extra becomes the text null, because toString is applied to the nullable
     * String.
     */
    var model: String = ""
    var sn: String = ""

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_charging_station_confirm_address

    override fun onEvent() {
        skipView.setOnClickListener {
            finish()
        }

        confirmView.setOnClickListener {
            saveAddress()
        }

        cleanIcon.setOnClickListener {
            // setText fires the watcher, which hides the clean icon; confirm is disabled directly
            // as well.
            addressInput.setText("")
            confirmView.isEnabled = false
        }

        addressInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Keeps the clean icon and the confirm button in step with the field; it also fires
            // for the setText calls in this method.
            override fun afterTextChanged(content: Editable?) {
                cleanIcon.visibility = if(TextUtils.isEmpty(content.toString())) View.GONE else View.VISIBLE
                confirmView.isEnabled = !TextUtils.isEmpty(content.toString())
            }

        })

        // Replaces whatever the user typed with the stored municipal address, restoring the
        // starting value.
        relocationLayout.setOnClickListener {
            addressInput.setText(DeviceInfoModule.municipalDetailedAddress)
        }

        // This runs after the watcher is registered, so the prefilled text enables confirm and
        // shows the clean icon when it is non-empty.
        addressInput.setText(DeviceInfoModule.municipalDetailedAddress)
    }

    private fun saveAddress(){
        showDialog()
        // The text is sent untrimmed, and success only finishes the activity, with no result
        // handed back.
        ControlImpl().updateDevicePosition(model, sn, addressInput.text.toString())
            .let { it as Flowable<EmptyBean> }.compose(bindToLifecycle<EmptyBean>())
            .subscribe(object : RxSubscriber<EmptyBean>(){
                override fun onSuccess(t: EmptyBean?) {
                    Logger.d("$tag: address saved success")
                    dismissDialog()
                    finish()
                }

                // The screen stays open with the input kept, so the user can retry or skip.
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$tag: error:${ex?.ErrorMsg}")
                    dismissDialog()
                }
            })
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        model = intent.getStringExtra("station_model").toString()
        sn = intent.getStringExtra("station_sn").toString()
    }

    private fun init(){
        skipView = findViewById(R.id.tv_skip)
        confirmHintView = findViewById(R.id.tv_confirm_device_address)
        addressInput = findViewById(R.id.et_input_device_address)
        cleanIcon = findViewById(R.id.iv_clean_content)
        relocationLayout = findViewById(R.id.ll_relocation)
        confirmView = findViewById(R.id.tv_address_confirm)
    }
}
