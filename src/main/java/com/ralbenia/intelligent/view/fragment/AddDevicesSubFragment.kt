/*
 * Shows a list of addable devices that arrives as JSON in the fragment arguments and handles a tap
 * on one of them. A tap checks location permission, the location service and Bluetooth in that
 * order, then records the chosen entry in DeviceInfoModule. It then starts a background resource
 * check for that model and opens a setup screen chosen by the model. The outcome of the resource
 * check is broadcast as a ResDownloadStateBean over EventBus, and an "update_select_item" event
 * clears the current selection.
 */
package com.ralbenia.intelligent.view.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.utils.Utils
import com.base.module_common.callback.ResUpdateResult
import com.base.module_common.constant.control.DeviceResVersion
import com.base.module_common.extension.setSafeClick
import com.base.module_common.manager.ResourceManager
import com.valvodex.ble.manager.Ble
import com.base.baseus.utils.LocationCheckUtil
import com.valvodex.model.control.AddDevicesListBean
import com.valvodex.model.control.ResDataBean
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.control.ResRequest
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.adapter.AddDevicesRightListAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.core.Flowable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddDevicesSubFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    View.OnClickListener {

    private var recyclerView: RecyclerView? = null
    private var nextButton: RoundTextView? = null
    /**
     * Filled once in onInitView; the adapter gets a copy, so the adapter's selected index is used
     * to read this list and both must keep the same order.
     */
    private val devicesList = mutableListOf<AddDevicesListBean.AddDevicesRightBean>()
    private var adapter: AddDevicesRightListAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_add_devices_sub

    override fun getViewImp(): BaseView<Any>? = null

    override fun onEvent() {}

    override fun lazyFetchData() {}

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        nextButton = rootView.findViewById(R.id.tv_next_step)
        nextButton?.isEnabled = false
        // A missing or empty argument leaves the list empty, and the screen then shows no rows and
        // no footer.
        arguments?.getString("add_devices_list_right")?.let {
            if (it.isNotEmpty()) {
                val gson = Gson()
                devicesList.addAll(gson.fromJson(it, object : TypeToken<List<AddDevicesListBean.AddDevicesRightBean?>?>() {}.type))
            }
        }
        recyclerView = rootView.findViewById(R.id.rv)
        nextButton?.setOnClickListener(this)
        adapter = AddDevicesRightListAdapter(devicesList.toMutableList())
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter?.let { adp ->
            adp.setOnItemClickListener { _, _, position ->
                adapter?.setSelectedPosition(position)
                // Each check shows its own toast and stops the handler, so only the first unmet
                // condition is reported per tap.
                if (!LocationCheckUtil.hasFineLocationPermission(mContext)) {
                    toastShow(R.string.access_location)
                    return@setOnItemClickListener
                }
                if (!LocationCheckUtil.isLocationServiceEnabled(mContext)) {
                    // When Utils.getSdkVersion() reports above 28, a different location prompt
                    // text is shown.
                    toastShow(
                        if (Utils.getSdkVersion() > 28) R.string.location_prompt_desc
                        else R.string.please_choose_high_accure
                    )
                    return@setOnItemClickListener
                }
                if (!Ble.getBleApi().isBleEnable()) {
                    toastShow(R.string.please_open_ble)
                    return@setOnItemClickListener
                }
                adapter?.apply {
                    val index = getSelectedPosition()
                    // -1 means nothing is selected, which is the value clearSelection writes.
                    if (index != -1) {
                        val bean = devicesList[index]
                        DeviceInfoModule.getInstance().deviceName = bean.prodName
                        DeviceInfoModule.getInstance().deviceModel = bean.model
                        DeviceInfoModule.getInstance().deviceType = bean.type
                        val model = bean.model
                        // The resource check runs asynchronously, and navigation does not wait for
                        // it.
                        queryDeviceResource(model)
                        openDeviceSetup(model)
                    }
                }
            }
        }

        // The feedback footer is added only when the first entry has type 2; the list type is
        // judged by its first element alone.
        if (devicesList.size > 0 && devicesList[0].type == 2) {
            View.inflate(context, R.layout.layout_add_device_footer_tip, null).apply {
                adapter?.addFooterView(this)
                findViewById<View>(R.id.rtv_feedback).setSafeClick {
                    // Opens the feedback screen with type 0 when the footer link is tapped.
                    ARouter.getInstance().build("/my/activities/FeedBackActivity").withInt("type", 0).navigation()
                }
            }
        }

    }

    fun clearSelection() {
        adapter?.setSelectedPosition(-1)
    }

    /**
     * Runs on the main thread, so it can touch the adapter directly; any other flag string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshSelectItem(flag:String) {
        if ("update_select_item" == flag) {
            clearSelection()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {

    }

    /**
     * Returns true to ask for event registration, so refreshSelectItem can receive posted flags.
     */
    override fun needRegisterEvent(): Boolean {
        return true
    }

    /**
     * isSupportedModel is checked first, so a model that passes both checks goes to the
     * second-step screen and not to the washing-machine flow.
     */
    private fun openDeviceSetup(model:String) {
        if (SupportDeviceUtils.isSupportedModel(model)) {
            ARouter.getInstance().build("/control_center/activities/AddDeviceSecondStepActivity").navigation(context)
        } else if (SupportDeviceUtils.isValvodexX3OrX5(model)) {
            ARouter.getInstance().build("/control_center/activities/washingmaching/WashineMachinePrepare1Activity").navigation(context)
        } else {
            toastShow(R.string.device_not_support)
        }
    }

    /**
     * Without a network, or when no update is needed, the method returns quietly and posts no
     * ResDownloadStateBean.
     */
    private fun queryDeviceResource(model:String) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return
        }
        // The stored resource for the model is compared against the version from DeviceResVersion,
        // and that same version is sent in the request.
        if (ResourceManager.needsUpdate(context, model, DeviceResVersion.getModelVersion(model))) {

            (ControlImpl().getProductResource(buildResRequest(model, DeviceResVersion.getModelVersion(model))) as Flowable<List<ResDataBean>>)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : RxSubscriber<List<ResDataBean>>() {

                    override fun onSuccess(t: List<ResDataBean>?) {
                        // Only the first returned entry is used; a null or empty response ends the
                        // flow without any event.
                        if (t!=null && t.isNotEmpty()) {
                            ResourceManager.updateResource(
                                context, model,
                                    t[0].downloadUrl, t[0].version, t[0].md5, object : ResUpdateResult{

                                    override fun onUpdateResult(modelResult: String?,success:Boolean) {
                                        Logger.d("[${modelResult}]添加设备更新-->result:${success}")
                                        // Reports the model named by the callback together with
                                        // the success flag, so listeners can match the result to a
                                        // device.
                                        EventBus.getDefault().post(ResDownloadStateBean(modelResult, success))
                                    }

                                })
                        }
                    }

                    override fun onError(ex: ResponseThrowable) {
                        // A request failure is also broadcast, as a failed state for the requested
                        // model.
                        Logger.d("AddDevicesSubFragment--${ex.errorMsg}")
                        EventBus.getDefault().post(ResDownloadStateBean(model, false))
                    }

                })
        }
    }

    /**
     * Wraps one model and version in a single-entry list; for example, model "A" at version 3
     * gives a request whose list is [ListBean("A", 3)].
     */
    private fun buildResRequest(model: String, version: Int): ResRequest {
        val request = ResRequest()
        val arrayList = ArrayList<ResRequest.ListBean>()
        arrayList.add(
            ResRequest.ListBean(
                model,
                version)
        )
        request.list = arrayList
        return request
    }
}
