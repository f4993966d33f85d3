/*
 * File list operation modes: select all, cancel select all, or normal.
 */
package com.valvodex.carrecordsdk.ui.constant

enum class FileOperateStateEnum {
    FILE_CANCEL_CHOOSE_ALL_OPERATE,
    FILE_CHOOSE_ALL_OPERATE,
    FILE_NORMAL_OPERATE
}
