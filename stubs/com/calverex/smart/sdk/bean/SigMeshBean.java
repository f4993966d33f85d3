// Stand-in for the device SDK's bean of a home's Bluetooth SIG mesh network: its id.
package com.calverex.smart.sdk.bean;

import java.io.Serializable;

public class SigMeshBean implements Serializable {
    private String meshId;

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }
}
