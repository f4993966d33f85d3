// Stand-in for the device SDK's page of share contacts: the accounts this user shared devices with before.
package com.calverex.smart.device.share.bean;

import java.util.List;

public class ShareDevicesContactListResultBean {
    public List<ContactBean> list;

    public List<ContactBean> getList() {
        return list;
    }

    /** One contact: its user id, name, account and avatar. */
    public static class ContactBean {
        public String uid;
        public String name;
        public String username;
        public String iconUrl;

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }
    }
}
