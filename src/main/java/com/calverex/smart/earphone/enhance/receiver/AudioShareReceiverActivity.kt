/*
 * Receives audio shared from other apps through send or send-multiple intents and opens a
 * read-only file descriptor for each shared content Uri. It stores the opened handles in
 * ShareImportHandleHolder and then starts the app's router toward the share-import file list page.
 * All of this happens inside onCreate, and the activity finishes at once, so it shows no screen of
 * its own. If no Uri is found or none of them opens, nothing is stored and nothing is routed.
 */
package com.calverex.smart.earphone.enhance.receiver

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.earphone.enhance.common.util.AudioFileUtils
import com.calverex.smart.earphone.enhance.common.util.ImportFileHandle
import com.calverex.smart.earphone.enhance.manager.audioimport.ShareImportHandleHolder
import com.calverex.smart.home.sdk.ThingHomeSdk
import java.util.Locale

class AudioShareReceiverActivity : Activity() {
    companion object {
        private const val TAG = "AIBUDS_RECORD_AudioShareReceiverActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() runs whether or not handling worked, because handleShareIntent catches its own
        // exceptions.
        handleShareIntent(intent)
        finish()
    }

    private fun handleShareIntent(intent: Intent) {
        try {
            val uris = extractAudioUrisFromIntent(intent)
            if (uris.isEmpty()) {
                L.w(TAG, "handleShareIntent: no audio uris extracted from intent")
                return
            }
            L.i(TAG, "handleShareIntent: extracted ${uris.size} uri(s)")
            // Convert content Uris to open file descriptors (ParcelFileDescriptor)
            val fileHandles = openFileHandles(uris)
            if (fileHandles.isEmpty()) {
                L.w(TAG, "handleShareIntent: failed to open any file handle")
                return
            }
            L.i(TAG, "handleShareIntent: opened ${fileHandles.size} handle(s)")
            // Hand the opened handles over to the import page, then route to foreground
            ShareImportHandleHolder.set(fileHandles)
            routeToForeground()
        } catch (e: Exception) {
            L.e(TAG, "handleShareIntent error: ${e.message}", e)
        }
    }

    private fun buildRouterIntent(): Intent {
        val intent = if (ThingHomeSdk.getUserInstance().isLogin) {
            Intent("com.calverex.smart.action.router")
        } else {
            val scheme = UrlRouter.getScheme().lowercase(Locale.ROOT)
            Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://"))
        }
        val url = "${UrlRouter.getScheme()}://OpenNoteShareImportFileList"
        // Limiting the intent to this package keeps it from resolving to another app's handler for
        // the same action or scheme.
        intent.setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("url", url)
        return intent
    }

    private fun extractAudioUrisFromIntent(intent: Intent): List<Uri> {
        return when (intent.action) {
            Intent.ACTION_SEND -> {
                // API 33 and up use the typed getter; older levels fall back to the deprecated
                // untyped one.
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)
                }
                // A single send with no stream extra yields an empty list, which handleShareIntent
                // treats as nothing to import.
                uri?.let { listOf(it) } ?: emptyList()
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                }
                list ?: emptyList()
            }
            else -> emptyList()
        }
    }

    private fun openFileHandles(uris: List<Uri>): List<ImportFileHandle> {
        val handles = mutableListOf<ImportFileHandle>()
        uris.forEach { u ->
            try {
                // Each Uri is opened separately, so a failing one is logged and skipped while the
                // rest still become handles. For two shared files where one throws, one handle is
                // returned.
                val openFd = contentResolver.openFileDescriptor(u, "r")
                if (openFd != null) {
                    val fileName = AudioFileUtils.getFileNameFromUriString(this, u.toString())
                    handles.add(ImportFileHandle(openFd, u.toString(), fileName))
                }
            } catch (e: Exception) {
                L.w(TAG, "openFileHandles: failed for uri=$u, error=${e.message}")
            }
        }
        return handles
    }

    private fun routeToForeground() {
        try {
            val finalIntent = buildRouterIntent()
            startActivity(finalIntent)
        } catch (e: Throwable) {
            L.e(TAG, "routeToForeground error: ${e.message}", e)
        }
    }
}
