/*
 * Renders a sectioned list of recorded files. Header rows show a date title. Content rows show a
 * rounded Glide thumbnail, the time, a formatted size and selection controls. The chosen files
 * live in selectedListTemp, and that same list object is also handed to SdkInfoModule's itemList
 * and returned by getSelectedList. Tapping a row's cover overlay toggles the row, re-publishes the
 * list and posts a FileChooseAllEvent. setFileOperateState resets or fills the selection and
 * reloads the data. setContext and setCurFileListSize must be called before rows are tapped or
 * laid out, because the click and outline code read those fields.
 */
package com.valvodex.carrecordsdk.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.bean.CarRecordFileBean
import com.valvodex.carrecordsdk.bean.event.FileChooseAllEvent
import com.valvodex.carrecordsdk.ui.constant.CarRecordFileType
import com.valvodex.carrecordsdk.ui.constant.FileOperateStateEnum
import com.valvodex.carrecordsdk.utils.CarUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class SubFileAdapter(data: MutableList<CarRecordFileBean>) :
    BaseSectionQuickAdapter<CarRecordFileBean, BaseViewHolder>(
        R.layout.item_file_header,
        R.layout.item_file_content, data
    ) {

    /**
     * When true, each bound row shows the overlay and the check icon. A change only takes effect
     * when rows are next bound.
     */
    var isAccessChoose = false
        private set
    /**
     * Read only inside the outline provider from clipCorners, so it must be set through setContext
     * before any thumbnail is laid out.
     */
    private lateinit var mContext: Context
    private var selectedListTemp = ArrayList<CarRecordFileBean>()
    /**
     * Compared with the selection count to decide the choose-all flag. While it stays 0, any
     * selection reports false.
     */
    private var curFileListSize = 0
    /**
     * The play icon is hidden only when this equals CarRecordFileType.PICTURE.ordinal, so the
     * default -1 leaves it visible.
     */
    private var fileType = -1

    private var fileOperateState = FileOperateStateEnum.FILE_NORMAL_OPERATE

    /**
     * Built once on first use. The same drawable serves as both placeholder and error image.
     */
    private val mRequestOptions: RequestOptions by lazy{
        RequestOptions()
            .placeholder(R.drawable.shape_7b7b7b_ffffff)
            .error(R.drawable.shape_7b7b7b_ffffff)
    }

    override fun convert(holder: BaseViewHolder, item: CarRecordFileBean) {
        holder.setText(R.id.tv_time, item.itemContent?.time)
        holder.setText(R.id.tv_size, getFileSize(item.itemContent?.size))
        Glide.with(context).load(item.itemContent?.bgUrl?: "").apply(mRequestOptions).into(holder.getView<ImageView>(R.id.iv_bg))
        clipCorners(holder.getView(R.id.iv_bg))
        holder.setVisible(R.id.view_covery, isAccessChoose)
        holder.setVisible(R.id.iv_choose_state, isAccessChoose)
        holder.setGone(R.id.iv_play,fileType == CarRecordFileType.PICTURE.ordinal)
        // The camera label shows only when isFontCamera is exactly false. A null itemContent or
        // null flag hides it.
        holder.getView<View>(R.id.tv_cameraType).visibility = if (item.itemContent?.isFontCamera == false) View.VISIBLE else View.GONE
        // Membership relies on CarRecordFileBean equality, so a selected row stays checked after
        // it is rebound.
        setChooseState(holder.getView(R.id.iv_choose_state), selectedListTemp.contains(item))
        // The tag records for the click handler whether selectedListTemp holds the row.
        holder.getView<ImageView>(R.id.iv_choose_state).tag = selectedListTemp.contains(item)
        holder.getView<View>(R.id.view_covery).setOnClickListener {
            // A tag that is missing or not true counts as unselected.
            val chooseState = holder.getView<ImageView>(R.id.iv_choose_state).tag == true
            if (chooseState) {
                setChooseState(holder.getView(R.id.iv_choose_state), false)
                selectedListTemp.remove(item)
                holder.getView<ImageView>(R.id.iv_choose_state).tag = false
            } else {
                setChooseState(holder.getView(R.id.iv_choose_state), true)
                selectedListTemp.add(item)
                holder.getView<ImageView>(R.id.iv_choose_state).tag = true
            }

            SdkInfoModule.getInstance().itemList  = selectedListTemp
            // The event carries true only when the counts match. For example, 5 chosen of
            // curFileListSize 5 gives true, while 4 of 5 gives false.
            EventBus.getDefault().post(FileChooseAllEvent(if (selectedListTemp.size != curFileListSize) false else true))
            Log.e("car_record_log", "file size : select=${selectedListTemp.size} total=${curFileListSize}")
        }
        if (CarUtils.isRtlLayout(context)) holder.getView<ImageView>(R.id.iv_play).scaleX = -1f
    }

    override fun convertHeader(helper: BaseViewHolder, item: CarRecordFileBean) {
        helper.setText(R.id.tv_file_time_title, item.dateTitle)
    }


    fun setIsAccessChoose(isAccessChoose: Boolean) {
        this.isAccessChoose = isAccessChoose
    }

    fun setContext(mContext: Context) {
        this.mContext = mContext
    }

    fun getSelectedList(): MutableList<CarRecordFileBean> {
        return selectedListTemp
    }

    fun setCurFileListSize(totalSize: Int) {
        curFileListSize = totalSize
    }


    private fun clipCorners(rootView: View) {
        rootView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val width = view.width
                val height = view.height
                outline.setRoundRect(
                    0, 0, width, height,
                    mContext.resources.getDimension(R.dimen.dp6)
                )
            }
        }
        rootView.clipToOutline = true
    }

    /**
     * A null or empty size gives "". A non-numeric string such as "abc" makes toLong throw, and
     * the catch also returns "".
     */
    private fun getFileSize(size: String?): String {
        if (TextUtils.isEmpty(size)) return ""
        return try {
            CarUtils.formatFileSize(size?.toLong() ?: 0L)
        } catch (e: Exception) {
            ""
        }
    }


    private fun setChooseState(iv: ImageView, chooseState: Boolean) {
        iv.setImageResource(if (chooseState) R.mipmap.icon_file_checked else R.mipmap.icon_file_unchecked)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setFileOperateState(
        fileOperateState: FileOperateStateEnum,
        fileList: ArrayList<CarRecordFileBean>
    ) {
        // Every state first drops the old selection. Only choose-all refills it with every file in
        // fileList.
        this.fileOperateState = fileOperateState
        selectedListTemp.clear()
        if (this.fileOperateState == FileOperateStateEnum.FILE_CHOOSE_ALL_OPERATE) {
            selectedListTemp.addAll(fileList)
        }
        if (fileOperateState == FileOperateStateEnum.FILE_CANCEL_CHOOSE_ALL_OPERATE) {
            // Cancel clears whatever list SdkInfoModule currently holds. Other states point it
            // back at selectedListTemp.
            SdkInfoModule.getInstance().itemList?.clear()
        }else{
            SdkInfoModule.getInstance().itemList = selectedListTemp
        }
        // setList swaps in fileList and redraws, so every row rebinds with the new check state.
        setList(fileList)//修改之后刷新列表
        Log.e("car_record_log", "select file size = ${selectedListTemp.size}")
    }

    fun setFileType(fileType: Int) {
        this.fileType = fileType
    }
}
