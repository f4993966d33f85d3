/*
 * Holds a decoded server message as top-level String fields, each defaulting to an empty string
 * rather than null. The nested payload sits in msg, an untyped Object that stays null until set
 * and that callers must cast.
 */
package com.valvodex.networklib;

public class ResponseBean {

  //一级key字段
  private String action = "";
  private String sn = "";

  private String msgId = "";
  private String resultInfo = "";
  /**
   * 二级key字段
   */
  private Object msg;


  public String getAction() {
    return action;
  }

  public Object getMsg() {
    return msg;
  }

  public String getMsgId() {
    return msgId;
  }

  public String getResultInfo() {
    return resultInfo;
  }

  public String getSn() {
    return sn;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setMsg(Object msg) {
    this.msg = msg;
  }

  public void setMsgId(String msgId) {
    this.msgId = msgId;
  }

  public void setResultInfo(String resultInfo) {
    this.resultInfo = resultInfo;
  }

  public void setSn(String sn) {
    this.sn = sn;
  }
}
