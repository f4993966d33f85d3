/*
 * Shows nearby Wi-Fi scan results as a list, one row per ScanResult, writing its SSID into
 * tv_wifi_name.
 */
package com.ralbenia.intelligent.view.adapter;

import android.net.wifi.ScanResult;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralbenia.intelligent.R;

import java.util.List;

public class WifiNearbyListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    /**
     * The caller supplies the row layout, which needs a TextView with id tv_wifi_name for convert
     * to fill.
     */
    public WifiNearbyListAdapter(int layoutResId, List<ScanResult> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ScanResult scanResult) {
        if (helper == null) {
            return;
        }

        ((TextView)helper.getView(R.id.tv_wifi_name)).setText(scanResult.SSID);
    }

}
