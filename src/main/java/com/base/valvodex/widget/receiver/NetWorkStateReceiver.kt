/*
 * On every broadcast, whatever its intent, posts a NetWorkStatusEvent holding
 * NetworkUtils.isConnected() to the default EventBus.
 */
package com.base.valvodex.widget.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.base.baseus.model.NetWorkStatusEvent
import com.blankj.utilcode.util.NetworkUtils

import org.greenrobot.eventbus.EventBus

class NetWorkStateReceiver :BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
        EventBus.getDefault().post(NetWorkStatusEvent(NetworkUtils.isConnected()))
    }
}
