/*
 * A quick guide entry made of an image URL, descriptor text and an integer type.
 */
package com.valvodex.model

import java.io.Serializable

data class QuickGuideDataBean(var imgUrl: String = "", var text: Descriptor, var type: Int) : Serializable
