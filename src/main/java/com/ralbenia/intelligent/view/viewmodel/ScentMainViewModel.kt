/*
 * Sends the scent machine's status and device queries and its timing command over Bluetooth, and
 * loads the default mode list from the control service. processData is empty, so this class parses
 * no replies. modeListLiveData is the only LiveData that code in this class sets.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.valvodex.model.control.ScentMachModeDTO
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScentMainViewModel(stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {
    private var TAG = "ScentMainViewModel"
    private val modeLiveData = MutableLiveData<Any?>()
    val statusLiveData = MutableLiveData<Any?>()
    val deviceLiveData = MutableLiveData<Any?>()
    val queryLiveData = MutableLiveData<Any?>()
    val resultLiveData = MutableLiveData<Any?>()
    val commandLiveData = MutableLiveData<Any?>()
    val modeListLiveData = MutableLiveData<MutableList<ScentMachModeDTO>?>()
    var controlServices: ControlServices? = ControlImpl()

    override fun processData(data: String) {}

    fun loadRemoteDevInfo() {
        // Runs on the IO dispatcher and spaces the writes: the status query BA0B is sent after 300
        // ms, and the device query BA07 about 800 ms later. The Boolean results of both writes are
        // ignored.
        viewModelScope.launch(Dispatchers.IO) {
            delay(300L)
            sendStatusQuery()
            delay(800L)
            sendDeviceQuery()
        }
    }

    fun sendDeviceQuery(): Boolean = writeToBle("BA07")

    private fun sendStatusQuery(): Boolean = writeToBle("BA0B")

    fun sendScentConfig(concentration: Int, duration: Double, interval: Int): Boolean {
        return writeToBle(BleCommandUtil.buildTimingCommand(concentration, duration, interval))
    }

    fun loadModeList() {
        // Nothing is requested when controlServices is null. postValue is used because the
        // callback may run off the main thread. A null result posts null, and an error leaves the
        // last list unchanged.
        controlServices?.modelDefaults?.subscribe(object :
            RxSubscriber<List<ScentMachModeDTO>>() {
            override fun onSuccess(data: List<ScentMachModeDTO>?) {
                modeListLiveData.postValue(data?.toMutableList())
            }

            override fun onError(throwable: ResponseThrowable) {
            }

        })
    }

    companion object
}
