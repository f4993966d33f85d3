/*
 * Holds an optional title together with a nullable device entry as a Serializable value.
 */
package com.ralbenia.intelligent.view.adapter

import com.valvodex.model.control.AddDevicesListBean

import java.io.Serializable

data class AddDeviceBeanWrap(var title: String? = null, var bean: AddDevicesListBean.AddDevicesRightBean?) : Serializable
