/*
 * Serializable wrapper around a list of GeekScreenItem; serializing it works only if those items
 * are serializable too.
 */
package com.valvodex.model.control

import java.io.Serializable

data class GeekScreenData(val themItemList: List<GeekScreenItem>) : Serializable
