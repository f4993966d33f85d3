/*
 * Shows one category of dash-cam files from the device as a two-column grid grouped under date
 * headers, with previous/next day buttons and a calendar filter. The category comes from the
 * fragment arguments. requestFileList fetches the whole device list and resolveFileByType keeps
 * this category's paths. convertDataToShow then builds header and file rows into allListData, and
 * callBack's filterByDate picks the rows shown for curLatestDate. carRecordFileBeanList is one
 * list shared by the adapter and the item decoration, so refreshAdapter refills it in place.
 * EventBus events drive selection mode, select-all and reloads, mostly checked against fileType.
 */
package com.valvodex.carrecordsdk.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.CarRecordFileBean
import com.valvodex.carrecordsdk.bean.CardRecordFileContent
import com.valvodex.carrecordsdk.bean.FileListBean
import com.valvodex.carrecordsdk.bean.ItemFile
import com.valvodex.carrecordsdk.bean.event.ChooseEvent
import com.valvodex.carrecordsdk.bean.event.DataChangeEvent
import com.valvodex.carrecordsdk.bean.event.FileOperateEvent
import com.valvodex.carrecordsdk.bean.event.SubFileChangeEvent
import com.valvodex.carrecordsdk.bean.event.SubFragmentDataRefreshEvent
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.ui.adapter.SubFileAdapter
import com.valvodex.carrecordsdk.ui.callback.ISubFileFragmentCallBack
import com.valvodex.carrecordsdk.ui.constant.CarRecordFileType
import com.valvodex.carrecordsdk.ui.constant.ChooseState
import com.valvodex.carrecordsdk.ui.constant.FileOperateStateEnum
import com.valvodex.carrecordsdk.ui.dialog.CalendarBottomPopWindow
import com.valvodex.carrecordsdk.ui.presenter.SubFileFragmentPresenter
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.SdkEventAnalyzer
import com.valvodex.carrecordsdk.utils.SdkTimeUtils
import com.valvodex.carrecordsdk.utils.postOnMain
import com.valvodex.carrecordsdk.utils.postOnMainDelayed
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Payload string for the String event that onAfterCleanRefresh accepts; that method compares
 * against the same literal.
 */
const val CLEAN_SD_REFRESH_DATA_EVENT = "clean_sd_refresh_data_event"

/**
 * Argument key holding the category ordinal; onInitView reads the same "file_type" literal.
 */
const val FILE_TYPE_KEY = "file_type"

/**
 * 按文件类型（紧急录像、正常录像、图片）显示设备文件列表，并支持按日期过滤。
 */

class SubFileFragment: BaseMediaFragment(),OnRefreshListener {

    /**
     * Tag attached to every file-list request so onDestroy can cancel them all in one call.
     */
    private val httpTag: String = "sub_file_fragment"
    private val logTag = "SubFileFragment"
    private lateinit var rcyFileShow : RecyclerView
    /**
     * Rows currently shown, with header rows and file rows mixed. The adapter and
     * SpacesItemDecoration hold this same instance, so it is cleared and refilled, never replaced.
     */
    private var carRecordFileBeanList: MutableList<CarRecordFileBean> = ArrayList()
    /**
     * Ordinal of CarRecordFileType, compared with the category field of incoming events so each
     * instance reacts only to its own category. It is the emergency category until onInitView
     * reads the argument.
     */
    private var fileType = CarRecordFileType.EMERGENT_VIDEO.ordinal
    private lateinit var gpDatePicker: Group
    var gpNoData: Group? =  null
    /**
     * Every row built for this category, before date filtering; the day buttons and the calendar
     * query filter from this, not from carRecordFileBeanList.
     */
    internal var allListData : List<CarRecordFileBean> ?= null
    /**
     * Time range last chosen in the calendar popup; the day buttons filter with an empty range
     * instead.
     */
    private var filterStartTime : String = ""
    private  var filterEndTime : String = ""
    /**
     * Date text shown in tvDate, in the form of the part of a file's time before the first space.
     * convertDataToShow sets it from the first row it handles while it is empty; it becomes today
     * when no file matches the category.
     */
    private  var curLatestDate: String = ""
    private  var curLatestCalendar: Calendar ?= null
    private  var calendarBottomPopWindow: CalendarBottomPopWindow ?=null
    /**
     * Distinct file dates in the order convertDataToShow met them, handed to the calendar popup.
     */
    private val dateListTemp = ArrayList<String>()
    private lateinit var llCalendar: LinearLayout
    var subFileAdapter: SubFileAdapter? = null
    private lateinit var  ivLastDay: ImageView
    private lateinit var  ivNextDay: ImageView
    private lateinit var  tvDate: TextView
    private lateinit var  ivDefault: ImageView
    /**
     * Date and filter helper; it is null until onInitView assigns a SubFileFragmentPresenter.
     */
    var callBack: ISubFileFragmentCallBack? = null
    override fun getLayoutId(): Int {
        return  R.layout.fragment_sub_file
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // The fragment must be created with arguments, or the !! throws.
        fileType = this.arguments!!.getInt("file_type")
        Log.e("car_record_log",  "$logTag fileType=$fileType")
        rcyFileShow = rootView.findViewById(R.id.rv_file_show)
        gpNoData = rootView.findViewById(R.id.gp_no_data)
        ivLastDay = rootView.findViewById(R.id.iv_last_day)
        ivNextDay = rootView.findViewById(R.id.iv_next_day)
        tvDate = rootView.findViewById(R.id.tv_date)
        gpDatePicker = rootView.findViewById(R.id.gp_date_picker)
        ivDefault = rootView.findViewById(R.id.iv_default)
        llCalendar = rootView.findViewById(R.id.ll_calendar)
        callBack = SubFileFragmentPresenter()
        val ctx = context
        // Item spacing in pixels; 0 when the fragment has no context.
        val space: Int = ctx?.resources?.getDimension(R.dimen.dp7)?.toInt() ?:0
        // The decoration reads the list the adapter shows, so its lookups by layout position match
        // the adapter's rows.
        rcyFileShow.addItemDecoration(SpacesItemDecoration(space,carRecordFileBeanList))
        rcyFileShow.layoutManager = GridLayoutManager(context,2)
        subFileAdapter = SubFileAdapter(carRecordFileBeanList).also {
            it.setFileType(fileType)
        }
        context?.let {
            subFileAdapter?.setContext(it)
        }
        rcyFileShow.adapter = subFileAdapter
        // Runs after every view is found, because setRtl touches the arrow icons and initData
        // later writes tvDate and the list views.
        setRtl()
        initData()
    }

    override fun getViewImp(): BaseView<*>? {
        return null
    }

    override fun lazyFetchData() {

    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    /**
     * The base class stops the player first, then pending file-list requests under httpTag are
     * cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        HttpUtils.cancelByTag(httpTag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAfterCleanRefresh(value: String){
        // This subscriber receives every String event, so any other payload is ignored.
        if (value != "clean_sd_refresh_data_event"){
            return
        }
        requestFileList(false)
        Log.e("car_record_log",  "onAfterCleanRefresh")
    }

    override fun onEvent() {
        subFileAdapter?.setOnItemClickListener { adapter, view, position ->
            if (carRecordFileBeanList.isNotEmpty()) {
                val cardRecordFileContent = carRecordFileBeanList.get(position).itemContent
                cardRecordFileContent?.let {
                    // ifVideo is true for names not ending in mp4 (case ignored), and those open
                    // the image preview route. A name ending in .MP4 gives false and opens the
                    // video player route.
                    val ifVideo = !it.name.endsWith("mp4", true)
                    val routerSite = if (ifVideo) {
                        "/sdk/carRecord/BigImagePreviewActivity"
                    } else {
                        "/sdk/carRecord/VideoPlayerActivityV2"
                    }
                    // Passes the title, URL, device path and size as string extras and starts the
                    // route for a result from the host activity.
                    ARouter.getInstance()
                        .build(routerSite)
                        .withString("media_page_title", it.name)
                        .withString("media_page_load_url", it.url)
                        .withString("media_page_file_path", it.filePath)
                        .withString("media_file_size", it.size)
                        .navigation(activity, 10001)
                }
            }

        }

        ivLastDay.setOnClickListener {
            // Each day step shows the loading dialog, posts DataChangeEvent, leaves selection
            // mode, and then refilters allListData for the new date.
            showDialog()
            EventBus.getDefault().post(DataChangeEvent(fileType))
            subFileAdapter?.setIsAccessChoose(false)
            // If curLatestCalendar is null, the let yields null and the label is cleared, so the
            // filter then runs with an empty date.
            tvDate.text = curLatestCalendar?.let {
                callBack?.getLastDay(it)
            }
            curLatestDate = tvDate.text.toString()
            // Empty start and end times with false filter by date only; the calendar query passes
            // a time range and true.
            val dataList =
                callBack?.filterByDate(allListData, curLatestDate, "", "", false)
            refreshAdapter(dataList as MutableList<CarRecordFileBean>)
            dismissDialog()
        }

        ivNextDay.setOnClickListener {
            showDialog()
            EventBus.getDefault().post(DataChangeEvent(fileType))
            subFileAdapter?.setIsAccessChoose(false)
            // Same flow as the previous-day button, stepping with getNextDay.
            tvDate.text = curLatestCalendar?.let {
                callBack?.getNextDay(it)
            }
            curLatestDate = tvDate.text.toString()
            val dataList =
                callBack?.filterByDate(allListData, curLatestDate, "", "", false)
            refreshAdapter(dataList as MutableList<CarRecordFileBean>)
            dismissDialog()

        }

        llCalendar.setOnClickListener{
            // A new popup is built on every click and seeded with the shown date and the dates
            // that have files.
            val popWindow = CalendarBottomPopWindow(context)
            popWindow.setData(curLatestDate, dateListTemp)
            popWindow.setOnQueryListener { date, startTime, endTime ->
                Log.e("car_record_log", "query date is = $date $startTime $endTime")
                showDialog()
                EventBus.getDefault().post(DataChangeEvent(fileType))
                subFileAdapter?.setIsAccessChoose(false)
                curLatestDate = date
                filterStartTime = startTime
                filterEndTime = endTime
                // The chosen range is kept in filterStartTime and filterEndTime, and true makes
                // the filter apply it.
                val dataList = callBack?.filterByDate(allListData, curLatestDate, filterStartTime, filterEndTime, true)
                refreshAdapter(dataList as MutableList<CarRecordFileBean>)
                dismissDialog()
                // The label is set after filtering, from the date the popup returned.
                tvDate.text = curLatestDate
            }
            if (!popWindow.isShow){
                popWindow.show()
            }
            (mContext as BaseActivity<*,*>).pushDialog(popWindow)
            calendarBottomPopWindow = popWindow
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveChooseEvent(chooseEvent: ChooseEvent) {
        Log.e("car_record_log",  "receiveChooseEvent fileType=$fileType")
        // Events for another category are dropped.
        if (chooseEvent.curFileType != fileType)return
        // A CANCEL state turns selection mode on. Any other state first clears every selection and
        // then turns selection mode off.
        if (chooseEvent.chooseState == ChooseState.CANCEL.ordinal) {
            refreshChooseState(true)
        }else{
            resolveAllDataState(FileOperateStateEnum.FILE_CANCEL_CHOOSE_ALL_OPERATE)
            refreshChooseState(false)
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh reloads the list from the device.
        requestFileList(true)
        Log.e("car_record_log","onRefresh")
    }


    private fun initData() {
        getFileList()
    }

    private fun getFileList() {
        //紧急录像使用
        if (fileType == CarRecordFileType.EMERGENT_VIDEO.ordinal) {
            showDialog(mContext?.resources?.getString(R.string.str_get_files))
        }
        // The first request is delayed by 800 ms through postOnMainDelayed.
        postOnMainDelayed(800) {
            requestFileList(true)
        }
    }

    private fun requestFileList(isAccessEmptyNotice : Boolean) {
        RequestManager.getFileList(object: HttpUtils.HttpCallBack<FileListBean>{
            // data.function is the device's full list with all categories mixed; resolveFileByType
            // narrows it below.
            override fun onSuccess(data: FileListBean) {
                val dataList = data.function
                if (dataList.isNotEmpty()) {
                    // Runs in lifecycleScope, so the work is cancelled if the fragment's lifecycle
                    // is destroyed first; UI writes are wrapped in withContext(Dispatchers.Main).
                    lifecycleScope.launch {
                        val fileDateList = resolveFileByType(dataList)
                        if (fileDateList.isNotEmpty()) {
                            // convertDataToShow also fills dateListTemp and sets curLatestDate if
                            // it is still empty; the lines below read both.
                            allListData = convertDataToShow(fileDateList)
                            withContext(Dispatchers.Main) {
                                tvDate.text = curLatestDate
                                gpDatePicker.visibility = View.VISIBLE
                                // The calendar is rebuilt from the shown date so the day buttons
                                // step from it.
                                curLatestCalendar = callBack?.switchTimeToCalendar(curLatestDate)
                                refreshAdapter(callBack?.filterByDate(allListData, curLatestDate, "", "", false) as MutableList<CarRecordFileBean>)
                                dismissDialog()
                            }
                        } else {
                            // No file in this category: the date falls back to today in the
                            // yyyy/MM/dd pattern, and the empty view is shown.
                            val now = SdkTimeUtils.formatDate("yyyy/MM/dd", Calendar.getInstance().time)//获取当前时间
                            curLatestDate = now
                            curLatestCalendar = callBack?.switchTimeToCalendar(curLatestDate)
                            withContext(Dispatchers.Main) {
                                tvDate.text = curLatestDate
                                gpDatePicker.visibility = View.VISIBLE
                                dismissDialog()
                            }
                            resolveFileListEmpty(isAccessEmptyNotice)
                        }
                    }
                } else {
                    // Empty device list: allListData becomes an empty list, so later day steps and
                    // calendar queries find no rows.
                    allListData = ArrayList()
                    dismissDialog()
                    resolveFileListEmpty(isAccessEmptyNotice)
                }
            }

            override fun onFail(error: String) {
                // The error text is logged, then the grid is hidden and the no-data view shown.
                SdkEventAnalyzer.logEvent("17",  error)
                postOnMain {
                    dismissDialog()
                    rcyFileShow.visibility = View.GONE
                    gpNoData?.visibility = View.VISIBLE
                }
            }
        },httpTag)
    }

    private fun resolveFileByType(originalDataList: List<ItemFile>):List<ItemFile> {
        // Keeps files whose device path contains the category folder, case ignored; the literals
        // hold backslash-separated paths escaped for Kotlin. Any other fileType keeps every file.
        return when(fileType){
            CarRecordFileType.NORMAL_VIDEO.ordinal ->{
                 originalDataList.filter {
                    it.filePath.contains("Valvodex\\Movie", ignoreCase = true)
                }
            }
            CarRecordFileType.EMERGENT_VIDEO.ordinal ->{
                originalDataList.filter {
                    it.filePath.contains("Valvodex\\EMR", ignoreCase = true)
                }
            }
            CarRecordFileType.PICTURE.ordinal ->{
                originalDataList.filter {
                    it.filePath.contains("Valvodex\\Photo", ignoreCase = true)
                }
            }
            else->{
                originalDataList
            }
        }
    }

    /**
     * File rows without headers, rebuilt on each convertDataToShow call.
     */
    private  var exceptTitleDataList : ArrayList<CarRecordFileBean> = ArrayList()
    /**
     * Walks the raw list from its end and emits a header row the first time a date is seen,
     * followed by that file's row. A file whose date was already seen is appended at the current
     * end without a header. Example: reversed dates A, A, B give header A, two files, header B,
     * one file. A file without a time gets the date "" and a header with that empty title.
     */
    internal fun convertDataToShow(rawDataList: List<ItemFile>): List<CarRecordFileBean> {
       exceptTitleDataList.clear()
        dateListTemp.clear()
        val curDataList: ArrayList<CarRecordFileBean> = ArrayList()
        rawDataList.reversed().forEach {
            val curDate = getDate(it.time ?:"")
            // Only the first date met is taken, so a date set earlier, such as from a previous
            // load or the calendar, is kept.
            if (TextUtils.isEmpty(curLatestDate)){
                curLatestDate = curDate
            }
            if (dateListTemp.contains(curDate)){
                curDataList.add(createCardRecordFileContent(curDate,it))
            }else{
                dateListTemp.add(curDate)
                curDataList.add(CarRecordFileBean(true, dateTitle = getDate(it.time ?:"")))
                curDataList.add(createCardRecordFileContent(curDate,it))
            }
            exceptTitleDataList.add(createCardRecordFileContent(curDate,it))
        }
        return curDataList
    }

    private fun convertSize(size: String): String {
        return DecimalFormatSymbols().let {
            it.zeroDigit = '0'
            DecimalFormat("#0.00", it).format(size.toLong() / 1048576.0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun refreshAdapter(dataList: List<CarRecordFileBean>) {
        carRecordFileBeanList.clear()
        carRecordFileBeanList.addAll(dataList)
        subFileAdapter?.setCurFileListSize(carRecordFileBeanList.size)
        subFileAdapter?.setList(carRecordFileBeanList)
        if (subFileAdapter?.itemCount ==0){
            resolveFileListEmpty(false)
        }else{
            restoreInitView()
        }
    }

    /**
     * Builds one file row from the time part of the timestamp, the raw size text and URLs from the
     * device path; isVideo is true only for fileType 0.
     */
    private fun createCardRecordFileContent(date: String,rawData: ItemFile) = CarRecordFileBean(
        isHeader = false,
        dateTitle = date,
        itemContent = CardRecordFileContent(
            time = getTime(rawData.time ?: ""),
            size = rawData.fileSize ?: "",
            bgUrl = getBgUrl(rawData.filePath ?: ""),
            url = getUrl(rawData.filePath ?: ""),
            name = rawData.name,
            filePath = rawData.filePath,
            isVideo = rawData.fileType == 0)
    )

    private fun getBgUrl(path: String): String {
        val fileName = try {
            // Turns backslashes into slashes and keeps the text between the first and second
            // colon. Example: C:\Valvodex\Photo\a.jpg becomes /Valvodex/Photo/a.jpg. A path with
            // no colon throws on index 1 and leaves the file name empty.
            path.replace("\\", "/").split(":")[1]
        } catch (e: Exception) {
            Log.e("car_record_log", "getBgUrl exception=${e.message}")
            ""
        }
        // The preview URL is the file URL with fixed query parameters added.
        return "${RequestManager.buildHostUrl()}$fileName?custom=1&cmd=4001"
    }

    private fun getUrl(path: String): String {
        val fileName = try {
            path.replace("\\", "/").split(":")[1]
        } catch (e: Exception) {
            Log.e("car_record_log", "getUrl exception=${e.message}")
            ""
        }
        // Host URL from RequestManager followed by the path part.
        return RequestManager.buildHostUrl() + fileName
    }

    /**
     * Returns the text before the first space, so "X Y" gives X; an empty or null timestamp gives
     * "".
     */
    private fun getDate(wholeTime: String): String {
       if (TextUtils.isEmpty(wholeTime))return ""
        val dateList = wholeTime.split(" ")
        if (dateList.isEmpty())return ""
        return dateList[0]
    }

    /**
     * Returns the text between the first and second space, or "" when there is no space.
     */
    private fun getTime(wholeTime: String): String {
        if (TextUtils.isEmpty(wholeTime))return ""
        val dateList = wholeTime.split(" ")
        if (dateList.isEmpty() || dateList.size<2)return ""
        return dateList[1]
    }

    /**
     * Wrapped in postOnMain because it is also reached from the request callback and the
     * coroutine, not only from UI handlers.
     */
    internal  fun resolveFileListEmpty(isShowToast: Boolean){
        postOnMain {
            rcyFileShow.visibility = View.GONE
            gpNoData?.visibility = View.VISIBLE
        }
    }

    private fun restoreInitView(){
        rcyFileShow.visibility = View.VISIBLE
        gpNoData?.visibility = View.GONE
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseOrCancelAllFileNotify(event: FileOperateEvent) {
        // Only the matching category applies select-all or clear-all.
        if (event.curFileType == fileType){
            Log.e("car_record_log",  "receive operate all file event")
            val operateState = if (event.isChooseAll){
                FileOperateStateEnum.FILE_CHOOSE_ALL_OPERATE
            }else{
                FileOperateStateEnum.FILE_CANCEL_CHOOSE_ALL_OPERATE
            }
            resolveAllDataState(operateState)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubFileChangeEvent(subFileChangeEvent: SubFileChangeEvent) {
        // Drops the item list held by SdkInfoModule, then clears every selection. This handler has
        // no fileType check, so every instance reacts.
        if (SdkInfoModule.getInstance().itemList != null) {
            SdkInfoModule.getInstance().itemList?.clear()
            SdkInfoModule.getInstance().itemList= null
        }
        resolveAllDataState(FileOperateStateEnum.FILE_CANCEL_CHOOSE_ALL_OPERATE)
    }

    private fun resolveAllDataState(chooseState: FileOperateStateEnum){
        // Rows with null itemContent are passed over by the safe call; the adapter then gets the
        // new state and the same list.
        if (carRecordFileBeanList.isNotEmpty()) {
           lifecycleScope.launch {
               for (item in carRecordFileBeanList) {
                   item.itemContent?.isSelected = chooseState == FileOperateStateEnum.FILE_CHOOSE_ALL_OPERATE
               }
               withContext(Dispatchers.Main){
                   subFileAdapter?.setFileOperateState(chooseState, carRecordFileBeanList as ArrayList<CarRecordFileBean>)
               }
           }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshChooseState(isChoose: Boolean) {
        // Full rebind so every row redraws for the new selection mode.
        subFileAdapter?.setIsAccessChoose(isChoose)
        subFileAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubFragmentDataRefresh(subFragmentDataRefreshEvent: SubFragmentDataRefreshEvent) {
        // curPosition is compared with fileType, so the sender's position must equal the category
        // ordinal.
        if (subFragmentDataRefreshEvent.curPosition != fileType) {
            return
        }
        requestFileList(true)
        Log.e("car_record_log","onSubFragmentDataRefresh")
    }


    /**
     * 页面可见时，如果当前处于选择模式，则退出选择模式
     * @param isVisibleToUser Boolean
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.e("car_record_log","fileType=$fileType isVisibleToUser=$isVisibleToUser")
        // Becoming visible while in selection mode leaves it; being hidden changes nothing.
        if (isVisibleToUser){
            if (subFileAdapter?.isAccessChoose == true){
                refreshChooseState(false)
            }
        }
    }

    private fun setRtl(){
        context?.let {
            // In right-to-left layouts the day arrows and the default image are mirrored
            // horizontally.
            if (CarUtils.isRtlLayout(it)) {
                ivLastDay.scaleX = -1f
                ivNextDay.scaleX = -1f
                ivDefault.scaleX = -1f
            }
        }
    }


     /**
      * Gives file cells space on all four sides and header rows only a top gap, with no gap for a
      * header at position 0. It reads rows from the shared list by layout position, so that list
      * must match the adapter's contents at layout time. Example: with space 7 px, two
      * neighbouring file cells end up 14 px apart.
      */
     class SpacesItemDecoration(private val space: Int,private val list: List<CarRecordFileBean>) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Under any other layout manager outRect stays at zero.
            if (parent.layoutManager is GridLayoutManager) {
                if (list[parent.getChildLayoutPosition(view)].isHeader) {
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.top = space
                    }
                } else {
                    outRect.top = space
                    outRect.bottom = space
                    outRect.right = space
                    outRect.left = space
                }
            }
        }
    }


}
