/*
 * Carries an error code, a code string and an action together as one mutable value that Java
 * serialization can write.
 */
package com.valvodex.model.event

import java.io.Serializable

data class WeChatEvent (
  var errCode : Int,
  var code: String,
  var action: String
):Serializable
