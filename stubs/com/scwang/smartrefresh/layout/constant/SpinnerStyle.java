// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle: how a header moves while pulled.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
    /** The header moves down with the content. */
    public static final SpinnerStyle d = new SpinnerStyle();
}
