/*
 * Pairs a fixed title with a mode number that can be changed later.
 */
package com.ralbenia.intelligent.view.viewmodel

data class TypeBean(val title: String, var mode: Int) {
}
