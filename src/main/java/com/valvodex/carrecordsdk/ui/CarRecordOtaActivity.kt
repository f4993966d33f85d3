/*
 * Runs the firmware upgrade screen for a car recording device. It shows the current and new
 * versions and, when the start button is pressed, checks the downloaded firmware file's hash
 * before the presenter starts the upgrade. A single int, curUpgradeState, holds the stage, and
 * onUiSwitch redraws view visibility from it. The presenter reports back through setUpgradeState
 * and refreshProgress, and an EventBus device-online event for the same model and id marks
 * success. Back navigation depends on the stage, and onDestroy cancels tagged HTTP calls and the
 * presenter's timeout.
 */
package com.valvodex.carrecordsdk.ui

import android.annotation.SuppressLint
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.base.SdkAppManager
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.FirmwareInfoBean
import com.valvodex.carrecordsdk.bean.event.DeviceOnlineStateEvent
import com.valvodex.carrecordsdk.callback.IGetDecryptHashValue
import com.valvodex.carrecordsdk.databinding.ActivityCarRecordOtaBinding
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.callback.ICarRecordOtaCallBack
import com.valvodex.carrecordsdk.ui.callback.IOnOtaPageUiCallback
import com.valvodex.carrecordsdk.ui.presenter.CarRecordOtaPresenter
import com.valvodex.carrecordsdk.utils.CarUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.text.NumberFormat
import java.util.Locale

/**
 * ARouter finds this screen by this exact path string, so callers that navigate by path must use
 * the same value.
 */
@Route(path = "/sdk/carRecord/CarRecordOtaActivity")
class CarRecordOtaActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), IOnOtaPageUiCallback {

    /**
     * Stays null until onInitView inflates it; every view access uses safe calls, so UI updates
     * before inflation do nothing.
     */
    private var croViewBind: ActivityCarRecordOtaBinding? = null
    /**
     * Supplies the firmware bean, the local file path, the upgrade start, the timeout cancel and
     * the log formatting.
     */
    private var carRecordOtaPresenter: ICarRecordOtaCallBack = CarRecordOtaPresenter()
    /**
     * Filled from the presenter in getIntentData; downloadHash and versionName are read through
     * safe calls, so they may be absent.
     */
    private var firmwareInfoBean: FirmwareInfoBean? = null
    /**
     * Set up in onInitView to keep at most pointLimitLength (2) fraction digits.
     */
    private var numberFormat: NumberFormat? = null
    private val pointLimitLength = 2

    // 几种升级状态, 初始为 4 (尚未开始)
    private var curUpgradeState = 4

    /**
     * Read once when the activity is built; otaMatch and the online-event filter both compare
     * against this value.
     */
    private val model = SdkInfoModule.getInstance().deviceName

    /**
     * Null when the launching intent has no "current_version_flag" extra.
     */
    private var currentVersionName: String? = null

    /**
     * Used both as the log tag and as the tag that onDestroy cancels pending requests by.
     */
    private val httpTag = "car_record_ota_activity"

    /**
     * isReturnToMainPage is true only from the bottom back button, which also closes the settings
     * index and main record screens. States 1 and 2 behave the same. State 0 asks for
     * confirmation, and every other state (3 and the initial 4) just finishes.
     */
    private fun backLogic(isReturnToMainPage: Boolean) {
        when (curUpgradeState) {
            1 -> {
                if (isReturnToMainPage) {
                    SdkAppManager.getInstance().finishActivity(CarRecordSettingIndexActivity::class.java)
                    SdkAppManager.getInstance().finishActivity(CarRecordMainActivity::class.java)
                }
                finish()
            }
            2 -> {
                if (isReturnToMainPage) {
                    SdkAppManager.getInstance().finishActivity(CarRecordSettingIndexActivity::class.java)
                    SdkAppManager.getInstance().finishActivity(CarRecordMainActivity::class.java)
                }
                finish()
            }
            0 -> {
                val title = resources?.getString(R.string.str_prompta)
                val contentText = resources?.getString(R.string.str_upgrading)
                val leftButtonText = resources?.getString(R.string.str_cancel)
                val rightButtonText = resources?.getString(R.string.str_sure)
                // 升级中返回需要用户确认
                ValvoDexNewUIPopWindow(
                    this, PopWindowType.FullContentBtnPopWindow(
                        title,
                        contentText, leftButtonText, rightButtonText,
                        {
                            // The left button only closes the dialog, so the upgrade screen stays
                            // open.
                            it.dismiss()
                        },
                        {
                            // Only the confirm button leaves the screen while the upgrade is
                            // running.
                            it.dismiss()
                            finish()
                        }, PopWindowPar(Gravity.CENTER, false, false), null
                    )
                ).showPopup()
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * The firmware bean comes from the presenter; only the current version name is read from the
     * intent.
     */
    private fun getIntentData() {
        firmwareInfoBean = carRecordOtaPresenter.getOtaInfoBean()
        currentVersionName = intent.getStringExtra("current_version_flag")

        Log.e("car_record_log", "currentVersionName=$currentVersionName")
    }

    /**
     * Handles states 3, 0, 2 and 1 only, so the initial state 4 keeps the layout's default
     * visibility. State 2 restores the wait views and upgradeLayout that state 3 hid, so a success
     * after waiting shows the result; state 1 leaves those views as they were.
     */
    private fun onUiSwitch() {
        croViewBind?.run {
            when (curUpgradeState) {
                // 未开始烧录
                3 -> {
                    waitDeviceStartImage.visibility = View.VISIBLE
                    waitDeviceStartText.visibility = View.VISIBLE
                    upgradeLayout.visibility = View.GONE
                    startUpdateButton.visibility = View.GONE
                    backButton.visibility = View.GONE
                }
                // 升级中
                0 -> {
                    beforeUpgradingGroup.visibility = View.GONE
                    upgradingGroup.visibility = View.VISIBLE
                    startUpdateButton.visibility = View.GONE
                    backButton.visibility = View.GONE
                }
                // 成功
                2 -> {
                    waitDeviceStartImage.visibility = View.GONE
                    waitDeviceStartText.visibility = View.GONE
                    upgradeLayout.visibility = View.VISIBLE
                    upgradingGroup.visibility = View.GONE
                    upgradeResultGroup.visibility = View.VISIBLE
                    startUpdateButton.visibility = View.GONE
                    backButton.visibility = View.VISIBLE
                    upgradeResult.text = resources?.getString(R.string.upgrade_success)
                    resultNotice.text = ""
                }
                // 失败
                1 -> {
                    beforeUpgradingGroup.visibility = View.GONE
                    upgradingGroup.visibility = View.GONE
                    upgradeResultGroup.visibility = View.VISIBLE
                    startUpdateButton.visibility = View.GONE
                    backButton.visibility = View.VISIBLE
                    upgradeResult.text = resources?.getString(R.string.upgrade_failure)
                }
            }
        }
    }

    /**
     * For a 034 camera, hash verification runs only when the current version starts with "2". For
     * example, "2.1.0" is verified first, while "1.9" or a null version goes straight to
     * otaUpgrade because the null-safe check is not true. Every other model is always verified.
     */
    private fun otaMatch() {
        if (CarUtils.is034Camera(model)) {
            if (currentVersionName?.startsWith("2") == true) {
                sendShaVerify()
            } else {
                otaUpgrade()
            }
        } else {
            sendShaVerify()
        }
    }

    private fun otaUpgrade() {
        // Keeps the screen awake for the rest of the upgrade; nothing in this class turns it off
        // again.
        croViewBind?.contentLayout?.keepScreenOn = true
        // The state is switched before startOta so that any state the presenter reports afterwards
        // replaces "upgrading".
        curUpgradeState = 0
        // 按钮消失, 返回消失
        // 进度图片显示
        onUiSwitch()
        // The activity is passed both as the context and as the IOnOtaPageUiCallback that receives
        // progress and state.
        carRecordOtaPresenter.startOta(this, this)
    }

    private fun rtlMatch() {
        // In right-to-left layouts the device image and progress bar are mirrored horizontally,
        // and the percentage text is set to RTL.
        if (CarUtils.isRtlLayout(this)) {
            croViewBind?.run {
                deviceImage.scaleX = -1F
                upgradingProgress.textDirection = View.TEXT_DIRECTION_RTL
                progressBar.scaleX = -1F
            }
        }
    }

    /**
     * Runs three steps in a chain: the local file must exist, its hash must match the decrypted
     * server hash, and then its SHA-256 is sent to the server. The upgrade starts only if all
     * three succeed; any failure sets state 1 (failed).
     */
    private fun sendShaVerify() {
        val file = File(carRecordOtaPresenter.getOtaFilePath(this))
        if (file.exists()) {
            // 发送验证
            Log.e("car_record_log", "ota activity file exists")
            // 从服务器获取哈希值
            SdkManager.startOtaWithHash(firmwareInfoBean?.downloadHash ?: "", object : IGetDecryptHashValue {
                // The annotation makes verifyFileHash and sha256OfFile exceptions checked for
                // Java; they are not caught here, so they reach whoever invokes this callback.
                @Throws(IOException::class, NoSuchAlgorithmException::class)
                override fun getDecryptHashValue(hashValue: String) {
                    Log.e("car_record_log", "ota activity server produce decrypt hash value = $hashValue")
                    if (CarUtils.verifyFileHash(file, hashValue)) {
                        val realFileHash = CarUtils.sha256OfFile(file)
                        // The uploaded hash is uppercased with the default locale before sending.
                        RequestManager.setStringValue(realFileHash.uppercase(Locale.getDefault()), object : HttpUtils.HttpCallBack<BaseRspData> {
                            override fun onSuccess(response: BaseRspData) {
                                Log.e(httpTag, "ota activity set_ota_file_sha256_success")
                                otaUpgrade()
                            }

                            override fun onFail(msg: String) {
                                Log.e(httpTag, "ota activity error value = $msg")
                                setUpgradeState(1)
                            }
                        }, httpTag)
                    } else {
                        setUpgradeState(1)
                    }
                }
            })
        } else {
            setUpgradeState(1)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showBeforeUpgradeData() {
        croViewBind?.run {
            // A null version name is formatted into the text as-is.
            versionNumber.text = "V$currentVersionName"
            newVersionNumber.text =
                "${resources?.getString(R.string.new_version_num)}V${firmwareInfoBean?.versionName}"
            versionLog.text = carRecordOtaPresenter.switchLogBase(firmwareInfoBean?.upgradeLog)
            // Lets a long upgrade log scroll inside its TextView.
            versionLog.movementMethod = ScrollingMovementMethod.getInstance()
            // Rounds the corners with radius dp20, using the size of the view's visible rectangle
            // on screen, so a partly hidden view gets a smaller outline.
            versionLayout.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val rect = Rect()
                    view.getGlobalVisibleRect(rect)
                    outline.setRoundRect(
                        Rect(
                            0, 0, rect.right - rect.left,
                            rect.bottom - rect.top
                        ), resources.getDimension(R.dimen.dp20)
                    )
                }
            }
            // Without this the outline only shapes the shadow and does not clip the content.
            versionLayout.clipToOutline = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_record_ota
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun isNeedRegister(): Boolean {
        return true
    }

    /**
     * Cancelling requests by tag keeps their callbacks from updating a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        HttpUtils.cancelByTag(httpTag)
        carRecordOtaPresenter.cancelTimeOut()
    }

    override fun onEvent() {

        // The toolbar back only closes this screen; the bottom back button also closes the screens
        // behind it.
        croViewBind?.toolbar?.setLeftClickListener {
            backLogic(false)
        }

        croViewBind?.backButton?.setOnClickListener {
            backLogic(true)
        }
        croViewBind?.startUpdateButton?.setOnClickListener {
            otaMatch()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        croViewBind = ActivityCarRecordOtaBinding.inflate(layoutInflater)
        // The binding has just been created, so this check always passes.
        if (croViewBind != null) {
            setContentView(croViewBind?.root)
        }

        // Must run before showBeforeUpgradeData, which reads the bean and the version name this
        // sets.
        getIntentData()
        // 升级前的数据显示
        showBeforeUpgradeData()
        numberFormat = NumberFormat.getNumberInstance()
        numberFormat?.maximumFractionDigits = pointLimitLength
        rtlMatch()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveDeviceLineState(deviceLineState: DeviceOnlineStateEvent) {
        Log.e("car_record_log", "device line state = ${deviceLineState.model} && ${deviceLineState.sn} && ${deviceLineState.isOnline}")
        if (model == deviceLineState.model && SdkInfoModule.getInstance().deviceId == deviceLineState.sn) {
            if (deviceLineState.isOnline) {
                setUpgradeState(2)
                carRecordOtaPresenter.cancelTimeOut()
            }
        }
    }

    /**
     * 刷新进度
     * @param progress
     */
    @SuppressLint("SetTextI18n")
    override fun refreshProgress(progress: Int) {
        // The same value drives both the percentage text and the bar, for example 42 shows "42%".
        croViewBind?.upgradingProgress?.text = "$progress%"
        croViewBind?.progressBar?.progress = progress
    }

    /**
     * 0-升级中
     * 1-失败
     * 2-成功
     * 3-未开始烧录
     * @param upgradeState
     */
    override fun setUpgradeState(upgradeState: Int) {
        // The presenter calls this to update state; it is also called from the hash chain and the
        // online event, and each call redraws the UI at once.
        curUpgradeState = upgradeState
        onUiSwitch()
    }

    override fun toast(resId: Int) {
        // An empty message is shown when resources is null.
        val msg = resources?.getString(resId) ?: ""
        toastShow(msg)
    }
}
