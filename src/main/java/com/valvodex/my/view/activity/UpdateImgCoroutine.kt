/*
 * Compresses each chosen image with Luban and uploads it. Each upload callback places the new
 * image before the add-image placeholder and updates the count label and the adapter.
 */
package com.valvodex.my.view.activity

import com.base.baseus.base.application.BaseApplication
import com.valvodex.my.view.model.FeedBackImgBean
import com.orhanobut.logger.Logger
import top.zibin.luban.Luban

internal suspend fun FeedBackDevicesActivity.updateImgCoroutine(result: java.util.ArrayList<String>){

    try {
        for (img in result) {
            // get returns the compressed file right away, and files under the ignoreBy threshold
            // are left as they are.
            Luban.with(BaseApplication.appContext)
                .load(img)
                .ignoreBy(1000)
                .get(img).apply {
                    val newImg = absolutePath
                    uploadVideoPath(newImg) { remoteUrl, success ->
                        // Replace the trailing placeholder item with the uploaded image
                        val tempList = imgList
                        (if (tempList != null && tempList.size > 0) tempList else null)?.apply {
                            // Removing the placeholder first puts the new image at the end. For
                            // example, [a, placeholder] becomes [a, new], and because its size 2
                            // is below 4 a placeholder is added back. [a, b, c, placeholder]
                            // becomes [a, b, c, new] and gets no placeholder.
                            if (this[this.size - 1].isLast) {
                                this.removeAt(this.size - 1)
                            }
                            this.add(
                                FeedBackImgBean(
                                    newImg,
                                    false,
                                    remoteUrl = remoteUrl
                                )
                            )
                        }

                        // imgList must be non-null here, or this throws.
                        if (imgList!!.size < 4) {
                            imgList?.add(FeedBackImgBean("", isLast = true))
                        }

                        imgList?.let {
                            val num = this@updateImgCoroutine.countImgs(it)
                            // The label shows the result of countImgs over 4, for example "2/4".
                            tv_img_num.text = "$num/4"
                            imgAdapter?.replaceData(imgList!!)
                        }
                        dismissDialog()
                    }
                }
        }
    } catch (e: Exception) {
        Logger.d(e.toString())
    }
}
