package com.calverex.smart.custom.toolbar;

import android.view.MenuItem;

/**
 * define a data and event handler object for home tool bar.
 *
 */
public class ThingHomeToolbar {

    /**
     * Both fields start null and hold only the latest value set; each setter replaces the previous
     * one.
     */
    private ThingHomeToolbarConfig toolbarConfig;
    private IMenuClickProcessor menuClickImpl;

    private ThingHomeToolbar() {
    }

    /**
     * Single shared instance, created when InstanceHolder is first loaded.
     */
    public static ThingHomeToolbar getDefault() {
        return InstanceHolder.getInstance();
    }

    /**
     * Null until setConfig is called.
     */
    public ThingHomeToolbarConfig getConfig() {
        return toolbarConfig;
    }

    public void goToAddDevice() {
        // Does nothing until a processor is set.
        if (menuClickImpl != null) {
            menuClickImpl.onMenuAddDeviceClick();
        }
    }

    public void setConfig(ThingHomeToolbarConfig config) {
        this.toolbarConfig = config;
    }

    /**
     * set menu click processor, which handles the add device menu click
     *
     * @param processor the processor to notify
     */
    public void setMenuClickProcessor(IMenuClickProcessor processor) {
        this.menuClickImpl = processor;
    }

    public static class InstanceHolder {
        private static final ThingHomeToolbar mInstance = new ThingHomeToolbar();

        private InstanceHolder() {
        }

        public static ThingHomeToolbar getInstance() {
            return mInstance;
        }
    }

    // callback for home tool bar menu item clicks
    public interface OnMenuClickCallback {
        void onMenuItemClick(MenuItem menuItem);
    }

    public interface IMenuClickProcessor {
        void onMenuAddDeviceClick();
    }

}
