/*
 * Holds three Serializable integer codes; a bean built with no arguments has -1 in each field.
 */
package com.valvodex.model.control

import java.io.Serializable

data class GestureFunctionItemBean(
    var actionDetailCode :Int=-1,
    var functionCode:Int=-1,
    var checkStatus:Int=-1
) : Serializable
