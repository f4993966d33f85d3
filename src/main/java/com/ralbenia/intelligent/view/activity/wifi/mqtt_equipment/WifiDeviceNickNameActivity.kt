/*
 * Lets the user name a newly added Wi-Fi device and saves that name on the server. The screen
 * reads and writes the shared DeviceInfoModule singleton. Its stored name pre-fills the edit box,
 * and its serial number and model go into the rename request. On success the new name is written
 * back there. The confirm button is enabled only while the trimmed text is non-empty. After a
 * successful rename, or a tap on the toolbar's left button, navigateToNextPage closes the
 * add-device list and routes by model, and then this screen finishes.
 */
package com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.ClearEditText
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.AddDevicesListActivity
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable

import kotlin.jvm.JvmField

/**
 * Wifi设备接入的设备起名页面
 */
@Route(
    path = "/control_center/activities/wifi/mqtt_equipment/WifiDeviceNickNameActivity",
    name = "Wifi设备名称",
    extras = 1
)
class WifiDeviceNickNameActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    lateinit var mToolBar: ComToolBar

    /**
     * 起名标题提示
     */
    lateinit var mTvTitTips: TextView

    /**
     * 设备名称编辑框
     */
    lateinit var mEtName: ClearEditText

    /**
     * 提示文字
     */
    lateinit var mTvTips: TextView

    /**
     * 完成按钮
     */
    lateinit var mTvSure: RoundTextView

    /**
     * Filled by ARouter.inject in onInitView; if nothing is injected it stays null and the rename
     * call is skipped.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_device_nick_name
    }

    /**
     * Returns null; the rename request on this screen goes through mControlServices rather than a
     * presenter.
     */
    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        //底部按钮置灰
        mEtName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, so text of only spaces, e.g. "  ", trims to empty and
            // disables the button.
            override fun afterTextChanged(s: Editable?) {
                refreshSureButton(s.toString().trim().isNotEmpty())
            }
        })

        mTvSure.setOnClickListener {
            // Trimmed once and captured, so the same string is sent to the server and later stored
            // on success.
            val strName = mEtName.text.toString().trim()

            showDialog()
            // The result is treated as a Flowable, bound to this activity's lifecycle, and
            // observed on the main thread so the callbacks can touch views.
            mControlServices?.let { controlServices ->
                (controlServices.renameDevice(
                    DeviceInfoModule.getInstance().currentOperateSn,
                    strName, DeviceInfoModule.getInstance().deviceModel
                ) as Flowable<Any>?)
                    ?.compose(bindToLifecycle())?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(object : RxSubscriber<Any?>() {
                        // On failure the dialog closes and the error message is shown, but the
                        // screen stays open so the user can retry.
                        override fun onError(ex: ResponseThrowable) {
                            dismissDialog()
                            toastShow(ex.errorMsg)
                            Logger.d("[onError：]${ex.errorMsg}")
                        }

                        override fun onSuccess(t: Any?) {
                            dismissDialog()
                            // Stored before navigating because navigateToNextPage copies
                            // deviceName into the new current device.
                            DeviceInfoModule.getInstance().deviceName = strName
                            navigateToNextPage()
                            finish()
                        }
                    })
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before any click so mControlServices is available to the confirm handler.
        ARouter.getInstance().inject(this)

        mToolBar = findViewById(R.id.toolbar)
        mTvTitTips = findViewById(R.id.tv_tit_tips)
        mEtName = findViewById(R.id.et_name)
        mTvTips = findViewById(R.id.tv_tips)
        mTvSure = findViewById(R.id.tv_sure)

        mToolBar.setRightVisible(false)
        // The stored device name is formatted into the title string; a missing name becomes an
        // empty string.
        mToolBar.setTitle(String.format(getString(R.string.eq_scan_add_tit), DeviceInfoModule.getInstance()?.deviceName ?: ""))
            .setOnLeftClickListener { navigateToNextPage();finish() }

        // refreshSureButton is also called directly, so the button state matches the pre-filled
        // name without depending on the text watcher.
        DeviceInfoModule.getInstance()?.deviceName?.let {
            mEtName.setText(it)
            refreshSureButton(it.isNotEmpty())
        }
    }

    /**
     * 底部按钮置灰
     * @param etContentNoEmpty 编辑框内容是否不为空
     */
    private fun refreshSureButton(etContentNoEmpty: Boolean) {
        // Background, text color and enabled state always change together, switching between the
        // active style and the grey disabled style.
        mTvSure.delegate.setBackgroundColor(getColor(if (etContentNoEmpty) R.color.c_FFE800 else R.color.c_e8e8e8))
        mTvSure.setTextColor(getColor(if (etContentNoEmpty) R.color.c_111113 else R.color.c_999999))
        mTvSure.isEnabled = etContentNoEmpty
    }

    /**
     * 页面跳转，根据设备型号进行判断跳转页面
     */
    fun navigateToNextPage() {
        //关闭添加设备列表页
        AppManager.getInstance().finishActivityByClass(AddDevicesListActivity::class.java)
        // Exact string match on the model; only the three listed socket models open the socket
        // control page.
        when (DeviceInfoModule.getInstance().deviceModel) {
            "Valvodex-PS1 Pro", "Valvodex-PS2 Pro", "Valvodex-PS3 Pro" -> {
                /*跳转到插座设备控制页面*/
                DeviceInfoModule.getInstance().currentDevice = HomeAllBean.DevicesDTO().apply {
                    // Built from the module fields so the socket page receives the name just
                    // saved.
                    sn = DeviceInfoModule.getInstance().currentOperateSn
                    model = DeviceInfoModule.getInstance().deviceModel
                    name = DeviceInfoModule.getInstance().deviceName
                    serial = DeviceInfoModule.getInstance().serial
                }
                ARouter.getInstance().build("/control_center/activities/ReceptaclesMainActivity")
                    .withBoolean("p_is_delay_refresh", true)
                    .navigation()
            }
            else -> {
                // Any other model, including an unset one, returns to the main page.
                ARouter.getInstance().build("/app/activities/MainActivity").navigation()
            }
        }
    }
}
