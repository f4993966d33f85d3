/*
 * A bottom popup for editing a draft copy of the realtime transcription settings: the input
 * language and the output (translation) language. The constructor turns blank language ids into
 * the "auto" and "no translate" ids and registers the view with XPopup. onCreate binds the layout,
 * may reset an "auto" input when the cached rights need an upgrade, and then builds the list and
 * the listeners. selectingInput decides which list the shared adapter shows and which field a
 * tapped item writes into draftSettings. Only Save hands the draft to onSaved; Cancel and outside
 * taps dismiss without saving.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.baseus.api.NetWorkApi
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.record.AiRecordLanguageData
import com.valvodex.model.control.ai.record.RecordingRightsResponse
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopAiRecordRealtimeSettingsBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter.AiRecordRealtimeLanguageAdapter
import com.ralbenia.intelligent.view.activity.headphones.ai.record.config.AiRecordRealtimeSettings
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger

/**
 * AI录音实时转写语言设置弹窗
 */
@SuppressLint("ViewConstructor")
class AiRecordRealtimeSettingsPopWindow(
    context: Context,
    currentSettings: AiRecordRealtimeSettings?,
    languageData: List<AiRecordLanguageData.LanguageItem>,
    private val onSaved: (AiRecordRealtimeSettings?) -> Unit,
    // 升级弹窗关闭后的回调，用于重新检查权益
    private val checkAccess: () -> Unit
) : ValvodexBottomPopupView(context) {

    /**
     * Null until onCreate binds the layout. Every view access uses safe calls, so a refresh made
     * before then changes nothing.
     */
    private var binding: PopAiRecordRealtimeSettingsBinding? = null

    // 草稿配置
    private var draftSettings = currentSettings?.copy()

    // 当前正在编辑的是输入还是输出语言
    private var selectingInput = true

    // 支持的语言列表
    private val languages: List<AiRecordLanguageData.LanguageItem> = languageData

    // 输入语言列表（第一项为"自动识别"）
    private val inputLanguages by lazy {
        // Adapter positions map straight onto this list: position 0 is the auto entry and position
        // 1 is languages[0].
        listOf(
            AiRecordLanguageData.LanguageItem(
                LANG_AUTO,
                context.getString(R.string.str_ai_auto_recognize)
            )
        ) + languages
    }

    // 输出语言列表（第一项为"不翻译"）
    private val outputLanguages by lazy {
        // Same layout as inputLanguages, with the no-translate entry at position 0 and the given
        // languages shifted by one.
        listOf(
            AiRecordLanguageData.LanguageItem(
                LANG_NO_TRANSLATE,
                context.getString(R.string.ai_record_no_translate)
            )
        ) + languages
    }

    /**
     * One adapter serves both lists; refreshLanguageList resubmits the contents whenever the mode
     * or the selection changes.
     */
    private val languageAdapter = AiRecordRealtimeLanguageAdapter()

    /**
     * Worked cases: input "" becomes "auto"; output "" becomes no_translate with showBilingual
     * false; an output already set to no_translate only forces showBilingual to false. A null
     * draft skips every branch.
     */
    init {
        // 空值语言字段拦截
        var settings = draftSettings

        // 输入语言为空 → "auto"（自动识别）
        if (settings?.inputLanguageId?.isBlank() == true) {
            settings = settings.copy(inputLanguageId = LANG_AUTO)
        }
        // 输出语言为空 → "no_translate"（不翻译），同时同步 translateEnabled=false
        if (settings?.outputLanguageId?.isBlank() == true) {
            settings = settings.copy(
                outputLanguageId = LANG_NO_TRANSLATE,
                showBilingual = false
            )
        } else if (settings?.outputLanguageId == LANG_NO_TRANSLATE) {
            // 输出语言为 no_translate 时，强制 translateEnabled=false
            settings = settings.copy(showBilingual = false)
        }

        draftSettings = settings

        // This only builds the XPopup config for this view; nothing is shown until showPopup calls
        // show().
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(this)
    }

    companion object {
        // 自动识别语言
        const val LANG_AUTO = "auto"

        // 不翻译
        const val LANG_NO_TRANSLATE = "no_translate"
    }

    /** 弹窗布局 */
    override fun getImplLayoutId(): Int = R.layout.pop_ai_record_realtime_settings

    override fun getMaxHeight(): Int {
        // Caps the popup at four fifths of the screen height, e.g. 2400 px gives 1920 px.
        return context.resources.displayMetrics.heightPixels * 4 / 5
    }

    override fun onCreate() {
        super.onCreate()
        // The inflated layout is the first child of bottomPopupContainer. It must be bound before
        // the refresh calls below, or they would do nothing.
        binding = PopAiRecordRealtimeSettingsBinding.bind(bottomPopupContainer.getChildAt(0))

        // Runs before the first label and list refresh, so the reset input language is what the
        // user first sees.
        normalizeAutoRecognizeOnOpen()

        initLanguageList()
        refreshLanguageLabels()
        refreshLanguageList()
        refreshSelectorState()
        initListener()
    }

    /** 获取语言显示名称 */
    private fun getLangDes(lang: String): String {
        if (lang == LANG_AUTO) return context.getString(R.string.str_ai_auto_recognize)
        if (lang == LANG_NO_TRANSLATE) return context.getString(R.string.ai_record_no_translate)
        // Unknown ids fall back to the raw id; a null draft passes "" and shows an empty label.
        return languages.find { it.lang == lang }?.langDes ?: lang
    }

    private fun initListener() {
        binding?.tvCancel?.setOnClickListener {
            dismiss()
        }
        binding?.tvSave?.setOnClickListener {
            // Passes the draft as it is, which may be null, then closes the popup.
            onSaved(draftSettings)
            dismiss()
        }
        binding?.layoutInput?.setOnClickListener {
            // Switching mode redraws the selector colours and swaps the adapter to the matching
            // list; the labels don't change.
            selectingInput = true
            refreshSelectorState()
            refreshLanguageList()
        }
        binding?.layoutOutput?.setOnClickListener {
            selectingInput = false
            refreshSelectorState()
            refreshLanguageList()
        }
    }


    /** 初始化语言列表 */
    private fun initLanguageList() {
        binding?.rvLanguages?.let { recyclerView ->
            // 设置普通布局管理器
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = languageAdapter
        }

        // Clicks on the auto-recognize entry go through the rights check and do not reach the
        // general item listener's direct write.
        languageAdapter.setOnAutoRecognizeClickListener {
            // 用户档位 userRightsLevel=0 → 展示升级弹窗（AiRecordWebViewDialog），关闭后回调 checkAccess()
            // 否则直接选中自动识别
            checkPaidRightsAndSelectAutoRecognize()
        }

        // position is only valid for the list submitted for the current mode, so selectingInput
        // must not change between submitting that list and the tap.
        languageAdapter.setOnItemClickListener { adapter, view, position ->
            // 按当前编辑对象取对应的语言列表
            val item = if (selectingInput) {
                inputLanguages[position]
            } else {
                outputLanguages[position]
            }
            if (selectingInput) {
                draftSettings = draftSettings?.copy(inputLanguageId = item.lang)
            } else {
                // Picking no_translate turns bilingual display off, and any real language turns it
                // on, which keeps the init rule true after edits.
                val translateEnabled = item.lang != LANG_NO_TRANSLATE
                draftSettings = draftSettings?.copy(
                    outputLanguageId = item.lang,
                    showBilingual = translateEnabled
                )
            }
            refreshLanguageLabels()
            refreshLanguageList()
        }
    }

    /** 刷新语言名称标签 */
    private fun refreshLanguageLabels() {
        binding?.tvInputLang?.text = getLangDes(draftSettings?.inputLanguageId ?: "")
        binding?.tvOutputLang?.text = getLangDes(draftSettings?.outputLanguageId ?: "")
    }

    /**  刷新语言列表 */
    private fun refreshLanguageList() {
        val currentList = if (selectingInput) inputLanguages else outputLanguages
        // Chooses the highlighted id for the current mode; a null draft highlights "".
        val selectedLang = if (selectingInput) {
            draftSettings?.inputLanguageId
        } else {
            draftSettings?.outputLanguageId
        }

        languageAdapter.submitList(
            currentList,
            selectedLang ?: "",
            null,
            true,
            selectingInput
        )

        // 控制列表显示/隐藏
        binding?.rvLanguages?.visibility = if (currentList.isEmpty()) View.GONE else View.VISIBLE
    }

    /** 切换输入/输出语言选择器选中态 */
    private fun refreshSelectorState() {
        // 选中态颜色
        val selectedColor = context.getColor(R.color.c_698ff2)
        // 未选中态颜色（黑色）
        val unselectedColor = context.getColor(R.color.c_000000)
        // 辅助标题颜色（灰色）
        val assistColor = context.getColor(R.color.c_999999)
        // 输入容器
        binding?.layoutInput?.setBackgroundResource(
            if (selectingInput) R.drawable.shape_ai_record_lang_selector_selected
            else R.drawable.shape_ai_record_lang_selector
        )
        // 输出容器
        binding?.layoutOutput?.setBackgroundResource(
            if (selectingInput) R.drawable.shape_ai_record_lang_selector
            else R.drawable.shape_ai_record_lang_selector_selected
        )
        // 输入语言文本 + 标题文本
        binding?.tvInputLang?.setTextColor(if (selectingInput) selectedColor else unselectedColor)
        // Titles use the gray assist colour when inactive, while the language values fall back to
        // black.
        binding?.tvInputTitle?.setTextColor(if (selectingInput) selectedColor else assistColor)
        // 输出语言文本 + 标题文本
        binding?.tvOutputLang?.setTextColor(if (selectingInput) unselectedColor else selectedColor)
        binding?.tvOutputTitle?.setTextColor(if (selectingInput) assistColor else selectedColor)
    }

    // 点击"自动识别"时，先检查缓存的权益信息
    // 需要升级 → 展示 AiRecordWebViewDialog，关闭后回调 checkAccess()
    // 无需升级 → 直接选中自动识别
    private fun checkPaidRightsAndSelectAutoRecognize() {
        // With no current device the tap is ignored and auto recognize is not selected.
        val deviceInfo = DeviceInfoModule.getInstance().currentDevice
        if (deviceInfo == null) {
            return
        }

        // Reads the cached rights for this model and serial. When none are cached, the tap is
        // logged and ignored rather than treated as allowed.
        val rightsInfo = BtHelper.getAiRecordRightsInfo(deviceInfo.model, deviceInfo.sn)
        if (rightsInfo == null) {
            Logger.d("${this.getClassSimpleName()} checkRightsExpiration: rights info not found in BtHelper, skip")
            return
        }

        if (needsUpgradeForAutoRecognize(rightsInfo)) {
            // Builds the rights-package page URL for the current device; the numeric arguments are
            // passed through as given.
            val url = NetWorkApi.buildCommonQuery(
                deviceInfo.model,
                deviceInfo.sn,
                40,
                47,
                "/doc/ai_record/#/rights/package"
            )
            // This popup does not select auto after the upgrade dialog. It only calls checkAccess
            // when the dialog closes, so the caller can check again and call selectAutoRecognize.
            AiRecordWebViewDialog(context, url) {
                Logger.d("${this.getClassSimpleName()} access dialog dismiss")
                checkAccess()
            }.showPopup()

            return
        }

        // 无需升级时直接选中自动识别
        selectAutoRecognize()
    }

    private fun needsUpgradeForAutoRecognize(rightsInfo: RecordingRightsResponse): Boolean {
        // Only level 0 requires an upgrade; every other level may use auto recognize.
        return rightsInfo.userRightsLevel == 0
    }

    // 无权使用自动识别时，打开弹窗将输入语言重置为默认语言
    // 这里只在弹窗打开时检查一次
    private fun normalizeAutoRecognizeOnOpen() {
        // 仅处理自动识别场景
        if (draftSettings?.inputLanguageId != LANG_AUTO) return
        // Without a device or cached rights, the saved "auto" input is left as it is.
        val deviceInfo = DeviceInfoModule.getInstance().currentDevice ?: return
        val rightsInfo =
            BtHelper.getAiRecordRightsInfo(deviceInfo.model, deviceInfo.sn) ?: run {
                Logger.d("${this.getClassSimpleName()} normalize auto recognize: rights info not found, skip")
                return
            }
        if (!needsUpgradeForAutoRecognize(rightsInfo)) return
        // The replacement follows the app language: Chinese picks the zh_CN id and anything else
        // the en_US id.
        val defaultInputLanguageId = if (LanguageUtils.isChinese()) {
            "lang_zh_CN"
        } else {
            "lang_en_US"
        }
        draftSettings = draftSettings?.copy(inputLanguageId = defaultInputLanguageId)
        Logger.d("${this.getClassSimpleName()} normalize auto recognize: input=$defaultInputLanguageId")
    }

    /**
     * Public so the caller can select auto after re-checking rights. It redraws the labels and the
     * list but not the selector state, and leaves the draft null if it was null.
     */
    fun selectAutoRecognize() {
        draftSettings = draftSettings?.copy(inputLanguageId = LANG_AUTO)
        refreshLanguageLabels()
        refreshLanguageList()
    }

    fun showPopup() {
        // Shows the popup built in init; since isDestroyOnDismiss is set, each opening needs a new
        // instance.
        show()
    }
}
