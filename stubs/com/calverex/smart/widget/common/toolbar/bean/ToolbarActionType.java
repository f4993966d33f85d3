// Stand-in for the device SDK's toolbar action kinds: an action shows an icon or a text.
package com.calverex.smart.widget.common.toolbar.bean;

public enum ToolbarActionType {
    Icon, Text
}
