/*
 * Shows and edits the earbud gesture shortcuts of the current device. onInitView reads the device,
 * then on an IO context builds the icon list, the default function list and the shortcut rows in
 * that order, because the rows read both earlier results. It then binds the adapter and, with
 * Bluetooth on and the earbuds connected, shows a dialog and asks the presenter to query the
 * buttons. The receiver registered in onResume takes the device's replies and refreshes the rows,
 * the right-hand mode label and the saved mode flag. Row clicks open the editor screen for a
 * result, after which the rows are rebuilt from storage.
 */
package com.ralbenia.intelligent.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.DoubleClickUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.manager.Ble
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.ble.e8.manager.BowieE8Manager
import com.ralbenia.intelligent.model.ShortcutsBean
import com.ralbenia.intelligent.model.ShortcutsMainBean
import com.ralbenia.intelligent.view.adapter.EarPotShortcutsAdapter
import com.ralbenia.intelligent.view.callback.IBowieE8ShortcutsCallback
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPublicShortcutsPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 快捷方式-入口
 */
@Route(path = "/control_center/activities/EarPublicShortcutsMainActivity", name = "快捷方式", extras = 1)
class EarPublicShortcutsMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val tag = EarPublicShortcutsMainActivity::class.java.simpleName
    /**
     * Passed with every navigation to the editor screen; onActivityResult goes by the result code
     * alone and does not compare it.
     */
    private val requestCode = 1001
    /**
     * Set at the start of onInitView, before the coroutine that reads its model, and used for its
     * sn in the query and mode commands.
     */
    private lateinit var deviceDto: HomeAllBean.DevicesDTO
    /**
     * Assigned inside the onInitView coroutine; the click handler indexes it by adapter position
     * and the receiver hands it to updateShortcutsState.
     */
    private lateinit var shortcutsList: List<ShortcutsMainBean>
    private lateinit var adapter: EarPotShortcutsAdapter
    /**
     * Supplies the function names, the intent filter, the reply parsing and the button query that
     * this screen relies on.
     */
    private var callback: IBowieE8ShortcutsCallback = EarPublicShortcutsPresenter()
    /**
     * Bound to the main looper so the dialog dismissal and the timeout touch views on the UI
     * thread; onDestroy clears everything posted to it.
     */
    private lateinit var handler: Handler
    /**
     * Chooses the right-hand label text and is saved under "shortcuts_json_one", so the last known
     * mode shows before the device answers.
     */
    private var lowDelayEnabled: Boolean = false
    /**
     * Index 0 holds the left-ear image and index 1 the right-ear image; the list is empty when no
     * cached left image exists.
     */
    private lateinit var iconBitmaps: List<Bitmap>
    private lateinit var defaultFunList: List<Int>

    /**
     * 各机型默认快捷方式功能
     */
    private fun buildDefaultFunList(): List<Int> {
        // Each of the five passes appends four values for a listed model, so the result holds
        // twenty entries, e.g. 4, 0, 0, 1 repeated for "BaseusEncokW04"; buildShortcutsList reads
        // only the first four. Any other model gets an empty list.
        val funList = mutableListOf<Int>()
        (0..4).forEach {
            when (deviceDto.model) {
                "Bowie W04+", "Valvodex E9", "Valvodex AirNora", "Valvodex W05Lite", "Encok WM01", "Valvodex BowieE2", "Valvodex BowieE3", "Valvodex BowieE8", "BaseusEncokW11", "BaseusEncokW12" -> {
                    funList.add(1)
                    funList.add(2)
                    funList.add(3)
                    funList.add(1)
                }

                "BaseusEncokW04" -> {
                    funList.add(4)
                    funList.add(0)
                    funList.add(0)
                    funList.add(1)
                }
            }
        }
        return funList
    }

    /**
     * 创建开关数据源
     */
    private fun buildShortcutsList(): List<ShortcutsMainBean> {
        // Maps an action index to the text shown on its row; later entries with the same action
        // index overwrite earlier ones.
        val funMap = HashMap<Int, String>()
        // A null result means nothing has been saved yet, which selects the defaults branch below.
        val json = MMKVUtils.getString("shortcuts_json", null)
        val shortcutsListNew: ArrayList<ShortcutsBean>
        // With no saved JSON, the defaults of a listed model are stored right away, so later calls
        // take the Gson branch. The pairs map defaultFunList[0..3] to action indexes 0, 2, 3, 1.
        if (json == null) {
            shortcutsListNew = ArrayList()
            // For a model that gave an empty default list nothing is stored, the list stays empty
            // and every row text falls back to "".
            if (defaultFunList.size >= 4) {
                shortcutsListNew.add(ShortcutsBean(defaultFunList[0], 0))
                shortcutsListNew.add(ShortcutsBean(defaultFunList[1], 2))
                shortcutsListNew.add(ShortcutsBean(defaultFunList[2], 3))
                shortcutsListNew.add(ShortcutsBean(defaultFunList[3], 1))
                MMKVUtils.putString("shortcuts_json", GsonUtils.toJson(shortcutsListNew))
            }
        } else {
            val type = object : TypeToken<ArrayList<ShortcutsBean>>() {}.type
            // Parses the saved JSON back into ShortcutsBean entries through a type token, since a
            // plain class literal would lose the element type.
            shortcutsListNew = Gson().fromJson(json, type)
        }
        shortcutsListNew.forEach {
            // The text is found in three steps: the presenter turns the function index into a
            // resource name, getIdentifier turns that name into a string id, and the id gives the
            // text.
            funMap[it.actindex] =
                this.resources.getString(
                    this.resources.getIdentifier(
                        callback.getFunctionName(it.funcindex),
                        "string",
                        packageName
                    )
                )
        }

        lowDelayEnabled =
            MMKVUtils.getBoolean("shortcuts_json_one", false)
        val shortcutList = ArrayList<ShortcutsMainBean>()
        // Builds rows for indexes 0 to 3: double click left, double click right, long click left,
        // long click right; index 4 matches no branch, so four rows result. Example with defaults
        // 1, 2, 3, 1: action 2 came from defaultFunList[1], so row 2 shows the name of function 2.
        for (i in 0..4) {
            when (i) {
                0 -> {
                    // The empty check keeps the bitmap null when no image is cached; a non-empty
                    // list is read at indexes 0 and 1.
                    val bitmap = iconBitmaps.takeIf { it.isNotEmpty() }?.get(0)
                    // Left-ear rows carry the gesture heading and true; the matching right-ear
                    // rows below pass a null heading and false.
                    shortcutList.add(
                        ShortcutsMainBean(
                            this.getString(R.string.str_double_click),
                            bitmap,
                            this.getString(R.string.str_left_ear),
                            funMap[i] ?: "",
                            true,
                            i,
                            false
                        )
                    )
                }

                1 -> {
                    val bitmap = iconBitmaps.takeIf { it.isNotEmpty() }?.get(1)
                    shortcutList.add(
                        ShortcutsMainBean(
                            null,
                            bitmap,
                            this.getString(R.string.str_right_ear),
                            funMap[i] ?: "",
                            false,
                            i,
                            false
                        )
                    )
                }

                2 -> {
                    val bitmap = iconBitmaps.takeIf { it.isNotEmpty() }?.get(0)
                    shortcutList.add(
                        ShortcutsMainBean(
                            this.getString(R.string.str_long_click),
                            bitmap,
                            this.getString(R.string.str_left_ear),
                            funMap[i] ?: "",
                            true,
                            i,
                            false
                        )
                    )
                }

                3 -> {
                    val bitmap = iconBitmaps.takeIf { it.isNotEmpty() }?.get(1)
                    shortcutList.add(
                        ShortcutsMainBean(
                            null,
                            bitmap,
                            this.getString(R.string.str_right_ear),
                            funMap[i] ?: "",
                            false,
                            i,
                            false
                        )
                    )
                }
            }
        }
        return shortcutList
    }

    /**
     * When the cached left image loads, the left and right images are appended; the loop runs
     * twice, so the list becomes left, right, left, right and rows read indexes 0 and 1.
     */
    private fun buildIconBitmaps(): List<Bitmap> {
        val bitmaps = ArrayList<Bitmap>()
        for (i in 0..1) {
            if (FileUtils.loadCachedBitmap(
                    this,
                    deviceDto.model,
                    "ear_left_gesture.png"
                ) != null
            ) {
                bitmaps.add(
                    FileUtils.loadCachedBitmap(
                        this,
                        deviceDto.model,
                        "ear_left_gesture.png"
                    )
                )
                bitmaps.add(
                    FileUtils.loadCachedBitmap(
                        this,
                        deviceDto.model,
                        "ear_right_gesture.png"
                    )
                )
            }
        }
        return bitmaps
    }

    /**
     * 注册广播接收器
     */
    private fun registerShortcutReceiver() {
        // Called from onResume and paired with the unregister call in onStop.
        registerReceiver(
            shortcutReceiver, callback.getIntentFilter()
        )
    }

    private val shortcutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The open and close actions are matched but do nothing.
            when (intent?.action) {
                "ble_open_global_action" -> {

                }

                "ble_close_global_action" -> {

                }

                "btn_configure_query_action" -> {
                    Logger.d("${tag}-->按键配置查询返回广播")
                    val source = intent.getStringExtra("btn_configure_query_key")
                    // The presenter merges the reply string into the current rows and returns the
                    // list the adapter shows.
                    val list = callback.updateShortcutsState(
                        this@EarPublicShortcutsMainActivity, source, shortcutsList
                    )
                    adapter.setList(list!!)
                }

                "model_query_action" -> {
                    Logger.d("${tag}-->模式查询返回广播")
                    // A mode query reply sets the flag, updates the label, closes the query dialog
                    // and saves the flag for the next launch.
                    lowDelayEnabled = callback.isDelayModel(
                        intent.getStringExtra("model_query_key")
                    )
                    updateRightShortcutsLabel()
                    dismissDialog()
                    MMKVUtils.putBoolean("shortcuts_json_one", lowDelayEnabled)
                }

                "model_set_action" -> {
                    Logger.d("${tag}-->模式设置返回广播")
                    // A reply arrived, so the pending timeout is cancelled and the switch,
                    // disabled when the command was sent, is enabled again.
                    handler.removeCallbacks(timeoutRunnable)
                    findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).isEnabled =
                        true
                    val source = intent.getStringExtra("model_set_key")
                    // On success the switch is flipped without firing its listener and the flag is
                    // read back from it. Example: checked before, so it becomes unchecked,
                    // lowDelayEnabled turns false and the label shows the voice assist text.
                    if (!callback.isPlayOrPauseModel(source)) {
                        toastShow(R.string.gesture_setting_fail)
                    } else {
                        if (findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).isChecked) {
                            findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).setCheckedNoEvent(
                                false
                            )
                            toastShow(R.string.gesture_three_click_voice_activate)
                        } else {
                            findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).setCheckedNoEvent(
                                true
                            )
                            toastShow(R.string.gesture_three_click_voice_unactivate)
                        }
                        lowDelayEnabled =
                            findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).isChecked
                        updateRightShortcutsLabel()
                        MMKVUtils.putBoolean("shortcuts_json_one", lowDelayEnabled)
                    }
                    dismissDialog()
                }
            }
        }
    }

    /**
     * 设置语音助手、低延迟模式超时
     */
    private val timeoutRunnable = Runnable {
        // Runs 6 seconds after a mode command unless a set reply removed it first; it closes the
        // dialog, reports failure and enables the switch again.
        dismissDialog()
        toastShow(R.string.gesture_setting_fail)
        findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).isEnabled =
            true
    }

    /**
     * 更新低延迟模式文字Label
     */
    private fun updateRightShortcutsLabel() {
        // True shows the low-delay text, false the voice assist text.
        if (lowDelayEnabled) {
            findViewById<TextView>(R.id.tv_right_shortcuts).text =
                this.resources.getString(R.string.str_low_delay)
        } else {
            findViewById<TextView>(R.id.tv_right_shortcuts).text =
                this.resources.getString(R.string.str_voice_assist)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shortcuts_main
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Hides the title bar's right icon and sets the title before the list is filled.
        findViewById<View>(R.id.iv_right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_tit).text =
            getString(R.string.gesture_setting)
        findViewById<RecyclerView>(R.id.rv_shortcuts_main).layoutManager =
            LinearLayoutManager(this)
        this.deviceDto = DeviceInfoModule.getInstance().currentDevice
        this.handler = Handler(mainLooper)
        // The three builders run off the main thread in a fixed order; the adapter and click
        // handlers are set up only after they return, on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                iconBitmaps = buildIconBitmaps()
                defaultFunList = buildDefaultFunList()
                shortcutsList = buildShortcutsList()
            }
            adapter = EarPotShortcutsAdapter(shortcutsList)
            findViewById<RecyclerView>(R.id.rv_shortcuts_main).adapter = adapter
            updateRightShortcutsLabel()
            /**
             * 列表项点击，进入快捷方式设置
             */
            adapter.setItemClickTrigger { _, _, position ->
                if (shortcutsList.isNotEmpty()) {
                    val item = shortcutsList[position]
                    // Rows built here use action indexes 0 to 3; an entry with index 4 is left to
                    // three_click_rl below.
                    if (4 == item.actionIndex) {
                        /**
                         * 三击项由three_click_rl单独处理
                         */
                        return@setItemClickTrigger
                    }
                    // Editing needs Bluetooth on and both earbuds connected; the row position is
                    // passed as "index" to the editor screen.
                    if (Ble.getBleApi().isBleEnable() && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                        ARouter.getInstance().build(
                            "/control_center/activities/EarPublicShortcutsExecuterActivity"
                        ).withInt(
                            "index",
                            position
                        )
                            .navigation(this@EarPublicShortcutsMainActivity, requestCode)

                    } else {
                        toastShow(R.string.gesture_set_with_double_connect)
                    }
                }
            }
            /**
             * 三击快捷方式设置
             */
            findViewById<RelativeLayout>(R.id.three_click_rl).setOnClickListener{
                if (Ble.getBleApi().isBleEnable() && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    // The three-click row opens the same editor screen with the fixed index 4.
                    ARouter.getInstance().build(
                        "/control_center/activities/EarPublicShortcutsExecuterActivity"
                    ).withInt(
                        "index",
                        4
                    )
                        .navigation(this@EarPublicShortcutsMainActivity, requestCode)

                } else {
                    toastShow(R.string.gesture_set_with_double_connect)
                }
            }
            // The query is gated on isEarpodDisconnect being false, while the edit actions check
            // isDoubleEarConnect.
            if (Ble.getBleApi().isBleEnable() && !DeviceInfoModule.getInstance().isEarpodDisconnect) {
                this@EarPublicShortcutsMainActivity.showDialog()
                // Replies come back through the receiver, which fills the rows and closes the
                // dialog.
                callback.queryShortcuts(deviceDto.sn, handler)
            }
        }

        // Posted outside the coroutine, so the dialog is dismissed 6 seconds after onInitView
        // whether or not a reply came.
        handler.postDelayed({
            dismissDialog()
        }, 6000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            // Only RESULT_OK rebuilds the rows from storage and refreshes the label; other results
            // leave the list as it is.
            Activity.RESULT_OK -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    val list = withContext(Dispatchers.IO) {
                        buildShortcutsList()
                    }
                    adapter.setList(list)
                    updateRightShortcutsLabel()

                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onEvent() {
        findViewById<ImageView>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }
        // Returning true consumes every touch, so the switch never toggles itself; its state
        // changes only through setCheckedNoEvent in the set reply.
        findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).setOnTouchListener { switchButton, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                BuriedPointUtils.Companion.lowDelayModelClick()
                DoubleClickUtils.isFastDoubleClick()
                // Commands are sent only with Bluetooth on and both earbuds connected; otherwise
                // the same toast as the row clicks appears.
                if (Ble.getBleApi().isBleEnable() && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    this@EarPublicShortcutsMainActivity.showDialog()
                    findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).isEnabled =
                        false
                    // Checked means low delay is currently on, so "00" asks for normal mode;
                    // unchecked sends "01" for low delay.
                    if (findViewById<com.base.baseus.widget.button.SwitchButton>(R.id.low_delay_model_sb).isChecked) {
                        Logger.d("普通")
                        lowDelayEnabled = false
                        BowieE8Manager.getInstance().setMode("00", deviceDto.sn)
                    } else {
                        Logger.d("低延迟")
                        lowDelayEnabled = true
                        BowieE8Manager.getInstance().setMode("01", deviceDto.sn)
                    }
                    // Arms the 6 second timeout that the "model_set_action" reply cancels.
                    handler.postDelayed(timeoutRunnable, 6000)
                } else {
                    toastShow(R.string.gesture_set_with_double_connect)
                }
            }
            return@setOnTouchListener true
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering on each resume keeps replies flowing while the screen is visible again after
        // onStop unregistered it.
        registerShortcutReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(shortcutReceiver)
    }

    override fun onDestroy() {
        // Removes the pending dismissal and any timeout before the activity is torn down, so none
        // runs against destroyed views.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Returns null because this screen works through the presenter field rather than a base view.
     */
    override fun getView(): BaseView<*>? {
        return null
    }

}
