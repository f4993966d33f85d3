/*
 * Shows the gesture settings of the current headset (single, double, long and triple press) and
 * asks the device for its current values over BLE. onInitView builds gestureList from the view
 * model and hands that same list to the adapter. refreshConnectionState sends the query commands,
 * shows a progress dialog and starts a 6-second fallback timer. The broadcast receiver parses each
 * reply into gestureList in place and counts it against viewModel.commandCount, so the dialog
 * closes once every reply has arrived. Queries run at most once a minute, and the receiver is
 * registered in onResume and removed in onStop.
 */
package com.ralbenia.intelligent.view.activity.headgesture

import com.ralbenia.intelligent.model.GestureShowBean
import android.app.Activity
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
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headgesture.adapter.HeadGestureShowAdapter
import com.ralbenia.intelligent.view.activity.headgesture.model.HeadGestureShowViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundRelativeLayout
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新版头戴设备手势显示页面，展示单击/双击/长按/三击等手势配置
 */
@Route(
    path = "/control_center/activities/headgesture/HeadGestureShowActivity",
    name = "新版手势显示页面"
)
class HeadGestureShowActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel?>>() {

    private lateinit var layoutDisconnect: View
    private lateinit var recyclerGesture: RecyclerView
    private lateinit var touchPicLayout: RoundRelativeLayout
    private lateinit var gestureImage: ImageView
    private lateinit var disconnectNotice: TextView
    private var adapter: HeadGestureShowAdapter? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private var gestureList: MutableList<GestureShowBean>? = null
    private val viewModel: HeadGestureShowViewModel by viewModels()
    /**
     * Guards registerReceiver and unregisterReceiver so that repeated onResume calls register once
     * and onStop only unregisters a receiver that is registered.
     */
    private var receiverRegistered = false
    /**
     * Holds the 6-second fallback timer from refreshConnectionState; dismissIfCountReached
     * disposes it once all replies are in.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Filled by ARouter.inject in onInitView and then passed to the adapter through
     * setSingleEarSet.
     */
    @Autowired
    @JvmField
    var param_isSupportPanoramicSound = false

    // number of query responses received since the last query was sent
    private var receiveCount = 0
    /**
     * Time of the last query in milliseconds. Starting at 0 makes the first check pass, because
     * now - 0 is far above 60000.
     */
    private var lastQueryTime = 0L

    private var toolBar: ComToolBar? = null

    override fun getView(): BaseView<Any?>? = null

    override fun getLayoutId(): Int =
        R.layout.activity_gesture_show

    override fun onEvent() {
        // Going back returns RESULT_OK to the caller.
        toolBar?.setOnBackClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        layoutDisconnect = findViewById(R.id.layout_disconnect)
        disconnectNotice = findViewById(R.id.tv_device_disconnect_notice)
        recyclerGesture = findViewById(R.id.rv_gesture_show)
        touchPicLayout = findViewById(R.id.rl_touch_pic_show)
        gestureImage = findViewById(R.id.iv_gesture)
        toolBar = findViewById(R.id.toolbar)
        // Must run before param_isSupportPanoramicSound is read below, or the injected value would
        // not be set yet.
        ARouter.getInstance().inject(this)
        // With no current device the page stops here. The adapter stays null, so later replies and
        // onActivityResult refresh nothing and no query is sent.
        if (DeviceInfoModule.getInstance().currentDevice == null) {
            return
        }
        device = DeviceInfoModule.getInstance().currentDevice
        recyclerGesture.layoutManager = LinearLayoutManager(this)

        // A mutable copy that the adapter also holds. Parsing and onActivityResult change it in
        // place and then notify the adapter.
        gestureList = viewModel.filterGestureShows(device).toMutableList()
        adapter = HeadGestureShowAdapter(
            gestureList
        )
        adapter!!.setSingleEarSet(param_isSupportPanoramicSound)
        recyclerGesture.adapter = adapter
        refreshConnectionState()
        loadGestureImage()
    }

    override fun onResume() {
        super.onResume()
        registerGestureReceiver()
    }

    override fun onStop() {
        super.onStop()
        if (receiverRegistered) {
            receiverRegistered = false
            unregisterReceiver(receiver)
        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val deviceSn: String? = intent?.getStringExtra("device_sn")
            // Only replies whose device_sn matches the shown device's sn are handled.
            if (deviceSn == device?.sn) {
                Logger.d("HeadGestureShowActivity action = ${intent?.action}")
                when (intent?.action) {
                    "btn_configure_query_action" -> {
                        Logger.d("单击/双击/长按查询返回广播")
                        // A missing extra reaches the parser as an empty string.
                        val gestureData = intent.getStringExtra("btn_configure_query_key") ?: ""
                        adapter?.let {
                            gestureList?.let { list ->
                                viewModel.parseGestureData(gestureData, list, device)
                            }
                            it.notifyDataSetChanged()
                        }
                        // Counted even when the adapter is null. Both actions share this counter,
                        // so commandCount is compared against replies of both kinds.
                        receiveCount++
                        dismissIfCountReached()
                    }
                    "model_query_action" -> {
                        Logger.d("三击查询返回广播")
                        val gestureData = intent.getStringExtra("model_query_key") ?: ""
                        adapter?.let {
                            gestureList?.let { list ->
                                viewModel.parseGestureData(gestureData, list, device)
                            }
                            it.notifyDataSetChanged()
                        }
                        receiveCount++
                        dismissIfCountReached()
                    }
                }
            }
        }
    }

    private fun showDisconnectNotice() {
        layoutDisconnect.visibility = View.VISIBLE
        // The message text depends on whether the view model treats the model as dual-function.
        disconnectNotice.text = if (viewModel.isDualFunctionModel(device?.model)) {
            resources?.getString(R.string.str_connected_setting)
        } else {
            resources?.getString(R.string.double_connect_can_set)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK rebuilds the list, and it does so inside the existing instance so the
        // adapter keeps the same reference.
        if (resultCode == Activity.RESULT_OK) {
            val list = viewModel.filterGestureShows(device)
            gestureList?.apply {
                this.clear()
                if (list != null) {
                    addAll(list)
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun dismissIfCountReached() {
        // Example: with commandCount 2, the first reply leaves the dialog open and the second
        // closes it. With commandCount 0, the first reply closes it.
        if (receiveCount >= viewModel.commandCount) {
            Logger.d("HeadGestureShowActivity receiveBleMsgCount dismissDialog 2 count = $receiveCount")
            dismissDialog()
            // Both counters go back to zero so that replies arriving late start a fresh count and
            // do not close a later round too early.
            receiveCount = 0
            viewModel.commandCount = 0
            timerDisposable?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
        }
    }

    private fun registerGestureReceiver() {
        if (receiverRegistered) {
            return
        }
        receiverRegistered = true
        // From Android 13 on, a receiver registered at runtime needs an export flag;
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, viewModel.createGestureFilter(), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, viewModel.createGestureFilter())
        }
    }

    private fun refreshConnectionState() {
        // Queries are sent only when BLE is on and the earpod is not reported disconnected.
        if (Ble.getInstance().isBleEnable() && !DeviceInfoModule.getInstance().isEarpodDisconnect) {
            val now = System.currentTimeMillis()
            // Limits queries to one every 60 s. Example: a query at t=0, then a connect event at
            // t=30 s sends nothing, while one at t=61 s sends again.
            if (now - lastQueryTime > 60 * 1000) {
                showDialog()
                lastQueryTime = now
                receiveCount = 0
                // Reset before sending so that dismissIfCountReached compares only the replies and
                // commands of this round.
                viewModel.commandCount = 0
                viewModel.sendGestureCommands(device)
                // Closes the dialog after 6 s even if some replies never arrive. The counters are
                // not reset here.
                timerDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS)
                    .subscribe {
                        Logger.d("HeadGestureShowActivity queryAllGesture dismissDialog 1")
                        dismissDialog()
                    }
            }
        }

        // The banner is updated whether or not a query was sent. For the one model compared here
        // it depends on isEarpodDisconnect; every other model uses isDoubleEarConnect.
        if (if (DeviceInfoModule.getInstance().currentDevice.model == "C-Mic CM10") true else false) {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                showDisconnectNotice()
            } else {
                layoutDisconnect.visibility = View.GONE
            }
        } else {
            if (DeviceInfoModule.getInstance().isDoubleEarConnect) {
                layoutDisconnect.visibility = View.GONE
            } else {
                showDisconnectNotice()
            }
        }
    }

    private fun loadGestureImage() {
        // The resource value is a string handed to Glide. If it is empty, the picture layout is
        // left as it is.
        val resId = viewModel.getDeviceResData(device?.model)
        if (!TextUtils.isEmpty(resId)) {
            touchPicLayout.visibility = View.VISIBLE
            GlideUtil.loadImage(this, resId, gestureImage)
        }
    }

    /**
     * EventBus delivers this on the main thread, and only the e8_connect_state flag triggers a
     * refresh of the banner and the query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(connectFlag: String) {
        if ("e8_connect_state" == connectFlag) {
            refreshConnectionState()
        }
    }
}
