/*
 * Delivers a Bitmap for a URL through Fresco. It first checks the decoded-bitmap memory cache
 * synchronously and runs a full pipeline fetch only on a miss. A cache hit calls onSuccess on the
 * calling thread, while a miss subscribes and later calls onSuccess or onFail on the UI thread.
 */
package com.calverex.smart.uibizcomponents

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest

object FrescoUtils {
    /**
     * used Fresco trigger onSuccess
     * @param context  activity context
     * @param url      picture url
     * @param onSuccess success callback
     * @param onFail   failure callback
     */
    fun downloadCachedBitmap(
        context: Context,
        url: String,
        onSuccess: (Bitmap) -> Unit,
        onFail: () -> Unit = {}
    ) {
        // An empty URL reports failure at once without touching the pipeline.
        if (TextUtils.isEmpty(url)) {
            onFail()
            return
        }

        val imageRequest = ImageRequest.fromUri(url) ?: return

        val imagePipeline = Fresco.getImagePipeline()

        // The bitmap-cache data source answers synchronously, so its result can be read right
        // away. The outer finally closes this data source on both the hit and the miss branch.
        imagePipeline.fetchImageFromBitmapCache(imageRequest, context).run {
            try {
                val ref = this.result
                if (ref != null) {
                    try {
                        val image = ref.get()
                        // Only a CloseableBitmap exposes an underlying Bitmap that can be handed
                        // to the callback.
                        if (image is CloseableBitmap) {
                            onSuccess(image.underlyingBitmap)
                        }
                    } finally {
                        // The cached reference is released as soon as onSuccess returns, so the
                        // callback should finish using the bitmap before it returns rather than
                        // keep it.
                        CloseableReference.closeSafely(ref)
                    }
                } else {
                    // Not in the bitmap cache: fetch it and deliver on the UI thread
                    imagePipeline.fetchDecodedImage(imageRequest, context).subscribe(object :
                        BaseBitmapDataSubscriber() {
                        // A null bitmap is reported through onFail rather than passed on.
                        override fun onNewResultImpl(bitmap: Bitmap?) {
                            if (bitmap != null) {
                                onSuccess(bitmap)
                            } else {
                                onFail()
                            }
                        }

                        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>?>) {
                            onFail()
                        }
                    }, UiThreadImmediateExecutorService.getInstance())
                }
            } finally {
                close()
            }
        }
    }

}
