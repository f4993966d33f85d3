// Stand-in for the device SDK's TUNIPluginError: plugin error codes (numbered locally; no SDK to match).
package com.calverex.smart.plugin.tunicode.bean;

/**
 * Pairs each constant with an int code and a lowercase message, which getCode and getMsg return
 * unchanged. No member maps a code back to its constant, so a caller holding only a number has to
 * compare it against getCode of each constant itself.
 */
public enum TUNIPluginError {
    LACK_OF_PARAM(10001, "lack of param"),
    DEVICEKIT_WIFI_ACTIVATOR_ERROR(20001, "device activation failed"),
    ACTIVITY_IS_INVALID(30001, "activity is invalid"),
    APP_NO_PERMISSION_ERROR(30002, "app no permission error"),
    ATOP_REQUEST_ERROR(30003, "atop request error"),
    BASEKIT_GET_FILE_STATS_ERROR(30005, "basekit get file stats error"),
    BASEKIT_GIF_SOURCE_INVALID(30006, "basekit gif source invalid"),
    BASEKIT_GIF_TO_IMAGES_CONVERT_ERROR(30007, "basekit gif to images convert error"),
    BASEKIT_IMAGE_PICKER_ERROR(30008, "basekit image picker error"),
    BASEKIT_SENSORS_INIT_ERROR(30009, "basekit sensors init error"),
    BASEKIT_VIDEO_SOURCE_INVALID(30010, "basekit video source invalid"),
    BASEKIT_VIDEO_TO_GIF_CONVERT_ERROR(30011, "basekit video to gif convert error"),
    BASEKIT_VIDEO_TO_IMAGES_CONVERT_ERROR(30012, "basekit video to images convert error"),
    CONTEXT_IS_INVALID(30013, "context is invalid"),
    DEVICEKIT_BLE_DEVICE_SCAN_BIND_ERROR(30014, "devicekit ble device scan bind error"),
    DEVICEKIT_BLE_FILE_TRANSFER_ERROR(30015, "devicekit ble file transfer error"),
    DEVICEKIT_BLE_TRANSFER_FILE_DONT_EXIT(30016, "devicekit ble transfer file dont exit"),
    DEVICEKIT_CONNECT_T(30017, "devicekit connect t"),
    DEVICEKIT_DEVICE_ID_INVALID(30018, "devicekit device id invalid"),
    DEVICEKIT_DEVICE_MODEL_NULL(30019, "devicekit device model null"),
    DEVICEKIT_DISCONNECT_T(30020, "devicekit disconnect t"),
    DEVICEKIT_DP_CODE_INVALID(30021, "devicekit dp code invalid"),
    DEVICEKIT_GET_BT_INFO_ERROR(30022, "devicekit get bt info error"),
    DEVICEKIT_GET_GROUP_SUPPORT_DPCODE_DEVICE_COUNT_ERROR(30023, "devicekit get group support dpcode device count error"),
    DEVICEKIT_GROUP_CONTROL_ERROR(30024, "devicekit group control error"),
    DEVICEKIT_GROUP_GET_DEVICE_NUM_ERROR(30025, "devicekit group get device num error"),
    DEVICEKIT_GROUP_ID_INVALID(30026, "devicekit group id invalid"),
    DEVICEKIT_GROUP_MODEL_NULL(30027, "devicekit group model null"),
    DEVICEKIT_GROUP_PUBLISH_SIGMESH_MULTI_DPS_ERROR(30028, "devicekit group publish sigmesh multi dps error"),
    DEVICEKIT_LOCAL_KEY_INVALID(30029, "devicekit local key invalid"),
    DEVICEKIT_MESH_ID_INVALID(30030, "devicekit mesh id invalid"),
    DEVICEKIT_NODE_ID_INVALID(30031, "devicekit node id invalid"),
    DEVICEKIT_POST_T(30032, "devicekit post t"),
    DEVICEKIT_PUBLISH_DPS_ERROR(30033, "devicekit publish dps error"),
    DEVICEKIT_PUBLISH_GROUP_DPS_ERROR(30034, "devicekit publish group dps error"),
    DEVICEKIT_PUBLISH_T(30035, "devicekit publish t"),
    DEVICEKIT_SERVICE_NULL(30036, "devicekit service null"),
    DEVICEKIT_SIGMESH_MODEL_NULL(30037, "devicekit sigmesh model null"),
    HOMEKIT_GET_DEVICE_ROOM_INFO_ERROR(30038, "homekit get device room info error"),
    HOMEKIT_PAYMENT_CONTROL_ENTRY_NOT_FOUND_ERROR(30039, "homekit payment control entry not found error"),
    INCORRECT_PARAM(30040, "incorrect param"),
    INTERNAL_ERROR(30041, "internal error"),
    METHOD_UNKNOWN(30042, "method unknown"),
    MINIAPP_API_NO_PERMISSION(30043, "miniapp api no permission"),
    MINIAPP_API_UNCONFIGURED(30044, "miniapp api unconfigured"),
    MINIAPP_CAN_NOT_NAVIGATE_BACK(30045, "miniapp can not navigate back"),
    MINIAPP_DOMAIN_UNCONFIGURED(30046, "miniapp domain unconfigured"),
    MINIAPP_FILE_PATH_THROUGH_FAIL(30047, "miniapp file path through fail"),
    MINIAPP_HAVE_NO_TAB_CONFIG(30048, "miniapp have no tab config"),
    MINIAPP_HIGHWAY_REQUEST_ERROR(30049, "miniapp highway request error"),
    MINIAPP_ID_ERROR(30050, "miniapp id error"),
    MINIAPP_ILLEGAL_PERMISSION(30051, "miniapp illegal permission"),
    MINIAPP_INVALID_DOMAIN(30052, "miniapp invalid domain"),
    MINIAPP_NAVIGATOR_BACK_FAIL(30053, "miniapp navigator back fail"),
    MINIAPP_NAVIGATOR_PAGE_NOT_FOUND(30054, "miniapp navigator page not found"),
    MINIAPP_NAVIGATOR_TO_CANNOT_OPEN_TAB_URL(30055, "miniapp navigator to cannot open tab url"),
    MINIAPP_PERMISSION_DENIED_BY_USER(30056, "miniapp permission denied by user"),
    MINIAPP_PERMISSION_DID_NOT_APPLY_THROUGH_AUTHORIZE_API(30057, "miniapp permission did not apply through authorize api"),
    MINIAPP_REDIRECT_TO_TO_CANNOT_OPEN_TAB_URL(30058, "miniapp redirect to to cannot open tab url"),
    MINIAPP_ROUTER_NAME_UNCONFIGURED(30059, "miniapp router name unconfigured"),
    MINIAPP_TAB_CONFIG_NOT_FOUND_URL(30060, "miniapp tab config not found url"),
    NETWORK_REQUEST_ERROR(30061, "network request error"),
    UNDEFINED_MODULE(30063, "undefined module"),
    UNDEFINED_SERVICE_ERROR(30064, "undefined service error"),
    BizKIT_AI_ASSISTANT_DB_ERROR(30100, "bizkit ai assistant db error"),
    BizKIT_AI_ASSISTANT_ERROR(30101, "bizkit ai assistant error"),
    BizKIT_AI_WS_ERROR(30102, "bizkit ai ws error"),
    DEVICEKIT_DISCONNECT_ThingBLE_DEVICE_ERROR(30103, "devicekit disconnect thingble device error"),
    DEVICEKIT_POST_ThingBLE_BIGDATA_CHANNEL_WITH_PROGRESS_ERROR(30104, "devicekit post thingble bigdata channel with progress error"),
    DEVICEKIT_PUBLISH_ThingBLE_DATA_ERROR(30105, "devicekit publish thingble data error"),
    DEVICEKIT_CONNECT_ThingBLE_DEVICE_ERROR(30106, "devicekit connect thingble device error"),
    ThingKIT_IMAGE_URL_INVALID(30107, "thingkit image url invalid"),
    ThingKIT_INVALID_IMAGE_PATH_ERROR(30108, "thingkit invalid image path error"),
    ThingKIT_ENCRYPT_KEY_INVALID(30109, "thingkit encrypt key invalid");

    private final int code;
    private final String msg;

    TUNIPluginError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
