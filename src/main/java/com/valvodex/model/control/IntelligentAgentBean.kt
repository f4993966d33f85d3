/*
 * Serializable value of an Int id and four strings, compared by value.
 */
package com.valvodex.model.control

import java.io.Serializable

data class IntelligentAgentBean(val id: Int, val botId: String, val appId: String, val pic: String, val title: String) :
    Serializable {

}
