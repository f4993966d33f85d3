// Stand-in for the Tencent TVS offline web template SDK (this part of it is not in the tree): the update the back end offers, with the md5 its package must match.
package com.tencent.ai.tvs.offlinewebtemplate;

public class OfflineWebUpdateInfo {
    private String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
