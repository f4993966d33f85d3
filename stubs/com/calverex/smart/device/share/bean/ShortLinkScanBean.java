// Stand-in for the device SDK's scanned-code result: the region the code was made in and the action it asks for.
package com.calverex.smart.device.share.bean;

public class ShortLinkScanBean {
    private String deploy;
    private String actionName;

    public String getDeploy() {
        return deploy;
    }

    public void setDeploy(String deploy) {
        this.deploy = deploy;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
