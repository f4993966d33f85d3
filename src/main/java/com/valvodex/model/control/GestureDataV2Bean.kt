/*
 * Pairs a nullable list of GestureButtonType values with a nullable list of strings.
 */
package com.valvodex.model.control

data class GestureDataV2Bean(var buttonType: List<GestureButtonType>?, var model: List<String>?)
