package com.calverex.smart.api.tab;

/**
 * A page that gets the back press first.
 */
public interface BackPressObserver {
    /** Whether the page took the back press. */
    boolean onBackPressed();
}
