// Stand-in for the device SDK's user-listener plugin: tells its listeners when the user logs out.
package com.calverex.smart.interior.api;

public interface IThingUserListenerPlugin {
    void registerLogoutListener(OnLogoutListener listener);

    interface OnLogoutListener {
        void onLogout();
    }
}
