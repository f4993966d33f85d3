/*
 * Sends requests to the WeChat app through the Tencent OpenSDK and prepares bitmaps for them. Each
 * action creates an IWXAPI with the app id from R.string.wechat_app_id, fills a request object and
 * passes it to sendReq. The requests are an image share, a mini-program card share, or a
 * mini-program launch by a fixed or given user name and path. The three launch methods first check
 * that the app is installed; when it is missing they post a ToastBean on the default EventBus and
 * stop. The bitmap helpers encode PNG thumbnails, re-encode images under a kilobyte cap and center
 * an image on a white canvas for the card cover.
 */
package com.base.module_common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.R
import com.valvodex.model.home.ToastBean
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import org.greenrobot.eventbus.EventBus

class WeChatUtil {
    companion object {

        //小程序参数
        private val appletIdParam = "&valvodexAppletId="

        fun getAppletIdParam(): String {
            return appletIdParam
        }


        fun isWeChatInstalled(): Boolean {
            val wxapi = WXAPIFactory.createWXAPI(
                BaseApplication.appContext,
                ContextCompatUtils.getString2(R.string.wechat_app_id)
            )

            // Returns false when createWXAPI returns null or the app is not installed.
            return wxapi != null && wxapi.isWXAppInstalled
        }


        fun shareImage(context: Context, bitmap: Bitmap, shareType: Int) {
            val wxapi: IWXAPI = WXAPIFactory.createWXAPI(context, ContextCompatUtils.getString2(R.string.wechat_app_id))
            val wxImg = WXImageObject(bitmap)
            val message = WXMediaMessage()
            message.mediaObject = wxImg

            //设置缩略图
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
            bitmap.recycle()
            message.thumbData = bitmapToPngBytes(thumbBmp)

            val req = SendMessageToWX.Req()
            // Example: at 1000 ms this gives "imgshareappdata1000".
            req.transaction = generateTransactionId("imgshareappdata")
            req.message = message
            // shareType is passed through as the SendMessageToWX scene, so it must be one of the
            // SDK's scene constants.
            req.scene = shareType
            wxapi.sendReq(req)
        }

        /**
         * A null type yields only the millisecond count, and two calls in the same millisecond
         * give equal ids.
         */
        fun generateTransactionId(type: String?) = type?.let { "${it}${System.currentTimeMillis()}" }
            ?: System.currentTimeMillis().toString()


        fun shareMiniProgram(
            context: Context,
            skuId: String,
            title: String,
            bitmap: Bitmap,
            isRecycleImg: Boolean
        ) {
            val wxapi = WXAPIFactory.createWXAPI(context, ContextCompatUtils.getString2(R.string.wechat_app_id))
            //初始化一个 WXMiniProgramObject，填写 url
            val miniProgramObj = WXMiniProgramObject().apply {
                webpageUrl = " " // 兼容低版本的网页链接
                //正式版:0，测试版:1，体验版:2
                userName = ContextCompatUtils.getString2(R.string.wechat_mall_id_applet)     // 小程序原始id
                miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                // skuId is joined as is, so the mini program receives it as the skuId query value.
                path = "/pages/product/product?skuId=" + skuId
            }

            //用 WXMiniProgramObject 对象初始化一个 WXMediaMessage 对象，填写标题、描述
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = title  // 小程序消息 title
            msg.description = "邀请您加入小程序"   // 小程序消息desc

            // The cover is composed at the bitmap's own size, so the centering offsets are 0. What
            // the step adds is the white background and the 128 KB cap applied in
            // compressBitmapToLimit.
            val thumbBmp = composeCenteredBitmap(bitmap, bitmap.width, bitmap.height);
            msg.setThumbImage(thumbBmp)  // 小程序消息封面图片，小于128k

            //构造一个 Req
            val req = SendMessageToWX.Req().apply {
                transaction = "" // transaction字段用于唯一标识一个请求
                message = msg
                scene = SendMessageToWX.Req.WXSceneSession  // 目前支持会话
            }

            wxapi.sendReq(req)
            //图片使用后回收
            if (isRecycleImg) {
                // The bitmap is recycled only after sendReq and only on request, so callers that
                // still show it pass false.
                bitmap.recycle()
            }
        }

        fun launchMiniProgram() {
            val wxApi = WXAPIFactory.createWXAPI(
                BaseApplication.appContext,
                ContextCompatUtils.getString2(R.string.wechat_app_id)
            )
            // The toast and early return happen only when an API object exists and reports the app
            // missing.
            if (wxApi != null && !wxApi.isWXAppInstalled) {
                EventBus.getDefault().post(ToastBean(ToastBean.ToastSource.ID, null, R.string.set_page_without_wechat_tips))
                return
            }

            val launchMiniProgramReq = WXLaunchMiniProgram.Req().apply {
                // Unlike launchMiniProgramPath and the card share, this launch uses
                // wechat_original_id_applet as the user name and sets no path.
                userName = ContextCompatUtils.getString2(R.string.wechat_original_id_applet)
                miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            }

            wxApi.sendReq(launchMiniProgramReq)
        }

        fun launchMiniProgramPath(currentPath: String) {
            val wxApi = WXAPIFactory.createWXAPI(
                BaseApplication.appContext,
                ContextCompatUtils.getString2(R.string.wechat_app_id)
            )
            if (wxApi != null && !wxApi.isWXAppInstalled) {
                EventBus.getDefault().post(ToastBean(ToastBean.ToastSource.ID, null, R.string.set_page_without_wechat_tips))
                return
            }
            val launchMiniProgramReq = WXLaunchMiniProgram.Req().apply {
                userName = ContextCompatUtils.getString2(R.string.wechat_mall_id_applet)
                path = currentPath
                miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            }
            wxApi.sendReq(launchMiniProgramReq)
        }

        fun launchMiniProgramWithUser(userName: String, currentPath: String) {
            val wxApi = WXAPIFactory.createWXAPI(
                BaseApplication.appContext,
                ContextCompatUtils.getString2(R.string.wechat_app_id)
            )
            if (wxApi != null && !wxApi.isWXAppInstalled) {
                EventBus.getDefault().post(ToastBean(ToastBean.ToastSource.ID, null, R.string.set_page_without_wechat_tips))
                return
            }
            val launchMiniProgramReq = WXLaunchMiniProgram.Req().apply {
                // this. selects the request's field. Without it the name resolves to the parameter
                // of the same name.
                this.userName = userName
                path = currentPath
                miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            }
            wxApi.sendReq(launchMiniProgramReq)
        }

        fun bitmapToPngBytes(bm: Bitmap): ByteArray {
            val baos = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
            return baos.toByteArray()
        }

        /**
         * The first pass encodes PNG. While the size is above maxKb kilobytes, it re-encodes as
         * JPEG at quality 100, 90, down to 20. The decode can return null.
         */
        fun compressBitmapToLimit(bitmap: Bitmap, maxKb: Int): Bitmap? {
            var options = 100
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, options, outputStream)

            // maxKb * 1024 is the byte cap, so 128 gives 131072. An image already under the cap
            // keeps its PNG bytes.
            while (outputStream.toByteArray().size > maxKb * 1024 && options != 10) {
                outputStream.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream)
                options -= 10
            }

            val imageData = outputStream.toByteArray()
            // Returns a newly decoded bitmap, not the input.
            return BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
        }

        /**
         * 一个Bitmap置为长宽想要的大小，然后将图片居中，返回压缩的bitmap，影响清晰度
         */
        fun composeCenteredBitmap(bitmap: Bitmap, shareWidth: Int, shareHeight: Int): Bitmap? {
            // The canvas takes the target size, and the source keeps its own size without scaling.
            val resultBitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.ARGB_8888);
            val canvas = Canvas(resultBitmap);
            val paint = Paint();
            canvas.drawBitmap(resultBitmap, 0f, 0f, paint);
            // White fill from R.color.c_FFFFFF covers the whole canvas before the source is drawn.
            canvas.drawColor(ContextCompatUtils.getColor(R.color.c_FFFFFF));
            // Example: a 300-wide canvas and a 200-wide bitmap give an offset of 50. A source
            // larger than the canvas gets a negative offset and is cropped evenly on both sides.
            val centerX = ((shareWidth - bitmap.width) / 2.0).toFloat();
            val centerY = ((shareHeight - bitmap.height) / 2.0).toFloat();
            canvas.drawBitmap(bitmap, centerX, centerY, paint);
            // 128 matches the thumbnail limit noted in shareMiniProgram, and the result is null if
            // decoding fails.
            val compressBitmap = compressBitmapToLimit(resultBitmap, 128);
            canvas.save();
            canvas.restore();
            return compressBitmap;
        }
    }
}
