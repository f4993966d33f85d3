/*
 * Keeps a saved-state value under "machine_state", starting at 0, which a timer consumer sets to 3
 * when it fires; BLE data is ignored.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import io.reactivex.rxjava3.functions.Consumer

class WakeUpGuideLiveModel(savedStateHandle: SavedStateHandle) :
    BleViewModelV2(savedStateHandle) {
    private val stateKey = "machine_state"

    val liveDataWrap by lazy {
        buildLiveDataWrap(stateKey, 0)
    }


    class  OpenTimeCountConsumer:Consumer<Long>{
         /**
          * Must be assigned before accept runs, or the lateinit read throws.
          */
         lateinit var model: WakeUpGuideLiveModel
        override fun accept(t: Long) {
            //计时回调，将状态置为3
            model.liveDataWrap.setValue(3)
        }

    }

    override fun onBleDataReceived(data: String) {
        //此页面不处理蓝牙数据
    }
}
