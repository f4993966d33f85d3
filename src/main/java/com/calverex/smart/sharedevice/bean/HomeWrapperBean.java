package com.calverex.smart.sharedevice.bean;

/** The home whose devices are offered for sharing, as the older device list took it. */
public class HomeWrapperBean {
}
