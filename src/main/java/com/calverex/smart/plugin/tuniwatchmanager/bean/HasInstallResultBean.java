package com.calverex.smart.plugin.tuniwatchmanager.bean;

/**
 * Answer of appHasInstall: whether the package is installed.
 */
public class HasInstallResultBean {
    public boolean hasInstall;
}
