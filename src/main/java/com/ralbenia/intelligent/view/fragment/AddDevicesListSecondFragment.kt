/*
 * Shows a two-column grid of products from the activity-scoped view model's third-category list
 * and reacts to taps on them. In add mode a tap checks the nearby-device permission, Bluetooth and
 * location (not for car-record models). It then stores the chosen product on the DeviceInfoModule
 * singleton, starts a resource download when the local package is outdated, and routes to the
 * setup screen for the model's family. Outside add mode a tap opens a web page for the product
 * instead. The adapter's selectedPosition holds the selection; resetSelection or an EventBus
 * string event clears it.
 */
package com.ralbenia.intelligent.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LocationCheckUtil
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.utils.safeCall
import com.base.valvodex.widget.popwindow.BasePopWindowManager
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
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
import com.blankj.utilcode.util.PermissionUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.activity.AddDevicesListActivity
import com.ralbenia.intelligent.view.activity.SearchDevicesAddActivity
import com.ralbenia.intelligent.view.adapter.AddDevicesListSecondFragmentAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.AddDevicesListActivityModel
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.core.Flowable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 添加设备页面的第二个fragment页面
 */
class AddDevicesListSecondFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    View.OnClickListener {
    /**
     * Scoped to the hosting activity through activityViewModels, so the category list read here is
     * the same instance the activity holds.
     */
    private val viewModel: AddDevicesListActivityModel by activityViewModels()
    private lateinit var addDevicesListSecondFragmentAdapter: AddDevicesListSecondFragmentAdapter
    var recyclerView: RecyclerView? = null
    /**
     * Chooses what a tap does: true runs the pairing flow, false opens the product web page. It is
     * read from AddDevicesListActivity in onInitView or set through setAddMode.
     */
    private var addMode = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_devices_list_second
    }

    override fun getViewImp(): BaseView<*>? {
        return null
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        activity?.let {
            if (it is AddDevicesListActivity) {
                // Only an AddDevicesListActivity host can switch add mode on here; any other host
                // leaves the default false.
                addMode = it.isAddDeviceFlow()
            }
        }

        recyclerView = rootView.findViewById<RecyclerView>(R.id.rv)
        // Must run after the RecyclerView lookup because it attaches the adapter and layout
        // manager to that view. onResume and onEvent use the lateinit adapter, so they depend on
        // this having run.
        initAdapter()

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onEvent() {
        // The fragment is the lifecycle owner, so each new category list reaches the adapter only
        // while the fragment is active.
        viewModel.getThirdCategoryWrap().liveData.observe(this) { addDevicesListSecondFragmentAdapter.updateData(it) }
    }

    override fun onClick(v: View?) {
    }

    override fun lazyFetchData() {
    }

    override fun onResume() {
        super.onResume()
        // Reloads the grid from the view model's current value each time the fragment returns to
        // the foreground.
        addDevicesListSecondFragmentAdapter.updateData(viewModel.getThirdCategoryWrap().value)
    }

    /**
     * Runs on the main thread for any String posted on EventBus. Only the exact value
     * update_select_item clears the selection; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshSelectItem(flag: String) {
        if ("update_select_item" == flag) {
            resetSelection()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the car-record connect callback registered in intentFunc, so it no longer finishes
        // this fragment's activity after destruction.
        SdkManager.clearCarConnectCallBack()
    }

    private fun initAdapter() {
        addDevicesListSecondFragmentAdapter = AddDevicesListSecondFragmentAdapter(viewModel.getThirdCategoryWrap().value)
        recyclerView?.adapter = addDevicesListSecondFragmentAdapter
        val layoutManager = GridLayoutManager(context, 2)
        recyclerView?.layoutManager = layoutManager
        addDevicesListSecondFragmentAdapter.setOnItemClickListener(object : AddDevicesListSecondFragmentAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The tapped position is stored before the mode check, so the selection is
                // recorded in both modes.
                addDevicesListSecondFragmentAdapter.selectedPosition = position
                if (addMode) {
                    val selectedPosition = addDevicesListSecondFragmentAdapter.selectedPosition
                    // Stops when the adapter reports -1, the value resetSelection writes to mean
                    // no selection.
                    if (selectedPosition == -1) {
                        return
                    }
                    // The cast assumes the entry at a tapped position is an AddDevicesRightBean;
                    // any other type throws ClassCastException.
                    val item = viewModel.getThirdCategoryWrap().data[selectedPosition] as AddDevicesListBean.AddDevicesRightBean
                    // Car-record models are handed to SdkManager in intentFunc, so the permission,
                    // Bluetooth and location checks below apply only to other models.
                    if (!CarUtils.isCarRecordModel(item.model)) {

                        // The checks run in order: permission, then Bluetooth, then location. Each
                        // failing check shows a dialog and returns, so nothing further happens
                        // until the user fixes the condition and taps again.
                        if (com.base.valvodex.utils.PermissionUtils.getInstance().needsBluetoothScanPermission(activity)) {
                            PopWindowUtils.showContentWithTwoBtnsAndTitle(activity,
                                ContextCompatUtils.getString(R.string.str_cancel),
                                ContextCompatUtils.getString(R.string.req_nearby_permission_sure),
                                ContextCompatUtils.getString(R.string.req_nearby_permission_tips),
                                ContextCompatUtils.getString(R.string.req_permission_tit)
                            ) { PermissionUtils.launchAppDetailsSettings() }
                            // The confirm button opens this app's system details page, where the
                            // permission can be granted.
                            return
                        }

                        //判断蓝牙是否开启
                        if (!Ble.getInstance().isBluetoothEnabled()) {
                            BasePopWindowManager.showContentWithTwoBtnWindow(
                                requireContext(),
                                getString(R.string.str_open_bluetooth_title),
                                getString(R.string.str_open_bluetooth_tip),
                                getString(R.string.str_cancel),
                                getString(R.string.req_nearby_permission_sure)
                            ) {
                                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                                startActivity(intent)
                            }
                            return
                        }

                        //GPS是否开启
                        if (!LocationCheckUtil.isLocationServiceEnabled(mContext)) {
                            BasePopWindowManager.showContentWithTwoBtnWindow(
                                mContext,
                                getString(R.string.str_open_location_title),
                                getString(R.string.str_open_location_tip),
                                getString(R.string.str_cancel),
                                getString(R.string.req_nearby_permission_sure)
                            ) {
                                val intent = Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                )
                                startActivity(intent)
                            }
                            return
                        }
                    }
                    // These singleton fields carry the chosen product to the next setup screen;
                    // the navigation calls below pass no extras.
                    DeviceInfoModule.getInstance().deviceName = item.prodName
                    DeviceInfoModule.getInstance().deviceModel = item.model
                    DeviceInfoModule.getInstance().deviceType = item.type
                    DeviceInfoModule.getInstance().deviceIcon = item.icon
                    // colorObjList is overwritten only for models with colour image lists; for
                    // other models it keeps any value a previous selection stored.
                    if (DeviceManager.hasColorImageList(item.model)) {
                        DeviceInfoModule.getInstance().colorObjList = item.colorList
                    }
                    DeviceInfoModule.getInstance().iconLarge = item.iconLarge
                    // A null model falls back to an empty string for both the resource query and
                    // routing.
                    queryDeviceResource(item.model ?: "")
                    // Routing starts straight away without waiting for the download started above.
                    // The download result is announced only through EventBus.
                    intentFunc(item.model ?: "", item.visitor)
                } else {
                    // Opens the service-centre web view, titled with the product name. Its URL is
                    // built from the model, the category id (0 when null) and the fixed argument
                    // 1.
                    ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                        .withString("p_webview_tit",
                            (viewModel.getThirdCategoryWrap().data[position] as AddDevicesListBean.AddDevicesRightBean?)?.prodName)
                        .withString("p_webview_url",
                            NetWorkApi.buildUseInfoUrlWithToken((viewModel.getThirdCategoryWrap().data[position] as AddDevicesListBean.AddDevicesRightBean?)?.model,
                                (viewModel.getThirdCategoryWrap().data[position] as AddDevicesListBean.AddDevicesRightBean?)?.categoryId ?: 0L,
                                1))
                        .navigation()
                }
            }
        })
    }

    /**
     * Downloads only when a network is connected and ResourceManager reports that the local copy
     * needs the version DeviceResVersion1 lists for this model. Otherwise it returns without
     * posting any event.
     */
    private fun queryDeviceResource(deviceModel: String) {
        if (NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
            if (ResourceManager.needsUpdate(
                    context,
                    deviceModel,
                    DeviceResVersion1.getDeviceVersion(deviceModel)
                )
            ) {
                // bindUntilEvent disposes the request when the fragment is destroyed. The cast
                // assumes the call returns a Flowable of ResDataBean lists.
                val queryResNetRequest = ControlImpl()
                (queryResNetRequest.getProductResource(buildResRequest(deviceModel, DeviceResVersion1.getDeviceVersion(deviceModel))) as Flowable<List<ResDataBean>>)
                    .compose(this.bindUntilEvent<List<ResDataBean>>(FragmentEvent.DESTROY))
                    .subscribe(object : RxSubscriber<List<ResDataBean>>() {
                        override fun onSuccess(data: List<ResDataBean>?) {
                            data?.let {
                                // The request names one model, so only the first returned entry is
                                // used. A null or empty list leaves the resource untouched and
                                // posts nothing.
                                if (it.isNotEmpty()) {
                                    ResourceManager.updateResource(
                                        BaseApplication.getAppContext(),
                                        deviceModel,
                                        it[0].downloadUrl,
                                        it[0].version,
                                        it[0].md5
                                    ) { model, result ->
                                        Logger.d("[$model]添加设备更新-->result:$result")
                                        // Listeners learn the download outcome for the model
                                        // through a ResDownloadStateBean.
                                        EventBus.getDefault().post(ResDownloadStateBean(model, result))
                                    }
                                }
                            }
                        }

                        override fun onError(ex: ResponseThrowable) {
                            Logger.d("AddDevicesSubFragment--" + ex.errorMsg)
                            // A failed query is posted as an unsuccessful result for the requested
                            // model, so listeners receive the same event type as after an update.
                            EventBus.getDefault().post(ResDownloadStateBean(deviceModel, false))
                        }
                    })
            }
        }
    }

    /**
     * Wraps one model/version pair in a one-element list; for example, model A at version 3
     * becomes a list holding ListBean(A, 3).
     */
    private fun buildResRequest(model: String, version: Int): ResRequest {
        val resRequest = ResRequest()
        val list = arrayListOf<ResRequest.ListBean>()
        list.add(ResRequest.ListBean(model, version))
        resRequest.setList(list)
        return resRequest
    }

    private fun intentFunc(model: String, visitor: Int) {
        // Visitor logins are stopped for products flagged visitor == 1 and offered the login
        // screen; the left button only dismisses the popup.
        if (UserLoginData.isVisitorLogin() && visitor == 1) {
            PopWindowUtils.showContentWithTwoBtns(AppManager.getInstance().currentActivity(),
                BaseApplication.getAppContext()?.resources?.getString(com.base.valvodex.R.string.str_cancel),
                BaseApplication.getAppContext()?.resources?.getString(com.base.valvodex.R.string.login_btn),
                BaseApplication.getAppContext()?.resources?.getString(com.base.valvodex.R.string.str_visitor_title),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {
                    }

                    override fun onRightBtnClick() {
                        ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation()
                    }
                })
            return
        }

        // The branches are tested in order and the first match wins: supported models, the
        // isValvodexX3OrX5 group, the PS Pro series, then car-record models. Anything else gets a
        // not-supported toast.
        if (SupportDeviceUtils.isSupportedModel(model)) {
            // Classic-connect models with an ear-error guide open the guide first. Other
            // classic-connect models get the Bluetooth settings prompt, and the remaining
            // supported models go to AddDeviceSecondStepActivity.
            if (DeviceManager.isClassicConnect(model) && DeviceManager.hasEarErrorGuide(model)) {
                ARouter.getInstance().build("/control_center/activities/headphones/EarErrorGuideV2Activity").navigation(getContext())
                return
            }
            if (DeviceManager.isClassicConnect(model)) {
                showBluetoothSettingsPopup()
                return
            }
            ARouter.getInstance().build("/control_center/activities/AddDeviceSecondStepActivity").navigation(getContext())
        } else if (SupportDeviceUtils.isValvodexX3OrX5(model)) {
            ARouter.getInstance().build("/control_center/activities/washingmaching/WashineMachinePrepare1Activity").navigation(context)
        } else if (SupportDeviceUtils.isPsProSeries(model)) {
            ARouter.getInstance().build("/control_center/activities/wifi/mqtt_equipment/WifiDeviceTwoStepPreviewActivity")
                .navigation(context)
        } else if (CarUtils.isCarRecordModel(model)) {
            // Opens the car-record page, then registers a callback. When the car Wi-Fi connects,
            // the callback closes SearchDevicesAddActivity and this fragment's activity; onDestroy
            // clears the callback.
            SdkManager.navigateToCarRecordPage(false, "", model)
            SdkManager.setCarConnectCallBack(object : ICarConnectCallBack {
                override fun onCarWifiConnect(isConnect: Boolean) {
                    if (isConnect) {
                        AppManager.getInstance().finishActivityByClass(SearchDevicesAddActivity::class.java)
                        activity?.finish()
                    }
                }
            })
        } else {
            toastShow(R.string.device_not_support)
        }
    }

    /**
     * Lets the host change the mode after onInitView; only taps made afterwards are affected.
     */
    fun setAddMode(addMode: Boolean) {
        this.addMode = addMode
    }

    //打开蓝牙未就绪dialog
    private fun showBluetoothSettingsPopup() {
        // Nothing is shown if the fragment has no context, for example after it is detached.
        context?.let {
            val mPopWindow = UnbindDevicePopWindow(it)
            mPopWindow.setShowAnimation(null)
            mPopWindow.setDismissAnimation(null)
            mPopWindow.setContentGravity(Gravity.START).setIcon(R.mipmap.ic_show_setting_bluetooth)
                .setTitleText(resources.getString(R.string.str_go_settings_to_connect))
                .setContentText(resources.getString(R.string.str_go_settings_to_connect_tip))
                .setCancelText(resources.getString(R.string.str_cancel))
                .setConfirmText(resources.getString(R.string.to_connect))
                .setConfirmListener {
                    // Wrapped in safeCall around the launch of the system Bluetooth settings
                    // screen.
                    safeCall {
                        val intent = Intent("android.settings.BLUETOOTH_SETTINGS")
                        startActivity(intent)
                    }
                }
            mPopWindow.showPopupWindow()
        }
    }

    /**
     * Sets -1, which onItemClick treats as nothing selected.
     */
    fun resetSelection() {
        addDevicesListSecondFragmentAdapter.selectedPosition = -1
    }
}
