// Stand-in for the device SDK web container's page instance: the address the page last opened, and
// the routes a page registers to handle itself (no page of this build registers one).
package com.calverex.smart.jsbridge.runtime;

public class ContainerInstance {
    private String oldUrl;

    /** @return whether a route the page registered handled the address; none is registered here */
    public boolean routeExecute(String url) {
        return false;
    }

    public void setOldUrl(String url) {
        this.oldUrl = url;
    }
}
