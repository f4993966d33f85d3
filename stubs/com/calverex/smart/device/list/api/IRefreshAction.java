// Stand-in for the device SDK's device-list API: the host's action that reloads the list's data.
package com.calverex.smart.device.list.api;

public interface IRefreshAction {
    /** Reloads the list, from the cache first when useCache is set. */
    void startRefresh(boolean useCache, boolean showLoading);
}
