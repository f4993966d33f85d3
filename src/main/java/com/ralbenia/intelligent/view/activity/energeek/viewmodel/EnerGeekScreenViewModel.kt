/*
 * Merges the screen pages known to the server with the device's page list and its bitmask of
 * enabled pages, and writes page order and enabled pages back to the device. Server items reach
 * screenItems through getGeekScreenData, and device replies reach allPages and usingPages through
 * resolveData under code "7F". The combined flow recomputes whenever any of the three changes, and
 * only while it is collected, staying active five seconds after the last collector leaves.
 * setScreenPageOrder and setScreenPageSwitch encode hex payloads and send them under codes "08"
 * and "09".
 */
package com.ralbenia.intelligent.view.activity.energeek.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.module_common.extension.toHexPadded
import com.base.module_common.extension.toHexPaddedLong
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.GeekScreenItem
import com.valvodex.model.control.GeekScreenResult
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.utils.EnerGeekDataResolveManager
import com.orhanobut.logger.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EnerGeekScreenViewModel(stateHandle: SavedStateHandle) : BaseEnerGeekViewModel(stateHandle) {

    private val logTag8 = "EnerGeekScreenViewModel"

    private val screenItems = MutableStateFlow<List<GeekScreenItem>>(emptyList())
    private val allPages = MutableStateFlow<List<Int>>(emptyList())
    private val usingPages = MutableStateFlow<List<Int>>(emptyList())

    /**
     * Server items whose type is not in the device's page list are dropped, and the rest follow
     * the device's order. For example, with device pages [3, 1], enabled pages [1] and server
     * types 1, 2 and 3, type 2 is dropped, usingList holds type 1 and unusedList holds type 3.
     */
    val geekScreenResultFlow: StateFlow<GeekScreenResult> = combine(screenItems, allPages, usingPages) { serverDataList, deviceAll, deviceUsing ->
        Logger.d("$logTag8 serverDataList = $serverDataList")
        Logger.d("$logTag8 deviceAll = $deviceAll")
        Logger.d("$logTag8 deviceUsing = $deviceUsing")

        val allSet = deviceAll.toSet()
        val usingSet = deviceUsing.toSet()

        val usingList = mutableListOf<GeekScreenItem>()
        val recommendList = mutableListOf<GeekScreenItem>()

        // toSet keeps the first position of a repeated page id, so indexOf gives each type its
        // position in the device list.
        serverDataList
            .filter { it.type in allSet }
            .sortedBy { allSet.indexOf(it.type) }
            .forEach { item ->
                val screenItem = GeekScreenItem(
                    id = item.id,
                    type = item.type,
                    imgUrl = item.imgUrl,
                    title = item.title,
                )
                if (item.type in usingSet) {
                    usingList.add(screenItem)
                } else {
                    recommendList.add(screenItem)
                }
            }

        GeekScreenResult(
            usingList = usingList,
            unusedList = recommendList
        )
    }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            GeekScreenResult(mutableListOf(), mutableListOf())
        )

    fun resolveData(data: String) {
        val item = EnerGeekDataResolveManager.parseActionBean(data)
        resolveData(item)
    }

    /**
     * A null item, a null code or an unhandled code leaves all state unchanged.
     */
    private fun resolveData(item: GeekActionBean?) {
        if (item == null) {
            Logger.d("$logTag8 resolveData item is null")
            return
        }

        Logger.d("$logTag8 resolveData item = $item")
        val code = item.code ?: return
        when (code) {
            "08", "09" -> {
                // Replies carrying the same codes that the two setters write are passed to
                // updateGeneralSettings.
                updateGeneralSettings(item)
            }

            "7F" -> {
                // If the value cannot be parsed, both page flows keep their previous contents.
                val pageItem = EnerGeekDataResolveManager.parseDeviceInfo(item.value) ?: return
                viewModelScope.launch {
                    pageItem.pages?.let {
                        allPages.value = it
                    }
                }
                viewModelScope.launch {
                    pageItem.pages?.let {
                        // pageSwitch 按位标记页面是否开启，页面 id 从 1 开始
                        val pageSwitch = pageItem.pageSwitch ?: 0L
                        // Bit (page - 1) marks a page as enabled. For example, pageSwitch 0x5
                        // (binary 101) with pages [1, 2, 3] gives [1, 3]. A null pageSwitch counts
                        // as 0, so no page is enabled.
                        val (dUsing, _) = it.partition { page ->
                            ((pageSwitch shr (page - 1)) and 0x01L) == 0x01L
                        }
                        usingPages.value = dUsing
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 从服务器查询所有屏保页面
     */
    fun getGeekScreenData() {
        // On success the server's theme list replaces screenItems. A null bean or list leaves it
        // unchanged, and errors change nothing.
        ControlImpl().getModelParamsByDeskCharge("BS-GD31-200W")?.subscribe(object :
            RxSubscriber<EqRegulationBean>() {
            override fun onSuccess(t: EqRegulationBean?) {
                t?.deskCharge?.themItemList?.let {
                    viewModelScope.launch{
                        screenItems.value = it
                    }
                }
            }

            override fun onError(ex: ResponseThrowable) {
            }
        })
    }

    override fun onBleDataReceived(data: String) {
    }

    /**
     * 设置屏保页面顺序
     */
    fun setScreenPageOrder(pageOrder: List<Int>?) {
        Logger.d("$logTag8 setScreenPageOrder pageOrder = $pageOrder")
        if (pageOrder.isNullOrEmpty()) return
        // The payload is the page count followed by each page id, each formatted by toHexPadded
        // with width 2. An empty or null order sends nothing.
        val count = toHexPadded(pageOrder.size, 2)
        var param = buildString {
            append(count)
            pageOrder.forEach { page ->
                append(toHexPadded(page, 2))
            }
        }
        val content = EnerGeekDataResolveManager.buildWriteCommand("08", param)
        sendCommand(content)
    }

    /**
     * 设置屏保页面开关
     */
    fun setScreenPageSwitch(usingIds: List<Int>?) {
        Logger.d("$logTag8 setScreenPageSwitch usingIds = $usingIds")
        if (usingIds == null) return
        // Each id sets bit (id - 1), and any id of 1 or less maps to bit 0. For example, [1, 3]
        // gives 0b101 = 5. An empty list still sends 0, which disables every page.
        var param = 0L
        usingIds.forEach { id ->
            // 每个页面占一位，页面 id 从 1 开始
            val index = (id - 1).coerceAtLeast(0)
            param = param or (1L shl index)
        }
        val content = toHexPaddedLong(param, 8)
        val command = EnerGeekDataResolveManager.buildWriteCommand("09", content)
        sendCommand(command)
    }
}
