/*
 * Shows the gesture settings of the current headset as a list, tapping an entry opens a detail
 * screen and changed values come back through onActivityResult. Each entry's function comes from a
 * per-device MMKV JSON map or, if absent, from the view model's default for the model. On start,
 * onEvent shows a loading dialog, asks the view model for the gesture configuration and arms a 6 s
 * timer. The broadcast receiver then parses the device replies, writes them into the adapter and
 * cache, and closes the dialog once enough replies for the model have arrived.
 */
package com.ralbenia.intelligent.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.util.Utils
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EarSimpleGestureBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.adapter.EarSimpleGestureAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.EarSimpleGestureViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 头戴式耳机手势设置首页
 */
@Route(
    path = "/control_center/activities/EarSimpleGestureActivity",
    extras = 1,
    name = "头戴耳机的手势设置首页"
)
class EarSimpleGestureActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    //用于设备信息更新，特殊处理
    private var updateCount: Int = 0
    //弹窗保险计时
    private var dialogTimer: Disposable? = null
    //数据改变，更新View
    private var adapter: EarSimpleGestureAdapter? = null
    //数据变化
    private val viewModel: EarSimpleGestureViewModel by viewModels()



    override fun getLayoutId(): Int {
        return R.layout.activity_ear_simple_gesture
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    /**
     * The current device is stored before the adapter is built, because gestureList and the cache
     * key both read the device through getDevicesDto.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        // 初始化设置数据
        viewModel.savedState["devices_dto"] = DeviceInfoModule.getInstance().currentDevice
        // 顶部导航栏设置
        val toolbar = findViewById<ComToolBar>(R.id.toolbar)
        toolbar.setBackClickListener {
            finish()
        }

        adapter = EarSimpleGestureAdapter(gestureList)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val ble = Ble.getBleApi()
                // Taps only open the detail screen while Bluetooth is enabled and the earphone is
                // connected; otherwise a toast asks the user to connect first.
                if (ble.isBleEnable() && !DeviceInfoModule.getInstance().isEarpodDisconnect) {
                    // The position is checked against the adapter's current data, so a tap that
                    // arrives after the list has shrunk is ignored.
                    if (position < adapter.data.size && adapter.data[position] != null) {
                        val postcard = ARouter.getInstance()
                            .build("/control_center/activities/EarSimpleGestureDetailActivity")
                        // Request code 1002 is passed, but onActivityResult checks only
                        // resultCode, so any OK result reloads the list.
                        postcard.withSerializable(
                            "p_click_gesture_bean",
                            adapter.data[position] as EarSimpleGestureBean
                        )
                            .navigation(this@EarSimpleGestureActivity, 1002)
                    }
                } else {
                    toastShow(R.string.gesture_set_with_earphone_connect)
                }
            }
        })

        val rv = findViewById<RecyclerView>(R.id.rv_gesture)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(BaseApplication.getAppContext())
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered on each resume and removed in onStop, so replies that arrive
        // while the screen is stopped are not handled.
        registerReceiver(receiver, viewModel.intentFilter)
    }

    override fun onStop() {
        if (null != receiver) {
            unregisterReceiver(receiver)
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (null != receiver) {
            receiver = null
        }
        // Disposing the timer keeps its callback from calling dismissDialog after the activity is
        // destroyed.
        dialogTimer?.dispose()
        dialogTimer = null
        super.onDestroy()
    }

    override fun onEvent() {
        val ble = Ble.getBleApi()
        if (ble.isBleEnable() && !DeviceInfoModule.getInstance().isEarpodDisconnect) {
            showDialog()
            // A reply count in applyFunctionType may close the dialog earlier, and the timer below
            // closes it after 6000 ms in any case, for example when no reply arrives.
            viewModel.reqGestureConfigure()
            //保险机制，防止滞留弹窗
            dialogTimer = Observable.timer(6000, TimeUnit.MILLISECONDS)
                .subscribe({
                    dismissDialog()
                })
        }
    }

    //=========================================
    // 界面数据处理方法
    //=========================================
    private val gestureList: List<EarSimpleGestureBean>
        get() {
            // The list is rebuilt on every read, and the cached function type wins over the
            // default. For a Bowie H2 whose cache holds only "00", the list is "03" (default),
            // "00" (cached), "01" (default); on other models, "03" is left out.
            val map = loadGestureMap()
            val gestureList: MutableList<EarSimpleGestureBean> = ArrayList()
            val model = viewModel.getDevicesDto()?.model ?: ""
            //仅支持的设备显示该手势
            if (viewModel.isBowieH2(viewModel.getDevicesDto()?.model?:"")
            ) {
                var gestureBean = EarSimpleGestureBean(
                    "03",
                    this.getString(R.string.key_a1),
                    map["03"]?.functionType?:viewModel.getDefaultFunctionType(model, "03")
                )
                gestureList.add(gestureBean)
            }
            var gestureBean = EarSimpleGestureBean(
                "00",
                this.getString(R.string.key_a1),
                map["00"]?.functionType?:viewModel.getDefaultFunctionType(model, "00")
            )
            gestureList.add(gestureBean)
            gestureBean = EarSimpleGestureBean(
                "01",
                this.getString(R.string.key_a1),
                map["01"]?.functionType?:viewModel.getDefaultFunctionType(model, "01")
            )
            gestureList.add(gestureBean)
            return gestureList
        }

    /**
     * The whole map is read, changed and written back as JSON under the key made from sn, model
     * and "shortcuts_json", so other gestures' cached values are kept. Without a device, nothing
     * is saved.
     */
    private fun saveGesture(bean: EarSimpleGestureBean?) {
        if (bean == null) return
        val dto = viewModel.getDevicesDto()
        if (dto != null) {
            val key: String =
                Utils.concatThree(dto.sn, dto.model, "shortcuts_json")
            val map: MutableMap<String, EarSimpleGestureBean?> = loadGestureMap()
            map[bean.clickType] = bean
            val json = GsonUtils.toJson(map)
            MMKVUtils.putString(key, json)
        }
    }

    /**
     * An empty map is returned when there is no device or the stored string is null or empty.
     * Otherwise Gson rebuilds the map from the stored JSON.
     */
    private fun loadGestureMap(): HashMap<String, EarSimpleGestureBean?> {
        val dto = viewModel.getDevicesDto()
        if (dto != null) {
            val key: String =
                Utils.concatThree(dto.sn, dto.model, "shortcuts_json")
            val json: String? = MMKVUtils.getString(key)
            return if (json == null || json.isEmpty()) {
                HashMap()
            } else {
                Gson().fromJson(
                    json,
                    object : TypeToken<HashMap<String, EarSimpleGestureBean?>?>() {}.type
                )
            }
        }
        return HashMap()
    }

    /**
     * this variable may be null, so can't be lateinit
     */
    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing sn becomes an empty string, and any broadcast whose sn differs from the
            // current device's is dropped.
            val sn = intent?.getStringExtra("device_sn") ?: ""
            if (viewModel.getDevicesDto()?.sn != sn) {
                return
            }
            when (intent?.action) {
                "btn_configure_query_action" -> {
                    val key = intent?.getStringExtra("btn_configure_query_key") ?: ""
                    if (key.startsWith("AA2100", ignoreCase = true)) {
                        val bean = BleCommandUtil.parseGestureFunction(key)
                        if (bean.isSuccess) {
                            applyFunctionType("00", bean.result)
                        }
                    } else if (key.startsWith("AA2103", ignoreCase = true)) {
                        val bean = BleCommandUtil.parseGestureFunction(key)
                        if (bean.isSuccess) {
                            applyFunctionType("03", bean.result)
                        }
                    }
                }
                "model_query_action" -> {
                    val key = intent?.getStringExtra("model_query_key") ?: ""
                    if (key.startsWith("AA2101", ignoreCase = true)) {
                        val bean = BleCommandUtil.parseGestureFunction(key)
                        if (bean.isSuccess) {
                            applyFunctionType("01", bean.result)
                        }
                    }
                }
            }
        }
    }

    /**
     * 应用获取到的功能值
     *
     * @param clickType    手势类型
     * @param functionType 手势对应的功能
     */
    fun applyFunctionType(clickType: String, functionType: String) {
        // Every bean with the given clickType gets the new function and is persisted. The list is
        // then handed back to setList so the RecyclerView redraws.
        val list: List<EarSimpleGestureBean>? = adapter?.data
        val iterator = list?.listIterator()
        if (iterator != null) {
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (bean.clickType == clickType) {
                    bean.functionType = functionType
                    saveGesture(bean)
                }
            }
        }
        adapter?.setList(list)
        // Each successful reply raises the count, whichever gesture it is for. A Bowie H1 closes
        // the dialog at 2 replies ("00" and "01"), and a Bowie H2 at 3 (adding "03"). Other models
        // rely only on the 6 s timer.
        updateCount++
        val model = viewModel.getDevicesDto()?.model ?: ""
        //以手势查询完成的次数作为关闭弹窗的条件，各设备可查询的手势数量不同，需按设备单独处理
        when (model) {
            "Bowie H1" -> {
                if (updateCount >= 2) {
                    dismissDialog()
                }
            }
            "Bowie H2" -> {
                if (updateCount >= 3) {
                    dismissDialog()
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // The list is rebuilt from the MMKV cache and the defaults, so it shows whatever is
            // now stored under the device key.
            adapter?.setList(gestureList)
        }
    }
}
