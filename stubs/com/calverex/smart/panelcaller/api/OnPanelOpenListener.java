// Stand-in for the device SDK's panel-open listener: told which device or group panel was opened.
package com.calverex.smart.panelcaller.api;

public interface OnPanelOpenListener {
    void onOpenPanel(String devId, long groupId);
}
