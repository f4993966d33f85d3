// Stand-in for the device SDK's mesh control of one device.
package com.calverex.smart.android.blemesh;

import com.calverex.smart.sdk.api.IResultCallback;

public interface IMeshCommonControl {
    /** Sends the dps to every device of the mesh group with this local id and category. */
    void multicastDps(String localId, String category, String dps, IResultCallback callback);
}
