/*
 * Holds the filter state for the charging-history screen: an account list and a charge-type list,
 * each keeping an "all" entry at index 0. It also has LiveData wrappers for the account owner id
 * and a refresh flag. The screen fills the lists through updateOptions and asks for reloads
 * through requestRefresh, and incoming BLE data is ignored.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.application.BaseApplication
import com.valvodex.model.control.ChargeTypes
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2

class ChargingNebulaHistoryViewModel(stateHandle: SavedStateHandle):BleViewModelV2(stateHandle) {

    companion object{
        fun createAccountOwnerIdResult(model:ChargingNebulaHistoryViewModel)=model.buildLiveDataWrap("account_owner_id",0L)
        fun createRefreshRecordResult(model:ChargingNebulaHistoryViewModel)=model.buildLiveDataWrap("refresh_charging_record",false)

        /**
         * Maps a charge type code to its label; -1 is the all-types entry, and any code other than
         * -1 through 4 yields an empty string.
         */
        fun getTypeLabel(type: Int, resources: Resources): String = when (type) {
            -1 -> resources.getString(R.string.str_all_type)
            1  -> resources.getString(R.string.str_swipe)
            2  -> resources.getString(R.string.str_plug_charging)
            3  -> resources.getString(R.string.str_inductive_charging)
            4  -> resources.getString(R.string.str_select_type_app)
            else -> ""
        }
    }

    private val logTag3 = "ChargingStationHistoryViewModel"

    val accountOwnerIdResult by lazy { createAccountOwnerIdResult(this) }
    val refreshRecordResult by lazy { createRefreshRecordResult(this) }

    /**
     * Read once at construction; with no app context the all entry is an empty string.
     */
    var allTypeLabel=BaseApplication.getAppContext()?.getString(R.string.str_all_type) ?: ""

    var accountOptions = MutableLiveData(mutableListOf(allTypeLabel))

    /**
     * Type -1 matches the all-types label in getTypeLabel.
     */
    var allChargeType=ChargeTypes(-1, null)
    var chargeTypeOptions= MutableLiveData(mutableListOf(allChargeType))

    fun requestRefresh(refresh:Boolean){
        refreshRecordResult.setValue(refresh)
    }

    fun updateOptions(newAccountList: List<String>?, newChargeTypeList: List<ChargeTypes>?) {
        // A null list leaves that option list unchanged. Otherwise the list's contents are
        // replaced in place after the all entry and no new value is posted, so observers see the
        // change only when they next read the list.
        try {
            newAccountList?.let {
                accountOptions.value?.apply {
                    clear()
                    add(allTypeLabel)
                    addAll(it)
                }
            }
            newChargeTypeList?.let {
                chargeTypeOptions.value?.apply {
                    clear()
                    add(allChargeType)
                    addAll(it)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onBleDataReceived(data: String) {

    }

}
