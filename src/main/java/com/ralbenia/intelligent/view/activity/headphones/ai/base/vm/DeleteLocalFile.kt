/*
 * Deletes a local file, and does nothing when it does not exist.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

import java.io.File

private fun AiRecordBaseVmSingle.deleteLocalFile(file: File) {
    if (file.exists()) {
        file.delete()
    }
}
