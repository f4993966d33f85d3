/*
 * Holds one download description set through addParams, then downloadImage builds a request for
 * its imagePath, enqueues it asynchronously on the client from ThingSmartNetWork and passes the
 * bean and this manager to ImageDownLoadCallback; onDestroy cancels that call if it is still live.
 */
package com.calverex.smart.plugin.tuniutilsmanager.utils

import android.os.Environment
import com.calverex.android.universal.base.TUNIContext
import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.plugin.tuniutilsmanager.bean.ImageDownLoadBean
import java.io.File
import okhttp3.Call
import okhttp3.Request

class ImageDownLoadManager(reactContext: TUNIContext) {

     private var mBean: ImageDownLoadBean? = null
    //图片保存根目录
    val parentDir = reactContext.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        .toString() + File.separator + "EncryptImage"

    private var newCall: Call? = null

    fun addParams(bean: ImageDownLoadBean) {
        mBean = bean
    }

    /**
     * 资源链接下载图片
     */
    fun downloadImage( ) {
        // addParams must run first; without a bean nothing is requested.
        if (mBean == null) return
        var request: Request? = null

        //Path为资源链接（非KEY）
        request = Request.Builder()
            .url(mBean!!.imagePath)
            .build()
        // Only the latest call is kept, so a second download replaces the reference and onDestroy
        // cancels just that one.
        newCall = ThingSmartNetWork.getOkHttpClient().newCall(request)
        if (newCall != null)
            newCall!!.enqueue(ImageDownLoadCallback(mBean!!, this))

    }

    fun onDestroy() {
        if (newCall != null && !newCall!!.isCanceled()) {
            newCall!!.cancel()
        }
    }
}
