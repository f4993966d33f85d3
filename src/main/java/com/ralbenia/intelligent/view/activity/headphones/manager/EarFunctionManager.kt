/*
 * Prepares and shows the headphone screen's function rows for one model. setupFunctionLists stores
 * the model and fills switchFunctionMap once through buildSwitchFunctions. It then fills the
 * caller's mode-code list and other-function list from the device type and the support checks in
 * DeviceManager. showOtherFunctions sorts that list by a per-model order and binds it into a
 * RecyclerView, where the connected flag set by updateConnectionState decides which rows are
 * enabled and whether switches show as checked. Each row's callback forwards to a handler that the
 * activity keeps in its cache under the same type, and a popup built on first use offers hearing
 * protection levels.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.utils.ContextUtil
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityHeadPhoneMainBinding
import com.ralbenia.intelligent.view.activity.headphones.HeadPhoneMainActivity
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.ralbenia.intelligent.view.activity.headphones.widget.HearingProtectionPopWindow
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.fragment.ear.bean.SpatialSoundHolder
import com.ralbenia.intelligent.view.fragment.ear.bean.SwitchFunctionHolder
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton
import com.ralbenia.intelligent.view.widget.LayoutMangerParam
import com.ralbenia.intelligent.view.widget.SimpleRecyclerManager

/**
 * Builds the headphone function lists and the list of other functions (RecyclerView).
 */

class EarFunctionManager(
    var context: Context,
    var device: HomeAllBean.DevicesDTO?
) {
    /**
     * Holds one holder per function type, keyed by that holder's own type. buildSwitchFunctions
     * fills it only once, so every setupFunctionLists call adds these same holder objects to its
     * list, and indexOf lookups elsewhere find them.
     */
    var switchFunctionMap: MutableMap<Int, SwitchFunctionHolder> = mutableMapOf()
    /**
     * Returns null for a type that was never put in the map. Callers apply !! to the result, so a
     * missing type throws NullPointerException.
     */
    private fun getSwitchFunction(function: Int): SwitchFunctionHolder? {
        return switchFunctionMap[function]
    }

    var extraText: String = ""

    /**
     * Created by showOtherFunctions and null until then, so refresh calls made before that do
     * nothing.
     */
    private var recyclerManager: SimpleRecyclerManager<SwitchFunctionHolder>? = null
    /**
     * Built on the first showHearingProtectionPopup call and reused after that.
     */
    private var hearingProtectionPopWindow:HearingProtectionPopWindow? = null
    /**
     * Holds the last value passed to updateConnectionState. While it is false, rows other than 102
     * and 103 render disabled, switches render unchecked and switch taps are ignored.
     */
    private var connected = false

    private val tag = "EarFunctionManager"

    /**
     * Stored by setupFunctionLists. It picks the sort order, the special handling of type 107 for
     * Valvodex Bowie MC1 Pro, the guide page URL and the popup's options, so setupFunctionLists
     * must run before showOtherFunctions.
     */
    private var model = ""


    /**
     * Returns the display order of function types for a model name, or null for a name not listed.
     * On null, sortSwitchList sorts by ascending type instead. Several models share the
     * bowieDefault or last list.
     */
    fun getSortOrderForModel(mode: String?): List<Int>? {
        val bowieDefault = listOf(
            107,
            3,
            7,
            9,
            106,
            101,
            109,
            108,
            102,
            103
        )
        val last = listOf(
            107,
            4,
            3,
            7,
            106,
            104,
            0,
            101,
            102,
            103
        )
        // Names match only as exact strings, so a name that differs in spacing or case gets null.
        return when (mode) {
            // ------------------------Bowie--------------------------
            "Valvodex Bowie MC1 Pro" -> bowieDefault
            "Valvodex Bowie MC2 Air" -> bowieDefault
            // ------------------------Inspire--------------------------
            "Valvodex Inspire XC1" -> listOf(
                7,
                101,
                106,
                102,
                103
            )

            "Valvodex Inspire XP1" -> listOf(
                104,
                7,
                101,
                102,
                103
            )

            "Valvodex Inspire XH1" -> listOf(
                107,
                4,
                3,
                7,
                106,
                101,
                104,
                0,
                102,
                107,
                103
            )

            // ------------------------Bass--------------------------
            "Valvodex Bass BF1" -> listOf(
                3,
                7,
                106,
                101,
                102,
                103
            )

            "Valvodex Bass BC1 Lite" -> bowieDefault

            "Valvodex Bass W04" -> listOf(
                107,
                3,
                7,
                106,
                101,
                102,
                103
            )
            "Valvodex Bass BC1" -> listOf(
                107,
                3,
                7,
                106,
                101,
                102,
                103
            )
            "Valvodex Bass BC1 \u661f\u5149\u7248" -> bowieDefault
            "Valvodex Bass EH10 NC" -> last
            "Valvodex EH10 NC Lite" -> last
            "Valvodex BH1 NC Lite", "Valvodex Bass BH1 NC" -> last
            "Valvodex Bass E19s" -> bowieDefault

            "Valvodex AS01" -> listOf(
                107,
                3,
                7,
                106,
                101,
                102,
                103
            )
            "Valvodex AS01 Air" -> bowieDefault

            "Valvodex Bass BS1 NC" -> listOf(
                5,
                107,
                4,
                105,
                106,
                7,
                101,
                102,
                103
            )

            "Valvodex Bass BS1" -> listOf(
                105,
                7,
                101,
                102,
                103
            )

            "Valvodex Bass BS1 Lite" -> listOf(
                105,
                7,
                101,
                102,
                103
            )

            "Valvodex Bass BS2 Lite" -> bowieDefault

            "Valvodex Bass BH1" -> listOf(
                107,
                4,
                3,
                7,
                104,
                0,
                101,
                102,
                103
            )

            "Valvodex Bass BH1 Air" -> listOf(
                107,
                3,
                7,
                0, 101,
                102,
                103
            )

            "Valvodex Bass BH1 Lite" -> listOf(
                107,
                3,
                7,
                104,
                0,
                101,
                102,
                103
            )

            "Valvodex Bass EP10 NC" -> listOf(
                7,
                3,
                0,
                101,
                102,
                103
            )

            "Valvodex Bass EP10 Pro" ->
                listOf(
                    107,
                    3,
                    7,
                    106,
                    101,
                    102,
                    103,
                )

            "Valvodex Bass TWS 1" -> bowieDefault


            // ------------------------OTHER--------------------------
            "Valvodex Eli Sport2" -> listOf(
                3,
                7,
                106,
                101,
                102,
                103
            )
            "Valvodex NoraClip Air" -> bowieDefault

            "Valvodex Bass BP1 NC" -> listOf(
                7,
                3,
                0,
                101,
                102,
                103
            )
            "Valvodex Bass BP1 Pro" ->
                listOf(
                    107,
                    3,
                    7,
                    106,
                    101,
                    102,
                    103,
                )

            "Valvodex Bowie MC1" -> bowieDefault
            "Valvodex Bowie MC2 S \u5148\u950b\u7248" -> bowieDefault

            "Valvodex Bowie MC2 S" -> bowieDefault


            "Valvodex Bowie MH1" -> last

            "Valvodex Bowie MP1" -> listOf(
                107,
                7,
                5,
                106,
                101,
                108,
                102,
                103
            )

            "Valvodex Bowie MS1" -> listOf(
                107,
                7,
                106,
                104,
                5,
                0,
                101,
                108,
                102,
                103
            )

            "Valvodex Bowie M3s" -> listOf(
                107,
                3,
                7,
                106,
                101,
                102,
                103
            )


            else -> null
        }
    }


    /**
     * Adds type unless it is already present. The result is true only when the type was already
     * there; it is false both when the type was added and when the list is null.
     */
    private fun addFunctionIfAbsent(functionList: MutableList<Int>?, type: Int): Boolean {
        if (functionList == null) {
            return false
        }
        if (functionList.contains(type)) {
            return true
        }
        functionList.add(type)
        return false
    }

    /**
     * Fills the mode list and the other-function list for the given model.
     */
    fun setupFunctionLists(
        mFunctionList: MutableList<Int>,
        otherFunctionList: MutableList<SwitchFunctionHolder>,
        spatialSoundHolder: SpatialSoundHolder,
        model: String,
       resources: Resources,headPhoneMainActivity:HeadPhoneMainActivity
    ) {
        // Stored first so that later sorting and binding use this model.
        this.model = model
        // Both lists are cleared, so repeated calls replace their contents rather than append to
        // them.
        mFunctionList.clear()
        otherFunctionList.clear()
         // Must come before the getSwitchFunction calls below. Every type looked up in this method
         // is a key that buildSwitchFunctions adds, so the !! lookups succeed once it has run.
         buildSwitchFunctions(resources, headPhoneMainActivity)
        // The device type code decides which mode codes go into mFunctionList and which holders go
        // into otherFunctionList. A code with no branch leaves both lists empty until the common
        // entries below. Some branches set spatialSoundHolder.enable; this method only ever sets
        // it to true, so a true value from an earlier call stays.
        val deviceType: Int = DeviceManager.getEarFunctionType(model)
        when (deviceType) {
            4 -> {
                otherFunctionList.add(getSwitchFunction(101)!!)
            }

            3 -> {
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(101)!!)
            }
            19 -> { mFunctionList.add(1)
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(7)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
                spatialSoundHolder.enable = true
            }
            // Example: type 1 gives mFunctionList [3, 2] and, before the common entries, the
            // holders for 5 and 101.
            1 -> {
                mFunctionList.add(3)
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(5)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
            }
            2 -> {
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(5)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
            }
            5 -> {
                otherFunctionList.add(getSwitchFunction(5)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
            }
            6 -> {
                mFunctionList.add(3)
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(101)!!)
            }
            7 -> {
                mFunctionList.add(1)
                mFunctionList.add(3)
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(5)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
                spatialSoundHolder.enable = true
            }
            9 -> {
                mFunctionList.add(1)
                mFunctionList.add(2)
                mFunctionList.add(4)
                otherFunctionList.add(getSwitchFunction(8)!!)
                spatialSoundHolder.enable = true
            }
            10 -> { mFunctionList.add(3)
                otherFunctionList.add(getSwitchFunction(5)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
            }
            // Type 13 adds mode codes only, so its other list holds just the entries added after
            // the when.
            13 -> { mFunctionList.add(2)
                mFunctionList.add(4)
            }
            8 -> {
                mFunctionList.add(1)
                mFunctionList.add(2)
                  otherFunctionList.add(getSwitchFunction(101)!!)
                spatialSoundHolder.enable = true
            }
            18 -> {
                mFunctionList.add(1)
                mFunctionList.add(6)
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(7)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
                spatialSoundHolder.enable = true
            }
            17 -> {
                mFunctionList.add(6)
                mFunctionList.add(1)
                mFunctionList.add(3)
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(7)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
                spatialSoundHolder.enable = true
            }
            16 -> {
                mFunctionList.add(1)
                mFunctionList.add(3)
                mFunctionList.add(2)
                otherFunctionList.add(getSwitchFunction(7)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
                spatialSoundHolder.enable = true
            }
            15 -> {
                mFunctionList.add(1)
                mFunctionList.add(3)
                mFunctionList.add(2)
                spatialSoundHolder.enable = true
            }
            // Like 13, type 12 adds no holder here.
            12 -> {
                mFunctionList.add(2)
            }
            14 -> {
                    mFunctionList.add(1)
                    mFunctionList.add(2)
                    mFunctionList.add(5)
                   otherFunctionList.add(getSwitchFunction(6)!!)
                    spatialSoundHolder.enable = true

            }
            11 -> {
                    mFunctionList.add(1)
                    spatialSoundHolder.enable = true
                    mFunctionList.add(2)
                    mFunctionList.add(5)
                otherFunctionList.add(getSwitchFunction(6)!!)
                otherFunctionList.add(getSwitchFunction(101)!!)
            }
            else -> {
                //none
            }


        }
        // These optional rows are added after the device-type rows, but sortSwitchList decides
        // their final position, not this add order.
        if (DeviceManager.supportsSleepHelper(model)) {
            otherFunctionList.add(getSwitchFunction(0)!!)
        }
        if (DeviceManager.isSupportHearingProtection(model)) {
            otherFunctionList.add(getSwitchFunction(104)!!)
        }
        if (DeviceManager.isSupportSmartConnection(model)) {
            otherFunctionList.add(getSwitchFunction(107)!!)
        }
        //other function
        otherFunctionList.add(getSwitchFunction(102)!!)
        // Types 102 and 103 are appended for every device type, so otherFunctionList always has at
        // least these two entries when this method returns.
        otherFunctionList.add(getSwitchFunction(103)!!)
    }

    /**
     * Stores the flag on every call, but redraws the rows and the popup's enabled state only when
     * a binding is passed. With null, the new state shows at the next refresh or bind.
     */
    fun updateConnectionState(flag: Boolean,viewBinding:ActivityHeadPhoneMainBinding?) {
            connected = flag
        if (viewBinding != null) {
            recyclerManager?.refresh()
            hearingProtectionPopWindow?.setEnabledState(connected)
        }
    }

    /**
     * Types 102 and 103 stay usable while disconnected; every other row follows connected.
     */
    private fun isAlwaysEnabledFunction(function: Int): Boolean {
        return  function == 102 || function == 103
    }

    /**
     * For the listed models, returns a new list of six levels from 75 to 100 in steps of 5, each
     * labelled with a string from the app context. Any other model, or null, gets null, and
     * showHearingProtectionPopup passes that result on as the popup's option list.
     */
    fun getHearingProtectionOptions(mode: String?): List<DbValueBean>? {
        val headset: MutableList<DbValueBean> = mutableListOf()
        when (mode) {
            "Valvodex Bass EH10 NC",
            "Valvodex Bass BH1 NC",
            "Valvodex Bass BH1",
            "Valvodex Bass BH1 Lite",
            "Valvodex Bowie MC2 NC",
            "Valvodex EH10 NC Lite",
            "Valvodex Bowie MH1",
            "Valvodex Inspire XH1",
            "Valvodex Inspire XP1",
            "Valvodex BH1 NC Lite" -> {
                headset.add(
                    DbValueBean(
                    75,
                    ContextUtil.getAppContext().getString(R.string.str_noise_cleaner),
                ))
                headset.add(
                    DbValueBean(
                        80,
                        ContextUtil.getAppContext().getString(R.string.str_noise_restaurant),
                    ))
                headset.add(
                    DbValueBean(
                        85,
                        ContextUtil.getAppContext().getString(R.string.str_noise_traffic),
                    ))
                headset.add(
                    DbValueBean(
                        90,
                        ContextUtil.getAppContext().getString(R.string.str_noise_motorcycle),
                    ))
                headset.add(
                    DbValueBean(
                        95,
                        ContextUtil.getAppContext().getString(R.string.str_noise_car),
                    ))
                headset.add(
                    DbValueBean(
                        100,
                        ContextUtil.getAppContext().getString(R.string.str_noise_ambulance),
                    ))
                return headset
            }
        }
        return null
    }

/**
 * Keeps the last hearing protection value received, so a popup shown later starts from it.
 */
private var protectionValue: String=""
    /**
     * If the popup is showing, the value is applied at once. Otherwise it waits in protectionValue
     * until showHearingProtectionPopup next shows the popup.
     */
    fun setHearingProtectionValue(data: String) {
        this.protectionValue =data
        if(hearingProtectionPopWindow!=null){
            if (hearingProtectionPopWindow!!.isPopupShowing()) {
                hearingProtectionPopWindow!!.applyStatus(protectionValue)
            }
        }
    }

    /**
     * Fills the switch function map once.
     */
    fun buildSwitchFunctions(resources: Resources, headPhoneMainActivity: HeadPhoneMainActivity) {
        // Returns at once when the map already has entries. The Resources and activity from the
        // first call therefore stay captured in the callbacks for the life of this manager.
        if (switchFunctionMap.isNotEmpty()) {
            return
        }
        // Each switch forwards to the handler the activity registered for its type
        switchFunctionMap[0] = SwitchFunctionHolder(
            resources.getString(R.string.str_mode_sleep_helper),
            resources.getString(R.string.str_subtitle),
            0,
            false
        ) {type,   isChecked ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(isChecked as Boolean)
        }
        // Row clicks on arrow rows call this same kind of callback with false, so the handler for
        // a non-switch type receives false rather than a toggled state.
        switchFunctionMap[5] = SwitchFunctionHolder(
            resources.getString(R.string.in_ear_perception_playback),
            resources.getString(R.string.str_into_ear_check_detail),
            5,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[8] = SwitchFunctionHolder(
            resources.getString(R.string.str_desktop_mode),
            resources.getString(R.string.str_device_volume_up),
            8,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[7] = SwitchFunctionHolder(
            resources.getString(R.string.str_low_delay),
            resources.getString(R.string.str_low_voice_delay),
            7,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[6] = SwitchFunctionHolder(
            resources.getString(R.string.str_rapid_mode),
            resources.getString(R.string.str_rapid_model_notice),
            6,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[2] = SwitchFunctionHolder(
            resources.getString(R.string.str_low_frequency_enhancement),
            resources.getString(R.string.str_low_frequency_enhancement_tip),
            2,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        // An empty subtitle hides the tv_sub line when the row is bound.
        switchFunctionMap[1] = SwitchFunctionHolder(
            resources.getString(R.string.str_each_connect),
            "",
            1,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[4] = SwitchFunctionHolder(
            resources.getString(R.string.anti_wind_noise),
            resources.getString(R.string.reduce_wind_interference),
            4,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[3] = SwitchFunctionHolder(
            resources.getString(R.string.str_bass_boost),
            resources.getString(R.string.str_boost_headphone_bass_turned_on),
            3,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[106] = SwitchFunctionHolder(
            resources.getString(R.string.str_ldac),
            "",
            106,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[107] = SwitchFunctionHolder(
            resources.getString(R.string.str_smart_connection),
            resources.getString(R.string.str_smart_connection_tip),
            107,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[104] = SwitchFunctionHolder(
            resources.getString(R.string.str_hearing_protection),
            "",
            104,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        // Type 105 uses the same title and subtitle strings as type 3, so the two rows can read
        // alike while reaching different cached handlers.
        switchFunctionMap[105] = SwitchFunctionHolder(
            resources.getString(R.string.str_bass_boost),
            resources.getString(R.string.str_boost_headphone_bass_turned_on),
            105,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[108] = SwitchFunctionHolder(
            resources.getString(R.string.str_clean_maintenance),
            "",
            108,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        // Types of 101 and above, apart from 107 on Valvodex Bowie MC1 Pro, are drawn with an
        // arrow and act on row clicks instead of a switch.
        switchFunctionMap[101] = SwitchFunctionHolder(
            resources.getString(R.string.gesture_setting),
            "",
            101,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        // 102 and 103 are the always-enabled rows that setupFunctionLists appends for every model.
        switchFunctionMap[102] = SwitchFunctionHolder(
            resources.getString(R.string.str_earphone_search),
            "",
            102,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        switchFunctionMap[103] = SwitchFunctionHolder(
            resources.getString(R.string.my_setting),
            "",
            103,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        // Type 9 falls in 1..99, so it is drawn with a switch.
        switchFunctionMap[9] = SwitchFunctionHolder(
            resources.getString(R.string.str_call_enhance),
            resources.getString(R.string.str_call_enhance_hint),
            9,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
        //text to image
        switchFunctionMap[109] = SwitchFunctionHolder(
            resources.getString(R.string.str_text_to_image),
            "",
            109,
            false
        ) { type, data ->
            val function = headPhoneMainActivity.cache[type] as ((Boolean) -> Unit)?
            function?.invoke(data as Boolean)
        }
    }

    /**
     * Sorts the given list in place and shows the section only when the list has entries. It then
     * creates a new recycler manager bound to that same list and keeps it, so
     * updateConnectionState and ensureFunctionInList can refresh it. A second call replaces the
     * previous manager.
     */
    fun showOtherFunctions( viewBind: ActivityHeadPhoneMainBinding,switchFunctionList:MutableList<SwitchFunctionHolder>){
        sortSwitchList(switchFunctionList)
        viewBind.layoutOther.visibility = if (switchFunctionList.isNotEmpty()) View.VISIBLE else View.GONE
        recyclerManager = SimpleRecyclerManager(
            viewBind.rvOther,
            R.layout.item_ear_other_fun,
            switchFunctionList,
            LayoutMangerParam.LinearLayoutManagerParam(
                1,
                decoration = Rect(0, viewBind.root.context.resources.getDimensionPixelSize(R.dimen.dp1), 0, 0)
            )
        ) { view, data ->
            view.findViewById<TextView>(R.id.tv_title).apply {
                text = data.tag
                // Disconnected rows render disabled, except types 102 and 103.
                isEnabled =  if (isAlwaysEnabledFunction(data.type)) true else connected
            }
            view.findViewById<ImageView>(R.id.img_des).apply {
                // The info icon shows only for type 107 on Valvodex Bowie MC1 Pro. Tapping it
                // opens the web view at the guide URL for the current model.
                visibility =
                    if (data.type == 107 && model == "Valvodex Bowie MC1 Pro") //会跳转操作手册
                        View.VISIBLE else View.GONE
                isEnabled =  if (isAlwaysEnabledFunction(data.type)) true else connected
                setOnClickListener {
                    ARouter.getInstance()
                        .build("/com/base/module_common/js/WebViewV2Activity")
                        .withString("p_webview_url",H5LinkUtil.guidePageUrl(model, "two_devices_connect"))
                        .navigation()
                }
            }
            view.findViewById<TextView>(R.id.tv_sub).apply {
                isEnabled =  if (isAlwaysEnabledFunction(data.type)) true else connected
                // RecyclerView reuses row views, so both branches set visibility to avoid keeping
                // a value from an earlier row.
                if (data.subTitle.isNotEmpty()) {
                    text = data.subTitle
                    visibility = View.VISIBLE
                }else{
                    visibility = View.GONE
                }
            }

            // Shown instead of the switch for rows that act on a row click.
            val arrow = view.findViewById<ImageView>(R.id.img_arrow)

            view.findViewById<DisTouchAbleSwitchButton>(R.id.sb_right).apply right@ {
                // Types 1 to 99 show a switch, and so does 107 on Valvodex Bowie MC1 Pro. Every
                // other type, including 0, shows an arrow and is handled by the row click instead.
                if ((data.type in 1..99) || (data.type == 107&&model =="Valvodex Bowie MC1 Pro")) {
                    visibility = View.VISIBLE
                    arrow.visibility =  View.GONE
                    isFocusable = false
                    // A switch shows unchecked while disconnected, whatever the holder's
                    // isSelected says.
                    isChecked = if (connected) data.isSelected else false
                    setOnCheck {
                        Debug.logDebug("click type = ${data.type}  and onckeck ${data.onCheck==null}",Debug.pageLabelOne)
                      if (!connected) return@setOnCheck
                        // Passes the opposite of the switch's current checked state as the
                        // requested value. The switch's own state is not changed here, so what it
                        // shows depends on the handler and the next refresh.
                        data.onCheck?.invoke(data.type, !this@right.isChecked)
                    }
                } else {
                    visibility = View.GONE
                    arrow.visibility =  View.VISIBLE
                }
            }
            //已经连接  或者特殊处理
            view.findViewById<LinearLayout>(R.id.root_view).apply {
                isEnabled =
                    if (isAlwaysEnabledFunction(data.type)) true else connected

                setOnClickListener {
                    Debug.logDebug("click root_view type = ${data.type}  and onckeck ${data.onCheck==null}",Debug.pageLabelOne)
                    // Switch rows ignore row clicks, which leaves the switch as their only
                    // control. These are non-zero types up to 100, plus 107 on Valvodex Bowie MC1
                    // Pro. Example: type 0 passes, type 7 returns and type 101 passes, and passing
                    // types reach their callback with false.
                    if ((data.type != 0 && data.type <= 100) || (data.type ==107&&model =="Valvodex Bowie MC1 Pro"))   return@setOnClickListener
                    data.onCheck?.invoke(data.type, false)

                }
            }
        }.apply {
            setup()
        }
    }

    /**
     * Sorts in place. With an order for the model, each holder is keyed by the first index of its
     * type in that order. Types missing from the order get -1 and move to the front, and the sort
     * is stable, so they keep their relative order. Example with bowieDefault and types [101, 0,
     * 103, 102]: keys 5, -1, 9, 8 give [0, 101, 102, 103]. With no order, or an empty one, types
     * sort in ascending order.
     */
    private fun sortSwitchList(switchList:MutableList<SwitchFunctionHolder>){

        // A list with zero or one entry is already in order.
        if (switchList.isEmpty() || switchList.size == 1) return
            getSortOrderForModel(model)?.let { order ->
                if (order.isNotEmpty()) {
                    // 将switchList按照order排序
                   if (switchList.size > 1) {
                       switchList.sortBy{order.indexOf(it.type)
                       }
                   }
                    return
                }
            }
           if (switchList.size > 1) {
               switchList.sortBy { it.type }
           }
    }

    /**
     * Adds the map's holder for type only when no entry of that type is present, and re-sorts
     * after the add. The list is refreshed in every case, but the recycler shows the change only
     * if this is the list passed to showOtherFunctions. The type must be a key of
     * switchFunctionMap, or the !! lookup throws.
     */
    fun ensureFunctionInList(switchFunctionList:MutableList<SwitchFunctionHolder>,type :Int){
        if (!switchFunctionList.any { it.type == type }) {
            switchFunctionList.add( getSwitchFunction(type)!!)
            sortSwitchList(switchFunctionList)

        }
        // 刷新列表显示
        recyclerManager?.refresh()
    }

    /**
     * The popup is built on the first call, with the current model's options and that call's
     * listener. Later calls reuse it, so a listener passed on a later call is never used. A call
     * that finds the popup hidden shows it and applies the stored protectionValue; a call while it
     * is showing does nothing.
     */
    fun showHearingProtectionPopup(listener: ((DbValueBean) -> Unit)?){
        if (hearingProtectionPopWindow == null) {
            hearingProtectionPopWindow = HearingProtectionPopWindow(
                context,
                getHearingProtectionOptions(model)?.toMutableList()
            ) {
                listener?.invoke(it)
            }
        }
        hearingProtectionPopWindow?.apply {
            if (!isPopupShowing()) {
                showPopup()
                applyStatus(
                    protectionValue,
                )
            }

        }
    }

    fun refreshFunctionItem(type:Int,headPhoneMainActivity: HeadPhoneMainActivity){
        // Looks up the position of the type's shared holder in the activity's functionListExtra.
        // That position matches the recycler only when functionListExtra is the list given to
        // showOtherFunctions, and indexOf gives -1 for a holder the list lacks.
        val position = headPhoneMainActivity.functionListExtra.indexOf(getSwitchFunction(type))
        recyclerManager?.adapter?.notifyItemChanged(position)
    }

    companion object


}
