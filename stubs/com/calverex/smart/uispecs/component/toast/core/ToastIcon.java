// Stand-in for the device SDK's UI kit: the icon a toast shows beside its text.
package com.calverex.smart.uispecs.component.toast.core;

public enum ToastIcon {
    RIGHT,
    WRONG
}
