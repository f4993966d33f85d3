// Stand-in for the device SDK's page of the accounts a device is shared with, and their total.
package com.calverex.smart.device.share.bean;

import java.util.List;

public class SharedUserInfoListBean {
    public List<InfoExtBean> list;
    public int total;

    /** One account the device is shared with. */
    public static class InfoExtBean {
        public long memberId;
        public String nickName;
        public String userName;
        public String iconUrl;
    }
}
