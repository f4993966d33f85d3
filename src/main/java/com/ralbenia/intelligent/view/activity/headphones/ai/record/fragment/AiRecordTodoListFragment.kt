package com.ralbenia.intelligent.view.activity.headphones.ai.record.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentAiRecordTodoListBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter.AiRecordTodoAdapter
import com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter.TodoListItem
import com.ralbenia.intelligent.view.activity.headphones.ai.record.dialog.EditTodoBottomSheet
import com.ralbenia.intelligent.view.activity.headphones.ai.record.event.TodoRefreshWithFilterEvent
import com.ralbenia.intelligent.view.activity.headphones.ai.record.event.TodoStatusChangedEvent
import com.ralbenia.intelligent.view.activity.headphones.ai.record.viewmodel.AiRecordTodoViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One page of the todo screen (AiRecordTodoFragment): the unfinished (0), finished (1) or overdue (2)
 * todos. Pulling down reloads from the first page, pulling up appends the next one. Ticking a
 * todo's box moves it to the tab of its new status; that tab reloads on TodoStatusChangedEvent.
 */
class AiRecordTodoListFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * newInstance keeps the tab in the arguments bundle, which the framework restores when it
     * recreates the fragment, so the tab survives recreation.
     */
    companion object {
        private const val KEY_TAB_INDEX = "tab_index"

        fun newInstance(tabIndex: Int): AiRecordTodoListFragment =
            AiRecordTodoListFragment().apply {
                arguments = Bundle().apply { putInt(KEY_TAB_INDEX, tabIndex) }
            }
    }

    override fun getViewImp(): BaseView<Any>? = null

    /**
     * Scoped to this fragment instance, so each tab page keeps its own paging state and LiveData.
     */
    val viewModel by viewModels<AiRecordTodoViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_ai_record_todo_list

    override fun needRegisterEvent(): Boolean = true

    private var binding: FragmentAiRecordTodoListBinding? = null
    private var tabIndex = AiRecordTodoViewModel.TAB_UNFINISHED
    private var todayDeadlineOnly = false
    /** True while the next published page is appended rather than replacing the list. */
    private var loadingMore = false
    /**
     * Row positions reported by the adapter index into this list. That holds because the adapter
     * is only ever given a copy of it.
     */
    private val items = mutableListOf<TodoListItem>()
    private val adapter = AiRecordTodoAdapter(onItemClick = { position -> editTodo(position) }, onCheckboxClick = { position -> toggleCompleted(position) })

    override fun onInitView(savedInstanceState: Bundle?) {
        // A bundle without the key yields getInt's default of 0. The fallback is used only when
        // there are no arguments at all.
        tabIndex = arguments?.getInt(KEY_TAB_INDEX) ?: AiRecordTodoViewModel.TAB_UNFINISHED
        binding = FragmentAiRecordTodoListBinding.bind(rootView)
        binding?.todoRecyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.todoRecyclerView?.adapter = adapter
        binding?.refreshLayout?.setOnRefreshListener { refresh() }
        binding?.refreshLayout?.setOnLoadMoreListener {
            // Set before the request so that the page it produces is appended instead of replacing
            // the rows.
            loadingMore = true
            viewModel.loadMoreTodoList(tabIndex, todayDeadlineOnly)
        }
    }

    override fun onEvent() {
        // Example: with 20 rows shown, a load-more page of 10 gives 30 rows, and a refresh page of
        // 20 after that clears first and leaves 20. The flag is reset after each page, so only the
        // one page following a load-more request is appended.
        viewModel.listData.observe(this) { page ->
            if (!loadingMore) items.clear()
            items.addAll(page)
            loadingMore = false
            // toList hands the adapter a snapshot, so later edits to items don't change the
            // adapter's data behind its back.
            adapter.setList(items.toList())
            binding?.emptyLayout?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
        // Ends both the pull-down and the pull-up spinner, whichever one was running.
        viewModel.isRefreshFinish.observe(this) {
            binding?.refreshLayout?.finishRefresh()
            binding?.refreshLayout?.finishLoadMore()
        }
        viewModel.hasMoreData.observe(this) { hasMore ->
            binding?.refreshLayout?.setEnableLoadMore(hasMore)
        }
        // Empty messages are skipped, so the view model can post an empty string without causing a
        // toast.
        viewModel.errorInfo.observe(this) { message ->
            if (message.isNotEmpty()) toastShow(message)
        }
    }

    override fun lazyFetchData() {
        refresh()
    }

    /**
     * Clearing loadingMore here makes the reply replace the rows, even if a load-more request is
     * still pending.
     */
    private fun refresh() {
        loadingMore = false
        viewModel.refreshTodoList(tabIndex, todayDeadlineOnly)
    }

    /** Moves the todo at position to its other status; on success it leaves this page. */
    private fun toggleCompleted(position: Int) {
        val item = items.getOrNull(position) as? TodoListItem.TodoItem ?: return
        viewModel.updateTodoCompleted(position, item.data, tabIndex) { success, errorMsg ->
            if (success) {
                // The row is looked up again by identity because the list may have been reloaded
                // while the request ran. If it is gone, nothing is removed and the list is just
                // republished.
                val index = items.indexOfFirst { it === item }
                if (index >= 0) items.removeAt(index)
                adapter.setList(items.toList())
                binding?.emptyLayout?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            } else if (!errorMsg.isNullOrEmpty()) {
                toastShow(errorMsg)
            }
        }
    }

    /** Opens the todo's editor; a saved todo is sent to the server and the page reloads. */
    private fun editTodo(position: Int) {
        val item = items.getOrNull(position) as? TodoListItem.TodoItem ?: return
        EditTodoBottomSheet.show(requireContext(), item.data, { todo ->
            viewModel.updateTodo(todo) { success, errorMsg ->
                if (success) refresh() else if (!errorMsg.isNullOrEmpty()) toastShow(errorMsg)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshWithFilter(event: TodoRefreshWithFilterEvent) {
        // The filter is stored before reloading so that later load-more requests use the same
        // filter.
        todayDeadlineOnly = event.isTodayDeadlineOnly
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(event: TodoStatusChangedEvent) {
        if (event.targetTab == tabIndex) refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped along with the view. The LiveData observers and the callbacks go through
        // binding?., so they do nothing while no view exists.
        binding = null
    }
}
