/*
 * Shows an upload-log row. A click looks up the SchemeService, and when that service maps
 * "upload_log_action" to a module class, the click routes to that target with a bundle that
 * requests the log upload dialog. The bundle also carries the current ApmStatusCtl memory-dump and
 * thread-stack-dump flags, which are set by switches such as OpenThreadStackDumpCell.
 */
package com.calverex.smart.personal.about.cell

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.SchemeService
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.about.apm.ApmStatusCtl
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder

/**
 * 上传日志
 */
@ArcherCell(
    name = "personal_about_upload_log",
    type = CellType.DEFAULT
)
class UploadLogCell : ClickableTextCell() {
    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = ClickableTextBean().apply {
            text = context.getString(R.string.action_upload_log)
        }
        viewHolder.update(bean)
        viewHolder.itemView.setOnClickListener {
            // Uses the clicked view's context rather than the one captured at bind time.
            it.context.let { doUploadLog(it) }
        }
    }

    private fun doUploadLog(context: Context) {
        // The lookup may yield null, in which case the ?. call below leaves targetClass null.
        val schemeService =
            MicroContext.getServiceManager().findServiceByInterface<SchemeService>(SchemeService::class.java.name)
        val targetClass = schemeService?.getModuleClassByTarget("upload_log_action")
        // If there is no service or no registered target class, the click does nothing.
        // targetClass is only checked here and is not used for routing.
        if (targetClass != null) {
            val bundle = Bundle().apply {
                putString("action", "showLogUploadDialog")
                // Both flags are read at click time, so switch changes made after binding are
                // still passed along.
                putBoolean("dumpMemory", ApmStatusCtl.instance.dumpMemoryWhenUpload)
                putBoolean("dumpThreadStack", ApmStatusCtl.instance.dumpStackWhenUpload)
            }
            // The builder is given the target name, not targetClass.
            UrlRouter.execute(UrlRouter.makeBuilder(context, "upload_log_action", bundle))
        }
    }
}
