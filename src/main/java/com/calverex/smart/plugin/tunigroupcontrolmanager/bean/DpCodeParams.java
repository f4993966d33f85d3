/*
 * Names a group and one dp code to count devices by.
 */
package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** Parameters of getDeviceNumWithDpCode. */
public class DpCodeParams {
    public String groupId;
    public String dpCode;
}
