/*
 * Shows a paged list of AI translation records for one record type and lets the user select
 * records, then delete or rename them. A refresh or load-more on the PageRefreshLayout runs
 * onRefreshPage, which fetches that page through the activity-scoped view model and appends it to
 * the BRV adapter. The view model's processing LiveData switches edit mode on and off. Its
 * selection flow drives select-all, but only in the fragment whose type matches. Checked-state
 * changes in the adapter report the count back to the view model and enable or disable the delete
 * and rename buttons. binding exists only between onInitView and onDestroyView, so each use of it
 * is null-safe.
 */
package com.ralbenia.intelligent.view.activity.headphones.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.setTimerClick
import com.valvodex.model.control.ai.AiTranslationRecordData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentAiTranslationRecordBinding
import com.ralbenia.intelligent.databinding.ItemAiTranslationRecordBinding
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.AiTranslationRecordViewModel
import com.ralbenia.intelligent.view.dialog.CenterWithEditPopWindowV2
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

class AiTranslationRecordFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Set in onInitView and read in onBind, so it must be assigned before the adapter binds any
     * row.
     */
    private lateinit var dateFormatter: DateFormat

    private val viewModel: AiTranslationRecordViewModel by activityViewModels()
    private var binding: FragmentAiTranslationRecordBinding? = null

    /**
     * Selects which records are fetched, which selection-flow events this fragment reacts to, and
     * which type state it updates.
     */
    private var type = 1

    override fun getLayoutId() = R.layout.fragment_ai_translation_record

    override fun getViewImp() = null

    override fun onInitView(bundle: Bundle?) {
        dateFormatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when there
        // are no arguments at all.
        type = arguments?.getInt("type") ?: 1
        FragmentAiTranslationRecordBinding.bind(rootView).apply {
            binding = this
            recyclerView.linear().apply {
                setup {
                    setupAdapter(this, it)
                }
            }
            pageRefreshLayout.onRefresh {
                // layout.index, read inside onRefreshPage, decides which page is requested.
                onRefreshPage(this)
            }
        }
    }

    override fun onEvent() {
        // Every change of the processing flag resets the selection and the button states.
        viewModel.getProcessing().observe(viewLifecycleOwner) {
            onLoadingChanged(it)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getSelectionFlow().collect {
                // The flow carries a type and a select-all flag, so a shared event is applied only
                // by the fragment showing that type.
                if (it.first == type) {
                    binding?.recyclerView?.bindingAdapter?.checkedAll(it.second)
                    binding?.recyclerView?.bindingAdapter?.notifyDataSetChanged()
                    // Reports the resulting checked count back so the view model's selection state
                    // matches the adapter.
                    viewModel.updateSelection(it.second, binding?.recyclerView?.bindingAdapter?.checkedCount ?: 0)
                }
            }
        }
        binding?.deleteLayout?.setTimerClick {
            onDeleteClick(it)
        }
        binding?.renameLayout?.setTimerClick {
            onRenameClick(it)
        }
    }

    private fun onDeleteClick(v: LinearLayout) {
        BasePopWindowManager.showFullContentSinglePopup(
            requireContext(), getString(R.string.str_delete_record_alert_msg),
            null,
            getString(R.string.str_ai_cancel),
            getString(R.string.str_ai_confirm),
            { deleteSelectedRecords() }
        )
    }

    private fun deleteSelectedRecords() {
        // Both lists are snapshotted before the suspend call. A null conversationId is sent as an
        // empty string.
        val data = binding?.recyclerView?.bindingAdapter?.mutable?.toMutableList()
        val selectedList = binding?.recyclerView?.bindingAdapter?.getCheckedModels<AiTranslationRecordData>()?.toMutableList()
        val selectedIds = selectedList?.map { it.conversationId ?: "" }
        viewLifecycleOwner.lifecycleScope.launch {
            showDialog()
            val result = viewModel.deleteTranslationRecord(selectedIds.orEmpty())
            if (result != null && result.isSuccess) {
                data?.removeAll(selectedList!!)
                viewModel.updateSelection(false)
                // The pruned snapshot becomes the new model list, and a refresh then reloads from
                // the first page.
                binding?.recyclerView?.bindingAdapter?.models = data?.toMutableList()
                binding?.pageRefreshLayout?.refresh()
                // The type state is true only while records remain after deletion.
                viewModel.getTypeState(type).value = !data.isNullOrEmpty()
            } else {
                // A ResponseThrowable's errorMsg is preferred over the generic message. A null
                // result shows no toast.
                result?.exceptionOrNull()?.let {
                    val msg = (it as? ResponseThrowable)?.errorMsg ?: it.message
                    toastShow(msg)
                }
            }
            dismissDialog()
        }
    }

    private fun onRenameClick(v: LinearLayout) {
        val adapter = binding?.recyclerView?.bindingAdapter ?: return
        // Only the first checked position is used. The onChecked handler enables rename only when
        // exactly one row is checked.
        val position = adapter.checkedPosition.firstOrNull() ?: return
        val data = adapter.getModel<AiTranslationRecordData>(position) ?: return
        val initTitle = data.title
        val id = data.conversationId
        CenterWithEditPopWindowV2(requireContext()).apply {
            setRtRight(getString(R.string.str_ai_confirm))
            setRtLeft(getString(R.string.str_ai_cancel))
            setTitle(getString(R.string.str_rename_file))
            setEditContent(initTitle)
            setOnRightBtnClickListener {
                renameRecord(initTitle, this, id, data, position, it)
            }
        }.show()
    }

    private fun renameRecord(
        initTitle: String?,
        popWindow: CenterWithEditPopWindowV2,
        id: String?,
        data: AiTranslationRecordData,
        position: Int,
        it: String
    ) {
        // The title is trimmed before comparing, so " Trip " against "Trip" counts as unchanged
        // and just closes the popup. An empty title, or one of 21 or more characters, shows an
        // inline error and keeps the popup open.
        val newTitle = it.trim()
        if (newTitle == initTitle) {
            popWindow.dismiss()
            return
        }
        if (TextUtils.isEmpty(newTitle)) {
            popWindow.showError(getString(R.string.name_is_required))
            return
        }
        if (newTitle.length > 20) {
            popWindow.showError(getString(R.string.max_20_char))
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            showDialog()
            val result = viewModel.renameTranslationRecord(id.orEmpty(), newTitle)
            if (result != null && result.isSuccess) {
                // The model is updated in place and only its row is rebound, using a non-null
                // payload for a partial update.
                data.title = newTitle
                binding?.recyclerView?.bindingAdapter?.notifyItemChanged(position, "")
            } else {
                result?.exceptionOrNull()?.let { t ->
                    val msg = (t as? ResponseThrowable)?.errorMsg ?: t.message
                    toastShow(msg)
                }
            }
            dismissDialog()
            // The popup closes on both success and failure, after the loading dialog is dismissed.
            popWindow.dismiss()
        }
    }

    /**
     * Clears all checks and disables both action buttons. The edit bar is shown and
     * pull-to-refresh is disabled only while processing is true.
     */
    private fun onLoadingChanged(loading: Boolean) {
        viewModel.updateSelection(false, 0)
        binding?.recyclerView?.bindingAdapter?.checkedAll(false)
        binding?.recyclerView?.bindingAdapter?.notifyDataSetChanged()
        binding?.editLayout?.visibility = if (loading) View.VISIBLE else View.GONE
        binding?.pageRefreshLayout?.setEnableRefresh(!loading)
        binding?.deleteLayout?.isEnabled = false
        binding?.deleteLayout?.alpha = 0.5f
        binding?.renameLayout?.isEnabled = false
        binding?.renameLayout?.alpha = 0.5f
    }

    private fun setupAdapter(
        adapter: BindingAdapter,
        recyclerView: RecyclerView
    ) {
        adapter.addType<AiTranslationRecordData> { R.layout.item_ai_translation_record }

        adapter.onBind {
            val model = getModel<AiTranslationRecordData>()
            val itemBinding = getBinding<ItemAiTranslationRecordBinding>()
            // Disabled so that taps reach the root_view click handler, which decides between
            // toggling selection and opening the detail screen.
            itemBinding.checkbox.isClickable = false
            itemBinding.tvTitle.text = model.title
            // A missing timestamp formats as epoch zero instead of failing.
            itemBinding.tvTime.text = dateFormatter.format(model.createTimestamp ?: 0L)
            // The checkbox is derived from the adapter's checked positions on every bind, so
            // notifyItemChanged is enough to refresh it.
            itemBinding.checkbox.isChecked = adapter.checkedPosition.contains(modelPosition)
            // INVISIBLE rather than GONE keeps the row layout the same in both modes.
            itemBinding.checkbox.visibility = if (viewModel.getProcessing().value == true) View.VISIBLE else View.INVISIBLE
        }

        adapter.onFastClick(R.id.root_view) {
            // In edit mode a click toggles the selection instead of opening the record
            if (viewModel.getProcessing().value == true) {
                adapter.checkedSwitch(modelPosition)
            } else {
                // The detail screen receives the record's conversationId and title as the p_id and
                // p_title extras.
                ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationRecordDetailActivity")
                    .withString("p_id", getModel<AiTranslationRecordData>().conversationId)
                    .withString("p_title", getModel<AiTranslationRecordData>().title)
                    .navigation()
            }
        }

        adapter.onChecked { position, checked, isInternal ->
            viewModel.updateSelection(isInternal, adapter.checkedCount)
            // Rebinds the row so its checkbox reflects the new state.
            adapter.notifyItemChanged(position, "")
            // Rename reads only the first entry of adapter.checkedPosition, so it is enabled only when
            // adapter.checkedCount is exactly 1. Delete is enabled whenever adapter.checkedCount is above 0.
            val isSingle = adapter.checkedCount == 1
            binding?.renameLayout?.isEnabled = isSingle
            binding?.renameLayout?.alpha = if (isSingle) 1.0f else 0.5f
            binding?.deleteLayout?.isEnabled = adapter.checkedCount > 0
            binding?.deleteLayout?.alpha = if (adapter.checkedCount > 0) 1.0f else 0.5f
        }
    }

    private fun onRefreshPage(layout: PageRefreshLayout) {
        viewLifecycleOwner.lifecycleScope.launch {
            val index = layout.index
            // layout.index is the page being loaded, for either a refresh or a load-more.
            val result = viewModel.getTranslationRecord(type, index)
            if (result != null && result.isSuccess) {
                val content = result.getOrNull()?.content ?: ArrayList()
                val totalPage = result.getOrNull()?.totalPage ?: 0
                val currPage = result.getOrNull()?.currPage ?: 0
                // More pages remain while the current page is before the last one
                layout.addData(content) {
                    // For example, currPage 2 of totalPage 3 allows another load. currPage 3 of 3
                    // ends paging.
                    currPage < totalPage
                }
                // When select-all is active, newly appended rows are checked too, and the count is
                // reported.
                startSelectionMode()
                // This reflects only whether the page just fetched had content.
                viewModel.getTypeState(type).value = content.isNotEmpty()
            } else {
                result?.exceptionOrNull()?.let {
                    val msg = (it as? ResponseThrowable)?.errorMsg ?: it.message
                    toastShow(msg)
                }
                // Ends the refresh or load-more indicator in a failed state.
                layout.finish(false)
            }
        }
    }

    private fun startSelectionMode() {
        // Acts only when the view model's select-all state is true. Otherwise the current checks
        // are left alone.
        if (viewModel.getSelectAllState().value == true) {
            val adapter = binding?.recyclerView?.bindingAdapter
            adapter?.checkedAll(true)
            viewModel.updateSelection(true, adapter?.checkedCount)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    override fun needRegisterEvent() = false

    override fun lazyFetchData() {
        // The first load happens here, through the same refresh path as pull-to-refresh.
        binding?.pageRefreshLayout?.refresh()
    }

    companion object {
        /**
         * Stores type in the arguments under the same key onInitView reads.
         */
        fun newInstance(type: Int): AiTranslationRecordFragment {
            val args = Bundle().apply {

                putInt("type", type)
            }
            val fragment = AiTranslationRecordFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
