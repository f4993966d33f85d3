// Stand-in for the device SDK's list kit: the data of a row showing one text that a tap acts on.
package com.calverex.smart.uispec.list.plug.text.clickable;

public class ClickableTextBean {
    private String text;
    private boolean hasNew;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Whether the row shows a red dot for something new. */
    public boolean getHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }
}
