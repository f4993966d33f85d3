/*
 * Interface used only as a namespace for empty nested singleton objects; it declares no methods.
 */
package com.valvodex.carrecordsdk.constant

/**
 * Nested objects are reached as ParamConstant.Photo and so on, so implementing this interface adds
 * nothing.
 */
interface ParamConstant {

    object Photo
    object Movie
    object Playback
    object SetUp
    object Upload
    object RecordState

    object SwitchFlag
    object FileDownloadState
    object SdCardState
    object Language
    object WifiModel
    object CmdSupportFlag
    object FormatType
    object OtaStatus
    object StreamRefresh

    object SettingSecondSectionTag
    object CameraType
    object FilePath
    object FileType
    object FileDir

}
