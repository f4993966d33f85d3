package com.calverex.smart.plugin.tuniwatchmanager.bean;

/**
 * Parameters of appHasInstall: the package to look for.
 */
public class HasInstallBean {
    public String packageName;
}
