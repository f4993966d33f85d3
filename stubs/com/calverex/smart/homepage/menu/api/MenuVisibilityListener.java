// Stand-in for the device SDK's home-menu API: told whether a menu entry is to be shown.
package com.calverex.smart.homepage.menu.api;

public interface MenuVisibilityListener {
    void visible(boolean show);
}
