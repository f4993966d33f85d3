/*
 * Shows a settings row whose subtitle is the cache size reported by ClearCacheService, and clears
 * that cache when the row is tapped. A tap broadcasts a router event, resets clearNum and calls
 * clearCache. clearCache asks the service to clear, then reads the size again after a delay to
 * decide whether to try again. clearNum is the only state shared between the tap handler and those
 * delayed checks. Each refresh of the shown size goes through containerControl.updateCell, which
 * binds the row again.
 */
package com.calverex.smart.personal.setting.plug.cell

import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.clearcache.api.ClearCacheService
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.toast.core.ToastIcon

@ArcherCell(name = "personal_setting_cache", type = CellType.DEFAULT)
class CacheCell: SubTitleClickableCell(){
    /**
     * Counts the retries in the current clearing run. It is reset to 0 on every tap and when a run
     * ends.
     */
    private var clearNum = 0;
    override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
        val context = viewHolder.itemView.context
        val mSubTitleClickableBean = SubTitleClickableBean().apply {
            text = context.getString(R.string.thing_cache_cleaner)
            // Null when no ClearCacheService is registered.
            subTitle = getCacheSize()
        }
        viewHolder.update(mSubTitleClickableBean)

        viewHolder.itemView.setOnClickListener {
            UrlRouter.sendEvent("global_clear_event")
            clearNum = 0
            clearCache()
        }
    }

    private fun clearCache(){
        val service = (MicroContext.findServiceByInterface(
                ClearCacheService::class.java.name
        ) as ClearCacheService?)
        service?.clearCache(MicroContext.getApplication())
        // Re-check after a delay and retry up to 3 times while the cache is not empty
        ThreadEnv.ui().executeDelay({
            // A null size counts as empty. Only "KB" and "M" are stripped, so "0KB" becomes "0"
            // and ends the run, while "12KB" becomes "12" and starts another clear. With the limit
            // of 3, one tap asks the service to clear at most four times.
            var cache = getCacheSize() ?: "0KB"
            cache = cache.replace("KB","").replace("M", "")
            if(cache != "0" && clearNum < 3){
                ++clearNum
                clearCache()
            }else{
                // Reached both when the cache reads empty and when the retries are used up.
                // Binding the row again shows the size that is left.
                clearNum = 0
                ThingToast.showIcon(MicroContext.getApplication(), MicroContext.getApplication().getString(com.calverex.smart.base.R.string.thing_cache_cleaner_succ),
                    ToastIcon.RIGHT
                )
                containerControl.updateCell(this)
            }
        }, 800)
    }

    private fun getCacheSize(): String? {
        val service = (MicroContext.findServiceByInterface(
            ClearCacheService::class.java.name
        ) as ClearCacheService?)
        return service?.getCacheSize(MicroContext.getApplication())
    }

    override suspend fun show(): Boolean {
        // The row is shown only when a ClearCacheService is registered.
        return MicroContext.findServiceByInterface<ClearCacheService>(ClearCacheService::class.java.name) != null
    }

    override fun onResume() {
        super.onResume()
        // Binds the row again on each resume so the size is read afresh.
        containerControl.updateCell(this)
    }
}
