// Stand-in for the device SDK's home-menu API: a menu entry that belongs to one named toolbar.
package com.calverex.smart.homepage.menu.api;

public interface IToolbarVisibleMenuItem {
    String toolbarName();
}
