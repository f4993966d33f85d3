/*
 * Single entry point for sharing. init reads a map from platform to app id, sets the has* flags
 * and initializes the matching helpers. share then dispatches on the ShareInfo platform to the
 * per-platform methods. The Wechat and QQ paths first check the network and report code 10007 when
 * offline; otherwise clear runs before delegating, so listeners from earlier shares are dropped.
 * Hosts forward WeChat responses and Activity results through onResponse and onActivityResult.
 */
package com.calverex.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.calverex.share.api.ShareCallback;
import com.calverex.smart.china.share.R;
import com.calverex.thingsmart.rn_share_api.ShareInfo;
import com.calverex.thingsmart.rn_share_api.SharePlatform;

import java.util.Map;

public enum ShareHelper {
  INSTANCE;

  /**
   * Public flags written by init. hasWechatTimeline starts true and init never changes it.
   */
  public boolean hasWecht = false;
  public boolean hasWechatTimeline = true;
  public boolean hasQQ = false;
  public boolean hasSms = false;
  public boolean hasCopy = false;

  public void onResponse(@NonNull Context context, BaseResp resp) {
    WechatShareHelper.INSTANCE.onResponse(context, resp);
  }

  public void onResponse(@NonNull Context context, int result) {
    WechatShareHelper.INSTANCE.onResponse(context, result);
  }

  /**
   * Calls onDestroy on the Wechat and QQ helpers; for QQ this discards the stored listener of any
   * earlier share.
   */
  public void clear() {
    WechatShareHelper.INSTANCE.onDestroy();
    QQShareHelper.INSTANCE.onDestroy();
  }

  /**
   * Session and timeline share one Wechat helper, and QQ and Qzone share one QQ helper. If both
   * keys of a pair are present, that helper is initialized twice and the entry iterated last wins.
   * An empty id skips the platform and leaves its flag false. SMS is enabled whatever its value,
   * so {QQ:"", SMS:null} gives hasQQ false and hasSms true.
   */
  public void init(@NonNull Context context, @NonNull Map<SharePlatform, String> appIds) {
    for (Map.Entry<SharePlatform, String> entry : appIds.entrySet()) {
      switch (entry.getKey()) {
        case WECHAT_SESSION:
        case WECHAT_TIMELINE:
          if (!TextUtils.isEmpty(entry.getValue())) {
            hasWecht = true;
            WechatShareHelper.INSTANCE.init(context, entry.getValue());
          }
          break;
        case QQ:
        case QZONE:
          if (!TextUtils.isEmpty(entry.getValue())) {
            hasQQ = true;
            QQShareHelper.INSTANCE.init(context, entry.getValue());
          }
          break;
        case SMS:
          hasSms = true;
          SmsShareHelper.INSTANCE.init(context);
          break;
        default:
          break;
      }
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    QQShareHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);
  }

  @Deprecated
  public void onNewIntent(Intent intent) {}

  public void share(@NonNull Activity activity, @NonNull ShareInfo shareInfo,
      @Nullable ShareCallback callback) {
    // Platforms not listed here are ignored, and the callback is never called.
    switch (shareInfo.getPlatform()) {
      case WECHAT_SESSION:
      case WECHAT_TIMELINE:
        shareWechat(activity, shareInfo, callback);
        break;
      case QQ:
      case QZONE:
        shareQQ(activity, shareInfo, callback);
        break;
      case SMS:
        shareSMS(activity, shareInfo, callback);
        break;
      default:
        break;
    }
  }

  public void shareQQ(@NonNull Activity activity, @NonNull ShareInfo shareInfo,
      @Nullable ShareCallback callback) {
    if (!Utils.isNetworkConnected(activity)) {
      if (callback != null) {
        callback.onError(10007,
            activity.getString(R.string.share_network_error));
      }
      return;
    }
    clear();
    QQShareHelper.INSTANCE.share(activity, shareInfo, callback);
  }

  public void shareSMS(@NonNull Activity activity, @NonNull ShareInfo shareInfo,
      @Nullable ShareCallback callback) {
    // SMS skips the network check because it needs no data connection.
    clear();
    SmsShareHelper.INSTANCE.share(activity, shareInfo, callback);
  }

  public void shareWechat(@NonNull Activity activity, @NonNull ShareInfo shareInfo,
      @Nullable ShareCallback callback) {
    if (!Utils.isNetworkConnected(activity)) {
      if (callback != null) {
        callback.onError(10007,
            activity.getString(R.string.share_network_error));
      }
      return;
    }

    clear();
    WechatShareHelper.INSTANCE.share(activity, shareInfo, callback);
  }

  /**
   * The callback is used only for the offline error and is not passed on to WechatShareHelper.
   */
  public void shareWechatMultipleImageWithoutSDK(@NonNull Context context,
      @NonNull ShareInfo shareInfo, @Nullable ShareCallback callback) {
    if (!Utils.isNetworkConnected(context)) {
      if (callback != null) {
        callback.onError(10007,
            context.getString(R.string.share_network_error));
      }
      return;
    }

    clear();
    WechatShareHelper.INSTANCE.shareMultipleImagesWithoutSDK(context, shareInfo);
  }

  /**
   * As with the multiple-image variant, the callback is only used to report being offline.
   */
  public void shareWechatSingleImageWithoutSDK(@NonNull Context context,
      @NonNull ShareInfo shareInfo, @Nullable ShareCallback callback) {
    if (!Utils.isNetworkConnected(context)) {
      if (callback != null) {
        callback.onError(10007,
            context.getString(R.string.share_network_error));
      }
      return;
    }

    clear();
    WechatShareHelper.INSTANCE.shareSingleImageWithoutSDK(context, shareInfo);
  }
}
