/*
 * Carries either a single close target or a list of them; each constructor sets only one, so the
 * other getter returns null.
 */
package com.calverex.smart.activator.ui.kit.eventbus.model;

import java.util.List;

/**
 * 关闭页面事件：type 为单个目标（如 "close_all"），actionList 为一组目标
 */
public class ActivityCloseEventModel {
    private String type;
    private List<String> actionList;

    public ActivityCloseEventModel(String type) {
        this.type = type;
    }

    public ActivityCloseEventModel(List<String> actionList) {
        this.actionList = actionList;
    }

    public String getType() {
        return type;
    }

    public List<String> getActionList() {
        return actionList;
    }
}
