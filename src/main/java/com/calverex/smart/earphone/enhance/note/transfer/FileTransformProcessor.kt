/*
 * Turns one file received from a device into a stored note record and a conversion job, then
 * records the outcome in that device's download session. processTransform derives the channel
 * count, audio source, a fresh record id, the output and amplitude paths and a recording name from
 * the file info, and builds a FileCreateParam from them. On the coroutine scope it inserts the
 * record, signals cloud sync and starts one conversion. The conversion callback calls
 * handleTransformResult, which moves the file in the SessionState session from transforming to
 * successful or failed and notifies the TransferObserver.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncEventDispatcher
import com.calverex.smart.earphone.enhance.note.convert.NoteFileConvertManager
import com.calverex.smart.earphone.enhance.note.getAmplitudeFilePath
import com.calverex.smart.earphone.enhance.utils.FileTransformData
import com.calverex.smart.earphone.enhance.utils.getDefaultRecordingName
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import com.calverex.smart.earphone.enhance.utils.randomAlphaNumeric
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileType
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles file transformation logic, converting raw data to MP3 format and updating database records.
 * Handles transform result callbacks and updates the session state.
 */
class FileTransformProcessor(
    private val sessionState: SessionState,
    private val dataTransformer: DataTransformer,
    private val coroutineScope: CoroutineScope,
    private val transferObserver: TransferObserver,
) {

    companion object {
        private const val TAG = "AIBUDS_NOTE_FileTransformProcessor"
    }

    /**
     * A single converter instance per processor, and every conversion this processor starts goes
     * through it.
     */
    val fileConvertManager: NoteFileConvertManager = NoteFileConvertManager()

    /**
     * Inserts a file record, then starts converting the file into MP3 format.
     *
     * @param fileTransformData Contains the device ID, file info and status info.
     */
    fun processTransform(fileTransformData: FileTransformData) {
        val devId = fileTransformData.devId
        val fileInfo = fileTransformData.fileInfo
        fileTransformData.fileStatusInfo
        // With no file info, nothing is inserted or converted and the session is left untouched.
        if (fileInfo == null) {
            L.w(TAG, "processTransform: fileInfo is null, skip devId=$devId")
            return
        }

        val channels = determineChannels(fileInfo.fileType)
        val source = determineAudioSource(channels)
        val recordId: String = createRecordId(devId!!)
        val amplitudeFilePath = getAmplitudeFilePath("note", recordId)
        val outputFile = File(mkEarphoneDir(), "note_${recordId}.mp3")
        // The timestamp is looked up for this device and file id; it goes unscaled into the
        // record's recordTime and deviceUniqueId.
        val recordTime = dataTransformer.getFileTimestamp(devId, fileInfo.fileId)
        val fileNameWithoutExt = getDefaultRecordingName(
            type = 1,
            time = recordTime * 1000, // Convert seconds to milliseconds
        )
        val recordFileName = fileInfo.fileName
        L.i(
            TAG,
            "processTransform file: ${fileInfo.fileName} fileName: $fileNameWithoutExt for device: $devId.}"
        )


        val fileCreateParams = buildFileCreateParam(
            currentDeviceId = devId,
            fileInfo = fileInfo,
            recordId = recordId,
            recordTime = recordTime,
            fileNameWithoutExt = fileNameWithoutExt,
            recordFileName = recordFileName,
            outputFile = outputFile,
            amplitudeFilePath = amplitudeFilePath,
            channels = channels,
            source = source,
        )
        // The insert and the conversion run inside the launched coroutine, so processTransform
        // returns before the record exists and the result arrives later through the callback.
        coroutineScope.launch {
            val recordFile =
                RecordDbManger.getInstance(MicroContext.getApplication()).addFileSync(fileCreateParams)
            CloudSyncEventDispatcher.recordUpdateManager.notifySyncSuccess()
            val session = sessionState.getSession(devId)
            val remainingFiles = session?.remainingFiles
            // This is true only when a session exists and its remainingFiles counter reads 0 at
            // this moment; a missing session or counter gives false, and so does a count of 2.
            val isLastFile = session != null && remainingFiles?.get() == 0
            fileConvertManager.startSingle(recordFile, isLastFile) { allSuccess ->
                handleTransformResult(
                    currentDeviceId = devId,
                    fileInfo = fileInfo,
                    allSuccess = allSuccess,
                    outputFile = outputFile
                )
            }
        }
    }

    /**
     * Pure mapping with no side effects; status, transferType and needTranslate are fixed at 0,
     * and the language, wav and agent fields are null.
     */
    private fun buildFileCreateParam(
        currentDeviceId: String,
        fileInfo: FileInfoModel,
        recordId: String,
        recordTime: Long,
        fileNameWithoutExt: String,
        recordFileName: String,
        outputFile: File,
        amplitudeFilePath: String,
        channels: Int,
        source: Int,
    ): FileCreateParam {
        val type = determineRecordType(fileInfo.fileType)
        // Only the bare name, such as note_<recordId>.mp3, is stored; the directory comes from
        // mkEarphoneDir when the file is created.
        val filePath = outputFile.name
        // The generated id is the record id, as in the output and amplitude file names; the
        // device's own file name is only logged.
        val fileCreateParams = FileCreateParam(
            deviceUniqueId = "${recordTime}_$currentDeviceId",
            name = fileNameWithoutExt,
            recordTime = recordTime,
            duration = fileInfo.duration.toLong(),
            recordType = type,
            audioFormat = channels,
            deviceId = currentDeviceId,
            fileName = filePath,
            wavFileName = null,
            amplitudes = amplitudeFilePath,
            status = 0,
            source = source,
            transferType = 0,
            needTranslate = 0,
            originalLanguage = null,
            targetLanguage = null,
            recordId = recordId,
            agentId = null,
        )
        return fileCreateParams
    }


    /**
     * Both telephone types give 0, and both meeting types and any unknown type give 1.
     */
    private fun determineRecordType(fileType: Int) = when (fileType) {
        FileType.Telephone.value,
        FileType.TelephoneMono.value -> 0
        FileType.Meeting.value,
        FileType.MeetingMono.value-> 1
        else -> 1
    }

    /**
     * The id is "ej_", the device id, "00", a random part, "_" and the current millis; with device
     * "d1", random "x7" and time 5000 this gives "ej_d100x7_5000".
     */
    private fun createRecordId(devId: String) =
        "ej_${devId}00${randomAlphaNumeric()}_${System.currentTimeMillis()}"


    /**
     * Only 2 or 1 can be returned, so an unknown file type is treated as mono.
     */
    private fun determineChannels(fileType: Int) = when (fileType) {
        FileType.Telephone.value,
        FileType.Meeting.value -> 2 // Dual-channel (Stereo)
        FileType.TelephoneMono.value,
        FileType.MeetingMono.value -> 1 // Single-channel (Mono)
        else -> 1
    }

    /**
     * Fed from determineChannels, which gives only 1 or 2, so the -1 branch is not reached from
     * processTransform.
     */
    private fun determineAudioSource(channels: Int) = when (channels) {
        1 -> AudioSource.NOTE_16K_MONO.value
        2 -> AudioSource.NOTE_16K_STEREO.value
        else -> -1
    }


    /**
     * If there is no session for the device, or the file id is not in transformingFiles, this
     * returns without notifying. Because the item is removed first, a second callback for the same
     * file finds nothing and is ignored.
     */
    internal fun handleTransformResult(
        currentDeviceId: String,
        fileInfo: FileInfoModel,
        allSuccess: Boolean,
        outputFile: File
    ) {
        // Whether the output file exists is only logged; the success decision rests solely on
        // allSuccess.
        L.i(
            TAG,
            "processTransform transformMp3File end." +
                    " file:" + fileInfo.fileName + " result: " + allSuccess
                    + ", outputFile:" + outputFile.exists()
        )

        val session = sessionState.getSession(currentDeviceId)

        session?.let { session ->
            val transformingItem = session.transformingFiles.find { it.fileId == fileInfo.fileId }
            if (transformingItem == null) return
            session.transformingFiles.remove(transformingItem)

            if (allSuccess) {
                session.successfulDownloads.add(transformingItem)
            } else {
                session.failedDownloads.add(transformingItem)
            }
            transferObserver.onProgressUpdated(currentDeviceId, session.channel)

        }
    }
}
