/*
 * Holds app-wide APM switches in one shared instance and reveals the APM button after a tap
 * gesture on the About screen's toolbar title. The memory and thread-stack services are looked up
 * once, when the instance is built, through MicroContext. Either service may be null; then the
 * matching checks return false and the matching actions do nothing. onAboutActCreate attaches a
 * ClickCounter to the title only when remote config allows it. The counter then sets showApmButton
 * on the shared instance and posts that instance on ThingLiveBus so that listeners can react.
 */
package com.calverex.smart.personal.about.apm

import android.content.Context
import android.view.View
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.apm.memoryflyapi.MemoryFlyService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.thingtangramapi.TangramApiService
import com.calverex.smart.uispecs.R
import com.calverex.stencil.base.activity.BaseActivity
import com.thinglicps.smart.threadstackapi.ThreadStackService

class ApmStatusCtl private constructor() {
    private val memoryFlyService: MemoryFlyService? =
        MicroContext
            .findServiceByInterface<MemoryFlyService?>(MemoryFlyService::class.java.name) as? MemoryFlyService
    private val threadStackService: ThreadStackService? =
        MicroContext
            .findServiceByInterface<ThreadStackService?>(ThreadStackService::class.java.name) as? ThreadStackService

    /**
     * Turning this on initializes the memory service before the flag is stored, so a later upload
     * that dumps memory finds the service ready; turning it off only stores the flag.
     */
    var dumpMemoryWhenUpload: Boolean = false
        set(value) {
            if (value) {
                memoryFlyService?.initIfNeed(MicroContext.getApplication())
            }
            field = value
        }

    var dumpStackWhenUpload: Boolean = false

    var showApmButton: Boolean = false

    private fun canOpen(ctx: Context): Boolean {
        val tangramApiService = MicroContext
            .findServiceByInterface<TangramApiService?>(TangramApiService::class.java.name)
        // Reads the "open" flag from the CONFIG node; a missing service, node or key each yield
        // true, so the gesture is enabled by default.
        return tangramApiService?.path(CONFIG)?.valueBoolean("open", true) ?: true
    }

    fun canOpenMemoryDump(ctx: Context?): Boolean {
        return memoryFlyService?.isSupportMemoryDump(ctx) ?: false
    }

    fun canOpenThreadStackTracker(ctx: Context?): Boolean {
        return threadStackService?.b(ctx) ?: false
    }

    fun onAboutActCreate(act: BaseActivity) {
        val canOpen = canOpen(act.application)
        // When config disables the gesture, the title gets no listener and the APM button can
        // never be revealed from this screen.
        if (canOpen) {
            act.toolBar.findViewById<View>(R.id.toolbar_title)
                ?.setOnClickListener(ClickCounter(act))
        }
    }


    // Five taps on the title, each within 2 seconds of the previous one, reveal the APM button.
    open class ClickCounter(val act: BaseActivity) : View.OnClickListener {
        var counter: Int = 0
        var lastTime: Long = 0
        /**
         * Example: taps at 0 s, 1.5 s, 3 s, 4 s and 5.9 s have every gap at most 2000 ms, so the
         * fifth tap triggers; a 2.5 s gap anywhere restarts the run at 1 from that tap.
         */
        override fun onClick(v: View?) {
            if (lastTime == 0L) {
                lastTime = System.currentTimeMillis()
                counter++
            } else {
                val now = System.currentTimeMillis()
                val space = now - lastTime
                if (space > 2000) {
                    counter = 1
                    lastTime = now
                } else {
                    if (++counter < 5) {
                        lastTime = now
                    } else {
                        // Clears the counter state and removes this listener from the view, so the
                        // gesture fires only once until a new listener is attached.
                        counter = 0
                        lastTime = 0
                        instance.showApmButton = true
                        ThingLiveBus.with<ApmStatusCtl?>(ApmStatusCtl::class.java).send(instance)
                        v?.setOnClickListener(null)
                    }
                }
            }
        }
    }

    fun openThreadStackTrace(ctx: Context?) {
        // Skipped when the service is absent or its a() check returns true.
        if (threadStackService != null && !threadStackService.a())
            threadStackService.c(ctx)
    }

    companion object {
        /**
         * Created eagerly with the companion; the private constructor makes every caller,
         * including ClickCounter, share this one object.
         */
        val instance: ApmStatusCtl = ApmStatusCtl()
        const val CONFIG: String = "ApmStatus:config"
        const val MEMORY_KEY = "dumpMemory"
        const val THREAD_STACK_KEY = "dumpThreadStack"
    }
}
