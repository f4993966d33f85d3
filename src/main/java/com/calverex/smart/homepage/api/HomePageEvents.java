/*
 * Declares public string constants that serve as home-page event keys. The class has no state or
 * methods. Any sender and receiver that agree on an event do so only by comparing these exact
 * string values. A value can differ from its constant's name, so search for the value rather than
 * the name.
 */
package com.calverex.smart.homepage.api;

public class HomePageEvents {

    public static final String HOME_DATA = "home_data";

    /**
     * The value puts "hub" before "more", the reverse of the constant's name. The three constants
     * below extend this value with a suffix.
     */
    public static final String HOME_MORE_HUB = "home_hub_more";

    public static final String HOME_MORE_HUB_STYLE = "home_hub_more_style";

    public static final String HOME_MORE_HUB_DEVICE = "home_hub_more_device";

    public static final String HOME_MORE_HUB_ROOM = "home_hub_more_room";

    /**
     * Marked deprecated, so any use of this key triggers a compiler deprecation warning.
     */
    @Deprecated
    public static final String HOME_REFRESH = "home_refresh";

    public static final String HOME_FAMILY = "home_family";

    public static final String HOME_FAMILY_LIST = "home_family_list";

    public static final String HOME_GO_TO_ADD_DEVICE = "home_go_to_add_device";

    /**
     * Unlike the constant's name, the value contains "go_to".
     */
    public static final String HOME_GO_ADD_DIYHOME_CARD = "home_go_to_add_diyhome_card";

    public static final String HOME_GO_TO_SCAN = "home_go_to_scan";

    public static final String HOME_GO_TO_ADD_SCENE = "home_go_to_add_scene";

    public static final String HOME_TOOLBAR_TITLE_CLICK = "home_toolbar_title_click";

    public static final String HOME_TOOLBAR_AVATAR_CLICK = "home_toolbar_avatar_click";

    /**
     * The value starts with "home_update", which does not match the BEACON_UPDATE name.
     */
    public static final String BEACON_UPDATE = "home_update_beacon_status";

    public static final String CLICK_DEVICE = "home_device_click";

    /**
     * The values of CONFIG and DEVICE_LIMIT have no "home_" prefix.
     */
    public static final String CONFIG = "config";

    public static final String DEVICE_LIMIT = "device_limit";

    /**
     * The value is "start_auto_scan", not a "home_" key, despite the short constant name.
     */
    public static final String SCAN = "start_auto_scan";

    /**
     * This value is written in camel case, while every other value in the class uses lowercase
     * with underscores.
     */
    public static final String OPEN_PANEL = "DevControlPanelEventModel";

    /**
     * refresh mesh
     */
    public static final String MESH_REFRESH = "refresh_mesh";

    /**
     * The values of PRIVACY_AND_LOGOFF and PERSONAL_INFO_CHANGED have no "home_" prefix.
     */
    public static final String PRIVACY_AND_LOGOFF = "privacy_and_logoff";

    public static final String PERSONAL_INFO_CHANGED = "personal_info_changed";

    /**
     * device list changed
     */
    public static final String DEVICE_LIST_REFRESH = "device_list_refresh";
    /**
     * The value starts with "device_" rather than "home_".
     */
    public static final String GROUP_CREATED = "device_group_created";
    /**
     * The value spells out "ble_and_location", where the constant's name begins with BLUE.
     */
    public static final String BLUE_LOCATION_PERMISSION_RESULT = "ble_and_location_permission_result";

    /**
     * user leave family
     */
    public static final String HOME_LEAVE_FAMILY = "home_leave_family";

    /**
     * user has no family
     */
    public static final String HOME_NO_FAMILY = "home_no_family";

    /**
     * home menu init
     */
    public static final String HOME_MENU_INIT = "homepage_menu_init";

    /**
     * device remove
     */
    public static final String HOME_DEVICE_REMOVE = "home_device_remove";

    /**
     *  Creating a Bluetooth Mesh Network v2.0
     */
    public static final String BLEMESH_V2_CREATE = "home_blemesh_v2_create";

    /**
     * device add
     */
    public static final String HOME_DEVICE_ADD = "home_device_add";

    /**
     * device name changed
     */
    public static final String HOME_DEVICE_NAME_CHANGE = "home_device_name_change";


    /**
     * Like HOME_MENU_INIT, the value uses the "homepage_" prefix instead of "home_".
     */
    public static final String HOME_INTELLIGENCE = "homepage_intelligence";

    /**
     * group remove
     */
    public static final String HOME_GROUP_DISSOLVED = "home_group_dissolved";

    /**
     * group add
     */
    public static final String HOME_GROUP_ADD = "home_group_add";


    /**
     * group name changed
     */
    public static final String HOME_GROUP_NAME_CHANGE = "home_group_name_change";

    /**
     * home family name has changed
     */
    public static final String HOME_FAMILY_NAME_CHANGED = "home_family_name_changed";

    /**
     * is family has complete information
     */
    public static final String HOME_FAMILY_INFO_COMPLETE = "home_family_info_complete";

    /**
     * home preview prepare
     */
    public static final String HOME_PREVIEW_PREPARE = "home_preview_prepare";

    /**
     * family state changed
     */
    public static final String HOME_FAMILY_STATE_CHANGED = "home_family_state_changed";

    /**
     * current family item removed from family list
     */
    public static final String HOME_CURRENT_FAMILY_REMOVED = "home_current_family_removed";

    /**
     * The family which user can used has changed
     */
    public static final String HOME_AVAILABLE_FAMILY_CHANGED = "home_available_family_changed";

    /**
     * energy panel back
     */
    public static final String HOME_BACK_FROM_ENERGY_PANEL = "home_back_from_energy_rn_panel";

    /**
     * The value keeps the "home_" prefix that the constant's name drops.
     */
    public static final String DASHBOARD_CHANGED  ="home_dashboard_changed";

    /**
     * This whole-refresh key and the view-refresh key below differ only in "whole" versus "view".
     */
    public static final String HOME_DIYHOME_WHOLE_REFRESH  ="home_diyhome_whole_refresh";

    public static final String HOME_DIYHOME_VIEW_REFRESH  ="home_diyhome_view_refresh";
}
