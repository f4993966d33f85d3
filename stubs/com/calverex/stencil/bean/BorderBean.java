// Stand-in for the UI kit's row border: where a row sits in its group, which decides its corners and divider; rows between groups take the middle border.
package com.calverex.stencil.bean;

public class BorderBean {
    private static final int MIDDLE = 1;

    private final int position;

    private BorderBean(int position) {
        this.position = position;
    }

    public static BorderBean middle() {
        return new BorderBean(MIDDLE);
    }

    public int getPosition() {
        return position;
    }
}
