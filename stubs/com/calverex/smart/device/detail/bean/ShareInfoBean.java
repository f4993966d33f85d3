// Stand-in for the device SDK's sharer info: the name, phone and e-mail of the account that shared a device or group.
package com.calverex.smart.device.detail.bean;

public class ShareInfoBean {
    public String name;
    public String mobile;
    public String email;
}
