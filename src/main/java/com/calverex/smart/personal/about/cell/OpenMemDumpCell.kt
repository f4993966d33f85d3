/*
 * A switch row bound to the memory-dump-on-upload flag of the shared ApmStatusCtl instance.
 * Toggling writes the flag directly. ApmStatusCtl events on the live bus trigger a rebind so the
 * switch reflects the current value.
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

@ArcherCell(name = "personal_about_mem_dump", type = CellType.DEFAULT)
class OpenMemDumpCell : SwitchTextCell(), Observer<ApmStatusCtl> {

    private var ctx: Context? = null

    override fun onBindViewHolder(viewHolder: SwitchTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = SwitchTextBean()
        bean.open = ApmStatusCtl.instance.dumpMemoryWhenUpload
        bean.text = context.getString(R.string.thing_open_mem_dump)
        viewHolder.update(bean)
        viewHolder.updateSwitchListener { _, isChecked ->
            ApmStatusCtl.instance.dumpMemoryWhenUpload = isChecked
        }
    }

    /**
     * The payload is ignored, because the bind reads the shared instance rather than this
     * argument.
     */
    override fun onChanged(t: ApmStatusCtl) {
        containerControl.updateCell(this)
    }

    override fun onCreate(context: Context?) {
        super.onCreate(context)
        ctx = context
        // observeForever has no lifecycle owner, so the observer stays registered until onDestroy
        // removes it.
        ThingLiveBus.with(ApmStatusCtl::class.java)
            .observeForever(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ThingLiveBus.with(ApmStatusCtl::class.java)
            .removeObserver(this)
    }

    /**
     * Visible only when the APM button is enabled and a memory dump is allowed for the context
     * saved in onCreate.
     */
    override suspend fun show(): Boolean {
        return ApmStatusCtl.instance.showApmButton && ApmStatusCtl.instance
            .canOpenMemoryDump(ctx)
    }
}
