/*
 * Drives the sound-effect section of the headphone main screen: it builds the model-dependent
 * effect list, binds click, switch and seek-bar listeners to the view binding, and hands user
 * choices to caller-supplied callbacks rather than applying them itself. The enabled flag is
 * checked inside every handler at click time and recolors the views through setEnabledState.
 * buildEffectList must run before initSpatialSound or indexOfMode, since both read the lateinit
 * effect list. Device state comes back through updateSwitchState, setPresenterData and
 * setDynamicSelection, which store the latest values that later callbacks and the bass popup read.
 * loadEqDictionary fetches the EQ dictionary, caches it in MMKV and then refreshes the EQ label.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import android.animation.LayoutTransition
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import androidx.viewbinding.ViewBinding
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.Utils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEarpodNewBinding
import com.ralbenia.intelligent.databinding.ActivityHeadPhoneMainBinding
import com.ralbenia.intelligent.view.activity.headphones.bean.BaseFunctionBean
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.ralbenia.intelligent.view.activity.headphones.bean.EarFunctionBean
import com.ralbenia.intelligent.view.activity.headphones.widget.BassEnhancementPopWindow
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.CommonInformationView
import com.orhanobut.logger.Logger
import unnamed.coerceInRange
import unnamed.substringSafe

/**
 * 音效管理器 (Sound effects management)
 * 负责管理音效的显示、状态更新、交互处理（切换、弹窗）等
 */
class SoundEffectsManger {
    /**
     * Effect entries in display order; assigned only by buildEffectList, and reading it before
     * that throws.
     */
    lateinit var mSoundEffectsList: List<BaseFunctionBean>


    /**
     * Read at click time by each handler, so changing it takes effect without rebinding listeners.
     */
    var enabled = false // 音效功能是否启用
    var modelName: String? = null // 当前设备型号
    
    // 音效换算值相关
    private var presenterData: String? = null
    /**
     * Whole data string is handed to the bass popup; in switch mode characters 4 and 5 decide the
     * switch state.
     */
    var dataValue: String? = null // 当前BASS值（如 "000102..."）

    // BASS 增强开关
    var customMode = false 
    /**
     * Created lazily by showBassEnhancementPopup and reused afterwards; setEnabledState and
     * updateSwitchState forward to it only when it exists.
     */
    var bassPopWindow: BassEnhancementPopWindow? = null
    
    // 动态音效
    var dynamicValue: String? = null
    /**
     * Last level confirmed through setDynamicSelection; the seek bar reports a change only when
     * its snapped level differs from this.
     */
    var dynamicLevel: Int? = null
    var selectedValue: String? = null
    /**
     * Pending level, set either by the seek bar or by a device update.
     */
    var level: Int? = null
    
    // 回调监听
    var itemListener: ((Any?, Any?) -> Unit)? = null
    var clickListener: (() -> Unit)? = null // 点击回调
    var dynamicListener: ((Any?, Any?) -> Unit)? = null // 动态音效变化回调

    /**
     * 绑定 EQ 入口的点击监听器
     */
    fun bindClickListener(viewBinding: ActivityHeadPhoneMainBinding?, listener: (() -> Unit)?) {
        // Stored in a field so the click handler always invokes the latest listener; clicks while
        // disabled are dropped.
        this.clickListener = listener
        viewBinding?.soundLayout?.visibility = View.VISIBLE
        viewBinding?.eqModelView?.visibility = View.VISIBLE
        viewBinding?.eqModelView?.setOnClickListener {
            if (enabled) clickListener?.invoke()
        }
    }

    /**
     * 初始化空间音效网格列表
     */
    fun initSpatialSound(
        spatialSound: Int?,
        viewBinding: ActivityHeadPhoneMainBinding?,
        listener: ((Any?, Any?) -> Unit)?
    ) {
        itemListener = listener
        // Taps with a negative position or while disabled are ignored; the grid shows whatever
        // buildEffectList last produced.
        viewBinding?.soundFunctionLayout?.bindData(enabled, mSoundEffectsList) { item, position ->
            if (enabled && position >= 0) {
                itemListener?.invoke(item, position)
            }
        }
        viewBinding?.soundLayout?.visibility = View.VISIBLE
        Logger.d("SoundEffectsManger spatialSound = $spatialSound ")
        val deviceModel = DeviceInfoModule.getInstance().currentDevice.model
        // Outside Chinese locales, models flagged as China-only for spatial sound hide the list
        // and skip the spatialSound check below.
        if (!LanguageUtils.isChinese()) {
            if (DeviceManager.INSTANCE.isSpatialSoundChinaOnly(deviceModel)) {
                viewBinding?.soundFunctionLayout?.visibility = View.GONE
                return
            }
        }
        // spatialSound 为 1 时隐藏音效列表
        val show = spatialSound == null || spatialSound != 1
        // Null counts as show; for example spatialSound 0 or 2 shows the list and 1 hides it.
        viewBinding?.soundFunctionLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 设置音效组件的启用状态（UI 变色/禁用）
     */
    fun setEnabledState(flag: Boolean, viewBinding: ActivityHeadPhoneMainBinding?) {
        // Field is updated first because the widget calls below and all click handlers read it.
        enabled = flag
        viewBinding?.soundTitleText?.isEnabled = flag
        viewBinding?.soundFunctionLayout?.setIsEnable(enabled)
        viewBinding?.dynamicLayout?.setIsEnable(enabled)
        
        viewBinding?.eqModelView?.apply {
            setLeftTextColor(if (enabled) context.getColor(R.color.c_000000) else context.getColor(R.color.c_a4afbe))
            // Disabling clears the EQ name; it comes back only when updateEqInfo runs again.
            if (!enabled) {
                setRightTextValue(null)
            }
        }
        
        // BASS 增强组件
        viewBinding?.bassBoostView?.apply {
            setLeftTextColor(if (enabled) context.getColor(R.color.c_000000) else context.getColor(R.color.c_a4afbe))
            setTextTipColor(if (enabled) context.getColor(R.color.c_999999) else context.getColor(R.color.c_a4afbe))
            if (!enabled) {
                // Switch is forced off visually without calling any listener, and dataValue is
                // left as it was.
                this.switchCheckState = false
                setRightTextValue(null)
            }
        }
        
        viewBinding?.dynamicCustomizeText?.setTextColor(
            if (enabled) viewBinding.dynamicCustomizeText.context.getColor(R.color.c_000000) 
            else viewBinding.dynamicCustomizeText.context.getColor(R.color.c_a4afbe)
        )
        viewBinding?.dynamicNumText?.setTextColor(
            if (enabled) viewBinding.dynamicNumText.context.getColor(R.color.c_4c4e50) 
            else viewBinding.dynamicNumText.context.getColor(R.color.c_a4afbe)
        )
        viewBinding?.leaveSeekBar?.apply {
            progressDrawable = if (enabled) context.getDrawable(R.drawable.seekbar_ear_noise_two) 
            else context.getDrawable(R.drawable.seekbar_ear_noise_two_unchoose)
            setEnabled(enabled)
        }
        
        // Popup mirrors the state only if it has already been created.
        bassPopWindow?.applyEnabled(enabled)
    }

    /**
     * 初始化音效列表（关闭 / 音乐 / 全景声 / 游戏 / 电影 等）
     */
    fun buildEffectList(
        context: Context,
        modelName: String?,
        sn: String?
    ) {
        // Each entry pairs a label, icon, numeric type and two-digit code, and indexOfMode matches
        // on the type. The off or normal entry always comes first. For example, a model on the
        // game list gets 00, 01 (unless music is hidden), any panoramic or dB entries, then 03,
        // and never 02.
        val list = ArrayList<BaseFunctionBean>()
        list.add(EarFunctionBean(getOffOrNormalText(context, modelName, sn), R.drawable.selector_effects_sound_none, 0, "00"))
        
        val isKeySpecialModel = DeviceManager.INSTANCE.isMusicEffectHidden(modelName)
        if (!isKeySpecialModel) {
            list.add(EarFunctionBean(getMusicModeText(context, modelName, sn), R.drawable.selector_effects_sound_music, 1, "01"))
        }
        
        // Panoramic fixed, panoramic tracking and dB entries are appended in this order whenever
        // DeviceManager reports support.
        if (DeviceManager.INSTANCE.supportsPanoramicFixedMode(modelName)) {
            list.add(EarFunctionBean(context.getString(R.string.panoramic_sound_fixed_mode), R.drawable.selector_effects_sound_fixed, 4, "04"))
        }
        if (DeviceManager.INSTANCE.supportsPanoramicTrackingMode(modelName)) {
            list.add(EarFunctionBean(context.getString(R.string.panoramic_sound_tracking_mode), R.drawable.selector_effects_sound_traking, 5, "05"))
        }
        if (DeviceManager.INSTANCE.supportsDbEffect(modelName)) {
            list.add(EarFunctionBean(context.getString(R.string.str_db), R.drawable.selector_effects_sound_traking, 6, "06"))
        }
        
        // Game and movie modes exclude each other: a model on the game list never gets the movie
        // entry.
        if (supportsGameMode(modelName)) {
            list.add(EarFunctionBean(context.getString(R.string.str_game), R.drawable.selector_effects_sound_game, 3, "03"))
        } else {
            val movieLimited = DeviceManager.INSTANCE.isMovieEffectVersionLimited(modelName)
            // A version-limited model still gets movie mode when it is a "Valvodex Bass 1+" with
            // firmware above 2008.
            if (!movieLimited || isBass1PlusVersionSupported(modelName, sn)) {
                list.add(EarFunctionBean(context.getString(R.string.str_movie), R.drawable.selector_effects_sound_movie, 2, "02"))
            }
        }
        // Replaces the whole list, so positions from indexOfMode refer to this new order.
        mSoundEffectsList = list
    }

    /**
     * Exact, case-sensitive match against a fixed set of model names; null or any other name gives
     * false.
     */
    fun supportsGameMode(modelName: String?): Boolean {
        return when (modelName) {
            "Bowie H2", "Bowie WM03", "AeQur G10", "AeQur N10",
            "Bowie MA10 Pro", "Valvodex Bowie MA10s", "AeQur GH02", "Valvodex BowieE8" -> true
            else -> false
        }
    }

    /**
     * False for every other model. Otherwise it reads the firmware version cached in MMKV under
     * dev_version followed by the serial number: a stored 2010 gives true, 2008 gives false, and a
     * missing or non-numeric value gives false.
     */
    fun isBass1PlusVersionSupported(modelName: String?, sn: String?): Boolean {
        if ("Valvodex Bass 1+" != modelName) return false
        val versionCode = MMKVUtils.getString("dev_version$sn")
        if (TextUtils.isEmpty(versionCode)) return false
        return try {
            versionCode.toInt() > 2008
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The label depends only on the model name, and a null context yields an empty string.
     */
    fun getOffOrNormalText(context: Context?, modelName: String?, sn: String?): String {
        if (context == null) return ""
        return context.getString(if ("Valvodex Bass 1+" == modelName) R.string.time_off else R.string.noise_normal_mode_tit)
    }

    /**
     * For the model checked by isBass1PlusVersionSupported, the music label appears only when that
     * firmware check passes; otherwise the entry reuses the normal-mode text.
     */
    fun getMusicModeText(context: Context?, modelName: String?, sn: String?): String {
        if (context == null) return ""
        return if ("Valvodex Bass 1+" == modelName) {
            context.getString(if (isBass1PlusVersionSupported(modelName, sn)) R.string.str_music else R.string.noise_normal_mode_tit)
        } else {
            context.getString(R.string.str_music)
        }
    }

    /**
     * Linear scan returning the first position whose type equals mode, or -1; for example, with
     * types 0, 1 and 3, mode 3 gives 2 and mode 2 gives -1.
     */
    fun indexOfMode(mode: Int): Int {
        if (mSoundEffectsList.isEmpty()) return -1
        for ((i, bean) in mSoundEffectsList.withIndex()) {
            if (bean.getType() == mode) return i
        }
        return -1
    }

    fun setSelectedEffect(mode: Int, viewBinding: ActivityHeadPhoneMainBinding?) {
        // A mode absent from the list passes -1 to setSelectItem.
        viewBinding?.soundFunctionLayout?.setSelectItem(indexOfMode(mode))
    }

    fun initSwitchView(
        modelName: String?,
        viewBinding: ActivityHeadPhoneMainBinding?,
        flag: Int?,
        listener: ((Any?, Any?) -> Unit)?
    ) {
        this.modelName = modelName
        // Only flag 1 selects custom mode; null or any other value uses the plain switch.
        customMode = if (flag != null && flag == 1) true else false

        viewBinding?.soundLayout?.visibility = View.VISIBLE
        viewBinding?.bassBoostView?.visibility = View.VISIBLE

        // In custom mode the row is clickable and the switch is not, and the listener receives
        // type 1; in switch mode it receives type 0. Both send the inverted current check state as
        // the requested value without changing it here.
        if (customMode) {
            viewBinding?.bassBoostView?.setSwitchClickable(false)
            viewBinding?.bassBoostView?.setOnClickListener(View.OnClickListener {
                if (!enabled) return@OnClickListener
                listener?.invoke(1, !viewBinding.bassBoostView.switchCheckState)
            })
        } else {
            viewBinding?.bassBoostView?.setSwitchClickable(true)
            viewBinding?.bassBoostView?.setOnSwitchButtonClickListener(object : CommonInformationView.OnSwitchButtonClickListener {
                override fun onSwitchButtonClick() {
                    if (enabled) {
                        listener?.invoke(0, !viewBinding.bassBoostView.switchCheckState)
                    }
                }
            })
        }
    }

    fun updateSwitchState(
        viewBinding: ActivityHeadPhoneMainBinding?,
        data: String?
    ) {
        dataValue = data
        if (customMode) {
            // In custom mode the data reaches the popup only while it is showing; otherwise it
            // waits in dataValue for the next showBassEnhancementPopup.
            if (bassPopWindow != null && bassPopWindow!!.isShowing) {
                bassPopWindow?.applySettingData(dataValue)
            }
        } else {
            // Characters 4 and 5 form the third hex pair; for example "000001" gives "01" and
            // turns the switch on, any other pair turns it off, and null data turns it off.
            val value: String? = data?.substringSafe(4, 6)
            val flag = value == "01"
            viewBinding?.bassBoostView?.switchCheckState = flag
        }
    }

    fun updateEqInfo(
        devicesDTO: HomeAllBean.DevicesDTO?,
        presenter: IEarFunctionShowCallBack.IPresenterCallback?,
        viewBinding: ActivityHeadPhoneMainBinding?
    ) {
        // Does nothing until setPresenterData has stored a non-empty value.
        if (presenterData.isNullOrEmpty()) return

        // Binding is used only when both device and presenter are present; the presenter turns the
        // stored data into the label shown on the EQ row.
        val finalViewBinding = viewBinding?.takeIf { devicesDTO != null && presenter != null }
        
        if (finalViewBinding != null) {
            val rightTextValue = presenter?.getFunctionName(devicesDTO, presenterData)
            finalViewBinding.eqModelView.setRightTextValue(rightTextValue)
        }
    }

    fun getPresenterData(): String? = presenterData

    fun setPresenterData(data: String?) {
        presenterData = data
    }

    fun toggleSwitch(viewBinding: ActivityHeadPhoneMainBinding?) {
        if (!customMode) {
            // Flips only the visual state and only in switch mode; in custom mode the state comes
            // from the popup.
            viewBinding?.bassBoostView?.let { it.switchCheckState = !it.switchCheckState }
        }
    }

    fun showBassEnhancementPopup(context: Context, listener: ((DbValueBean) -> Unit)?) {
        // Built once with the first context and listener passed; later calls reuse it and ignore
        // new arguments.
        if (bassPopWindow == null) {
            bassPopWindow = BassEnhancementPopWindow(context, createDefaultDbValues(modelName)) { data ->
                listener?.invoke(data)
            }
        }
        if (!bassPopWindow!!.isShowing) {
            bassPopWindow?.showPopup()
            // Pushed after showing so the popup reflects the last device data.
            bassPopWindow?.applySettingData(dataValue)
        }
    }

    fun createDefaultDbValues(modelCode: String?): MutableList<DbValueBean> {
        // Five entries numbered 1 to 5, each with an empty string, whatever modelCode is.
        return mutableListOf(
            DbValueBean(1, ""),
            DbValueBean(2, ""),
            DbValueBean(3, ""),
            DbValueBean(4, ""),
            DbValueBean(5, "")
        )
    }
    
    // 拉取 EQ 字典并缓存
    fun loadEqDictionary(
        devicesDTO: HomeAllBean.DevicesDTO?,
        presenter: IEarFunctionShowCallBack.IPresenterCallback?,
        viewBinding: ViewBinding?,
        channel: String = "00",
        versionStr: String = ""
    ) {
        // Returns early when the device is null or its serial number or model is empty.
        var deviceFinal = devicesDTO
        if (deviceFinal == null) return
        if (deviceFinal.sn.isEmpty() || deviceFinal.model.isEmpty()) return
        
        // Flag is set before the request, whether or not the request succeeds.
        DeviceInfoModule.getInstance().isIntoEqDefaultPage = true
        // channel and versionStr go straight into the request; the defaults ask for channel 00
        // with an empty version.
        ControlImpl().getModelParamsByChannelVersion(deviceFinal.model, channel, versionStr)
            .subscribe(object : RxSubscriber<EqRegulationBean?>() {
                override fun onError(ex: ResponseThrowable) {}
                override fun onSuccess(eqRegulationBean: EqRegulationBean?) {
                    try {
                        val eqSoundMode = eqRegulationBean?.eq_sound_mode
                        if (!eqSoundMode.isNullOrEmpty()) {
                            // Same key scheme as EqDictCacheSubscriber, with both keys receiving
                            // the identical JSON.
                            val cacheCurrentEqKey = Utils.concatThree(deviceFinal.sn, deviceFinal.model, "cache_default_12_eq")
                            val cacheAfterParseDefaultEqKey = Utils.concatThree(deviceFinal.sn, deviceFinal.model, "cache_after_parse_12_eq")
                            val jsonStr = GsonUtils.toJson(eqSoundMode)
                            MMKVUtils.putString(cacheCurrentEqKey, jsonStr)
                            MMKVUtils.putString(cacheAfterParseDefaultEqKey, jsonStr)
                            
                            // Only the headphone main layout refreshes its EQ label; the earpod
                            // binding and any other binding stop after caching.
                            if (viewBinding !is ActivityEarpodNewBinding && viewBinding is ActivityHeadPhoneMainBinding) {
                                // updateEqInfo still returns early if no presenter data has been
                                // stored.
                                updateEqInfo(deviceFinal, presenter, viewBinding)
                            }
                        }
                    } catch (e: Exception) { }
                }
            })
    }

    fun initDynamicSoundView(viewBinding: ActivityHeadPhoneMainBinding?, listener: ((Any?, Any?) -> Unit)?) {
        dynamicListener = listener
        viewBinding?.dynamicLayout?.visibility = View.VISIBLE
        // Taps that repeat the current device value are ignored. A new value goes to the listener
        // with the last confirmed level, and dynamicValue stays unchanged until
        // setDynamicSelection confirms it.
        viewBinding?.dynamicLayout?.setOnItemClick(enabled) { value ->
            if (enabled && dynamicValue != value) {
                selectedValue = value
                dynamicListener?.invoke(value, dynamicLevel)
            }
        }
        // Animates size changes of the container, such as setDynamicSelection showing or hiding
        // the customize row.
        val layoutTransition = LayoutTransition().apply {
            setDuration(200L)
            enableTransitionType(LayoutTransition.CHANGING)
        }
        viewBinding?.dynamicContainer?.setLayoutTransition(layoutTransition)

        viewBinding?.leaveSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.d("SoundEffectsManger onStopTrackingTouch progress = ${seekBar?.progress} ")
                // Snaps progress to three stops: 0..33 becomes 33 and level 1, 34..66 becomes 66
                // and level 2, and 67..100 becomes 100 and level 3. For example, releasing at 50
                // moves the thumb to 66 and yields level 2. A null seek bar counts as progress 1.
                val progress = seekBar?.progress ?: 1
                val levelValue = when (progress) {
                    in 0..33 -> { viewBinding?.leaveSeekBar?.progress = 33; 1 }
                    in 34..66 -> { viewBinding?.leaveSeekBar?.progress = 66; 2 }
                    in 67..100 -> { viewBinding?.leaveSeekBar?.progress = 100; 3 }
                    else -> if (progress > 1) progress else 1
                }
                // Fires only when the snapped level differs from the last confirmed one, sending
                // the current dynamic value with it.
                if (levelValue != dynamicLevel) {
                    level = levelValue
                    dynamicListener?.invoke(dynamicValue, level)
                }
            }
        })
    }

    fun setDynamicSelection(value: String?, selectLevel: Int?, viewBinding: ActivityHeadPhoneMainBinding?) {
        // Both fields are set before the null check, so state updates even without a binding.
        dynamicValue = value
        selectedValue = value
        if (viewBinding == null) return
        value?.let { viewBinding.dynamicLayout.setSelectItem(it) }
        
        Logger.d("SoundEffectsManger setDynamicSelectItem mDynamicValue = $dynamicValue, mDynamicLevel = $dynamicLevel")
        // Only value 01 with a level other than null or 0xFF shows the customize row and updates
        // dynamicLevel; otherwise the row is hidden and the previous dynamicLevel is kept.
        if (value == "01" && selectLevel != null && selectLevel != 0xFF) {
            dynamicLevel = selectLevel
            level = selectLevel
            // Display clamps the level to 0..3, and progress is level times 33 except that 3 maps
            // to 100; level 2 therefore shows 66.
            val levelInt = selectLevel.coerceInRange(0, 3)
            viewBinding.layoutDynamicCustomize.visibility = View.VISIBLE
            viewBinding.dynamicNumText.text = levelInt.toString()
            viewBinding.leaveSeekBar.progress = if (levelInt == 3) 100 else levelInt * 33
        } else {
            viewBinding.layoutDynamicCustomize.visibility = View.GONE
        }
    }
}
