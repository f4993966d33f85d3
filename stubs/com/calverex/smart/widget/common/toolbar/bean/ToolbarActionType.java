// Stand-in for the device SDK's toolbar action kinds: an action shows an icon.
package com.calverex.smart.widget.common.toolbar.bean;

public enum ToolbarActionType {
    Icon
}
