// Stand-in for the device SDK's user core manager: gives the signed-in cloud user.
package com.calverex.sdk.user.api;

import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.enums.TempUnitEnum;

public interface IThingUserCoreManager extends IUser {
    @Override
    User getUser();

    /** Saves the account's temperature unit in the device cloud; there is none here, so it fails. */
    default void setTempUnit(TempUnitEnum unit, IResultCallback callback) {
        if (callback != null) {
            callback.onError(Business.NO_CLOUD_SERVICE, "no device cloud");
        }
    }

    /** Saves the account's time zone in the device cloud; there is none here, so it fails. */
    default void updateTimeZone(String timezoneId, IResultCallback callback) {
        if (callback != null) {
            callback.onError(Business.NO_CLOUD_SERVICE, "no device cloud");
        }
    }

    /** Fetches the account's details from the device cloud; there is none here, so it fails. */
    default void updateUserInfo(IResultCallback callback) {
        if (callback != null) {
            callback.onError(Business.NO_CLOUD_SERVICE, "no device cloud");
        }
    }

    /** Uploads a picture as the account's avatar to the device cloud; there is none here, so it fails. */
    default void uploadUserAvatar(java.io.File file, IResultCallback callback) {
        if (callback != null) {
            callback.onError(Business.NO_CLOUD_SERVICE, "no device cloud");
        }
    }
}
