/*
 * Keeps the mini-app IDE's debug-tool settings in one DToolsData record and mirrors each setting
 * into its own LiveData for the UI. The init block loads the saved record through GZLDebugUtil, or
 * starts an empty one, and posts every non-null field. Each post method writes the new value into
 * the record, posts it to the matching LiveData, then saves the whole record as fastjson JSON, so
 * the stored copy follows every change. settingSelectedLD is derived from memCacheLD and
 * jsEngineTypeLD.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.debug.AbsMiniAppInspectService
import com.zenlanex.smart.gzlminiapp.core.api.ide.DToolsData
import com.zenlanex.smart.gzlminiapp.core.api.ide.DToolsPreChangeData
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.calverex.smart.api.service.MicroServiceManager

class DToolsViewModel : ViewModel() {
    /**
     * Replaced only in init and clearAll; the post methods change it in place. After init it is
     * never null, because init falls back to a new DToolsData.
     */
    private var _dToolsData: DToolsData?
    val jssdkUrlLD = MutableLiveData<String>()
    val jssdkVersionLD = MutableLiveData<String>()
    val preChangeListDataLD = MutableLiveData<ArrayList<DToolsPreChangeData>>()
    val routerUrlStringLD = MutableLiveData<String>()
    val memCacheLD = MutableLiveData<Boolean>()
    val useNewLauncher = MutableLiveData<Boolean>()
    val useApiManagerV2 = MutableLiveData<Boolean>()
    val jssdkEagerInit = MutableLiveData<Boolean>()
    val viewInjectParallel = MutableLiveData<Boolean>()
    val useRawDataChannel = MutableLiveData<Boolean>()
    val debugServerEnabled = MutableLiveData<Boolean>()
    val jsEngineTypeLD = MutableLiveData<JSEngineType>()
    /**
     * Recomputed from memCacheLD and jsEngineTypeLD whenever either of them changes.
     */
    var settingSelectedLD: MediatorLiveData<Boolean> = MediatorLiveData()
    var containerVersionLD = MediatorLiveData<String>()

    val dToolsData: DToolsData?
        get() = _dToolsData

    init {
        // A null result means no record has been saved, so an empty record is created below.
        _dToolsData = GZLDebugUtil.dToolsData()
        if (dToolsData == null) {
            _dToolsData = DToolsData()
        }
        // postValue hands values to the main thread later, so observers see these initial values
        // after construction, not during it.
        dToolsData?.jssdkUrl?.let {
            jssdkUrlLD.postValue(it)
        }
        dToolsData?.jssdkVersion?.let {
            jssdkVersionLD.postValue(it)
        }
        dToolsData?.preChangeListData?.let {
            preChangeListDataLD.postValue(it)
        }
        dToolsData?.routerUrlString?.let {
            routerUrlStringLD.postValue(it)
        }
        dToolsData?.memCache?.let {
            memCacheLD.postValue(it)
        }
        dToolsData?.jsEngineType?.let {
            jsEngineTypeLD.postValue(it)
        }
        dToolsData?.containerVersion?.let {
            containerVersionLD.postValue(it)
        }
        dToolsData?.useNewLauncher?.let {
            useNewLauncher.postValue(it)
        }
        dToolsData?.useApiManagerV2?.let {
            useApiManagerV2.postValue(it)
        }
        dToolsData?.jssdkEagerInit?.let {
            jssdkEagerInit.postValue(it)
        }
        dToolsData?.viewInjectParallel?.let {
            viewInjectParallel.postValue(it)
        }
        dToolsData?.useRawDataChannel?.let {
            useRawDataChannel.postValue(it)
        }
        dToolsData?.debugServerEnabled?.let {
            debugServerEnabled.postValue(it)
        }
        // Settings count as selected when the mem cache is set or a JS engine other than NONE is chosen
        settingSelectedLD.addSource(memCacheLD) {
            // Only null is tested for memCache, so false still counts as selected. For example,
            // memCache null with engine NONE gives false, and memCache false with engine NONE
            // gives true.
            settingSelectedLD.value = (memCacheLD.value != null) || (jsEngineTypeLD.value != null && jsEngineTypeLD.value != JSEngineType.NONE)
        }
        // The same expression is used for both sources, so the result does not depend on which
        // source fired.
        settingSelectedLD.addSource(jsEngineTypeLD) {
            settingSelectedLD.value = (memCacheLD.value != null) || (jsEngineTypeLD.value != null && jsEngineTypeLD.value != JSEngineType.NONE)
        }
    }

    private fun saveData() {
        // The whole record is serialized on every save, not just the field that changed.
        GZLDebugUtil.saveDToolsData(JSON.toJSONString(_dToolsData))
    }


    /**
     * Replaces the record with a fresh one and passes null to the store. Only six LiveData are
     * reset to null here, and the others keep their last posted values.
     */
    fun clearAll() {
        _dToolsData = DToolsData()
        GZLDebugUtil.saveDToolsData(null)
        jssdkUrlLD.postValue(null)
        jssdkVersionLD.postValue(null)
        preChangeListDataLD.postValue(null)
        routerUrlStringLD.postValue(null)
        memCacheLD.postValue(null)
        // Once both nulls are delivered, settingSelectedLD turns false.
        jsEngineTypeLD.postValue(null)
    }

    /**
     * remove matches by equals. If the list is null, nothing is removed, and null is posted.
     */
    fun deletePreData(preData: DToolsPreChangeData?) {
        dToolsData?.preChangeListData?.remove(preData)
        preChangeListDataLD.postValue(dToolsData?.preChangeListData)
        saveData()
    }

    fun postContainerVersion(containerVersion: String?) {
        dToolsData?.containerVersion = containerVersion
        containerVersionLD.postValue(containerVersion)
        saveData()
    }

    /**
     * Finds the inspect service by its interface name. True starts the server, while false or null
     * stops it. If no service is found, only the flag is stored.
     */
    fun postDebugServerEnabled(enabled: Boolean?) {
        dToolsData?.debugServerEnabled = enabled
        debugServerEnabled.postValue(enabled)
        val service = MicroServiceManager.getInstance().findServiceByInterface<AbsMiniAppInspectService>(
            AbsMiniAppInspectService::class.java.name
        )
        if (enabled == true) {
            service?.startInspectServer()
        } else {
            service?.stopInspectServer()
        }
        saveData()
    }

    /**
     * NONE counts as not selected in settingSelectedLD.
     */
    fun postJSEngineType(jsEngineType: JSEngineType) {
        dToolsData?.jsEngineType = jsEngineType
        jsEngineTypeLD.postValue(jsEngineType)
        saveData()
    }

    fun postJssdkEagerInit(enabled: Boolean?) {
        dToolsData?.jssdkEagerInit = enabled
        jssdkEagerInit.postValue(enabled)
        saveData()
    }

    fun postJssdkInfo(jssdkUrl: String?, jssdkVersion: String?) {
        // Uses !! instead of ?.; this cannot throw after init, which guarantees a record.
        dToolsData!!.jssdkUrl = jssdkUrl
        dToolsData!!.jssdkVersion = jssdkVersion
        jssdkUrlLD.postValue(jssdkUrl)
        jssdkVersionLD.postValue(jssdkVersion)
        saveData()
    }

    fun postMemCacheSwitch(enable: Boolean?) {
        dToolsData?.memCache = enable
        memCacheLD.postValue(enable)
        saveData()
    }

    /**
     * Posts the list as it stands in the record and saves it, so any change made to that list
     * beforehand is published and persisted.
     */
    fun postPreChange(preData: DToolsPreChangeData?) {
        preChangeListDataLD.postValue(dToolsData?.preChangeListData)
        saveData()
    }

    fun postRouterUrl(routerUrl: String?) {
        dToolsData?.routerUrlString = routerUrl
        routerUrlStringLD.postValue(routerUrl)
        saveData()
    }

    fun postUseApiManagerV2(enabled: Boolean?) {
        dToolsData?.useApiManagerV2 = enabled
        useApiManagerV2.postValue(enabled)
        saveData()
    }

    /**
     * Like the other flag setters, null is stored and posted as given.
     */
    fun postUseNewLauncher(enabled: Boolean?) {
        dToolsData?.useNewLauncher = enabled
        useNewLauncher.postValue(enabled)
        saveData()
    }

    fun postUseRawDataChannel(enabled: Boolean?) {
        dToolsData?.useRawDataChannel = enabled
        useRawDataChannel.postValue(enabled)
        saveData()
    }

    fun postViewInjectParallel(enabled: Boolean?) {
        dToolsData?.viewInjectParallel = enabled
        viewInjectParallel.postValue(enabled)
        saveData()
    }
}
