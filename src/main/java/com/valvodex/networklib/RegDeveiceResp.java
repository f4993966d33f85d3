/*
 * Extends the confirmation response with action, sn and state; here sn and state are numeric
 * longs, unlike the String sn in ResponseBean.
 */
package com.valvodex.networklib;

public class RegDeveiceResp extends BaseMsgConfirmResp{

  private String action;
  private long sn;
  private long state;

  public String getAction() {
    return action;
  }

  public long getSn() {
    return sn;
  }

  public long getState() {
    return state;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setSn(long sn) {
    this.sn = sn;
  }

  public void setState(long state) {
    this.state = state;
  }


}
