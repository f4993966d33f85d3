// Stand-in for the UI library's LoftView: the root of a page whose content can be pulled down to
// show a second floor; here a plain FrameLayout that shows its content.
package com.calverex.smart.uibizcomponents.pull.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LoftView extends FrameLayout {
    public LoftView(Context context) {
        super(context);
    }

    public LoftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
