package com.calverex.smart.earphone.enhance.manager.audioimport

import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.dao.InjectedAudioFileDao
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class FileImportDbManager {

    /**
     * Serialises every read-modify-write below so two updates to the same key cannot lose each
     * other's field. It is per instance and not reentrant, so a locked block must not call another
     * method of this class.
     */
    private val mutex = Mutex()

    /**
     * Looked up from DaoFactory on every access rather than cached.
     */
    private val dao: InjectedAudioFileDao
        get() = DaoFactory.getInjectedAudioFileDao()

    /**
     * Batch insert files into database
     *
     * @param files List of files to insert
     */
    suspend fun insertFiles(files: List<InjectedAudioFile>) = withContext(Dispatchers.IO) {
        mutex.withLock {
            // An empty list skips the DAO call.
            if (files.isNotEmpty()) {
                dao.insertOrUpdateAll(files)
            }
        }
    }

    /**
     * Get all files from database (both success and failed)
     *
     * @return List of all files
     */
    suspend fun getAllFiles(): List<InjectedAudioFile> = withContext(Dispatchers.IO) {
        mutex.withLock {
            dao.getAll()
        }
    }

    /**
     * Get remaining files count
     *
     * @return Count of remaining files
     */
    suspend fun getRemainingCount(): Int = withContext(Dispatchers.IO) {
        mutex.withLock {
            // Counts every stored row, failed ones included.
            dao.getAll().size
        }
    }

    /**
     * Delete file from database
     *
     * @param key Key of the file to delete
     */
    suspend fun deleteFile(key: String): Unit = withContext(Dispatchers.IO) {
        mutex.withLock {
            dao.deleteByKey(key)
        }
    }

    /**
     * Update file amplitude file path
     *
     * @param key Key of the file
     * @param amplitudePath Path to the amplitude file
     */
    suspend fun updateAmplitudePath(key: String, amplitudePath: String) =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val file = dao.getByKey(key)
                // An unknown key is ignored without error or insert.
                if (file != null) {
                    file.amplitudePath = amplitudePath
                    dao.update(file)
                }
            }
        }

    /**
     * Update file import path
     *
     * @param key Key of the file
     * @param importFilePath Path to the imported file
     */
    suspend fun updateImportPath(key: String, importFilePath: String) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val file = dao.getByKey(key)
            if (file != null) {
                file.importFilePath = importFilePath
                dao.update(file)
            }
        }
    }

    /**
     * Update file import and amplitude paths
     *
     * @param key Key of the file
     * @param importFilePath Path to the imported file
     * @param amplitudePath Path to the amplitude file (optional)
     */
    suspend fun updateImportAndAmplitudePath(
        key: String,
        importFilePath: String,
        amplitudePath: String?
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val file = dao.getByKey(key)
            if (file != null) {
                file.importFilePath = importFilePath
                // A null amplitudePath keeps the stored value, unlike errorCode below, where null
                // clears it.
                if (amplitudePath != null) {
                    file.amplitudePath = amplitudePath
                }
                dao.update(file)
            }
        }
    }

    /**
     * Get file from database by key
     *
     * @param key Key of the file
     * @return File or null if not found
     */
    suspend fun getByKey(key: String): InjectedAudioFile? = withContext(Dispatchers.IO) {
        mutex.withLock {
            dao.getByKey(key)
        }
    }

    /**
     * Get failed files (files with error codes)
     *
     * @return List of failed files
     */
    suspend fun getFailedFiles(): List<InjectedAudioFile> = withContext(Dispatchers.IO) {
        mutex.withLock {
            // Only a non-null errorCode marks a file as failed. An errorMessage alone does not.
            dao.getAll().filter { it.errorCode != null }
        }
    }

    /**
     * Update error information for a file
     *
     * @param key Key of the file
     * @param errorCode Error code (can be null)
     * @param errorMessage Error message
     */
    suspend fun updateErrorInfo(
        key: String,
        errorCode: Int?,
        errorMessage: String?
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val file = dao.getByKey(key)
            if (file != null) {
                // Null clears the error, which drops the file from getFailedFiles.
                file.errorCode = errorCode
                file.errorMessage = errorMessage
                dao.update(file)
            }
        }
    }

    /**
     * Update complete file information
     *
     * @param file File to update
     */
    suspend fun updateFileInfo(file: InjectedAudioFile): Unit = withContext(Dispatchers.IO) {
        mutex.withLock {
            // Writes the caller's object as given, so fields changed by other update calls since
            // it was read are overwritten.
            dao.update(file)
        }
    }

    /**
     * Clear all files from database
     */
    suspend fun clearAll(): Unit = withContext(Dispatchers.IO) {
        mutex.withLock {
            dao.deleteAll()
        }
    }
}
