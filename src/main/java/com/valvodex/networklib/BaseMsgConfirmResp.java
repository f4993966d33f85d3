/*
 * Holds a message confirmation's hash and msg_id, which Gson maps from the JSON key msg_id; msgId
 * starts empty rather than null.
 */
package com.valvodex.networklib;

import com.google.gson.annotations.SerializedName;

public class BaseMsgConfirmResp {

  private String hash;
  //服务器端转发的msgId 原样返回
  @SerializedName("msg_id")
  private String msgId="";

  public String getHash() {
    return hash;
  }

  public String getMsgId() {
    return msgId;
  }

  public void setHash(String hash) {
    this.hash = hash;
  }

  public void setMsgId(String msgId) {
    this.msgId = msgId;
  }
}
