/*
 * Pairs an integer type with a nullable card number, as serializable data.
 */
package com.valvodex.model.control

import java.io.Serializable

class NebulaCardBean(val type: Int, val cardNum: String?) : Serializable
