/*
 * Names three function types: a supplier of three views, a plain callback and a consumer of a pair
 * of flags.
 */
@file:JvmName("FunctionManagerKt")

package com.ralbenia.intelligent.view.fragment.ear

import android.view.View

typealias fetchItems = (() -> Triple<View, View, View>)

typealias longClickCallback = (() -> Unit)

typealias CheckItems = (Pair<Boolean, Boolean>) -> Unit
