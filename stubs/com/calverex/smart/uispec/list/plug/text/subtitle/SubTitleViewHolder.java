// Stand-in for the device SDK's list kit: the row of a title, a subtitle and an arrow.
package com.calverex.smart.uispec.list.plug.text.subtitle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder;

public class SubTitleViewHolder extends ClickableTextViewHolder {
    private final TextView subTitle;

    public SubTitleViewHolder(View itemView) {
        super(itemView);
        subTitle = itemView.findViewWithTag("subTitle");
    }

    public SubTitleViewHolder(ViewGroup parent) {
        this(row(parent.getContext(), true));
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    public void update(SubTitleClickableBean bean) {
        super.update(bean);
        if (subTitle != null) {
            subTitle.setText(bean == null ? null : bean.getSubTitle());
        }
    }
}
