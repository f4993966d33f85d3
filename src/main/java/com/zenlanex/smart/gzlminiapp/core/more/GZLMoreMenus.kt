package com.zenlanex.smart.gzlminiapp.core.more

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager

/** The basic info dialog of a mini app, built section by section. */
interface IGZLBasicInfoDialog {
    fun addBasicInfo(
        miniApp: MiniApp?, miniAppInfo: MiniAppInfo?, frameworkInfo: MiniAppFrameworkInfo?,
        userAgent: String?, jsEngineType: String?
    ): IGZLBasicInfoDialog

    fun addAppDependencies(miniApp: MiniApp?): IGZLBasicInfoDialog

    fun addDebugMode(miniApp: MiniApp?): IGZLBasicInfoDialog

    fun addFunctionInfo(miniApp: MiniApp?): IGZLBasicInfoDialog

    fun show()
}

/** The more menu opened from a page's more button: the same menu as the board, under the button. */
class GZLDropDownMore(private val activity: Activity?, private val miniApp: MiniApp, private val pagePath: String?) {
    fun show(anchor: View?) {
        val context = activity ?: anchor?.context ?: return
        GZLMoreDialog(context, miniApp, pagePath).show()
    }
}

/** The debug tools of a mini app: turning its vConsole on or off (it applies when the app is reloaded). */
class GZLDebugFunctionDialog(private val activity: Activity, private val miniApp: MiniApp) {
    fun show() {
        val config = GZLStorageManager.getConfigCacheManager()
        val checked = booleanArrayOf(config.isVConsoleDebugOn(miniApp.miniAppId))
        AlertDialog.Builder(activity)
            .setTitle("Debug")
            .setMultiChoiceItems(arrayOf("vConsole"), checked) { _, _, isChecked ->
                config.setVConsoleDebugOn(miniApp.miniAppId, isChecked)
            }
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
