/*
 * An immutable event naming the page the pairing flow switches to, with optional arguments; the
 * one-argument constructor leaves the bundle null, so readers must allow for that.
 */
package com.calverex.smart.activator.ui.kit.eventbus.model;

import android.os.Bundle;

/**
 * 配网流程切换页面事件
 */
public class DevConfigSwitchFragmentEventModel {
    private final int targetPage;
    private final Bundle bundle;

    public DevConfigSwitchFragmentEventModel(int targetPage) {
        this(targetPage, null);
    }

    public DevConfigSwitchFragmentEventModel(int targetPage, Bundle bundle) {
        this.targetPage = targetPage;
        this.bundle = bundle;
    }

    public int getTargetPage() {
        return targetPage;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
