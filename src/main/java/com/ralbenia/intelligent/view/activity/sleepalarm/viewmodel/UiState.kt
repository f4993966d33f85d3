/*
 * Screen states carried by the view model's flows: Loading, Empty, TimeOut, Error, or Success with
 * data, where Nothing-typed states fit any T.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel

sealed class UiState<out T> {
    data object Loading : UiState<Nothing>()
    data class Empty(val message: String = "") : UiState<Nothing>()
    data class TimeOut(val code: Int, val message: String) : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(var message: String) : UiState<Nothing>()
}
