/*
 * Turns a numeric type code into a localized title and a formatted value. Codes 1 to 5 are
 * recognized, and any other code gives an empty string from both methods. For type 1, value is
 * split into a quotient and remainder of 60. For example, 135 is passed as "2" and "15". Types 2
 * to 5 pass value unchanged to the str_times format.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

import com.base.valvodex.utils.ContextUtil
import com.ralbenia.intelligent.R

import java.io.Serializable

class GeekChargingInfoBean(
    var type: Int? = 0,
    var value: Long? = 0
) : Serializable {

    fun getTitleName(): String{
       return when(type){
            1-> ContextUtil.getAppContext().getString(R.string.str_total_charging_time)
           2->ContextUtil.getAppContext().getString(R.string.str_high_low_temperature)
           3->ContextUtil.getAppContext().getString(R.string.str_short_circuit_protection)
           4->ContextUtil.getAppContext().getString(R.string.str_overvoltage_protection)
           5->ContextUtil.getAppContext().getString(R.string.str_overload_protection)
            else->""
       }
    }
    fun getValueContent(): String{
        return when(type){
            // A null value counts as 0, so it is formatted as "0" and "0".
            1-> ContextUtil.getAppContext().getString(R.string.str_hour_mine_num, ((value ?: 0L) / 60).toString(),((value ?: 0L) % 60).toString())
            2->ContextUtil.getAppContext().getString(R.string.str_times,value.toString())
            3->ContextUtil.getAppContext().getString(R.string.str_times,value.toString())
            4->ContextUtil.getAppContext().getString(R.string.str_times,value.toString())
            5->ContextUtil.getAppContext().getString(R.string.str_times,value.toString())
            else->""
        }
    }
}
