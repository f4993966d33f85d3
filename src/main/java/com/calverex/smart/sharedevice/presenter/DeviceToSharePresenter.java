package com.calverex.smart.sharedevice.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calverex.smart.device.sharedevice.sdk.IThingDeviceShareManager;
import com.calverex.smart.device.sharedevice.sdk.ThingDeviceShareManager;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.bean.ShareDeviceUIBean;
import com.calverex.smart.sharedevice.ui.AddNewPersonShareActivity;
import com.calverex.smart.sharedevice.ui.AddShareDevicesActivity;
import com.calverex.smart.sharedevice.utils.DeviceShareDataHelper;
import com.calverex.smart.sharedevice.view.ISelectDevsToShareView;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.stencil.bean.RoomUIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The work of the screen that picks devices to share: the current home's own devices (those shared to this account
 * and, when adding to a member, those already shared to it are left out), then either a new person to share them
 * with or the member of the INTENT_ACTION_USER_ID extra.
 */
public class DeviceToSharePresenter {
    private static final int DEVICE_TYPE = 1;
    /** The single page of the list: the home's devices are not split by room here. */
    private static final long ALL_ROOM_ID = 0;

    private final Activity mActivity;
    private final ISelectDevsToShareView mView;
    private final IThingDeviceShareManager mShareManager = new ThingDeviceShareManager();
    private boolean mDestroyed;

    public DeviceToSharePresenter(Context context, ISelectDevsToShareView view) {
        mActivity = (Activity) context;
        mView = view;
    }

    public void getData() {
        ThingHomeSdk.newHomeInstance(DeviceShareDataHelper.getCurrentRelationId()).getHomeDetail(new IThingHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                if (!mDestroyed) {
                    showHome(bean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (!mDestroyed) {
                    ThingToast.show(mActivity, errorMsg);
                }
            }
        });
    }

    private void showHome(HomeBean home) {
        List<String> shared = mActivity.getIntent().getStringArrayListExtra(AddShareDevicesActivity.INTENT_ACTION_DEVICE_SHARED_LIST);
        List<ShareDeviceUIBean> devices = new ArrayList<>();
        if (home.getDeviceList() != null) {
            for (DeviceBean device : home.getDeviceList()) {
                if (device.isShare() || (shared != null && shared.contains(device.getDevId()))) {
                    continue;
                }
                ShareDeviceUIBean item = new ShareDeviceUIBean();
                item.setDevId(device.getDevId());
                item.setName(device.getName());
                item.setRoomId(ALL_ROOM_ID);
                devices.add(item);
            }
        }
        List<RoomUIBean> rooms = new ArrayList<>();
        RoomUIBean all = new RoomUIBean();
        all.setId(ALL_ROOM_ID);
        all.setName(mActivity.getString(R.string.thing_all_devices));
        rooms.add(all);
        mView.updateData(rooms, devices);
    }

    /** Opens the screen that shares the picked devices to a new person. */
    public void gotoAddNewPersonShareActivity(ArrayList<String> devIds) {
        Intent intent = new Intent(mActivity, AddNewPersonShareActivity.class);
        intent.putStringArrayListExtra(AddNewPersonShareActivity.DEVICES_LIST_TO_SHARE, devIds);
        intent.putExtra(AddNewPersonShareActivity.ADD_SHARE_USER_TYPE, AddNewPersonShareActivity.ADD_DEV_SHARE_USER_TYPE);
        mActivity.startActivity(intent);
    }

    /** Shares the picked devices to the member; the screen closes once all went through. */
    public void addDevicesToMember(ArrayList<String> devIds) {
        long userId = mActivity.getIntent().getLongExtra(AddShareDevicesActivity.INTENT_ACTION_USER_ID, -1);
        final int[] left = {devIds.size()};
        for (String devId : devIds) {
            mShareManager.shareToUser(devId, DEVICE_TYPE, userId, null, new IThingResultCallback<SharedUserInfoBean>() {
                @Override
                public void onSuccess(SharedUserInfoBean result) {
                    if (--left[0] == 0 && !mDestroyed) {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (!mDestroyed) {
                        ThingToast.show(mActivity, errorMessage);
                    }
                }
            });
        }
    }

    /** Later answers are no longer shown. */
    public void onDestroy() {
        mDestroyed = true;
    }
}
