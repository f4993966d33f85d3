/*
 * Shares text by SMS. share opens a messaging app with an ACTION_SENDTO intent addressed to
 * "smsto:" followed by the MOBILE param, and puts the CONTENT param in the sms_body extra. init
 * and onDestroy do nothing, and the callback is never invoked, so no result is reported back.
 */
package com.calverex.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.share.api.ShareCallback;
import com.calverex.thingsmart.rn_share_api.IShare;
import com.calverex.thingsmart.rn_share_api.ShareInfo;

enum SmsShareHelper implements IShare {
  INSTANCE;

  public void init(@NonNull Context context) {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void share(@NonNull Activity activity, @NonNull ShareInfo shareInfo,
      @Nullable ShareCallback callback) {
    Intent smsIntent = new Intent();
    smsIntent.setAction(Intent.ACTION_SENDTO);
    smsIntent.setData(Uri.parse("smsto:" + shareInfo.getParams().getString("MOBILE")));
    smsIntent.putExtra("sms_body", shareInfo.getParams().getString("CONTENT"));
    activity.startActivity(smsIntent);
  }
}
