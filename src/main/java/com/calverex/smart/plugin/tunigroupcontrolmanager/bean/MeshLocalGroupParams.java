/*
 * Input of openMeshLocalGroup. vendorIds is a single string, while pccs and codes are lists.
 */
package com.calverex.smart.plugin.tunigroupcontrolmanager.bean;

/** Parameters of openMeshLocalGroup. */
public class MeshLocalGroupParams {
    public String deviceId;
    public String vendorIds;
    public String localId;
    public boolean isSupportLowPower;
    public String categoryCode;
    public String type;
    public java.util.List<String> pccs;
    public java.util.List<String> codes;
}
