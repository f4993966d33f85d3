/*
 * Hosts the settings screen for a charging station's display: the on/off and display-mode
 * switches, a grid of preset backgrounds, and the upload of custom JPG backgrounds. Device queries
 * and uploads go through ChargingNebulaScreenSettingViewModel, and their replies come back as
 * LiveData that the observers in setUpObservers turn into view state. The background grid is built
 * only once both the model's preset list and the device's supported-index reply have arrived,
 * because either one can arrive first. Custom images travel from picker to size and type checks,
 * then through a UCrop crop and onActivityResult, before the view model uploads them.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import io.reactivex.rxjava3.core.Flowable
import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.base.ui.widget.LoadingWithStateDialog
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.ImageUtils
import com.base.baseus.utils.MediaUtil
import com.base.baseus.utils.runDelayed
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.util.ByteUtils
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.MqttDeviceResponseHexDataBean
import com.valvodex.model.control.MqttDeviceStatusBean
import com.valvodex.model.control.NebulaActionBean
import com.valvodex.model.control.NebulaScreenBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityChargingNebulaScreenSettingBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_nebula.adapter.ChargingNebulaScreenListAdapter
import com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel.ChargingNebulaScreenSettingViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.yalantis.ucrop.UCrop
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Locale

@Route(path = "/control_center/activities/ChargingNebulaScreenSettingActivity")
class ChargingNebulaScreenSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Stays null until onInitView binds it, so every view access goes through a safe call.
     */
    private var binding: ActivityChargingNebulaScreenSettingBinding? = null
    override fun getView(): BaseView<Any>? = null
    override fun getLayoutId(): Int = R.layout.activity_charging_nebula_screen_setting
    private val defaultRequestCode = 0x101
    private val viewModel by viewModels<ChargingNebulaScreenSettingViewModel>()
    private val mediaUtil: MediaUtil by lazy {
        MediaUtil()
    }
    private var adapter: ChargingNebulaScreenListAdapter? = null
    /**
     * Holds only entries with carbgType 1; it is null until the first model-parameter response
     * that carries backgrounds.
     */
    private var presetBgList: MutableList<NebulaScreenBean>? = null
    /**
     * Raw background indexes the device reports as supported, decoded from the support-mode hex
     * reply.
     */
    private var selectedIndexes: MutableList<Byte>? = null
    /**
     * The presets whose carbgIndex appears in selectedIndexes; it is cleared and refilled on each
     * refresh and handed to the adapter.
     */
    private var displayList: MutableList<NebulaScreenBean> = mutableListOf()
    private var deviceOnline: Boolean = false

    /**
     * Entries with carbgType 2, passed on to the custom-background screen.
     */
    private val customBgList:ArrayList<NebulaScreenBean> = arrayListOf()
    /**
     * Path of the image being uploaded, or the URL the device reports for mode 0; an upload
     * failure uses it to remove the grid entry.
     */
    private var customBgPath = ""
    /**
     * Last screen-switch value received, or "00" when the reply carries no value.
     */
    private var currentMode = "00"
    private var currentVersionFlag: String? = ""

    /**
     * registerBleReceiver must run first, because it sets the view model's deviceDto, which
     * updateOnlineState and isNebulaModel both read.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityChargingNebulaScreenSettingBinding.bind(findViewById(R.id.root_view))
        mediaUtil.registerActivityPicker(this)
        currentVersionFlag = intent?.getStringExtra(
            "current_version_flag")
        binding?.tvImgType?.text = "${getString(R.string.str_select_background_image)}(JPG)"
        registerBleReceiver()
        updateOnlineState()
        initRecyclerView()
        viewModel.sendScreenSwitchQuery()
        // For the models isNebulaModel matches, the background section is hidden and no background
        // data is requested.
        if (isNebulaModel(viewModel.deviceDto?.model)){
            binding?.layoutBgTitle?.visibility = View.GONE
            binding?.layoutBg?.visibility = View.GONE
        }else{
            loadEqRegulation()
        }
    }

    /**
     * Starts two requests together: the device support-mode query and the model's background list.
     * Each reply calls refreshModelView, which does nothing until both have arrived.
     */
    private fun loadEqRegulation(){
        showDialog()
        viewModel.sendSupportModeQuery()
        ControlImpl().getModelParams(viewModel.deviceDto?.model)
            .let { it as Flowable<EqRegulationBean> }.compose(bindToLifecycle<EqRegulationBean>())
            .subscribe(object : RxSubscriber<EqRegulationBean>() {
                override fun onSuccess(t: EqRegulationBean?) {
                    dismissDialog()
                    handleEqRegulationData(t)
                }

                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                }
            })
    }

    /**
     * Sorts backgrounds by carbgType into the preset and custom lists and drops any other type; an
     * empty or missing list leaves everything unchanged. Each call appends to both lists.
     */
    fun handleEqRegulationData(dataBean: EqRegulationBean?) {
        dataBean?.let { dataBean ->
            if (dataBean.charging_pile_bg?.takeIf { it.size > 0 } != null) {
                if (presetBgList == null){
                    presetBgList = arrayListOf()
                }
                dataBean.charging_pile_bg.forEach {
                    when(it.carbgType){
                        1->{
                            presetBgList?.add(it)
                        }
                        2->{
                            // custom
                            customBgList.add(it)
                        }
                    }
                }
                refreshModelView()
            }
        }
    }

    /**
     * Filters the presets down to the indexes the device supports. For example, selectedIndexes
     * [1, 3] and presets with indexes 1, 2 and 3 show 1 and 3. It then asks for the current mode
     * so the adapter can mark the active item.
     */
    fun refreshModelView() {
        if (selectedIndexes.isNullOrEmpty() || presetBgList.isNullOrEmpty()) {
            Logger.d("ChargingNebulaScreenSettingActivity refreshModelView list is null")
            return
        }
        presetBgList?.let { services ->
            displayList.clear()
            services.forEach { item ->
                if (selectedIndexes?.contains(item.carbgIndex.toByte()) == true) {
                    displayList.add(item)
                }
            }
            adapter?.setNewData(displayList)
            viewModel.sendCurrentModeQuery()
        }
    }

    override fun onEvent() {
        setUpObservers()
        binding?.toolbar?.setOnBackClickListener {
            finish()
        }
        // A selected switch means the screen is on, so a tap sends "00" (off); otherwise it sends
        // "01", which turns on sensing display.
        binding?.sbSwitch?.setOnClickListener {
            sendModeValue(
                if (binding?.sbSwitch?.isSelected == true) {
                    "00"
                } else {
                    "01"
                }
            )
        }
        // Sends only when the option is not already checked, so tapping the active mode causes no
        // request.
        binding?.llSensingDisplay?.setOnClickListener {
            if (binding?.llSensingDisplay?.checkBoxCheckState == false) {
                sendModeValue("01")
            }
        }
        binding?.llKeepDisplay?.setOnClickListener {
            if (binding?.llKeepDisplay?.checkBoxCheckState == false) {
                sendModeValue("02")
            }
        }
        // Request code 12 routes the chosen image back into onActivityResult.
        binding?.tvMore?.setOnClickListener {
            ARouter.getInstance().build("/control_center/activities/ChargingNebulaCustomScreenSettingActivity")
                .withSerializable("custom_screen_bg_list",customBgList)
                .withString("custom_screen_bg",customBgPath)
                .navigation(this,12)
        }
    }

    private fun setUpObservers() {
        viewModel.getMqttConnectStateLiveData().observe(this) {
            updateOnlineState()
        }
        viewModel.getConnectStateLiveData().observe(this) {
            updateOnlineState()
        }
        // Receiving a switch reply ends the wait, so the loading dialog and the timeout are
        // cleared before the UI is updated.
        viewModel.getScreenSwitchResult().liveData().observe(this) {
            dismissDialog()
            cancelTimeOut()
            onNebulaActionChanged(it)
        }
        viewModel.getSupportModeResult().liveData().observe(this) {
            // Turns a hex string into one byte per pair of characters, so "0103" becomes [1, 3].
            selectedIndexes = ByteUtils.hexToBytes(it)?.toMutableList()
            refreshModelView()
        }
        viewModel.getCurrentModeResult().liveData().observe(this) {
            dismissDialog()
            cancelTimeOut()
            // A four-character reply starting "01" carries only the mode: "0105" gives mode 5. A
            // longer reply keeps the mode in characters 2–3, skips 4–5, and holds a hex-encoded
            // UTF-8 URL from character 6 on. Any other reply is ignored.
            if (it.startsWith("01")&& it.length == 4){
                val mode = it.substring(2,it.length).toInt(16)
                adapter?.setModeAndBgUrl(mode,null)
            }else if(it.length > 6){
                val mode = it.substring(2,4).toInt(16)
                val strMode = it.substring(6,it.length)
                val urlStr = BleUtils.hexStringToBytes(strMode)!!.toString(Charsets.UTF_8)
                Logger.d("BsGanHomeFragment 当前选中的模式 url = $strMode")
                Logger.d("BsGanHomeFragment 当前选中的模式 mode = $mode, urlStr = $urlStr")
                // Only mode 0 keeps the reported URL as the custom background path.
                customBgPath = if (mode == 0) urlStr else ""
                adapter?.setModeAndBgUrl(mode,urlStr)
            }
        }
        viewModel.getUploadFlagLiveData().observe(this){
            // Upload flag values: 0 starts, 2 succeeds, 1 fails, -1 is interrupted. The 500 ms
            // delay keeps the final message visible before the dialog closes.
            when(it) {
                0 -> {
                    showLoadingDialog(getString(R.string.str_start_uploading))
                }
                2 -> {
                    showLoadingMessage(getString(R.string.str_upload_successful))
                    // Queries the mode again so the grid reflects the newly uploaded background.
                    viewModel.sendCurrentModeQuery()
                    runDelayed(500) {
                        dismissLoading()
                    }
                }
                1 -> {
                    showLoadingMessage(getString(R.string.str_upload_failed))
                    // Removes the grid entry added for the failed image, matched by the path
                    // stored when the upload began.
                    adapter?.removeByBgUrl(customBgPath)
                    runDelayed(500) {
                        dismissLoading()
                    }
                }
                -1 -> {
                    toastShow(getString(R.string.str_transmission_interruption))
                    viewModel.setInterrupted(true)
                }
                else -> {}
            }
        }
        viewModel.getProgressResult().liveData().observe(this) {
            showUploadProgress(it)
        }
    }

    /**
     * A null bean changes nothing. Any value other than "01" or "02" hides the content and turns
     * the switch off, just as "00" does.
     */
    private fun onNebulaActionChanged(bean: NebulaActionBean?) {
        if (bean != null) {
            currentMode = bean.value ?: "00"
            when (bean.value) {
                "00" -> {
                    binding?.lyScreenContent?.visibility = View.GONE
                    binding?.sbSwitch?.isSelected = false
                }
                "01" -> {
                    binding?.lyScreenContent?.visibility = View.VISIBLE
                    binding?.sbSwitch?.isSelected = true
                    binding?.llSensingDisplay?.checkBoxCheckState = true
                    binding?.llKeepDisplay?.checkBoxCheckState = false
                }
                "02" -> {
                    binding?.lyScreenContent?.visibility = View.VISIBLE
                    binding?.sbSwitch?.isSelected = true
                    binding?.llSensingDisplay?.checkBoxCheckState = false
                    binding?.llKeepDisplay?.checkBoxCheckState = true
                }
                else -> {
                    binding?.lyScreenContent?.visibility = View.GONE
                    binding?.sbSwitch?.isSelected = false
                }
            }
        }
    }

    /**
     * Shows the percentage formatted to two decimal places after the "uploading" label.
     */
    private fun showUploadProgress(progress:Double){
        showLoadingMessage("${getString(R.string.str_uploading)}:${progress.formatMoneyTwoDecimals()}%")
    }

    /**
     * The device counts as online when either status or netOnLineStatus equals 2. When it is
     * offline, a synthetic "00" action resets the UI to off and closes any upload dialog. A null
     * deviceDto leaves everything unchanged.
     */
    private fun updateOnlineState() {
        viewModel.deviceDto?.run {
            deviceOnline = status == 2 || netOnLineStatus == 2
            binding?.lyOfflineTip?.visibility = if (deviceOnline) View.GONE else View.VISIBLE
            if (!deviceOnline){
                onNebulaActionChanged(NebulaActionBean("", "", "", "00"))
                dismissLoading()
            }
        }
    }

    /**
     * While offline the tap is ignored with no feedback. The timeout set here is cleared by the
     * switch-reply observer or else ends in timeOutLogic.
     */
    private fun sendModeValue(value: String) {
        if (deviceOnline) {
            showDialog()
            timeOutSet()
            viewModel.sendScreenSwitchValue(value)
        }
    }


    /**
     * Runs when no reply arrives in time; it closes the wait dialog and reports that the device
     * did not respond.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.str_device_unresponsive))
    }

    /**
     * The grid has three columns. Its last position is the add-custom entry, which opens the
     * picker only over BLE; every other position applies that background as the screen mode.
     */
    private fun initRecyclerView(){
        adapter = ChargingNebulaScreenListAdapter(this)
        binding?.rvBgList?.layoutManager = GridLayoutManager(this,3)
        binding?.rvBgList?.adapter = adapter
        adapter?.setOnItemClickListener(object : ChargingNebulaScreenListAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, item: NebulaScreenBean?) {
                if (position==adapter!!.itemCount-1){
                    if (!viewModel.isBleOnLine()) {
                        showUnableToSetDialog()
                        return
                    }
                    openImagePicker()
                }else{
                    showDialog()
                    timeOutSet()
                    viewModel.setScreenMode(item)
                }
            }
        })
    }
    /**
     * Only RESULT_OK is handled. A path returned from the custom screen (code 12) is uploaded
     * as-is with type 0, without cropping. A UCrop result is uploaded with type 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12){
                data?.let {
                    val imgPath = it.getStringExtra("custom_screen_bg")
                    imgPath?.let { gallery ->
                        if (!viewModel.isBleOnLine()) {
                            showUnableToSetDialog()
                            // Returns from onActivityResult itself, so nothing is uploaded.
                            return
                        }
                        if (!isSupportedImageFile(gallery)) {
                            toastShow(getString(R.string.str_not_support_this_file))
                            return
                        }
                        customBgPath = gallery
                        viewModel.startResourceUpdate(0,gallery)
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                data?.let {
                    val resultUri = UCrop.getOutput(it)
                    if (resultUri!=null && !TextUtils.isEmpty(resultUri.path)) {
                        customBgPath = resultUri.path!!
                        viewModel.startResourceUpdate(1,customBgPath)
                    }
                }
            }
        }
    }

    /**
     * A picked image goes through these steps in order: BLE check, JPG extension, size limit, then
     * crop. A null path is ignored.
     */
    private fun openImagePicker() {
        mediaUtil.pickImageWithPermission(this) { filePath ->
            filePath?.let {
                if (!viewModel.isBleOnLine()) {
                    showUnableToSetDialog()
                } else {
                    if (!isSupportedImageFile(filePath)) {
                        toastShow(getString(R.string.str_not_support_this_file))
                        return@pickImageWithPermission
                    }
                    if (!isImageSizeValid(filePath)) {
                        toastShow(getString(R.string.str_upload_images_tip))
                        return@pickImageWithPermission
                    }
                    cropImage(filePath)
                }
            }
        }
    }

    /**
     * Checks only the extension, ignoring case: "a.jpeg" and "B.JPG" pass, "c.png" fails, and an
     * empty or null path fails.
     */
    fun isSupportedImageFile(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val upperCasePath: String = path!!.uppercase(Locale.ROOT)
        return (upperCasePath.endsWith("JPG") ||
                upperCasePath.endsWith("JPEG"))
    }

    /**
     * A path whose file does not exist is rejected, just like a null path.
     */
    fun isImageSizeValid(imagePath: String?): Boolean {
        if (imagePath == null) return false
        val imageFile = File(imagePath)
        if (!imageFile.exists()) return false
        val size = imageFile.length()
        // at most 3 MB
        return size <= 3145728L
    }

    /**
     * Lists the two conditions for setting a background; the confirm button only closes the popup.
     */
    fun showUnableToSetDialog() {
        val message = StringBuilder()
            .append("1.").append(getString(R.string.str_open_bt_approach_station))
            .append("\n")
            .append("2.").append(getString(R.string.str_just_support_bt))
            .toString()
        BasePopWindowManager.showSimpleContentPopup(
            this,
            getString(R.string.str_unable_to_set),
            message,
            getString(R.string.str_sure),
        ) { }
    }

    fun cropImage(imgPath: String?) {
        if (imgPath != null) {
            imgPath.safeCall {
                startCrop(imgPath)
            }
        }
    }

    /**
     * Writes the crop to "nebula_screen/<current millis>.jpg" under the app root, so each crop
     * gets its own file. The 3:5 aspect ratio is fixed, and the result arrives as
     * UCrop.REQUEST_CROP.
     */
    private fun startCrop(imgPath:String) {
        val sourceUri = ImageUtils.getUriForFile(this, File(imgPath))
        val appRoot: String = FileUtils.getAppRootDir(BaseApplication.getAppContext())
        val saveDir: String = appRoot + File.separator + "nebula_screen" + File.separator
        FileUtils.ensureDirExists(saveDir)
        val destUri = Uri.fromFile(File(saveDir + System.currentTimeMillis() + ".jpg"))
        val options = UCrop.Options()
        options.setHideBottomControls(true)
        UCrop.of(sourceUri, destUri)
            .withAspectRatio(3f, 5f)
            .withOptions(options)
            .start(this)
    }

    /**
     * The receiver is given the view model, so BLE broadcasts can update its state.
     */
    private fun registerBleReceiver() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        val receiver = CommBleBroadcastReceiver(this, viewModel)
        receiver.register()
    }

    /**
     * Created on first use and then reused, so the dismiss listener is attached only once.
     */
    private var loadingDialog: LoadingWithStateDialog? = null
    private fun showLoadingDialog(message: String) {
        if (loadingDialog == null) {
            loadingDialog = LoadingWithStateDialog(this)
            loadingDialog?.setOnDismissListener {
                // closing the dialog while an upload is starting marks it as interrupted
                if (viewModel.getUploadFlag() == 0) {
                    viewModel.setUploadFlag(-1)
                }
            }
        }
        loadingDialog?.showContent(message)
    }

    /**
     * Does nothing until showLoadingDialog has created the dialog.
     */
    fun showLoadingMessage(message: String){
        loadingDialog?.setContent(message)
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * EventBus delivers this on the main thread; the raw hex is handed to the view model to parse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttDataReceive(mqttData: MqttDeviceResponseHexDataBean) {
        viewModel.onMqttData(mqttData.hexData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttStatusListener(statusBean: MqttDeviceStatusBean) {
        Logger.d("mqtt device status=" + statusBean.statusCode)
        viewModel.deviceDto?.netOnLineStatus = statusBean.statusCode
        DeviceInfoModule.getInstance().currentDevice.netOnLineStatus = statusBean.statusCode
        viewModel.setMqttConnectState(statusBean.statusCode)
    }

    /**
     * Marks any upload as interrupted and cancels its timeout, so no upload callbacks keep running
     * after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.cancelUploadTimeout()
        viewModel.setInterrupted(true)
        dismissLoading()
    }

    /**
     * Because && binds tighter than ||, "BS-XM005" always matches. "BS-XM002" and "BS-XM003" match
     * only when currentVersionFlag is null, empty or "2.0.06".
     */
    private fun isNebulaModel(model: String?): Boolean {
        return model == "BS-XM005" ||
                (model == "BS-XM002" ||
                        model == "BS-XM003") &&
                (TextUtils.isEmpty(currentVersionFlag) || currentVersionFlag == "2.0.06" )
    }
}
