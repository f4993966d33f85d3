// Stand-in for the device SDK's Bluetooth packet bean: an earphone's answer to audio data passed through to it.
package com.calverex.sdk.ble.core.packet.bean;

public class AudioTransparentResp {
}
