/*
 * Shows the recording-file list, filling it first with local pages from the view model and then
 * with cloud pages that are merged into it. The fragment keeps its own list, allData, which is
 * handed to the adapter. Positions from the view model, the adapter and event-bus handlers are
 * used on both allData and the adapter, so the two must stay index-aligned. Event-bus events add,
 * patch or remove rows. Created file ids are queued and fetched when the fragment is shown again.
 * Tapping a row opens a detail page and remembers the row so onResume can re-query its status.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.db.entity.RecordEntity
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.control.ai.record.CreateFileEvent
import com.valvodex.model.control.ai.record.FileDeleteSuccessEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentAiRecordFileBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter.AiRecordFileAdapter
import com.ralbenia.intelligent.view.activity.headphones.ai.record.event.RecordUploadSuccessEvent
import com.ralbenia.intelligent.view.activity.headphones.ai.record.viewmodel.AiRecordFileViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiRecordFileFragment : BaseFragment<BaseModel?, BasePresenter<BaseView<Any?>?,BaseModel?>?>() {

    private var _binding: FragmentAiRecordFileBinding? = null
    /**
     * Nullable after onDestroyView, so every view access below goes through safe calls and does
     * nothing once the view is gone.
     */
    private val binding get() = _binding
    private var mAdapter: AiRecordFileAdapter? = null

    private val viewModel by viewModels<AiRecordFileViewModel>()
    /**
     * Local and cloud records in display order; its indices are treated as adapter positions
     * throughout.
     */
    private val allData = arrayListOf<RecordEntity>()
    private var mDevicesDTO: HomeAllBean.DevicesDTO?=null
    // 存储新创建的文件ID集合
    private val newCreateIds = arrayListOf<Long>()
    
    // 记录需要刷新的item信息，用于在页面可见时立即刷新
    private var pendingRefreshPosition: Int = -1
    /**
     * A position of -1 and a null id mean nothing is pending; the item click sets both, and
     * onResume clears both.
     */
    private var pendingFileId: String? = null

    override fun needRegisterEvent(): Boolean  = true

    override fun getLayoutId(): Int = R.layout.fragment_ai_record_file

    override fun onInitView(savedInstanceState: Bundle?) {
        _binding = FragmentAiRecordFileBinding.bind(rootView)
        mDevicesDTO= DeviceInfoModule.getInstance().currentDevice
        initRecyclerView()
        initRefreshLayout()
        // Observers are bound to the fragment's own lifecycle, not the view's, so a recreated view
        // would register them again; checking records alone assumes all observers are registered
        // together in observer().
        if (!viewModel.records.hasObservers()) {
            observer()
        }
        // The records observer appends, so the list is emptied first to keep a recreated view from
        // stacking the same pages twice.
        allData.clear()
        loadData()
    }



    private fun initRecyclerView() {
        mAdapter = AiRecordFileAdapter(
            { position, record ->
                deleteConfirm(position, record)
            },
            { position, record ->
                //进入文件详情
                //记录需要刷新的item信息，用于在页面可见时立即刷新
                pendingRefreshPosition = position
                // If the record has no remoteId yet, pendingFileId stays null and onResume skips
                // the status refresh for this row.
                pendingFileId = record.remoteId
                
                // Besides the web URL, the detail page gets the device sn and model and the local
                // database id of the record.
                ARouter.getInstance().build("/control_center/activities/airecord/AiRecordFileDetailH5Activity")
                    .withString(
                        "p_webview_url",
                        H5LinkUtil.buildLinkUrl(mDevicesDTO?.model,
                            mDevicesDTO?.sn,
                            record.conversationId,
                            record.remoteId?:"",
                            "/doc/ai_record/#/meeting")
                    )
                    .withString("sn", mDevicesDTO?.sn)
                    .withString("model", mDevicesDTO?.model)
                    .withLong("local_file_id", record.id)
                    .navigation()
            }
        )

        binding?.rvFileList?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // 条目之间留出间距
                    if (parent.getChildAdapterPosition(view) > 0) {
                        // The 12 is in dp and is converted with the screen density; for example, a
                        // density of 3.0 gives 36 px above each later row.
                        outRect.top = (12 * context.resources.displayMetrics.density).toInt()
                    }
                }
            })
        }
    }

    /**
     * Nothing is removed here; after the user confirms, deleteFile reports the position through
     * deleteItemPositionLiveData, which drops the row from both lists.
     */
    private fun deleteConfirm(position: Int, record: RecordEntity) {
        context?.let {
            ValvoDexNewUIPopWindow(it,
                PopWindowType.FullContentBtnNewStylePopWindow(
                    title = getString(R.string.str_is_sure_delete_cur_record_file),
                    content = "",
                    cancelText = getString(R.string.str_cancel),
                    confirmText = getString(R.string.str_ai_delete),
                    onBtnCancelListener = {
                        it.dismiss()
                    }, onBtnConfirm = {
                        it.dismiss()
                        viewModel.deleteFile(position, record)
                    }, popWindowPar = PopWindowPar(Gravity.CENTER, true)
                )
            ).showPopWindow()
        }
    }

    private fun initRefreshLayout() {
        binding?.refreshLayout?.apply {
            // 设置刷新监听
            setOnRefreshListener {
                // Cleared because the records observer appends each page it receives.
                allData.clear()
                viewModel.refresh()
            }

            // 设置加载更多监听
            setOnLoadMoreListener {
                // Anything other than true, including a value not yet set, moves paging to the
                // cloud; local pages are read until hasMoreData says otherwise.
                if (viewModel.hasMoreData.value!=true){
                    viewModel.loadMoreCloud()
                }else{
                    viewModel.loadMore()
                }

            }
        }
    }

    private fun loadData() {
        viewModel.getFileList()
    }

    private fun observer() {
        viewModel.records.observe(this){
            if (it.isNotEmpty()){
                // Local pages are appended; an empty page changes nothing, so the empty state is
                // left to the cloud and error observers.
                allData.addAll(it)
                showDataUi(allData)
            }
        }

        viewModel.cloudRecords.observe(this){
            if (it.isEmpty()) {
                if (allData.isEmpty()) {
                    showEmptyUi()
                }
                return@observe
            }
            // 获取本地记录，云端加载完成后更新本地已有数据
            val localRecords = viewModel.getLocalData(allData)
            // 移除本地已经存在于云端的记录
            // 1. 将云端记录的 remoteId 转换为集合，用于快速查找
            val cloudRemoteIds = it.map { record -> record.remoteId.toString() }.toSet()

            // 2. 找到需要删除的本地记录的索引（按逆序排列，避免删除时索引变化）
            val indicesToRemove = localRecords.indices.filter { index ->
                cloudRemoteIds.contains(localRecords[index].remoteId)
            }.sortedDescending()

            // 3. 批量删除本地数据
            for (index in indicesToRemove) {
                // Descending order keeps the lower indices valid while removing; for example, with
                // allData [A(r1), B(r2), C(no id)] and cloud [r2, r5], index 1 is removed and the
                // list becomes [A, C, r2, r5].
                allData.removeAt(index)
                mAdapter?.removeAt(index)
            }
            allData.addAll(it)
            // Rebinds the whole merged list, or shows the empty state if nothing remains.
            updateUi()
        }

        viewModel.deleteItemPositionLiveData.observe(this) {
            // The bound check covers only allData; the adapter removal below still runs with the
            // same position.
            if (it < allData.size) {
                allData.removeAt(it)
            }
            mAdapter?.removeAt(it)
            if (allData.isEmpty()) {
                showEmptyUi()
            }
        }

        viewModel.refreshResult.observe(this){
            // The boolean from the view model tells the layout whether the refresh succeeded when
            // it ends the header animation.
            binding?.refreshLayout?.finishRefresh(it)
        }
        viewModel.loadMoreResult.observe(this){
            binding?.refreshLayout?.finishLoadMore(it)
        }

        viewModel.newRecordsLiveData.observe(this) {
            if (it.isNotEmpty()) {
                // New files go to the top; ids are cleared only when a non-empty result arrives,
                // so a lookup that finds nothing leaves them queued for the next time the fragment
                // is shown.
                allData.addAll(0, it)
                updateUi()
                newCreateIds.clear()
            }

        }

        // 监听单个item刷新
        viewModel.refreshItemLiveData.observe(this) { (position, record) ->
            if (position >= 0 && position < allData.size) {
                // Both lists are updated at the same position, and only that row is redrawn
                // instead of the whole list.
                allData[position] = record
                mAdapter?.data?.set(position, record)
                mAdapter?.notifyItemChanged(position)
            }
        }

        // Only true is acted on, which re-enables loading more; the no-more state is set only when
        // cloud data runs out.
        viewModel.hasMoreData.observe(this) {
            if (it) {
                binding?.refreshLayout?.setNoMoreData(false)
            }

        }
        viewModel.hasMoreCloudData.observe(this){
            if (!it){
                binding?.refreshLayout?.setNoMoreData(true)
            }
        }

        viewModel.errorInfo.observe(this){
            if (!TextUtils.isEmpty(it)){
                // Errors are shown only when there is text, but an empty list still falls back to
                // the empty state.
                toastShow(it)
            }

            if (allData.isEmpty()) {
                showEmptyUi()
            }
        }


    }

    private fun showDataUi(tip: MutableList<RecordEntity>) {
        binding?.layoutEmpty?.visibility = View.GONE
        binding?.gpFile?.visibility = View.VISIBLE
        mAdapter?.setList(tip)
    }

    private fun showEmptyUi() {
        binding?.layoutEmpty?.visibility = View.VISIBLE
        binding?.gpFile?.visibility = View.GONE
    }

    private fun updateUi() {
        if (allData.isEmpty()) {
            showEmptyUi()
            return
        }else{
            showDataUi(allData)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden changes come from show and hide transactions, so queued ids from CreateFileEvent
        // are fetched only when the fragment is shown again.
        if (!hidden) {
            // Fragment变为可见时，检查是否有需要立即刷新的数据
            if (newCreateIds.isNotEmpty()) {
                Logger.d("${getClassSimpleName()} onHiddenChanged newCreateIds: $newCreateIds")
                viewModel.getRecordByIds(newCreateIds)
            }
        }
    }
    
    override fun onResume() {
        super.onResume()
        
        // 当Fragment可见时，检查是否之前点击了条目，如果有则立即更新该item
        if (pendingRefreshPosition >= 0 && pendingFileId != null) {
            if (pendingRefreshPosition < allData.size) {
                val record = allData[pendingRefreshPosition]
                // 使用记录的remoteId查询最新状态并刷新
                viewModel.queryFileStatusAndRefresh(pendingFileId!!, pendingRefreshPosition, record)
                // 清除记录
                pendingRefreshPosition = -1
                pendingFileId = null
            }
        }
    }

    /**
     * 添加新创建的文件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addNewFileEvent(createEvent: CreateFileEvent) {
        // Runs on the main thread, like onHiddenChanged and the new-records observer that read
        // and clear this list.
        newCreateIds.add(createEvent.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fileUploadSuccess(uploadResult: RecordUploadSuccessEvent) {
        // Matched by local database id, because the record had no remote id before the upload
        // finished.
        val index = allData.indexOfFirst { it.id == uploadResult.recordId }
        Logger.d("${getClassSimpleName()} file upload success index = $index")
        if (index in allData.indices) {
            // Sets the new remote id on both the fragment's list and the adapter's item, so later
            // deletes by fileId and the detail link can find it.
            allData[index].remoteId = uploadResult.remoteFileId
            mAdapter?.data?.get(index)?.remoteId = uploadResult.remoteFileId
            mAdapter?.notifyItemChanged(index)
        }
    }

    /**
     * 处理文件删除成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileDeleteSuccess(event: FileDeleteSuccessEvent) {
        // 根据fileId找到并移除item
        val index = allData.indexOfFirst { it.remoteId == event.fileId }
        // Matched by remoteId, so a record that was never uploaded cannot be removed this way.
        if (index != -1) {
            allData.removeAt(index)
            mAdapter?.removeAt(index)
            if (allData.isEmpty()) {
                showEmptyUi()
            }
            Logger.d("${getClassSimpleName()} onFileDeleteSuccess: removed fileId=${event.fileId} at position=$index")
        }
    }

    override fun onEvent() {}

    override fun getViewImp(): BaseView<*>? = null

    override fun lazyFetchData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed layout is not retained; later safe calls on binding
        // then do nothing.
        _binding = null
    }
}
