// Stand-in for the device SDK's list kit: the data of a row with a text and an on/off switch.
package com.calverex.smart.uispec.list.plug.text.switchbt;

public class SwitchTextBean {
    private String text;
    private boolean open;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
