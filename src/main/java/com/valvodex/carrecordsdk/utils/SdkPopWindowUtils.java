/*
 * Builds, shows and returns the permission explanation popup used by SdkPermissionUtils.
 */
package com.valvodex.carrecordsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvodex.carrecordsdk.base.BaseActivity;
import com.base.baseus.widget.popwindow.AuthorityPopWindow;

public class SdkPopWindowUtils {


    /**
     * 提示权限的弹窗
     */
    public static AuthorityPopWindow showAuthorityPopWindow(Context context, String tips, AuthorityPopWindow.OnSureListener onSureListener) {
        AuthorityPopWindow authorityPopWindow = new AuthorityPopWindow(context);
        authorityPopWindow.setMOnSureListener(onSureListener);
        // An empty or null tip keeps whatever text the popup shows by default.
        if (!TextUtils.isEmpty(tips)) authorityPopWindow.setTips(tips);
        authorityPopWindow.show();
        // Only a BaseActivity context receives the popup through pushDialog; for any other context
        // it is just shown.
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).pushDialog(authorityPopWindow);
        }
        return authorityPopWindow;
    }
}
