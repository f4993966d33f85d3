// Stand-in for the device SDK's "speech provided" event of an earphone: the dialog it belongs to.
package com.calverex.smart.android.ble.api.audio;

public class ThingLEAudioProvideArgs {
    public String dialogId;
}
