// Stand-in for the device SDK's user access: the signed-in account, null when nobody is signed in.
package com.calverex.sdk.user.model;

import com.calverex.smart.android.user.bean.User;

public interface IUser {
    User getUser();
}
