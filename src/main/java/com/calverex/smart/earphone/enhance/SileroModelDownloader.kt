/*
 * Holds the path of the voice-activity model returned by AiModelManagerService and reports whether
 * that file exists. prepare queries the service, and the success callback stores the returned
 * path; destroy sets it to null. isReady is false for a null or empty path and otherwise checks
 * the file on disk.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.model.manager.api.AiModelManagerService
import com.calverex.smart.model.manager.api.bean.ModelCallback
import java.io.File

object SileroModelDownloader {

    val TAG = "AIBUDS_ASR_SileroModelDownloader"

    /**
     * Starts empty, so isReady is false until a query succeeds.
     */
    var sileroModelPath: String? = ""

    val SILERO_MODEL_TYPE = "VoiceActivityDetectModel"

    /**
     * Looked up once, when the object is first used; if it is null, prepare does nothing.
     */
    val service: AiModelManagerService? = MicroServiceManager.getInstance().findServiceByInterface(AiModelManagerService::class.java.name)

    private fun init(){
        service?.queryModel(SILERO_MODEL_TYPE, object : ModelCallback {
            override fun onSuccess(result: String?) {
                sileroModelPath = result
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                L.e(TAG, "silero queryModel error: code=$errorCode, msg=$errorMessage")
            }

            override fun onProgress(path: String?, progress: Int) {
            }
        })
    }

    fun destroy() {
        sileroModelPath = null
    }

    fun isReady(): Boolean {
        if (sileroModelPath == null || sileroModelPath?.isEmpty() == true) {
            return false
        }
        return File(sileroModelPath).exists()
    }

    fun prepare() {
        init()
    }
}
