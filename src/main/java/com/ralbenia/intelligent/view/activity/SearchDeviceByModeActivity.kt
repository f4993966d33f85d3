/*
 * Lets the user filter a list of addable devices, passed in through the intent, by product name
 * and pick one to set up. deviceList keeps the full list, while filteredDeviceList is the very
 * instance the adapter shows, so each keystroke refills it in place and notifies the adapter. A
 * tap first checks the nearby permission, then Bluetooth, then location; it then stores the chosen
 * device in the DeviceInfoModule singleton, starts a background resource download for its model
 * and routes to the setup screen for that model. A car-record callback registered during routing
 * is cleared in onDestroy.
 */
package com.ralbenia.intelligent.view.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.LocationCheckUtil
import com.base.baseus.utils.NetworkUtil
import com.base.valvodex.utils.PermissionUtils
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.valvodex.widget.popwindow.UnbindDevicePopWindow
import com.base.module_common.constant.control.DeviceResVersion1
import com.base.module_common.manager.DeviceManager
import com.base.module_common.manager.ResourceManager
import com.valvodex.ble.manager.Ble
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.ui.callback.ICarConnectCallBack
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.model.control.AddDevicesListBean
import com.valvodex.model.control.ResDataBean
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.control.ResRequest
import com.blankj.utilcode.util.KeyboardUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySearchDevicesByModeBinding
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.adapter.SearchDeviceModeAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.core.Flowable
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.EventBus

@Route(
    path = "/control_center/activities/SearchDeviceByModeActivity",
    name = "通过设备类型搜索"
)
class SearchDeviceByModeActivity:BaseActivity<BaseModel,BasePresenter<BaseView<Any>, BaseModel>>() {
    var deviceAdapter: SearchDeviceModeAdapter ?= null
    var binding:ActivitySearchDevicesByModeBinding ?= null
    /**
     * Replaced by the intent's list in onInitView; filtering only reads it and never changes it.
     */
    private var deviceList: MutableList<AddDevicesListBean.AddDevicesRightBean> = mutableListOf()

    /**
     * The adapter holds a reference to this exact list, so it must be cleared and refilled rather
     * than reassigned, or the adapter would keep showing the old contents.
     */
    private var filteredDeviceList: MutableList<AddDevicesListBean.AddDevicesRightBean> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_search_devices_by_mode
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(bundle: Bundle?) {
        // The binding is attached to the already inflated root_view from getLayoutId instead of
        // inflating a new layout.
        binding = ActivitySearchDevicesByModeBinding.bind(findViewById<View>(R.id.root_view))
         // If the extra is missing, both lists stay empty and updateEmptyState shows the no-data
         // views.
         intent?.getSerializableExtra("device_list")?.let { list ->
             this.deviceList = (list as ArrayList<AddDevicesListBean.AddDevicesRightBean>)
             // Starting with every item makes the unfiltered list visible before anything is
             // typed.
             this.filteredDeviceList.addAll(deviceList)
         }
        updateEmptyState()
        initRecyclerView()
    }

    /**
     * The no-data image and text appear exactly when filteredDeviceList is empty and are hidden
     * otherwise.
     */
    private fun updateEmptyState() {
        binding?.run {
            this.imgNotData?.visibility = if (filteredDeviceList.size > 0) View.GONE else View.VISIBLE
            this.tvNotData?.visibility = if (filteredDeviceList.size > 0) View.GONE else View.VISIBLE
        }

    }

    override fun onEvent() {
        binding?.toolbar?.setBackClickListener { finish() }
        binding?.etName?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only afterTextChanged does work: it rebuilds the filtered list from deviceList after
            // each edit.
            override fun afterTextChanged(str: Editable?) {
                // Clearing first lets each edit start from the full list, so deleting characters
                // widens the results again.
                filteredDeviceList.clear()
                if (!str.isNullOrEmpty() && !TextUtils.isEmpty(str.toString())) {
                    // Matching is a case-insensitive substring test in the default locale, e.g.
                    // typing "PRO" keeps an item named "Earbud Pro" but drops any item whose
                    // prodName is null.
                    val queryString = str.toString().lowercase(Locale.getDefault())
                    if (deviceList.isNotEmpty()) {
                        deviceList.forEach { addDeviceBean ->
                            val prodName = addDeviceBean.prodName?.lowercase(Locale.getDefault())?.takeIf {
                                it.contains(queryString)
                            }
                            prodName?.let { _ ->
                                filteredDeviceList.add(addDeviceBean)
                            }
                        }
                    }
                } else {
                    // An empty query restores the full list.
                    filteredDeviceList.addAll(deviceList)
                }
                updateEmptyState()
                deviceAdapter?.notifyDataSetChanged()
            }

        })
        // Focuses the search box and opens the keyboard as soon as the screen is set up.
        binding?.etName?.requestFocus()
        KeyboardUtils.showSoftInput()

    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(BaseApplication.getAppContext(),LinearLayoutManager.VERTICAL, false)
        binding?.rvList?.layoutManager = layoutManager
        deviceAdapter = SearchDeviceModeAdapter(filteredDeviceList)
        binding?.rvList?.adapter = deviceAdapter

        // The checks run in a fixed order, and each failing one shows a popup whose confirm button
        // opens the matching settings screen and then stops the click handling.
        deviceAdapter?.setOnItemClickListener { adapter, view, i ->
            if (PermissionUtils.getInstance().needsBluetoothScanPermission(this)) {
                BasePopWindowManager.showFullContentSinglePopup(this, getString(R.string.req_permission_tit),
                    getString(R.string.req_nearby_permission_tips), getString(R.string.str_cancel),
                    getString(R.string.req_nearby_permission_sure), ) { requestNearbyPermission() }
                return@setOnItemClickListener
            }
            if(!Ble.getInstance().isBluetoothEnabled()){
                BasePopWindowManager.showFullContentSinglePopup(
                    this, getString(R.string.str_open_bluetooth_title), getString(R.string.str_open_bluetooth_tip),
                      getString(R.string.str_cancel),
                    getString(R.string.req_nearby_permission_sure), ) { openBluetoothSettings() }
                return@setOnItemClickListener
            }
            if( !LocationCheckUtil.isLocationServiceEnabled(this)){
                BasePopWindowManager.showFullContentSinglePopup(this, getString(R.string.str_open_location_title),
                    getString(R.string.str_open_location_tip), getString(R.string.str_cancel),
                    getString(R.string.req_nearby_permission_sure), ) { openLocationSettings() }
                return@setOnItemClickListener
            }
            // A position of -1 is ignored, so nothing is stored and no navigation happens.
            if(i != -1){
                val bean = deviceAdapter?.getItem(i)
                // Later setup screens read the chosen device from this singleton, so these fields
                // are set before navigating.
                DeviceInfoModule.getInstance().deviceName = bean?.prodName
                DeviceInfoModule.getInstance().deviceModel = bean?.model
                DeviceInfoModule.getInstance().deviceIcon = bean?.icon
                // colorObjList is only overwritten for models with a colour image list; for other
                // models it keeps whatever value it held before.
                if (DeviceManager.hasColorImageList(bean?.model)) {
                    DeviceInfoModule.getInstance().colorObjList = bean?.colorList
                }
                DeviceInfoModule.getInstance().deviceType = bean?.type ?: 0
                // The resource download runs on its own and does not hold up navigation; a null
                // model is passed as "".
                queryDeviceResource(bean?.model ?: "")
                navigateByDeviceModel(bean?.model ?: "",bean?.visitor ?: 0)

            }

        }

    }

    /**
     * The visitor gate comes first: a visitor-login user tapping an item whose visitor flag is 1
     * gets a login prompt instead of any setup screen. Otherwise supported models are checked
     * first, then the X3/X5, PS Pro and car-record families, and any model that matches none of
     * these gets a toast.
     */
    private fun navigateByDeviceModel(deviceModel: String,visitor: Int) {
        if (UserLoginData.isVisitorLogin() && visitor == 1){
            BasePopWindowManager.showFullContentSinglePopup(this, getString(R.string.str_visitor_title),null,getString(R.string.str_cancel),getString(R.string.login_btn)){
                navigateToLogin()
            }
            return
        }
        if(SupportDeviceUtils.isSupportedModel(deviceModel)){
            // Classic-connect models are paired from system Bluetooth settings, so they get either
            // the ear error guide or a popup that links to those settings; other supported models
            // go to the second add-device step.
            if(DeviceManager.isClassicConnect(deviceModel)){
                if(DeviceManager.hasEarErrorGuide(deviceModel)){
                    ARouter.getInstance().build("/control_center/activities/headphones/EarErrorGuideV2Activity").navigation(this)
                }else{
                    showUnbindPopup()
                }
            }else{
                ARouter.getInstance().build("/control_center/activities/AddDeviceSecondStepActivity").navigation(this)

            }

        } else if(SupportDeviceUtils.isValvodexX3OrX5(deviceModel)){
            ARouter.getInstance().build("/control_center/activities/washingmaching/WashineMachinePrepare1Activity")
                .navigation(this)

        }
        else if(SupportDeviceUtils.isPsProSeries(deviceModel)){
            ARouter.getInstance().build("/control_center/activities/wifi/mqtt_equipment/WifiDeviceTwoStepPreviewActivity").navigation(this)
        }
        else if(CarUtils.isCarRecordModel(deviceModel)){
            // After opening the car-record SDK page, the registered callback waits for a Wi-Fi
            // connection; on success it finishes the two earlier add-device screens and this one,
            // while a failed connection leaves them open.
            SdkManager.navigateToCarRecordPage(false,"",deviceModel)
            SdkManager.setCarConnectCallBack(object : ICarConnectCallBack {
                override fun onCarWifiConnect(isConnect: Boolean) {
                    if(isConnect){
                        AppManager.getInstance().finishActivityByClass(SearchDevicesAddActivity::class.java)
                        AppManager.getInstance().finishActivityByClass(AddDevicesListActivity::class.java)
                        finish()
                    }

                }
            })

        } else {
            toastShow(R.string.device_not_support)
        }
    }

    private fun navigateToLogin(){
        ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity")?.navigation()
    }

    /**
     * Builds a popup with no show or dismiss animation and start-aligned text, whose confirm
     * button opens Bluetooth settings through safeCall.
     */
    private fun showUnbindPopup() {
        UnbindDevicePopWindow(this).run {
            setShowAnimation(null)
            setDismissAnimation(null)
            setContentGravity(Gravity.START)
            setIcon(R.mipmap.ic_show_setting_bluetooth)
            setTitleText(resources.getString(R.string.str_go_settings_to_connect))
            setContentText(resources.getString(R.string.str_go_settings_to_connect_tip))
            setCancelText(resources.getString(R.string.str_cancel))
            setConfirmText(resources.getString(R.string.to_connect))
            setConfirmListener { openBluetoothSettingsSafely() }
            showPopupWindow()
        }
    }

    private fun requestNearbyPermission() {
        // The nearby-permission popup sends the user to this app's details screen in system
        // settings, not to a runtime permission request.
        com.blankj.utilcode.util.PermissionUtils.launchAppDetailsSettings()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Drops the callback that navigateByDeviceModel registered for car-record models.
        SdkManager.clearCarConnectCallBack()
    }
    private fun openBluetoothSettingsSafely() {
        safeCall {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
    }
    private fun openBluetoothSettings() {
        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    private fun openLocationSettings() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
    /**
     * Does nothing when offline or when ResourceManager reports that the stored resources for this
     * model and version need no update. Otherwise it fetches the resource list, unsubscribes on
     * DESTROY and posts a ResDownloadStateBean either with the download result or with false when
     * the request fails.
     */
    private fun queryDeviceResource(deviceModel:String){
        if(NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())){
            if(ResourceManager.needsUpdate(this,deviceModel, DeviceResVersion1.getDeviceVersion(deviceModel))){
                val resRequest = buildResRequest(deviceModel,DeviceResVersion1.getDeviceVersion(deviceModel))
                (ControlImpl().getProductResource(resRequest) as Flowable<List<ResDataBean>>)
                    .compose(bindUntilEvent<List<ResDataBean>>(ActivityEvent.DESTROY))
                    .subscribe(object : RxSubscriber<List<ResDataBean>>() {
                        override fun onSuccess(resDataList: List<ResDataBean>?) {
                            // An empty or null success list posts no event at all, so listeners
                            // hear nothing for that model.
                            if(!resDataList.isNullOrEmpty()){
                                // Only the first returned entry is used for the download.
                                val resData = resDataList[0]
                                ResourceManager.updateResource(BaseApplication.getAppContext(),
                                    deviceModel,
                                    resData.downloadUrl,
                                    resData.version,resData.md5){ deviceModle,result->
                                    Logger.d("[$deviceModle]添加设备更新-->result:$result")
                                    EventBus.getDefault().post(ResDownloadStateBean(deviceModle, result))
                                }
                            }
                        }
                        override fun onError(ex: ResponseThrowable) {
                            Logger.d("AddDevicesSubFragment--" + ex.errorMsg)
                            EventBus.getDefault().post(ResDownloadStateBean(deviceModel, false))
                        }
                    })
            }
        }
    }
    /**
     * Wraps one model and version pair in the list form the request expects, e.g. a model "X" with
     * version 3 gives a list holding a single ListBean("X", 3).
     */
    private fun buildResRequest(model:String,version:Int) :ResRequest{
        val resRequest = ResRequest()
        val listBean: MutableList<ResRequest.ListBean> = ArrayList()
        listBean.add(ResRequest.ListBean(model,version))
        resRequest.list = listBean
        return  resRequest
    }

}
