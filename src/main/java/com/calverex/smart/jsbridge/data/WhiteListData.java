package com.calverex.smart.jsbridge.data;

import java.util.List;

/**
 * The cloud's host lists for the web container: the hosts pages may open (an empty list allows all),
 * the hosts that are blocked, and whether links outside the white list are closed. The field names
 * are inferred, as the tree names none.
 */
public class WhiteListData {
    private List<String> whiteList;
    private List<String> blackList;
    private boolean urlOutsideClosed;

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public boolean isUrlOutsideClosed() {
        return urlOutsideClosed;
    }

    public void setUrlOutsideClosed(boolean urlOutsideClosed) {
        this.urlOutsideClosed = urlOutsideClosed;
    }
}
