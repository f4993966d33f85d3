/*
 * Backs a bill detail screen. It keeps the bill id and bill detail in the SavedStateHandle, turns
 * a MallBillDetailBean into labelled display rows off the main thread, and copies a downloaded
 * image into the DCIM folder. The image path and download error live data are internal so that
 * MallBillDetailImageListener can write them. The save results are written only by saveToAlbum,
 * after the copy. Each mutable and read-only live data pair is the same object, so observers of
 * the public property see every write.
 */
package com.valvodex.mall.viewmodels

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.request.MallRequest
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.valvodex.mall.R
import com.valvodex.model.mall.MallBillDetailBean

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils

import java.io.File

import kotlin.Lazy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MallBillDetailViewModel(
    private val stateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Built on first read of request; the same instance then serves the rest of this view model's
     * life.
     */
    private val requestLazy: Lazy<MallRequest> = lazy { createRequest() }
    internal val imagePathLiveData = MutableLiveData<String>()
    val imagePath: LiveData<String> = imagePathLiveData
    internal val downloadErrorLiveData = MutableLiveData<String>()
    val downloadError: LiveData<String> = downloadErrorLiveData
    private val saveSuccessLiveData = MutableLiveData<String>()
    val saveSuccess: LiveData<String> = saveSuccessLiveData
    private val saveErrorLiveData = MutableLiveData<String>()
    val saveError: LiveData<String> = saveErrorLiveData

    fun getBillId(): Long? {
        // Returns null when nothing has been stored under bill_id, or when null was stored.
        return stateHandle.get<Long>("bill_id")
    }

    fun setBillId(billId: Long?) {
        stateHandle["bill_id"] = billId
    }

    fun setBillDetail(billDetail: MallBillDetailBean?) {
        // The bean must be a type SavedStateHandle can save, such as Parcelable or Serializable,
        // or this set throws.
        stateHandle["bill_detail"] = billDetail
    }

    private fun createRequest(): MallRequest = MallRequest()

    val request: MallRequest
        get() = requestLazy.value

    /**
     * Builds the rows on Dispatchers.Default and returns them in display order: state, bill type,
     * header name, header type, amount, make-out time and creation time.
     */
    suspend fun getPairList(data: MallBillDetailBean): List<Pair<String, String>> =
        withContext(Dispatchers.Default) {
            val pairList = mutableListOf<Pair<String, String>>()
            // Codes map 0 to sent, 1 to cancelled and 2 to waiting; any other value, such as 3,
            // shows the unknown label.
            val state = when (data.state) {
                0 -> ContextCompatUtils.getString2(R.string.str_sent_bill_state)
                1 -> ContextCompatUtils.getString2(R.string.str_cancel_bill_state)
                2 -> ContextCompatUtils.getString2(R.string.str_waiting_bill_state)
                else -> ContextCompatUtils.getString2(R.string.str_unknown)
            }
            pairList.add(ContextCompatUtils.getString2(R.string.str_bill_state) to state)
            // Only bill type 6 gets the common-bill label; every other value, including 0, reads
            // as other.
            val billType =
                if (data.billType == 6) ContextCompatUtils.getString2(R.string.str_common_bill) else ContextCompatUtils.getString2(
                    R.string.str_other_bill
                )
            pairList.add(ContextCompatUtils.getString2(R.string.str_billtype) to billType)
            // For header type 1 the header name falls back to billCompany when billHeader is null
            // or empty; any other type shows billHeader, or an empty string when it is null.
            if (data.billHeaderType == 1) {
                if (!TextUtils.isEmpty(data.billHeader)) {
                    pairList.add(
                        ContextCompatUtils.getString2(R.string.str_bill_header_name) to (data.billHeader
                            ?: "")
                    )
                } else {
                    pairList.add(
                        ContextCompatUtils.getString2(R.string.str_bill_header_name) to (data.billCompany
                            ?: "")
                    )
                }
            } else {
                pairList.add(
                    ContextCompatUtils.getString2(R.string.str_bill_header_name) to (data.billHeader
                        ?: "")
                )
            }
            // Only 0 maps to the str_single_man label; 1 and any other value show the company
            // label.
            val billHeaderType =
                if (data.billHeaderType == 0) ContextCompatUtils.getString2(R.string.str_single_man)
                else ContextCompatUtils.getString2(R.string.str_company)
            pairList.add(
                ContextCompatUtils.getString2(R.string.str_bill_header_type) to billHeaderType
            )
            pairList.add(
                ContextCompatUtils.getString2(R.string.str_bill_amout) to data.amount.formatMoneyTwoDecimals().toString()
            )
            // The pattern puts two spaces between the date and the time.
            val makeoutTime = DateTimeUtil.formatTime(
                data.makeOutTimestamp,
                "yyyy-MM-dd  HH:mm:ss"
            )
            // A bill in state 2 gets no make-out time row, so it shows six rows while every other
            // state shows seven.
            if (data.state != 2) {
                pairList.add(
                    ContextCompatUtils.getString2(R.string.str_makeout_time_bill) to makeoutTime
                )
            }
            val createTime = DateTimeUtil.formatTime(
                data.createTimestamp,
                "yyyy-MM-dd  HH:mm:ss"
            )
            pairList.add(
                ContextCompatUtils.getString2(R.string.str_create_time_bill) to createTime
            )
            return@withContext pairList
        }

    fun saveToAlbum(srcPath: String) {
        viewModelScope.launch {
            // File work runs on Dispatchers.IO. The result pair comes back on the main dispatcher
            // that viewModelScope uses, where live data values can be set directly.
            val (destFile, copied) = withContext(Dispatchers.IO) {
                // The millisecond timestamp gives each save its own content_<millis>.png name,
                // unless two saves fall in the same millisecond.
                val destFile = File(PathUtils.getExternalDcimPath(), "content_${System.currentTimeMillis()}.png")
                val copied = FileUtils.copy(srcPath, destFile.absolutePath)
                destFile to copied
            }
            if (copied) {
                // Let the media scanner pick up the copied image so it shows in the gallery
                BaseApplication.getAppContext()?.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://${destFile.absolutePath}")
                    )
                )
                saveSuccessLiveData.value =
                    ContextCompatUtils.getString2(R.string.str_pic_save_to)
            } else {
                saveErrorLiveData.value =
                    ContextCompatUtils.getString2(R.string.str_pic_save_erro)
            }
        }
    }

    companion object
}
