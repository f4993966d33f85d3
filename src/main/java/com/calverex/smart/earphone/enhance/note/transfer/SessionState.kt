/*
 * Declares the contract for tracking DownloadSessionManager.DownloadSession objects by device id:
 * lookup, creation, removal, clearing, and active-session queries, where hasActiveSession also
 * accepts a null devId.
 */
package com.calverex.smart.earphone.enhance.note.transfer

interface SessionState {
    fun currActiveSession(): DownloadSessionManager.DownloadSession?

    fun getOrCreateSession(devId: String): DownloadSessionManager.DownloadSession

    fun getSessionOrNoData(devId: String): DownloadSessionManager.DownloadSession

    fun removeSession(devId: String)

    fun clearAllSessions()

    fun hasActiveSession(devId: String?): Boolean

    fun hasAnyActiveSession(): Boolean

    fun getSession(devId: String) : DownloadSessionManager.DownloadSession?
}
