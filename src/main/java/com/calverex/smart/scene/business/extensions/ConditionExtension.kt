/*
 * Supplies the lookup tables and helpers behind scene condition choices. Maps key integer entity
 * type ids to ConditionItem entries: icon, title and tip resources, with the same id repeated as
 * the fourth argument, so a key and its item id must be edited together. Other maps turn
 * comparison symbols and timer repeat types into string resources. A helper builds a default
 * once-only timer for the current time, extension properties give push item resources, and two
 * checks inspect a condition list. The top-level maps are read-only and built once, while
 * getDefaultConditionMapByType builds a new map on each call so its tips can depend on the
 * argument.
 */
package com.calverex.smart.scene.business.extensions

import android.content.Context
import com.calverex.smart.scene.business.R
import com.calverex.smart.scene.model.action.PushItemData
import com.calverex.smart.scene.model.condition.ConditionItem
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.PushType
import com.calverex.smart.scene.model.constant.TimerType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * valueStatusMap is keyed on this two-character symbol and on the two comparison symbols below.
 * The single '=' of SYMBOL_ONE_EQUAL has no entry there, so looking it up in that map returns
 * null.
 */
const val SYMBOL_EQUAL = "=="

const val SYMBOL_MORE_THAN = ">"

const val SYMBOL_LESS_THAN = "<"

const val SYMBOL_ONE_EQUAL = "="

/**
 * Same two resources per entry as defaultStatusConditionsMap, but the device entry uses type 34
 * instead of 1; the weather entry keeps 3.
 */
val spaceDefaultStatusConditionsMap = mapOf(
        34 to ConditionItem(
                R.drawable.scene_ic_device,
                R.string.scene_status_device_in,
                R.string.scene_create_tip_device_status,
                34),
        3 to ConditionItem(
                R.drawable.scene_ic_weather_change,
                R.string.scene_status_weather_in,
                R.string.scene_create_tip_weather_status,
                3)
)

val defaultStatusConditionsMap = mapOf(
        1 to ConditionItem(
                R.drawable.scene_ic_device,
                R.string.scene_status_device_in,
                R.string.scene_create_tip_device_status,
                1),
        3 to ConditionItem(
                R.drawable.scene_ic_weather_change,
                R.string.scene_status_weather_in,
                R.string.scene_create_tip_weather_status,
                3)
)

/**
 * Holds the same keys and resources that getDefaultConditionMapByType(0) returns. mapOf keeps
 * insertion order, though, so iterating this map yields 99, 3, 10, 6, 1, … while the function
 * yields 99, 1, 6, 3, 10, ….
 */
@Deprecated(
        "use getDefaultConditionMapByType(type: Int) instead",
        ReplaceWith("getDefaultConditionMapByType(type: Int)")
)
val defaultConditionMap = mapOf(
        99 to ConditionItem(
                R.drawable.scene_ic_manual,
                R.string.scene_click_execute,
                R.string.thing_scene_create_tip_click_excute,
                99),
        3 to ConditionItem(
                R.drawable.scene_ic_weather_change,
                R.string.scene_weather_change,
                R.string.thing_scene_create_tip_weather_change,
                3),
        10 to ConditionItem(
                R.drawable.scene_ic_geofence,
                R.string.scene_position_change,
                R.string.thing_scene_create_tip_position_change,
                10),
        6 to ConditionItem(
                R.drawable.scene_ic_timer,
                R.string.timer,
                R.string.thing_scene_create_tip_timer,
                6),
        1 to ConditionItem(
                R.drawable.scene_ic_device,
                R.string.scene_device_status_change,
                R.string.thing_scene_create_tip_device_status_change,
                1),
        9 to ConditionItem(
                R.drawable.scene_ic_face_detect,
                R.string.scene_recognize_face,
                R.string.thing_scene_create_tip_recognize_face,
                9),
        11 to ConditionItem(
                R.drawable.scene_ic_go_home,
                R.string.scene_family_member_go_home,
                R.string.thing_scene_create_tip_member_go_home,
                11),
        32780 to ConditionItem(
                R.drawable.scene_ic_change_security_mode,
                R.string.scene_change_security_mode,
                R.string.thing_scene_create_tip_security_mode,
                32780,
                entitySubIds = "condition"),
        33036 to ConditionItem(
                R.drawable.scene_ic_security_alarm,
                R.string.scene_security_alarm,
                R.string.thing_scene_create_tip_security_alarm,
                33036,
                entitySubIds = "alarm")
)

/**
 * Returns nine entries. Only the tips of keys 1, 6 and 3 depend on type: 0 selects the
 * thing_scene_create_tip_* texts, and any other value, such as 1 or -1, selects
 * scene_create_tip_*_trigger. The other six entries ignore type.
 */
fun getDefaultConditionMapByType(type: Int): Map<Int, ConditionItem> {
    // mutableMapOf keeps insertion order, so the order of the assignments below is the order a
    // caller iterating the result sees.
    val map = mutableMapOf<Int, ConditionItem>()
    map[99] = ConditionItem(
            R.drawable.scene_ic_manual,
            R.string.scene_click_execute,
            R.string.thing_scene_create_tip_click_excute,
            99)
    map[1] = ConditionItem(
            R.drawable.scene_ic_device,
            R.string.scene_device_status_change,
            if (type == 0) R.string.thing_scene_create_tip_device_status_change else R.string.scene_create_tip_device_trigger,
            1)
    map[6] = ConditionItem(
            R.drawable.scene_ic_timer,
            R.string.timer,
            if (type == 0) R.string.thing_scene_create_tip_timer else R.string.scene_create_tip_timer_trigger,
            6)
    map[3] = ConditionItem(
            R.drawable.scene_ic_weather_change,
            R.string.scene_weather_change,
            if (type == 0) R.string.thing_scene_create_tip_weather_change else R.string.scene_create_tip_weather_trigger,
            3)
    map[10] = ConditionItem(
            R.drawable.scene_ic_geofence,
            R.string.scene_position_change,
            R.string.thing_scene_create_tip_position_change,
            10)
    map[32780] = ConditionItem(
            R.drawable.scene_ic_change_security_mode,
            R.string.scene_change_security_mode,
            R.string.thing_scene_create_tip_security_mode,
            32780,
            entitySubIds = "condition")
    map[33036] = ConditionItem(
            R.drawable.scene_ic_security_alarm,
            R.string.scene_security_alarm,
            R.string.thing_scene_create_tip_security_alarm,
            33036,
            entitySubIds = "alarm")
    map[9] = ConditionItem(
            R.drawable.scene_ic_face_detect,
            R.string.scene_recognize_face,
            R.string.thing_scene_create_tip_recognize_face,
            9)
    map[11] = ConditionItem(
            R.drawable.scene_ic_go_home,
            R.string.scene_family_member_go_home,
            R.string.thing_scene_create_tip_member_go_home,
            11)
    return map
}


/**
 * Four entries, with no manual 99 entry and the device under type 34. The timer and weather tips
 * are the trigger texts that getDefaultConditionMapByType picks for a non-zero type.
 */
val conditionSpaceDefaultConditionMap = mapOf(
        34 to ConditionItem(
                R.drawable.scene_ic_device,
                R.string.scene_device_status_change,
                R.string.scene_create_tip_device_trigger,
                34),
        6 to ConditionItem(
                R.drawable.scene_ic_timer,
                R.string.timer,
                R.string.scene_create_tip_timer_trigger,
                6),
        3 to ConditionItem(
                R.drawable.scene_ic_weather_change,
                R.string.scene_weather_change,
                R.string.scene_create_tip_weather_trigger,
                3),
        10 to ConditionItem(
                R.drawable.scene_ic_geofence,
                R.string.scene_position_change,
                R.string.thing_scene_create_tip_position_change,
                10)
)

/**
 * The same keys as conditionSpaceDefaultConditionMap plus 99, but with the tips that
 * getDefaultConditionMapByType picks for type 0.
 */
val constructSpaceDefaultConditionMap = mapOf(
        99 to ConditionItem(
                R.drawable.scene_ic_manual,
                R.string.scene_click_execute,
                R.string.thing_scene_create_tip_click_excute,
                99),
        34 to ConditionItem(
                R.drawable.scene_ic_device,
                R.string.scene_device_status_change,
                R.string.thing_scene_create_tip_device_status_change,
                34),
        6 to ConditionItem(
                R.drawable.scene_ic_timer,
                R.string.timer,
                R.string.thing_scene_create_tip_timer,
                6),
        3 to ConditionItem(
                R.drawable.scene_ic_weather_change,
                R.string.scene_weather_change,
                R.string.thing_scene_create_tip_weather_change,
                3),
        10 to ConditionItem(
                R.drawable.scene_ic_geofence,
                R.string.scene_position_change,
                R.string.thing_scene_create_tip_position_change,
                10)

)

/**
 * The resources come from the base module's R class, not this module's.
 */
val valueStatusMap = mapOf(
        SYMBOL_EQUAL to com.calverex.smart.base.R.string.thing_smart_scene_edit_equal,
        SYMBOL_LESS_THAN to com.calverex.smart.base.R.string.thing_smart_scene_edit_lessthan,
        SYMBOL_MORE_THAN to com.calverex.smart.base.R.string.thing_smart_scene_edit_morethan
)


/**
 * Keys are the type values of the TimerType constants; the once entry matches the type that
 * getDefaultTimer sets.
 */
val timerTypeMap = mapOf(
        TimerType.MODE_REPEAT_WEEKDAY.type to R.string.weekday,
        TimerType.MODE_REPEAT_WEEKEND.type to R.string.weekend,
        TimerType.MODE_REPEAT_EVERYDAY.type to R.string.everyday,
        TimerType.MODE_REPEAT_ONCE.type to R.string.clock_timer_once)

/**
 * Reads one Calendar instance, so the date, time zone and time all describe the same moment. The
 * context only gates the fallback in the catch block and is otherwise unused.
 */
fun getDefaultTimer(context: Context? = null): TimerExpression {
    val instance = Calendar.getInstance()
    var date: String? = null
    try {
        // MONTH is zero-based, hence the +1: month index 0 is written as 01. The result is always
        // eight digits in year, month, day order.
        date = String.format(
            Locale.US, //默认英文格式 跟电话语言无关
            "%04d%02d%02d",
            instance.get(Calendar.YEAR),
            instance.get(Calendar.MONTH) + 1,
            instance.get(Calendar.DAY_OF_MONTH)
        )
    } catch (e: Exception) {
        // With the default null context, a failure here leaves date null, and that null is passed
        // on to TimerExpression.
        if (context != null) {
            // yyyyMMdd yields the same eight-digit form as the format call above.
            date = SimpleDateFormat("yyyyMMdd", Locale.US).format(instance.time)
        }
    }
    // Passes, in order: the date, the default time zone id, the once repeat type, and the time as
    // "HH:mm" built from the 24-hour field. For example, hour 9 and minute 5 give "09:05".
    return TimerExpression(
            date,
            instance.getTimeZone().getID(),
            TimerType.MODE_REPEAT_ONCE.type,
            String.format(
                Locale.US,
                "%02d",
                instance[Calendar.HOUR_OF_DAY]
            ) + ":" + String.format(
                Locale.US,
                "%02d",
                instance[Calendar.MINUTE]
            )
    )
}

/**
 * The when has no else branch, so it must cover every PushType value. A new push type has to be
 * added here and in name below.
 */
val PushItemData.icon: Int
    get() {
        return when (pushType) {
            PushType.PUSH_TYPE_MESSAGE -> R.drawable.scene_ic_message
            PushType.PUSH_TYPE_MOBILE -> R.drawable.scene_ic_phone
            PushType.PUSH_TYPE_SMS -> R.drawable.scene_ic_sms
        }
    }

/**
 * Parallel to icon: each push type maps to one title resource.
 */
val PushItemData.name: Int
    get() {
        return when (pushType) {
            PushType.PUSH_TYPE_MESSAGE -> R.string.scene_push_message_phone
            PushType.PUSH_TYPE_MOBILE -> R.string.scene_phone_notice
            PushType.PUSH_TYPE_SMS -> R.string.scene_note_notice
        }
    }

/**
 * 是否包含GEO条件
 */
fun isContainGeofence(conditions: List<SceneCondition>?): Boolean{
    // A null list and an empty list both give false. After this check, conditions is smart-cast to
    // non-null for the loop.
    if (conditions.isNullOrEmpty()){
        return false
    }
    for (condition in conditions){
        // 10 is the key that the condition maps above give to the position change entry. The first
        // match returns at once.
        if (condition.entityType == 10){
            return true
        }
    }
    return false
}

/**
 * 是否手动触发场景
 */
fun isManual(conditionList: List<SceneCondition>?) : Boolean {
    // No conditions at all counts as manual, the same as an empty list below.
    if (conditionList == null) {
        return true
    }
    if (conditionList.isEmpty()) {
        return true
    }
    // Only a list holding exactly one condition of type 99 counts, 99 being the key of the click
    // execute entry. A list of two conditions returns false, even if both are 99, and so does a
    // single condition of any other type.
    if (conditionList.size == 1) {
        val condition = conditionList.first()
        if (condition.entityType == 99) {
            return true
        }
    }
    return false
}
