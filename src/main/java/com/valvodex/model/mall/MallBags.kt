/*
 * Holds a list of Bag values as one Serializable data object.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallBags(val bags: List<Bag>) :
    Serializable
