// Stand-in for the device SDK's sig mesh network of a home.
package com.calverex.smart.sdk.api.bluemesh;

import com.calverex.smart.sdk.api.IResultCallback;

public interface IThingBlueMesh {
    /** Sends the dps to every device of the mesh group with this local id and product category. */
    void multicastDps(String localId, String pcc, String dps, IResultCallback callback);
}
