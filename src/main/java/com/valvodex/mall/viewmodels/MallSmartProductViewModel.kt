/*
 * Keeps mall smart-product data in the SavedStateHandle so it survives process recreation, and
 * turns it into a flat list of header and item rows. Callers store products with saveProducts,
 * then call convertToSection, which reads them back, builds the rows and stores them under the
 * sections key. sectionLiveData is bound to that same key, so its observers receive each new row
 * list.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest
import com.valvodex.model.mall.MallSmartProductSection
import com.valvodex.model.mall.MallSmartProducts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MallSmartProductViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    companion object {
        private const val PRODUCTS_KEY = "mall_smart_key"
        private const val SECTIONS_KEY = "mall_smart_section_key"
    }

    private val _request: Lazy<MallRequest> = lazy {
        createRequest()
    }
    private fun createRequest() = MallRequest()

    val request get() = _request.value

    fun saveProducts(list: MallSmartProducts?) {
        savedStateHandle[PRODUCTS_KEY] = list
    }

    fun saveSections(value: List<MallSmartProductSection>) {
        savedStateHandle[SECTIONS_KEY] = value
    }

    fun getProducts(): MallSmartProducts? {
        return savedStateHandle[PRODUCTS_KEY]
    }

    fun getSections():List<MallSmartProductSection> {
        // Returns an empty list when no sections have been saved yet, so callers never get null.
        return savedStateHandle[SECTIONS_KEY] ?: ArrayList()
    }

    // Flattens the saved products into a header section per category followed by its items.
    suspend fun convertToSection() {
        val sections = ArrayList<MallSmartProductSection>()
        // The rows are built on the IO dispatcher, and the local list is read only after this
        // block returns.
        withContext(Dispatchers.IO) {
            getProducts()?.jsonData?.let { it.data }?.forEach { category ->
                sections.add(MallSmartProductSection(true, category.label ?: ""))
                category.data?.forEach {
                    sections.add(MallSmartProductSection(false, "", it))
                }
            }
        }
        // Writing to the handle also updates sectionLiveData, because both use SECTIONS_KEY.
        saveSections(sections)
    }

    val sectionLiveData: MutableLiveData<List<MallSmartProductSection>> =
        savedStateHandle.getLiveData<List<MallSmartProductSection>>(SECTIONS_KEY)
}
