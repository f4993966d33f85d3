// Stand-in for the device SDK's list kit: the row of a text and an on/off switch.
package com.calverex.smart.uispec.list.plug.text.switchbt;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SwitchTextViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final CompoundButton switchButton;
    private CompoundButton.OnCheckedChangeListener listener;

    public SwitchTextViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewWithTag("title");
        switchButton = itemView.findViewWithTag("switch");
    }

    public SwitchTextViewHolder(ViewGroup parent) {
        this(row(parent.getContext()));
    }

    private static View row(Context context) {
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
        Switch sw = new Switch(context);
        sw.setTag("switch");
        row.addView(sw);
        return row;
    }

    public TextView getTitle() {
        return title;
    }

    public CompoundButton getSwitchButton() {
        return switchButton;
    }

    /** Shows the bean; the switch is set without telling the listener. */
    public void update(SwitchTextBean bean) {
        title.setText(bean == null ? null : bean.getText());
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(bean != null && bean.getOpen());
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void updateSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        switchButton.setOnCheckedChangeListener(listener);
    }
}
