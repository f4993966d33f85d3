/*
 * Answers two actions by id. The is-first-show query returns true until the off action sets it
 * false, and nothing here sets it back to true. Every other action, including the off action
 * itself, returns null.
 */
package com.calverex.smart.jsbridge.core;

import com.calverex.smart.jsbridge.R;
import com.calverex.smart.jsbridge.base.component.INativeComponent;
import com.calverex.smart.jsbridge.runtime.HybridContext;

/** Keeps whether the page's first show is still to be told to it. */
public class LifecycleStatusComponent implements INativeComponent {
    private boolean firstShow = true;

    @Override
    public Object doAction(HybridContext hybridContext, int actionId, Object data) {
        if (actionId == R.id.lifecycle_status_is_first_show_action) {
            return firstShow;
        } else if (actionId == R.id.lifecycle_status_first_show_off_action) {
            firstShow = false;
        }
        return null;
    }

    @Override
    public int getId() {
        return R.id.lifecycle_status_component;
    }
}
