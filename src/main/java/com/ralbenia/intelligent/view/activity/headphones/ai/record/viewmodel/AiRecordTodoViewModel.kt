package com.ralbenia.intelligent.view.activity.headphones.ai.record.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.base.baseus.base.BaseViewModel
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.record.AiRecordTodoPageData
import com.valvodex.model.control.ai.record.AiRecordTodoRow
import com.valvodex.model.control.ai.record.GetTodoPageRequest
import com.valvodex.model.control.ai.record.UpdateTodoItemRequest
import com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter.TodoListItem
import com.ralbenia.intelligent.view.activity.headphones.ai.record.event.TodoStatusChangedEvent
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus

/**
 * Backs a paged to-do list with tabs: fetches pages by cursor, exposes the results and loading
 * flags as LiveData, and changes an item's status on the server.
 */
class AiRecordTodoViewModel(savedStateHandle: SavedStateHandle) :
    BaseViewModel(savedStateHandle) {

    companion object {
        private const val TAG = "AiRecordTodoViewModel"
        const val TAB_UNFINISHED = 0
        const val TAB_FINISHED = 1
        const val TAB_OVERDUE = 2
        const val TAB_TODAY = 3
        /**
         * Maps a tab index to the status string the server filters on; loadData falls back to
         * "PENDING" for any index missing here.
         */
        private val STATUS_MAP = mapOf(
            TAB_UNFINISHED to "PENDING",
            TAB_FINISHED to "COMPLETED",
            TAB_OVERDUE to "OVERDUE",
            TAB_TODAY to "TODAY"
        )
    }
    /**
     * Paging cursor sent with every page request: 0 asks for the first page, and each successful
     * load replaces it with the server's nextCursor.
     */
    private var nextId: Long = 0L
    private val _listData = MutableLiveData<List<TodoListItem>>()
    val listData: LiveData<List<TodoListItem>> = _listData
    private val _isRefreshFinish = MutableLiveData<Boolean>()
    val isRefreshFinish: LiveData<Boolean> = _isRefreshFinish
    private val _isLoadingMoreFinish = MutableLiveData<Boolean>()
    val isLoadingMoreFinish: LiveData<Boolean> = _isLoadingMoreFinish
    private val _hasMoreData = MutableLiveData<Boolean>()
    val hasMoreData: LiveData<Boolean> = _hasMoreData
    private val _errorInfo = MutableLiveData<String>()
    val errorInfo: LiveData<String> = _errorInfo

    /** Overdue items are sent back to the server as pending. */
    private fun switchStatus(status: String): String {
        return if (status == "OVERDUE") "PENDING" else status
    }

    private fun loadData(tabIndex: Int, todayDeadlineOnly: Boolean = false) {
        // The "TODAY" filter applies only on the unfinished tab: tab 0 with todayDeadlineOnly
        // gives "TODAY", while tab 1 with it still gives "COMPLETED".
        val status = if (todayDeadlineOnly && tabIndex == TAB_UNFINISHED) "TODAY"
        else STATUS_MAP[tabIndex] ?: "PENDING"
        val request = GetTodoPageRequest(
            cursor = nextId,
            status = status
        )
        // The result arrives asynchronously through the subscriber, which sets the LiveData values
        // with setValue, so they are meant to be set on the main thread.
        ControlImpl()
            .queryTodoPage(request)
            .subscribe(object : RxSubscriber<AiRecordTodoPageData>() {
                override fun onSuccess(data: AiRecordTodoPageData?) {
                    Logger.d("$TAG loadData success, tabIndex=$tabIndex, size=${data?.rows?.size}")
                    _isRefreshFinish.value = true
                    _isLoadingMoreFinish.value = false
                    val items = data?.rows?.map { TodoListItem.TodoItem(it) } ?: emptyList()
                    // Emits only this page's rows; earlier pages are not merged in here.
                    _listData.value = items
                    // When nextCursor is null, the cursor drops back to 0 and hasMoreData becomes
                    // false, so the next load starts from the first page again.
                    nextId = data?.nextCursor ?: 0L
                    _hasMoreData.value = data?.nextCursor != null
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$TAG loadData error: ${ex?.message}")
                    // On failure an empty list is emitted and the cursor is left unchanged, so a
                    // retry asks for the same page.
                    _listData.value = ArrayList()
                    _isRefreshFinish.value = true
                    _isLoadingMoreFinish.value = false
                    _errorInfo.value = ex?.errorMsg ?: ""
                }
            })
    }

    private fun updateTodoItem(
        item: AiRecordTodoRow,
        onCompleted: ((Boolean, String?) -> Unit)? = null
    ) {
        // A null status is sent as an empty string, and "OVERDUE" is sent as "PENDING"; the other
        // fields are copied from the row as they are.
        val requestData = UpdateTodoItemRequest(
            id = item.id,
            status = switchStatus(item.status ?: ""),
            taskName = item.taskName,
            completionTime = item.completionTime,
            todo = item.todo
        )
        Logger.d("${this.getClassSimpleName()} updateTodoItem: fileId=${item.fileId}, id=${item.id}, request=$requestData")
        ControlImpl()
            .updateTodoItem(item.fileId, item.id, requestData)
            .subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(data: EmptyBean?) {
                    Logger.d("$TAG updateTodo success")
                    onCompleted?.invoke(true, null)
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$TAG updateTodo error: ${ex?.message}")
                    onCompleted?.invoke(false, ex?.errorMsg)
                }
            })
    }


    /**
     * Loads from the current cursor, so it continues from where the last successful load stopped.
     */
    fun loadMoreTodoList(tabIndex: Int, todayDeadlineOnly: Boolean = false) {
        loadData(tabIndex, todayDeadlineOnly)
    }

    fun refreshTodoList(tabIndex: Int, todayDeadlineOnly: Boolean = false) {
        nextId = 0L
        // hasMoreData is set to true before the response arrives and is corrected in onSuccess.
        _hasMoreData.value = true
        loadData(tabIndex, todayDeadlineOnly)
    }

    /** 直接更新待办的 status */
    fun updateTodo(item: AiRecordTodoRow, onCompleted: ((Boolean, String?) -> Unit)? = null) {
        updateTodoItem(item, onCompleted)
    }

    fun updateTodoCompleted(
        position: Int,
        item: AiRecordTodoRow,
        currentTabIndex: Int,
        onCompleted: ((Boolean, String?) -> Unit)? = null
    ) {
        // Toggles completion: any status other than COMPLETED moves to the finished tab, and a
        // completed item goes back to overdue or unfinished depending on its deadline. A null
        // completionTime counts as now plus 24 hours, so that item is never overdue. For example,
        // a deadline one second in the past gives TAB_OVERDUE and status "OVERDUE", which
        // updateTodoItem then sends as "PENDING".
        val targetTabIndex = if (item.status != "COMPLETED") {
            TAB_FINISHED
        } else {
            val now = System.currentTimeMillis()
            val deadline = item.completionTime ?: (now + 24 * 60 * 60 * 1000)
            if (deadline <= now) TAB_OVERDUE else TAB_UNFINISHED
        }
        val previousStatus = item.status
        item.status = STATUS_MAP[targetTabIndex] ?: item.status

        Logger.d("$TAG updateTodoCompleted: ${item.taskName}, targetTab=$targetTabIndex, currentTab=$currentTabIndex")

        updateTodoItem(item) { success, errorMsg ->
            if (success) {
                Logger.d("$TAG updateTodoCompleted API call success")
                // Lowers the paging cursor by one on every successful toggle, including toggles
                // where the tab does not change.
                nextId -= 1
                onCompleted?.invoke(true, null)

                // The event is posted only when the item's new tab differs from the tab currently
                // shown.
                if (targetTabIndex != currentTabIndex) {
                    EventBus.getDefault().post(TodoStatusChangedEvent(targetTabIndex))
                }
            } else {
                item.status = previousStatus
                onCompleted?.invoke(false, errorMsg)
                Logger.d("$TAG updateTodoCompleted API call failed")
            }
        }
    }
}
