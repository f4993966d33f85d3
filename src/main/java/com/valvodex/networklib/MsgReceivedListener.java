/*
 * Receives parsed ResponseBean messages and connected or disconnected state changes as callbacks.
 */
package com.valvodex.networklib;

public interface MsgReceivedListener {

  void onMsgReceived(ResponseBean responseBean);

  void onConnectionStateChanage(boolean isConnected);
}
