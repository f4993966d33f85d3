/*
 * Shows a list of functions for one gesture (click type) of the current device and sends the one
 * the user picks to the device when the page is left. Intent extras and the ARouter flag feed the
 * view model, whose list is held in functionItems and shown by the adapter. Each tap stores the
 * choice and rebuilds the list. On leaving, the choice is sent over BLE and a progress dialog
 * waits for a matching broadcast or a 6-second timer, whichever comes first. Either path closes
 * the page.
 */
package com.ralbenia.intelligent.view.activity.gesture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.DensityUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.GestureFunctionItemBean
import com.valvodex.model.home.HomeAllBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.gesture.model.GestureFunctionChooseViewModel
import com.ralbenia.intelligent.view.adapter.GestureFunctionChooseAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

@Route(path = "/control_center/activities/GestureFunctionChooseActivity", name = "手势功能选择页面")
class GestureFunctionChooseActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    lateinit var functionList: RecyclerView
    lateinit var threeClickIssueView: TextView
    var adapter: GestureFunctionChooseAdapter? = null
    /**
     * The adapter is built from this list, and item taps clear and refill it in place, so the list
     * object is never reassigned after setup.
     */
    var functionItems: MutableList<GestureFunctionItemBean>? = null
    /**
     * Stays null until the user taps a selectable item. Only a non-null value makes leaving the
     * page send a configure command.
     */
    var selectedItem: GestureFunctionItemBean? = null
    var device: HomeAllBean.DevicesDTO? = null
    private var receiverRegistered = false
    private val viewModel: GestureFunctionChooseViewModel by viewModels()
    /**
     * -1 is kept when the matching intent extra is absent, and selectedItem's functionCode falls
     * back to the same value.
     */
    private var clickType = -1
    private var functionType = -1
    private var layoutType = -1//样式类型
    private var layoutShowState = true//布局显示状态
    var timeoutDisposable: Disposable? = null


    /**
     * Filled by ARouter.inject in onInitView, so it stays false if that method returns early.
     */
    @Autowired
    @JvmField
    var param_isSupportPanoramicSound = false

    override fun getLayoutId(): Int {
        return R.layout.activity_gesture_function_choose
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        functionList = findViewById(R.id.rv_function)
        threeClickIssueView = findViewById(R.id.tv_three_click_issue)
        // With no current device the method stops after finding the views: nothing is injected, no
        // list or adapter is built, and no receiver is registered, so onDestroy skips
        // unregistering.
        if (DeviceInfoModule.getInstance().currentDevice == null) return
        ARouter.getInstance().inject(this)
        device = DeviceInfoModule.getInstance().currentDevice
        getIntentData()
        // The panoramic flag is passed to the view model before it loads its gesture functions.
        viewModel.setPanoramicAllowed(param_isSupportPanoramicSound)
        viewModel.loadGestureFunctions(layoutShowState)
        updateTitle()
        // The items must be loaded before setLayoutData, because the adapter is built from
        // functionItems.
        loadFunctionItems()
        setLayoutData()
        registerConfigureReceiver()
        showThreeClickIssue()
    }

    private fun getIntentData() {
        layoutType = intent.getIntExtra("page_intent_layout_type", -1)
        clickType = intent.getIntExtra("page_intent_click_type", -1)
        functionType = intent.getIntExtra("page_intent_function_type", -1)
        layoutShowState = intent.getBooleanExtra(
            "page_intent_layout_show_state", true
        )
    }

    private fun updateTitle() {
        val title = findViewById<TextView>(R.id.tv_tit)
        title.text = viewModel.getActionText(clickType)
    }

    private fun applyOutline() {
        functionList.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // Rounds the list's corners with a radius of 6 dp, converted to pixels for this
                // screen.
                outline?.setRoundRect(
                    0, 0, view!!.width, view.height,
                    DensityUtil.dp2px(this@GestureFunctionChooseActivity, 6f).toFloat()
                )
            }
        }
        functionList.clipToOutline = true
    }

    fun loadFunctionItems() {
        // A null device or model turns into an empty model string, and a null result leaves
        // functionItems null.
        functionItems = viewModel.getFunctionList(device?.model.orEmpty(), layoutType, clickType, functionType)?.toMutableList()
    }

    fun setLayoutData() {
        functionList.layoutManager = LinearLayoutManager(this)
        adapter = GestureFunctionChooseAdapter(functionItems)
        functionList.adapter = adapter
        // Posted so the outline is set after the view has been laid out and has a real width and
        // height.
        functionList.post { applyOutline() }
    }


    fun registerConfigureReceiver() {
        receiverRegistered = true
        // From API 33 (TIRAMISU) the receiver is registered as not exported, so only this app's
        // own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, viewModel.createFilter(), RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, viewModel.createFilter())
        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val deviceSn = intent?.getStringExtra("device_sn") ?: ""
            if (intent?.action == "btn_configure_state_action") {
                // Broadcasts for other serial numbers are ignored, which leaves the dialog and the
                // timer running.
                if (deviceSn == device?.sn) {
                    // Disposing the timer here stops the failure path in startTimeout from firing
                    // after a reply has already come in.
                    if (timeoutDisposable != null && timeoutDisposable?.isDisposed() == false) {
                        timeoutDisposable?.dispose()
                    }
                    dismissDialog()
                    Logger.d("按键设置返回广播")
                    // A missing extra reads as false and is treated as a failure.
                    if (intent.getBooleanExtra("btn_configure_state_key", false)) {
                        if (selectedItem != null) viewModel.updateFunctionValue(
                            device!!,
                            clickType,
                            selectedItem?.functionCode ?: -1
                        )
                        setResult(RESULT_OK)
                    } else {
                        ToastUtils.show(R.string.gesture_setting_fail)
                    }
                    // The page finishes whether or not the setting worked, and RESULT_OK is set
                    // only on success.
                    finish()
                }
            }
        }
    }

    override fun onEvent() {
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener {
            // 离开页面时下发选中的手势功能
            if (selectedItem != null) {
                // Sending needs both a BLE connection to this serial number and the double-ear
                // state. Otherwise a toast is shown and the page closes without sending.
                if (Ble.getInstance().isConnected(device?.sn) && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    showDialog()
                    viewModel.sendBtnConfigure(clickType, selectedItem!!.functionCode, device?.sn)
                    startTimeout()
                } else {
                    toastShow(R.string.double_connect_can_set)
                    finish()
                }
            } else {
                finish()
            }
        }

        // The listener is attached only if the adapter exists when onEvent runs.
        adapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val clickedItem = functionItems?.get(position)
            // Items with checkStatus 2 or 1 ignore taps; only other statuses can be selected.
            if (clickedItem?.checkStatus == 2) {
                return@setOnItemClickListener
            }
            if (clickedItem?.checkStatus == 1) {
                return@setOnItemClickListener
            }

            clickedItem?.let {
                // The choice is stored first, then the list is fetched again with the tapped code
                // as functionType, so the rebuilt items reflect the new choice.
                viewModel.putFunction(clickType, it.functionCode)

                val loadedItems = viewModel.getFunctionList(
                    device?.model.orEmpty(),
                    layoutType,
                    clickType,
                    it.functionCode
                )
                functionItems?.clear()
                if (loadedItems != null) functionItems?.addAll(loadedItems)
                adapter?.notifyDataSetChanged()
                // The selection is read back from the rebuilt list at the tapped position, not
                // taken from the old item object.
                selectedItem = functionItems?.get(position)
            }
        }
    }

    /**
     * Does the same as the left icon, so system back also sends the pending choice before leaving.
     */
    override fun onBackPressed() {
        if (selectedItem != null) {
            if (Ble.getInstance().isConnected(device?.sn) && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                showDialog()
                viewModel.sendBtnConfigure(clickType, selectedItem!!.functionCode, device?.sn)
                startTimeout()
            } else {
                toastShow(R.string.double_connect_can_set)
                finish()
            }
        } else {
            finish()
        }
    }

    private fun startTimeout() {
        // 启动6秒延迟任务，如果6秒后没有收到广播，执行失败处理逻辑
        timeoutDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS).subscribe {
            dismissDialog()
            toastShow(R.string.gesture_setting_fail)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from unregistering is only logged, so destruction still goes ahead.
        try {
            if (receiverRegistered) {
                receiverRegistered = false
                unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            Logger.d("GestureFunctionChooseActivity onDestroy ${e.message}")
        }
    }

    /**
     * 三击布局下，机型支持时显示三击提示
     */
    fun showThreeClickIssue() {
        // The hint is shown only when layoutType is 1 and the view model accepts the device model.
        // Otherwise it keeps the visibility set by the layout.
        if (layoutType == 1 && viewModel.isBowieU2Model(
                device?.model.orEmpty()
            )
        ) {
            threeClickIssueView.visibility = View.VISIBLE
        }
    }
}
