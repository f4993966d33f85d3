/*
 * Pairs an image URL with a mutable checked flag and is Serializable.
 */
package com.valvodex.my.view.adapter

import java.io.Serializable

class HeadImgWrap(var checked: Boolean, var url: String) : Serializable
