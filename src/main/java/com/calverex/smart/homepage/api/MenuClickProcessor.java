package com.calverex.smart.homepage.api;

/**
 * Handles the home toolbar menu actions that the home page itself performs.
 */
public interface MenuClickProcessor {
    void onMenuAddDeviceClick();
}
