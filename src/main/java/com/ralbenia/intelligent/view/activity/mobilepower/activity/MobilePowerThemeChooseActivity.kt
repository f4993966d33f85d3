/*
 * Lets the user pick one of three display themes and edit a screensaver text for the current
 * device, then writes both over BLE through MainFragmentViewModel. onInitView binds the views,
 * reads the connection state, registers a CommBleBroadcastReceiver with the view model and asks it
 * to read the current theme and text. The observed LiveData then fill selectedTheme,
 * screensaverText and the input. On confirm, collectPendingCommands lists the command codes to
 * expect, and a dialog and timeout start. Each result reported through writeSuccessful removes its
 * code, and an empty list ends the dialog and timeout with a success toast.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.activity

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.toHexPadded
import com.base.module_common.util.ByteUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.CmdInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.MainFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import java.util.regex.Pattern

/**
 * @Des：主题选择界面
 */
@Route(path = "/control_center/activities/MobilePowerThemeChooseActivity")
class MobilePowerThemeChooseActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar:ComToolBar
    private lateinit var layoutOfflineTip:LinearLayout

    /**
     * Each theme has an image, whose selected state marks the choice, and a label that selectTheme
     * colors dark or grey.
     */
    private lateinit var themeImage1: ImageView
    private lateinit var themeLabel1: TextView
    private lateinit var themeImage2: ImageView
    private lateinit var themeLabel2: TextView
    private lateinit var themeImage3: ImageView
    private lateinit var themeLabel3: TextView

    private lateinit var contentInput: EditText
    private lateinit var sureButton: TextView

    /**
     * Starts from Ble.isConnected and then follows the view model's connect state; together with
     * selectedTheme it decides whether the confirm button is enabled.
     */
    private var isDeviceConnected = false
    private val tag = "MobilePowerThemeChooseActivity"
    private val viewModel: MainFragmentViewModel by viewModels()
    /**
     * -1 means no theme is chosen yet; 0 to 2 map to the three theme images.
     */
    private var selectedTheme = -1
    /**
     * The last text read from the device; an input equal to it after trimming is not resent.
     */
    private var screensaverText = ""
    /**
     * Command codes still waiting for a write result. collectPendingCommands fills it,
     * addOrRemoveCode and onCommandDone drain it, and the dialog closes once it is empty.
     */
    private var pendingCommands = mutableListOf<String>()

    private fun observeViewModel() {
        viewModel.getConnectStateLiveData().observe(this) {
            Logger.d("$tag === mConnectStatusLiveData connect statue = $it")
            // Only a state value of 2 counts as connected; any other value shows the offline tip
            // and disables confirm.
            isDeviceConnected = it == 2
            updateViews()
        }
        viewModel.theme.liveData().observe(this) {
            Logger.d("$tag mMobileTheme value $it")
            // A value outside 0..2 still updates selectedTheme but leaves the images and labels
            // unchanged.
            selectTheme(it)
        }
        viewModel.screensaver.liveData().observe(this) {
            Logger.d("$tag mMobileScreensaver value $it")
            screensaverText = it
            contentInput.setText(it)
        }
        viewModel.writeSuccessful.liveData().observe(this){
            addOrRemoveCode(it)
        }
    }

    /**
     * Handles one write result and ignores codes other than the two sent here. On failure it drops
     * the code and shows a failure toast; on success onCommandDone decides whether every write has
     * finished.
     */
    private fun addOrRemoveCode(bleControl: CmdInfoBean) {
        Logger.d("$tag mWriteSuccessful value $bleControl")
        // The dialog closes on every result, even while another command is still pending.
        dismissDialog()
        when (bleControl.mCmd) {
            "0020" -> {
                if (!bleControl.mIsSuccess) {
                    pendingCommands.remove("0020")
                    // The timeout is stopped only when no other write remains, so a write that is
                    // still pending can still time out.
                    if (pendingCommands.isEmpty()) {
                        cancelTimeOut()
                    }
                    toastShow(
                        this.getString(R.string.gesture_setting_fail)
                    )
                    return
                }
                onCommandDone("0020")
            }
            "0030" -> {
                if (!bleControl.mIsSuccess) {
                    pendingCommands.remove("0030")
                    if (pendingCommands.isEmpty()) {
                        cancelTimeOut()
                    }
                    toastShow(
                        this.getString(R.string.gesture_setting_fail)
                    )
                    return
                }
                onCommandDone("0030")
            }

        }
    }

    private fun updateViews() {
        // Example: if the device is connected but selectedTheme is -1, confirm stays disabled
        // until a theme arrives from the device or from a tap.
        sureButton.isEnabled = isDeviceConnected && selectedTheme != -1
        layoutOfflineTip.visibility = if (isDeviceConnected) View.GONE else View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mobile_power_theme_choose
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        layoutOfflineTip = findViewById(R.id.layout_offline_tip)
        themeImage1 = findViewById(R.id.img_theme_01)
        themeLabel1 = findViewById(R.id.tv_theme_01)
        themeImage2 = findViewById(R.id.img_theme_02)
        themeLabel2 = findViewById(R.id.tv_theme_02)
        themeImage3 = findViewById(R.id.img_theme_03)
        themeLabel3 = findViewById(R.id.tv_theme_03)
        contentInput = findViewById(R.id.et_content)
        sureButton = findViewById(R.id.tv_sure)
        // Seeds the state before the LiveData observer reports, so the button and offline tip are
        // correct on first draw.
        isDeviceConnected = Ble.getInstance().isConnected(DeviceInfoModule.getInstance().currentDevice.sn)
        updateViews()
        setupBleDevice()
        observeViewModel()
        // Runs after setupBleDevice has given the view model the current device and registered the
        // receiver.
        requestThemeState()
    }

    /**
     * Called when the timeout set in onSureClicked expires before every pending write has
     * reported; it shows the same failure toast as a failed write.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(this.getString(R.string.gesture_setting_fail))
    }

    override fun onEvent() {
        toolbar.setBackClickListener {
            onBackClicked(it)
        }
        themeImage1.setTriggerClick(block = ::onThemeOneClicked)
        themeImage2.setTriggerClick(block = ::onThemeTwoClicked)
        themeImage3.setTriggerClick(block = ::onThemeThreeClicked)
        sureButton.setTriggerClick(block = ::onSureClicked)
        // Shows the cursor again after onSureClicked has hidden it.
        contentInput.setOnClickListener(::onContentClicked)
        contentInput.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Reacts only when an edit adds more characters than it replaces, so deletions and
                // same-length replacements pass. Example: typing one character gives count 1 and
                // before 0.
                if (count - before < 1) {
                    return
                }
                // Takes the inserted text beyond the replaced length. Example: start 3, before 0
                // and count 2 check positions 3 to 5.
                val editable: CharSequence? = s?.subSequence(start + before, start + count)
                if (containsEmoji(editable.toString())) {
                    Logger.d("$tag onTextChanged can not input emoji")
                    (s as SpannableStringBuilder).delete(before + start, start + count)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }
    private fun setupBleDevice() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The receiver is built with this activity and the view model, so the BLE events it
        // receives can reach the LiveData observed above.
        val provider = CommBleBroadcastReceiver(this, viewModel)
        provider.register()
    }

    fun requestThemeState() {
        viewModel.readTheme()
        viewModel.readScreensaverText()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onThemeOneClicked(view: ImageView) {
        selectTheme(0)
    }

    private fun onThemeTwoClicked(view: ImageView) {
        selectTheme(1)
    }

    private fun onThemeThreeClicked(view: ImageView) {
        selectTheme(2)
    }

    private fun onSureClicked(view: TextView) {
        // Hides the cursor that onContentClicked shows.
        contentInput.isCursorVisible = false
        // Clears codes left over from an earlier attempt before listing the new ones.
        pendingCommands.clear()
        collectPendingCommands()
        // With nothing to write, for example no theme and an unchanged text, no dialog or timeout
        // starts.
        if (pendingCommands.size > 0){
            showDialog()
            timeOutSet()
            // Both senders check the same conditions as collectPendingCommands, so each command
            // listed is the one actually written.
            sendThemeIndex()
            sendScreensaverText()
        }
    }

    private fun onContentClicked(view: View) {
        contentInput.isCursorVisible = true
    }

    /**
     * Shared by the theme LiveData observer and the image taps. It updates the button first, then
     * marks the chosen image as selected with a dark label and clears and greys the other two.
     */
    fun selectTheme(index: Int) {
        selectedTheme = index
        updateViews()
        when (index) {
            0 -> {
                themeImage1.setSelected(true)
                themeImage2.setSelected(false)
                themeImage3.setSelected(false)
                themeLabel1.setTextColor(getColor(R.color.c_181a20))
                themeLabel2.setTextColor(getColor(R.color.c_b6b8c0))
                themeLabel3.setTextColor(getColor(R.color.c_b6b8c0))
            }
            1 -> {
                themeImage1.setSelected(false)
                themeImage2.setSelected(true)
                themeImage3.setSelected(false)
                themeLabel1.setTextColor(getColor(R.color.c_b6b8c0))
                themeLabel2.setTextColor(getColor(R.color.c_181a20))
                themeLabel3.setTextColor(getColor(R.color.c_b6b8c0))
            }
            2 -> {
                themeImage1.setSelected(false)
                themeImage2.setSelected(false)
                themeImage3.setSelected(true)
                themeLabel1.setTextColor(getColor(R.color.c_b6b8c0))
                themeLabel2.setTextColor(getColor(R.color.c_b6b8c0))
                themeLabel3.setTextColor(getColor(R.color.c_181a20))
            }
            else -> {

            }
        }
    }

    /**
     * Removing an absent code has no effect. When the list becomes empty, the dialog and timeout
     * end and a success toast appears, so with two writes only the second success shows it.
     */
    fun onCommandDone(code: String) {
        if (pendingCommands.contains(code)){
            pendingCommands.remove(code)
        }
        if (pendingCommands.isEmpty()){
            dismissDialog()
            cancelTimeOut()
            toastShow(getString(R.string.str_setting_success))
        }
    }

    fun collectPendingCommands(){
        if (selectedTheme >= 0){
            pendingCommands.add("0020")
        }
        // The text is trimmed, so one that differs only by surrounding spaces counts as unchanged.
        val inputText = contentInput.text.toString().trim()
        if (!TextUtils.isEmpty(inputText) && inputText != screensaverText){
            pendingCommands.add("0030")
        }
    }

    fun sendScreensaverText(){
        val inputText = contentInput.text.toString().trim()
        Logger.d("$tag setTextTip strValue = $inputText")
        if (TextUtils.isEmpty(inputText) || (!TextUtils.isEmpty(inputText) && inputText == screensaverText)) return
        val strValue = if (TextUtils.isEmpty(inputText)) getString(R.string.str_theme_tip) else inputText
        // Kotlin's toByteArray encodes as UTF-8, and the bytes are sent to the view model as a hex
        // string.
        val hexString = ByteUtils.bytesToHex(strValue.toByteArray())
        Logger.d("$tag setTextTip hexString = $hexString")
        viewModel.writeScreensaverText(hexString)
        // Decodes the hex back to bytes only to log the text; the decoded result is not sent
        // anywhere.
        val outData = BleUtils.hexToBytes(hexString)
        Logger.d("$tag setTextTip str = ${String(outData!!)}")
    }

    fun sendThemeIndex(){
        if (selectedTheme < 0) return
        // Converts the index 0..2 with toHexPadded(4) before handing it to the view model.
        val strValue = selectedTheme.toHexPadded(4)
        viewModel.writeTheme(strValue)
    }

    /**
     * 检测是否有emoji字符
     * @param source 源字符串
     * @return 一旦含有就返回true
     */
    fun containsEmoji(source: String): Boolean {
        val emoji = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2100-\u2fff]|[\u3200-\u32ff]|[0-\u007f][\u20d0-\u20ff]|[\u00a9\u00ae]"
        // The pattern is compiled on each call, which happens for every edit that adds characters;
        // find returns true at the first match anywhere in the input.
        val pattern = Pattern.compile(emoji)
        val matcher = pattern.matcher(source)
        return matcher.find()
    }
}
