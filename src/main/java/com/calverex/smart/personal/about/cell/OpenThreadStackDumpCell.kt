/*
 * Provides a settings switch that turns thread stack dumping on log upload on or off, and is shown
 * only when ApmStatusCtl allows it. Between onCreate and onDestroy the cell listens on
 * ThingLiveBus for ApmStatusCtl events and asks its container to update it on each one. Binding
 * and visibility both read the shared ApmStatusCtl instance rather than state held in the cell.
 */
package com.calverex.smart.personal.about.cell

import android.content.Context
import androidx.lifecycle.Observer
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.about.apm.ApmStatusCtl
import com.calverex.smart.personal.about.cell.base.SwitchTextCell
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextBean
import com.calverex.smart.uispec.list.plug.text.switchbt.SwitchTextViewHolder

/**
 * 线程堆栈转储开关
 */
@ArcherCell(
    name = "personal_about_thread_stack_dump",
    type = CellType.DEFAULT
)
class OpenThreadStackDumpCell : SwitchTextCell(), Observer<ApmStatusCtl> {
    /**
     * Kept from onCreate for use in show(). It is null before onCreate runs and is passed on as
     * null in that case.
     */
    private var ctx: Context? = null
    override fun onBindViewHolder(viewHolder: SwitchTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = SwitchTextBean().apply {
            // The switch state is read from the shared flag on every bind, so the switch follows
            // changes made elsewhere.
            open = ApmStatusCtl.instance.dumpStackWhenUpload
            text = context.getString(R.string.thing_open_stack_dump)
        }
        viewHolder.update(bean)
        // Each toggle writes the flag. Only switching on also calls openThreadStackTrace;
        // switching off just clears the flag.
        viewHolder.updateSwitchListener { _, isChecked ->
            ApmStatusCtl.instance.dumpStackWhenUpload = isChecked
            if (isChecked) {
                ApmStatusCtl.instance
                    .openThreadStackTrace(context.applicationContext)
            }
        }
    }

    /**
     * The posted value is ignored, and any event only triggers an update of this cell.
     */
    override fun onChanged(t: ApmStatusCtl) {
        containerControl.updateCell(this)
    }

    /**
     * Both conditions must hold. For example, if showApmButton is false the cell is hidden and
     * canOpenThreadStackTracker is not called.
     */
    override suspend fun show(): Boolean? {
        return ApmStatusCtl.instance.showApmButton && ApmStatusCtl.instance
            .canOpenThreadStackTracker(ctx)
    }

    override fun onCreate(context: Context?) {
        super.onCreate(context)
        ctx = context
        ThingLiveBus.with(ApmStatusCtl::class.java).observeForever(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observeForever registration from onCreate is not tied to a lifecycle, so it is
        // removed here to stop further updates.
        ThingLiveBus.with(ApmStatusCtl::class.java).removeObserver(this)
    }
}
