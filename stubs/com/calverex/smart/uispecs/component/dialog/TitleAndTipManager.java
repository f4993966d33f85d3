// Stand-in for the UI library's family dialog: a title part of a title with a tip under it.
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.widget.LinearLayout;

public class TitleAndTipManager extends ITitleManager {
    public TitleAndTipManager(Context context, String title, String tip, boolean bold) {
        super(column(context, title, tip, bold));
    }

    private static LinearLayout column(Context context, String title, String tip, boolean bold) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(TitleManager.text(context, title, 17, bold));
        column.addView(TitleManager.text(context, tip, 14, false));
        return column;
    }
}
