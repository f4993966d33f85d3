/*
 * Shows a device's model, name, serial, address and IoT card number, plus a two-column list of
 * cards that the user can delete. It also lets the user rename the device, change its address and
 * copy the serial. onInitView binds the layout, builds the card adapter and passes the current
 * device to the view model before anything reads viewModel.deviceDto. It then derives the online
 * flag, fills the text fields and starts observing LiveData. Connection-state changes recompute
 * the online flag, toggle the offline views and, while online, request the card list. MQTT hex
 * payloads arrive through an EventBus subscriber and go straight to the view model.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.NebulaCardBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaDeviceInfoBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.adapter.ChargingNebulaCardListAdapter
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaDeviceInfoViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/ChargingNebulaDeviceInfoActivity")
class ChargingNebulaDeviceInfoActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * This list is handed to the adapter when it is built; later results reach the adapter through
     * setNewData, not through this field.
     */
    private var cardList: MutableList<NebulaCardBean> = mutableListOf()
    private var cardListAdapter: ChargingNebulaCardListAdapter? = null

    private var binding: ActivityChargingNebulaDeviceInfoBinding? = null

    private val viewModelLazy by viewModels<ChargingNebulaDeviceInfoViewModel>()
    val viewModel: ChargingNebulaDeviceInfoViewModel get() = viewModelLazy

    /**
     * Only updateOnlineStatus writes this flag. It stays false until deviceDto is non-null, and
     * onResume and both connection observers use it to decide whether to query cards.
     */
    private var isDeviceOnline = false

    override fun getLayoutId() = R.layout.activity_charging_nebula_device_info

    override fun getView(): BaseView<Any>? = null

    /**
     * Runs on the main thread, so the view model receives the raw hex string there without parsing
     * it here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel.onMqttData(mqttData.hexData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored. Request codes 2 and 8 match the navigation calls in
        // onNicknameClicked and onAddressClicked.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> {//nickname
                    val nickname = data?.getStringExtra("device_name")
                    Logger.d("$logTag nickname=$nickname")
                    // The shared current device and the label take the returned value even when it
                    // is null. Only a non-null name is sent to updateDevice, with an empty string
                    // as the address argument.
                    DeviceInfoModule.getInstance().currentDevice.setName(nickname)
                    binding?.modifyName?.setRightTextValue(nickname)
                    nickname?.also {
                        viewModel.updateDevice(it, "")
                    }
                }

                8 -> {//location
                    val address = data?.getStringExtra("modify_address")
                    Logger.d("modify device address: $address")
                    DeviceInfoModule.getInstance().currentDevice.setPosition(address)
                    binding?.addressText?.text = address
                    // This mirrors the nickname branch but with the arguments swapped: the name
                    // argument is empty and the address is passed second.
                    address?.also {
                        viewModel.updateDevice("", it)
                    }
                }
            }
        }
    }

    override fun onEvent() {
        binding?.apply {
            toolbar.setOnBackClickListener { onBackClicked(it) }
            modifyName.setOnClickListener { onNicknameClicked(it) }
            addressLayout.setOnClickListener { onAddressClicked(it) }
            snNum.setOnLongClickListener { onSerialLongClicked(it) }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // The binding must be assigned first. Every later call uses binding?., so anything done
        // before this point would silently do nothing.
        binding = ActivityChargingNebulaDeviceInfoBinding.bind(findViewById(R.id.root_view))
        setupCardList()
        // This call also stores the current device in the view model, which updateOnlineStatus and
        // initView read next, so they must come after it.
        registerBleReceiver()
        updateOnlineStatus()
        initView()
        observeViewModel()
    }

    private fun observeViewModel() {
        // The emitted value is ignored. The online state is recomputed from deviceDto instead, and
        // the MQTT observer below repeats the same steps.
        viewModel.getConnectStateLiveData().observe(this) {
            updateOnlineStatus()
            updateEmptyViews()
            if (isDeviceOnline) {
                viewModel.queryCardList()
            }
        }

        viewModel.getMqttConnectStateLiveData().observe(this) {
            updateOnlineStatus()
            updateEmptyViews()
            if (isDeviceOnline) {
                viewModel.queryCardList()
            }
        }

        viewModel.cardListResult.liveData.observe(this) { cardList: MutableList<NebulaCardBean> ->
            dismissDialog()
            // INVISIBLE rather than GONE, so an empty result hides the title and list but keeps
            // their layout space.
            binding?.carTitle?.visibility = if (cardList.isEmpty()) View.INVISIBLE else View.VISIBLE
            binding?.cardList?.visibility = if (cardList.isEmpty()) View.INVISIBLE else View.VISIBLE
            cardListAdapter?.setNewData(cardList)
        }

        // This closes the progress dialog and cancels the timer armed in showDeleteCardDialog. A
        // true result shows the delete-success message; false shows the failure string.
        viewModel.addOrderResult.liveData.observe(this) {
            dismissDialog()
            cancelTimeOut()
            toastShow(getString(if (it) R.string.delete_sucess else R.string.gesture_setting_fail))
        }
        viewModel.iotCardNumberResult.liveData.observe(this) {
            // A null or empty card number is shown as "--".
            binding?.iotText?.text = if (TextUtils.isEmpty(it)) "--" else it
        }
    }

    private fun initView() {
        val deviceDto = viewModel.deviceDto
        if (deviceDto != null) {
            binding?.deviceMode?.setRightTextValue(deviceDto.model)
            binding?.modifyName?.setRightTextValue(deviceDto.name)
            binding?.snNum?.setRightTextValue(deviceDto.serial)
            binding?.addressText?.text = deviceDto.position
        }
    }

    /**
     * Reached when the timer started by timeOutSet is not cancelled by a result first, so the
     * dialog is closed and an unresponsive-device toast is shown.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.str_device_unresponsive))
    }

    private fun setupCardList() {
        cardListAdapter = ChargingNebulaCardListAdapter(cardList)
        binding?.cardList?.layoutManager = GridLayoutManager(this, 2)
        binding?.cardList?.adapter = cardListAdapter
        cardListAdapter?.setOnItemDeleteListener(object : ChargingNebulaCardListAdapter.OnItemDeleteListener {
            override fun onDelete(cardBean: NebulaCardBean?) {
                // A null card bean leads to a null id passing through to the dialog and on to the
                // view model.
                showDeleteCardDialog(cardBean?.cardNum)
            }
        })
    }

    private fun showDeleteCardDialog(id: String?) {
        BasePopWindowManager.showFullContentSinglePopup(this,
            getString(R.string.str_delete_id_card_title),
            getString(R.string.str_delete_id_card_tip),
            getString(R.string.str_cancel),
            getString(R.string.str_sure)
        ) {
            // In the confirm callback, the progress dialog and timeout are started before the
            // request goes out, so a missing reply ends in timeOutLogic.
            this@ChargingNebulaDeviceInfoActivity.showDialog()
            this@ChargingNebulaDeviceInfoActivity.timeOutSet()
            viewModel.sendAddCard(id)
        }
    }

    private fun registerBleReceiver() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(
            this,
            viewModel
        ).register()
    }

    private fun updateEmptyViews() {
        binding?.apply {
            // The offline tip tracks the flag directly. The card views are only hidden here, never
            // shown; when online their visibility is left to the cardListResult observer.
            offlineTip.visibility = if (!isDeviceOnline) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (!isDeviceOnline) {
                carTitle.visibility = View.INVISIBLE
                cardList.visibility = View.INVISIBLE
            }
        }
    }

    private fun updateOnlineStatus() {
        if (viewModel.deviceDto != null) {
            // Either field equal to 2 counts as online. For example, status 1 with netOnLineStatus
            // 2 gives true. When deviceDto is null, the previous value is kept.
            this.isDeviceOnline = viewModel.deviceDto?.status == 2 || viewModel.deviceDto?.netOnLineStatus == 2
        }
    }

    override fun onResume() {
        super.onResume()
        // This refreshes the card list every time the screen returns to the foreground while
        // online, for example after a result comes back from the rename or address screens.
        if (isDeviceOnline) {
            viewModel.queryCardList()
        }
    }

    fun onBackClicked(view: View) {
        finish()
    }

    fun onNicknameClicked(view: View) {
        // Opens the rename screen with request code 2, seeded with the name currently shown on the
        // label rather than the one stored on the device.
        ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
            .withInt(
                "modify_name",
                1
            )
            .withString(
                "device_name",
                binding?.modifyName?.rightTextValue
            )
            .withString(
                "device_sn", DeviceInfoModule.getInstance().currentDevice?.sn
            )
            .withString(
                "device_model", DeviceInfoModule.getInstance().currentDevice?.model
            )
            .navigation(this, 2)
    }

    fun onAddressClicked(view: View) {
        ARouter.getInstance().build("/control_center/activities/ChargingNebulaAddressActivity")
            .navigation(this, 8)
    }

    fun onSerialLongClicked(view: View): Boolean {
        // This copies the serial shown on the label, not currentDevice.sn.
        val cmd = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmd.setPrimaryClip(
            ClipData.newPlainText(
                null,
                binding?.snNum?.rightTextValue
            )
        )
        toastShow(getString(R.string.str_copy_success))
        // Returning true consumes the long press, so no ordinary click is delivered afterwards.
        return true
    }

    /**
     * Used only as the prefix of the nickname log line.
     */
    private val logTag = "ChargingStationAddressActivity"
}
