// Stand-in for the device SDK's login bundle service: temporary (guest) users and completing a user's details.
package com.calverex.smart.login.plug.api;

import android.app.Activity;
import android.content.Context;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsLoginPlugService extends MicroService {
    public abstract boolean isTemporaryUser();

    public abstract void gotoCompleteUserInfoViewController(Context context);

    public abstract boolean canShowBindMobileDialog();

    public abstract void showBindMobileDialog(Activity activity, IBindMobileDialogCallback callback);
}
