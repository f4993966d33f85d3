/*
 * Queues BLE writes by priority and drains them on a Default-dispatcher coroutine, one write every
 * sendInterval milliseconds. The idle flag is read and changed under the sendQueue lock. This
 * means enqueue starts a drain loop only when none is running, and the loop marks itself idle in
 * the same critical section where it finds the queue empty.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.valvodex.model.ble_model.BleSendBean
import java.util.PriorityQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NrgMainViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {

    //值越小越先发送
    private val sendQueue = PriorityQueue<BleSendBean>(compareBy<BleSendBean> {
        // A null priority sorts as 0, ahead of larger values.
        it.priority?:0
    })
    @Volatile
    var idle = true
    var sendInterval = 30L

    fun enqueue(bean: BleSendBean){
        synchronized(sendQueue){
            sendQueue.add(bean)
            if(idle)startSending()
        }
    }

    fun clearQueue(){
        synchronized(sendQueue){
            sendQueue.clear()
        }
    }

    fun startSending(){
        idle=false
        viewModelScope.launch(Dispatchers.Default) {
            while (isActive){
                val bleSendBean = synchronized(sendQueue){
                    // Setting idle inside the lock on an empty poll ensures that a concurrent
                    // enqueue starts a fresh loop.
                    sendQueue.poll().also { if (it == null) idle = true }
                }
                bleSendBean?:break
                // Beans without an sn are skipped, but the loop still waits the interval. A null
                // priority is written as 2.
                bleSendBean.sn?.let { sn ->
                    bleWriteWithPriority(
                        command = bleSendBean.bleData
                        ,sn = sn
                        ,priority = bleSendBean.priority?:2)
                }
                delay(sendInterval)
            }
            if(!isActive) idle=true
        }
    }

    override fun onBleDataReceived(data: String) {
    }

}
