package com.calverex.smart.plugin.tunibasicmanager.bean.kit;

import java.util.List;

/**
 * The task of a plugin: its name in a schema, and the methods and events it answers.
 */
public class PluginTaskInfoBean {
    private String name;
    private List<String> methods;
    private List<String> registerEvents;

    public String getName() {
        return name;
    }

    public List<String> getMethods() {
        return methods;
    }

    public List<String> getRegisterEvents() {
        return registerEvents;
    }
}
