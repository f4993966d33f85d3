// Stand-in for the UI library's family dialog: a title part of one centred text.
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TitleManager extends ITitleManager {
    public TitleManager(Context context, String title, boolean bold) {
        super(text(context, title, 17, bold));
    }

    static TextView text(Context context, String value, int sp, boolean bold) {
        TextView view = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad / 2);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(sp);
        view.setText(value);
        if (bold) {
            view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return view;
    }
}
