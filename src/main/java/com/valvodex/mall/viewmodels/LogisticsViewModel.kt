/*
 * Backs the return-shipping form for an after-sales request. The after-sales id, order id and
 * carrier list are kept in the saved state, and the chosen carrier is published through LiveData.
 * The carrier list is turned into a pinyin-sorted list grouped by first letter. The carrier name,
 * tracking number and after-sales id are submitted as JSON. setAfterMarketId must be called before
 * returnExpress, otherwise -1 is sent as the id.
 */
package com.valvodex.mall.viewmodels

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.valvodex.request.MallRequest
import com.base.baseus.utils.PinyinUtils
import com.valvodex.model.mall.DeliverCompany
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable
import java.util.HashMap
import java.util.Locale

class LogisticsViewModel(stateHandle: SavedStateHandle) : ViewModel() {
    var savedStateHandle: SavedStateHandle = stateHandle
    val request: MallRequest by lazy {
        MallRequest()
    }
    private var companyLiveData = MutableLiveData<DeliverCompany>()
    /**
     * This is a read-only view of companyLiveData, so only selectCompany can change the chosen
     * carrier.
     */
    val companyData: LiveData<DeliverCompany> = companyLiveData
    fun returnExpress(deliveryCompany: String, deliverySn: String) {
        // getJsonString builds the body on IO, and submitJson is then called back on Main.
        viewModelScope.launch(Dispatchers.Main) {
            request.submitJson(
                getJsonString(
                    deliveryCompany,
                    deliverySn,
                    getAfterMarketId()
                )
            )
        }
    }

    fun selectCompany(company: DeliverCompany) {
        // Only the name is copied into a new DeliverCompany, so any other fields of the chosen
        // company are not published.
        companyLiveData.value = DeliverCompany(company.name)
    }

    private var deliveryCompaniesKey = "delivery_companies_state"
    private var orderIdKey = "order_id_state"
    private val afterMarketIdKey = "after_market_id_state"
    fun setAfterMarketId(id: Long) {
        savedStateHandle.set(afterMarketIdKey, id)
    }
    /**
     * This returns -1 when no id has been stored yet.
     */
    fun getAfterMarketId(): Long = savedStateHandle.get(afterMarketIdKey) ?: -1

    fun setDeliveryCompanies(companies: List<DeliverCompany>) {
        savedStateHandle.set(deliveryCompaniesKey, companies)
    }

    fun getDeliveryCompanies(): List<DeliverCompany>? {
        return savedStateHandle.get(deliveryCompaniesKey)
    }

    fun setOrderId(id: Long) {
        savedStateHandle.set(orderIdKey, id)
    }

    /**
     * When no carrier list is stored, the result is an empty list.
     */
    suspend fun getDeliverCompanyWrap(): List<DeliverCompanyWrap> {
        return withContext(Dispatchers.IO) {
            val wrapData = mutableListOf<DeliverCompanyWrap>()
            getDeliveryCompanies()?.forEach {
                wrapData.add(DeliverCompanyWrap(it.name).convertToLetter())
            }
            // Carriers with a letter come before "#" entries, and ties are ordered by their pinyin
            // string.
            wrapData.sortWith { wrap, wrap2 -> compareWrap(wrap, wrap2) }
            return@withContext wrapData
        }
    }

    class DeliverCompanyWrap(var name: String) : Serializable {
        var pinyinName: String? = null

        // 对应的首字母
        var firstLetter: String? = null

        fun convertToLetter(): DeliverCompanyWrap {
            pinyinName = PinyinUtils.getPinyin(name)
            // For example, a pinyin of "shunfeng" gives "S", while a pinyin starting with a digit,
            // or an empty pinyin, gives "#".
            firstLetter = if (!TextUtils.isEmpty(pinyinName)) {
                if (Regex("[A-Z]").matches(
                        pinyinName!!.substring(0, 1).uppercase(Locale.getDefault())
                    )
                ) {
                    pinyinName!!.substring(0, 1).uppercase(Locale.getDefault())
                } else {
                    "#"
                }
            } else {
                "#"
            }

            return this
        }
    }

    /**
     * This returns a negative number when thiz sorts first. A missing firstLetter is computed on
     * the spot, so unconverted wraps can still be compared. For example, "S" against "#" gives -1,
     * and "#" against "#" falls back to comparing pinyin.
     */
    private fun compareWrap(thiz: DeliverCompanyWrap, companyWrap: DeliverCompanyWrap): Int {
        if (TextUtils.isEmpty(thiz.firstLetter)) {
            thiz.convertToLetter()
        }
        if (TextUtils.isEmpty(companyWrap.firstLetter)) {
            companyWrap.convertToLetter()
        }
        return if (companyWrap.firstLetter == "#" && thiz.firstLetter == "#") {
            (thiz.pinyinName ?: "").compareTo(companyWrap.pinyinName ?: "")
        } else if (companyWrap.firstLetter == "#" && thiz.firstLetter != "#") {
            -1 // 如果传入的首字母为#，当前实例首字母不为#，返回-1，说明传入的排在当前实例的后面...以此类推
        } else if (thiz.firstLetter == "#" && companyWrap.firstLetter != "#") {
            1
        } else {
            (thiz.pinyinName ?: "").compareTo(companyWrap.pinyinName ?: "")
        }
    }
 companion object

    /**
     * Serializes a map with the keys deliveryCompany, deliverySn and returnApplyId on IO, so
     * returnExpress gets a ready JSON string.
     */
    private suspend fun getJsonString(
        deliveryCompany: String,
        deliverySn: String,
        returnApplyId: Long
    ): String {
        return withContext(Dispatchers.IO) {
            val jsonObject = HashMap<String, Any>()
            jsonObject["deliveryCompany"] = deliveryCompany
            jsonObject["deliverySn"] = deliverySn
            jsonObject["returnApplyId"] = returnApplyId
            return@withContext Gson().toJson(jsonObject)
        }
    }
}
