package com.zenlanex.smart.gzlminiapp.core.utils

import java.io.File

/** Copies of files and folders. */
object GZLIOFileUtils {
    /**
     * Copies a file, or a folder with everything in it, to the target path; existing files are
     * replaced when overwrite is set. Returns whether everything was copied.
     */
    @JvmStatic
    fun copyFile2Path(sourcePath: String, targetPath: String, overwrite: Boolean): Boolean {
        val source = File(sourcePath)
        if (!source.exists()) return false
        return try {
            source.copyRecursively(File(targetPath), overwrite)
        } catch (e: Exception) {
            false
        }
    }
}
