/*
 * Lets the user pick a noise-reduction mode, a sub-type and a level for the current Bluetooth
 * earphone, sends each choice to it as a hex command, and shows the device's answers. Each user
 * action stores the intended setting in pendingSetting as (mode, (type position, level)), shows a
 * progress dialog, writes the command through BleApi and starts a six-second timeout. Replies
 * arrive as EventBus DistributionNetBean events. An acceptance commits the pending setting to the
 * screen and to the shared DeviceInfoModule, a rejection restores the seek bar, and a state report
 * redraws the whole screen. While pendingSetting is non-null, seek-bar input is ignored; the
 * timeout, an acceptance or a rejection clears it.
 */
package com.ralbenia.intelligent.view.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.extension.setVisible
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.AnimUtil
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.AppAramisRecommendName
import com.valvodex.model.control.NoiseReduceDto
import com.valvodex.model.control.RecommentBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.adapter.NoiseReductionAdapter
import com.ralbenia.intelligent.view.adapter.NoiseReductionTypeAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NoiseReduceViewModel
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/NoiseReductionActivity", extras = 1, name = "降噪页")
class NoiseReductionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Set from DeviceInfoModule in onInitView, and most handlers return early while it is null.
     * noiseTypeList is built lazily from device?.model, so its first read must come after device
     * is set.
     */
    private var device: HomeAllBean.DevicesDTO? = null
    var noiseAdapter: NoiseReductionAdapter? = null
        private set
    var typeAdapter: NoiseReductionTypeAdapter? = null
        private set
    var noiseReduceDto: NoiseReduceDto? = null
        private set
    private var bleApi: BleApi? = null
    /**
     * The setting awaiting confirmation, shaped (mode, (type position, level)); 255 in an inner
     * slot means no type or level. While it is non-null, seek-bar input is blocked, and
     * saveTemporary sets it back to null.
     */
    private var pendingSetting: Pair<Int, Pair<Int, Int>>? = null
    /**
     * Reply timer from startTimeout. It is disposed on acceptance and replaced on each new send,
     * so only the latest command can time out.
     */
    private var timeoutDisposable: Disposable? = null

    /**
     * Filled by ARouter.inject in onInitView; while it is null, fetchRecommend's safe calls make
     * no request.
     */
    @JvmField
    @Autowired
    var mControlServices: ControlServices? = null

    /**
     * Last level applied by updatePreviewSeekBarUI; resetSeekBar moves the bar back to it when a
     * command fails.
     */
    private var currentLevel = 1
    /**
     * Picture URLs indexed by type position, appended on each successful recommendation fetch and
     * read by loadTypeImage.
     */
    private val recommendNames: ArrayList<AppAramisRecommendName> = ArrayList()
    /**
     * Set just before a programmatic setProgress for a device report, so the next range callback
     * is swallowed instead of being sent back to the device as a user change.
     */
    private var isSyncing = false
    private var isBusy = false
    private var isConnected = true
    private val viewModel = viewModels<NoiseReduceViewModel>()
    /**
     * isWorn follows the latest wear report ("AA3501" or "AA3500") and gates sendNoiseCommand.
     * wornNotified remembers the last state announced, so a toast appears only when the state
     * flips.
     */
    private var isWorn = true
    private var wornNotified = true
    /**
     * Title of the mode last clicked, passed to BuriedPointUtils with each success or failure
     * result.
     */
    var typeTitle = ""
    /**
     * Type pictures decode as RGB_565 with 10dp rounded corners and show the same grey shape while
     * loading and on error.
     */
    private val glideOptions by lazy {
        RequestOptions().format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.shape_7b7b7b_ffffff)
            .error(R.drawable.shape_7b7b7b_ffffff)
            .transform(RoundedCorners(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp10)))
    }
    /**
     * Type names for this model. The value depends on device at first access, which happens in
     * initTypeList after onInitView has set device.
     */
    private val noiseTypeList by lazy {
        noiseViewModel.getNoiseTypeList(device?.model)
    }
    /**
     * Keeps isConnected and the seek bar's enabled state in step with the two connection
     * broadcasts; the click handlers read isConnected through isNotConnected. Broadcasts are
     * ignored while device is null.
     */
    private var connectionReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (device == null) return
            val action = intent?.action
            when (action) {
                "send_connect_state" -> {
                    isConnected = true
                    sb_noise.isEnabled = isConnected
                }
                "send_disConnect_state" -> {
                    isConnected = false
                    sb_noise.isEnabled = isConnected
                }
            }
            intent?.getStringExtra("device_sn")
        }
    }

    private val noiseViewModel by viewModel

    private val toolbar by lazy { findViewById<ComToolBar>(R.id.toolbar) }
    private val rl_type_tit by lazy { findViewById<View>(R.id.rl_type_tit) }
    private val rv_noise_type by lazy { findViewById<RecyclerView>(R.id.rv_noise_type) }
    private val rv_noise by lazy { findViewById<RecyclerView>(R.id.rv_noise) }
    private val sb_noise by lazy { findViewById<RangeSeekBar>(R.id.sb_noise) }
    private val tv_noise_type by lazy { findViewById<TextView>(R.id.tv_noise_type) }
    private val tv_connect_tips by lazy { findViewById<TextView>(R.id.tv_connect_tips) }
    private val tv_noise_type_tips by lazy { findViewById<TextView>(R.id.tv_noise_type_tips) }
    private val iv_noise_type_show by lazy { findViewById<ImageView>(R.id.iv_noise_type_show) }
    private val iv_noise_type_arrow by lazy { findViewById<ImageView>(R.id.iv_noise_type_arrow) }
    private val iv_noise_reduction_b_bg by lazy { findViewById<ImageView>(R.id.iv_noise_reduction_b_bg) }
    private val gp_mode_img_tip by lazy { findViewById<Group>(R.id.gp_mode_img_tip) }
    private val gp_sb_tip by lazy { findViewById<Group>(R.id.gp_sb_tip) }

    override fun getLayoutId(): Int = R.layout.activity_noise_reduction

    override fun getView(): BaseView<Any>? = null

    /**
     * Unregisters before super.onDestroy and then nulls the receiver, so a second call skips
     * unregistering.
     */
    override fun onDestroy() {
        unregisterConnectionReceiver()
        super.onDestroy()
    }

    /**
     * Registers the connection receiver (released in onDestroy), starts the picture fetch and
     * wires the toolbar, type-title and seek-bar listeners.
     */
    override fun onEvent() {
        registerConnectionReceiver()
        fetchRecommend()
        toolbar.setBackClickListener {
            finish()
        }
        // Opens the type list when it is hidden and closes it otherwise; ignored while
        // disconnected.
        rl_type_tit.setOnClickListener {
            if (isNotConnected) return@setOnClickListener
            toggleTypeList(rv_noise_type.visibility != View.VISIBLE)
        }
        sb_noise.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(bar: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(bar: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onRangeChanged(
                bar: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // This change came from a device sync: clear the flags and send nothing.
                if (isSyncing) {
                    isSyncing = false
                    isBusy = false
                    return
                }
                // Only user drags are sent, and only when no command is awaiting a reply. The
                // level is leftValue rounded, e.g. 2.6 becomes 3. The mode is the selected list
                // position converted back to a device mode, and the type is the type list's
                // current selection.
                if (!isFromUser || pendingSetting != null) return
                val currValue = leftValue.roundToInt()
                Logger.d("------------- leftValue:$leftValue  currValue: $currValue   ")
                val mode = noiseViewModel.convertMode(noiseAdapter?.selectedPosition ?: 0, false)
                val secondFirst = typeAdapter?.selectedPosition ?: 0
                pendingSetting = Pair(mode, Pair(secondFirst, currValue))
                sendNoiseCommand(mode, currValue)
            }
        })
    }

    override fun onInitView(bundle: Bundle?) {
        ARouter.getInstance().inject(this)
        device = DeviceInfoModule.getInstance().currentDevice
        // Counts as connected only when a device exists and its status equals 2; the receiver
        // updates this later.
        isConnected = device != null && device?.status == 2
        bleApi = Ble.getBleApi()
        if (DeviceManager.isHideConnectTips(device?.model)) {
            tv_connect_tips.visibility = View.GONE
        }
        initNoiseList()
        initTypeList()
        // The label and its tag start from the type adapter's selection. The tag holds the current
        // type position that mode clicks reuse, and it is forced to 1 for model "Bowie H2".
        tv_noise_type.text = typeAdapter?.selectedItem ?: ""
        tv_noise_type.tag = typeAdapter?.selectedPosition
        if ("Bowie H2" == device?.model) {
            tv_noise_type.tag = 1
        }
        // Device state is queried only when the serial number is non-empty.
        if (!TextUtils.isEmpty(device?.sn)) {
            noiseViewModel.queryRequest(device?.sn ?: "", device?.model)
        }
        initData()
    }

    private fun initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeBleData(devID: DistributionNetBean) {
        // The dialog is dismissed on every event, even one for another device or with empty data.
        // Events are then filtered by serial number, ignoring case.
        dismissDialog()
        val datas = devID.data
        if (device == null) return
        if (!devID.sn.equals(device?.sn, ignoreCase = true) || datas == null || datas.isEmpty()) {
            return
        }
        // Acceptance with a pending setting applies it to the mode, type and seek bar, stores it
        // through the view model, saves it as the temporary setting (which also clears
        // pendingSetting) and cancels the timeout. With no pending setting, "AA3401" matches none
        // of the later branches and reaches the final else, which only clears pendingSetting.
        if (datas.startsWith("AA3401", ignoreCase = true)) {
            pendingSetting?.let {
                updatePreviewUI(it)
                updatePreviewTypeUI(pendingSetting)
                updatePreviewSeekBarUI(pendingSetting)
                noiseViewModel.saveNoiseSetting(it)
                saveTemporary(true)
                timeoutDisposable?.dispose()
                BuriedPointUtils.trackNoiseReduction(true, device?.model!!, typeTitle)
                return
            }
        }
        // Rejection while worn returns the seek bar to the confirmed level and drops the pending
        // setting. When not worn, only the wear prompt is shown, and pendingSetting stays set
        // until the timeout clears it.
        if (datas.startsWith("AA3400", ignoreCase = true)) {
            if (isWorn) {
                resetSeekBar()
                saveTemporary()
                ToastUtils.show(R.string.noise_set_fail_and_tightly)
            } else {
                toastShow(R.string.please_wear_it_correctly)
            }
            BuriedPointUtils.trackNoiseReduction(false, device?.model!!, typeTitle)
        } else if (datas.startsWith("AA33", ignoreCase = true)) {
            val pair = BleCommandUtil.parseNoiseReduce(devID.data)
            var mode = pair.first
            if (DeviceManager.usesNewNoiseModes(device?.model) && pair.first == 1) {
                mode = 11
            }
            val dto = NoiseReduceDto(device?.sn ?: "", mode, pair.second.second, pair.second.first)
            DeviceInfoModule.getInstance().noiseReduceDto = dto
            loadDeviceNoise(fromSystem = true, loading = true)
        } else if (datas == "AA3501") {
            isWorn = true
            if (!wornNotified) {
                toastShow(R.string.worn)
            }
            wornNotified = isWorn
        } else if (datas == "AA3500") {
            isWorn = false
            if (wornNotified) {
                toastShow(R.string.please_wear_it_correctly)
            }
            wornNotified = isWorn
        } else {
            resetSeekBar()
            saveTemporary()
        }
    }

    /**
     * Redraws everything from DeviceInfoModule.noiseReduceDto and caches it in the field that
     * fetchRecommend reads. fromSystem true makes the seek bar jump to the reported level, and
     * loading true sets isSyncing so that jump is not sent back to the device.
     */
    private fun loadDeviceNoise(fromSystem: Boolean, loading: Boolean) {
        if (device == null || device?.sn == null) return
        val noiseReduceDto = DeviceInfoModule.getInstance().noiseReduceDto
        this.noiseReduceDto = noiseReduceDto
        if (noiseReduceDto == null) return
        noiseAdapter?.selectedPosition = noiseViewModel.convertMode(noiseReduceDto.mode, true)
        val setting = Pair(noiseReduceDto.mode, Pair(noiseReduceDto.secondFirst, noiseReduceDto.level))
        updatePreviewUI(setting)
        updatePreviewTypeUI(setting)
        updatePreviewSeekBarUI(setting, fromSystem, loading)
    }

    /**
     * Loads type picture URLs for this model, retrying twice, bound to the lifecycle, with errors
     * ignored. Once they arrive, if the type picture is showing and a device state is known, the
     * type UI is redrawn so the current type's picture loads.
     */
    private fun fetchRecommend() {
        (mControlServices?.getDictByName(noiseViewModel.getRecommendParams(device?.model)) as Flowable<RecommentBean>?)
            ?.retry(2L)
            ?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<RecommentBean>() {
                override fun onSuccess(bean: RecommentBean?) {
                    if (bean != null && !bean.eq_sound_mode.isNullOrEmpty()) {
                        recommendNames.addAll(bean.eq_sound_mode)
                    }
                    if (iv_noise_type_show.isVisible && noiseReduceDto != null) {
                        val dto = noiseReduceDto!!
                        updatePreviewTypeUI(Pair(dto.mode, Pair(dto.secondFirst, dto.level)))
                    }
                }

                override fun onError(throwable: ResponseThrowable?) {
                }
            })
    }

    /**
     * Builds the mode list from the model's noise list and also hands the list to the view model;
     * hideLastShader follows the new-mode flag.
     */
    private fun initNoiseList() {
        val noiseList = noiseViewModel.getNoiseList(device?.model ?: "")
        noiseViewModel.setNoiseList(noiseList)
        noiseAdapter = NoiseReductionAdapter(noiseList)
        noiseAdapter?.hideLastShader = DeviceManager.usesNewNoiseModes(device?.model)
        rv_noise.layoutManager = LinearLayoutManager(BaseApplication.getAppContext())
        rv_noise.adapter = noiseAdapter
        // Negative bottom offsets make each row overlap the next by 10dp. The last row gets a 16dp
        // negative offset only on models without the new mode set.
        rv_noise.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildPosition(view) != noiseList.size - 1) {
                    outRect.bottom = -ContextCompatUtils.dpToPx(10f)
                }else if(!DeviceManager.usesNewNoiseModes(device?.model)){
                    outRect.bottom = -ContextCompatUtils.dpToPx(16f)
                }
            }
        })
        // Mode click: a type and level are filled in only when the mode's ambientSoundType is 1.
        // They come from a temporary setting saved for this serial number; otherwise the type
        // comes from the label tag (0 if unset) and the level from getLifecycleLevel. The command
        // carries only the mode and level, while the type goes into pendingSetting. For example,
        // ambientSoundType 2 records (2, (255, 255)) and sends (2, 255).
        noiseAdapter?.setOnItemClickListener { _, _, position ->
            if (isNotConnected) return@setOnItemClickListener
            val noiseTypeBean = noiseList[position]
            typeTitle = noiseList[position].tit

            if (tv_noise_type.tag == null) {
                tv_noise_type.tag = 0
            }
            // 255 表示不带类型和档位
            var first = 255
            var second = 255
            if (noiseTypeBean.ambientSoundType == 1) {
                val temporaryDto = DeviceInfoModule.getInstance().temporaryNoiseReduceDto
                if (temporaryDto != null && temporaryDto.sn == device?.sn) {
                    tv_noise_type.tag = temporaryDto.secondFirst
                    first = tv_noise_type.tag as Int
                    second = temporaryDto.level
                } else {
                    first = tv_noise_type.tag as Int
                    second = getLifecycleLevel(first,false)
                }
            }
            val pendingSetting = Pair(noiseTypeBean.ambientSoundType, Pair(first, second))
            this.pendingSetting = pendingSetting
            var mode = pendingSetting.first
            var tertiary = pendingSetting.second.second
            // Mode 11 stays 11 in pendingSetting but is sent to the device as mode 1 with no
            // level. The acceptance path then selects the list item converted from 11.
            if (pendingSetting.first == 11) {
                mode = 1
                tertiary = 255
            }
            sendNoiseCommand(mode, tertiary)
        }
    }

    /**
     * If the earphone is not worn, nothing is sent, pendingSetting is dropped and the user is
     * asked to wear it. Otherwise the dialog stays up until a reply or the timeout.
     */
    private fun sendNoiseCommand(mode: Int, tertiary: Int) {
        if (isWorn) {
            showDialog()
            bleApi?.sendData(BleUtils.hexStringToBytes(BleCommandUtil.buildModeCommand(mode, tertiary)), device?.sn)
            startTimeout()
        }else{
            pendingSetting = null
            toastShow(R.string.please_wear_it_correctly)
        }
    }

    /**
     * After 6000 ms without a reply, the dialog closes and saveTemporary() clears pendingSetting
     * without saving anything, which lets seek-bar input through again.
     */
    private fun startTimeout() {
        timeoutDisposable?.dispose()
        timeoutDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismissDialog()
                saveTemporary()
            }
    }

    /**
     * The type list starts hidden. Clicking a type keeps the current mode, computes the level for
     * that position with getLifecycleLevel, sends (mode, level) and records the type position.
     */
    private fun initTypeList() {
        rv_noise_type.setVisible(false)
        typeAdapter = NoiseReductionTypeAdapter(noiseTypeList)
        rv_noise_type.layoutManager = LinearLayoutManager(BaseApplication.getAppContext())
        rv_noise_type.adapter = typeAdapter
        typeAdapter?.setOnItemClickListener { _, _, position ->
            if (isNotConnected) return@setOnItemClickListener
            val mode = noiseViewModel.convertMode(noiseAdapter?.selectedPosition ?: 0, false)
            val tertiary = getLifecycleLevel(position,false)
            pendingSetting = Pair(mode, Pair(position, tertiary))
            sendNoiseCommand(mode, tertiary)
        }
    }

    /**
     * Both directions share sb_noise.tag as the stored level, first seeded from the temporary
     * setting or 1. Device direction: a value in 1..10 is saved into the tag and returned as 3,
     * 102 returns 1, 103 returns 2, and anything else returns 0. For example, level 6 returns 3
     * and leaves the tag at 6. App direction: the view model derives the level to send from the
     * model, the position and the seek bar.
     */
    private fun getLifecycleLevel(position: Int, isFromSystem: Boolean): Int {
        if (sb_noise.tag == null) {
            val temporaryDto = DeviceInfoModule.getInstance().temporaryNoiseReduceDto
            if (temporaryDto != null) {
                sb_noise.tag = temporaryDto.level
            } else sb_noise.tag = 1
        }
        return if (isFromSystem){
            // 设备反馈过来的数据
            when (position) {
                in 1..10 -> {
                    sb_noise.tag = position
                    3
                }
                102 -> 1
                103 -> 2
                else -> 0
            }
        }else {
            // app 发送给设备的数据
            noiseViewModel.getSendLevel(device?.model,position,sb_noise)
        }
    }

    /**
     * Loads the picture for a type position from recommendNames; when the list has no entry at
     * that index, no URL is taken from it.
     */
    private fun loadTypeImage(position: Int) {
        Glide.with(this)
            .load(if (recommendNames.isNotEmpty() && recommendNames.size > position) recommendNames[position].value else "")
            .apply(glideOptions)
            .into(iv_noise_type_show)
    }

    /**
     * 更新降噪模式的选中状态
     */
    private fun updatePreviewUI(setting: Pair<Int, Pair<Int, Int>>?) {
        setting?.let {
            // The mode item is selected on every model. Only models without the new mode set
            // toggle the type section: it shows only for the noise-reduction position. The mapped
            // level then picks the tips: 3 (device level 1..10) shows the seek-bar tips, and any
            // other value shows the mode picture.
            val mode = noiseViewModel.convertMode(setting.first, true)

            var tertiary = setting.second.second
            tertiary = getLifecycleLevel(tertiary,true)

            noiseAdapter?.selectedPosition = mode
            if (!DeviceManager.usesNewNoiseModes(device?.model)) {
                setTypeVisible(mode == noiseViewModel.getNoiseReductionPosition())
                if (mode == noiseViewModel.getNoiseReductionPosition()) {
                    updateSeekBarVisible(tertiary)
                }
            }
        }
    }

    /**
     * 更新降噪的类型选择
     */
    private fun updatePreviewTypeUI(setting: Pair<Int, Pair<Int, Int>>?) {
        // Acts only while the type title row is visible. The adapter selection is set first; a
        // position outside noiseTypeList, such as 255, stops there, leaving the label, list and
        // tips unchanged. Otherwise it updates the label and tag, closes the list and updates the
        // tips for that position.
        if (rl_type_tit.isVisible && setting != null) {
            val position = setting.second.first
            typeAdapter?.selectedPosition = position
            if (noiseTypeList.isNullOrEmpty() || noiseTypeList.size <= position) return
            tv_noise_type.text = noiseTypeList[position]
            tv_noise_type.tag = position
            toggleTypeList(false)
            updateSeekBarVisible(position)
        }
    }

    /**
     * 更新 seekBar
     */
    private fun updatePreviewSeekBarUI(
        setting: Pair<Int, Pair<Int, Int>>?,
        fromSystem: Boolean = false,
        loading: Boolean = false
    ) {
        // Skipped while the seek bar is hidden. currentLevel always takes the new level, but the
        // bar moves only for device reports or when the level equals the saved temporary level.
        // For example, with a temporary level of 4, a setting at level 4 moves the bar and one at
        // 5 does not.
        if (!sb_noise.isVisible || setting == null) return
        currentLevel = setting.second.second
        if (loading) isSyncing = true
        val temporaryDto = DeviceInfoModule.getInstance().temporaryNoiseReduceDto
        val isCurr =  temporaryDto != null && temporaryDto.level == currentLevel
        if (fromSystem || isCurr) {
            sb_noise.setProgress(currentLevel.toFloat())
        }
    }

    /**
     * Listens for the two connection actions that connectionReceiver handles.
     */
    private fun registerConnectionReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("send_disConnect_state")
        intentFilter.addAction("send_connect_state")
        connectionReceiver?.let { registerReceiver(it, intentFilter) }
    }

    private fun unregisterConnectionReceiver() {
        connectionReceiver?.let {
            unregisterReceiver(it)
        }
        connectionReceiver = null
    }

    /**
     * Runs after every outcome and always clears pendingSetting. Only an acceptance (send true) of
     * mode 1 updates the shared temporary setting, creating it from the pending values when
     * absent. For type positions other than 3, only the mode and type change and the saved level
     * stays; type 3 replaces the whole setting, level included. For example, (1, (3, 7)) saves
     * level 7, while (1, (0, 255)) keeps a saved level of 4.
     */
    private fun saveTemporary(send: Boolean = false) {
        if (send) {
            val pendingSetting = this.pendingSetting
            if (pendingSetting != null && pendingSetting.first == 1) {
                var temporaryDto = DeviceInfoModule.getInstance().temporaryNoiseReduceDto
                if (temporaryDto == null) {
                    temporaryDto = NoiseReduceDto(device?.sn ?: "", pendingSetting.first, pendingSetting.second.second, pendingSetting.second.first)
                }
                if (pendingSetting.second.first != 3) {
                    temporaryDto?.mode = pendingSetting.first
                    temporaryDto?.secondFirst = pendingSetting.second.first
                }else{
                    temporaryDto = NoiseReduceDto(device?.sn ?: "", pendingSetting.first, pendingSetting.second.second, pendingSetting.second.first)
                }
                DeviceInfoModule.getInstance().temporaryNoiseReduceDto = temporaryDto
            }
        }
        pendingSetting = null
    }

    /**
     * Puts the bar back to the last applied level, only while a command was pending and the bar is
     * visible.
     */
    private fun resetSeekBar() {
        if (sb_noise.isVisible && pendingSetting != null) {
            sb_noise.setProgress(currentLevel.toFloat())
        }
    }

    /**
     * Fades the list in over 300ms. Clearing the listener stops a hide animation's end callback,
     * which is still attached to the view's animator, from hiding the list again.
     */
    private fun showTypeListAnim() {
        rv_noise_type.alpha = 0f
        rv_noise_type.translationY = -1f
        rv_noise_type.visibility = View.VISIBLE
        rv_noise_type.animate()
            .alpha(1f)
            .translationY(0f)
            .setInterpolator(FastOutLinearInInterpolator())
            .setDuration(300L)
            .setListener(null)
    }

    /**
     * Fades the list out over 300ms and hides it when the animation ends.
     */
    private fun hideTypeListAnim() {
        rv_noise_type.alpha = 0.9f
        rv_noise_type.translationY = 1f
        rv_noise_type.animate()
            .alpha(0f)
            .translationY(0f)
            .setInterpolator(FastOutLinearInInterpolator())
            .setDuration(300L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    rv_noise_type.setVisible(false)
                }
            })
    }

    /**
     * Also rotates the arrow to match.
     */
    fun toggleTypeList(visible: Boolean) {
        if (visible) {
            showTypeListAnim()
            AnimUtil.rotate(iv_noise_type_arrow, 0f, 180f)
        } else {
            hideTypeListAnim()
            AnimUtil.rotate(iv_noise_type_arrow, 180f, 0f)
        }
    }

    /**
     * Position 3 shows the seek-bar tips and any other position shows the type picture; the
     * picture and tip text for the position load either way.
     */
    private fun updateSeekBarVisible(position: Int) {
        val show = position != 3
        gp_mode_img_tip.setVisible(show)
        gp_sb_tip.setVisible(!show)
        loadTypeImage(position)
        tv_noise_type_tips.text = noiseViewModel.getTypeTips(device?.model, position)
    }

    /**
     * Shows or hides the type section. Hiding also collapses the list and both tip groups, while
     * showing leaves the tip groups to updateSeekBarVisible.
     */
    fun setTypeVisible(visible: Boolean) {
        rl_type_tit.setVisible(visible)
        iv_noise_reduction_b_bg.setVisible(visible)
        if (!visible) {
            rv_noise_type.setVisible(false)
            gp_mode_img_tip.setVisible(false)
            gp_sb_tip.setVisible(false)
        }
    }

    private val isNotConnected: Boolean get() = !isConnected
}
