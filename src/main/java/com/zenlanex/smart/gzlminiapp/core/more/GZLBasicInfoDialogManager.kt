/*
 * Builds a one-off information dialog for a running mini app, showing version, environment and
 * debug details. Instances come only from createDialog, and each add method fills its own
 * TextViews in one inflated layout and returns the same object so calls can be chained before
 * show. The layout is inflated and attached to the AlertDialog when the object is built, so every
 * add method writes into views the dialog already holds. The show method displays the dialog and,
 * in pad mode, narrows it to fit the safe screen area.
 */
package com.zenlanex.smart.gzlminiapp.core.more

import android.app.Activity
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager.FrameworkVersionStatus
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppCacheRule
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppReleaseRule
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion

/**
 * The constructor is private, so instances come only from createDialog. Each instance owns one
 * dialog and one content view.
 */
class GZLBasicInfoDialogManager private constructor(
    val activity: Activity
) : IGZLBasicInfoDialog {

    /**
     * The dialog is created when the init block first reads it, not when it is shown.
     */
    private val innerDialog by lazy { AlertDialog.Builder(activity).create() }

    private val contentView by lazy {
        // The layout is inflated with no parent, so its root is not attached anywhere until
        // setView hands it to the dialog.
        LayoutInflater.from(activity)
            .inflate(R.layout.dialog_miniapp_version_info, null)
    }

    init {
        // This forces both lazy values, so the views exist before any add method looks them up.
        innerDialog.setView(contentView)
    }

    override fun addAppDependencies(miniApp: MiniApp?): IGZLBasicInfoDialog {
        // A null app, null config or empty dependency map returns early and leaves the TextView
        // with its layout text.
        if (miniApp?.config?.dependencies.isNullOrEmpty()) return this
        val dependenciesBuilder = StringBuilder()
        // Each entry becomes one line; for example, key "a" with value "1" gives "- a : 1\n".
        miniApp?.config?.dependencies?.forEach { (key, value) ->
            dependenciesBuilder.append("- $key : $value\n")
        }
        val infoAppDependencies = contentView.findViewById<TextView>(R.id.info_app_dependencies)
        // The two-space indent comes before the first entry only.
        infoAppDependencies.text = "App Dependencies:\n  $dependenciesBuilder"
        return this
    }

    override fun addBasicInfo(
        miniApp: MiniApp?,
        miniAppInfo: MiniAppInfo?,
        frameworkInfo: MiniAppFrameworkInfo?,
        userAgent: String?,
        jsEngineType: String?
    ): IGZLBasicInfoDialog {
        // If the version map is null, the kit view is set to an empty string.
        val cbtGroupVersion = GZLMiniAppVersion.getCBTGroupVersion()
        val cbtBuilder = StringBuilder()
        cbtGroupVersion?.forEach {
            cbtBuilder.append("-${it.key}:${it.value}\n")
        }
        // A missing frameworkInfo gives an empty version, which still gets a status suffix, such
        // as "1.2.3(Gray)" or just "(Gray)".
        var jssdkVersion = StringBuilder().append(frameworkInfo?.jssdkVersion ?: "")
        when (GZLFrameworkManager.getFrameworkVersionStatus(frameworkInfo)) {
            FrameworkVersionStatus.PREVIEW -> {
                jssdkVersion.append("(Preview)")
            }

            FrameworkVersionStatus.GRAY -> {
                jssdkVersion.append("(Gray)")
            }

            FrameworkVersionStatus.PRODUCT -> {
                jssdkVersion.append("(Product)")
            }

            else -> {
                // Any status other than the three listed gets the localized local-assignment
                // label.
                jssdkVersion
                    .append("(${activity.getString(R.string.miniapp_basic_info_local_assignment)})")
            }
        }
        val miniProgramId = miniAppInfo?.miniProgramId
        var miniAppVersion = miniAppInfo?.versionCode
        miniAppInfo?.let {
            // Preview is checked before versionType, so a preview build never shows Develop or
            // Review. Kotlin's nullable String plus turns a null version into "null(Preview)".
            if (GZLMiniAppUtil.isPreview(it)) miniAppVersion += "(Preview)"
            else if (it.versionType == 1) miniAppVersion += "(Develop)"
            else if (it.versionType == 2) miniAppVersion += "(Review)"
        }

        // trimIndent strips the shared indentation. The Chrome version expression spans several
        // source lines but gives one text line. "(Forced)" appears only when the matching override
        // flag is non-null. Kit versions go to a separate view.
        val basicContent = """
            ${activity.getString(R.string.miniapp_basic_info_container_version)}: ${GZLMiniAppVersion.getContainerVersion()}
            ${activity.getString(R.string.miniapp_basic_info_framework_version)}: $jssdkVersion
            ${activity.getString(R.string.miniapp_basic_info_mini_app_version)}: $miniAppVersion
            ${activity.getString(R.string.miniapp_basic_info_mini_app_id)}: $miniProgramId
            ${activity.getString(R.string.miniapp_basic_info_web_kernel)}: ${
            GZLMiniAppUtil.getChromeVersion(
                userAgent
            )
        }
            ${activity.getString(R.string.miniapp_basic_info_js_engine)}: $jsEngineType
            ${activity.getString(R.string.miniapp_basic_info_phone)}: ${Build.BRAND}, ${Build.PRODUCT}, ${Build.MODEL}, ${Build.VERSION.RELEASE}
            WhiteMark: ${GZLMiniAppUtil.getUserMarker()}
            Launcher: ${if (GZLMiniAppGrayRule.useNewLauncher()) "v2" else "v1"}
            ApiManager: ${if (GZLMiniAppGrayRule.useApiManagerV2()) "v2" else "v1"}
            ApiChannel: ${if (miniApp?.shouldUseRawDataChannel() == true) "Object" else "String"} ${if (GZLMiniAppGrayRule.forceRawDataChannelEnabled != null) "(Forced)" else ""}
            MemCache: ${GZLMiniAppCacheRule.shouldCacheMiniApp()} ${if (GZLMiniAppCacheRule.forceMemCacheEnabled != null) "(Forced)" else ""}
            CodeCache: ${GZLMiniAppReleaseRule.isCodeCacheEnabled()}
            AppId: ${GZLMiniAppUtil.getAppId()}
            Kit Version: 
        """.trimIndent()

        val infoTitle = contentView.findViewById<TextView>(R.id.info_title)
        infoTitle.text = activity.getString(R.string.miniapp_basic_info_app_basic_info)
        val infoBaseContent = contentView.findViewById<TextView>(R.id.info_base_content)
        // The debug tools text is joined to the basic content with no separator.
        infoBaseContent.text = GZLDebugUtil.getDToolsInfo() + basicContent
        val infoKitContent = contentView.findViewById<TextView>(R.id.info_kit_content)
        // The scrolling movement method lets a long kit list scroll inside its own TextView.
        infoKitContent.movementMethod = ScrollingMovementMethod.getInstance()
        infoKitContent.text = cbtBuilder.toString()
        return this
    }

    override fun addDebugMode(miniApp: MiniApp?): IGZLBasicInfoDialog {
        // With no app, the debug entry stays as the layout defines it.
        if (miniApp == null) return this
        val infoSetDebug = contentView.findViewById<TextView>(R.id.info_set_debug)
        infoSetDebug.visibility = if (GZLMiniAppUtil.isDebugSupport(miniApp)) View.VISIBLE
        else View.GONE
        GZLStorageManager.getConfigCacheManager().isVConsoleDebugOn(miniApp.miniAppId)
        infoSetDebug.text = infoSetDebug.context.getString(R.string.miniapp_debug_tools)
        // Each click builds and shows a new GZLDebugFunctionDialog.
        infoSetDebug.setOnClickListener {
            GZLDebugFunctionDialog(activity, miniApp).show()
        }
        return this
    }

    override fun addFunctionInfo(miniApp: MiniApp?): IGZLBasicInfoDialog {
        if (miniApp?.miniFunctionAppMap.isNullOrEmpty()) return this
        var functionInfo = ""
        // Each function app adds one line; for example, "fn" with version "2.0" gives "fn :
        // 2.0\n". A null version is printed as "null".
        miniApp?.miniFunctionAppMap?.forEach { (s, miniFunctionApp: MiniFunctionApp) ->
            functionInfo = functionInfo
                .plus(s)
                .plus(" : ")
                .plus(miniFunctionApp.miniFunctionInfo?.versionCode)
                .plus("\n")
        }
        val infoFunctions = contentView.findViewById<TextView>(R.id.info_functions)
        infoFunctions.text =
            activity.getString(R.string.miniapp_basic_info_depends) + ":\n  $functionInfo"
        return this
    }

    override fun show() {
        // The dialog is shown before its window attributes are changed, so the width set below is
        // applied to the visible window.
        innerDialog.show()
        if (GZLPadUtil.showAsNormalPad()) {
            val safeScreenPoint = GZLPadUtil.getSafeAreaSize(activity)
            if (safeScreenPoint != null) {
                val window = innerDialog.window
                window?.let {
                    // If the window has no attributes, a fresh default LayoutParams is used.
                    val wl = it.attributes ?: WindowManager.LayoutParams()
                    // The width is the first value of the safe area minus 60, so 1200 becomes
                    // 1140. The height is left unchanged.
                    wl.width = safeScreenPoint[0] - 60
                    innerDialog.window?.attributes = wl
                }
            }
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers invoke createDialog directly on the class.
         */
        @JvmStatic
        fun createDialog(activity: Activity): IGZLBasicInfoDialog {
            return GZLBasicInfoDialogManager(activity)
        }
    }
}
