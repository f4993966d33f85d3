/*
 * Sets up crash reporting and reports stored native crashes. init registers Java, native and ANR
 * report callbacks as the config flags allow, creates interceptors from class names by reflection,
 * starts page tracking and then starts ThingCrash with those interceptors. reportCrash runs later
 * on an IO thread and sends each native tombstone file, deleting a file only once it has been
 * sent. The page tracker is created lazily and shared, so the history and foreground queries read
 * the same instance that init registers.
 */
package com.calverex.smart.crashcaught.report

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.crashcaught.ICrashInterceptor
import com.calverex.smart.crashcaught.ThingCrash
import com.calverex.smart.crashcaught.ThingCrashConfig
import com.calverex.smart.crashcaught.TombstoneManager
import com.calverex.smart.crashcaught.TombstoneParser
import com.calverex.smart.crashcaught.report.callback.ReportAnrCallback
import com.calverex.smart.crashcaught.report.callback.ReportJavaCrashCallback
import com.calverex.smart.crashcaught.report.callback.ReportNativeCrashCallback
import com.calverex.smart.crashcaught.report.util.Base64
import com.calverex.smart.crashcaught.report.util.compress
import java.nio.charset.Charset
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

/**
 * The open interface of crash report.
 */
@Keep
object CrashReportInit {

    @JvmStatic
    var appId = ""

    /**
     * Holds the interceptors that init loads and is handed to ThingCrash.init; each call to init
     * appends to this same list.
     */
    private val interceptors = mutableListOf<ICrashInterceptor>()

    /**
     * Lazy, so the instance registered with the application is the one later read by
     * getPageHistory and isAppForeground.
     */
    private val pageLifecycleCallbacks: PageLifecycleCallbacks by lazy { PageLifecycleCallbacks() }

    /**
     * Registers the crash callbacks enabled in [config], loads the given interceptors and starts crash capture.
     * @param application The application that need to listener crash.
     * @param config The crash report module configuration.
     * @param interceptors The interceptors that need to intercept report
     */
    @JvmStatic
    @JvmOverloads
    fun init(application: Application, config: ThingCrashConfig = ThingCrashConfig.default, interceptors: List<String>? = null) {
        if (config.openJavaCrashCaught) {
            ThingCrash.registerJavaCrashCallback(
                ReportJavaCrashCallback(application)
            )
        }
        if (config.openNativeCrashCaught) {
            ThingCrash.registerNativeCrashCallback(
                ReportNativeCrashCallback(application)
            )
        }
        if (config.openAnrCaught) {
            ThingCrash.registerAnrCallback(
                ReportAnrCallback(application)
            )
        }
        // Each name must be a class with a no-argument constructor that implements
        // ICrashInterceptor; names that fail to load or construct are silently skipped, and
        // objects of other types are dropped.
        interceptors?.forEach {
            try {
                val clazz = Class.forName(it)
                val constructor = clazz.getDeclaredConstructor()
                // Lets private no-argument constructors be used too.
                constructor.isAccessible = true
                val interceptor = constructor.newInstance()
                if (interceptor is ICrashInterceptor) {
                    // Qualified because the parameter named interceptors hides the object's list.
                    this@CrashReportInit.interceptors.add(interceptor)
                }
            } catch (_: Exception) {
            }
        }
        application.registerActivityLifecycleCallbacks(pageLifecycleCallbacks)
        // The object-qualified list is passed, not the parameter of class-name strings.
        ThingCrash.init(application, config, CrashReportInit.interceptors)
    }

    /**
     * Report the logcat log to server.
     *
     * @param [logcat] true to report and false to not
     */
    @JvmStatic
    fun appendLogcat(logcat: Boolean) {
        ThingCrash.setAppendLogcat(logcat)
    }

    /**
     * Reports the stored native crash tombstones and deletes each one after reporting.
     */
    @JvmStatic
    fun reportCrash(context: Context) {
        // Parsing, compressing and deleting tombstones is file work, so it runs on the IO executor
        // instead of the caller's thread.
        ThreadEnv.io().execute {
            val tombstones = TombstoneManager.getNativeTombstones()
            tombstones.forEach {
                try {
                    val tombstoneMap = TombstoneParser.parse(it) as Map<String, Any>
                    val json = JSONObject(tombstoneMap).toString()
                    // The payload is built inside-out: JSON bytes in UTF-8 are Base64-encoded,
                    // that text is compressed, and the result is Base64-encoded again into a
                    // string.
                    ReportService.reportNativeCrash(
                        context, String(
                            Base64.encodeBase64(compress(String(Base64.encodeBase64(json.toByteArray(Charset.forName("UTF-8"))), Charsets.UTF_8))), Charsets.UTF_8
                        )
                    )

                    // Reached only if parsing and reporting did not throw, so a failed tombstone
                    // stays on disk for the next call.
                    TombstoneManager.deleteTombstone(it)
                } catch (e: Exception) {
                    // A failure affects only this tombstone; the loop goes on with the rest.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Reads the shared lazy instance, so calling this before init creates the tracker without
     * registering it.
     */
    internal fun getPageHistory() = pageLifecycleCallbacks.history

    internal fun isAppForeground() = pageLifecycleCallbacks.isAppForeground
}
