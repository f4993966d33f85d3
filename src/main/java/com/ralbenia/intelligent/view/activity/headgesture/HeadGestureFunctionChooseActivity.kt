/*
 * Lets the user choose which function a head-gesture click type triggers on the current device,
 * sends the choice over BLE and waits for the device to confirm. onInitView reads the intent
 * extras, configures the view model, builds the list and registers the broadcast receiver. Taps
 * update selectedFunction. Back navigation, from the toolbar icon or the system, either finishes
 * at once or sends the selection. After sending, the reply broadcast or a 6-second timer settles
 * the outcome: whichever comes first dismisses the dialog and finishes the page.
 */
package com.ralbenia.intelligent.view.activity.headgesture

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
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headgesture.adapter.HeadGestureFunctionChooseAdapter
import com.ralbenia.intelligent.view.activity.headgesture.model.HeadGestureFunctionChooseViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

@Route(path = "/control_center/activities/GestureFunctionChooseActivity", name = "手势功能选择页面")
class HeadGestureFunctionChooseActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var threeClickIssueView: TextView
    private var adapter: HeadGestureFunctionChooseAdapter? = null
    private var functionList: MutableList<GestureFunctionItemBean>? = null
    /**
     * Stays null until the user taps an item that accepts taps; both back paths use it to decide
     * between leaving and sending.
     */
    private var selectedFunction: GestureFunctionItemBean? = null
    private var device: HomeAllBean.DevicesDTO? = null
    /**
     * Lets onDestroy unregister only when registration happened, since onInitView can return
     * before registering.
     */
    private var receiverRegistered = false

    @JvmField
    @Autowired
    var param_isSupportPanoramicSound: Boolean = false

    private var timerDisposable: Disposable? = null
    private val viewModelLazy = viewModels<HeadGestureFunctionChooseViewModel>()
    private val viewModel: HeadGestureFunctionChooseViewModel get() = viewModelLazy.value

    /**
     * These three stay -1 and layoutShowState stays true when the matching intent extra is
     * missing.
     */
    private var clickType = -1
    private var functionType = -1
    private var layoutType = -1
    private var layoutShowState = true
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val sn = intent?.getStringExtra("device_sn") ?: ""
            val action = intent?.action

            when (action) {
                "btn_configure_state_action" -> if (sn == device?.sn) {
                    // Cancels the timeout so it cannot also report failure and call finish a
                    // second time.
                    timerDisposable?.takeIf { !it.isDisposed }?.dispose()
                    dismissDialog()
                    Logger.d("按键设置返回广播")
                    val success = intent?.getBooleanExtra("btn_configure_state_key", false) ?: false
                    if (success) {
                        selectedFunction?.functionCode?.let {
                            // device is non-null here, because the receiver is registered only
                            // after onInitView has assigned it.
                            viewModel.saveFunctionValue(device!!, clickType, it)
                        }
                        setResult(RESULT_OK)
                    } else {
                        ToastUtils.show(R.string.gesture_setting_fail)
                    }
                    // The page closes after a reply, whether it succeeded or failed.
                    finish()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_gesture_function_choose
    override fun getView(): BaseView<*>? = null


    private fun registerConfigureReceiver() {
        receiverRegistered = true
        // On API 33 and above, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this
        // receiver.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, viewModel.createActionFilter(), Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("DEPRECATION")
            registerReceiver(receiver, viewModel.createActionFilter())
        }
    }

    private fun loadFunctionList() {
        functionList = viewModel.getFunctionList(device?.model.orEmpty(), layoutType, clickType, functionType)?.toMutableList()
    }

    private fun setLayoutData() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = HeadGestureFunctionChooseAdapter(functionList)
        recyclerView.adapter = adapter
        // The outline is set in a post so that the view has a measured width and height; it clips
        // the list to corners of 6 dp.
        recyclerView.post {
            recyclerView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    outline?.setRoundRect(0, 0, view!!.width, view.height, DensityUtil.dp2px(this@HeadGestureFunctionChooseActivity, 6f).toFloat())
                }
            }
            recyclerView.clipToOutline = true
        }
    }

    override fun onEvent() {
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener {
            val selected = selectedFunction
            if (selected == null) {
                finish()
            } else {
                sendFunctionToDevice()
            }
        }
        adapter?.setOnItemClickListener { _, _, position ->
            val selectedFunctionTemp = functionList?.get(position)
            // Taps on items whose checkStatus is 1 or 2 are ignored, so the selection does not
            // change.
            if (selectedFunctionTemp?.checkStatus == 2 || selectedFunctionTemp?.checkStatus == 1) {
                return@setOnItemClickListener
            }

            selectedFunctionTemp?.let {
                viewModel.putFunctionValue(clickType, it.functionCode)
                // The list is rebuilt with the tapped code in the slot where loadFunctionList
                // passes the original functionType.
                val newList = viewModel.getFunctionList(device?.model.orEmpty(), layoutType, clickType, it.functionCode)
                // The list is refilled in place; the adapter keeps its own copy, which setList
                // refills.
                functionList?.clear()
                newList?.let { list -> functionList?.addAll(list) }
                adapter?.setList(functionList)
                // The selection is read from the rebuilt list at the tapped position, not from the
                // old bean.
                selectedFunction = functionList?.get(position)
            }
        }
    }

    private fun getIntentData() {
        layoutType = intent.getIntExtra("page_intent_layout_type", -1)
        clickType = intent.getIntExtra("page_intent_click_type", -1)
        functionType = intent.getIntExtra("page_intent_function_type", -1)
        layoutShowState = intent.getBooleanExtra("page_intent_layout_show_state", true)
    }

    private fun updateTitle() {
        findViewById<TextView>(R.id.tv_tit).text = viewModel.getActionName(clickType)
    }

    private fun updateThreeClickIssueVisibility() {
        if (layoutType == 1 && viewModel.isModelRestricted(device?.model.orEmpty())) {
            threeClickIssueView.visibility = View.VISIBLE
        }
    }

    override fun onInitView(bundle: Bundle?) {
        recyclerView = findViewById(R.id.rv_function)
        threeClickIssueView = findViewById(R.id.tv_three_click_issue)
        // With no current device the page shows no list and registers no receiver;
        // selectedFunction stays null, so back simply finishes.
        if (DeviceInfoModule.getInstance().currentDevice == null) {
            return
        }
        // Injection must run before setExtraFunctionEnabled reads param_isSupportPanoramicSound.
        ARouter.getInstance().inject(this)
        device = DeviceInfoModule.getInstance().currentDevice
        getIntentData()
        viewModel.setExtraFunctionEnabled(param_isSupportPanoramicSound)
        viewModel.loadConfig(layoutShowState)

        updateTitle()
        loadFunctionList()
        setLayoutData()
        registerConfigureReceiver()
        updateThreeClickIssueVisibility()
    }

    override fun onBackPressed() {
        val selected = selectedFunction
        if (selected == null) {
            finish()
            return
        }
        sendFunctionToDevice()
    }

    private fun sendFunctionToDevice() {
        // Sending needs both a BLE connection to this device's serial and isDoubleEarConnect;
        // otherwise the selection is dropped and the page closes.
        if (!Ble.getInstance().isConnected(device?.sn) || !DeviceInfoModule.getInstance().isDoubleEarConnect) {
            toastShow(R.string.double_connect_can_set)
            finish()
            return
        }

        showDialog()
        // The non-null assertion holds because both callers return early when selectedFunction is
        // null.
        viewModel.sendFunctionToDevice(clickType, selectedFunction!!.functionCode, device?.sn.orEmpty())
        startTimeout()
    }

    // Treat a missing device reply within 6 seconds as a failed setting
    private fun startTimeout() {
        // If no confirming broadcast arrives within 6000 ms, the attempt counts as failed; the
        // receiver disposes this timer when the reply comes first.
        timerDisposable = Observable.timer(6_000, TimeUnit.MILLISECONDS).subscribe {
            dismissDialog()
            toastShow(R.string.gesture_setting_fail)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a pending timeout from firing after the activity is gone.
        timerDisposable?.takeIf { !it.isDisposed }?.dispose()
        // Any failure during unregistration is only logged, so destruction can still finish.
        try {
            if (receiverRegistered) {
                receiverRegistered = false
                unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            Logger.d("HeadGestureFunctionChooseActivity onDestroy ${e.message}")
        }
    }
}
