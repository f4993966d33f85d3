/*
 * Builds hex command strings that query and set per-button gesture functions on the connected
 * Bluetooth device, and parses the device's hex replies into LiveData for the screen. setDevice
 * must be called first, since every write reads the device's sn and model and nothing is sent
 * without them. supportV2, changed only through setSupportV2, chooses between the V1 set command
 * BA22 and the V2 commands BA8C and BA8D. onDataReceived dispatches each reply on its first four
 * characters, and the set commands pass timeoutHandler a block that posts a result with binder
 * "00", while the matching replies call cancelTimeout. applyGestureFunctionNames then merges the
 * query results into the layout beans and caches each function it applies.
 */
package com.ralbenia.intelligent.view.activity.gesture2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.safeCall
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.EarSettingResultBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureCacheBean
import com.ralbenia.intelligent.model.GestureQueryBean
import com.ralbenia.intelligent.model.GestureShowLayoutBean
import com.ralbenia.intelligent.model.GestureShowV2Bean
import com.ralbenia.intelligent.utils.GestureBleManager
import com.ralbenia.intelligent.view.viewmodel.BasePublicViewModel
import com.orhanobut.logger.Logger
import unnamed.substringSafe
import unnamed.toPaddedHex

class GestureSettingViewModel(
    savedStateHandle: SavedStateHandle
) : BasePublicViewModel(savedStateHandle) {

    private val logTag = "GestureSettingViewModel"
    /**
     * Used by queryGestureDataV2 when the layout type is null, so that byte goes out as FF.
     */
    private val defaultLayoutType = 255

    //数据回调
    private val gestureDataLiveData = MutableLiveData<List<GestureShowV2Bean>>()

    /**
     * Filled by AA21 and AA8C replies through setGestureQueryList, which skips null input, so this
     * code never writes null here.
     */
    private val gestureQueryLiveData = MutableLiveData<List<GestureQueryBean>?>()

    /**
     * Written only by AA8E replies that carry at least one data byte.
     */
    private val gestureDetailLiveData = MutableLiveData<GestureQueryBean?>()

    /**
     * Receives AA8F, AA22 and AA8D replies and the fallback results from the set commands' timeout
     * blocks.
     */
    private val settingResultLiveData = MutableLiveData<EarSettingResultBean?>()

    /**
     * True only when an AA8B reply has exactly "01" at characters 4..6, and any other value counts
     * as disabled.
     */
    private val functionEnabledLiveData = MutableLiveData<Boolean>()

    // 已发出的布局查询次数
    private var layoutQueryCount = 0;

    // V2支持标识
    private var supportV2 = false;

    // 当前设备
    private var device: HomeAllBean.DevicesDTO? = null;

    /**
     * 向设备发送BA5D查询指令
     */
    fun queryDeviceInfo(){
        // Sends nothing until setDevice has been called, and the command carries no payload.
        device?.let {
            val dps = "BA5D";
            BluetoothDataWriteManager.write(it.model, dps,it.sn)
        };
    }

    /**
     * Each byte in a reply is two hex characters, and the first four characters pick the branch,
     * so replies of an unknown type are dropped without effect.
     */
    fun onDataReceived(rawData:String?){
        // Six characters is the least that holds the type plus the byte at 4..6 that every branch
        // reads.
        if (rawData == null || rawData.length < 6){
            return;
        }
        val checkedType = rawData.substringSafe(0, 4)
        when(checkedType){
            //查询手势绑定结果
            "AA21" ->{
                // Needs three bytes after the type: for example, "AA21010203" gives left 1, right
                // 2 and checkNeedLimit 3.
                if (rawData.length >= 10){
                    val leftStatus = rawData.substringSafe(4, 6).toInt(16);
                    val rightStatus = rawData.substringSafe(6, 8).toInt(16);
                    val checkNeedLimit = rawData.substringSafe(8, 10).toInt(16)
                    val earStatus =  mutableListOf<GestureQueryBean>()
                    // Separate-button devices get two entries: the left entry holds (left, right)
                    // and the right entry holds (left, checkNeedLimit). Every other device gets
                    // one BUTTON_DOUBLE entry, so the third byte is read but not used there.
                    if (DeviceManager.isSeparateButtonDevice(this.device?.model)){
                        earStatus.add(
                            GestureQueryBean(
                                GestureConstant.ButtonType.BUTTON_LEFT,
                                leftStatus, rightStatus
                            )
                        )
                        earStatus.add(
                            GestureQueryBean(
                                GestureConstant.ButtonType.BUTTON_RIGHT, leftStatus,
                                checkNeedLimit
                            )
                        )
                    }else{
                        earStatus.add(
                            GestureQueryBean(
                                GestureConstant.ButtonType.BUTTON_DOUBLE,
                                leftStatus,
                                rightStatus
                            )
                        )
                    }
                    setGestureQueryList(
                        earStatus
                    )
                }
            }

            //查询手势功能V2
            "AA8C" -> {
                // Ten characters is the button id plus one layout/function pair.
                if (rawData.length >= 10){
                    safeCall {
                        parseGestureQueries(rawData,this);
                    };
                }
            }

            //设置手势子功能结果
            "AA8F" ->{
                // resultNumber repeats the reply type and resultBinder is the first status byte,
                // and the AA22 and AA8D branches build the same result shape.
                val resultNumber = rawData.substringSafe(0, 4);
                val resultBinder = rawData.substringSafe(4, 6);
                postSettingResult(
                    EarSettingResultBean(rawData,resultNumber,resultBinder)
                );
                cancelTimeout();
            }

            //查询手势子功能
            "AA8E" ->{
                // Layout is button, layout, function, count, then count data bytes. For example,
                // "AA8E0102030205 06" without the space gives button 1, layout 2, function 3 and
                // data [5, 6]. It needs 16 characters, and a count of 0 publishes nothing.
                if (rawData.length >= 12){
                    val buttonId = rawData.substringSafe(4, 6).toInt(16);
                    val layoutType = rawData.substringSafe(6, 8).toInt(16);
                    val functionId = rawData.substringSafe(8, 10).toInt(16);
                    val dataSize = rawData.substringSafe(10, 12).toInt(16);
                    if (dataSize > 0 && rawData.length >= 12 + dataSize * 2){
                        val dataList = mutableListOf<Int>();
                        (0 until dataSize).forEach {
                            val start = 12 + it * 2;
                            val end = 14 + it * 2;
                            dataList.add(rawData.substringSafe(start, end).toInt(16));
                        };
                        gestureDetailLiveData.value = GestureQueryBean(
                            buttonId, layoutType, functionId, dataList
                        );
                    }
                }
            }

            //设置手势功能V1
            "AA22" ->{
                val resultNumber = rawData.substringSafe(0, 4);
                val resultBinder = rawData.substringSafe(4, 6);
                postSettingResult(
                    EarSettingResultBean(rawData,resultNumber,resultBinder)
                );
                cancelTimeout();
            }

            //设置手势功能V2
            "AA8D" -> {
                //手势设置结果
                val resultNumber = rawData.substringSafe(0, 4);
                val resultBinder = rawData.substringSafe(4, 6);
                postSettingResult(
                    EarSettingResultBean(rawData,resultNumber,resultBinder)
                );
                cancelTimeout();
            }

            //查询手势功能启用/关闭
            "AA8B" ->{
                // The value is compared as text, so only the exact string "01" enables.
                val enableBit = rawData.substringSafe(4, 6)
                functionEnabledLiveData.value = enableBit == "01";
            }
        }
    }

    /**
     * 查询按钮的手势数据：V2一次查询整个按钮，否则逐个查询自定义布局
     */
    fun queryButtonGesture(gestureBean: GestureShowV2Bean?){
        // Nothing is sent when customLayout is null or empty, even in V2 mode. V2 sends one BA8C
        // for the whole button, with layout FF, while V1 sends one query per custom layout entry.
        gestureBean?.customLayout?.takeIf { it.isNotEmpty() }?.let { customLayout ->
            if (supportV2){
                queryGestureDataV2(gestureBean.buttonId, null)
                return
            }
            customLayout.forEach {
                queryGestureByLayoutType(it.layoutType)
            }
        }
    }

    /**
     * A null layout type sends nothing; otherwise the type goes out as two hex digits, so 5
     * becomes "05".
     */
    fun queryGestureByLayoutType(layoutType: Int?){
        layoutType?.let {
            val manager = GestureBleManager.getInstance()
            manager.queryBtnConfigure(it.toPaddedHex(2), device?.sn, device?.model)
            // Counts queries sent, not replies received.
            layoutQueryCount++
        }
    }

    /**
     * Writes BA8C, then the button, then the layout. For example, button 1 with a null layout
     * gives "BA8C01FF". If the device has no sn, it returns without writing or logging.
     */
    fun queryGestureDataV2(buttonId:Int?, layoutType: Int?){
        if (device != null && buttonId != null){
            val dps = StringBuilder("BA8C");
            val checkedLayout = layoutType ?: defaultLayoutType;
            dps.append(buttonId.toPaddedHex(2) + checkedLayout.toPaddedHex(2))
            Logger.d("xsc queryGestureDataV2 cmd = ${dps.toString()}");
            device?.sn?.let {
                BluetoothDataWriteManager.write(device?.model, dps.toString(),it);
            }
            return
        }
        Logger.d("${logTag} queryGestureDataV2 devicesDTO or buttonId is null!")
    }

    /**
     * Stores the current device's sn and model with the ids, and both are null when no device has
     * been set.
     */
    fun cacheGestureData(buttonId:Int?,layoutType: Int?,functionId:Int?, dataViewModel: GestureDataViewModel){
        dataViewModel.saveCacheBean(
           GestureCacheBean(
                device?.sn,device?.model,buttonId,layoutType,functionId
            )
        )
    }


    /**
     * With button 1, layout 2 and function 3 this writes "BA8E010203". Unlike queryGestureDataV2
     * it does not check the device, so a missing device or sn just skips the write.
     */
    fun queryGestureChildFunction(buttonId: Int?,layoutType: Int?,functionId: Int?){
        if (buttonId != null && layoutType != null && functionId != null){
            val dps = StringBuilder("BA8E");
            dps.append(buttonId.toPaddedHex(2));
            dps.append(layoutType.toPaddedHex(2));
            dps.append(functionId.toPaddedHex(2));
            Logger.d("xsc queryGestureChildFunction cmd = ${dps.toString()}");
            device?.sn?.let {
                BluetoothDataWriteManager.write(device?.model, dps.toString(),it);
            }
            return
        }
        Logger.d("${logTag} queryGestureChildFunction buttonId or functionId is null!")
    }

    /**
     * 根据是否支持V2选择设置手势功能的协议
     */
    fun setGestureFunction(buttonId: Int?,layoutType: Int?,functionId: Int?){
        //未连接设备不做任何事
        device?: run {
            Logger.d("${logTag} queryGestureDataV2 devicesDTO or buttonId is null!");
            return;
        };

        // supportV2 starts false, so V1 is used until setSupportV2(true) is called.
        if (supportV2){
            setGestureFunctionV2(buttonId,layoutType,functionId)
        }else{
            setGestureFunctionV1(buttonId,layoutType,functionId)
        }
    }

    fun setSupportV2(isSupportV2:Boolean){
        supportV2 = isSupportV2;
    }

    /**
     * 通过V1协议设置手势功能
     */
    fun setGestureFunctionV1(buttonId: Int?,layoutType: Int?,functionId: Int?){
        // V1 writes both sides in one command, putting the function in the pressed side's slot and
        // FF in the other. For layout 3 and function 16: left gives "BA220310FF", right gives
        // "BA2203FF10", and any other button id gives "BA22031010".
        if (buttonId != null && layoutType != null && functionId != null){
            val funOne = functionId.toPaddedHex(2);
            val btnOne = when(buttonId){
                GestureConstant.ButtonType.BUTTON_LEFT ->{
                    "${funOne}FF"
                }

                GestureConstant.ButtonType.BUTTON_RIGHT -> {
                    "FF${funOne}"
                }
                else ->{
                    "${funOne}${funOne}"
                }
            };
            val structOne = StringBuilder("BA22");
            structOne.append(layoutType.toPaddedHex(2));
            structOne.append(btnOne);
            device?.sn?.let { deviceSn ->
                BluetoothDataWriteManager.write(device?.model, structOne.toString(),deviceSn)
            };
            // The timeout block posts an empty result with binder "00", and AA22 replies call
            // cancelTimeout after posting their own result.
            timeoutHandler {
                postSettingResult(
                    EarSettingResultBean("", "", "00")
                )
            }
        }else{
            Logger.d("${logTag} setGestureFunctionV1 buttonId or functionId is null!");
        }
    }

    fun setGestureFunctionV2(buttonId: Int?,layoutType: Int?,functionId: Int?){
        if (buttonId != null && layoutType != null && functionId != null){
            // With button 1, layout 2 and function 3 this writes "BA8D010203", and an AA8D reply
            // answers it.
            val saveCommand = StringBuilder("BA8D");
            saveCommand.append(buttonId.toPaddedHex(2));
            saveCommand.append(layoutType.toPaddedHex(2));
            saveCommand.append(functionId.toPaddedHex(2));
            Logger.d("xsc setGestureFunctionV2 cmd = ${saveCommand.toString()}");
            device?.sn?.let {deviceSn ->
                BluetoothDataWriteManager.write(device?.model, saveCommand.toString(),deviceSn)
            };
            timeoutHandler {
                postSettingResult(
                    EarSettingResultBean("", "", "00")
                )
            }
        }else{
            Logger.d("${logTag} setGestureFunctionV1 buttonId or functionId is null!");
        }
    }

    fun setGestureChildFunction(buttonId: Int?,layoutType: Int?,functionId: Int?, childList: MutableList<Int>?){
        if (buttonId != null && layoutType != null && functionId != null){
            // A count byte and one byte per child follow the three ids. For example, children [4,
            // 5] give "BA8F010203020405", while a null or empty list gives the count "00" with no
            // data.
            val saveCommand = StringBuilder("BA8F");
            saveCommand.append(buttonId.toPaddedHex(2));
            saveCommand.append(layoutType.toPaddedHex(2));
            saveCommand.append(functionId.toPaddedHex(2));
            if (!childList.isNullOrEmpty()){
                //设置子集的size
                saveCommand.append(childList.size.toPaddedHex(2));
                childList.forEach {
                    saveCommand.append(it.toPaddedHex(2));
                }
            }else{
                saveCommand.append("00");
            }
            Logger.d("xsc setGestureChildFunction cmd = ${saveCommand.toString()}");
            device?.sn?.let {deviceSn ->
                BluetoothDataWriteManager.write(device?.model, saveCommand.toString(),deviceSn)
            };
            timeoutHandler {
                postSettingResult(
                    EarSettingResultBean("", "", "00")
                )
            }
        }else{
            Logger.d("${logTag} setGestureChildFunction buttonId or functionId is null!");
        }
    }

    /**
     * Null input leaves the previously published list in place.
     */
    fun setGestureQueryList(gesture:List<GestureQueryBean>?){
        gesture?.let {
            gestureQueryLiveData.value = it
        }
    }

    /**
     * Null input leaves the previous result in place.
     */
    fun postSettingResult(gesture:EarSettingResultBean?){
        gesture?.let {
            settingResultLiveData.value = it;
        }
    }

    fun getGestureQueryLiveData():MutableLiveData<List<GestureQueryBean>?>{
        return gestureQueryLiveData;
    }

    fun getGestureDetailLiveData():MutableLiveData<GestureQueryBean?>{
        return gestureDetailLiveData;
    }

    fun getSettingResultLiveData():MutableLiveData<EarSettingResultBean?>{
        return settingResultLiveData;
    }

    fun setDevice(devicesDTO: HomeAllBean.DevicesDTO){
        this.device = devicesDTO;
    }

    /**
     * Keeps the input order, turns missing names into empty strings and turns a null list into an
     * empty array.
     */
    fun getButtonNames(btnGestureDataList: List<GestureShowV2Bean>?): Array<String> {
        return btnGestureDataList?.map { it.buttonName ?: "" }?.toTypedArray() ?: arrayOf()
    }

    /**
     * Beans from buildGestureV2Beans are changed in place and returned; null is returned when that
     * call gives null.
     */
    fun getAllGestureData(context: Context, deviceDto: HomeAllBean.DevicesDTO,dataViewModel: GestureDataViewModel):List<GestureShowV2Bean>?{
        val originData = dataViewModel.buildGestureV2Beans(deviceDto,supportV2);
        originData?.let {currentList ->
            Logger.d("xsc getAllGestureData origin data = ${originData}");
            //设置标题信息
            currentList.forEach { buttonItem->
                //自定义手势的第一条作为标题
                buttonItem.customLayout?.takeIf {currentLayoutList ->
                    currentLayoutList.isNotEmpty()
                }?.let { currentLayoutList ->
                    currentLayoutList[0]?.functionTitle = context.getString(R.string.str_custorm)
                };
                //非自定义的第一条作为标题
                buttonItem.noncustomLayout?.takeIf {currentLayoutList ->
                    currentLayoutList.isNotEmpty()
                }?.let { currentLayoutList ->
                    currentLayoutList[0]?.functionTitle = context.getString(R.string.str_non_custorm)
                };
            }
            Logger.d("xsc getAllGestureData processed data = ${originData}");
            return originData;
        }
        return  null;
    }

    /**
     * For "AA8C0102030405", the button is 1 and the pairs are (2, 3) and (4, 5). A trailing
     * unpaired byte is skipped, and if hexToBytes gives null an empty list is still published.
     */
    private fun parseGestureQueries(rawData: String, viewModel: GestureSettingViewModel) {
        // 第6位之后为成对的字节：布局类型 + 功能编号
        val buttonId = rawData.substringSafe(4, 6).toInt(16)
        val gestureOrigin = rawData.substringSafe(6, rawData.length)
        val gestureBeans = mutableListOf<GestureQueryBean>()
        BleUtils.hexToBytes(gestureOrigin.toString())?.let { byteArray ->
            for (i in byteArray.indices step 2) {
                if (i + 1 < byteArray.size) {
                    // Masking with 0xFF maps signed bytes to 0..255, so byte 0xFF becomes 255
                    // rather than -1.
                    val layoutType = byteArray[i].toInt() and 0xFF
                    val functionId = byteArray[i + 1].toInt() and 0xFF
                    gestureBeans.add(GestureQueryBean(buttonId, layoutType, functionId))
                }
            }
        }
        viewModel.setGestureQueryList(gestureBeans)
    }

    /**
     * Returns a new list with custom entries first, then non-custom entries, and skips whichever
     * list is null.
     */
    fun flattenLayouts(buttonGestureData: GestureShowV2Bean): List<GestureShowLayoutBean> {
        return mutableListOf(buttonGestureData.customLayout, buttonGestureData.noncustomLayout)
            .filterNotNull()
            .flatten()
            .toMutableList()
    }

    /**
     * If either list is null or empty, it returns without invoking callBack.
     */
    fun applyGestureFunctionNames(context: Context, buttonId: Int?, gestureData: List<GestureShowLayoutBean>?, gestureQueryData: List<GestureQueryBean>?, dataViewModel: GestureDataViewModel, callBack: (() -> Unit)?) {
        if (gestureData.isNullOrEmpty() || gestureQueryData.isNullOrEmpty()) return

        // 过滤出当前按钮ID的数据并转化为 Map 方便查询
        val queryList = gestureQueryData.filter { it.buttonId == buttonId }

        // When two queries share a layout type, associateBy keeps the last one.
        val functionMap = queryList.associateBy { it.layoutType }

        gestureData.forEach { item ->
            if (item.functionType != 0) return@forEach
            functionMap[item.layoutType]?.let{ func ->
                item.functionId = func.functionId
                // If the queried function is not in the item's functionList, the name becomes an
                // empty string.
                item.functionName = item.functionList?.firstOrNull { it.functionId == func.functionId }?.functionName ?: ""
                // This branch overrides the name found in functionList.
                if (item.functionId == 19) {
                    // 功能19仅在满足语言与登录条件时显示一键听书
                    if (LanguageUtils.isChinese() && UserLoginData.isCommonLogin()) {
                        item.functionName = context.getString(R.string.str_one_click_listen_xmly)
                    } else {
                        item.functionName = context.getString(R.string.str_none)
                    }
                }
                // Exactly the entries whose id equals the applied function are checked, and all
                // the others are cleared.
                item.functionList?.forEach {
                    it.isCheck = (it.functionId == item.functionId)
                }
                // One cache entry is saved per item that matched a query.
                cacheGestureData(buttonId, item.layoutType,item.functionId, dataViewModel)
            }
        }
        // Runs after the loop even when no item matched.
        callBack?.invoke()
    }
}
