/*
 * Holds a kit's name and version, which only the two-argument constructor sets. Its plugin list
 * starts empty, and getPlugins returns that same list, so callers fill it through the getter.
 */
package com.calverex.smart.plugin.tunibasicmanager.bean.kit;

import java.util.ArrayList;
import java.util.List;

/**
 * A kit of the container, with the plugins it brings.
 */
public class KitInfoBean {
    private String name;
    private String version;
    private List<PluginInfoBean> plugins = new ArrayList<>();

    public KitInfoBean() {
    }

    public KitInfoBean(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<PluginInfoBean> getPlugins() {
        return plugins;
    }
}
