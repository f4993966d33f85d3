/*
 * Holds one shared UsbMidiManager built from the application context and forwards calls to it;
 * every call does nothing until initialize has succeeded.
 */
package com.base.module_common.usb.puran

import com.base.baseus.base.application.BaseApplication
import com.base.module_common.usb.IUsbDataListener

object UsbPuranSdkManager {

    private var midiManager: UsbMidiManager? = null

    fun initialize() {
        if (midiManager == null) {
            // Without an application context nothing is created, so a later call may try again.
            midiManager = UsbMidiManager(BaseApplication.appContext ?: return)
        }
    }

    fun release() {
        midiManager?.release()
        midiManager = null
    }


    fun sendHex(hexString: String) {
        midiManager?.sendHex(hexString)
    }

    fun setDataListener(listener: IUsbDataListener) {
        midiManager?.setDataListener(listener)
    }

}
