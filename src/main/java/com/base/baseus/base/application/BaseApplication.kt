/*
 * Application subclass that sets up process-wide state. attachBaseContext stores the instance and
 * context, installs MultiDex and initializes MMKV before wrapping the base context in the saved
 * language's locale, because updateLocaleContext reads that language from MMKV. onCreate then
 * switches appContext to the application context and configures crash-report upload by process,
 * logging, network domains, the utility library, the language position, the error-code table and
 * Timber. It also routes the ccsdk Logger2 output into Timber. The companion object keeps these
 * values for static access.
 */
package com.base.baseus.base.application

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.base.baseus.R
import com.base.baseus.api.NetWorkApi
import com.base.baseus.model.NetWorkStatusEvent
import com.base.baseus.net.config.NetWorkConfiguration
import com.base.baseus.net.http.NetWorkManager
import com.base.baseus.net.http.ProxyUrlConstants
import com.base.baseus.utils.mmkv.MMKVUtils
import com.blankj.utilcode.util.Utils
import com.galvozo.ccsdk.LogSink
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.tencent.bugly.crashreport.CrashReport
import timber.log.Timber
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.util.HashMap
import java.util.Locale

open class BaseApplication : Application() {
    private var initializing = true
    override fun attachBaseContext(base: Context) {
        application = this
        // Keeps a context that is already set; onCreate later overwrites it with the application
        // context.
        if (appContext == null) {
            appContext = base
        }
        MultiDex.install(this)
        initMmkv()
        // The framework receives the locale-configured context instead of the raw base context.
        super.attachBaseContext(updateLocaleContext(appContext))
    }

    // Java's Locale uses the legacy codes "iw" (Hebrew) and "in" (Indonesian)
    private fun toLocale(languageType: String?): Locale {
        // Any other code becomes a language-only locale, e.g. "fr" gives Locale("fr"); null gives
        // an empty language.
        return when (languageType) {
            "he", "iw" -> Locale("iw", "IL")
            "id", "in" -> Locale("in", "ID")
            else -> {
                Locale(languageType ?: "")
            }
        }
    }

    fun initMmkv() {
        MMKVUtils.init(
            2,
            "MMKV_CRYPT_KEY_PLACEHOLDER"
        )
    }

    private fun initNetWork() {
        val baseUrl = NetWorkApi.getBaseUrl()
        val wapUrl = NetWorkApi.getWapCnUrl()
        val iotUrl = NetWorkApi.getIotApiCnUrl()
        val authUrl = NetWorkApi.getAuthUsUrl()
        val appaiUrl = NetWorkApi.getAppaiUrl()
        // The base URL serves as the network configuration's base URL and as the global proxy
        // domain, while the other URLs are registered under named domain keys.
        val netWorkConfiguration = NetWorkConfiguration(this)
            .baseUrl(baseUrl)
            .isCache(true)
            .isDiskCache(true)
            .isMemoryCache(true)
        NetWorkManager.setNetWorkConfiguration(netWorkConfiguration)
        ProxyUrlConstants.setGlobalDomain(baseUrl)
        ProxyUrlConstants.putDomain(
            "ble_download_domain",
            NetWorkApi.ossBaseUrl
        )
        ProxyUrlConstants.putDomain("mall_domain", wapUrl)
        ProxyUrlConstants.putDomain("iot_domain", iotUrl)
        ProxyUrlConstants.putDomain("auth_domain", authUrl)
        ProxyUrlConstants.putDomain("ai_record_domain", appaiUrl)
    }

    private fun initLogger() {
        val packageName = "Acme"
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .methodCount(0)
            .methodOffset(7)
            .tag(packageName)
            .build()
        val logger = object : AndroidLogAdapter(formatStrategy) {
            // Every priority and tag is printed, whatever the build type.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return true
            }
        }
        Logger.addLogAdapter(logger)
    }

    /**
     * Returns the context unchanged when it is null or no language is saved. Otherwise it sets the
     * JVM default locale and returns a context built from the updated configuration, or null if
     * that configuration is null.
     */
    private fun updateLocaleContext(context: Context?): Context? {
        context?.run {
            val languageType: String = MMKVUtils.getString("cur_language_type")
            if (TextUtils.isEmpty(languageType)) {
                return context
            }
            val locale = toLocale(languageType)
            Locale.setDefault(locale)
            val configuration = resources?.configuration
            configuration?.setLocale(locale)
            return configuration?.let { context.createConfigurationContext(it) }
        }
        return context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        val packageName = appContext?.packageName
        // The process name from /proc decides where crash reports may upload.
        val processName = getProcessName(android.os.Process.myPid())
        initializing = false
        val strategy = CrashReport.UserStrategy(appContext)
        // Upload is allowed only in the main process, whose name equals the package name, or when
        // the name could not be read.
        strategy.setUploadProcess(
            processName == null
                    || processName == packageName
        )
        initLogger()
        initNetWork()
        Utils.init(this)
        languagePosition =
            MMKVUtils.getString("language_position", "-1")
        loadErrorCodes(this)
        Timber.Forest.plant(Timber.DebugTree())
        com.galvozo.ccsdk.Logger2.minLevel = 2
        com.galvozo.ccsdk.Logger2.sink = (object : LogSink {
            override fun onLog(logLevel: Int, tag: String?, message: String, t: Throwable?) {
                // A tagless message gets "LX_" in front of the message; a tagged one gets it on
                // the tag instead, e.g. tag "Ble" becomes "LX_Ble".
                if (tag == null) {
                    Timber.Forest.log(logLevel, t, "LX_$message")
                } else {
                    Timber.Forest.tag("LX_$tag").log(logLevel, t, message)
                }
            }
        })
    }

    companion object {
        /**
         * Renames the generated getter so it does not clash with the explicit getAppContext()
         * below.
         */
        @get:JvmName("appContextValue")
        var appContext: Context? = null
            private set
        private var networkStatusEvent: NetWorkStatusEvent? = null

        var languagePosition: String? = null

        private val errorCodes = HashMap<Int, String>()

        /**
         * Reads the first line of /proc/<pid>/cmdline and trims every character up to a space,
         * which also strips NUL padding. Returns null when the file is empty or unreadable; the
         * reader is closed in every case.
         */
        private fun getProcessName(pid: Int): String? {
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                var processName = reader.readLine()
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim { it <= ' ' }
                }
                return processName
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    reader?.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }
            return null
        }

        /**
         * Each entry has the form "code=message", e.g. "1001=Timeout" maps 1001 to "Timeout".
         * Entries without "=" are skipped, text after a second "=" is dropped, and a non-numeric
         * code throws NumberFormatException.
         */
        fun loadErrorCodes(ctx: Context) {
            // Cleared first so that reloading replaces the table instead of merging into it.
            errorCodes.clear()
            val codes = ctx.resources.getStringArray(R.array.errorCode)
            for (code in codes) {
                val cs: List<String> = code.split("=")
                if (cs.size >= 2) {
                    errorCodes[cs[0].toInt()] = cs[1]
                }
            }
        }

        /**
         * Keeps only the latest event; the getter returns it, or null before any is set.
         */
        fun setNetworkStatusEvent(event: NetWorkStatusEvent?) {
            networkStatusEvent = event
        }

        fun getNetworkStatusEvent(): NetWorkStatusEvent? = networkStatusEvent

        private var application: BaseApplication? = null

        /** The running application object, set as soon as it is attached. */
        @JvmStatic
        fun getInstance(): BaseApplication? = application

        /**
         * This and getCompanionContext return the same appContext, which is null until
         * attachBaseContext runs.
         */
        @JvmStatic
        fun getAppContext() = appContext

        @JvmStatic
        fun getCompanionContext() = appContext
    }
}
