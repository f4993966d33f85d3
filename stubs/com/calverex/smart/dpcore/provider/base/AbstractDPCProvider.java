// Stand-in for the device-panel framework's AbstractDPCProvider: a part of a container page that shows
// its items through its own adapter and follows the page's lifecycle.
package com.calverex.smart.dpcore.provider.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.dpcore.bean.ExtParam;
import com.calverex.smart.dpcore.container.base.IContainer;

public abstract class AbstractDPCProvider {
    protected Context mContext;
    protected IContainer mIContainer;

    public void onCreate(Context context, IContainer container, ExtParam extParam) {
        mContext = context;
        mIContainer = container;
    }

    public Context getMContext() {
        return mContext;
    }

    /** The adapter that shows this provider's items. */
    public abstract RecyclerView.Adapter<?> getAdapter();

    /** Called with the adapter from getAdapter when the container binds it. */
    public abstract void bindData(RecyclerView.Adapter<?> adapter);

    public abstract void reloadProvider();

    /** The view of the adapter's first item, made and bound for the given parent. */
    public View getView(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, ViewGroup parent) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
