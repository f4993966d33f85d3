/*
 * Turns a headphone setting failure into user feedback and an analytics event. The failure arrives
 * as a model, serial number, hex response code and hex state string. showSetFailedPopWindow
 * matches the state against fixed values, shows a toast or a one-button window, and then calls
 * reportDeviceSettingEvent. That method parses the code and state as hex and hands a
 * DeviceSettingEvent to StatSDKWrapper. The LDAC and LHDC helpers check for the code "AA52" and
 * build the title and tip for that window. isSettingAllowed is an independent check that combines
 * the current double-ear connection with the model's requirement.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils

import android.content.Context
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.utils.safeCall
import com.base.valvodex.widget.popwindow.BasePopWindowManager
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.analysis.DeviceSettingEvent
import com.valvodex.model.analysis.DeviceSettingPayLoad
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger

class EarSetFailedUtil {
    companion object {
        /**
         * Shared by every toast branch in showSetFailedPopWindow.
         */
        fun showToast(content: String) {
            safeCall {
                ToastUtils.show(content)
            }
        }

        fun reportDeviceSettingEvent(model: String?, sn: String?, code: String?, state: String?) {
            try {
                Logger.d("EarSetFailedUtil injectEventV2 model:$model sn:$sn code:$code state:$state")
                // Only characters 2 and 3 of the code are kept, so "AA52" gives "52", which parses
                // as hex to 82. A null code becomes "", which fails to parse, and a code shorter
                // than four characters makes substring throw. Both cases end in the catch below,
                // so no event is sent.
                val modifiedCodeString = code?.substring(2, 4) ?: ""
                val code10 = modifiedCodeString.toInt(16)

                // The state is also read as hex, so "0B" becomes 11 and "16" becomes 22, not 16. A
                // null state leaves settingState null, and a non-hex state throws and is caught
                // below.
                val settingState = state?.toInt(16)
                Logger.d("EarSetFailedUtil injectEventV2 code:$code modifiedCodeString:$modifiedCodeString code10:$code10 state : $state state : ${settingState}")
                // This is null when state is null, and the log call below still runs and receives
                // that null event.
                val deviceSettingEvent = settingState?.let {
                    DeviceSettingEvent(System.currentTimeMillis(), "app_device_setting",
                        DeviceSettingPayLoad(it, code10))
                }

                // A missing serial number is sent as an empty string, while model is passed
                // through unchanged.
                StatSDKWrapper.init(BaseApplication.getAppContext())
                    .logEventWithExtra(model, sn ?: "", deviceSettingEvent)
            } catch (e: Exception) {
                // Failures of type Exception are only logged here, so they do not reach the
                // caller.
                Logger.d("EarSetFailedUtil Exception : ${e.message}")
            }
        }

        // Check if function configuration is allowed
        fun isSettingAllowed(model: String?): Boolean {
            // Allowed whenever both earbuds are connected; otherwise allowed only if DeviceManager
            // says the model does not require a double-ear connection.
            return if (DeviceInfoModule.getInstance().isDoubleEarConnect) true
            else !DeviceManager.requiresDoubleEarConnect(model)
        }

        /**
         * Nothing is shown or reported when context is null. State is compared as an exact string,
         * so "0b" does not match "0B" and falls into the else branch. Every branch reports the
         * event after showing its feedback.
         */
        fun showSetFailedPopWindow(context: Context?, model: String?, sn: String?, code: String?, state: String?) {
            Logger.d("EarSetFailedUtil showSetFailedPopWindow model:$model sn:$sn code:$code state:$state")
            context?.let {
                when (state) {
                    "16" -> {
                        showToast(context.getString(R.string.str_go_bluetooth_list_to_connect))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "11" -> {
                        showToast(context.getString(R.string.str_error_prompt_for_code_11))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "10" -> {
                        showToast(context.getString(R.string.str_error_prompt_for_code_10))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "12" -> {
                        showToast(context.getString(R.string.str_error_by_sound_tip))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "13" -> {
                        showToast(context.getString(R.string.str_error_prompt_for_code_13))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "17" -> {
                        showToast(context.getString(R.string.str_error_prompt_for_code_17))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "14" -> {
                        showToast(context.getString(R.string.str_error_prompt_for_code_14))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "0B" -> {
                        // For listed models an LDAC failure is only toasted, whatever the code.
                        // The resistance window is shown only for other models whose code is
                        // "AA52".
                        if (isLdacFailureModel(model)) {
                            showToast(context.getString(R.string.str_fail_by_ldac))
                        } else {
                            if (isLdacCode(code)) {
                                BasePopWindowManager.showContentWithOneBtnWindow(
                                    context = context,
                                    title = getResistanceTitleLdac(context, code),
                                    content = getResistanceTipLdac(context, code),
                                    butText = context.getString(R.string.str_confirm)
                                )
                            } else {
                                // Any other code gets a generic cannot-set toast, with the LDAC
                                // name as its format argument.
                                showToast(context.getString(R.string.str_canot_setting_tip, context.getString(R.string.str_ldac)))
                            }
                        }
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "0A" -> {
                        // LHDC has no model list, so code "AA52" always opens the window.
                        if (isLhdcCode(code)) {
                            BasePopWindowManager.showContentWithOneBtnWindow(
                                context = context,
                                title = getResistanceTitleLhdc(context, code),
                                content = getResistanceTipLhdc(context, code),
                                butText = context.getString(R.string.str_confirm)
                            )
                        } else {
                            showToast(context.getString(R.string.str_canot_setting_tip, context.getString(R.string.str_lhdc)))
                        }
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "02" -> {
                        // State "02" reuses the LHDC cannot-set toast without checking the code.
                        showToast(context.getString(R.string.str_canot_setting_tip, context.getString(R.string.str_lhdc)))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "0C" ->{
                        showToast(context.getString(R.string.double_connect_can_set))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    // Unable to set in call state
                    "0D" -> {
                        showToast(context.getString(R.string.str_unable_set_on_call))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "0E" -> {
                        showToast(context.getString(R.string.str_error_prompt_for_code_0e))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    "0F" -> {
                        showToast(context.getString(R.string.str_error_prompt_for_code_0f))
                        reportDeviceSettingEvent(model, sn, code, state)
                    }

                    else -> {
                        // Unrecognised states, including null, show the generic failure window.
                        // They are reported as "00", which parses to setting state 0 rather than
                        // the received value.
                        PopWindowUtils.showSetFieldPopWindow(it)
                        reportDeviceSettingEvent(model, sn, code, "00")
                    }
                }
            }
        }

        fun isLhdcCode(code: String?): Boolean {
            // Like isLdacCode, this accepts only the exact string "AA52"; null, lowercase or any
            // other code gives false.
            return "AA52" == code
        }

        fun isLdacFailureModel(model: String?): Boolean {
            // This is an exact, case-sensitive match against a fixed list of model names. Null or
            // any unlisted name returns false, which sends state "0B" on to the code check.
            return when (model) {
                "Valvodex Bowie MC1 Pro", "Valvodex Bass EH10 NC", "Valvodex Bass BH1 NC", "Valvodex Bass BS1 NC",
                "Valvodex Bass BS2 NC", "Valvodex Bass GH03", "Valvodex Bass BF1", "Valvodex Bass EP10 Pro",
                "Valvodex Bass BP1 Ultra", "Valvodex Bass BP1 Pro", "Valvodex Eli Sport2", "Valvodex Bass EP10 Ultra",
                "Valvodex Bowie MC2 NC", "Valvodex EH10 NC Lite", "Valvodex Bowie M3s", "Valvodex Bowie M4s",
                "Valvodex Bowie MC2", "Valvodex Bowie MH1", "Valvodex Bowie MP1", "Valvodex Bowie MS1",
                "Valvodex Inspire XC1", "Valvodex Inspire XH1", "Valvodex BH1 NC Lite", "Valvodex Flopods air" -> true
                else -> false
            }
        }

        fun isLdacCode(code: String?): Boolean {
            return "AA52" == code
        }

        /**
         * Returns the shared resistance title only for code "AA52"; a null context or any other
         * code yields an empty string.
         */
        fun getResistanceTitleLhdc(context: Context?, code: String?): String {
            return if (context != null) {
                if ("AA52" == code) {
                    context.getString(R.string.str_can_not_open_resistance)
                } else {
                    ""
                }
            } else {
                ""
            }
        }

        fun getResistanceTipLhdc(context: Context?, code: String?): String {
            return if (context != null) {
                if ("AA52" == code) {
                    // The tip is two numbered lines, each formatted with the LHDC name, laid out
                    // as "1、" + tip1 + "\n" + "2、" + tip2. A null context or any other code
                    // returns an empty string.
                    val allText1 = context.getString(
                        R.string.str_can_not_open_resistance_tip1,
                        context.getString(R.string.str_lhdc)
                    )
                    val allText2 =
                        context.getString(R.string.str_can_not_open_resistance_tip2, context.getString(R.string.str_lhdc))
                    val builder = StringBuilder().apply {
                        append("1、")
                        append(allText1)
                        append("\n")
                        append("2、")
                        append(allText2)
                    }
                    builder.toString()
                } else {
                    ""
                }
            } else {
                ""
            }
        }

        /**
         * Follows the same rule as the LHDC title and returns the same string resource.
         */
        fun getResistanceTitleLdac(context: Context?, code: String?): String {
            return if (context != null) {
                if ("AA52" == code) {
                    context.getString(R.string.str_can_not_open_resistance)
                } else {
                    ""
                }
            } else {
                ""
            }
        }

        fun getResistanceTipLdac(context: Context?, code: String?): String {
            return if (context != null) {
                if ("AA52" == code) {
                    // Same two-line numbered layout as the LHDC tip, but with the LDAC name as the
                    // format argument of both lines.
                    val text1 =
                        context.getString(R.string.str_can_not_open_resistance_tip1, context.getString(R.string.str_ldac))
                    val text2 =
                        context.getString(R.string.str_can_not_open_resistance_tip2, context.getString(R.string.str_ldac))
                    val sb = StringBuilder()
                        .append("1、")
                        .append(text1)
                        .append("\n")
                        .append("2、")
                        .append(text2)

                    sb.toString()
                } else {
                    ""
                }
            } else {
                ""
            }
        }


    }
}
