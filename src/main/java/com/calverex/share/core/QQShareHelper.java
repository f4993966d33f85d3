/*
 * Connects the Tencent SDK's QQ and Qzone sharing to IShare as an enum singleton. init must run
 * first to create the Tencent client. share checks that QQ is installed, stores a new QQUIListener
 * that wraps the caller's callback, and passes the ShareInfo params to shareToQQ or shareToQzone.
 * The host Activity must forward onActivityResult here so the SDK can deliver the result to the
 * stored listener. onDestroy drops that listener.
 */
package com.calverex.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calverex.share.api.ShareCallback;
import com.calverex.smart.china.share.R;
import com.calverex.thingsmart.rn_share_api.IShare;
import com.calverex.thingsmart.rn_share_api.ShareInfo;
import com.calverex.thingsmart.rn_share_api.SharePlatform;

enum QQShareHelper implements IShare {
  INSTANCE;

  private IUiListener shareListener;
  private Tencent tencent;

  /**
   * Throws on a null or empty id. The application context keeps the client from holding on to the
   * Activity.
   */
  public void init(@NonNull Context context, String appId) {
    if (TextUtils.isEmpty(appId)) {
      throw new RuntimeException("AppId of QQ must not be empty!");
    }
    tencent = Tencent.createInstance(appId, context.getApplicationContext());
  }

  /**
   * Results that arrive with no stored listener, because nothing was shared yet or onDestroy ran,
   * are ignored.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (shareListener != null) {
      Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }
  }

  @Override
  public void onDestroy() {
    shareListener = null;
  }

  @Override
  public void share(@NonNull Activity activity, @NonNull ShareInfo shareInfo,
      @Nullable ShareCallback callback) {
    // Reports code 10000 with a localized message; no listener is stored and nothing is sent.
    if (!Utils.isQQInstalled(activity)) {
      if (callback != null) {
        callback.onError(10000,
            activity.getString(R.string.share_qq_uninstall));
      }
      return;
    }

    // Replaces any earlier listener, so only the latest share's callback receives a result.
    shareListener = new QQUIListener(callback);
    // For any other platform the listener is stored but nothing is shared, so the callback never
    // fires.
    if (shareInfo.getPlatform() == SharePlatform.QQ) {
      tencent.shareToQQ(activity, shareInfo.getParams(), shareListener);
    } else if (shareInfo.getPlatform() == SharePlatform.QZONE) {
      tencent.shareToQzone(activity, shareInfo.getParams(), shareListener);
    }
  }

  /**
   * Maps SDK outcomes onto ShareCallback. Any completion counts as success, and SDK errors become
   * code 10008 with the SDK's message. With a null callback every method does nothing.
   */
  public static class QQUIListener implements IUiListener {
    private ShareCallback callback;

    public QQUIListener(@Nullable ShareCallback callback) {
      this.callback = callback;
    }

    @Override
    public void onCancel() {
      if (callback != null) {
        callback.onCancel();
      }
    }

    @Override
    public void onComplete(Object result) {
      if (callback != null) {
        callback.onSuccess();
      }
    }

    @Override
    public void onError(UiError e) {
      if (callback != null) {
        callback.onError(10008, e.errorMessage);
      }
    }

    @Override
    public void onWarning(int i) {

    }
  }
}
