/*
 * Registers as a broadcast receiver whose onReceive does nothing with the context or intent.
 */
package com.valvodex.networklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TTNetworkStateListener extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

  }
}
