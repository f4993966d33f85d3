/*
 * Pairs an Android BluetoothDevice with a model string. After the no-argument constructor both
 * fields are null until the setters run. The two-argument constructor stores both references
 * exactly as given, with no null check.
 */
package com.valvodex.model.home;

import android.bluetooth.BluetoothDevice;

public class ConnectedDevicesBean {
   private BluetoothDevice device;
   private String model;

   public ConnectedDevicesBean() {
   }

   public ConnectedDevicesBean(BluetoothDevice device, String model) {
      this.device = device;
      this.model = model;
   }

   public BluetoothDevice getDevice() {
      return device;
   }

   public String getModel() {
      return model;
   }

   public void setDevice(BluetoothDevice device) {
      this.device = device;
   }

   public void setModel(String model) {
      this.model = model;
   }
}
