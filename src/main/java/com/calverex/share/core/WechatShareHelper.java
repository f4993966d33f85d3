/*
 * Shares app content to WeChat through one enum instance that wraps the WeChat open SDK. init must
 * run first, because share and the version checks use the IWXAPI handle it creates. share checks
 * that WeChat is installed and supports timeline shares, and resolves any LOCAL_IMG entry,
 * downloading remote URLs first. sendMessageToWX then builds a message through createMessage and
 * the add* builders and sends it. The callback is kept in a field so onResponse can report the
 * SDK's reply later, and onDestroy clears it. Two further methods skip the SDK and start WeChat's
 * share screens directly with file URIs.
 */
package com.calverex.share.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calverex.commonFileProvider.ThingUniFileProvider;
import com.calverex.smart.china.share.R;
import com.calverex.thingsmart.rn_share_api.IShare;
import com.calverex.thingsmart.rn_share_api.ShareInfo;
import com.calverex.thingsmart.rn_share_api.SharePlatform;

import java.io.File;
import java.util.ArrayList;

/**
 * An enum singleton, so the SDK handle and the pending callback are shared by every caller and by
 * whatever feeds onResponse.
 */
enum WechatShareHelper implements IShare {

    INSTANCE;

    /**
     * Set only after share passes its installation and timeline checks, and replaced by each later
     * share that gets that far; once onDestroy nulls it, responses are silently dropped.
     */
    private com.calverex.share.api.ShareCallback callback;

    /**
     * Forwards only the response code; baseResp must not be null.
     */
    public void onResponse(@NonNull Context context, BaseResp baseResp) {
        onResponse(context, baseResp.errCode);
    }

    public void onResponse(@NonNull Context context, int errCode) {
        if (callback == null) {
            return;
        }
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //分享成功
                callback.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //分享被取消
                callback.onCancel();
                break;
            // Auth denied, send failed, unsupported, generic and any unknown code all fall through
            // to one onError with code 10008 and the generic failure string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                //一般为请求错误:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //一般为不支持发表至朋友圈
            case BaseResp.ErrCode.ERR_COMM:
                //普通错误类型
            default:
                //未知
                callback.onError(10008, context.getString(R.string.share_failed));
        }
    }

    /**
     * Created by init; share, sendMessageToWX and checkVersionValid all dereference it, so init
     * has to come first.
     */
    private IWXAPI api;


    /**
     * 初始化微信分享得api
     *
     * @param appId appId
     */
    public void init(@NonNull Context context, String appId) {
        // A null or empty app id throws before anything is handed to the SDK.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("AppId of Wechat must not be empty!");
        }
        // Calling init again replaces the handle and registers the given app id again.
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    @Override
    public void onDestroy() {
        this.callback = null;
    }

    /**
     * 分享
     *
     * @param reqActivity 必须是非application的activity context
     */
    @Override
    public void share(@NonNull Activity reqActivity, @NonNull final ShareInfo info, @Nullable final com.calverex.share.api.ShareCallback callback) {
        // The installation check (10001) and then the timeline check (10002) report through the
        // argument and return before the field is assigned, so an earlier share's callback stays
        // stored.
        if (!api.isWXAppInstalled()) {
            //未安装应用
            if (callback != null) {
                callback.onError(10001, reqActivity.getString(R.string.share_wx_uninstall));
            }
            return;
        }
        /** 是否微信分享到朋友圈 */
        final boolean shareToTimeLine = info.getPlatform() == SharePlatform.WECHAT_TIMELINE;
        // Only timeline shares need the installed WeChat's reported API level to reach this
        // threshold; chat shares skip it.
        if (shareToTimeLine && api.getWXAppSupportAPI() < 553779201) {
            // 朋友圈不支持
            if (callback != null) {
                callback.onError(10002, reqActivity.getString(R.string.share_wx_version_low_error));
            }
            return;
        }
        // Stored before any send so a later onResponse can reach it; the error paths below call
        // the argument, which is the same object.
        this.callback = callback;
        // Without LOCAL_IMG the message is built straight from the params, as for text, page or
        // resource-image shares.
        if (!info.getParams().containsKey("LOCAL_IMG")) {
            sendMessageToWX(reqActivity, info, callback, shareToTimeLine);
            return;
        } else {
            //分享本地图片
            final String fileName = info.getParams().getString("LOCAL_IMG");
            // A present key with a null or empty value counts as a missing image and reports
            // 10004.
            if (TextUtils.isEmpty(fileName)) {
                //分享本地图片，本地图片不存在
                if (callback != null) {
                    callback.onError(10004, reqActivity.getString(R.string.share_img_not_found));
                }
                return;
            }
            // A remote URL is downloaded first. On success the params entry is overwritten with
            // the local path, so the image decoders read the downloaded file. The send then runs
            // inside this callback, which means share has usually returned before it happens.
            if (Utils.isRemoteUrl(fileName)) {
                Downloader.downloadFile(reqActivity, fileName, new Downloader.ResultCallback() {
                    @Override
                    public void onSuccess(@NonNull String filePath) {
                        info.getParams().putString("LOCAL_IMG", filePath);
                        //分享图片，下载成功
                        sendMessageToWX(reqActivity, info, callback, shareToTimeLine);
                    }

                    @Override
                    public void onFailed() {
                        //分享图片，下载失败
                        if (callback != null) {
                            // On a failed download nothing is sent, and 10005 is reported.
                            callback.onError(10005, reqActivity.getString(R.string.share_download_error));
                        }
                    }
                });
                return;
            }
            // A local path that exists is sent as is; a missing file falls through to the 10004
            // error below.
            if (Utils.isFileExist(fileName)) {
                //分享图片，文件已经存在本地
                sendMessageToWX(reqActivity, info, callback, shareToTimeLine);
                return;
            }
            //文件不存在本地
            if (callback != null) {
                callback.onError(10004, reqActivity.getString(R.string.share_img_not_found));
            }
        }
    }

    /**
     * 分享单个图片到微信，不依赖微信SDK
     */
    public void shareSingleImageWithoutSDK(@NonNull Context reqActivity, @NonNull final ShareInfo info) {
        // Without LOCAL_IMG the call does nothing. No callback is set here, so nothing is reported
        // for this path.
        if (!info.getParams().containsKey("LOCAL_IMG")) {
            return;
        }
        //关闭严苛模式
        Utils.disableStrictMode();
        Uri imageUri = Uri.fromFile(new File(info.getParams().getString("LOCAL_IMG")));
        Intent shareIntent = new Intent();
        ComponentName comp = info.getPlatform() == SharePlatform.WECHAT_TIMELINE ?
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI") :
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The summary travels in the Kdescription extra; a missing SUMMARY puts null there.
        shareIntent.putExtra("Kdescription", info.getParams().getString("SUMMARY"));
        reqActivity.startActivity(shareIntent);
    }

    /**
     * 分享多个图片到微信，不依赖微信SDK
     *
     * @param reqActivity
     * @param info
     */
    public void shareMultipleImagesWithoutSDK(@NonNull Context reqActivity, @NonNull final ShareInfo info) {
        // A missing key and a null list both end the call silently.
        if (!info.getParams().containsKey("MULTI_LOCAL_IMGS")) {
            return;
        }
        ArrayList<String> imgs = info.getParams().getStringArrayList("MULTI_LOCAL_IMGS");
        if (imgs == null) {
            return;
        }
        //关闭严苛模式
        Utils.disableStrictMode();
        Intent shareIntent = new Intent();
        ComponentName comp = info.getPlatform() == SharePlatform.WECHAT_TIMELINE ?
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI") :
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (String path : imgs) {
            imageUris.add(Uri.parse("file:///" + path));
        }
        // Passed as a parcelable list to match ACTION_SEND_MULTIPLE.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setType("image/*");
        shareIntent.putExtra("Kdescription", info.getParams().getString("SUMMARY"));
        reqActivity.startActivity(shareIntent);
    }

    /**
     * 拼接一个用于请求的唯一文本
     *
     * @param type 请求的类型
     * @return {@link String}
     */
    private String buildTransaction(String type) {
        // The type tag is joined to the current milliseconds, so "img" at 1234 ms gives "img1234".
        // Two requests of the same type in the same millisecond get equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 创建一个，发送到api的消息体
     *
     * @return {@link WXMediaMessage}
     */
    private WXMediaMessage createMessage(@NonNull Context context, @NonNull SendMessageToWX.Req request, @NonNull Bundle args) {
        boolean success = false;
        WXMediaMessage message = new WXMediaMessage();

        // SHARE_TYPE picks the builder: 0 text, 1 image, 2 music, 3 video, 4 web page, 5 mini
        // program. A missing key reads as 0 under Bundle defaults, so text is the fallback.
        int type = args.getInt("SHARE_TYPE");
        switch (type) {
            case 0:
                success = addText(context, request, message, args);
                break;
            case 1:
                success = addImage(context, request, message, args);
                break;
            case 2:
                success = addMusic(context, request, message, args);
                break;
            case 3:
                success = addVideo(context, request, message, args);
                break;
            case 4:
                success = addPage(context, request, message, args);
                break;
            case 5:
                success = addMiniProgram(context, request, message, args);
                break;
            default:
                success = false;
        }
        // Every shown builder returns true, so only an unrecognised type produces the null that
        // makes sendMessageToWX report 10006.
        if (!success) {
            message = null;
        }
        return message;
    }

    private boolean addText(@NonNull Context context, @NonNull SendMessageToWX.Req request, @NonNull WXMediaMessage message, @NonNull Bundle args) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = args.getString("TEXT");
        message.mediaObject = textObject;
        // The text doubles as the description.
        message.description = textObject.text;
        request.transaction = buildTransaction("text");
        return true;
    }

    private boolean addImage(@NonNull Context context, @NonNull SendMessageToWX.Req request, @NonNull WXMediaMessage message, @NonNull Bundle args) {
        Bitmap bitmap;
        // LOCAL_IMG wins over RES_IMG. Without LOCAL_IMG the resource id is read with Bundle's
        // default of 0 when absent. One bitmap feeds both the image object and the thumbnail
        // bytes.
        if (args.containsKey("LOCAL_IMG")) {
            bitmap = BitmapFactory.decodeFile(args.getString("LOCAL_IMG"));
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), args.getInt("RES_IMG"));
        }
        WXImageObject imgObject = new WXImageObject(bitmap);
        message.mediaObject = imgObject;
        message.thumbData = BitmapUtils.bmpToByteArray(bitmap);
        request.transaction = buildTransaction("img");
        return true;
    }

    private boolean addMusic(@NonNull Context context, @NonNull SendMessageToWX.Req request, @NonNull WXMediaMessage message, @NonNull Bundle args) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = args.getString("MUSIC_URL");
        message.mediaObject = music;
        // Title, summary and thumbnail are shared with video, page and mini-program messages; the
        // transaction is set only after they are filled.
        boolean success = addTitleSummaryAndThumb(context, message, args);
        if (!success) return false;
        request.transaction = buildTransaction("music");
        return true;
    }

    private boolean addPage(@NonNull Context context, @NonNull SendMessageToWX.Req request, @NonNull WXMediaMessage message, @NonNull Bundle args) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = args.getString("PAGE_URL");
        message.mediaObject = webpage;
        boolean success = addTitleSummaryAndThumb(context, message, args);
        if (!success) return false;
        request.transaction = buildTransaction("webpage");
        return true;
    }

    private boolean addVideo(@NonNull Context context, @NonNull SendMessageToWX.Req request, @NonNull WXMediaMessage message, @NonNull Bundle args) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = args.getString("VIDEO_URL");
        message.mediaObject = video;
        boolean success = addTitleSummaryAndThumb(context, message, args);
        if (!success) return false;
        request.transaction = buildTransaction("video");
        return true;
    }

    private boolean addMiniProgram(@NonNull Context context, @NonNull SendMessageToWX.Req request, @NonNull WXMediaMessage message, @NonNull Bundle args) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // Under Bundle defaults a missing WITH_SHARE_TICKET reads as false and a missing
        // MINI_PROGRAM_TYPE as 0.
        miniProgram.webpageUrl = args.getString("WEB_PAGE_URL");
        miniProgram.userName = args.getString("USER_NAME");
        miniProgram.path = args.getString("PATH");
        miniProgram.withShareTicket = args.getBoolean("WITH_SHARE_TICKET");
        miniProgram.miniprogramType = args.getInt("MINI_PROGRAM_TYPE");
        message.mediaObject = miniProgram;
        boolean success = addTitleSummaryAndThumb(context, message, args);
        if (!success) return false;
        request.transaction = buildTransaction("miniProgram");
        return true;
    }

    private boolean addTitleSummaryAndThumb(@NonNull Context context, @NonNull WXMediaMessage message, @NonNull Bundle args) {
        // Title and description are set only when their keys exist, so otherwise they stay unset
        // on the new message.
        if (args.containsKey("TITLE")) {
            message.title = args.getString("TITLE");
        }
        if (args.containsKey("SUMMARY")) {
            message.description = args.getString("SUMMARY");
        }
        // The thumbnail uses the same LOCAL_IMG-before-RES_IMG order as addImage and is skipped
        // when neither key is present.
        if (args.containsKey("LOCAL_IMG") || args.containsKey("RES_IMG")) {
            Bitmap bitmap = null;
            if (args.containsKey("LOCAL_IMG")) {
                bitmap = BitmapFactory.decodeFile(args.getString("LOCAL_IMG"));
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), args.getInt("RES_IMG"));
            }
            message.thumbData = BitmapUtils.bmpToByteArray(bitmap);
        }
        return true;
    }

    /**
     * Returns a file-provider URI string when both checks pass, and the raw path otherwise.
     * checkAndroidNotBelowN always returns true, so only checkVersionValid decides.
     */
    private String getFilePath(Context context, String filePath) {
        //拼凑正确的Wechat文件路径格式
        String fileProviderPath = null;
        //判断版本是否可用
        if (checkVersionValid(context) && checkAndroidNotBelowN()) {
            fileProviderPath = ThingUniFileProvider.getUriForFileWithDefaultAuthor(context, new File(filePath)).toString();
        } else {
            fileProviderPath = filePath;
        }
        return fileProviderPath;
    }

    /**
     * The request's transaction is filled inside createMessage through the chosen builder, and its
     * scene is set after that. Success or cancellation reaches the stored callback only when
     * onResponse is later called with WeChat's reply.
     */
    private void sendMessageToWX(@NonNull Activity context, @NonNull ShareInfo info, @Nullable com.calverex.share.api.ShareCallback callback, boolean shareToTimeLine) {
        // 填充Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage message = createMessage(context, req, info.getParams());
        // This error goes through the argument; the stored field keeps the same callback.
        if (message == null) {  //消息创建失败
            if (callback != null) {
                callback.onError(10006, context.getString(R.string.share_resource_error));
            }
            return;
        }
        req.message = message;
        //发送到朋友圈，还是会话
        req.scene = shareToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        //调用api接口发送数据到微信
        api.sendReq(req);
    }


    /**
     * 判断版本是否可用
     *
     * @param context : 上下文
     */
    public boolean checkVersionValid(Context context) {
        final IWXAPI api = this.api;
        // Compares the installed WeChat's reported API level with a fixed threshold, using the
        // field set by init.
        return api.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * 判断系统版本是否不低于7.0，这里默认返回true
     */
    public boolean checkAndroidNotBelowN() {
        return true;
    }

}
