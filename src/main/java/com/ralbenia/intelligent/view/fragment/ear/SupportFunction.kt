/*
 * Pairs a function name and command with its required and supported device lists.
 */
package com.ralbenia.intelligent.view.fragment.ear

data class SupportFunction(
    var function: String,
    var command: String,
    var mustDevice: List<String>,
    var supportDevice: List<String>
)
