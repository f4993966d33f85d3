package com.calverex.smart.plugin.tunibasicmanager.bean.kit;

/**
 * A plugin by its module name, with the task that names its methods and events.
 */
public class PluginInfoBean {
    private String name;
    private PluginTaskInfoBean task;

    public String getName() {
        return name;
    }

    public PluginTaskInfoBean getTask() {
        return task;
    }
}
