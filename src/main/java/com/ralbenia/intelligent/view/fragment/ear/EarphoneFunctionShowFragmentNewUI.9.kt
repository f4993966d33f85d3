package com.ralbenia.intelligent.view.fragment.ear

import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.baseus.utils.getMainHandler
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.fragment.ear.bean.SwitchFunctionHolder

/**
 * new ui fragment for earphone
 */
class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    IEarFunctionShowCallBack.IUiCallBack, CallFindDialog1.BtnClickListener {

    inner class Query {
        internal fun query() {
            // The loading dialog opens only when isSet is false and no dialog is already visible.
            // isSet is then cleared, so the next call can show it again.
            if (!isSet && !isDialogShowing()) {
                showLoadingDialog()
            }
            isSet = false
            presenterCallback?.queryEarLowFrequencyData()
            presenterCallback?.queryEarBattery()
            presenterCallback?.queryEarEq()
            presenterCallback?.zQueryEarDesktopData()
            presenterCallback?.zQueryEarEachConnect()
            presenterCallback?.zQueryEarCheck()
            presenterCallback?.queryEarPinchFun()
        }
    }

    inner class ResultHandle {
        fun onEarCheckQueryData(data: String) {
            Debug.logDebug("onGetEarCheckQueryData= $data")
            // The ear check switch is added only for models that isEarCheckSwitchModel accepts.
            if (DeviceManager.isEarCheckSwitchModel(device?.model)) {
                functionManager.addSwitchFunction(
                    spatialFunctionList,
                    1
                )
            }
            // Key 1 is the ear check switch. The query and setting handlers must use the same
            // keys: 1 ear check, 2 desktop, 4 emergency call, 5 low frequency, 6 each connect. The
            // nullable cast makes a missing key give null, so the selection step is skipped.
            val earCheck =
                functionManager.switchFunctions[1] as SwitchFunctionHolder?
            earCheck?.isSelected = earHeadSetViewModel.isStatusOn(data)
            functionManager.switchRecyclerManager.adapter.notifyItemChanged(spatialFunctionList.indexOf(functionManager.switchFunctions[1]))
        }

        fun onEqQueryData(eqData: String) {
            Debug.logDebug("onGetEQQueryData= $eqData")
            functionManager.addJumpFunction(functionList, 1)
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
            // When getFunctionName returns null the EQ value is left unchanged, but postReply
            // still gets the raw reply.
            presenterCallback?.getFunctionName(device, eqData)?.let {
                earHeadSetViewModel.setEqValue(it)
            }
            earHeadSetViewModel.postReply(eqData)
        }

        fun onElectricQuantityQueryData(electricQuantity: String) {
            Debug.logDebug("onGetElectricQuantityQueryData= $electricQuantity")
            // Characters 4 and 5 of the reply are read as one hex byte, so "AA0B5A" gives 0x5A =
            // 90. A reply shorter than 6 characters throws here.
            val leftQueryElectric = electricQuantity.substring(4, 6).toInt(16)
            // This needs device to be non-null, or it throws.
            val leftConfirm = batteryManager.resolvePower(leftQueryElectric, earHeadSetViewModel, device!!.model)
            // holder赋值
            when (batteryHolder) {
                is BatteryHolder.Type0 -> {
                    (batteryHolder as BatteryHolder.Type0).setMain(leftConfirm)
                }

                is BatteryHolder.Type1 -> {

                }

                is BatteryHolder.Type2 -> {
                    (batteryHolder as BatteryHolder.Type2).setMain(leftConfirm)
                    // Only Type2 also writes the value back to device. Type1 gets no value, yet it
                    // is still bound below.
                    device?.electricQuantity = leftConfirm
                }

                else -> {}
            }
            // view刷新
            batteryManager.bindBattery(viewBindings, batteryHolder!!, device?.model)
        }

        fun onNoiseReduceData(data: String) {
            Debug.logDebug("onGetNoiseReduce= $data")
            functionManager.addJumpFunction(functionList, 2)
            functionManager.jumpRecyclerManager.adapter.notifyDataSetChanged()
        }

        fun onGestureData(rspData: String) {
            Debug.logDebug("${tag} onGetGesture= $rspData")
            functionManager.addJumpFunction(functionList, 3)
        }

        fun onDeskTopQueryData(data: String) {
            Debug.logDebug("onGetDeskTopQueryData= $data")
            // Desktop state is read from the reply prefix, unlike the other queries, which check
            // the suffix. A reply matching neither prefix keeps the current selection but still
            // refreshes the item.
            if (data.startsWith("AA3801")) {
                val desktopEntryIv = functionManager.switchFunctions[2] as SwitchFunctionHolder?
                desktopEntryIv?.isSelected = true
            } else if (data.startsWith("AA3800")) {
                val desktopEntryIv = functionManager.switchFunctions[2] as SwitchFunctionHolder?
                desktopEntryIv?.isSelected = false
            }
            functionManager.refreshSwitchItem(2, this@EarphoneFunctionShowFragmentNewUI)
        }

        fun onDeskTopSettingQueryData(data: String) {
            Debug.logDebug("onGetDeskTopSettingData = $data")
            // A reply ending in neither "01" nor "00" leaves the switch unchanged.
            if (data.endsWith("01")) {
                val emergencyCallIv = functionManager.switchFunctions[4] as SwitchFunctionHolder?
                emergencyCallIv?.isSelected = true
            } else if (data.endsWith("00")) {
                val emergencyCallIv = functionManager.switchFunctions[4] as SwitchFunctionHolder?
                emergencyCallIv?.isSelected = false
            }
            functionManager.refreshSwitchItem(4, this@EarphoneFunctionShowFragmentNewUI)
        }

        fun onEachConnectQueryData(data: String) {
            Debug.logDebug("onGetEachConnectSetQueryData = $data")
            functionManager.addSwitchFunction(spatialFunctionList, 6)
            if (data.endsWith("01")) {
                val doubleConnectIv = functionManager.switchFunctions[6] as SwitchFunctionHolder?
                doubleConnectIv?.isSelected = true
            } else if (data.endsWith("00")) {
                val doubleConnectIv = functionManager.switchFunctions[6] as SwitchFunctionHolder?
                doubleConnectIv?.isSelected = false
            }
            functionManager.refreshSwitchItem(6, this@EarphoneFunctionShowFragmentNewUI)
        }

        fun onLowFrequencyQueryData(data: String) {
            Debug.logDebug("onGetLowFrequencyQueryData = $data")
            functionManager.addSwitchFunction(spatialFunctionList, 5)
            if (data.endsWith("01")) {
                val lowFrequencyIv = functionManager.switchFunctions[5] as SwitchFunctionHolder?
                lowFrequencyIv?.isSelected = true
            } else if (data.endsWith("00")) {
                val lowFrequencyIv = functionManager.switchFunctions[5] as SwitchFunctionHolder?
                lowFrequencyIv?.isSelected = false
            }
            functionManager.refreshSwitchItem(5, this@EarphoneFunctionShowFragmentNewUI)
        }

        fun onDeskTopSettingResult(data: String) {
            Debug.logDebug("onGetDeskTopSettingData= $data")
            dismissDialog()
            // Removes a pending refreshTask so it does not run after this reply has been handled.
            getMainHandler().removeCallbacks(refreshTask)
            if (data.startsWith("AA3901")) {
                val deskTopSettingIv = functionManager.switchFunctions[2] as SwitchFunctionHolder?
                deskTopSettingIv?.let {
                    // Success replies carry no new state, so the switch flips its current value
                    // only once the device confirms. Failure leaves it as it was.
                    it.isSelected = !it.isSelected
                }
            } else if (data.startsWith("AA3900")) {
                // The reported failure prefix differs per command: AA39 desktop, AA56 low
                // frequency, AA58 each connect, AA26 ear check.
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailedOf("AA39", "00")
            }
            functionManager.refreshSwitchItem(2, this@EarphoneFunctionShowFragmentNewUI)
        }

        fun onLowFrequencySettingResult(data: String) {
            Debug.logDebug("onGetLowFrequencySettingData = $data")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            if (data.endsWith("01")) {
                val lowFrequencyIv = functionManager.switchFunctions[5] as SwitchFunctionHolder?
                lowFrequencyIv?.let {
                    it.isSelected = !it.isSelected
                }
                functionManager.refreshSwitchItem(5, this@EarphoneFunctionShowFragmentNewUI)
            } else if (data.endsWith("00")) {
                // The length guard stops substring from throwing on short replies. A reply ending
                // in "01" counts as success before chars 4 and 5 are checked. After that, failure
                // code 0C or 0D gets its own toast and any other code falls back to the generic
                // popup.
                if (data.length >= 6 && data.substring(4, 6) == "0C") {
                    toastShow(R.string.double_connect_can_set)
                    reportSetFailedOf("AA56", "0C")
                } else if (data.length >= 6 && data.substring(4, 6) == "0D") {
                    toastShow(R.string.str_unable_set_on_call)
                    reportSetFailedOf("AA56", "0D")
                }else{
                    PopWindowUtils.showSetFieldPopWindow(requireContext())
                    reportSetFailedOf("AA56", "00")
                }
            }
        }

        fun onEachConnectSettingResult(data: String) {
            Debug.logDebug("onGetEachConnectSettingData = $data")
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            if (data.endsWith("01")) {
                val lowFrequencyIv = functionManager.switchFunctions[6] as SwitchFunctionHolder?
                lowFrequencyIv?.let {
                    it.isSelected = !it.isSelected
                }
                functionManager.refreshSwitchItem(6, this@EarphoneFunctionShowFragmentNewUI)
            } else if (data.endsWith("00")) {
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailedOf("AA58", "00")
            }
        }

        fun onEarCheckSettingResult(data: String) {
            Debug.logDebug("onGetEarCheckSettingData= $data")
            getMainHandler().removeCallbacks(refreshTask)
            dismissDialog()
            // isStatusOn marks success here. The 0C and 0D codes are checked only after it returns
            // false.
            if (earHeadSetViewModel.isStatusOn(data)) {
                val earCheckIv = functionManager.switchFunctions[1] as SwitchFunctionHolder?
                earCheckIv?.let {
                    it.isSelected = !it.isSelected
                }
                functionManager.refreshSwitchItem(1, this@EarphoneFunctionShowFragmentNewUI)
            } else if (data.length >= 6 && data.substring(4, 6) == "0C") {
                toastShow(R.string.double_connect_can_set)
                reportSetFailedOf("AA26", "0C")
            } else if (data.length >= 6 && data.substring(4, 6) == "0D") {
                toastShow(R.string.str_unable_set_on_call)
                reportSetFailedOf("AA26", "0D")
            } else {
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailedOf("AA26", "00")
            }
        }
    }

    inner class Setting {
        /**
         * These calls only send the request. The switch state changes later, in the matching
         * ResultHandle setting callback.
         */
        fun setDeskTopSetting(checked: Boolean) {
            presenterCallback?.enableDeskTopSetting(checked)
        }

        fun setEarCheckOut(checked: Boolean) {
            presenterCallback?.setEarCheckOut(checked)
        }

        fun setEachConnect(checked: Boolean) {
            presenterCallback?.setEachConnect(checked)
        }

        fun setLowFrequency(checked: Boolean) {
            presenterCallback?.enableLowFrequency(checked)
        }
    }
}
