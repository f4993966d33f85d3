/*
 * Lists the user's devices that can be shared, lets the user pick one, and sends a share
 * invitation for it under a name typed into a bottom pop-up. onInitView binds the views and calls
 * initData, which builds the empty shareDevices list, the adapter over it and the loading dialog,
 * then fetches the list. A tap records selectedIndex and selectedDevice, and the next button opens
 * ShareBottomPopWindow, which calls onShare back with the name. A successful invitation closes the
 * pop-up and fetches the list again.
 */
package com.valvodex.my.view.activity.deviceshare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.EmptyBean;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.DeviceShareImpl;
import com.base.valvodex.router.provider.DeviceShareServices;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.model.my.DeviceAvailableShareBean;
import com.valvodex.my.R;
import com.valvodex.my.view.adapter.AddDeviceShareAdapter;
import com.valvodex.my.view.dialog.ShareBottomPopWindow;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/my/view/activity/deviceshare/AddDeviceShareActivity", name = "添加设备分享页面")
public class AddDeviceShareActivity extends BaseActivity implements View.OnClickListener, ShareBottomPopWindow.OnShareBtnClickListener {
    public final String TAG = AddDeviceShareActivity.class.getSimpleName();
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public TextView nextButton;
    public TextView titleView;
    public ImageView backButton;
    public DeviceShareServices shareService;
    public List<DeviceAvailableShareBean> shareDevices;
    public AddDeviceShareAdapter adapter;
    /**
     * -1 means nothing chosen yet; it takes the tapped position only when a tap is accepted.
     */
    public int selectedIndex = -1;
    public DeviceAvailableShareBean selectedDevice;
    /**
     * Recreated on each press of the next button; onShare and the invitation callbacks use
     * whichever instance was created last.
     */
    public ShareBottomPopWindow sharePopWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device_share;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        mIsDispatchTouch = false;
        recyclerView = findViewById(R.id.device_share_view);
        emptyView = findViewById(R.id.ll_no_share_device);
        nextButton = findViewById(R.id.next);
        titleView = findViewById(R.id.tv_tit);
        backButton = findViewById(R.id.iv_left_icon);
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            showSharePopWindow();
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onEvent() {
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Needs adapter, which exists only after initData has run from onInitView.
        adapter.setOnItemClickListener((adapter, view, position) -> this.selectDevice(adapter, view, position));
    }

    private void initData() {
        titleView.setText(getString(R.string.add_device_share));
        shareService = new DeviceShareImpl();
        shareDevices = new ArrayList<>();
        adapter = new AddDeviceShareAdapter(shareDevices);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        showDialog();
        loadAvailableDevices();
    }

    /**
     * A tap is accepted only when the device's count is below 2. selectedIndex and selectedDevice
     * are updated only for an accepted tap.
     */
    public final void selectDevice(BaseQuickAdapter adapter, View view, int position) {
        // Returns early when there is no device to index.
        if (shareDevices.isEmpty()) {
            return;
        }
        DeviceAvailableShareBean tappedDevice = shareDevices.get(position);
        // For a device whose count is 2 or more nothing changes: the earlier selection, its
        // highlight and the next button's state all stay as they were.
        if (tappedDevice.getCount() < 2) {
            selectedIndex = position;
            selectedDevice = tappedDevice;
            nextButton.setEnabled(true);
            // Exactly one entry, the tapped position, ends up selected. Every other flag is
            // cleared before the adapter gets the list again to redraw.
            for (int i = 0; i < shareDevices.size(); i++) {
                DeviceAvailableShareBean deviceAvailableShareBean = shareDevices.get(i);
                deviceAvailableShareBean.setSelected(i == position);
            }
            this.adapter.setList(shareDevices);
        }
    }

    public final void showSharePopWindow() {
        // A new window is built each time, with its show and dismiss animations set to null.
        sharePopWindow = new ShareBottomPopWindow(this);
        sharePopWindow.setOnClickListener(this);
        sharePopWindow.setShowAnimation((android.view.animation.Animation) null);
        sharePopWindow.setDismissAnimation((android.view.animation.Animation) null);
        if (!sharePopWindow.isShowing()) {
            sharePopWindow.showPopupWindow();
        }
        pushDialog(sharePopWindow);
    }

    public final void loadAvailableDevices() {
        // bindToLifecycle ties the request to the activity's lifecycle, and results are handled on
        // the main thread because both callbacks change views.
        shareService.getShareHistory().
                compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<DeviceAvailableShareBean>>() {
                    @Override
                    public void onSuccess(List<DeviceAvailableShareBean> deviceShareBeans) {
                        Logger.d("AddDeviceShareActivity[method:getAvailableShareDevice]");
                        dismissDialog();
                        // A non-empty reply replaces the whole list and disables next, so a device
                        // must be tapped again after a reload. selectedDevice keeps its old value
                        // until that tap.
                        if (!deviceShareBeans.isEmpty()) {
                            nextButton.setEnabled(false);
                            Logger.d("AddDeviceShareActivity[method:getSharedDevice]" + "---hasData");
                            shareDevices.clear();
                            shareDevices.addAll(deviceShareBeans);
                            adapter.setList(shareDevices);
                        } else {
                            // An empty reply hides the list and the next button and shows the
                            // empty view, the same as the error path below.
                            Logger.d("AddDeviceShareActivity[method:getSharedDevice]" + "---noData");
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        dismissDialog();
                        Logger.d("AddDeviceShareActivity[error]" + t.getErrorMsg());
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                    }
                });
    }


    public final int getHostType() {
        // A stored -1 means unset and falls back to the language default. Type 1 is then folded
        // into 0, so a stored 1 returns 0 while a stored 2 returns 2.
        int type = MMKVUtils.getInt("host_type", -1);
        if (type == -1) {
            type = LanguageUtils.getDefaultHostType();
        }
        if (type == 1) {
            type = 0;
        }
        return type;
    }

    @Override
    public void onShare(String name) {
        // An empty or null name stops here with an error shown in the pop-up, which stays open for
        // another try.
        if (TextUtils.isEmpty(name)) {
            dismissDialog();
            sharePopWindow.showError(getString(R.string.name_is_required));
            return;
        }
        showDialog();
        // Sends the name with the serial number and model of the device picked in selectDevice.
        shareService
                .createShareInvitation(name, selectedDevice.getDeviceSn(), getHostType(), selectedDevice.getModel())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<EmptyBean>() {

                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        // The pop-up may already be closed, so it is dismissed only while it is
                        // still showing.
                        if (sharePopWindow != null && sharePopWindow.isShowing()) {
                            sharePopWindow.dismiss();
                        }
                        dismissDialog();
                        Logger.d("AddDeviceShareActivity[onSuccess]");
                        toastShow(getString(R.string.share_invited_sended));
                        loadAvailableDevices();
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        dismissDialog();
                        // On failure the pop-up stays open and shows the server's message.
                        sharePopWindow.showError(t.getErrorMsg());
                        Logger.d("AddDeviceShareActivity[onError]" + t.getErrorMsg());
                    }
                });
    }

}
