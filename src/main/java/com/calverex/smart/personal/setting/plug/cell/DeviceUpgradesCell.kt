/*
 * Shows a device-upgrade row with a new-item marker, and opens the upgrade page through
 * IPlugPersonalSettingDeviceUpgradeService. onCreate must store the context first, because
 * checkRedDot runs only when that context is a LifecycleOwner. The needCheckRedDot flag makes
 * onResume check for updates on the first resume and again after each tap, so coming back from the
 * upgrade page refreshes the marker. The check runs off the main thread and stores its result in
 * hasUpdate. It then binds the row again, and onBindViewHolder passes hasUpdate on as hasNew.
 */
package com.calverex.smart.personal.setting.plug.cell

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.setting.plug.api.IPlugPersonalSettingDeviceUpgradeService
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Device upgrades cell
 *
 */
@ArcherCell(name = "personal_setting_device_upgrades", type = CellType.DEFAULT)
class DeviceUpgradesCell : ClickableTextCell(), View.OnClickListener {

    /**
     * Looked up on first use. It is null when no such service is registered; the row is then
     * hidden and a check returns false.
     */
    private val deviceUpgradeService: IPlugPersonalSettingDeviceUpgradeService? by lazy {
        MicroContext.findServiceByInterface<IPlugPersonalSettingDeviceUpgradeService>(
            IPlugPersonalSettingDeviceUpgradeService::class.java.name
        )
    }

    /**
     * Set in onCreate. The update check is skipped when it is null or not a LifecycleOwner.
     */
    private var mContext : Context? = null

    private var needCheckRedDot = true

    /**
     * Result of the last successful check. It starts false, so the marker stays off until a check
     * succeeds.
     */
    private var hasUpdate = false

    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = ClickableTextBean().apply {
            text = context.getString(R.string.thing_device_upgrade_title)
            hasNew = hasUpdate
        }
        viewHolder.update(bean)
        viewHolder.itemView.setOnClickListener(this)
    }

    private fun checkRedDot() {
        (mContext as? LifecycleOwner)?.let { lifecycleOwner ->
            lifecycleOwner.lifecycleScope.launch {
                val hasUpdateResult = withContext(Dispatchers.Default) {
                    try {
                        // A missing service gives false, which turns the marker off. An exception
                        // gives null instead.
                        deviceUpgradeService?.checkHasUpdate() ?: false
                    } catch (e: Exception) {
                        L.e(TAG, e.message)
                        null
                    }
                }
                // The check failed, keep the current state
                if (hasUpdateResult == null) {
                    return@launch
                }
                hasUpdate = hasUpdateResult
                containerControl.updateCell(this@DeviceUpgradesCell)
            }
        }
    }

    override fun onClick(v: View) {
        // Marks the marker as stale, so the next onResume, after the upgrade page closes, checks
        // again.
        needCheckRedDot = true
        deviceUpgradeService?.gotoDeviceUpgrade(v.context)
    }

    override suspend fun show(): Boolean {
        // Falls back to false when the service is missing.
        deviceUpgradeService?.show()?.let {
            return it
        }
        return false
    }

    override fun onCreate(context: Context?) {
        super.onCreate(context)
        this.mContext = context
    }

    override fun onResume() {
        super.onResume()
        if (needCheckRedDot) {
            needCheckRedDot = false
            checkRedDot()
        }
    }

    companion object {
        const val TAG = "DeviceUpgradesCell"
    }
}
