/*
 * The three states a log upload reports: in progress, succeeded, or failed.
 */
package com.valvodex.my.view.viewmodel

sealed interface AppLogsUploadStatus {
    data object InProgress : AppLogsUploadStatus
    data object Success : AppLogsUploadStatus
    data object Failed : AppLogsUploadStatus
}
