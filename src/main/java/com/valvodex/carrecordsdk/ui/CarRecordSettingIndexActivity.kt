/*
 * Builds the settings home screen for a car recorder. It shows the firmware version, checks
 * whether a downloaded OTA file may be installed, and sends taps on each row either to a
 * second-level settings screen, chosen by an int section number, or to the OTA screen. onInitView
 * inflates the binding, creates the presenter and calls initData. initData's network callbacks
 * fill version, isAccessOta and isInstallVoltageLine later, so a tap before a response arrives
 * sees the defaults. Every request shares httpTag, and unbind outcomes arrive through the
 * UnBindResult subscriber.
 */
package com.valvodex.carrecordsdk.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.base.SdkAppManager
import com.valvodex.carrecordsdk.bean.VersionData
import com.valvodex.carrecordsdk.bean.VoltageReducingLineData
import com.valvodex.carrecordsdk.bean.event.UnBindResult
import com.valvodex.carrecordsdk.callback.IGetDecryptHashValue
import com.valvodex.carrecordsdk.databinding.ActivityCarRecordSettingIndexBinding
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.callback.ICarRecordSettingIndex
import com.valvodex.carrecordsdk.ui.manager.PublicMethodUtils
import com.valvodex.carrecordsdk.ui.presenter.CarRecordSettingIndexPresenter
import com.valvodex.carrecordsdk.utils.CarUtils
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Desc 设置首页
 */
@Route(path = "/sdk/carRecord/CarRecordSettingIndexActivity")
class CarRecordSettingIndexActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    View.OnClickListener{

    /**
     * Assigned in onInitView, and every access goes through ?., so calls made before inflation or
     * on a null binding do nothing.
     */
    private var viewBind: ActivityCarRecordSettingIndexBinding? = null
    /**
     * Presenter created in onInitView; it is used to unbind the device and to decide whether OTA
     * is offered.
     */
    private var callBack: ICarRecordSettingIndex? = null
    /**
     * Passed to both requests in initData so that onDestroy can cancel all of them with one call.
     */
    private val httpTag = "car_record_setting_index_activity"
    /**
     * Becomes true only in judgeOtaFileState, after the file hash check and the presenter both
     * agree; it drives the red dot and what the version row does.
     */
    private var isAccessOta = false
    /**
     * Stays empty until getVersion succeeds. It is both shown and handed to the OTA screen and to
     * the presenter.
     */
    private var version = ""
    /**
     * Device id and name are read once, when the activity is constructed, and reused for model
     * checks and unbinding.
     */
    private val sn = SdkInfoModule.getInstance().deviceId
    private val model = SdkInfoModule.getInstance().deviceName
    /**
     * Starts as true, so models that are not Pro, which never send the query, and taps made before
     * the reply arrives are let into parking security.
     */
    private var isInstallVoltageLine = true

    /**
     * Used only for the Vd1Pro4k model. Cancel just dismisses, while confirm opens settings
     * section 1, the same screen other models reach directly.
     */
    private fun functionNoticeDialog() {
        ValvoDexNewUIPopWindow(
            this,
            PopWindowType.FullContentBtnPopWindow(
                resources.getString(R.string.str_enable_battery_power_mode_instructions), "",
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_confirm), {
                    //cancel button click
                    it.dismiss()
                },
                {
                    //confirm button click
                    it.dismiss()
                    ARouter.getInstance()
                        .build("/sdk/carRecord/SettingSecondActivity")
                        .withInt(
                            "setting_second_section",
                            1
                        ).navigation()
                }, PopWindowPar(17, false, false), null
            )
        ).showPopup()
    }

    private fun initData(){
        viewBind?.toolbar?.setTitStr(resources?.getString(R.string.my_setting))
        // judgeOtaFileState is started from the success path, so the OTA check always has the
        // formatted version to pass to the presenter.
        RequestManager.getVersion(object : HttpUtils.HttpCallBack<VersionData>{
            @SuppressLint("SetTextI18n")
            override fun onSuccess(response: VersionData) {
                version = CarUtils.formatVersionString(response.version)
                viewBind?.versionText?.text = "V$version"
                judgeOtaFileState()
            }

            override fun onFail(msg: String) {
                // If the version request fails, OTA stays disabled and the update dot is hidden.
                isAccessOta = false
                viewBind?.ovalImage?.visibility = View.GONE
            }

        },httpTag)

        // The voltage-reducing line is queried only for Pro models; other models keep the default
        // of true.
        if(CarUtils.isProModel(model)){
            RequestManager.getVoltageReducingLine(object : HttpUtils.HttpCallBack<VoltageReducingLineData>{
                override fun onSuccess(response: VoltageReducingLineData) {
                    // Only a value of exactly 1 counts as installed; any other value, or a failed
                    // request, blocks parking security.
                    isInstallVoltageLine = (response.value == 1)
                }

                override fun onFail(msg: String) {
                    isInstallVoltageLine = false
                }

            },httpTag)
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_record_setting_index
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Each settings row opens the same second-level screen, with sections 0 to 4 selecting
            // which part it shows.
            R.id.rl_car_record->{
                ARouter.getInstance()
                    .build("/sdk/carRecord/SettingSecondActivity")
                    .withInt("setting_second_section",
                        0).navigation()
            }
            R.id.rl_parking_security->{//判断是否插入电瓶线，如果插入电瓶线就进入，没有插入就提示用户插入
                if(isInstallVoltageLine) {
                    if(CarUtils.isVd1Pro4k(model)){
                        functionNoticeDialog()
                    }else {
                        ARouter.getInstance()
                            .build("/sdk/carRecord/SettingSecondActivity")
                            .withInt(
                                "setting_second_section",
                                1
                            ).navigation()
                    }
                }else{
                    showVoltageLineDialog()
                }
            }
            R.id.rl_voice_setting->{
                ARouter.getInstance()
                    .build("/sdk/carRecord/SettingSecondActivity")
                    .withInt("setting_second_section",
                        2).navigation()
            }
            R.id.rl_gps_timezone->{
                ARouter.getInstance()
                    .build("/sdk/carRecord/SettingSecondActivity")
                    .withInt("setting_second_section",
                        3).navigation()
            }
            R.id.rl_system_setting->{
                ARouter.getInstance()
                    .build("/sdk/carRecord/SettingSecondActivity")
                    .withInt("setting_second_section",
                        4).navigation()
            }
            R.id.rl_version->{
                // If OTA is not available, including while the version or hash check is still
                // pending, the user is told they already have the newest version.
                if (isAccessOta){
                    ARouter.getInstance().build("/sdk/carRecord/CarRecordOtaActivity")
                        .withString("current_version_flag",version)
                        .navigation()
                }else{
                    resources?.getString(R.string.is_newest_version)?.let { toastShow(it) }
                }
            }
            // The result does not come back here; it is handled by receiveUnBindResult.
            R.id.rl_unbind_device->{
                //need to Unbind device
                callBack?.unBindDevice(this,sn,model)
            }

        }
    }

    override fun onDestroy() {
        // Cancelling by tag stops late callbacks from writing into this activity's views after it
        // is destroyed.
        super.onDestroy()
        HttpUtils.cancelByTag(httpTag)
    }

    private fun judgeOtaFileState(){//判断ota文件状态，检验是否下载完毕,sdk升级要判断一下文件是否满足条件
        // If the file is missing, or there is no firmware info, nothing changes and isAccessOta
        // stays false.
        val file = File(CarUtils.getOtaFilePath(this))
        if(file.exists()){
            Log.e("car_record_log","ota file is exist")
            CarUtils.getFirmwareInfo()?.let {
                // A null downloadHash is passed on as an empty string instead of skipping the
                // call.
                val downloadHash = it.downloadHash ?: ""
                SdkManager.startOtaWithHash(downloadHash, object : IGetDecryptHashValue {
                    override fun getDecryptHashValue(hashValue: String) {
                        // The local file must match the returned hash, and the presenter must also
                        // approve the version; a null presenter counts as false.
                        isAccessOta = if(CarUtils.verifyFileHash(file, hashValue)) {
                            callBack?.isAccessOta(version) ?: false
                        }else false
                        Log.e("car_record_log","isAccessOta = $isAccessOta")
                        viewBind?.ovalImage?.visibility = if(isAccessOta)View.VISIBLE else View.GONE
                    }
                })
            }
        }
    }

    private fun showVoltageLineDialog() {
        ValvoDexNewUIPopWindow(
            this,
            PopWindowType.ContentOnlyOneBtnPopWindow(
                resources?.getString(R.string.str_insert_voltage_reducing_wire),
                resources?.getString(R.string.str_confirm),
                {
                    it.dismiss()
                },
                PopWindowPar(17, false, false),
                null,
            )
        ).showPopup()
    }

    override fun onEvent() {
        // The toolbar back action only finishes this screen; the row listeners all send clicks to
        // onClick.
        viewBind?.toolbar?.setLeftClickListener{
            finish()
        }
        viewBind?.carRecordLayout?.setOnClickListener(this)
        viewBind?.parkingSecurityLayout?.setOnClickListener(this)
        viewBind?.voiceSettingLayout?.setOnClickListener(this)
        viewBind?.gpsTimezoneLayout?.setOnClickListener(this)
        viewBind?.systemSettingLayout?.setOnClickListener(this)
        viewBind?.versionLayout?.setOnClickListener(this)
        viewBind?.unbindDeviceLayout?.setOnClickListener(this)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // The binding is inflated here before initData, so the version callback can find
        // versionText and ovalImage.
        viewBind = ActivityCarRecordSettingIndexBinding.inflate(layoutInflater)
        setContentView(viewBind?.root)
        callBack = CarRecordSettingIndexPresenter()
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveUnBindResult(unBindResult: UnBindResult){
        if(unBindResult.unBindResult){//解绑成功状态
            // On a successful unbind, the OTA notice status is updated first, and then every
            // activity tracked by SdkAppManager is finished.
            PublicMethodUtils.updateCarRecordOtaNoticeStatus()
            SdkAppManager.getInstance().finishAllActivity()
        }else{
            // On a failed unbind, the user is asked to disconnect Wi-Fi, and the screen stays
            // open.
            resources?.getString(R.string.str_pls_disconnect_wifi)?.let { toastShow(it) }
        }
    }
}
