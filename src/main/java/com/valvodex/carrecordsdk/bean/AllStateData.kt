/*
 * Bundles a list of ItemFunction entries into one serializable value.
 */
package com.valvodex.carrecordsdk.bean

import java.io.Serializable

data class AllStateData(
    val function: List<ItemFunction>
) : Serializable
