// Stand-in for the device SDK's "speech started" event of an earphone: the dialog it opens.
package com.calverex.smart.android.ble.api.audio;

public class ThingLEAudioStartArgs {
    public String dialogId;
}
