/*
 * Lets the user manage the screensaver of the current device: switch it on or off, pick a built-in
 * theme, or add, apply and delete custom images. Lists and config come first from the intent, then
 * from the view model's deviceConfig and generalSettings flows, which are fed by Bluetooth data
 * and MTU results arriving over EventBus. Custom images go gallery or camera, then UCrop, then
 * upload and bind, then a list reload. The connected and screensaverEnabled flags are shared by
 * every handler: each action is ignored unless both are true, and updateItemAlpha shows the same
 * state by dimming sections.
 */
package com.ralbenia.intelligent.view.activity.energeek

import android.app.Activity
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.base.ui.widget.LoadingWithStateNewDialog
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.ImageUtils
import com.base.baseus.utils.MediaUtil
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.BindDeviceResult
import com.valvodex.model.control.EarMtuData
import com.valvodex.model.control.GeekScreenData2
import com.valvodex.model.control.GeekScreenItem
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEnergeekScreensaverBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energeek.adapter.CustomThemeAdapter
import com.ralbenia.intelligent.view.activity.energeek.adapter.OptionalScreensaverAdapter
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekDeviceConfig
import com.ralbenia.intelligent.view.activity.energeek.bean.ScreensaverData
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekScreensaverViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reached by this ARouter path. It expects the intent extras read in loadIntentData and the device
 * held by DeviceInfoModule as current device.
 */
@Route(path = "/control_center/activities/EnerGeekScreensaverActivity")
class EnerGeekScreensaverActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Binds lazily to root_view, so the first access must come after the layout is set; before
     * that findViewById returns null and bind throws.
     */
    private val binding by lazy {
        ActivityEnergeekScreensaverBinding.bind(findViewById(R.id.root_view))
    }

    private val mediaUtil by lazy { MediaUtil() }

    /**
     * Copied from viewModel.connectState by updateConnectionState. It gates every user action and
     * the alpha dimming.
     */
    private var connected = false
    /**
     * Set only from the device's screenSwitch in updateScreensaverUi, so it follows what the
     * device reports, not the switch tap.
     */
    private var screensaverEnabled = false

    private val tag = "EnerGeekScreensaverActivity"
    private val viewModel: EnerGeekScreensaverViewModel by viewModels()

    private var optionalAdapter: OptionalScreensaverAdapter? = null
    private var customThemeAdapter: CustomThemeAdapter? = null

    private var chooseImagePopup : ChooseImagePopwindow? = null

    /**
     * Holds the capture path from takePhoto until the result with request code 161 arrives and the
     * photo is cropped.
     */
    private var cameraPath: String? = null
    private var loadingDialog: LoadingWithStateNewDialog? = null
    /**
     * Taken from the intent config, or -1 when none was given.
     */
    private var restTime : Long = -1

    override fun onInitView(bundle: Bundle?) {
        // The picker is registered here, during setup, so later pick and capture calls can launch
        // it.
        mediaUtil.registerActivityPicker(this)
        // Must run before updateConnectionState, since it sets the device whose connection state
        // is read.
        initBleReceiver()
        updateConnectionState()
        initView()
        updateItemAlpha()
        // Runs after initView so the adapters exist when the intent lists are given to them.
        loadIntentData()
    }

    private fun initLiveData() {
        // On each connection change, the flag and dimming are refreshed and, once connected, MTU
        // 512 is requested again.
        viewModel.getConnectStateLiveData().observe(this) { _ ->
            updateConnectionState()
            updateItemAlpha()
            if (connected) viewModel.setMtuSize(512)
        }

        lifecycleScope.launch {
            // Each emission refreshes the UI, then fetches from the network any theme list still
            // null. A list supplied by the intent therefore suppresses its fetch.
            viewModel.deviceConfig.collect { config ->
                Logger.d(tag + " mGeekDeviceConfig it = $config")
                config?.screensaverInfo?.let { updateScreensaverUi(it) }
                if(viewModel.getDeskChargeThemes() == null){
                    observeScreensaverList()
                }
                if(viewModel.getCustomThemes() == null){
                    loadScreensaverConfig()
                }
            }
        }

        lifecycleScope.launch {
            viewModel.generalSettings.collect { it ->
                it?.let {
                    Logger.d(tag + " mGeneralSettings it = $it")
                    // For codes "0B", "14" and "15" with action "01", a value other than "01"
                    // shows the failure toast. "01" sends a version query, whose answer comes back
                    // through deviceConfig and refreshes the UI. Other codes and actions are
                    // ignored.
                    when (it.code) {
                        "0B" -> {
                            if (it.action == "01") {
                                if (it.value != "01") {
                                    toastShow(getString(R.string.gesture_setting_fail))
                                } else {
                                    viewModel.sendVersionQuery()
                                }
                            }
                        }

                        "14", "15" -> {
                            if (it.action == "01") {
                                if (it.value != "01") {
                                    toastShow(getString(R.string.gesture_setting_fail))
                                } else {
                                    viewModel.sendVersionQuery()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread. Data for any other serial number, or data arriving while no
     * device is set, is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        viewModel.deviceDto?.let {
            if (it.sn == bean.sn) {
                viewModel.onDataReceived(bean.data)
            }
        }
    }

    /**
     * A result with state 0 records the negotiated MTU as the packet size. Any other state asks
     * again with the smaller MTU of 185.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMtuResultData(bean: EarMtuData) {
        viewModel.deviceDto?.let {
            if (it.sn == bean.sn) {
                if (bean.state == 0) {
                    viewModel.setPacketSize(bean.mtu)
                } else {
                    viewModel.setMtuSize(185)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_energeek_screensaver

    override fun onEvent() {
        binding.ivBack.setTriggerClick {
            finish()
        }

        // Nothing is sent while disconnected. The switch's shown state is overwritten by
        // updateScreensaverUi when the device reports its screenSwitch.
        binding.sbScreensaver.setOnClickListener {
            if (!connected) return@setOnClickListener
            val toggled = binding.sbScreensaver.isChecked
            viewModel.setScreensaverOpen(!toggled)
        }

        initLiveData()
    }

    override fun getView(): BaseView<Any>? = null

    /**
     * Both lists are laid out inside a scrolling parent, so nested scrolling is turned off. Custom
     * themes use a 3-column grid.
     */
    private fun initRecycler() {
        binding.rvOptionalScreensaver.layoutManager = LinearLayoutManager(this)
        binding.rvOptionalScreensaver.setHasFixedSize(true)
        binding.rvOptionalScreensaver.isNestedScrollingEnabled = false
        optionalAdapter = OptionalScreensaverAdapter(arrayListOf()).also { adapter ->
            binding.rvOptionalScreensaver.adapter = adapter
            // A built-in theme is sent by id only when connected with the screensaver on.
            // Otherwise the tap does nothing.
            adapter.setOnChildItemClickListener { groupItem, item, _ ->
                if (connected && screensaverEnabled)
                    viewModel.sendImageSelection(item.id)
            }
        }

        binding.rvCustom.layoutManager = GridLayoutManager(this, 3)
        binding.rvCustom.setHasFixedSize(true)
        binding.rvCustom.isNestedScrollingEnabled = false
        customThemeAdapter = CustomThemeAdapter().also { adapter ->
            binding.rvCustom.adapter = adapter
            adapter.setAddClickListener { onAddCustomClick() }
            adapter.setItemClickCallback { _, item ->
                onApplyItem(item)
            }

            adapter.setDeleteClickCallback { _, item ->
                onDeleteItem(item)
            }
            // Keeps the "(current/max)" header in step with the adapter's item count.
            adapter.setCountChangedCallback { current, max ->
                updateCountText(current, max)
            }
        }
    }


    private fun onAddCustomClick() {
        if (!connected || !screensaverEnabled) return
        // Visitors cannot add images. They get a popup whose confirm action opens the login route
        // instead of the image chooser.
        if (UserLoginData.isVisitorLogin()) {
            BasePopWindowManager.showFullContentSmallerPopup(
                this,
                getString(R.string.str_visitor_title),
                null,
                getString(R.string.str_I_got),
                getString(R.string.str_go_login)
            ) {
                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation()
            }
        } else {
            showChooseImagePopup()
        }
    }

    /**
     * Shows a loading dialog while the view model applies the custom image. Whatever the outcome,
     * a version query follows, so selection and preview are redrawn from what the device then
     * reports.
     */
    private fun onApplyItem(item: GeekScreenItem) {
        if (!connected || !screensaverEnabled) return
        showLoading(getString(R.string.str_wait_for_effect))
        lifecycleScope.launch {
            viewModel.selectCustomTheme(this@EnerGeekScreensaverActivity, item.id, item.imgUrl) { success ->
                hideLoading()
                viewModel.sendVersionQuery()
                if (!success) {
                    toastShow(getString(R.string.gesture_setting_fail))
                }
            }
        }
    }

    private fun onDeleteItem(item: GeekScreenItem) {
        if (!connected || !screensaverEnabled) return
        // On success, the adapter gets the view model's updated custom list, not a local edit of
        // the adapter.
        viewModel.deleteCustomTheme(item.id){ isSuccess ->
            if(isSuccess){
                customThemeAdapter?.submitList(viewModel.getCustomThemes() ?: emptyList())
                toastShow(getString(R.string.delete_sucess))
            }else{
                toastShow(getString(R.string.recep_delete_failure))
            }
        }
    }

    private fun updateCountText(current: Int, max: Int) {
        binding.tvCustom.text = buildCountText(current, max)
    }

    private fun initBleReceiver() {
        val deviceDto = DeviceInfoModule.getInstance().currentDevice
        viewModel.setDeviceDto(deviceDto)
        CommBleBroadcastReceiver(this, viewModel).register()
        viewModel.setMtuSize(512)
    }

    private fun updateConnectionState() {
        connected = viewModel.connectState == BluetoothProfile.STATE_CONNECTED
    }

    /**
     * With no connection, both sections are dimmed. When connected with the screensaver off, only
     * layoutContent is dimmed. When connected with it on, both are at full opacity.
     */
    private fun updateItemAlpha() {
        if (!connected) {
            binding.layoutCurScreensaver.alpha = 0.5f
            binding.layoutContent.alpha = 0.5f
        } else {
            if (!screensaverEnabled) {
                binding.layoutCurScreensaver.alpha = 1.0f
                binding.layoutContent.alpha = 0.5f
            } else {
                binding.layoutCurScreensaver.alpha = 1.0f
                binding.layoutContent.alpha = 1.0f
            }
        }
    }

    /**
     * The popup is created once and reused. Choice 1 picks from the gallery and crops at once.
     * Choice 2 captures a photo whose crop waits for onActivityResult. Any other choice does
     * nothing.
     */
    private fun showChooseImagePopup() {
        if (chooseImagePopup == null) {
            chooseImagePopup = ChooseImagePopwindow(this) { type ->
                when (type) {
                    1 -> mediaUtil.pickImageWithPermission(this) { path ->
                        path?.let { onPickedImage(it) }
                    }

                    2 -> {
                        takePhoto()
                    }

                    else -> {}
                }
            }
        }
        // Avoids showing the same popup twice.
        if (chooseImagePopup?.isShowing != true) {
            chooseImagePopup?.showPopupWindow()
        }
    }

    /**
     * Crops to a 280:240 aspect ratio at full JPEG quality. The output goes under geek_screen in
     * the app root dir, named by the current time in milliseconds. The crop result returns through
     * onActivityResult and the upload starts from there.
     */
    private fun cropImage(filePath:String?){
        if (filePath == null) return
        filePath.safeCall {
            val fileUri = ImageUtils.getUriForFile(this, File(filePath))
            val appRoot = FileUtils.getAppRootDir(BaseApplication.getAppContext())
            val tempDir = appRoot + File.separator + "geek_screen" + File.separator
            // The directory is prepared before the output file path is built in it.
            FileUtils.ensureEmptyDir(tempDir)
            val time = System.currentTimeMillis()
            val theFilePath = tempDir + time + ".jpg"

            val options = UCrop.Options()
            options.setHideBottomControls(true)
            options.setDimmedLayerColor(Color.parseColor("#88000000"))
            options.setCropFrameColor(Color.YELLOW)
            options.setCropFrameStrokeWidth(4)
            options.setCompressionQuality(100)
            val theUCrop: UCrop = UCrop.of(fileUri, Uri.fromFile(File(theFilePath)))
            theUCrop.withAspectRatio(280f, 240f)
            theUCrop.withOptions(options)
            theUCrop.start(this)
        }
    }

    private fun onPickedImage(path: String) {
        cropImage(path)
    }

    private fun takePhoto() {
        // Only the path is stored here; cropping starts when the capture result comes back.
        mediaUtil.captureImageWithPermission(this){
            Logger.d("$tag cameraOpMulti path = $it")
            cameraPath = it
        }
    }

    /**
     * One dialog is created lazily and reused until hideLoading drops it.
     */
    private fun showLoading(hint: String) {
        if (loadingDialog == null) {
            loadingDialog = LoadingWithStateNewDialog(this).apply {
                setOnDismissListener { /* no-op */ }
            }
        }
        loadingDialog?.showLoading(hint)
    }

    private fun hideLoading() {
        // The reference is cleared only when the dialog was showing, so a later showLoading builds
        // a new one.
        loadingDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
                loadingDialog = null
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored. 101 closes the screen, 161 crops the stored camera
     * photo, and 69 reads the cropped file from UCrop and uploads it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            Logger.d(tag + " onActivityResult requestCode = $requestCode")
            when (requestCode) {
                101 -> {
                    finish()
                }
                161 -> if (cameraPath != null) { cropImage(cameraPath)}
                69 -> {
                    if (data != null) {
                        val resultUri = UCrop.getOutput(data)
                        if (resultUri != null) {
                            val filePath = resultUri.path
                            filePath?.let { bindDevice(filePath) }
                        }
                    }
                }
            }
        }
    }

    private fun deleteTempFile(filePath: String) {
        FileUtils.deleteFileByPath(filePath)
    }

    /**
     * Uploads the cropped file for the current device's model and serial number. doFinally deletes
     * the file on both success and error. On success the custom list is reloaded so the new image
     * appears; an error is only logged.
     */
    private fun bindDevice(filePath: String) {
        viewModel.uploadAndBindDevice(filePath, viewModel.deviceDto?.model, viewModel.deviceDto?.sn)
            .doFinally {
                deleteTempFile(filePath)
            }.subscribe(object : RxSubscriber<BindDeviceResult>() {
                override fun onSuccess(t: BindDeviceResult?) {
                    Logger.d("$tag 绑定成功：${t?.imageId}")
                    loadScreensaverConfig()
                }
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$tag 绑定失败：${ex?.message}")
                }
            })
    }

    private fun initView(){
        // Shows "(0/8)" until the custom adapter reports a real count.
        binding.tvCustom?.text = buildCountText(0, 8)
        initRecycler()
    }

    private fun applyScreensaverInfo(data: ScreensaverData?) {
        updateScreensaverUi(data)
    }

    /**
     * Extras of the wrong type become null through the safe casts. A null list later causes that
     * list to be fetched when deviceConfig emits.
     */
    private fun loadIntentData(){
        val geekDeviceConfig = intent.getSerializableExtra("key_screensaver_info") as? GeekDeviceConfig
        val deskChargeThemes = intent.getSerializableExtra("key_system_theme") as? MutableList<GeekScreenData2>
        val customThemes = intent.getSerializableExtra("key_custom_theme") as? MutableList<GeekScreenItem>

        viewModel.setDeskChargeThemes(deskChargeThemes)
        viewModel.setCustomThemes(customThemes)

        optionalAdapter?.setList(deskChargeThemes)
        customThemeAdapter?.submitList(customThemes)

        restTime = geekDeviceConfig?.restTime ?: -1
        // Without a config in the intent, a version query is sent. The answer arrives through
        // deviceConfig.
        geekDeviceConfig?.let {
            viewModel.setDeviceConfig(it)
        } ?: run {
            viewModel.sendVersionQuery()
        }
    }

    private fun observeScreensaverList() {
        viewModel.getSystemThemeImage { theme, list ->
            list?.takeIf { it.isNotEmpty() }?.let {
                optionalAdapter?.setList(it)
                applyScreensaverInfo(viewModel.deviceConfig.value?.screensaverInfo)
            }
        }
    }

    private fun loadScreensaverConfig() {
        // A null result clears the custom grid. The info is then reapplied so the selected custom
        // item and preview match the new items.
        viewModel.getCustomThemeImage { theme,list ->
            customThemeAdapter?.submitList(list ?: emptyList())
            applyScreensaverInfo(viewModel.deviceConfig.value?.screensaverInfo)
        }
    }

    /**
     * For current 3 and max 8 this yields the customize label followed by " (3/8)", with only "8"
     * in grey. The span is inclusive at its start and exclusive at its end, so the ")" appended
     * after it stays uncoloured.
     */
    private fun buildCountText(current: Int, max: Int): CharSequence {
        val builder = SpannableStringBuilder()
        builder.append(getString(R.string.str_customize))
        builder.append(" (")
        builder.append(current.toString())
        builder.append("/")
        val maxColor = Color.parseColor("#A8B1BF")
        val span = ForegroundColorSpan(maxColor)
        val start = builder.length
        builder.append(max.toString())
        builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(")")
        return SpannedString(builder)
    }

    /**
     * A null info leaves all state unchanged. Type 2 means a custom image: the custom item is
     * selected, the built-in selection is cleared, and the preview shows its image with no title.
     * Any other type selects the built-in theme and shows its image and title. For example,
     * screenSwitch 1, type 2 and customThemeId 5 select item "5" in the grid. Ids are matched as
     * strings.
     */
    private fun updateScreensaverUi(screensaverInfo: ScreensaverData?) {
        screensaverInfo ?: return
        val enabled = screensaverInfo.screenSwitch == 1
        screensaverEnabled = enabled
        binding.sbScreensaver.isChecked = enabled
        binding.ivCurScreensaver.visibility = if (screensaverEnabled) View.VISIBLE else View.GONE
        binding.tvCurScreensaver.visibility = if (screensaverEnabled) View.VISIBLE else View.GONE

        if (screensaverInfo.screensaverType == 2) {
            customThemeAdapter?.setSelectedId(screensaverInfo.customThemeId?.toString())
            optionalAdapter?.setSelectedId(null)
            val url = customThemeAdapter?.findItemById(screensaverInfo.customThemeId?.toString())?.imgUrl
            showThemeMain(url, null)
        } else {
            customThemeAdapter?.setSelectedId(null)
            optionalAdapter?.setSelectedId(screensaverInfo.systemThemeId?.toString())
            val url = optionalAdapter?.findItemById(screensaverInfo.systemThemeId?.toString())?.imgUrl
            val title = optionalAdapter?.findItemById(screensaverInfo.systemThemeId?.toString())?.title
            showThemeMain(url, title)
        }
        // Dimming is redone here because screensaverEnabled may just have changed.
        updateItemAlpha()
    }

    private fun showThemeMain(url: String?, title: String?) {
        Logger.d("$tag setThemeMainShow url = $url")
        // With a null url the preview keeps whatever image it last loaded.
        if (url != null) GlideUtil.loadWithAllDiskCache(this, url, binding.ivCurScreensaver)
        // This runs after updateScreensaverUi has set the title's visibility from the enabled
        // flag, so its title-based visibility is the one that stays.
        binding.tvCurScreensaver?.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        binding.tvCurScreensaver?.text = title
    }
}
