// Stand-in for the device SDK's detail of the shares received from one account; the app only hands it on.
package com.calverex.smart.home.sdk.bean;

public class ShareReceivedUserDetailBean {
}
