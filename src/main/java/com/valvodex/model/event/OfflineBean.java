/*
 * Serializable pair of a string sn and an int connectStatus, set by the constructor but public and
 * writable afterward.
 */
package com.valvodex.model.event;

import java.io.Serializable;

public class OfflineBean implements Serializable{
   public  String sn;
   public int  connectStatus;

   public OfflineBean(String sn, int connectStatus) {
      this.sn = sn;
      this.connectStatus = connectStatus;
   }
}
