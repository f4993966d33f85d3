/*
 * Carries a reply to shares as an ids string and an accept state.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * 分享的回复 请求
 */
public class ShareDealRequest implements Serializable {

    /**
     * ids is a single String that starts as "", and acceptState reads as 0 until set.
     */
    private String ids = "";

    private int acceptState;


    public int getAcceptState() {
        return acceptState;
    }

    public String getIds() {
        return ids;
    }

    public void setAcceptState(int acceptState) {
        this.acceptState = acceptState;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
