/*
 * Holds the values the reset guide's pages share within one activity, since its fragments obtain
 * it through activityViewModels: the chosen link mode, gateway id, source, uuid, MAC, security
 * config, the chosen network and its band flags, and a data provider. It is a plain holder, and
 * values change only through its setters.
 */
package com.calverex.smart.activator.device.guide.viewmodel;

import androidx.lifecycle.ViewModel;

import com.calverex.smart.activator.ui.kit.utils.fileprovider.NetworkResetDataProvider;
import com.calverex.smart.activator.ui.kit.utils.fileprovider.ResetDataRepo;

/**
 * What the reset guide's pages share: how the device pairs (from the launch), the network the
 * user chose and what the device supports of it.
 */
public class ActivatorResetViewModel extends ViewModel {
    /**
     * -1 until a mode is chosen; the reset page writes the picked mode here.
     */
    private int linkmode = -1;
    /**
     * Strings start empty rather than null, apart from mac and securityConfig, which start null.
     */
    private String gwId = "";
    private String sourceFrom = "";
    private String uuid = "";
    private String mac;
    private String securityConfig;
    private boolean mergeCategory;
    private String ssid = "";
    private String pass = "";
    private boolean support5G;
    private boolean enterFrom5G;
    /**
     * Taken once when the view model is built and kept for its lifetime.
     */
    private final NetworkResetDataProvider dataProvider = ResetDataRepo.dataProvider();

    public int getLinkmode() { return linkmode; }

    public void setLinkmode(int linkmode) { this.linkmode = linkmode; }

    public String getGwId() { return gwId; }

    public void setGwId(String gwId) { this.gwId = gwId; }

    public String getSourceFrom() { return sourceFrom; }

    public void setSourceFrom(String sourceFrom) { this.sourceFrom = sourceFrom; }

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    public String getMac() { return mac; }

    public String getSecurityConfig() { return securityConfig; }

    public boolean getMergeCategory() { return mergeCategory; }

    public void setMergeCategory(boolean mergeCategory) { this.mergeCategory = mergeCategory; }

    public String getSsid() { return ssid; }

    public void setSsid(String ssid) { this.ssid = ssid; }

    public String getPass() { return pass; }

    public void setPass(String pass) { this.pass = pass; }

    public boolean isSupport5G() { return support5G; }

    public void setSupport5G(boolean support5G) { this.support5G = support5G; }

    /** The flow came from the 5 GHz entry of the Wi-Fi list. */
    public boolean isEnterFrom5G() { return enterFrom5G; }

    public NetworkResetDataProvider getDataProvider() { return dataProvider; }
}
