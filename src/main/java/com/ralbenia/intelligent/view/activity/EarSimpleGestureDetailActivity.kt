/*
 * Lets the user pick which function an earbud tap gesture should trigger, then sends that choice
 * to the earbuds over BLE when the page is left. The gesture is single, double or triple, as given
 * by the bean passed in the intent. onInitView reads the current device and the tapped gesture,
 * builds the option list for that click type, and stores each tap in selectedBean. Leaving by the
 * toolbar or the back key goes through sendGestureCommand, which writes the command, shows a
 * dialog and starts a 6 second timeout. The receiver registered in onEvent ends the wait: on
 * success it merges the choice into the per-device gesture map kept in MMKV as JSON, and either
 * way it finishes the page.
 */
package com.ralbenia.intelligent.view.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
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
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.EarSimpleGestureBean
import com.valvodex.model.home.HomeAllBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.EarSimpleGestureDetailAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.toast.ToastUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@Route(path = "/control_center/activities/EarSimpleGestureDetailActivity", name = "耳机的简版的手势设置页", extras = 1)
class EarSimpleGestureDetailActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * The gesture this page was opened for; its clickType picks the title and the options, and its
     * isCurrentFunc decides which option starts checked.
     */
    private var clickGestureBean: EarSimpleGestureBean?=null
    /**
     * Stays null until an item is tapped; while it is null, leaving the page sends nothing and
     * saves nothing.
     */
    private var selectedBean: EarSimpleGestureBean? = null
    private var device: HomeAllBean.DevicesDTO?=null
    private var adapter: EarSimpleGestureDetailAdapter? = null
    /**
     * The pending timeout of the last command; it is disposed when a reply broadcast arrives or
     * the page is destroyed, so the timeout path does not run after either.
     */
    private var timeoutDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ear_simple_gesture_detail;
    }

    override fun onInitView(savedInstanceState: Bundle?) {

        // The toolbar back arrow does not finish directly; it shares the send-then-finish path
        // with onBackPressed.
        findViewById<ComToolBar>(R.id.toolbar).setOnLeftClickListener {
            sendGestureCommand()
        }
        device = DeviceInfoModule.getInstance().currentDevice
        clickGestureBean = intent?.getSerializableExtra("p_click_gesture_bean") as EarSimpleGestureBean

        // "00" is double click, "01" triple and "03" single, matching buildItemsForClickType; any
        // other value keeps the toolbar's default title.
        when(clickGestureBean?.clickType) {
            "00" -> {
                findViewById<ComToolBar>(R.id.toolbar).setTitle(getString(R.string.str_double_click))
            }
            "01" -> {
                findViewById<ComToolBar>(R.id.toolbar).setTitle(getString(R.string.str_triple_click))
            }
            "03" -> {
                findViewById<ComToolBar>(R.id.toolbar).setTitle(getString(R.string.ear_gesture_single_click))
            }
        }

        adapter = EarSimpleGestureDetailAdapter(buildItemsForClickType())
        adapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Guards against a stale position or a null entry before the cast; a tap only
                // remembers the choice and redraws the check marks, and nothing is sent yet.
                if(position < adapter.data.size && adapter.data[position] != null) {
                    selectedBean = adapter.data[position] as EarSimpleGestureBean
                    updateCheckedItems(adapter.data[position] as EarSimpleGestureBean)
                }
            }
        })

        findViewById<RecyclerView>(R.id.rv_gesture_detail).layoutManager = LinearLayoutManager(
            BaseApplication.getAppContext()
        )
        findViewById<RecyclerView>(R.id.rv_gesture_detail).adapter = adapter
    }

    /**
     * 构造各个功能的 item 列表
     */
    private fun buildGestureItems(clickStatus: String): java.util.ArrayList<EarSimpleGestureBean> {
        // Four options with function types "01", "03", "02" and "04" in that order, each tagged
        // with the given click type; the one isCurrentFunc reports for the opened gesture starts
        // checked, and all are false when clickGestureBean is null.
        val gestureBeanList = java.util.ArrayList<EarSimpleGestureBean>()
        gestureBeanList.add(EarSimpleGestureBean(clickStatus, getString(R.string.key_a1), "01", clickGestureBean?.isCurrentFunc("01") ?: false))
        gestureBeanList.add(EarSimpleGestureBean(clickStatus, getString(R.string.key_a1), "03", clickGestureBean?.isCurrentFunc("03") ?: false))
        gestureBeanList.add(EarSimpleGestureBean(clickStatus, getString(R.string.key_a1), "02", clickGestureBean?.isCurrentFunc("02") ?: false))
        gestureBeanList.add(EarSimpleGestureBean(clickStatus, getString(R.string.key_a1), "04", clickGestureBean?.isCurrentFunc("04") ?: false))

        return gestureBeanList
    }

    private fun getGestureData(): java.util.HashMap<String?, EarSimpleGestureBean?> {
        // With no current device there is no storage key, so an empty map is returned;
        // saveGestureBean stops earlier on the same condition.
        val currentDevice = device ?: return java.util.HashMap()
        // 取出已有手势数据（Map：clickType->手势）
        val shortcutsKey =
            Utils.concatThree(currentDevice.sn, currentDevice.model, "shortcuts_json")
        val valStr: String? = MMKVUtils.decode(shortcutsKey)
        var gestureMap: java.util.HashMap<String?, EarSimpleGestureBean?>
        // A missing or empty stored string gives an empty map; otherwise the whole JSON object is
        // parsed back into clickType-to-gesture entries.
        gestureMap = if (valStr.isNullOrEmpty()) {
            java.util.HashMap()
        } else {
            val token: TypeToken<java.util.HashMap<String?, EarSimpleGestureBean?>?> =
                object :
                    TypeToken<java.util.HashMap<String?, EarSimpleGestureBean?>?>() {
                }
            Gson().fromJson(valStr, token.type)
        }
        return gestureMap
    }

    private fun buildItemsForClickType(): List<EarSimpleGestureBean> {
        val items: java.util.ArrayList<EarSimpleGestureBean> = java.util.ArrayList()
        // A null click type, or one not listed below, yields an empty list and so an empty page.
        clickGestureBean?.clickType?.let {
            when(it) {
                //双击
                "00" -> {
                    // Only this one literal model gets the full four-option set for double click;
                    // every other model gets "00", "04" and "06".
                    if ("Bowie H2" == device?.model) {
                        //都有
                        items.addAll(buildGestureItems("00"))
                    } else {
                        items.add(EarSimpleGestureBean("00", getString(R.string.key_a1), "00", clickGestureBean?.isCurrentFunc("00") ?: false))
                        items.add(EarSimpleGestureBean("00", getString(R.string.key_a1), "04", clickGestureBean?.isCurrentFunc("04") ?: false))
                        items.add(EarSimpleGestureBean("00", getString(R.string.key_a1), "06", clickGestureBean?.isCurrentFunc("06") ?: false))
                    }
                }
                //三击
                "01" -> {
                    // Same model check for triple click; other models get only "04" and "06".
                    if ("Bowie H2" == device?.model) {
                        //都有
                        items.addAll(buildGestureItems("01"))
                    } else {
                        items.add(EarSimpleGestureBean("01", getString(R.string.key_a1), "04", clickGestureBean?.isCurrentFunc("04") ?: false))
                        items.add(EarSimpleGestureBean("01", getString(R.string.key_a1), "06", clickGestureBean?.isCurrentFunc("06") ?: false))
                    }
                }
                //单击
                "03" -> {
                    items.addAll(buildGestureItems("03"))
                }
                else -> {}
            }
        }
        return items
    }

    /**
     * Read-modify-write: loads the stored map, replaces only the entry for this click type and
     * writes the whole map back, so the other click types keep their settings. Saving a
     * triple-click bean over a stored map holding "00" and "01" leaves "00" as it was and
     * overwrites "01".
     */
    private fun saveGestureBean(data: EarSimpleGestureBean?) {
        if (data == null) return
        val currentDevice = device ?: return
        val shortcutsKey: String =
            Utils.concatThree(currentDevice.sn, currentDevice.model, "shortcuts_json")
        val gestureMap: HashMap<String?, EarSimpleGestureBean?> = getGestureData()
        gestureMap[data.clickType] = data
        MMKVUtils.encode(shortcutsKey, GsonUtils.toJson(gestureMap))
    }

    private fun sendGestureCommand() {
        if (selectedBean != null) {
            // Bluetooth must be enabled and both earbuds connected; otherwise the user is told to
            // connect and the page closes without sending or saving.
            val earPhoneConnect: Boolean = Ble.getBleApi().isBleEnable()
            if (earPhoneConnect && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                showDialog()
                val selectedGesture: EarSimpleGestureBean = selectedBean!!
                val clickType: String? = selectedGesture.clickType
                val function: String? = selectedGesture.functionType
                // The command is the hex string "BA22" followed by codes taken from the selected
                // bean; it is converted to bytes and addressed by the device serial number.
                val gestureStr = "BA22" + clickType + function + selectedGesture.functionType
                Ble.getBleApi().sendCommand(BleUtils.hexStringToBytes(gestureStr), device?.getSn())

                // 设置超时检查
                timeoutDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(aLong: Long) {
                            dismissDialog()
                            toastShow(R.string.gesture_setting_fail)
                            finish()
                        }
                    })
            } else {
                toastShow(R.string.gesture_set_with_earphone_connect)
                finish()
            }
        } else {
            // No option was tapped, so the page closes with no command and no result set.
            finish()
        }
    }

    /**
     * Both reply actions end the pending command the same way and differ only in how success is
     * read from the extras.
     */
    fun createActionFilter(): IntentFilter {
        val iFilter = IntentFilter()
        iFilter.addAction("btn_configure_state_action")
        iFilter.addAction("model_set_action")
        return iFilter
    }

    private var receiver: BroadcastReceiver? =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A missing serial extra becomes an empty string, so broadcasts for another
                // device, broadcasts without a serial, and every broadcast while device is null
                // are ignored.
                val snIntent = intent?.getStringExtra("device_sn") ?: ""
                val sn = device?.getSn()

                if (sn != snIntent) return
                when (intent?.getAction()) {
                    "btn_configure_state_action" -> {
                        // Cancels the timeout first so it cannot close the page a second time;
                        // success comes from a boolean extra, the choice is saved only on success,
                        // and RESULT_OK is set on both outcomes.
                        timeoutDisposable?.dispose()
                        if(intent.getBooleanExtra("btn_configure_state_key", false)) {
                            saveGestureBean(selectedBean)
                        } else {
                            ToastUtils.show(R.string.gesture_setting_fail)
                        }
                        dismissDialog()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    "model_set_action" -> {
                        timeoutDisposable?.dispose()
                        // Here success is read from a status string through isStateOn; a missing
                        // extra becomes empty and counts as failure.
                        val isopenval = intent.getStringExtra("model_set_key") ?: ""
                        if(isStateOn(isopenval)) {
                            saveGestureBean(selectedBean)
                        } else {
                            toastShow(R.string.gesture_setting_fail)
                        }
                        dismissDialog()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    /**
     * Parses the characters from index 4 onward as a decimal number and returns true only when it
     * equals 1; strings shorter than 6 characters give false. For example "AABB01" yields "01",
     * then 1, so true, while "AABB00" gives false.
     */
    fun isStateOn(data: String):Boolean{
        var state = false
        if (!TextUtils.isEmpty(data) && data.length >= 6) {
            val isStr: String = data.substring(4)
            val isState = isStr.toInt()
            if (isState == 0x01) {
                state = true
            }
        }
        return state
    }

    /**
     * Checks exactly the items whose functionType matches the tapped one and clears the rest;
     * every item on the page shares one click type and the function types are distinct, so one
     * item ends up checked. setList then refreshes the adapter with the same list.
     */
    fun updateCheckedItems(cBean: EarSimpleGestureBean) {
        val items: MutableList<EarSimpleGestureBean>? = adapter?.data
        if (items != null) {
            for (bean in items) {
                bean.isCheck = (bean.functionType == cBean.functionType)
            }
        }
        adapter?.setList(items)
    }

    override fun onEvent() {
        // Registered here and unregistered in onDestroy, because the reply to a command sent on
        // leaving arrives while this page is still open behind the dialog.
        registerReceiver(receiver, createActionFilter())
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    /**
     * Skips super, so the back key closes the page only through the finish calls in
     * sendGestureCommand and the receiver.
     */
    override fun onBackPressed() {
        // 出去的时候发送
        sendGestureCommand()
    }

    override fun onDestroy() {
        // Setting the receiver to null stops a second pass from unregistering twice; disposing the
        // timer stops it from finishing a page that is already destroyed.
        if (receiver != null) {
            unregisterReceiver(receiver)
            receiver = null
        }
        timeoutDisposable?.dispose()
        super.onDestroy()
    }

}
