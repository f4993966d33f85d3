/*
 * Holds filter and refresh state for a charging-record history screen. Two saved-state wraps keep
 * an account owner id and a refresh flag, and two LiveData lists hold the filter choices. Each
 * list always starts with a default entry, "All" or a ChargeTypes with code -1. updateFilterLists
 * refills the lists in place behind that default, and getTypeName turns a charge-type code into
 * its display label.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.base.BaseViewModel
import com.valvodex.model.control.ChargeTypes
import com.ralbenia.intelligent.R

class ChargingStationHistoryViewModel (state: SavedStateHandle) : BaseViewModel(state) {

    private val tag = "ChargingStationHistoryViewModel"

    /**
     * Both are built lazily; the owner id defaults to 0 and the refresh flag to false.
     */
    val accountOwnerWrap: LiveDataWrap<Long> by lazy { buildLiveDataWrap<Long>("account_owner_id", 0) }
    val refreshWrap: LiveDataWrap<Boolean> by lazy { buildLiveDataWrap<Boolean>("refresh_charging_record", false) }

    //筛选筛选数据列表
    private var defaultAccountOwner = "All"
    /**
     * Starts as just the default entry, so the filter offers "All" before any data arrives.
     */
    var accountsLiveData: MutableLiveData<MutableList<String>> = MutableLiveData<MutableList<String>>(mutableListOf(defaultAccountOwner))
        private set

    /**
     * Code -1 is the entry that getTypeName maps to "All".
     */
    private var defaultChargeType = ChargeTypes(-1, null)
    var chargeTypesLiveData = MutableLiveData<MutableList<ChargeTypes>>(mutableListOf(defaultChargeType))
        private set



    fun refreshRecords(needRefresh: Boolean) {
        refreshWrap.setValue(needRefresh)
    }

    fun updateFilterLists(
        accountsNameList: MutableList<String>?,
        chargeTypeLists: MutableList<ChargeTypes>?,
    ) {
        // A null argument leaves that list untouched; the lists are edited in place and not set
        // again, and any exception is swallowed.
        try {
            //刷新账户列表
            accountsNameList?.let {
                val accounts = accountsLiveData.value
                accounts?.clear()
                accounts?.add(defaultAccountOwner)
                accounts?.addAll(accountsNameList)
            }

            //刷新【充电方式】筛选项
            chargeTypeLists?.let {
                val chargeTypeList = chargeTypesLiveData.value
                chargeTypeList?.clear()
                chargeTypeList?.add(defaultChargeType)
                chargeTypeList?.addAll(chargeTypeLists)
            }

        } catch (_: Exception) {

        }
    }

    companion object {
        /**
         * Example: code 3 returns the inductive-charging string, -1 returns "All", and any other
         * unmapped code returns an empty string.
         */
        fun getTypeName(power: Int, res: Resources): String {
            var typeName: String = ""
            typeName = when (power) {
                -1 -> "All"
                1 -> res.getString(R.string.str_swipe)
                2 -> res.getString(R.string.str_plug_charging)
                3 -> res.getString(R.string.str_inductive_charging)
                4 -> res.getString(R.string.str_select_type_app)
                else -> ""
            }
            return typeName
        }
    }



}
