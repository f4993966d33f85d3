/*
 * Abstract MicroService that defines the record database contract: queries and changes over
 * directories, files, transcription results, summaries, tags and share links. Every method returns
 * Unit and reports its outcome through a callback parameter. That callback is either an
 * IRecordCallBack carrying typed data or an IResultCallback for plain success or failure. File
 * update listeners are added and removed by passing the same IRecordFileUpdateCallback instance.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixItem
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixParams
import com.calverex.smart.earphone.enhance.api.bean.CountFilesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoriesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryCreateParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryResult
import com.calverex.smart.earphone.enhance.api.bean.DirectoryUpdateParam
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.FileTransferItem
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam
import com.calverex.smart.earphone.enhance.api.bean.FilesParam
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.bean.UpdateRecordTagResultParams
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.earphone.enhance.api.listener.IOperateRecordShareLinkResult
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback
import com.calverex.smart.sdk.api.IResultCallback

/**
 * 数据库管理服务类
 */
abstract class AbsRecordDbManagerService : MicroService() {

      /**
     * 查询目录
     */
    abstract fun directories(
        params: DirectoriesParam,
        callback: IRecordCallBack<List<DirectoryResult?>?>
    )


    /**
     * Both the result list and its elements are nullable, so callers must handle a null list and
     * null entries.
     */
    abstract fun files(
        params: FilesParam,
        callback: IRecordCallBack<List<RecordTransferResultBean?>?>
    )

    /**
     * Takes one RemoveParam; removeFileList below takes a list of them.
     */
    abstract fun removeFile(
        params: com.calverex.smart.earphone.enhance.api.bean.RemoveParam,
        callback: IResultCallback
    )


    /**
     * Entries in the list may be null, and one IResultCallback reports the outcome for the whole
     * list.
     */
    abstract fun removeFileList(
        params: List<com.calverex.smart.earphone.enhance.api.bean.RemoveParam?>,
        callback: IResultCallback
    )


    /**
     * Updates a single file from one FileUpdateParam and reports only success or failure.
     */
    abstract fun updateFile(
        params: FileUpdateParam,
        callback: IResultCallback
    )

    /**
     * Takes a list of FileTransferItem with one IResultCallback for the whole batch.
     */
    abstract fun batchUpdateTransfer(
        params: List<FileTransferItem>,
        callback: IResultCallback
    )

    /**
     * Creation reports no new id back, only success or failure through IResultCallback.
     */
    abstract fun addFile(
        params: FileCreateParam,
        callback: IResultCallback
    )


    abstract fun addDirectory(
        params: DirectoryCreateParam,
        callback: IResultCallback
    )

    abstract fun updateDirectory(
        params: DirectoryUpdateParam,
        callback: IResultCallback
    )

    /**
     * Identifies the directory by its Long id, not by a param object as the other directory calls
     * do.
     */
    abstract fun removeDirectory(
        directoryId: Long,
        callback: IResultCallback
    )


    /**
     * Keyed by asrId, and text, asr and translate are all nullable.
     */
    abstract fun updateTransferRealTimeResult(
        asrId: Long,
        text: String?,
        asr: String?,
        translate: String?,
        callback: IResultCallback
    )

    /**
     * The count arrives as a nullable Int, so callers must handle null as well as zero.
     */
    abstract fun countFiles(
        params: CountFilesParam,
        callback: IRecordCallBack<Int?>
    )


    /**
     * Looks up by numeric file id and passes amplitudeMaxCount along, and the result may be null.
     */
    abstract fun getFile(
        fileId: Long,
        amplitudeMaxCount: Int,
        callback: IRecordCallBack<RecordTransferResultBean?>
    )

    /**
     * Same as getFile but keyed by the String recordId, with the same amplitudeMaxCount argument.
     */
    abstract fun getFileByRecordId(
        recordId: String,
        amplitudeMaxCount: Int,
        callback: IRecordCallBack<RecordTransferResultBean?>
    )

    /**
     * All three identifiers are nullable strings, and the result list itself may be null.
     */
    abstract fun getTransferRealTimeResult(
        fileId: String?,
        recordId: String?,
        asrId: String?,
        callback: IRecordCallBack<List<RecordTransferRealTimeResult>?>
    )


    /**
     * 保存总结
     */
    abstract fun saveSummaryResult(
        recordTransferId: Long,
        text: String,
        callback: IResultCallback
    )

      /**
     * 保存transfer结果
     */
    abstract fun saveTransferResult(
        recordTransferId: Long,
        text: String,
        callback: IResultCallback
    )

    /**
     * The isDeleteAll flag has no default, so callers must always choose a value.
     */
    abstract fun clearLocalAudioFiles(
        isDeleteAll: Boolean,
        callback: IResultCallback
    )

    /**
     * All tag changes are bundled in one UpdateRecordTagResultParams, and the call reports only
     * success or failure.
     */
    abstract fun updateRecordTagResult(
        params: UpdateRecordTagResultParams,
        callback: IResultCallback
    )

    /**
     * Reports a size as a nullable Int through IRecordCallBack.
     */
    abstract fun getAudioFilesSize(callback: IRecordCallBack<Int?>)

    /**
     * 操作分享链接
     */
    abstract fun operateShareLink(
        recordId: String,
        shareType: MutableList<String>,
        expireTime: Long,
        shareStatus: Int,
        password: String? = null,
        callback: IOperateRecordShareLinkResult
    )

    /**
     * 添加文件录音更新监听
     */
    abstract fun addFileRecordUpdateListener(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>)


    /**
     * 删除文件录音更新监听
     */
    abstract fun removeFileRecordUpdateListener(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>)

      /**
     * 搜索录音、图片和笔记
     *
     * @param params 搜索参数
     */
    abstract fun searchAudioMix(
        params: AudioSearchMixParams,
        callback: IRecordCallBack<ArrayList<AudioSearchMixItem>>
    )

}
