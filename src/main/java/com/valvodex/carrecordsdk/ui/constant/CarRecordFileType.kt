/*
 * Three kinds of recorder file: emergent video, normal video and picture.
 */
package com.valvodex.carrecordsdk.ui.constant

enum class CarRecordFileType {
    EMERGENT_VIDEO,
    NORMAL_VIDEO,
    PICTURE
}
