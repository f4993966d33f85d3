/*
 * Backs a recording list that shows local recordings page by page and, once the local pages run
 * out, cloud recordings fetched by cursor. Local pages come from RecordRepository on an IO
 * coroutine, keyed by the create time of the last row seen; cloud pages come from ControlImpl Rx
 * calls, keyed by the cursor the server returns. Results reach the screen only through LiveData,
 * set on the main thread. The flags isLoading and isLoadingCloud keep each source from running two
 * fetches at once, and getFileList resets the local cursor and starts the local-then-cloud chain.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.viewmodel

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.BaseViewModel
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.module_common.db.RecordRepository
import com.base.module_common.db.entity.RecordEntity
import com.valvodex.model.control.ai.record.AiRecordFileItem
import com.valvodex.model.control.ai.record.AiRecordFileListData
import com.valvodex.model.control.ai.record.FileStatusResponse
import com.valvodex.model.control.ai.record.GetPageRequest
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AiRecordFileViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {
    
    companion object {
        /**
         * A page this full is what signals that another local page may exist.
         */
        private const val PAGE_SIZE = 20L  // 每页数据量
    }
    
    /**
     * Each emission holds one fetched page, not the list built up so far.
     */
    private val _records = MutableLiveData<List<RecordEntity>>()
    val records: LiveData<List<RecordEntity>> = _records
    
    private val _cloudRecords = MutableLiveData<List<RecordEntity>>()
    val cloudRecords: LiveData<List<RecordEntity>> = _cloudRecords

    private val _deleteItemPositionLiveData = MutableLiveData<Int>()
    val deleteItemPositionLiveData: LiveData<Int> = _deleteItemPositionLiveData

    private val _refreshResult = MutableLiveData<Boolean>()
    val refreshResult: LiveData<Boolean> = _refreshResult

    private val _loadMoreResult = MutableLiveData<Boolean>()
    val loadMoreResult: LiveData<Boolean> = _loadMoreResult

    private val _hasMoreData = MutableLiveData<Boolean>()
    val hasMoreData: LiveData<Boolean> = _hasMoreData

    private val _hasMoreCloudData = MutableLiveData<Boolean>()
    val hasMoreCloudData: LiveData<Boolean> = _hasMoreCloudData

    private val _newRecordsLiveData = MutableLiveData<List<RecordEntity>>()
    val newRecordsLiveData: LiveData<List<RecordEntity>> = _newRecordsLiveData

    /**
     * Carries the list position together with the rebuilt record for that row.
     */
    private val _refreshItemLiveData = MutableLiveData<Pair<Int, RecordEntity>>()
    val refreshItemLiveData: LiveData<Pair<Int, RecordEntity>> = _refreshItemLiveData

    private val _errorInfo = MutableLiveData<String>()
    val errorInfo: LiveData<String> = _errorInfo

    private var currentPage = 0
    private var hasMore = true
    private var hasMoreCloud = true
    /**
     * Guards local fetches; set before launching and cleared in getLocalFiles' finally block.
     */
    private var isLoading = false
    private var isLoadingCloud = false
    /**
     * Local paging cursor: starts at the current time and moves to the createTime of the last row
     * of each non-empty page.
     */
    private var lastCreateTime = System.currentTimeMillis()
    /**
     * Cloud paging cursor: 0 before the first cloud page, then the server's nextCursor, or 0 when
     * the server sends none.
     */
    private var lastCursorId = 0L

    @SuppressLint("CheckResult")
    fun deleteFile(position: Int, recordEntity: RecordEntity) {
        // Rows with a remote id go only through the remote call below; their database row and file
        // path are not touched here.
        if (!TextUtils.isEmpty(recordEntity.remoteId)) {
            recordEntity.remoteId?.let { id ->
                ControlImpl().checkModelActive(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.d("AiRecordFileViewModel batchDelete success")
                        // Each successful remote call moves the cloud cursor back by one, so a
                        // cursor of 40 becomes 39.
                        lastCursorId -= 1
                        viewModelScope.launch(Dispatchers.IO) {
                            withContext(Dispatchers.Main) {
                                _deleteItemPositionLiveData.value = position
                            }
                        }
                    }, {
                        // On failure nothing is posted to deleteItemPositionLiveData, so the row
                        // stays in the list.
                        Logger.d("AiRecordFileViewModel batchDelete error: ${(it as? Throwable)?.message}")
                    })
            }
            return
        }

        // 在IO协程中删除记录和文件，不阻塞UI
        viewModelScope.launch(Dispatchers.IO) {
            // The database row is removed first; the file is deleted only if it exists, so a
            // missing file is not an error.
            RecordRepository.delete(recordEntity.id)
            val file = File(recordEntity.filePath)
            if (file.exists()) {
                file.delete()
            }
            
            // 切换到主线程更新UI
            withContext(Dispatchers.Main) {
                _deleteItemPositionLiveData.value = position
            }
        }
    }

    fun getFileList() {
        // A refresh asked for while a local page is loading is dropped, not queued.
        if (isLoading) return
        
        isLoading = true
        currentPage = 0  // 重置页码
        // Restarting from the current time makes the next query return the newest rows again.
        lastCreateTime = System.currentTimeMillis()  // 重置时间戳
        getLocalFiles(false)
    }
    /**
     * Keeps the leading run of entries until the first cloud entry (uploadState 2, as set in
     * switchCloudData); for states 0, 1, 2, 0 it returns the first two, dropping the trailing 0 as
     * well.
     */
    fun getLocalData(listData: ArrayList<RecordEntity>): ArrayList<RecordEntity> {
        val result = ArrayList<RecordEntity>()
        for (class_data in listData) {
            if (class_data.uploadState != 2) {
                result.add(class_data)
            } else {
                break; // 一旦发现云端数据，就停止循环
            }
        }
        return result
    }

    fun getRecordByIds(ids: List<Long>){
        viewModelScope.launch(Dispatchers.IO) {
            // When the repository gives null, no emission is made.
            RecordRepository.getRecordsByIds(ids)?.let {
                withContext(Dispatchers.Main) {
                    _newRecordsLiveData.value = it
                }
            }
        }
    }

    fun loadMore() {
        // Does nothing while a load is running or after a short page has shown the local rows are
        // used up.
        if (!isLoading && hasMore) {
            isLoading = true
            currentPage++
            getLocalFiles(true)
        }
    }

    private fun getLocalFiles(isLoadMoreData: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 加载本地文件数据
                val localRecords = RecordRepository.queryRecordsOrderByCreateTimeDesc(lastCreateTime, PAGE_SIZE.toInt())
                    ?: emptyList()
                // Twenty rows give true and another page may be asked for; seven rows give false
                // and hand over to the cloud source.
                hasMore = localRecords.size >= PAGE_SIZE
                if (localRecords.isNotEmpty()) {
                    // An empty page leaves the cursor where it was.
                    lastCreateTime = localRecords.last().createTime
                }

                // 切换到主线程更新UI
                withContext(Dispatchers.Main) {
                    _records.value = localRecords
                    _hasMoreData.value = hasMore
                    _loadMoreResult.value = true

                    // When local rows run out, refreshResult is left for the cloud callbacks to
                    // set, since both getCloudFiles branches set it.
                    if (!hasMore) {
                        // 本地数据加载完成，开始加载云端数据
                        loadCloudFiles()
                    } else {
                        _refreshResult.value = true
                    }
                }
            } catch (e: Exception) {
                // Undoes the page increment from loadMore so the page count matches the pages
                // actually loaded.
                if (isLoadMoreData) {
                    currentPage--
                }

                // 切换到主线程处理错误
                withContext(Dispatchers.Main) {
                    _loadMoreResult.value = false
                }
            }finally {
                // Runs on success and on error, so a failed query does not block later refreshes.
                isLoading = false
            }
        }
    }

    fun refresh() {
        getFileList()
    }
    fun refreshItem(position: Int, record: RecordEntity) {
        _refreshItemLiveData.value = Pair(position, record)
    }


    /**
     * 查询文件状态并刷新列表项
     * @param fileId 文件ID
     * @param position 列表项位置
     * @param record 原始记录实体
     */
    @SuppressLint("CheckResult")
    fun queryFileStatusAndRefresh(fileId: String, position: Int, record: RecordEntity) {
        // Asks for the current status of one file and, on success, rebuilds that list row; errors
        // are only logged and the row is left as it was.
        ControlImpl().getProductProperty(fileId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<FileStatusResponse>() {
                override fun onSuccess(data: FileStatusResponse?) {
                    Logger.d("AiRecordFileViewModel queryFileStatusAndRefresh: fileId=$fileId, viewed=${data?.viewed}")
                    
                    // 创建新的实体，更新文件名、查看状态和文件视图名称
                    val newRecord = record.copy(
                        fileName = data?.fileName ?: record.fileName,
                        viewed = data?.viewed == true,
                        displayName = data?.fileViewName ?: ""
                    )
                    // 刷新列表项
                    refreshItem(position, newRecord)
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("AiRecordFileViewModel queryFileStatusAndRefresh error: ${ex?.message}")
                }
            })
    }


    @SuppressLint("CheckResult")
    private fun loadCloudFiles() {
        // A second call while a cloud page is loading is ignored.
        if (isLoadingCloud) return
        
        isLoadingCloud = true
        // A fresh cloud load always starts without a cursor so the first page comes back.
        lastCursorId=0L
        getCloudFiles(null)  // 首次加载，cursorId为null
    }
    
    @SuppressLint("CheckResult")
    fun loadMoreCloud() {
        if (!isLoadingCloud && hasMoreCloud) {
            isLoadingCloud = true
            // Continues from the cursor stored by the previous cloud response.
            getCloudFiles(lastCursorId)
        }
    }
    
    @SuppressLint("CheckResult")
    private fun getCloudFiles(nextCursorId: Long?) {
        ControlImpl().queryRecordPage(GetPageRequest(cursor = nextCursorId))
            .subscribe(object : RxSubscriber<AiRecordFileListData?>() {
                override fun onSuccess(data: AiRecordFileListData?) {
                    
                    // The flag is cleared before the LiveData updates so a load-more started by
                    // their observers is not blocked.
                    isLoadingCloud = false
                    val cloudRecords = data?.rows ?: emptyList()
                    // 使用 nextCursor 的值作为下次查询的 cursorId
                    lastCursorId = data?.nextCursor ?: 0L
                    // 判断是否还有更多数据：nextCursor 不为 null 表示还有更多
                    hasMoreCloud = data?.nextCursor != null
                    
                    // Each cloud page is converted and posted on its own, like the local pages.
                    _cloudRecords.value = switchCloudData(cloudRecords)
                    _refreshResult.value = true
                    _hasMoreCloudData.value = hasMoreCloud
                    Logger.d("AiRecordFileViewModel loadMoreCloud success, size=${cloudRecords.size}")
                }
                override fun onError(ex: ResponseThrowable?) {
                    // An error still ends the refresh and turns off cloud load-more, and the
                    // message goes to errorInfo.
                    _refreshResult.value = true
                    _hasMoreCloudData.value = false
                    isLoadingCloud = false
                    Logger.d("AiRecordFileViewModel loadMoreCloud error: ${ex?.errorMsg}")
                    _errorInfo.value = ex?.errorMsg
                }
            })
    }
    /**
     * Converts cloud items to RecordEntity with uploadState 2 and an empty filePath, filling
     * absent text with "", absent numbers with 0 and an absent create time with the current time.
     */
    private fun switchCloudData(cloudRecords: List<AiRecordFileItem>): List<RecordEntity> {
        return cloudRecords.map {
            RecordEntity(
                fileName = it.fileName ?: "",
                duration = it.duration ?: 0L,
                fileSize = it.fileSize?:0L,
                createTime = it.fileCreateTime ?: System.currentTimeMillis(),
                uploadState = 2,
                remoteId = it.id,
                remoteUrl = it.fileRef?:"",
                viewed = it.viewed,
                transcriptType = it.transcriptType?:"",
                displayName = it.fileViewName?:"",
                filePath = "",
                conversationId = it.conversationId,
                )
        }
    }
}
