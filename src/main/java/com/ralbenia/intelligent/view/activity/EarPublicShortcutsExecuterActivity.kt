/*
 * Lets the user pick which function an earbud gesture slot triggers, then sends that choice to the
 * connected device. The slot comes from the routed "index" extra or from saved state.
 * processPageData loads the shortcut list stored in MMKV on an IO thread and builds one row per
 * allowed function, each marked as selected, free or taken. The RecyclerView click handler moves
 * the selection and keeps mActDict in step. Leaving the screen by back press or the left icon
 * sends the pending choice, shows a dialog and arms a six-second timeout. The broadcast receiver
 * matches the reply by device serial, cancels the timeout, saves the new state on success and
 * finishes with RESULT_OK.
 */
package com.ralbenia.intelligent.view.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.extension.setSingleClick
import com.valvodex.ble.manager.Ble
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.ToastUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.ble.e8.manager.BowieE8Manager
import com.ralbenia.intelligent.model.ShortcutsBean
import com.ralbenia.intelligent.model.ShortcutsDetailBean
import com.ralbenia.intelligent.view.adapter.EarpotExecutorAdapter
import com.ralbenia.intelligent.view.callback.IBowieE8ShortcutsExecuterCallBack
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPublicShortcutsExecuterPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 耳机操作（耳机手势操作）
 * 左右两耳按键设置
 */
@Route(path = "/control_center/activities/EarPublicShortcutsExecuterActivity", extras = 1)
class EarPublicShortcutsExecuterActivity : BaseActivity<BaseModel?, BasePresenter<BaseView<*>?, BaseModel?>?>() {

        private val TAG = EarPublicShortcutsExecuterActivity::class.java.simpleName
        /**
         * Row the user last tapped; it stays null until a tap, and while it is null leaving the
         * screen sends nothing.
         */
        private var mCurrentDetail: ShortcutsDetailBean? = null
        /**
         * Entries read from or written to the "shortcuts_json" MMKV key; the receiver serialises
         * this list again on a successful button reply, so edits made through mActDict reach
         * storage only for beans shared with this list.
         */
        private lateinit var mShortcutsList: ArrayList<ShortcutsBean>
        /**
         * Maps each entry's actindex to its bean, filled from mShortcutsList so both hold the same
         * objects; key 4 is then replaced by a new bean built from the one-key flag, so changes
         * under key 4 never reach the JSON list.
         */
        private lateinit var mActDict: HashMap<Int, ShortcutsBean>
        /**
         * Gesture slot being edited, injected by ARouter from the "index" extra: 0 and 1 build the
         * double-click lists, 2 and 3 the long-press lists, 4 the triple-click list; -1 means no
         * extra was given.
         */
        @JvmField
        @Autowired(name = "index")
        var mIndex = -1  //2左耳 3右耳 4三击
        private var mTitle: String? = null
        private var mDevice: HomeAllBean.DevicesDTO? = null
        private var adapter: EarpotExecutorAdapter? = null
        private var handler: Handler? = null
        /**
         * Read from "shortcuts_json_one"; when true, the triple-click low-delay row starts
         * selected.
         */
        private var mIsOneKeyMode = false
        /**
         * Set only by processPageData, and true only for slot 4; it decides which of the two reply
         * actions the receiver acts on.
         */
        private var mIsTripleClick = false

    /**
     * Sends non-triple-click settings and supplies the intent filter the receiver is registered
     * with.
     */
    private var presenter: IBowieE8ShortcutsExecuterCallBack = EarPublicShortcutsExecuterPresenter()

    private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Replies whose serial differs from the current device are ignored, so the pending
                // timeout keeps running for them.
                val deviceSn = intent?.getStringExtra("device_sn")?:""
                when (intent?.action) {
                    "btn_configure_state_action" -> {
                        if (deviceSn == mDevice?.sn) {
                            // A button reply is ignored while the triple click is being edited,
                            // because that case waits for model_set_action instead.
                            if (mIsTripleClick) {
                                return
                            }
                            Logger.d("$TAG-->按键设置返回广播")
                            //按键设置
                            handler?.removeCallbacks(timeoutRunnable)
                            // On success the whole mShortcutsList, already changed through the
                            // beans it shares with mActDict, is saved; on failure storage is left
                            // as it was, and either way the activity finishes with RESULT_OK.
                            if (intent.getBooleanExtra("btn_configure_state_key", false)) {
                                MMKVUtils.putString("shortcuts_json", GsonUtils.toJson(mShortcutsList))
                            } else {
                                ToastUtils.showShort(R.string.gesture_setting_fail)
                            }
                            dismissDialog()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                    "model_set_action" -> {
                        if (deviceSn == mDevice?.sn) {
                            if (!mIsTripleClick) {
                                return
                            }
                            Logger.d("$TAG-->模式设置返回广播")
                            //三连击模式设置
                            handler?.removeCallbacks(timeoutRunnable)
                            // The reply string is required here, and checkModelSetResult decides
                            // whether it counts as success.
                            val result = intent.getStringExtra("model_set_key")!!
                            if (checkModelSetResult(result)) {
                                // fucType 4 stores false and any other value stores true; that
                                // flag becomes mIsOneKeyMode on the next load.
                                if (mCurrentDetail?.fucType == 4) { //普通模式
                                    MMKVUtils.putBoolean("shortcuts_json_one", false)
                                } else { //低延迟模式
                                    MMKVUtils.putBoolean("shortcuts_json_one", true)
                                }
                            } else {
                                toastShow(R.string.gesture_setting_fail)
                            }
                            dismissDialog()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                    else -> {}
                }
            }
        }

    /**
     * Runs six seconds after a send unless a matching reply has cancelled it; it finishes without
     * setResult, so the caller gets the default cancelled result rather than RESULT_OK.
     */
    private val timeoutRunnable = Runnable{
        dismissDialog()
        toastShow(R.string.gesture_setting_fail)
        finish()
    }

        /**
         * Gives a function row's starting state for slot actionType. It returns 1 when the slot's
         * own bean already has funcindex bindType. Otherwise it returns 2 when any bean in
         * mActDict with actindex not -1 holds that funcindex, and 0 if none does. Funcindex 1 and
         * 5 are exempt, so those rows never show as taken. Example: if the bean under key 2 holds
         * funcindex 3 and slot 3 is opened, the row for function 3 gets 2.
         */
        private fun getActionState(actionType: Int, bindType: Int): Int { //0 未使用 1被自己绑定  2被别人绑定
            val actionBean = mActDict[actionType]
            if (actionBean != null && actionBean.funcindex == bindType) {
                return 1
            }
            mActDict.forEach {
                if (it.value.funcindex != 1 && it.value.funcindex == bindType && it.value.actindex != -1 && it.value.funcindex != 5) {
                    return 2
                }
            }
            return 0
        }

        /**
         * Like getActionState without the scan of other slots, so it returns only 1 or 0; it is
         * used for the none row, function 0, which any number of slots may share.
         */
        private fun checkBoundFunc(actionType: Int, bindType: Int): Int {
            val actionBean = mActDict[actionType]
            if (actionBean != null && actionBean.funcindex == bindType) {
                return 1
            }
            return 0
        }

    /**
     * Same send sequence as the left icon in onEvent, so a change to one must be made in both.
     */
    override fun onBackPressed() {
            // Nothing tapped means nothing to send, so the screen just closes.
            if (mCurrentDetail == null) {
                finish()
                return
            }
            // Sending needs the BLE link for this serial and both earbuds connected; otherwise the
            // user is told and the choice is dropped unsaved.
            if (!Ble.getInstance().isConnected(mDevice?.sn) || !DeviceInfoModule.getInstance().isDoubleEarConnect) {
                toastShow(R.string.gesture_set_with_double_connect)
                finish()
                return
            }
            showDialog()
            // Triple-click rows go through setTripleClickConfig, with fucType 4 sending false and
            // 5 sending true.
            if (mCurrentDetail != null && mCurrentDetail!!.actType==4 ) {
                when (mCurrentDetail!!.fucType) {
                    4 -> {
                        Logger.d("普通")
                        BowieE8Manager.getInstance().setTripleClickConfig(mDevice?.sn, false)
                    }
                    5 -> {
                        Logger.d("低延迟")
                        BowieE8Manager.getInstance().setTripleClickConfig(mDevice?.sn, true)
                    }
                    else -> {

                    }
                }
            } else {//按键被修改
                // All other slots send the selected row together with the device and the slot
                // index.
                presenter.executeShortcut(mCurrentDetail, mDevice, mIndex)
            }
            // Armed after the send; the receiver or onDestroy removes it.
            handler?.postDelayed(timeoutRunnable, 6000)
        }

        override fun getLayoutId(): Int {
            return R.layout.activity_shortcuts_executer
        }

        /**
         * Callbacks are removed before teardown so the timeout cannot run after destruction; the
         * receiver registered in onInitView is unregistered here.
         */
        override fun onDestroy() {
            handler?.removeCallbacks(timeoutRunnable)
            super.onDestroy()
            unregisterReceiver(receiver)
        }

        override fun onEvent() {
            findViewById<ImageView>(R.id.iv_left_icon).setSingleClick {
                if (mCurrentDetail == null) {
                    finish()
                    return@setSingleClick
                }
                if (!Ble.getInstance().isConnected(mDevice?.sn) || !DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    toastShow(R.string.gesture_set_with_double_connect)
                    finish()
                    return@setSingleClick
                }
                showDialog()
                if (mCurrentDetail != null && mCurrentDetail!!.actType==4 ) {
                    when (mCurrentDetail!!.fucType) {
                        4 -> {
                            Logger.d("普通")
                            BowieE8Manager.getInstance().setTripleClickConfig(mDevice?.sn, false)
                        }
                        5 -> {
                            Logger.d("低延迟")
                            BowieE8Manager.getInstance().setTripleClickConfig(mDevice?.sn, true)
                        }
                        else -> {

                        }
                    }
                } else {//按键被修改
                    presenter.executeShortcut(mCurrentDetail, mDevice, mIndex)
                }
                handler?.postDelayed(timeoutRunnable, 6000)
            }
        }

    override fun onInitView(bundle: Bundle?) {
            // Created before the receiver is registered, because the receiver and both send paths
            // use it to post or cancel the timeout.
            handler = Handler(this.mainLooper)
            registerActionReceiver()
            // Injection fills mIndex from the route extra; the value stays -1 when that extra is
            // absent.
            ARouter.getInstance().inject(this)
            lifecycleScope.launch (Dispatchers.Main){
                // Falls back to the index saved by onSaveInstanceState; with no bundle, or no key
                // in it, the slot becomes 0.
                if (mIndex == -1) {
                    mIndex = bundle?.getInt("index") ?: 0
                }
                // The triple-click hint is shown only for slot 4.
                if (mIndex == 4) {
                    findViewById<TextView>(R.id.tv_three_click_issue).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_three_click_issue).visibility = View.GONE
                }

                mDevice = DeviceInfoModule.getInstance().currentDevice
                //放到子线程执行
                val models = withContext(Dispatchers.IO) {
                    // Reads MMKV, parses JSON and fills mActDict, mTitle and mIsTripleClick off
                    // the main thread; the title is applied only after this returns, and the
                    // adapter that accepts taps is created only after it.
                    processPageData()
                }
                findViewById<View>(R.id.iv_right_icon).visibility = View.GONE
                findViewById<TextView>(R.id.tv_tit).text = mTitle

                // Change animations are switched off so that the full refresh after each selection
                // does not animate every row.
                findViewById<RecyclerView>(R.id.rv_shortcuts_executor).layoutManager = LinearLayoutManager(applicationContext)
                (findViewById<RecyclerView>(R.id.rv_shortcuts_executor).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                //init adapter
                adapter = EarpotExecutorAdapter(models)
                // Every tap changes row fields and mActDict on the IO dispatcher, then sets
                // mCurrentDetail and refreshes the list on the main thread.
                adapter?.setOnItemClickListener { adapter, _, position ->
                        val model = adapter.data[position] as ShortcutsDetailBean
                        // Rows in state 2, taken by another slot, ignore taps. A row already in
                        // state 1 ignores taps too, unless it has actType 4, where a repeat tap
                        // still makes it the pending choice.
                        if (model.checkType != 2) {
                            if (model.checkType == 1 && model.actType != 4) {
                                return@setOnItemClickListener
                            }
                            // Rows with actType -1 follow their own rules: the first row is a
                            // plain select, and other rows toggle their fucType when tapped while
                            // already selected.
                            if (model.actType == -1) {
                                if (position == 0) {
                                    if (model.checkType == 1) {
                                        return@setOnItemClickListener
                                    }
                                    // Clears the first selected row, resets its fucType to 6 and
                                    // its slot's funcindex to -1, then selects the tapped first
                                    // row.
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        withContext(Dispatchers.IO) {
                                            for (item in adapter.data) {
                                                val act = item as ShortcutsDetailBean
                                                if (act.checkType == 1) {
                                                    act.checkType = 0
                                                    act.fucType = 6
                                                    mActDict[act.actType]?.funcindex = -1
                                                    break
                                                }
                                            }
                                            model.checkType = 1
                                            mActDict[model.actType]?.funcindex = model.fucType
                                        }
                                        mCurrentDetail = model
                                        adapter.notifyDataSetChanged()
                                    }
                                    return@setOnItemClickListener
                                }

                                lifecycleScope.launch(Dispatchers.Main) {
                                    withContext(Dispatchers.IO) {
                                        //取消之前选中的项，再选中当前项
                                        if (model.checkType != 1) {
                                            for (item in adapter.data) {
                                                val act = item as ShortcutsDetailBean
                                                if (act.checkType == 1) {
                                                    act.checkType = 0
                                                    mActDict[act.actType]?.funcindex = -1
                                                    break
                                                }
                                            }

                                            model.checkType = 1
                                            mActDict[model.actType]?.funcindex = model.fucType
                                        } else { //已选中时在6、7之间切换
                                            // Example: a selected row with fucType 6 becomes 7,
                                            // and one with 7 or any other value becomes 6;
                                            // mActDict follows the new value.
                                            model.fucType = if (model.fucType == 6) 7 else 6
                                            mActDict[model.actType]?.funcindex = model.fucType
                                        }
                                    }
                                    mCurrentDetail = model
                                    adapter.notifyDataSetChanged()
                                }
                                return@setOnItemClickListener
                            }
                            // Both branches run the same steps: only the first checked row is
                            // cleared, then the tapped row is checked and its fucType is written
                            // to mActDict under its actType.
                            if (model.actType == 4) { //耳塞三击设置
                                lifecycleScope.launch(Dispatchers.Main) {
                                    withContext(Dispatchers.IO) {
                                        for (item in adapter.data) {
                                            val act = item as ShortcutsDetailBean
                                            if (act.checkType == 1) {
                                                act.checkType = 0
                                                mActDict[act.actType]?.funcindex = -1
                                                break
                                            }
                                        }
                                        model.checkType = 1
                                        mActDict[model.actType]?.funcindex = model.fucType
                                    }
                                    mCurrentDetail = model
                                    adapter.notifyDataSetChanged()
                                }
                            } else { //双击、长按设置
                                lifecycleScope.launch(Dispatchers.Main) {
                                    withContext(Dispatchers.IO) {
                                        for (item in adapter.data) {
                                            val act = item as ShortcutsDetailBean
                                            if (act.checkType == 1) {
                                                act.checkType = 0
                                                mActDict[act.actType]?.funcindex = -1
                                                break
                                            }
                                        }
                                        model.checkType = 1
                                        mActDict[model.actType]?.funcindex = model.fucType
                                    }
                                    mCurrentDetail = model
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                findViewById<RecyclerView>(R.id.rv_shortcuts_executor).adapter = adapter
            }

        }

        /**
         * The filter comes from the presenter, so it decides which actions ever reach onReceive.
         */
        private fun registerActionReceiver() {
            registerReceiver(receiver, presenter.getIntentFilter())
        }

        /**
         * Keeps the slot so onInitView can restore it when the route extra is missing.
         */
        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putInt("index", mIndex)
        }

        /**
         * Only these two model strings add the low-delay row to the double-click lists.
         */
        private fun isSpecialModel(): Boolean {
            return (mDevice?.model == "Bowie W04+") || (mDevice?.model == "Valvodex E9")
        }

        /**
         * Builds the rows for mIndex and sets mShortcutsList, mActDict, mIsOneKeyMode, mTitle and
         * mIsTripleClick as side effects; getActionState needs mActDict, so the map is filled
         * before any row is made.
         */
        private fun processPageData(): List<ShortcutsDetailBean> {
            var str = MMKVUtils.getString("shortcuts_json", null)
            // With nothing stored, a default list of five beans is created and saved at once, so
            // later loads parse it instead.
            if (str == null) {
                mShortcutsList = ArrayList()
                mShortcutsList.add(ShortcutsBean(1, 0))
                mShortcutsList.add(ShortcutsBean(3, 2))
                mShortcutsList.add(ShortcutsBean(2, 3))
                mShortcutsList.add(ShortcutsBean(4, 1))
                mShortcutsList.add(ShortcutsBean(5, 4))
                MMKVUtils.putString("shortcuts_json", GsonUtils.toJson(mShortcutsList))
            } else {
                // TypeToken keeps the generic element type so that Gson builds ShortcutsBean items
                // rather than maps.
                val type = object : TypeToken<ArrayList<ShortcutsBean>>() {}.type
                mShortcutsList = Gson().fromJson<Any>(str, type) as ArrayList<ShortcutsBean>
            }
            mActDict = HashMap()
            mShortcutsList.forEach {
                mActDict.put(it.actindex, it)
            }
            // The entry under key 4 is rebuilt from this flag rather than taken from the stored
            // list.
            mIsOneKeyMode = MMKVUtils.getBoolean("shortcuts_json_one", false)
            if (mIsOneKeyMode) {
                mActDict.put(4, ShortcutsBean(5, 4))
            } else {
                mActDict.put(4, ShortcutsBean(4, 4))
            }
            val models: MutableList<ShortcutsDetailBean> = ArrayList()
            // Any index outside 0 to 4 leaves the list empty and the title null.
            when (mIndex) {
                // Double-click slots get rows for functions 1, 3, 2 and 4, then function 5 only on
                // the special models, then the none row, function 0.
                0, 1 -> {
                    mTitle = if (mIndex == 0) getString(R.string.str_double_click_left) else getString(R.string.str_double_click_right)
                    mIsTripleClick = false
                    models.add(ShortcutsDetailBean(R.mipmap.ic_play_or_pause, getString(R.string.str_play_or_pause), null, null, getActionState(mIndex, 1), mIndex, 1))
                    models.add(ShortcutsDetailBean(R.mipmap.ic_next_play, getString(R.string.str_next_play), null, null, getActionState(mIndex, 3), mIndex, 3))
                    models.add(ShortcutsDetailBean(R.mipmap.ic_pre_play, getString(R.string.str_pre_play), null, null, getActionState(mIndex, 2), mIndex, 2))
                    models.add(ShortcutsDetailBean(R.mipmap.ic_voice_assist, getString(R.string.str_voice_assist), null, null, getActionState(mIndex, 4), mIndex, 4))
                    if (isSpecialModel()) {
                        models.add(ShortcutsDetailBean(R.mipmap.low_delay_model_icon, getString(R.string.str_low_delay), null, null, getActionState(mIndex, 5), mIndex, 5))
                    }
                    models.add(ShortcutsDetailBean(R.mipmap.ic_none, getString(R.string.str_none), null, null, checkBoundFunc(mIndex, 0), mIndex, 0))
                }

                // Long-press slots omit function 1 and never offer function 5.
                2, 3 -> {
                    mIsTripleClick = false
                    val isLeft = (mIndex == 2)
                    mTitle = if (isLeft) getString(R.string.str_long_click_left) else getString(R.string.str_long_click_right)
                    models.add(ShortcutsDetailBean(R.mipmap.ic_next_play, getString(R.string.str_next_play), null, null, getActionState(mIndex, 3), mIndex, 3))
                    models.add(ShortcutsDetailBean(R.mipmap.ic_pre_play, getString(R.string.str_pre_play), null, null, getActionState(mIndex, 2), mIndex, 2))
                    models.add(ShortcutsDetailBean(R.mipmap.ic_voice_assist, getString(R.string.str_voice_assist), null, null, getActionState(mIndex, 4), mIndex, 4))
                    models.add(ShortcutsDetailBean(R.mipmap.ic_none, getString(R.string.str_none), null, null, checkBoundFunc(mIndex, 0), mIndex, 0))
                }

                // Triple-click states come from the one-key flag rather than from getActionState:
                // exactly one of functions 4 and 5 starts selected, and neither can show as taken.
                4 -> {
                    mTitle = getString(R.string.str_triple_click)
                    mIsTripleClick = true
                    if (mIsOneKeyMode) {
                        models.add(ShortcutsDetailBean(R.mipmap.ic_voice_assist, getString(R.string.str_voice_assist), null, null, 0, mIndex, 4))
                        models.add(ShortcutsDetailBean(R.mipmap.low_delay_model_icon, getString(R.string.str_low_delay), null, null, 1, mIndex, 5))
                    } else {
                        models.add(ShortcutsDetailBean(R.mipmap.ic_voice_assist, getString(R.string.str_voice_assist), null, null, 1, mIndex, 4))
                        models.add(ShortcutsDetailBean(R.mipmap.low_delay_model_icon, getString(R.string.str_low_delay), null, null, 0, mIndex, 5))
                    }
                }
            }
            return models
        }

    /**
     * Returns true only for a string of at least six characters whose text from index 4 onward
     * parses as 1. Example: if characters 4 and 5 are "01" the result is true, and with "00" it is
     * false; empty or shorter strings give false.
     */
    fun checkModelSetResult(data: String): Boolean {
        var result = false
        if (!TextUtils.isEmpty(data)) {
            if (data.length >= 6) {
                val result1 = data.substring(4).toInt()
                if (result1 == 1) {
                    result = true
                }
            }

        }
        return result
    }

        /**
         * No BaseView is supplied to the base class.
         */
        override fun getView(): BaseView<*>? {
            return null
        }
    }
