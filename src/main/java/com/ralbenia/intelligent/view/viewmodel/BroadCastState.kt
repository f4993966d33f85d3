/*
 * Pairs each broadcast on/off state with its fixed two-character value string.
 */
package com.ralbenia.intelligent.view.viewmodel

enum class BroadCastState(val value: String) {
    Close("00"),
    Open("01");
}
