/*
 * Finds this user's note records whose offline conversion state is 1 and whose deviceUniqueId has
 * a matching folder in the note directory, then hands them to a NoteFileConvertManager. run uses a
 * volatile flag, checked and set inside a synchronized block, so passes do not overlap. The
 * database query and file scan then run on an IO coroutine, and the flag is cleared there after
 * the directory check.
 */
package com.calverex.smart.earphone.enhance.note.auto

import android.text.TextUtils
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.NOTE_FILE_PREFIX
import com.calverex.smart.earphone.enhance.note.NOTE_TAG
import com.calverex.smart.earphone.enhance.note.convert.NoteFileConvertManager
import com.calverex.smart.earphone.enhance.note.mkEarphoneNoteDir
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteFileConvertChecker {

    /**
     * Created on first use and reused by every later run.
     */
    private val fileTransferManager: NoteFileConvertManager by lazy {
        NoteFileConvertManager()
    }

    @Volatile
    var isInConverting = false

    fun run() {
        val userId = EarphoneUtils.getUserId()
        if (userId!!.isEmpty()) return
        // The check and the set share one lock, so two concurrent callers cannot both start a
        // pass; the second caller logs and returns.
        synchronized(this) {
            if (isInConverting) {
                L.w(NOTE_TAG, "NoteFileConvertChecker already in converting, skip")
                return
            }
            isInConverting = true
        }
        // Re-queue this user's note files still waiting for offline conversion
        CoroutineScope(Dispatchers.IO).launch {
            val allNoteFiles = DaoFactory.getRecordDao().queryAllRecordFiles()
                .filter { TextUtils.equals(it.uid, userId) }
                .filter { recordFile ->
                    recordFile.filePath?.startsWith(NOTE_FILE_PREFIX) == true
                }.filter { recordFile ->
                    recordFile.noteOfflineConvertState == 1
                }
            val noteFileRootDir = mkEarphoneNoteDir()
            if (noteFileRootDir.exists()) {
                // Each child of the note directory is matched by name against a record's
                // deviceUniqueId, and records whose device has no folder are dropped.
                val deviceIdDirs = noteFileRootDir.listFiles()!!
                val needReTransferNodeFiles = allNoteFiles.filter { recordFile ->
                    val deviceUniqueId = recordFile.deviceUniqueId
                    deviceIdDirs.any { it.name == deviceUniqueId }
                }
                if (needReTransferNodeFiles.isNotEmpty()) {
                    L.i(NOTE_TAG, "needReTransferNodeFiles : ${needReTransferNodeFiles.size}")
                    fileTransferManager.startAll(needReTransferNodeFiles)
                }
                isInConverting = false
            }
        }
    }

}
