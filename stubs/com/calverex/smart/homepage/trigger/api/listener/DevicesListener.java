// Stand-in for the device SDK's home-page trigger listener: hears when the home page's device list is ready.
package com.calverex.smart.homepage.trigger.api.listener;

import android.app.Activity;

public abstract class DevicesListener {
    public void onDevicesReady(Activity activity) {
    }
}
