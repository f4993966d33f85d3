// Stand-in for the device SDK activator core's display config of a device category: the help page of each link mode.
package com.calverex.smart.activator.core.kit.bean;

public class DeviceTypeConfigBean {
    public String ezHelpUrl;
    public String apHelpUrl;
    public String zigsubHelpUrl;
    public String qcHelpUrl;
    public String nbHelpUrl;
    public String gprsHelpUrl;
    public String btHelpUrl;
    public String wcHelpUrl;
    public String sub433HelpUrl;
    public String qrHelpUrl;
}
