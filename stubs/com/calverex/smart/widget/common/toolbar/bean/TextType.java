// Stand-in for the device SDK's toolbar text styles.
package com.calverex.smart.widget.common.toolbar.bean;

public enum TextType {
    Bold
}
