/*
 * Lets the user edit the current device's address and save it to the server. onInitView binds the
 * views and reads model and sn from the current device in DeviceInfoModule. onEvent wires the
 * listeners and fills the input with the device's stored position. Confirm sends the text through
 * ControlImpl.updateDevicePosition while a progress dialog shows. On success the activity returns
 * RESULT_OK with the trimmed address under modify_address and closes; on error it only logs and
 * hides the dialog, so the user can retry.
 */
package com.ralbenia.intelligent.view.activity.charging_station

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
import com.base.baseus.widget.bar.ComToolBar
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

@Route(path = "/control_center/activities/ChargingStationAddressActivity")
class ChargingStationAddressActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    val tag = "ChargingStationAddressActivity"
    lateinit var toolbar: ComToolBar
    lateinit var addressInput: EditText
    lateinit var cleanIcon: ImageView
    lateinit var relocationLayout: LinearLayout

    lateinit var confirmView: TextView

    /**
     * Both stay empty until onInitView. A null device or field becomes the text null there,
     * because toString is called on the nullable result.
     */
    var model: String = ""
    var sn: String = ""

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_charging_station_address

    override fun onEvent() {
        toolbar.setBackClickListener {
            finish()
        }

        confirmView.setOnClickListener {
            saveAddress()
        }

        cleanIcon.setOnClickListener {
            // Clearing the text fires afterTextChanged, which hides the clean icon; the confirm
            // button is also disabled directly here.
            addressInput.setText("")
            confirmView.isEnabled = false
        }

        addressInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs on every change, including the setText calls in this method, so the clean icon
            // and the confirm button follow whether the field is empty.
            override fun afterTextChanged(content: Editable?) {
                cleanIcon.visibility = if(TextUtils.isEmpty(content.toString())) View.GONE else View.VISIBLE
                confirmView.isEnabled = !TextUtils.isEmpty(content.toString())
            }

        })

        relocationLayout.setOnClickListener {
            addressInput.setText(DeviceInfoModule.municipalDetailedAddress)
        }

        // This runs after the watcher is added, so the initial text already sets the icon and
        // button state.
        addressInput.setText(DeviceInfoModule.getInstance().currentDevice.position)
    }

    private fun saveAddress(){
        showDialog()
        // The request carries the untrimmed text, while the result extra is trimmed; the response
        // is cast to Flowable<EmptyBean> before subscribing.
        ControlImpl().updateDevicePosition(model, sn, addressInput.text.toString())
            .let { it as Flowable<EmptyBean> }.compose(bindToLifecycle<EmptyBean>())
            .subscribe(object : RxSubscriber<EmptyBean>(){
                override fun onSuccess(t: EmptyBean?) {
                    Logger.d("$tag: address saved success")
                    dismissDialog()
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent.putExtra("modify_address", addressInput.text.toString().trim()))
                    finish()
                }

                // The activity stays open with the entered text, so confirm can be pressed again.
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$tag: error:${ex?.ErrorMsg}")
                    dismissDialog()
                }
            })
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()

        toolbar.setTitleText(resources.getString(R.string.device_address))

        model = DeviceInfoModule.getInstance().currentDevice?.model.toString()
        sn = DeviceInfoModule.getInstance().currentDevice?.sn.toString()
    }

    private fun init(){
        toolbar = findViewById(R.id.toolbar)
        addressInput = findViewById(R.id.et_input_device_address)
        cleanIcon = findViewById(R.id.iv_clean_content)
        relocationLayout = findViewById(R.id.ll_relocation)
        confirmView = findViewById(R.id.tv_address_confirm)
    }
}
