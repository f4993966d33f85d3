package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** Dp values multicast to a sig mesh group. */
public class SigMeshMultiDpDataParams {
    public String groupId;
    public String pcc;
    public String localId;
    public java.util.Map<String, Object> dps;
}
