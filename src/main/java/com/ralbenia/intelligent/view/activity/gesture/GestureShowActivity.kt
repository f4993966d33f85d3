/*
 * Shows the current device's gesture settings in a list and asks the device for their current
 * values. At init, the view model builds `gestureList` for the device and the list goes to the
 * adapter. Query commands are then sent at most once a minute, with a dialog that has a 6 s
 * timeout. Replies arrive as broadcasts filtered by device serial. Each reply is parsed into
 * `gestureList`, the adapter is notified, and a count of replies is checked against
 * `viewModel.queryCount` to close the dialog early. An event-bus connection flag triggers a new
 * query, and an OK result from a child screen rebuilds the list.
 */
package com.ralbenia.intelligent.view.activity.gesture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.GlideUtil
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.ble.manager.Ble
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.model.GestureShowBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.gesture.model.GestureShowViewModel
import com.ralbenia.intelligent.view.adapter.GestureShowAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundRelativeLayout
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter so other screens can open it by this path; route extras fill
 * `param_isSupportPanoramicSound` when `inject` runs.
 */
@Route(path = "/control_center/activities/GestureShowActivity", name = "手势显示页面")
class GestureShowActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var layoutDisconnect: View
    private lateinit var tvDeviceDisconnectNotice: TextView
    private lateinit var rvGestureShow: RecyclerView
    private lateinit var rlTouchPicShow: RoundRelativeLayout
    private lateinit var ivGesture: ImageView
    private var toolBar: ComToolBar? = null

    private var adapter: GestureShowAdapter? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private var gestureList: MutableList<GestureShowBean>? = null
    /**
     * Lets `onStop` unregister only a receiver that is registered, since unregistering one that is
     * not registered throws.
     */
    private var isReceiverRegistered = false
    /**
     * Fallback timer from the last query; `checkReceiveCount` disposes it once all replies are in.
     */
    private var timerDisposable: Disposable? = null
    private val viewModel: GestureShowViewModel by viewModels()


    /**
     * Set by `ARouter.inject` and passed to the adapter as its editable flag.
     */
    @Autowired
    @JvmField
    var param_isSupportPanoramicSound = false
    /**
     * Replies counted since the last query, across both broadcast actions.
     */
    private var receiveCount = 0
    /**
     * Time of the last sent query in milliseconds; the initial 0 lets the first query through.
     */
    private var lastQueryTime = 0L


    override fun getLayoutId(): Int = R.layout.activity_gesture_show

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(bundle: Bundle?) {
        layoutDisconnect  = findViewById(R.id.layout_disconnect)
        tvDeviceDisconnectNotice = findViewById(R.id.tv_device_disconnect_notice)
        rvGestureShow  = findViewById(R.id.rv_gesture_show)
        rlTouchPicShow = findViewById(R.id.rl_touch_pic_show)
        ivGesture= findViewById(R.id.iv_gesture)
        toolBar = findViewById(R.id.toolbar)
        ARouter.getInstance().inject(this)
        // With no current device, init stops after binding views, so no adapter is set, no query
        // is sent and no image is loaded.
        if (DeviceInfoModule.getInstance().currentDevice == null) {
            return
        }
        device = DeviceInfoModule.getInstance().currentDevice
        rvGestureShow.layoutManager = LinearLayoutManager(this)

        // The receiver and `onActivityResult` change this list in place and then notify the
        // adapter.
        gestureList = viewModel.filterGestureBeans(device)?.toMutableList()

        adapter = GestureShowAdapter(gestureList)
        adapter?.setEditable(param_isSupportPanoramicSound)
        rvGestureShow.adapter = adapter

        queryAllGesture()

        loadGestureImage()
    }

    override fun onEvent() {
        toolBar?.setBackClickListener {
            // Reports OK to the caller on back.
            setResult(RESULT_OK)
            finish()
        }
    }


    override fun onResume() {
        super.onResume()
        // Registered again on every resume; the flag is set before registering.
        registerActionReceiver()
    }

    override fun onStop() {
        super.onStop()
        if (isReceiverRegistered) {
            isReceiverRegistered = false
            unregisterReceiver(receiver)
        }
    }

    private fun registerActionReceiver() {
        isReceiverRegistered = true
        registerReceiver(
            receiver,
            viewModel.buildActionFilter(),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, it: Intent?) {
            // Drops replies for other devices; if both the extra and `device` are null, the reply
            // still passes.
            if (it?.getStringExtra("device_sn") != device?.sn) return
            Logger.d("GestureShowActivity action = " + it?.action)
            when (it?.action) {
                "model_query_action" -> {
                    Logger.d("三击查询返回广播")
                    // A missing extra is parsed as an empty string.
                    val modelQueryKey = it.getStringExtra("model_query_key") ?: ""
                    adapter?.let { ada ->
                        gestureList?.let { beans ->
                            viewModel.parseGestureData(modelQueryKey, beans, device)
                        }
                        // The notify runs whenever an adapter exists, even if `gestureList` is
                        // null.
                        ada.notifyDataSetChanged()
                    }
                    receiveCount++
                    checkReceiveCount()
                }

                "btn_configure_query_action" -> {
                    Logger.d("单击/双击/长按查询返回广播")
                    val gestureData = it.getStringExtra("btn_configure_query_key") ?: ""
                    adapter?.let { ada ->
                        gestureList?.let { beans ->
                            viewModel.parseGestureData(gestureData, beans, device)
                        }
                        ada.notifyDataSetChanged()
                    }
                    receiveCount++
                    checkReceiveCount()
                }
            }

        }

    }

    private fun checkReceiveCount() {
        // Example: with `queryCount` 3, the third reply closes the dialog; both counters then
        // return to 0 for the next query.
        if (receiveCount >= viewModel.queryCount) {
            Logger.d("GestureShowActivity receiveBleMsgCount dismissDialog 2 count = $receiveCount")
            dismissDialog()
            receiveCount = 0
            viewModel.queryCount = 0
            // Cancels the timeout so it cannot dismiss a dialog again after all replies are in.
            if (timerDisposable != null && !timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
        }
    }

    private fun queryAllGesture() {
        // Sends commands only when BLE is enabled and the earpod is not disconnected.
        if (Ble.getInstance().isBleEnable() && !DeviceInfoModule.getInstance().isEarpodDisconnect) {
            val currentTimeMillis = System.currentTimeMillis()
            // Throttle: with `lastQueryTime` 0 the first call passes; a call 30 s later skips
            // sending and the dialog, but the hint below is still updated.
            if (currentTimeMillis - lastQueryTime > 60000) { // 1分钟间隔限制
                showDialog()
                lastQueryTime = currentTimeMillis

                viewModel.sendGestureCommands(device)
                // Closes the dialog after 6 s if fewer replies than `queryCount` arrive.
                timerDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS)
                    .subscribe {
                        Logger.d("GestureShowActivity queryAllGesture dismissDialog 1")
                        dismissDialog()
                    }
            }
        }

        // Reads the model from `DeviceInfoModule` directly, not from `device`.
        val isSingleDevice =
            DeviceInfoModule.getInstance().currentDevice.model == "C-Mic CM10"

        // For this one model, only the earpod disconnect state matters; other models need both
        // ears connected to hide the hint.
        when {
            isSingleDevice -> {
                if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                    showDisconnectHint()
                } else {
                    layoutDisconnect.visibility = View.GONE
                }
            }

            !DeviceInfoModule.getInstance().isDoubleEarConnect -> showDisconnectHint()
            else -> layoutDisconnect.visibility = View.GONE
        }
    }

    private fun showDisconnectHint() {
        layoutDisconnect.visibility = View.VISIBLE
        // The hint text depends on whether the model supports dual gestures.
        tvDeviceDisconnectNotice.text = if (viewModel.hasDualGestureSupport(device?.model)) {
            resources.getString(R.string.str_connected_setting)
        } else {
            resources.getString(R.string.double_connect_can_set)
        }
    }

    private fun loadGestureImage() {
        val resId = viewModel.getDeviceResData(device?.model)
        // The image area is shown only for a non-empty resource; otherwise its layout visibility
        // is left unchanged.
        if (!TextUtils.isEmpty(resId)) {
            rlTouchPicShow.visibility = View.VISIBLE
            GlideUtil.loadWithoutCache(this, resId!!, ivGesture)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rebuilds the list in place only on an OK result; a null from the filter leaves the list
        // empty.
        if (resultCode == RESULT_OK) {
            viewModel.filterGestureBeans(device).let {
                gestureList?.clear()
                if (it != null) {
                    gestureList?.addAll(it)
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs on the main thread; only this flag string re-queries, and the 60 s throttle still
     * applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(connectFlag: String) {
        if ("e8_connect_state" == connectFlag) {
            queryAllGesture()
        }
    }
}
