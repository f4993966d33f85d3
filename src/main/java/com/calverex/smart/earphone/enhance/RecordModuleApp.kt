/*
 * Module entry point that sets up the recording feature once, on the "ai_record_prepare" event,
 * and routes three actions to note or mini-app screens. Setup does four things: it initialises
 * session dispatch and sync state, registers floating-window activity callbacks outside the native
 * SDK, starts audio-focus observation, and schedules background checks. The hasInit flag guards
 * setup. A login callback registered during the first setup clears that flag on logout, so the
 * next prepare event runs everything again. Note routes wait one second on a background coroutine.
 * The transcribe route posts to the main thread and is delayed only when the note mini-app is
 * already running.
 */
package com.calverex.smart.earphone.enhance

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppInterfaceService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.earphone.enhance.api.AbsAudioImportService
import com.calverex.smart.earphone.enhance.api.AbsLauncherService
import com.calverex.smart.earphone.enhance.api.enums.RecordBusinessType
import com.calverex.smart.earphone.enhance.ability.NativeAbilityManager
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.floatx.FloatNativeActivityLifeCycle
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncManager
import com.calverex.smart.earphone.enhance.manager.cloudsync.SyncStateManager
import com.calverex.smart.earphone.enhance.note.auto.NoteFileConvertChecker
import com.calverex.smart.earphone.enhance.observer.AudioFocusObserver
import com.calverex.smart.earphone.enhance.router.RecordNoteRouter
import com.calverex.smart.floatx.imp.FxAppLifecycleProvider
import com.calverex.smart.thingmodule_annotation.ThingRouter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ThingRouter("RecordTranscribe", "OpenRecordNote", "OpenNoteShareImportFileList")
class RecordModuleApp : ModuleApp() {

    /**
     * Main-thread handler used to post the mini-app navigation from checkMiniThenRoute.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Set by the first prepare event and cleared on logout. compareAndSet makes concurrent prepare
     * events run setup only once.
     */
    private val hasInit by lazy { AtomicBoolean(false) }

    /**
     * One instance is kept, so every prepare after a logout registers this same object again.
     */
    private val loginEventCallback by lazy { LoginEventCallback() }

    /**
     * Kept so that a repeated setup can unregister the previous callbacks before adding new ones.
     */
    private var floatLifecycle: FloatNativeActivityLifeCycle? = null

    private var fxLifecycle: FxAppLifecycleProvider? = null

    override fun invokeEvent(eventName: String?, data: Bundle?) {
        when {
            TextUtils.equals(eventName,"ai_record_prepare") -> {
                if (hasInit.compareAndSet(false, true)) {
                    recordPrepare(data)
                    // Registration sits inside the same guard, so the logout callback is added
                    // only when setup has actually run.
                    MicroServiceManager.getInstance().findServiceByInterface<AbsLoginEventService>(AbsLoginEventService::class.java.name)
                        .registerLoginEventCallbacks(loginEventCallback)
                }
            }
            else -> {}
        }
    }

    private fun recordPrepare(data: Bundle?) {
        // A missing bundle or key counts as false, which takes the floating-window branch.
        val isInNativeSdk = data?.getBoolean("isInNativeSdk", false) ?: false
        SessionLifecycleRegistry.init() // 注册会话声明周期分发
        SyncStateManager.initialize()
        RecordSyncManager.initialize()
        if (!isInNativeSdk) { //原生SDK中不需要实现悬浮窗
            L.i("RecordModuleApp", "isInNativeSdk : $isInNativeSdk")
            val app = MicroContext.getApplication()
            // After a logout, setup reaches here with the old callbacks still stored. Removing
            // them first leaves one registration of each on the Application.
            floatLifecycle?.let { app.unregisterActivityLifecycleCallbacks(it) }
            fxLifecycle?.let { app.unregisterActivityLifecycleCallbacks(it) }
            floatLifecycle = FloatNativeActivityLifeCycle().also { app.registerActivityLifecycleCallbacks(it) }
            fxLifecycle = FxAppLifecycleProvider().also { app.registerActivityLifecycleCallbacks(it) }
        }
        AudioFocusObserver.start()
        // 主线程空闲时检查是否有新文件需要转换
        Looper.getMainLooper().queue.addIdleHandler {
            NoteFileConvertChecker().run()
            false
        }
        // Service lookups run off the main thread. A missing launcher or import service is skipped
        // through the safe call.
        CoroutineScope(Dispatchers.Default).launch {
            val microService = MicroServiceManager.getInstance()
            microService.findServiceByInterface<AbsLauncherService>(AbsLauncherService::class.java.name)
                ?.addLongPressMenuIfMiniappOpened()

            microService.findServiceByInterface<AbsAudioImportService>(AbsAudioImportService::class.java.name)
                ?.enableShareImportEntry()
        }
    }

    override fun route(context: Context?, action: String?, bundle: Bundle?, requestCode: Int) {
        // Unknown actions fall through with no effect, and requestCode is not used.
        when(action){
            "RecordTranscribe" -> {
                checkMiniThenRoute(context, bundle)
            }
            "OpenRecordNote" -> {
                // The null-bundle check happens only after the one-second delay.
                // RecordNoteRouter.route is then called from Dispatchers.Default, not the main
                // thread.
                CoroutineScope(Dispatchers.Default).launch {
                    delay(1000)
                    if (bundle == null) {
                        return@launch
                    }
                    RecordNoteRouter.route(context, bundle)
                }
            }

            "OpenNoteShareImportFileList" -> {
                // Same one-second delay on a background coroutine, but no bundle is required.
                CoroutineScope(Dispatchers.Default).launch {
                    delay(1000)
                    RecordNoteRouter.openNoteMiniAppForShareImport(context)
                }
            }
        }
    }

    private fun checkMiniThenRoute(context: Context?, bundle: Bundle?) {
        // Returns silently when the bundle is null or the mini-app service cannot be found.
        if (bundle == null){return}
        val miniAppManager = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsMiniAppInterfaceService>(AbsMiniAppInterfaceService::class.java.name) ?: return
        val recordId: String? = bundle.getString("recordId")
        val tab: String? = bundle.getString("tab")
        val businessKey = RecordBusinessType.NOTE.uniqueCode
        val isRunning =
            miniAppManager.isMiniAppRunning(null, null, businessKey)
        // The caller's Bundle is changed in place. specificId takes the current time, so each
        // navigation carries a distinct value.
        bundle.putString("from", "notification")
        bundle.putLong("specificId", System.currentTimeMillis())
        // 小程序运行中时延迟后再跳转
        val delayTime = if (isRunning) 1000L else 0
        handler.postDelayed({
                // Opens pages/detail/index of the mini-app identified by the note business code,
                // passing along the updated bundle.
                UrlRouter.execute(
                    context,
                    UrlRouter.getScheme() + "://miniApp?uniqueCode=${businessKey}&miniPagePath=pages/detail/index",
                    bundle
                )



        }, delayTime)
    }

    /**
     * Inner class so that onLogout can reset the module's hasInit flag.
     */
    private inner class LoginEventCallback : AbsLoginEventService.LoginEventCallback {
        override fun onLogin() {}

        override fun onLogout() {
            // Clearing the flag lets the next ai_record_prepare event repeat the full setup,
            // including registering this callback again.
            hasInit.set(false)
            RecordExecutorManager.ensureEnd()
            NativeAbilityManager.getInstance().clear()
        }

    }
}
