package com.galnevex.businesssdk.utils

import com.blankj.utilcode.util.Utils
import com.galnevex.businesssdk.BusinessSDK
import java.io.File

/**
 * Small text files of the SDK (token, profile, login type) under the app's private files folder.
 */
object FileUtil {

    /**
     * The SDK's context once it is initialized; before that the application's, so that login
     * state can be read at any time.
     */
    @JvmStatic
    fun getBaseAppDir(): File =
        (if (BusinessSDK.isInitialized()) BusinessSDK.getContext() else Utils.getApp()).filesDir

    /**
     * Returns the file's text, or an empty string when it is missing or unreadable.
     */
    @JvmStatic
    fun readFile2(file: File): String {
        return try {
            if (file.exists()) file.readText() else ""
        } catch (e: Exception) {
            Logger.e("FileUtil", "readFile2 failed: ${file.path}", e)
            ""
        }
    }

    @JvmStatic
    fun writeFile2(file: File, content: String) {
        try {
            file.parentFile?.mkdirs()
            file.writeText(content)
        } catch (e: Exception) {
            Logger.e("FileUtil", "writeFile2 failed: ${file.path}", e)
        }
    }

    @JvmStatic
    fun deteleFile(file: File): Boolean = file.exists() && file.delete()
}
