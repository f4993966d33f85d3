/*
 * Turns an Android AudioDeviceInfo type constant into a readable label for logs or display. Values
 * outside the listed set come back as "Unknown (n)" with the raw number kept.
 */
package com.calverex.smart.audioengine;

import android.media.AudioDeviceInfo;

public final class AudioRouteLabels {

    /**
     * A pure lookup with no state. Only the default branch builds a string, by appending the
     * number; for example, type 9999 gives "Unknown (9999)".
     */
    public static String describeDevice(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return "Built-in Earpiece";

            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "Built-in Speaker";

            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "Wired Headset";

            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                return "Wired Headphones";

            // SCO and A2DP are separate Bluetooth device types, so they are labelled by their use:
            // the call link and the media link.
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "Bluetooth SCO (Call)";

            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return "Bluetooth A2DP (Media)";

            case AudioDeviceInfo.TYPE_USB_DEVICE:
                return "USB Device";

            case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                return "USB Accessory";

            case AudioDeviceInfo.TYPE_DOCK:
                return "Dock";

            case AudioDeviceInfo.TYPE_TELEPHONY:
                return "Telephony";

            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                return "Built-in Mic";

            case AudioDeviceInfo.TYPE_LINE_ANALOG:
                return "Line Analog";

            case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                return "Line Digital";

            case AudioDeviceInfo.TYPE_HDMI:
                return "HDMI";

            case AudioDeviceInfo.TYPE_HDMI_ARC:
                return "HDMI ARC";

            case AudioDeviceInfo.TYPE_FM:
                return "FM";

            case AudioDeviceInfo.TYPE_FM_TUNER:
                return "FM Tuner";

            case AudioDeviceInfo.TYPE_TV_TUNER:
                return "TV Tuner";

            case AudioDeviceInfo.TYPE_AUX_LINE:
                return "Aux Line";

            case AudioDeviceInfo.TYPE_IP:
                return "IP";

            case AudioDeviceInfo.TYPE_BUS:
                return "Bus";

            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "USB Headset";

            case AudioDeviceInfo.TYPE_HEARING_AID:
                return "Hearing Aid";

            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                return "Built-in Speaker (Safe)";

            // TYPE_UNKNOWN gets the bare label so it can be told apart from unlisted types, which
            // keep their number in the label.
            case AudioDeviceInfo.TYPE_UNKNOWN:
                return "Unknown";

            default:
                return "Unknown (" + type + ")";
        }
    }
}
