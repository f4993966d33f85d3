/*
 * Shows a bottom popup where the user picks an earbud noise-reduction mode, a type and a level,
 * and keeps it in step with the device over Bluetooth. On show it subscribes to EventBus, clears
 * state if the earbuds are disconnected, then asks the view model to query the device with a
 * 6-second timeout. Replies arrive as DistributionNetBean events: AA33 status is parsed into
 * currentMode and currentType and redrawn by updateState, AA34 confirms or rejects a setting, and
 * AA35 reports wearing. Tab, list and seek-bar input goes through sendModeCommand, gated by the
 * active flags and the wear state, and dismissal cancels the timeout and unsubscribes.
 */
package com.ralbenia.intelligent.view.fragment.ear

import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.utils.safeCall
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopowindowNoiseReduceBinding
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.adapter.NoiseReduceTypeAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ModeBean
import com.ralbenia.intelligent.view.viewmodel.NoiseReduceViewModel
import com.ralbenia.intelligent.view.viewmodel.TypeBean
import com.ralbenia.intelligent.view.widget.CusTab
import com.ralbenia.intelligent.view.widget.FlowLayoutManager
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The handler runs the reply timeout on the caller's thread, and showDialog/dismissDialog are
 * invoked when a command goes out and when its reply, failure or timeout ends it.
 */
class NoiseReducePopWindow(
    private val handler: Handler,
    actitivity: ComponentActivity,
    var showDialog: () -> Unit,
    var dismissDialog: () -> Unit,
) : ValvodexBottomPopupView(actitivity) {

    private lateinit var bind: PopowindowNoiseReduceBinding
    private var device: HomeAllBean.DevicesDTO? = null
    private var currentMode: ModeBean? = null
    private var currentType: TypeBean? = null
    private var modeActive = false
    private var levelActive = false
    private var reduceActive = false
    private lateinit var typeAdapter: NoiseReduceTypeAdapter
    private var layoutManager: FlowLayoutManager? = null
    /**
     * Scoped to the activity through viewModels(), so the same view model instance outlives this
     * popup and is shared with the activity.
     */
    private val viewModel: NoiseReduceViewModel by actitivity.viewModels()
    private val modeList = mutableListOf<ModeBean>()
    private val tempList = mutableListOf<Any>()
    private val typeList = mutableListOf<TypeBean>()
    /**
     * Starts true and is only changed by AA3501/AA3500 replies; checkWorn and the AA34 "00"
     * message read it.
     */
    private var wornCorrectly = true
    private var versionStr = ""
    /**
     * Holds the prefix of the last command sent, BA34 for a setting and BA35 for a query, so a
     * timeout can report which one went unanswered.
     */
    private var commandCode :String? = null
    /**
     * Set by setVersionNum; it only changes which toast an AA34 "00" failure shows.
     */
    private var versionSupported = false
    /**
     * Posted 6000 ms after each command and removed when a matching reply arrives, so it only runs
     * when the device stays silent; it reports failure code FF for the pending command.
     */
    private val timeoutTask = Runnable {
        dismissDialog()
        ToastUtils.show(R.string.str_device_unresponsive)
        reportSetFailure(commandCode,"FF")
    }
    /**
     * Registers this view as a custom XPopup with no dimmed background, a 300 ms animation and no
     * dismissal on outside touches, so only the close button or code can dismiss it.
     */
    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    /**
     * Model and sn may be null when no current device was found; they are passed through as they
     * are.
     */
    private fun reportSetFailure(commandStr: String?, failureCode: String) {
        EarSetFailedUtil.reportDeviceSettingEvent(
            device?.model,
            device?.sn,
            commandStr,
            failureCode
        )
    }

    /**
     * Position indexes only the modes whose isShow() is true, matching the tabs built in initView.
     * Mode 11 is sent as mode 1 with level 255, mode 1 carries the current type's value or else
     * defaultLevel, and other modes send level 255. For example, visible modes [2, 1] with a
     * current type of mode 5 and position 1 send (1, 5).
     */
    private fun setMode(position: Int) {
        if (!checkWorn()) {
            return
        }

        val mode = modeList.filter { it.isShow() }[position].getMode()
        when (mode) {
            11 -> sendModeCommand(1, 255)
            1 -> {
                if (currentType == null) {
                    sendModeCommand(mode, defaultLevel)
                } else {
                    sendModeCommand(mode, currentType!!.mode)
                }
            }
            else -> sendModeCommand(mode, 255)
        }
    }

    private var initialLevel = 255
    private var defaultLevel = 255 // last level reported by the device
    /**
     * The dialog and the 6-second timeout are set up before the write, so if device or its sn is
     * null nothing is written and only the timeout ends the dialog.
     */
    fun sendModeCommand(mode: Int, level: Int) {
        showDialog()
        commandCode = "BA34"
        handler.postDelayed(timeoutTask, 6000)
        device?.sn?.let {
            Debug.logDebug("写入$mode---$level",Debug.pageLabelTwo)

            BluetoothDataWriteManager.write(
                device?.model,
                BleCommandUtil.buildModeCommand(mode, level), it
            )
        }
    }

    /**
     * Callers return early on false; the toast tells the user why the input was ignored.
     */
    fun checkWorn(): Boolean {
        if (!wornCorrectly) {
            ToastUtils.show(R.string.please_wear_it_correctly)
        }
        return wornCorrectly
    }

    /**
     * Same query as onShow, wrapped in safeCall and skipped while the earbuds are flagged as
     * disconnected.
     */
    fun queryNoiseReduceState() {
        safeCall {
            if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                showDialog()
                commandCode = "BA35"
                handler.postDelayed(timeoutTask, 6000)
                viewModel.queryRequest(device?.sn?:"", device?.model)
            }
        }
    }

    fun showPopup() {
        show()
    }

    fun initView() {

        // One tab per visible mode; the click callback receives the tab index, which setMode maps
        // back through the same isShow filter, and clicks are ignored until modeActive is set by
        // updateState.
        bind.noiseReduceSeletor.setData(ArrayList<CusTab>().apply {
            modeList.forEach { item->
                if (item.isShow()) { add(CusTab(R.layout.item_cus_tab_selector, {view: View ->
                    view.findViewById<ImageView>(R.id.im).setBackgroundResource(item.getImage())

                }, {
                    if (modeActive) {
                        setMode(it)
                    }

                }, mutableListOf(R.id.im))) }
            }

        })

        typeAdapter = NoiseReduceTypeAdapter(typeList)

        // Reused when it already exists, so calling initView again does not replace the layout
        // manager.
        if (layoutManager == null) {
             layoutManager = FlowLayoutManager()
        }

        bind.rvSetting.layoutManager = layoutManager
        bind.rvSetting.adapter = typeAdapter
        // Every chip gets 10dp above it and 10dp on its right, except the last item, which gets no
        // right gap.
        bind.rvSetting.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left =0
                outRect.right = if (parent.getChildAdapterPosition(view) != typeList.size - 1)
                    context.resources.getDimensionPixelSize(R.dimen.dp10) else 0
                outRect.top = context.resources.getDimensionPixelSize(R.dimen.dp10)
                outRect.bottom = 0
            }
        })
        // Type clicks do nothing unless levelActive is set and the earbuds are worn, ignore the
        // already selected item, and only send when the current mode is 1, using the clicked
        // type's mode as the level.
        typeAdapter.setOnItemClickListener { _, _, position ->
            if (!levelActive || !checkWorn()) {
                return@setOnItemClickListener
            }
            if (typeAdapter.getSelectedPosition() == position) {
                return@setOnItemClickListener
            }
            currentMode?.let {
                if (it.getMode() == 1) {
                    sendModeCommand(it.getMode(), typeList[position].mode)
                }
            }
        }
        bind.imgClose.setOnClickListener {
            dismiss()
        }
        // Only the release of the thumb sends a command, so dragging does not flood the device;
        // the current mode is sent with the final progress as the level.
        bind.seekLevel.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (!checkWorn()) {
                    return
                }

                currentMode?.let {
                    sendModeCommand(it.getMode(), seekBar.progress)
                }
            }
        })
        // Without mode 1, the type and level sections are hidden; with mode 1 but no type whose
        // mode is 1, only the level section is hidden.
        if (modeList.find {
            it.getMode() == 1
        } == null) {
            bind.tvReduceSetting.visibility = View.GONE
            bind.rvSetting.visibility = View.GONE
            bind.tvReduceLevel.visibility = View.GONE
            bind.tvLevel.visibility = View.GONE
            bind.seekLevel.visibility = View.GONE
        } else if (typeList.find {
            it.mode == 1
        } == null) {
            bind.tvReduceLevel.visibility = View.GONE
            bind.tvLevel.visibility = View.GONE
            bind.seekLevel.visibility = View.GONE
        }
    }


    override fun getImplLayoutId(): Int {
        return R.layout.popowindow_noise_reduce
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnect(earConnectDataBean: EarConnectDataBean) {
        Debug.logDebug("onconnect  === "+earConnectDataBean.isDisconnect,Debug.pageLabelTwo)
        if (earConnectDataBean.isDisconnect) {
            modeActive = false
            levelActive = false
            reduceActive = false
            currentMode = null
            currentType = null
            updateState()
        }
    }

    override fun onCreate() {
        // Order matters: the binding comes from the first child of bottomPopupContainer, loadData
        // fills the lists that initView builds tabs from, and updateState needs typeAdapter, which
        // initView creates.
        bind = PopowindowNoiseReduceBinding.bind(bottomPopupContainer.getChildAt(0))
        device = DeviceInfoModule.getInstance().currentDevice
        loadData(versionStr)
        initView()
        updateState()
    }

    /**
     * Both lists depend on the device model (empty when no device) and the version string. A later
     * reload does not rebuild the tabs, because only initView builds them.
     */
    fun loadData(mVersionStr: String) {
        typeList.clear()
        typeList.addAll(viewModel.getTypeList(device?.model?:"", context, mVersionStr))
        modeList.clear()
        modeList.addAll(viewModel.getModeList(device?.model?:"", context, mVersionStr))
        tempList.clear()
        Debug.logDebug(typeList.toString(),Debug.pageLabelTwo)
    }

    /**
     * Does nothing before onCreate has bound the views. Cases in order: no mode makes everything
     * inactive; a hidden mode is inactive but shows the tip with its title; a mode other than 1
     * enables the tabs only; mode 1 with a type below 11 enables everything and shows that value;
     * any other mode-1 state enables the tabs and types but leaves the seek bar reset.
     */
    fun updateState() {
        if (!this::bind.isInitialized) {
            return
        }

        bind.tips.visibility = View.GONE
        when {
            currentMode == null -> {
                resetModeSelection()
                modeActive = false
                disableControls()
                levelActive = false
                resetLevelUi()
            }
            !currentMode!!.isShow() -> {
                resetModeSelection()
                modeActive = false
                disableControls()
                levelActive = false
                resetLevelUi()
                bind.tips.visibility = View.VISIBLE
                bind.noiseReduceClose.text = currentMode!!.getTitle()
            }
            currentMode!!.getMode() != 1 -> {
                setTextColorDark()
                updateModeSelection()
                modeActive = true
                disableControls()
                selectCurrentType()
                levelActive = false
                resetLevelUi()
            }
            // A type mode below 11 is shown as a level, so a type with mode 5 sets the seek bar
            // and the level text to 5.
            currentType != null && currentType!!.mode < 11 -> {
                setTextColorDark()
                updateModeSelection()
                modeActive = true
                enableControls()
                selectCurrentType()
                levelActive = true
                updateLevelUi()
                updateLevelText()
            }
            else -> {
                setTextColorDark()
                updateModeSelection()
                modeActive = true
                enableControls()
                selectCurrentType()
                levelActive = true
                resetLevelUi()
            }
        }
    }

    fun setTextColorDark() {
        bind.tvNoiseReduce.setTextColor(context.resources.getColor(R.color.c_333333, null))
    }

    /**
     * Selects the index of currentMode among visible modes; -1 (not found) is clamped to 0.
     */
    fun updateModeSelection() {
        bind.noiseReduceSeletor.setSelect(modeList.filter {
            it.isShow()
        }.indexOf(currentMode).let {
            if (it > 0) it else 0
        })
        bind.noiseReduceClose.text = currentMode!!.getTitle()
    }

    fun enableControls() {
        bind.tvReduceSetting.setTextColor(context.resources.getColor(R.color.c_000000, null))
        bind.rvSetting.isEnabled = true
        typeAdapter.setSelectionEnabled(true)
    }

    fun updateLevelUi() {
        bind.seekLevel.progress = currentType!!.mode
        bind.seekLevel.isEnabled = true
        bind.tvReduceLevel.setTextColor(context.resources.getColor(R.color.c_000000, null))
        bind.tvLevel.setTextColor(context.resources.getColor(R.color.c_000000, null))
    }

    fun updateLevelText() {
        bind.seekLevel.progress = currentType!!.mode
        bind.tvLevel.setText(currentType!!.mode.toString())
    }

    fun selectCurrentType() {
        // indexOf gives -1 when currentType is null or not in typeList, and that value is passed
        // to the adapter.
        typeAdapter.setSelectedPosition(typeList.indexOf(currentType))
    }


    fun resetModeSelection() {
        // Reset select and text color accordingly
        bind.noiseReduceSeletor.setSelect(-1)
        bind.tvNoiseReduce.setTextColor(
            context.resources.getColor(
                R.color.c_e4e6ea,
                null
            )
        )
    }

    fun resetLevelUi() {
        bind.seekLevel.progress = 0
        bind.seekLevel.isEnabled = false
        bind.tvReduceLevel.setTextColor(context.resources.getColor(R.color.c_e4e6ea, null))
        bind.tvLevel.setTextColor(context.resources.getColor(R.color.c_e4e6ea, null))
        bind.tvLevel.text = "0"
    }

    fun disableControls() {
        bind.tvReduceSetting.setTextColor(context.resources.getColor(R.color.c_e4e6ea, null))
        bind.rvSetting.isEnabled = false
        typeAdapter.setSelectionEnabled(false)
    }



    /**
     * Reloads the lists with the stored version and forgets the last reported level, so setMode
     * falls back to 255 until the next AA33 reply.
     */
    fun reload() {
        loadData(versionStr)
        defaultLevel = 255
    }

    /**
     * The pending timeout is removed so no toast or failure report fires after the popup closes;
     * unregistering is guarded because register happens only in onShow.
     */
    override fun onDismiss() {
        super.onDismiss()
        handler.removeCallbacks(timeoutTask)
        dismissDialog()
        (EventBus.getDefault().takeIf { it.isRegistered(this) })?.unregister(this)
    }


    /**
     * The synthetic event carries the current disconnect flag, so a disconnected device clears any
     * stale selection before the query runs.
     */
    override fun onShow() {
        EventBus.getDefault().register(this)
        onConnect(EarConnectDataBean("",false,false, DeviceInfoModule.getInstance().isEarpodDisconnect))
        if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {

            showDialog()
            commandCode = "BA35"
            handler.postDelayed(timeoutTask, 6000)
            viewModel.queryRequest(device?.sn?:"", device?.model)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeBleData(bean: DistributionNetBean) {
        val data = bean.data
        if (device == null || !bean.sn.equals(device?.sn, ignoreCase = true) || data == null || data.isEmpty()) {
            handler.removeCallbacks(timeoutTask)
            dismissDialog()
            return
        }

        when {
            // On success the timeout is left armed and a status query follows; the AA33 reply then
            // closes the dialog and redraws.
            data.startsWith("AA3401", ignoreCase = true) -> {
                Debug.logDebug("设置降噪模式成功",Debug.pageLabelTwo)
                viewModel.queryNosieReduce(device?.sn?:"", device?.model)
            }

            // Any other AA34 reply is a failure, and the two hex characters at index 4 pick the
            // message: 0C, 0D or 00. Other codes only trigger the re-query, with no toast or
            // report.
            data.startsWith("AA34", ignoreCase = true) -> {
                Debug.logDebug("设置降噪模式失败",Debug.pageLabelTwo)
                handler.removeCallbacks(timeoutTask)
                dismissDialog()
                viewModel.queryNosieReduce( device?.sn?:"", device?.model)
                if (data.length >= 6) {
                    val substring = data.substring(4, 6)
                    if (substring == "0C") {
                        ToastUtils.show(R.string.double_connect_can_set)
                        reportSetFailure( "AA34","0C")
                        return
                    }
                }
                if (data.length >= 6) {
                    val substring = data.substring(4, 6)
                    if (substring == "0D") {
                        ToastUtils.show(R.string.str_unable_set_on_call)
                        reportSetFailure( "AA34","0D")
                        return
                    }
                }
                if (data.length >= 6) {
                    val substring = data.substring(4, 6)
                    if (substring == "00") {
                    // These models and supported versions get a message without the wearing hint;
                    // otherwise the message depends on the last reported wear state.
                    if (DeviceManager.isWearTipExcludedModel(device?.model) || versionSupported) {
                        ToastUtils.show(R.string.sound_effect_setting_failed_without_wearing)
                    } else if (wornCorrectly) {
                        ToastUtils.show(R.string.noise_set_fail_and_tightly)
                    } else {
                        ToastUtils.show(R.string.please_wear_it_correctly)
                    }
                        reportSetFailure( "AA34","00")
                        return
                    }
                }
            }

            data.startsWith("AA33", ignoreCase = true) -> {
                    Debug.logDebug("查询降噪返回 $data",Debug.pageLabelTwo)
                    dismissDialog()
                    handler.removeCallbacks(timeoutTask)
                    // Level 255 picks the first type, 100 or more picks the type with that exact
                    // mode (null if none), and anything else overwrites the last type's mode. For
                    // example, level 5 sets the last type's mode to 5, and that change stays in
                    // typeList until loadData runs.
                    val modeAndLevel = parseStatus(data)
                    currentMode = modeList.find { it.getMode() == modeAndLevel.first }
                    // A mode absent from modeList leaves currentMode and currentType null.
                    currentType = if (currentMode?.getMode() == 1) {
                        if (modeAndLevel.second == 255) {
                            typeList[0]
                        } else if (modeAndLevel.second >= 100)typeList.find { it.mode == modeAndLevel.second } else {
                            typeList[typeList.size-1].apply {
                                mode= modeAndLevel.second
                            }
                        }
                    } else null
                    // Remembered so setMode can resend this level when mode 1 is chosen with no
                    // current type.
                    if (currentType != null) {
                        defaultLevel = currentType!!.mode
                    }
                    updateState()
                }

            // Toasts only when the wear state actually changes, so repeated reports stay silent.
            data == "AA3501" -> {
                Debug.logDebug("耳机已佩戴佩戴")
                if (!wornCorrectly) {
                    ToastUtils.show(R.string.worn_normally)
                }
                wornCorrectly = true
            }

            data == "AA3500" -> {
                Debug.logDebug("耳机未佩戴")
                if (wornCorrectly) {
                    ToastUtils.show(R.string.please_wear_it_correctly)
                }
                wornCorrectly = false
            }
        }
    }

    /**
     * Reads hex pairs at characters 4–6 (status) and 6–8 (level); input shorter than 8 characters
     * or any parse error yields (0, 255). Status 1 is remapped per model: for version-mapped
     * models, a version starting with "3" gives 1 and any other gives 11; for other models, 11
     * when needsModeMapping is true, else 1. For example, "AA330164" gives status 1 and level 100,
     * and a null device throws and falls back to (0, 255).
     */
    fun parseStatus(datas: String?): Pair<Int, Int> {
        return try {
            if (datas.isNullOrEmpty() || datas.length < 8) {
                0 to 255
            } else {
                val statusStr = datas.substring(4, 6)
                var status = statusStr.toInt(16)
                val levelStr = datas.substring(6, 8)
                val level = levelStr.toInt(16)
                if (status == 1) {
                    status = if (DeviceManager.needsVersionModeMapping(device!!.model )) {
                        if (versionStr.startsWith("3")) 1 else 11
                    } else {
                        if (DeviceManager.needsModeMapping(device!!.model)) 11 else 1
                    }
                }

                status to level
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
            0 to 255
        }
    }

    fun isShowing(): Boolean {
        return isShow
    }

    //版本
    fun setVersionStr(mVersionStr: String) {
        // Only stored; it takes effect on the next loadData or parseStatus call.
        this.versionStr = mVersionStr
    }

    fun setVersionNum(version: String) {
        // Throws NullPointerException if there is no device or its model is null, since the model
        // is force-unwrapped.
        this.versionSupported = viewModel.isM2WithHighVersion(device?.model!!, version)
    }
}
