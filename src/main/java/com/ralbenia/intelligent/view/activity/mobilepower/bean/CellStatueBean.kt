/*
 * A serializable pair of a cell number and a float value.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.bean

import java.io.Serializable

data class CellStatueBean(var cellNum: Int = 0, var value: Float = 0f) : Serializable
