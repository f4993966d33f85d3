/*
 * Defines constant names for the grouped device list, each documented with the type of value it
 * stands for, such as String, Boolean, Long or a list of dp ids. A nested EXTRA class adds fixed
 * values: prefixes for group and device ids, codes for the switch type, and codes for the switch
 * status.
 */
package com.calverex.smart.device.list.api;

/**
 * 分组设备列表配置属性
 *
 */

public class DeviceListProperties {
    /**
     * 全部的排序信息 -> 多语言sortId , ordinal<Integer>
     */
    public static final String ALL_SORT_ID      ="_all_sort_id_";
    /**
     * 设备ID -> String
     */
    public static final String ID               ="_id_";
    /**
     * 设备档名称 -> String
     */
    public static final String NAME             ="_name_";
    /**
     * 名称尾部指示路由 -> String
     */
    public static final String NAME_TRAILING_ICON_ROUTE             ="_name_trailing_icon_route_";
    /**
     * 名称尾部指示图标地址 -> String
     */
    public static final String NAME_TRAILING_ICON_URL             ="_name_trailing_icon_url_";
    /**
     * 设备档图标 -> String
     */
    public static final String ICON             ="_icon_";
    /**
     * 设备dp name -> String
     */
    public static final String DP_NAME          ="_DP_NAME_";
    /**
     * 设备是否隐藏 -> Boolean
     */
    public static final String HIDE             ="_hide_";
    /**
     * 设备是否是ble在线 -> Boolean
     */
    public static final String BLE_ONLINE       ="_ble_online_";
    /**
     * 设备是否是共享设备 -> Boolean
     */
    public static final String SHARE            ="_share_";
    /**
     * 设备是否是局域网设备 -> Boolean
     */
    public static final String LOCAL_DEV        ="_local_dev_";
    /**
     * 设备是否需要展示告警 -> Boolean
     */
    public static final String WARN             ="_warn_";
    /**
     * 设备是否进入OTA -> Boolean
     */
    public static final String UPGRADE          ="_upgrade_";
    /**
     * 设备在线状态 -> Boolean
     */
    public static final String ONLINE           ="_online_";
    /**
     * 设备所在节点 -> String
     */
    public static final String NODE             ="_node_";
    /**
     * 设备是否支持打开功能区域 -> Boolean
     */
    public static final String OPEN_FUNCTION_AREA ="_open_function_area_";
    /**
     * 设备是否有可翻译的 dp
     */
    public static final String HAVE_TRANSLATABLE_DP             ="_have_translatable_dp";

    /**
     * 设备是否需要查询DP状态 -> Boolean
     */
    public static final String NEED_QUERY_DP_STATUS             ="_need_query_dp_status_";

    /**
     * 分组所属房间 -> Long
     */
    public static final String ROOM             ="_room_belong_";
    /**
     * 分组所属房间pos -> Integer
     */
    public static final String ROOM_SORT_ID     ="_room_sort_id_";
    /**
     * 设备能处理的操作集合 -> ArrayList<String>
     */
    public static final String OPERABLE_DP      ="_operable_dp_";
    /**
     * 设备所展示的 dp 集合 -> ArrayList<String>
     */
    public static final String DISPLAY_DP       ="_display_dp_";
    /**
     * 设备名下方展示的状态
     */
    public static final String HINT="_hint_";
    /**
     * 设置是否为红外遥控
     */
    public static final String BLEX="_blex_";
    /**
     * 设备是否需要显示场景未开启标志
     */
    public static final String RECOMMEND_SCENE="_recommend_scene_";

    /**
     * 设备是否开启收集型
     */
    public static final String SWITCH_STATUS    = "_switch_status_";
    /**
     * 设备是否开启收集型所使用的 dp ids -> ArrayList<String>
     */
    public static final String SWITCH_IDS       = "_switch_ids_";
    /**
     * 设备开关的类型，支持写的开关和只写的开关
     */
    public static final String SWITCH_TYPE         = "_switch_type_";


    /**
     * The switch type codes are all negative (-1, -2, -9999) and the switch status codes are 0, 1
     * and 2, so a value from one set can never be mistaken for a value from the other.
     */
    public static class EXTRA {
        /**
         * 分组
         */
        public static final String ID_START_GROUP = "group-";
        /**
         * 设备
         */
        public static final String ID_START_DEV = "dev-";

        /*
          支持写的开关
          1. 开
          2. 关
         */
        public static final int SWITCH_TYPE_NORMAL = -1;
        /*
          支持只写的开关
          1. 全部开启
          2. 全部关闭
         */
        public static final int SWITCH_TYPE_WRITE_ONLY = -2;
        /**
         * This is the third switch type code, alongside the normal and write-only types, and it
         * has no description of its own.
         */
        public static final int SWITCH_TYPE_NONE = -9999;

        /**
         * The switch status codes are 0 for none, 1 for on and 2 for off. ClientDpUiBean.isEnable
         * treats an online item with status 0 or 1 as enabled and an item with status 2 as
         * disabled.
         */
        public static final int SWITCH_STATUS_NONE      = 0;
        public static final int SWITCH_STATUS_ON        = 1;
        public static final int SWITCH_STATUS_OFF       = 2;

    }
}
