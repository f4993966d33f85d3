// Stand-in for the device SDK's device-list API: what the device list's host hands to it.
package com.calverex.smart.device.list.api;

public class DeviceListConfig {
    private final com.calverex.smart.device.list.api.ui.DeviceListStateHolder deviceListStateHolder =
            new com.calverex.smart.device.list.api.ui.DeviceListStateHolder();
    private IRefreshAction refreshAction;

    public com.calverex.smart.device.list.api.ui.DeviceListStateHolder getDeviceListStateHolder() {
        return deviceListStateHolder;
    }

    /** The host's reload action; null until the host sets it. */
    public IRefreshAction getRefreshAction() {
        return refreshAction;
    }

    public void setRefreshAction(IRefreshAction refreshAction) {
        this.refreshAction = refreshAction;
    }

    private IDeviceListController deviceListController;

    public IDeviceListController getDeviceListController() {
        return deviceListController;
    }

    public void setDeviceListController(IDeviceListController controller) {
        this.deviceListController = controller;
    }

    /** The signed-in user's standing in the home the list shows; the host sets it, null until then. */
    public interface RelationManager {
        boolean isAdmin();
    }

    private RelationManager relationManager;

    public RelationManager getRelationManager() {
        return relationManager;
    }

    public void setRelationManager(RelationManager relationManager) {
        this.relationManager = relationManager;
    }
}
