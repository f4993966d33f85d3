/*
 * Finds an AI bar by a depth-first walk of an activity's window from its decor view, returning the
 * first bar met in child order, or null when the window holds none.
 */
package com.calverex.smart.plugin.tunihomedatamanager.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calverex.smart.ai.assistant.view.AIBarView;

public final class TUNIViewUtil {
    private TUNIViewUtil() {
    }

    /** @return the first AI bar in the activity's window, or null */
    public static AIBarView getAIBarInViewTree(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return find(activity.getWindow().getDecorView());
    }

    /**
     * The view is checked before its children, so a bar inside another bar is never returned; a
     * null view matches neither type and gives null.
     */
    private static AIBarView find(View view) {
        if (view instanceof AIBarView) {
            return (AIBarView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried in index order and the walk stops at the first match, so later
            // bars are never visited.
            for (int i = 0; i < group.getChildCount(); i++) {
                AIBarView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
