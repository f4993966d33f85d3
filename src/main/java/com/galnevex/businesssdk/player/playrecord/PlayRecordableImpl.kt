/*
 * Keeps the current track's play record in memory and in the database, and triggers uploads
 * through UploadRecordsManager. onRecordStart reuses the stored record for the track or creates,
 * inserts and history-uploads a new one. onRecordSave writes progress and total time back and then
 * uploads. On the first idle moment of the constructing thread's queue, a background task restores
 * a record from the database or the cached playlist and uploads pending records. playRecordInfo is
 * shared between that task and the callers, so it is volatile and assigned under the instance
 * lock.
 */
package com.galnevex.businesssdk.player.playrecord

import android.os.Looper
import androidx.annotation.Keep
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.db.DatabaseManager
import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.player.core.interceptor.PlayRecordable
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.util.PlayCache
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.utils.Logger

/**
 * 播放记录接口实现类
 */
@Keep
class PlayRecordableImpl : PlayRecordable {
    private val TAG:String = "PlayRecordableImpl"

    private val databaseManager: DatabaseManager = BusinessSDK.getInstance().databaseManager
    /**
     * While this is null, onRecordSave only logs. It is cleared after a save with isDeleteUpload
     * set.
     */
    @Volatile
    private var playRecordInfo:PlayRecordInfo? = null
    init {
        // The handler returns false, so it runs once. Looper.myQueue requires the constructing
        // thread to have a Looper.
        Looper.myQueue().addIdleHandler {
            Logger.v(TAG,"main thread idle, upload and prepare last record info")
            uploadAndPrepareLastRecordInfo()
            //清理超时无效记录
            UploadRecordsManager.getInstance().cleanStaleInvalidRecords()
            false
        }
    }

    private fun newPlayRecordInfo(playable:Playable,isLocalPlay: Boolean):PlayRecordInfo?{
        // For an invalid album no record is made, so saves do nothing until the next start.
        if (playable.invalidAlbum()){
            Logger.d(TAG,"onRecordStart, album invalid title = ${playable.title}")
            return null
        }
        Logger.d(TAG,"onRecordStart, title = ${playable.title}")
        return PlayRecordInfo().apply {
            trackId = playable.id
            albumId = playable.albumId
            startAt = System.currentTimeMillis()
            // 1 marks a local file and 0 online play. uploadState starts at 0.
            playType = if (isLocalPlay) 1 else 0
            title = playable.title
            duration = playable.duration.toLong()
            fileSize = playable.size.toLong()
            artist = playable.artist
            trackUrl = playable.url
            coverUrl = playable.imgUrl
            albumTitle = playable.albumTitle
            uploadState = 0
        }
    }

    /**
     * 主线程空闲时 尝试上传和准备上次播放记录
     */
    private fun uploadAndPrepareLastRecordInfo(){
        RxHelper.asyncSingleCreate {
            val playRecordInfos = databaseManager.getAllPlayRecords()
            // With no stored records, a record is built from the cached playlist at the saved
            // position. It is held in memory only and is not inserted here.
            if (playRecordInfos.isEmpty()){
                val playableList = PlayCache(BusinessSDK.context).playableList
                val position = PlayerSetting.getInstance(BusinessSDK.context).getPlaylistPosition()
                if (!playableList.isNullOrEmpty() && position < playableList.size){
                    playableList[position]?.apply {
                        Logger.v(TAG,"newPlayRecordInfo")
                        val info = newPlayRecordInfo(this,false)
                        // This fills the field only if onRecordStart has not set it meanwhile, so
                        // a newer start wins.
                        synchronized(this@PlayRecordableImpl) { if (playRecordInfo == null) playRecordInfo = info }
                    }
                }
            }else{
                // The first stored record is taken, in whatever order getAllPlayRecords returns.
                synchronized(this@PlayRecordableImpl) { if (playRecordInfo == null) playRecordInfo = playRecordInfos[0] }
            }
            // Runs in both branches.
            UploadRecordsManager.getInstance().upload(true)
        }
    }

    /**
     * 保存播放记录
     * @param playTimeTotal 总播放时长
     * @param progress 当前播放进度
     * @param isDeleteUpload 是否删除并上传
     */
    override fun onRecordSave(playTimeTotal:Int,progress:Int,isDeleteUpload:Boolean){
        Logger.d(TAG,"onRecordSave, playTimeTotal = ${playTimeTotal}, progress = ${progress}")
        playRecordInfo?.apply {
            playSeconds = progress.toLong()
            this.playTimeTotal = playTimeTotal.toLong()
            // If a row exists for the track, only progress and total are updated. Otherwise,
            // including when trackId is null, the whole record is inserted.
            if (trackId?.let { databaseManager.getPlayRecord(it) } != null){
                trackId?.let { databaseManager.updatePlayRecord(it, playSeconds, this.playTimeTotal) }
            } else{
                databaseManager.insertPlayRecord(this)
            }
            UploadRecordsManager.getInstance().upload(isDeleteUpload)
            // After a delete-upload, later saves are ignored until onRecordStart sets a new
            // record.
            if (isDeleteUpload){
                playRecordInfo = null
            }
        } ?: Logger.v(TAG,"onRecordSave, playRecordInfo = null")
    }

    /**
     * 播放开始，尝试新增或恢复播放记录
     * @param playable 播放对象
     * @param isLocalPlay 是否播放本地文件
     */
    override fun onRecordStart(playable: Playable,isLocalPlay: Boolean){
        val playRecord = databaseManager.getPlayRecord(playable.id)
        if (playRecord == null){
            Logger.d(TAG,"onRecordStart, title = ${playable.title} no exist, insert new record info")
            // The result may be null for an invalid album, in which case nothing is inserted or
            // uploaded.
            synchronized(this) { playRecordInfo = newPlayRecordInfo(playable,isLocalPlay) }
            playRecordInfo?.apply {
                databaseManager.insertPlayRecord(this)
                // 上传播放历史
                UploadRecordsManager.getInstance().uploadPlayHistory(this)
            }
        }else{
            // The stored record is reused as-is, so its startAt and playType keep their earlier
            // values.
            synchronized(this) { playRecordInfo = playRecord }
        }
    }
}
