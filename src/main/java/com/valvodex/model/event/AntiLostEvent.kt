/*
 * Pairs an integer type code with an optional HomeAllBean.DevicesDTO device entry.
 */
package com.valvodex.model.event

import com.valvodex.model.home.HomeAllBean

data class AntiLostEvent(var type:Int,var devicesDTO: HomeAllBean.DevicesDTO?){
}
