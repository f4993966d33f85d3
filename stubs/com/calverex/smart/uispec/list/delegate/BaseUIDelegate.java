// Stand-in for the device SDK's list kit: binds one kind of row data (T) to its holder (VH), made from the delegate's layout.
package com.calverex.smart.uispec.list.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.operate.IOperator;

public abstract class BaseUIDelegate<T extends IUIItemBean, VH extends RecyclerView.ViewHolder> {
    protected final Context mContext;

    public BaseUIDelegate(Context context) {
        mContext = context;
    }

    public abstract VH generateViewHolder(View view);

    public abstract void updateViewHolder(VH viewHolder, T dataBean);

    public abstract IOperator<?> generateOperator();

    public abstract int getLayoutResId();

    public abstract boolean isUIItemBeanYouT(IUIItemBean bean);

    public VH onCreateViewHolder(ViewGroup parent) {
        return generateViewHolder(LayoutInflater.from(mContext).inflate(getLayoutResId(), parent, false));
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH viewHolder, T dataBean) {
        updateViewHolder(viewHolder, dataBean);
        IOperator<T> operator = (IOperator<T>) generateOperator();
        if (operator != null) {
            operator.operate(viewHolder.itemView, dataBean);
        }
    }
}
