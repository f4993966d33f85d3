// Stand-in for the UI library's family dialog: a content part of one row per text; a tapped row's index goes to
// the listener's onConfirm, which answers whether the dialog closes.
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContentMultiTextManager extends IContentManager {
    public ContentMultiTextManager(Context context, String[] texts, boolean noTitle, BooleanConfirmAndCancelListener listener) {
        super(new LinearLayout(context), texts);
        LinearLayout rows = (LinearLayout) mContentView;
        rows.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        rows.setPadding(0, noTitle ? pad / 2 : 0, 0, 0);
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(texts[i]);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                if ((listener == null || listener.onConfirm(index)) && mDialog != null) {
                    mDialog.dismiss();
                }
            });
            rows.addView(row);
        }
    }
}
