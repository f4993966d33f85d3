package com.ralbenia.intelligent.view.fragment.ear

import android.text.TextUtils
import android.util.Log
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.baseus.utils.getMainHandler
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import unnamed.substringSafe

/**
 * 耳机 功能控制页面
 */
class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), IEarFunctionShowCallBack.IUiCallBack, CallFindDialog1.BtnClickListener {

    private var binding: FragmentEarphoneFunctionShowNewBinding? = null

    private val logTag = ""
    var device: HomeAllBean.DevicesDTO? = null

    /**
     * ResultHandle — 查询、解析、UI刷新
     */
    inner class ResultHandle {

        fun handleEqChannelQuery(data: String) {
            Debug.logDebug("onEqChannelQueryBack = $data")
            // This keeps the last two characters of the reply. For example, "AA3105" gives "05",
            // which is then passed on as the request type.
            pendingMessage = data.substringSafe(data.length - 2, data.length)
            earViewModel.requestByType(device?.model, device?.sn, pendingMessage)
        }

        fun handleAntiWindNoiseQuery(data: String) {
            Debug.logDebug("onGetAntiWindNoiseQueryData = $data")
            Log.d(logTag, "onGetAntiWindNoiseQueryData data : $data")

            // The function is added before it is looked up, yet the lookup can still return null,
            // hence the safe calls.
            functionManager.addSwitchFunction(spatialFunctionList, 7)
            val holder = functionManager.getSwitchFunctions()[7]
            if (data.endsWith("01")) {
                holder?.isSelected = true
            } else if (data.endsWith("00")) {
                holder?.isSelected = false
            }

            functionManager.refreshSwitchItem(7, this@EarphoneFunctionShowFragmentNewUI)
        }
        fun handleAntiWindNoiseSetting(data: String) {
            Debug.logDebug("onGetAntiWindNoiseSettingData = $data")
            Log.d(logTag, "onGetAntiWindNoiseSettingData data : $data")
            // A reply has arrived, so the loading dialog closes and the pending refreshTask is
            // cancelled before it can run.
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            var setData: String? = data
            // Replies shorter than six characters leave the status null, so they take the generic
            // failure path. For example, "AA52" alone shows the set-failed popup and reports "00".
            if (data.length < 6) {
                setData = null
            }
            val b = setData?.substring(4, 6)
            // Status "01" only confirms the request succeeded and carries no new value, so the
            // switch flips its current local state.
            if (b == "01") {
                val switchFunctionHolder = functionManager.getSwitchFunctions()[7]
                if (switchFunctionHolder != null) {
                    if (switchFunctionHolder.isSelected) {
                        switchFunctionHolder.isSelected = false
                    } else {
                        switchFunctionHolder.isSelected = true
                    }
                }
            } else {
                // "0A" gets the LHDC popup only on XDAirHp models. On other models it falls
                // through to the generic failure popup below.
                if (b == "0A") {
                    if (DeviceManager.isXDAirHp(device?.model)) {
                        val pop = "1、" + getString(
                            R.string.str_can_not_open_resistance_tip1,
                            "LHDC"
                        ) + "\n2、" + getString(
                            R.string.str_can_not_open_resistance_tip2,
                            "LHDC"
                        )
                        BasePopWindowManager.showSimpleContentPopup(
                            activity, getString(
                                R.string.str_can_not_open_resistance
                            ), pop, getString(R.string.str_confirm)
                        )
                        reportSettingFailed("AA52", "0A")
                        functionManager.refreshSwitchItem(
                            7, this@EarphoneFunctionShowFragmentNewUI
                        )
                        // This returns early but refreshes item 7 first, so the switch still
                        // redraws to its unchanged state.
                        return
                    }
                }
                // "0B" gets the LDAC popup only on Mxs models. On other models it falls through to
                // the generic failure handling.
                if (b == "0B") {
                    if (DeviceManager.isMxs(device?.model)) {
                        val pop2 = "1、" + getString(
                            R.string.str_can_not_open_resistance_tip1,
                            "LDAC"
                        ) + "\n2、" + getString(
                            R.string.str_can_not_open_resistance_tip2,
                            "LDAC"
                        )
                        BasePopWindowManager.showSimpleContentPopup(
                            activity, getString(
                                R.string.str_can_not_open_resistance
                            ), pop2, getString(R.string.str_confirm)
                        )
                        reportSettingFailed("AA52", "0B")
                        functionManager.refreshSwitchItem(
                            7, this@EarphoneFunctionShowFragmentNewUI
                        )
                        return
                    }
                }
                if (b == "0C") {
                    toastShow(R.string.double_connect_can_set)
                    reportSettingFailed("AA52", "0C")
                } else if (b == "0D") {
                    toastShow(R.string.str_unable_set_on_call)
                    reportSettingFailed("AA52", "0D")
                } else {
                    PopWindowUtils.showSetFieldPopWindow(requireContext())
                    reportSettingFailed("AA52", "00")
                }
            }
            // The switch is refreshed after success and after every failure that did not return,
            // so the UI matches the holder.
            functionManager.refreshSwitchItem(7, this@EarphoneFunctionShowFragmentNewUI)
        }
        fun handleAtmosphereData(data: String) {
            Debug.logDebug("onGetAtmosphereData= $data")
            // Function 5 is added only for TWS models whose reply has at least eight characters.
            // Every other case adds function 4.
            if (DeviceManager.isTWS(device?.model) && data.length >= 8) {
                functionManager.addJumpFunction(functionList, 5)
            } else {
                functionManager.addJumpFunction(functionList, 4)
            }
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
        }

        fun handleDelayModeQuery(data: String) {
            if (TextUtils.isEmpty(data)) return
            // Only query replies starting with "AA23" are handled. Anything else leaves switch 3
            // untouched.
            if (!data.startsWith("AA23")) return
            functionManager.addSwitchFunction(spatialFunctionList, 3)
            Debug.logDebug("onGetDelayModeQueryData= $data")
            val switchFunctionHolder = functionManager.getSwitchFunctions()[3]
            switchFunctionHolder?.isSelected = earViewModel.isFlagOn(data)
            functionManager.switchRecyclerManager.adapter.notifyItemChanged(
                spatialFunctionList.indexOf(functionManager.getSwitchFunctions()[3])
            )
        }

        fun handleDelayModeSetting(data: String) {
            if (TextUtils.isEmpty(data)) return
            // Only replies starting with "AA24" are handled. Other replies return before the
            // dialog or refreshTask is touched.
            if (!data.startsWith("AA24")) return
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            Debug.logDebug("onGetDelayModeSettingData 按键设置返回广播= $data")
            Log.d(logTag, "onGetDelayModeSettingData 按键设置返回广播= $data")
            if (earViewModel.isFlagOn(data)) {
                val switchFunctionHolder = functionManager.getSwitchFunctions()[3]
                if (switchFunctionHolder != null) {
                    if (switchFunctionHolder.isSelected) {
                        switchFunctionHolder.isSelected = false
                    } else {
                        switchFunctionHolder.isSelected = true
                    }
                }
            } else if (data.length < 6 || data.substring(4, 6) != "0C") {
                if (data.length >= 6 && data.substring(4, 6) == "0D") {
                    toastShow(R.string.str_unable_set_on_call)
                    reportSettingFailed("AA24", "0D")
                } else {
                    PopWindowUtils.showSetFieldPopWindow(requireContext())
                    reportSettingFailed("AA24", "00")
                }
            } else {
                toastShow(R.string.double_connect_can_set)
                reportSettingFailed("AA24", "0C")
            }
            functionManager.refreshSwitchItem(3, this@EarphoneFunctionShowFragmentNewUI)
        }

        fun handleBassBoostQuery(data: String) {
            Debug.logDebug("onGetBassBoostQueryData = $data")
            functionManager.addSwitchFunction(spatialFunctionList, 8)
            val holder = functionManager.getSwitchFunctions()[8]
            if (data.endsWith("01")) {
                holder?.isSelected = true
            } else if (data.endsWith("00")) {
                holder?.isSelected = false
            }
            functionManager.refreshSwitchItem(8, this@EarphoneFunctionShowFragmentNewUI)
        }

        fun handleBassBoostSetting(data: String) {
            Debug.logDebug("onGetBassBoostSettingData = $data")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            var setData: String? = data
            if (data.length < 6) {
                setData = null
            }
            val b = setData?.substring(4, 6)
            if (b == "01") {
                val switchFunctionHolder = functionManager.getSwitchFunctions()[8]
                if (switchFunctionHolder != null) {
                    if (switchFunctionHolder.isSelected) {
                        switchFunctionHolder.isSelected = false
                    } else {
                        switchFunctionHolder.isSelected = true
                    }
                }
                // Only the success path redraws item 8. Failure paths return without refreshing
                // the switch.
                functionManager.refreshSwitchItem(
                    8, this@EarphoneFunctionShowFragmentNewUI
                )
            } else {
                // Failure replies are handled only while setting is true, and the flag is cleared
                // here. Each request therefore shows at most one failure message, and later
                // failure replies are ignored.
                if (!setting) {
                    return
                }
                setting = false
                if (b == "0C") {
                    toastShow(R.string.double_connect_can_set)
                    reportSettingFailed("AA54", "0C")
                    return
                } else if (b == "0D") {
                    toastShow(R.string.str_unable_set_on_call)
                    reportSettingFailed("AA54", "0D")
                    return
                }
                if (b == "02") {
                    toastShow(R.string.str_canot_open_cause_lhdc)
                    reportSettingFailed("AA54", "0B")
                    return
                }
                // "0B" gets the LDAC toast only on T56 models. Otherwise it reaches the generic
                // popup.
                if (b == "0B" && DeviceManager.isT56(device?.model)) {
                    val toastTxt = getString(
                        R.string.str_canot_setting_tip,
                        getString(R.string.str_ldac)
                    )
                    toastShow(toastTxt)
                    reportSettingFailed("AA54", "0B")
                    return
                }
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSettingFailed("AA54", "00")
            }
        }
    }

    private val resultHandle = ResultHandle()
}
