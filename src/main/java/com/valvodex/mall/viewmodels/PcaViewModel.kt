/*
 * Builds a province, city and area tree from a bundled JSON asset and keeps the user's picks in
 * SavedStateHandle. initProvinces reads the asset text off the main thread, parses it and
 * publishes the tree through provinces, which stays null until that call finishes. The setters and
 * getters for province, city and area share keys in the saved state. updateFullAddress reads all
 * three picks to post either a joined address or an error.
 */
package com.valvodex.mall.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.valvodex.model.mall.MallArea
import com.valvodex.model.mall.MallCity
import com.valvodex.model.mall.MallProvince
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PcaViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    var assetPath: String = "json/index.json"
        private set
    /**
     * Top-level key of the JSON object whose entry maps province keys to province names.
     */
    val countryCode = "86"
    private val addressError = MutableLiveData<String>()
    private val address = MutableLiveData<String>()
    val addressLive: LiveData<String> = address
    val addressErrorLive: LiveData<String> = addressError
    /**
     * Replaced as a whole on each initProvinces call.
     */
    var provinces: ArrayList<MallProvince>? = null
        private set

    // Lấy province từ SavedStateHandle hoặc null
    private val _selectedProvince get() = savedStateHandle.get<MallProvince>("province")
    fun getSelectedProvince(): MallProvince? = _selectedProvince

    // Lấy city từ SavedStateHandle hoặc null
    private val _selectedCity get() = savedStateHandle.get<MallCity>("city")
    fun getSelectedCity(): MallCity? = _selectedCity

    /**
     * Read from the saved state on every access, so a value stored by setSelectedArea is seen at
     * once.
     */
    private val _selectedArea get() = savedStateHandle.get<MallArea>("area")
    fun getSelectedArea(): MallArea? = _selectedArea

    // Hàm khởi tạo provinces
    suspend fun initProvinces(context: Context) = withContext(Dispatchers.Default) {
        // The asset is read on the IO dispatcher while parsing stays on Default.
        val string = getAssertJsonString(assetPath, context)
        val jsonObject = JSONObject(string)
        // The same top-level object serves every level. The country entry lists province keys,
        // each province key names a sibling object of city keys, and each city key names a sibling
        // object of area keys, all mapping keys to display names.
        val country = jsonObject.optJSONObject(countryCode)
        val provinces =
            ArrayList<MallProvince>().apply {
                val provinceKeys = country.keys()
                while (provinceKeys.hasNext()) {
                    val provinceKey = provinceKeys.next()
                    val province = jsonObject.optJSONObject(provinceKey)
                    val cities =
                        ArrayList<MallCity>().apply {
                            val cityKeys = province.keys()
                            while (cityKeys.hasNext()) {
                                val cityKey = cityKeys.next()
                                val areas = ArrayList<MallArea>()
                                try {
                                    // When a city has no sibling object, optJSONObject yields null
                                    // and keys() throws, which sends control to the catch block. A
                                    // non-string area name does the same.
                                    jsonObject.optJSONObject(cityKey).apply {
                                        val areaKeys = keys()
                                        while (areaKeys.hasNext()) {
                                            val areaKey = areaKeys.next()
                                            val areaName = get(areaKey) as String
                                            areas.add(MallArea(areaName, areaKey))
                                        }
                                    }
                                    val cityName = province.get(cityKey) as String
                                    add(MallCity(cityName, areas, cityKey))
                                } catch (e: Exception) {
                                    val cityName = province.get(cityKey) as String
                                    areas.apply { add(MallArea(cityName, cityKey)) }
                                    val cityName1 = province.get(cityKey) as String
                                    add(MallCity(cityName1, areas, cityKey))
                                }
                            }
                        }
                    val provinceName = country.get(provinceKey) as String
                    add(MallProvince(provinceName, cities, provinceKey))
                }
            }
        // Assigned only after the whole tree is built, so readers of provinces see either the old
        // value or the complete new list.
        this@PcaViewModel.provinces = provinces
    }

    // Setters sử dụng SavedStateHandle
    fun setSelectedProvince(province: MallProvince?) {
        savedStateHandle["province"] = province
    }

    fun setSelectedCity(city: MallCity?) {
        savedStateHandle["city"] = city
    }

    fun setSelectedArea(area: MallArea?) {
        savedStateHandle["area"] = area
    }

    /**
     * Needs all three picks. For example, province "P", city "C" and area "A" with code "X" give
     * "P C A X". It uses setValue, so it must run on the main thread.
     */
    fun updateFullAddress() {
        if (getSelectedProvince() != null && getSelectedCity() != null && getSelectedArea() != null) {
            address.value =
                getSelectedProvince()!!.name + " " + getSelectedCity()!!.name + " " + getSelectedArea()!!.name + " " + getSelectedArea()!!.code
        } else {
            // Any missing pick posts to addressError instead, leaving address unchanged.
            addressError.value = ""
        }
    }

    /**
     * Joins the asset's lines with no separator between them. On IOException the stack trace is
     * printed and whatever text was read so far is returned.
     */
    private suspend fun getAssertJsonString(fileName: String, context: Context) = withContext(Dispatchers.IO) {
        val texts = StringBuilder()
        try {
            val `is` = context.assets.open(fileName)
            BufferedReader(InputStreamReader(`is`)).use { br ->
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    texts.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        texts.toString()
    }

    companion object
}
