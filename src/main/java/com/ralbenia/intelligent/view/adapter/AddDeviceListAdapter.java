/*
 * Binds Bluetooth LE scan results into a single-selection list for adding a device. Every row
 * shows the same device name from the DeviceInfoModule singleton, and its icon is picked per scan
 * result by colour. The row whose index equals selectedPosition gets the highlight background and
 * select icon. The caller sets that index, and getSelectedItem reads it back with a bounds check.
 */
package com.ralbenia.intelligent.view.adapter;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.baseus.utils.GlideUtil;
import com.base.module_common.manager.DeviceManager;
import com.valvodex.model.control.AddDevicesListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.util_ble.BleAdvDataProcessingUtil;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

import java.util.List;

public class AddDeviceListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    public Context context;
    /**
     * -1 means no row is selected, and any value outside 0..size-1 makes getSelectedItem return
     * null.
     */
    public int selectedPosition = -1;


    public AddDeviceListAdapter(Context context, List<ScanResult> data) {
        super(R.layout.adapter_add_device_list_item, data);
        this.context = context;

    }

    @Override
    public void convert(BaseViewHolder helper, ScanResult item) {
        // getItemPosition gives the item's index in the data list, which is compared with
        // selectedPosition to pick both the background and the select icon's visibility.
        helper.getView(R.id.ly_root).setBackgroundResource(
                getItemPosition(item) == selectedPosition ? R.mipmap.ic_ear_item_bg : R.drawable.shape_ffffff_18
        );
        ((TextView)helper.getView(R.id.device_name)).setText(DeviceInfoModule.getInstance().deviceName);
        helper.getView(R.id.iv_scan_device_select).setVisibility(getItemPosition(item) == selectedPosition ?
                    View.VISIBLE : View.GONE);

        GlideUtil.loadWithAllDiskCache(context,getDeviceIconUrl(item),(ImageView) helper.getView(R.id.device_type_pic));

    }
    /**
     * Returns the module's default deviceIcon unless four things hold: the model has colour
     * images, the colour list is non-empty, the colour read from the scan result is non-zero, and
     * an entry matches it. For example, colour 3 with an entry of colour 3 returns that entry's
     * URL, while colour 7 with no match returns deviceIcon.
     */
    public final String getDeviceIconUrl(ScanResult item){
        String deviceModule = DeviceInfoModule.getInstance().deviceModel;
        List<AddDevicesListBean.ColorObj> colorList = DeviceInfoModule.getInstance().colorObjList;
        //有颜色资源
        if(DeviceManager.INSTANCE.hasColorImageList(deviceModule)){
            if (colorList == null || colorList.isEmpty()){
                return DeviceInfoModule.getInstance().deviceIcon;
            }else{
                //获取设备颜色
                int deviceColor = BleAdvDataProcessingUtil.Companion.getAdvColorValue(item);
                if(deviceColor==0){
                    return DeviceInfoModule.getInstance().deviceIcon;
                }
                for (AddDevicesListBean.ColorObj colorModel:colorList){
                    if(colorModel.getColor()==deviceColor){
                        return colorModel.getUrl();
                    }
                }
            }
        }
        return DeviceInfoModule.getInstance().deviceIcon;
    }

    public ScanResult getSelectedItem() {
        // With 3 items, positions 0 to 2 return an item, and 3 returns null because 2 < 3.
        if (selectedPosition < 0 || getData().size() - 1 < selectedPosition) {
            return null;
        }
        return getItem(selectedPosition);
    }

    /**
     * Only stores the index; rows keep their old highlight until the adapter is notified to
     * rebind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
