// Stand-in for the device SDK's list kit: the base of a text row's holder; it keeps the bound data on the row's view.
package com.calverex.smart.uispec.list.plug.text;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsTextViewHolder<T> extends RecyclerView.ViewHolder {
    public AbsTextViewHolder(View itemView) {
        super(itemView);
    }

    public void update(T dataBean) {
        itemView.setTag(dataBean);
    }
}
