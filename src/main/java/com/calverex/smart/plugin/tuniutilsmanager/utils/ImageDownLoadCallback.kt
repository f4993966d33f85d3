/*
 * OkHttp delivers the saveToAlbum download here. A transport failure or an HTTP error reports an
 * invalid-URL error. Otherwise the body is decrypted into a file named after the task id in the
 * manager's folder, then decoded, and the turned bitmap is written back over that same file before
 * success is reported.
 */
package com.calverex.smart.plugin.tuniutilsmanager.utils

import android.graphics.BitmapFactory
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.calverex.smart.plugin.tuniutilsmanager.bean.ImageDownLoadBean
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Answer of a saveToAlbum download: opens the encrypted image with its key into the manager's
 * folder, turns it by the asked orientation and reports the outcome to the bean's callbacks.
 */
class ImageDownLoadCallback(private val bean: ImageDownLoadBean, private val manager: ImageDownLoadManager) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // A cancelled call reports nothing, so neither callback fires.
        if (call.isCanceled()) return
        TUNIResultUtil.error(bean.fail, TUNIPluginError.ThingKIT_IMAGE_URL_INVALID, e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response, and with it the body stream, on every return, including the
        // early error returns.
        response.use {
            val body = it.body
            if (!it.isSuccessful || body == null) {
                TUNIResultUtil.error(bean.fail, TUNIPluginError.ThingKIT_IMAGE_URL_INVALID, "http " + it.code)
                return
            }
            val file = File(manager.parentDir, bean.taskId + ".jpg")
            val decrypted = EncryptUtils.decryptFile(bean.encryptKey, body.byteStream(), file)
            val bitmap = if (decrypted != null && decrypted.exists()) BitmapFactory.decodeFile(decrypted.absolutePath) else null
            // A null decrypt result, a missing file and bytes that don't decode as an image are
            // all reported as a wrong key.
            if (bitmap == null) {
                TUNIResultUtil.error(bean.fail, TUNIPluginError.ThingKIT_ENCRYPT_KEY_INVALID)
                return
            }
            // rotateBitmap hands back the same bitmap when the orientation is a multiple of 360
            // (0, 360), yet the file is still rewritten, as JPEG at quality 100 because the name
            // ends in .jpg.
            EncryptUtils.saveBitmapFile(EncryptUtils.rotateBitmap(bitmap, bean.orientation), file.absolutePath)
            TUNIResultUtil.success(bean.success)
        }
    }
}
