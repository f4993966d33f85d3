// Stand-in for the device SDK's list kit: the row of one text with an arrow after it.
package com.calverex.smart.uispec.list.plug.text.clickable;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableTextViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;

    public ClickableTextViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewWithTag("title");
    }

    public ClickableTextViewHolder(ViewGroup parent) {
        this(row(parent.getContext(), false));
    }

    /** A row: the title, then (for a subtitle row) the subtitle, then an arrow. */
    protected static View row(Context context, boolean withSubTitle) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTag("title");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (withSubTitle) {
            TextView sub = new TextView(context);
            sub.setTag("subTitle");
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(sub);
        }
        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setPadding(pad / 2, 0, 0, 0);
        row.addView(arrow);
        return row;
    }

    public TextView getTitle() {
        return title;
    }

    public void update(ClickableTextBean bean) {
        title.setText(bean == null ? null : bean.getText());
        View arrow = ((android.view.ViewGroup) itemView).getChildAt(((android.view.ViewGroup) itemView).getChildCount() - 1);
        if (arrow instanceof TextView) {
            ((TextView) arrow).setText(bean != null && bean.getHasNew() ? "\u25CF >" : ">");
        }
    }
}
