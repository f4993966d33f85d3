// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader: the header view of a refresh layout, and
// its app-wide texts.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClassicsHeader extends RelativeLayout {
    /** Text while pulling down. */
    public static String N = "";
    /** Text while refreshing. */
    public static String P = "";
    /** Text while loading. */
    public static String Q = "";
    /** Text to release. */
    public static String R_2 = "";

    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
