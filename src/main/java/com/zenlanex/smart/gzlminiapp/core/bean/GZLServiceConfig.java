package com.zenlanex.smart.gzlminiapp.core.bean;

import java.util.List;

/**
 * The logic layer's config of a package (app-service.json): the scripts to run in order, the base scripts before them, and the package version.
 */
public class GZLServiceConfig {
    private List<String> scripts;
    private List<String> basicScripts;
    private String miniPack;

    public List<String> getScripts() {
        return scripts;
    }

    public void setScripts(List<String> scripts) {
        this.scripts = scripts;
    }

    public List<String> getBasicScripts() {
        return basicScripts;
    }

    public void setBasicScripts(List<String> basicScripts) {
        this.basicScripts = basicScripts;
    }

    public String getMiniPack() {
        return miniPack;
    }

    public void setMiniPack(String miniPack) {
        this.miniPack = miniPack;
    }
}
