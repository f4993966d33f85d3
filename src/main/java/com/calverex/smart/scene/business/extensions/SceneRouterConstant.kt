/*
 * Shared string keys for scene routing: route names, creation-source types, mini-app page paths
 * and extra-property keys that callers compare against or put into payloads. Two helpers test for
 * the "mini_" prefix and strip it from a type string. Several constants share one value, so a
 * matching string alone cannot tell them apart.
 */
package com.calverex.smart.scene.business.extensions

const val IDENTIFIER_OPEN_IR_PANEL = "openIRPanel"

const val DEVICE_CHOOSE_CONDITION = "conditionDevice"
/**
 * The CREATE_TYPE_* values are creation-source type strings. Each one is unique within this group.
 */
const val CREATE_TYPE_DEVICE = "device"
const val CREATE_TYPE_SMART = "smart"
const val CREATE_TYPE_AI_TASK = "aiTaskAction"
const val CREATE_TYPE_AI_ACTION = "aiAction"
const val CREATE_TYPE_DELAY = "delay"
const val CREATE_TYPE_SCENARIO_LIB = "scenarioLib"
const val CREATE_TYPE_BATCH_CONTROL = "batchControl"
/**
 * This has the same value as IDENTIFIER_LIGHT_TRIGGER, so comparing a string against either
 * constant gives the same result.
 */
const val CREATE_TYPE_RULE_LIGHT_TRIGGER = "ruleLightTrigger"
const val CREATE_TYPE_ARMED = "armed"
const val CREATE_TYPE_SPEAKER_COMMAND = "speakerCommand"
const val CREATE_TYPE_SPEAKER_BROADCAST = "speakerBroadcast"
const val CREATE_TYPE_SPACE_CONTROL = "spaceControl"
const val CREATE_TYPE_SPACE_SNAPSHOT = "spaceSnapshot"
const val CREATE_TYPE_STANDARD_CONTROL = "standardControl"
const val CREATE_TYPE_MINI_DELAY = "miniDelay"
const val CREATE_TYPE_REMIND = "remind"
const val CREATE_TYPE_GOOGLE_CALENDAR = "googleCalendar"
const val CREATE_TYPE_GOOGLE_EMAIL = "googleMail"
/**
 * This starts with UNIFIED_MINIAPP_PREFIX, so isMiniAppSource returns true for it and
 * miniAppSourceData returns (true, "select_smart").
 */
const val CREATE_TYPE_MINI_SELECT_SMART = "mini_select_smart"

/**
 * ARMED_* strings live in a separate namespace from CREATE_TYPE_ARMED.
 */
const val ARMED_ALARM = "alarm"
const val ARMED_SECURITY_CONDITION = "securityCondition"

/**
 * 第三方动作源
 */
const val CREATE_TYPE_THIRD_SERVICE = "third_app_action"

const val TIMER_CONDITION = "schedule"

/**
 * Route names for creating and editing scenes and automations. ROUTER_CREATE_ZIGBEE_SCENE and
 * ROUTER_CREATE_LOCAL_SCENE differ only by the "_allDevices" suffix.
 */
const val ROUTER_CREATE_ZIGBEE_SCENE = "createScene"
const val ROUTER_CREATE_LOCAL_SCENE = "createScene_allDevices"
const val ROUTER_EDIT_MANUAL = "editScene"
/**
 * Keys for extra properties passed with scenario-library entries.
 */
const val SCENARIO_LIB_EXTRA_PROPERTY_KEY_TYPE = "lightLibraryType"
const val SCENARIO_LIB_EXTRA_PROPERTY_KEY_SCENE_ID = "sceneId"

const val IDENTIFIER_OPEN_EXT_MINI = "openExtMini"
const val IDENTIFIER_LIGHT_TRIGGER = "ruleLightTrigger"
const val IDENTIFIER_LIGHT_LIBRARY_FEATURE = "lightLibraryFeature"

const val EVENT_GLOBAL_USER = "global_user_event"

/**
 * Keys for extra properties passed to the light-scene mini-app.
 */
const val LIGHT_SCENE_MINIAPP_EXTRA_PROPERTY_KEY_SOURCE = "lightTrigger"
const val LIGHT_SCENE_MINIAPP_EXTRA_PROPERTY_KEY_ROOM = "roomID"
const val LIGHT_SCENE_MINIAPP_EXTRA_PROPERTY_KEY_TITLE = "title"
const val LIGHT_SCENE_MINIAPP_EXTRA_PROPERTY_KEY_SUBTITLE = "subtitle"
const val LIGHT_SCENE_MINIAPP_EXTRA_PROPERTY_KEY_ICON = "icon"

const val ROUTER_RN_EDIT = "createRNSceneTask"
const val ROUTER_EDIT_AUTOMATION = "editSmartScene"
const val ROUTER_CREATE_BIZ_SCENE = "createBizScene"
const val ROUTER_CREATE_BIZ_SCENE_2 = "createBizScene2"
const val ROUTER_CREATE_MANUAL = "createSmartScene"
const val ROUTER_CREATE_AUTOMATION = "createAuto"
const val ROUTER_CREATE_AUTOMATION_WITH_CONDITION = "createAutoWithCondition"
const val ROUTER_DEVICE_SCENES = "devManualAndSmart"
const val ROUTER_ADD_SCENE_GUIDE = "thing_add_scene"
const val ROUTER_ADD_SCENE = "addScene"
const val ROUTER_LOG_EXECUTE_FAILURE = "executeFail"
const val ROUTER_LOG_LIST = "scene_log_list"
const val ROUTER_RECOMMEND_DETAIL = "recommend_smart_detail"

/**
 * SCENARIO_V2_* source-type strings. None of them start with "mini_", so isMiniAppSource returns
 * false for every one.
 */
const val SCENARIO_V2_SPACE_ENV = "space_env" // 居家环境
const val SCENARIO_V2_SPACE_TIMER = "space_timer" // 定时
const val SCENARIO_V2_SPACE_DEVICE = "space_device" // 设备
const val SCENARIO_V2_STANDARD_DEVICE = "standard_device" // 标准设备能力
const val SCENARIO_V2_SPACE_STATUS_DEVICE = "space_status_device" // 状态满足
const val SCENARIO_V2_SPACE_STATUS_WEATHER = "space_status_weather" // 天气
const val SCENARIO_V2_STANDARD_STATUS_DEVICE = "standard_status_device" // 标准状态满足

/**
 * Device, multi-device and device-edit paths here have the same values as the matching *_ACT
 * constants below. A path string alone therefore does not show whether it is a condition or an
 * action page.
 */
const val SCENARIO_V2_MINI_APP_PAGE_CREATE_DEVICE_COND = "/pages/device/index" // 设备创建
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_DEVICE_COND = "/pages/device/detail/index" // 设备编辑
const val SCENARIO_V2_MINI_APP_PAGE_CREATE_TIMER_COND = "/pages/duration/index" // 定时创建
const val SCENARIO_V2_MINI_APP_PAGE_CREATE_WEATHER_COND = "/pages/envs/index" // 天气创建
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_WEATHER_COND = "/pages/envs/detail/index" // 天气编辑
const val SCENARIO_V2_MINI_APP_PAGE_CREATE_MULTI_DEVICE_COND = "/pages/ability/index" // 多种设备类型--创建
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_MULTI_DEVICE_COND = "/pages/ability/detail/index" // 多种设备类型--编辑
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_CALENDAR_COND = "/pages/calendar-trigger/index" // 日历事件--编辑
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_EMAIL_COND = "/pages/email/index" // 邮箱--编辑

const val SCENARIO_V2_EXTRA_PROPERTY_KEY_STANDARD_ABILITY = "standardAbility"

/**
 * Under miniAppSourceData this becomes (true, "lock_member").
 */
const val SCENARIO_V2_LOCK_MEMBER = "mini_lock_member"// 门锁人员

const val SCENARIO_V2_MINI_APP_PAGE_CREATE_DEVICE_ACT = "/pages/device/index" // 设备创建
const val SCENARIO_V2_MINI_APP_PAGE_CREATE_MULTI_DEVICE_ACT = "/pages/ability/index" // 多种设备类型--创建

const val SCENARIO_V2_MINI_APP_PAGE_CREATE_LINKAGE_ACT = "/pages/scene/select/index" // 联动最近-创建
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_LINKAGE_ACT = "/pages/scene/select/rule" // 联动最近-编辑
/**
 * SCENARIO_V2_MINI_APP_PAGE_SELECT_SMART_ACT has no leading "/", unlike the other page paths in
 * this file.
 */
const val SCENARIO_V2_MINI_APP_PAGE_SELECT_SMART_ACT = "pages/scene/list/index" // 场景选择
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_DEVICE_ACT = "/pages/device/detail/index" // 设备编辑

const val SCENARIO_V2_MINI_APP_PAGE_CREATE_DELAY_ACT = "/pages/delayed/index" // 延迟创建

const val SCENARIO_V2_MINI_APP_PAGE_CREATE_LOCK_COND = "/pages/device/home" // 门锁-创建
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_LOCK_COND = "/pages/member/select" // 门锁-编辑
const val SCENARIO_V2_MINI_APP_PAGE_EDIT_AI_TASK_ACT = "/pages/ai-task/index" // AI任务-编辑

const val SCENARIO_V2_MINI_APP_PAGE_EDIT_SPACE_SNAPSHOT_ACT = "/pages/snapshot/category" // 漫游快照编辑

/**
 * 统一小程序来源前缀
 */
const val UNIFIED_MINIAPP_PREFIX = "mini_"

/**
 * 来源于统一小程序
 */
fun isMiniAppSource(type: String) = type.startsWith(UNIFIED_MINIAPP_PREFIX)


/**
 * 是否来源于统一小程序，以及去掉前缀后的类型
 */
fun miniAppSourceData(type: String): Pair<Boolean, String> {
    // String.replace removes every occurrence of the prefix, not only the leading one. For
    // "mini_energy" it returns (true, "energy"). For "x_mini_y" it returns (false, "x_y").
    return Pair(type.startsWith(UNIFIED_MINIAPP_PREFIX), type.replace(UNIFIED_MINIAPP_PREFIX, ""))
}

/**
 * Type strings used with the IDENTIFIER_OPEN_EXT_MINI route.
 */
const val OPEN_EXT_MINI_TYPE_COND_STRUCT = "condition_struct" //结构化
const val OPEN_EXT_MINI_TYPE_COND_ENERGY = "condition_energy" //储能
const val OPEN_EXT_MINI_TYPE_ACT_ENERGY = "action_energy" //储能

//结构化
const val STRUCT_CONDITION = "struct"

/**
 * Values that tell an automation apart from a scene.
 */
const val SMART_TYPE_AUTO = "auto"
const val SMART_TYPE_SCENE = "scene"


/**
 * After stripping, this equals "energy", which is the value of both ENERGY_CONDITION and
 * ENERGY_ACTION.
 */
const val ENERGY = "mini_energy" //储能

const val EXTRA_PROPERTY_KEY_PATH = "path"

const val EXTRA_PROPERTY_KEY_JUMP_URL = "jumpUrl"
// 路由转过来的数据源
const val DEVICE_ID = "devId"
/**
 * Like DEVICE_ID, this is a key for data passed in through routing.
 */
const val GROUP_ID = "groupId"

// 条件
const val ENERGY_CONDITION = "energy" //储能

// 动作
const val ENERGY_ACTION = "energy" //储能

/**
 * Stripping the prefix gives "severe_weather".
 */
const val SEVERE_WEATHER = "mini_severe_weather" // 恶劣天气
/**
 * This has no "mini_" prefix and differs from CREATE_TYPE_GOOGLE_CALENDAR ("googleCalendar"), so
 * the two never compare equal.
 */
const val GCALENDAR = "google_calendar" // 谷歌日历

/**
 * This also differs from CREATE_TYPE_GOOGLE_EMAIL ("googleMail").
 */
const val GMAIL = "google_mail" // 谷歌邮箱
