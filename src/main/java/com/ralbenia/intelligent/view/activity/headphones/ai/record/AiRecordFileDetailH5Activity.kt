/*
 * Hosts a WebView page that shows the detail of one AI record file and connects it to EventBus
 * events and microphone capture. onInitView attaches a "jsBridge" interface and loads the URL
 * passed in the intent. Upload-success events for this file wait in a list until the page reports
 * it has loaded, then each is forwarded to the page. A START record event checks the audio
 * permission and starts capture. Captured chunks go into audioQueue, and a background coroutine
 * encodes them into base64Builder under queueMutex. An END event stops capture, encodes what is
 * left and sends the joined string to the page.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.Base64Utils
import com.base.module_common.enums.RecordEventState
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.js.ServiceCenterJsInterface
import com.base.module_common.js.WebViewNavigationCallback
import com.valvodex.model.control.ai.record.AiAnswerRecordEvent
import com.valvodex.model.control.ai.record.H5FileDetailLoadFinishEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiFreeAccessGetH5Binding
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle
import com.ralbenia.intelligent.view.activity.headphones.ai.record.event.RecordUploadSuccessEvent
import com.ralbenia.intelligent.view.activity.headphones.utils.AiAudioHandler
import com.ralbenia.intelligent.view.activity.headphones.utils.IScoDataInterface
import com.orhanobut.logger.Logger
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter uses this path string to open the screen by route.
 */
@Route(path = "/control_center/activities/airecord/AiRecordFileDetailH5Activity")
class AiRecordFileDetailH5Activity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Capture starts in startRecordingWithCheck and is released on an END event and again in
     * onDestroy.
     */
    private val audioHandler = AiAudioHandler()
   // 是否在录音
    private var isRecording = false
    // 是否将音频数据转换成base64数组
    private var isConverting = false

    /**
     * Passed to startCapture; every received chunk is queued whole, and the length argument is
     * ignored.
     */
    private val scoDataInterface = object : IScoDataInterface {
        override fun receiveData(receive: ByteArray?, length: Int) {
            this@AiRecordFileDetailH5Activity.receiveAudioData(receive)
        }

        override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {
            Logger.d("${getClassSimpleName()} sco connect state: $connectState, isOpenSco: $isOpenSco")
        }
    }

    /**
     * Filled from the "local_file_id" intent extra, which defaults to -1 when absent; upload
     * events whose recordId differs are ignored.
     */
    private var fileLocalId: Long? = -1
    private var vb: ActivityAiFreeAccessGetH5Binding? = null
    private var webView: WebView? = null
    private var jsInterface: ServiceCenterJsInterface? = null
    /**
     * Used only from Main-thread subscribers and from lifecycleScope, whose default dispatcher is
     * the main thread, so it needs no lock.
     */
    private val pendingUploadSuccessEvents = mutableListOf<RecordUploadSuccessEvent>()

    // 是否H5页面准备好了
    private var isH5PageReady = false

    // 待录制的音频数据
    private val audioQueue = ConcurrentLinkedQueue<ByteArray>()
    // 录制完成后转成后拼接的字符串
    private val base64Builder = StringBuilder()
    /**
     * Makes the converter loop and the final drain take turns, so chunks are encoded in arrival
     * order and the builder is never written by both at once.
     */
    private val queueMutex = Mutex()

    // 请求录音权限的launcher
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // A granted request continues the same start path as a record event that already had
            // permission.
            startRecordingWithCheck()
        } else {
            Logger.d("${getClassSimpleName()} record permission denied")
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        vb = ActivityAiFreeAccessGetH5Binding.inflate(layoutInflater)
        setContentView(vb?.root)

        webView = vb?.immersiveWebview?.webView
        webView?.let { web ->
            jsInterface = ServiceCenterJsInterface(this@AiRecordFileDetailH5Activity, web)
            // Page callbacks are registered on, and removed from, the shared AiRecordBaseVmSingle
            // instance.
            jsInterface?.setRegisterCallbackHandler {
                AiRecordBaseVmSingle.instance.registerCallback(it)
            }
            jsInterface?.setUnregisterCallbackHandler {
                AiRecordBaseVmSingle.instance.unregisterCallback()
            }
            // Page scripts reach jsInterface under the name "jsBridge".
            web.addJavascriptInterface(jsInterface!!, "jsBridge")
            vb?.immersiveWebview?.setNavigationCallback(object : WebViewNavigationCallback {
                override fun onPageFinished(url: String) {}
                override fun onPageStarted(url: String) {}
            })
            vb?.immersiveWebview?.setIntentCallBack { intent ->
                startActivity(intent)
            }
        }

        // Same key as LOCAL_FILE_ID.
        fileLocalId = intent?.getLongExtra("local_file_id", -1)
        Logger.d("${getClassSimpleName()} file local id = ${fileLocalId}")
        Logger.d("${getClassSimpleName()} onInitView url: ${intent?.getStringExtra("p_webview_url")}")
        // Loads an empty string when the intent carries no URL.
        webView?.loadUrl(intent?.getStringExtra("p_webview_url") ?: "")
    }

    override fun onEvent() {

    }

    override fun isUseBackPressedDispatcher(): Boolean {
        return true
    }

    override fun isShouldInterceptBackPressed(): Boolean {
        return true
    }

    override fun defineBackPressed() {
        // Navigates back only while the WebView has history; otherwise this method itself does
        // nothing.
        vb?.immersiveWebview?.webView?.let {
            if (it.canGoBack()) {
                it.goBack()
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_ai_free_access_get_h5

    override fun getView(): BaseView<*>? {
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveFileUploadSuccess(uploadResult: RecordUploadSuccessEvent) {
        Logger.d("${getClassSimpleName()} file upload success id = ${uploadResult.recordId} --- remoteId = ${uploadResult.remoteFileId}")
        // For example, with fileLocalId 12, an event with recordId 12 is kept and one with
        // recordId 13 is dropped.
        if (fileLocalId != null && fileLocalId == uploadResult.recordId) {
            pendingUploadSuccessEvents.add(uploadResult)
            if (!isH5PageReady) {
                Logger.d("${getClassSimpleName()} H5 page not ready, queue upload success event")
            }
            // Called even when the page is not ready; in that case it returns at once and the
            // event waits for onH5PageReady.
            processPendingUploadSuccessEvents()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onH5PageReady(event: H5FileDetailLoadFinishEvent) {
        Logger.d("${getClassSimpleName()} onH5PageReady notify")
        // The flag is never reset, so later upload events are forwarded right away.
        isH5PageReady = true
        processPendingUploadSuccessEvents()
    }

    override fun onResume() {
        super.onResume()
        // Closes any open recording screen once this detail screen is in front.
        AppManager.getInstance().finishActivityByClass(AiRecordRecordingActivity::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveRecordEvent(event: AiAnswerRecordEvent) {
        val recordState = event.recordState
        if (recordState == RecordEventState.START.value) {
            val hasPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED

            if (!hasPermission) {
                requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            } else {
                startRecordingWithCheck()
            }
        } else if (recordState == RecordEventState.END.value) {
            // An END event with no active capture is ignored, so nothing is sent.
            if (isRecording) {
                audioHandler.release()
                isRecording = false
                // Capture is released before the final drain, so the queue gets no new chunks
                // while it is emptied.
                sendAllAudioData()
            }
        }
    }

    // 把pendingUploadSuccessEvents中的事件发送给h5
    private fun processPendingUploadSuccessEvents() {
        if (isH5PageReady && pendingUploadSuccessEvents.isNotEmpty()) {
            Logger.d("${getClassSimpleName()} processPendingUploadSuccessEvents, queue size = ${pendingUploadSuccessEvents.size}")

            lifecycleScope.launch {
                // Copies the list and then clears it, so events added during the loop wait for the
                // next call; events with a null remoteFileId are dropped.
                val toHandle = pendingUploadSuccessEvents.toList()
                pendingUploadSuccessEvents.clear()

                toHandle.forEach { event ->
                    event.remoteFileId?.let {
                        jsInterface?.refreshFileDetail(it)
                    }
                }
            }
        }
    }

    // 接收到音频数据
    private fun receiveAudioData(audioData: ByteArray?) {
        audioData?.let {
            audioQueue.offer(it)
        }
    }

    // 等待audioQueue中的所有数据转换并拼接完成后发给h5
    private fun sendAllAudioData() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Stops the converter loop, which checks this flag before and after each locked poll.
            isConverting = false

            // 确保所有数据都处理完
            queueMutex.withLock {
                while (audioQueue.isNotEmpty()) {
                    val audioData = audioQueue.poll() ?: break
                    base64Builder.append(Base64Utils.encodeToString(audioData))
                }
            }

            // The bridge call runs on the main thread, and nothing is sent when no audio arrived.
            withContext(Dispatchers.Main) {
                if (base64Builder.isNotEmpty()) {
                    // 这里调用 js
                    jsInterface?.sendRecordStreamToH5(base64Builder.toString())
                    Logger.d("${getClassSimpleName()} sendAllAudioData: total length=${base64Builder.length}")
                }
            }

            // Cleared after sending, so the next recording starts with an empty builder.
            base64Builder.clear()
        }
    }

    // 把待录制的音频数据转成base64数组并拼接成字符串
    private fun convertAudioQueueToBase64() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Takes one chunk per pass; while the queue is empty it keeps looping until
            // isConverting turns false.
            while (true) {
                if (!isConverting) break

                queueMutex.withLock {
                    val data = audioQueue.poll()
                    if (data != null) {
                        base64Builder.append(Base64Utils.encodeToString(data))
                    }
                }

                if (!isConverting) break
            }
        }
    }

    // 开始录制并开始把音频数据转成base数组
    private fun startRecordingWithCheck() {
        // A second START while already recording is ignored.
        if (!isRecording) {
            try {
                audioHandler.startCapture(this, scoDataInterface)
                isRecording = true
                isConverting = true
            } catch (e: IllegalStateException) {
                Logger.d("${getClassSimpleName()} microphone is in use by another app: ${e.message}")
                toastShow(R.string.str_recording_in_progress_tips)
                isRecording = false
            } catch (e: Exception) {
                Logger.d("${getClassSimpleName()} start recording failed: ${e.message}")
                isRecording = false
            }
            
            // The page is told about the recording, and conversion starts, only after capture has
            // started.
            if (isRecording) {
                // 通知h5开始录音
                jsInterface?.startRecord()
                convertAudioQueueToBase64()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Release is called here whether or not a recording is active.
        audioHandler.release()
        vb?.immersiveWebview?.destroyWebView()
    }

}

/**
 * Key of the intent extra read in onInitView.
 */
const val LOCAL_FILE_ID = "local_file_id"
