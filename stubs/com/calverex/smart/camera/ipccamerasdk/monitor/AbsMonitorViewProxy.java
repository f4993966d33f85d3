// Stand-in for the camera SDK's holder of one video monitor view.
package com.calverex.smart.camera.ipccamerasdk.monitor;

import android.view.View;

public abstract class AbsMonitorViewProxy {

    private int type;
    private int multiIndex;

    public abstract View getView();

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getMultiIndex() { return multiIndex; }

    public void setMultiIndex(int multiIndex) { this.multiIndex = multiIndex; }

    public void onResume() {
    }

    public void onPause() {
    }
}
