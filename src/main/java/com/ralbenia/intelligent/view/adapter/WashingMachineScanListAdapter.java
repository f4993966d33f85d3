/*
 * Lists Bluetooth LE scan results as selectable rows, each showing the module's device name and
 * the result's MAC address. Selection lives in selectedPosition. A row click stores it, calls the
 * listener and rebinds every row, and onBindViewHolder then draws the highlight and divider lines
 * from it.
 */
package com.ralbenia.intelligent.view.adapter;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

import java.util.List;

public class WashingMachineScanListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    public Context context;
    /**
     * Defaults to 0, so the first row is highlighted before any click.
     */
    public int selectedPosition;
    public OnItemClickListener onItemClickListener;


    public WashingMachineScanListAdapter(Context context, int layoutId, List<ScanResult> data, OnItemClickListener onItemClickListener) {
        super(layoutId, data);
        this.context = context;
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super runs first, which calls convert to fill the text; selection styling is applied
        // after it.
        super.onBindViewHolder(holder, position);
        if (holder == null) {
            return;
        }
        if (position == selectedPosition) {
            holder.getView(R.id.root_bg).setBackgroundColor(context.getResources().getColor(R.color.c_F2F2F2));
        } else {
            holder.getView(R.id.root_bg).setBackgroundColor(context.getResources().getColor(R.color.c_FFFFFF));
        }
        // The divider above the selected row and above the row after it is hidden. For example,
        // selectedPosition 2 hides top_line on rows 2 and 3.
        if (position == selectedPosition || position == selectedPosition + 1) {
            holder.getView(R.id.top_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.top_line).setVisibility(View.VISIBLE);

        }

        // The listener captures this bind's position. notifyDataSetChanged in selectItem rebinds
        // every row, so each listener is replaced together with the highlight.
        holder.getView(R.id.root_bg).setOnClickListener((view)->{
            selectItem(position,view);
        });
    }


    @Override
    public void convert(BaseViewHolder helper, ScanResult item) {
        if (helper == null) {
            return;
        }
        ((TextView)helper.getView(R.id.device_module)).setText(DeviceInfoModule.getInstance().deviceName);
        ((TextView)helper.getView(R.id.device_mac)).setText(context.getResources().getString(R.string.mac_address)
                        +item.getDevice().getAddress());

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * view is not used. The listener given to the constructor is called before the rows are
     * redrawn.
     */
    public final void selectItem(int position,View view) {
        this.selectedPosition = position;
        onItemClickListener.onItemClick(position);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
