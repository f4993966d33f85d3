/*
 * Holds the home toolbar's settings: whether only family management is shown, a menu layout
 * resource id and a menu click callback. Instances are made through Builder, which collects values
 * and copies them in through the static setters, and the getters then read them back. Unset values
 * default to false, 0 and null.
 */
package com.calverex.smart.custom.toolbar;

/**
 * holding a toolbar property box
 *
 */
public class ThingHomeToolbarConfig {

    private boolean showFamilyManageOnly;
    private int menuLayoutId;
    private ThingHomeToolbar.OnMenuClickCallback mOnMenuClickListener;

    /**
     * Private, so build below is the only place in this class that creates a config.
     */
    private ThingHomeToolbarConfig() {
    }

    /**
     * The setters are static and take the target config; being public, they also let other code
     * change a config after it is built.
     */
    public static void setMenuClickCallback(ThingHomeToolbarConfig obj, ThingHomeToolbar.OnMenuClickCallback callback) {
        obj.mOnMenuClickListener = callback;
    }

    public static void setMenuLayoutId(ThingHomeToolbarConfig obj, int id) {
        obj.menuLayoutId = id;
    }

    public static void setShowFamilyManageOnly(ThingHomeToolbarConfig obj, boolean flag) {
        obj.showFamilyManageOnly = flag;
    }

    public ThingHomeToolbar.OnMenuClickCallback getMenuClickCallback() {
        return mOnMenuClickListener;
    }

    public int getMenuLayoutId() {
        return menuLayoutId;
    }

    public boolean showFamilyManageOnly() {
        return showFamilyManageOnly;
    }

    public static class Builder {

        private boolean showFamilyManageOnly;
        private int mMenuLayoutId;
        private ThingHomeToolbar.OnMenuClickCallback mOnMenuClickListener;

        /**
         * There is no way to clear this flag again; a builder that never calls it leaves it false.
         */
        public Builder showFamilyOnly() {
            showFamilyManageOnly = true;
            return this;
        }

        public Builder menuLayoutId(int id) {
            mMenuLayoutId = id;
            return this;
        }

        public Builder onMenuClickCallback(ThingHomeToolbar.OnMenuClickCallback callback) {
            mOnMenuClickListener = callback;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several independent configs.
         */
        public ThingHomeToolbarConfig build() {
            ThingHomeToolbarConfig config = new ThingHomeToolbarConfig();

            ThingHomeToolbarConfig.setMenuClickCallback(config, mOnMenuClickListener);
            ThingHomeToolbarConfig.setShowFamilyManageOnly(config, showFamilyManageOnly);
            ThingHomeToolbarConfig.setMenuLayoutId(config, mMenuLayoutId);
            return config;
        }
    }

}
