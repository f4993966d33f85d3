/*
 * The presenter reads the device id from the launching intent once and passes it to every call it
 * makes. It uses two share managers. The shared mShareManager answers the share limit query and
 * creates links through business listeners. mThingShareManager answers the receiver count through
 * a result callback. Answers go to IAddShareMainView; only a failed link is reported to the view,
 * and the two count queries just log their failures. addNewPerson waits for a result, and a share
 * that succeeds comes back as AddNewPersonSharePresenter.RESULT_SHARED (101).
 */
package com.calverex.smart.sharedevice.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.device.DeviceBusinessDataManager;
import com.calverex.smart.device.share.IDeviceShareManager;
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean;
import com.calverex.smart.device.sharedevice.sdk.IThingDeviceShareManager;
import com.calverex.smart.device.sharedevice.sdk.ThingDeviceShareManager;
import com.calverex.smart.device.sharedevice.sdk.bean.ShareReceiversResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.api.bean.BaseShareChannel;
import com.calverex.smart.sharedevice.bean.channel.CodeShareChannelBean;
import com.calverex.smart.sharedevice.bean.channel.SystemShareChannelBean;
import com.calverex.smart.sharedevice.ui.AddNewPersonShareActivity;
import com.calverex.smart.sharedevice.ui.AddShareMainActivity;
import com.calverex.smart.sharedevice.utils.DeviceShareDataHelper;
import com.calverex.smart.sharedevice.view.IAddShareMainView;

import java.util.ArrayList;
import java.util.List;

/**
 * The share screen's work: the device named by the SHARE_DEVICE_ID extra, how many accounts it is shared with and
 * may still be shared with, and the share links of the channels.
 */
public class AddShareMainPresenter {
    /**
     * Tag of the log lines written when a count query fails.
     */
    private static final String TAG = "AddShareMainPresenter";
    /** The resource type of a device in the share calls. */
    private static final int DEVICE_TYPE = 1;

    private final Activity mActivity;
    private final IAddShareMainView mView;
    /**
     * Read only in the constructor. If the extra is absent it stays null and is passed on as null
     * to every query and to addNewPerson.
     */
    private final String mDevId;
    /**
     * Taken from DeviceBusinessDataManager rather than created here, and handed its onDestroy in
     * this presenter's onDestroy.
     */
    private final IDeviceShareManager mShareManager;
    /**
     * A new instance for each presenter; used here only for the receiver count.
     */
    private final IThingDeviceShareManager mThingShareManager;

    public AddShareMainPresenter(Context context, IAddShareMainView view) {
        mActivity = (Activity) context;
        mView = view;
        mDevId = mActivity.getIntent().getStringExtra(AddShareMainActivity.SHARE_DEVICE_ID);
        mShareManager = DeviceBusinessDataManager.getInstance().getDeviceShareManager();
        mThingShareManager = new ThingDeviceShareManager();
    }

    public String getDeviceId() {
        return mDevId;
    }

    public DeviceBean getDeviceBean() {
        return ThingOSDevice.getDeviceBean(mDevId);
    }

    /** The extra channels: a short code for a chosen number of accounts, and a link sent through another app. */
    public List<BaseShareChannel> getShareTypeItems() {
        // The list order is the order the channels are shown in, so the code channel comes first.
        List<BaseShareChannel> channels = new ArrayList<>();
        // The channel number is set by the bean's own constructor, and createSharedLink branches
        // on it after the link is made.
        CodeShareChannelBean code = new CodeShareChannelBean();
        code.setIconRes(R.drawable.thing_social_copy);
        code.setTitle(mActivity.getString(R.string.sharedevice_share_by_code));
        channels.add(code);
        SystemShareChannelBean system = new SystemShareChannelBean();
        system.setIconRes(R.drawable.ic_share_more);
        system.setTitle(mActivity.getString(R.string.sharedevice_share_more));
        channels.add(system);
        return channels;
    }

    /** How many more accounts the device may be shared with (-1: no limit given). */
    public void getDeviceCanSharedCount() {
        // On failure the view is not called, so whatever count it showed before stays.
        mShareManager.querySharedCount(mDevId, DEVICE_TYPE, new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long bizResult, String apiName) {
                L.e(TAG, "querySharedCount: " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Long bizResult, String apiName) {
                mView.setDeviceCanSharedCount(bizResult);
            }
        });
    }

    /** How many accounts the device is shared with now. */
    public void getSharedCount() {
        // Asks for page 1 with a page size of 1 because only getTotal of the answer is used, never
        // the members themselves.
        mThingShareManager.getReceivers(mDevId, DEVICE_TYPE, 1, 1, new IThingResultCallback<ShareReceiversResponse>() {
            @Override
            public void onSuccess(ShareReceiversResponse result) {
                mView.refreshShareCount(result.getTotal());
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The shown count is left as it was.
                L.e(TAG, "getReceivers: " + errorMessage);
            }
        });
    }

    /**
     * Makes a link for up to count accounts and hands it on through the channel: the short code goes to the
     * clipboard, the link to the system's share sheet.
     */
    public void createSharedLink(BaseShareChannel channel, int count) {
        // The home id comes from DeviceShareDataHelper and is 0 when no relation service is
        // registered. The channel number and count are sent with the request, so the server knows
        // how the link will be handed on.
        mShareManager.createShareLink(mDevId, DEVICE_TYPE, DeviceShareDataHelper.getCurrentRelationId(),
                channel.getShareChannel(), count, new Business.ResultListener<ShareDeviceLinkResultBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, ShareDeviceLinkResultBean bizResult, String apiName) {
                        mView.sharedDeviceFailed(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, ShareDeviceLinkResultBean bizResult, String apiName) {
                        // Only the code channel copies to the clipboard; every other channel,
                        // including SystemShareChannelBean (1), opens a chooser with the short
                        // link.
                        if (channel.getShareChannel() == CodeShareChannelBean.CHANNEL) {
                            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // "share code" is the clip's label; the copied text is the code alone.
                            clipboard.setPrimaryClip(ClipData.newPlainText("share code", bizResult.code));
                        } else {
                            Intent send = new Intent(Intent.ACTION_SEND);
                            send.setType("text/plain");
                            send.putExtra(Intent.EXTRA_TEXT, bizResult.shortLink);
                            // The chooser is titled with the channel's title, for example the
                            // share-more text set in getShareTypeItems.
                            mActivity.startActivity(Intent.createChooser(send, channel.getTitle()));
                        }
                        // Called after the code is copied or the chooser is started, in both
                        // branches.
                        mView.sharedDeviceSuccess();
                    }
                });
    }

    /** Opens the screen that shares the device to another account of this app. */
    public void addNewPerson() {
        Intent intent = new Intent(mActivity, AddNewPersonShareActivity.class);
        intent.putExtra(AddNewPersonShareActivity.DEVICE_ID_TO_SHARE, mDevId);
        // Marks the share as one of devices, so the new-person screen shares mDevId rather than a
        // group.
        intent.putExtra(AddNewPersonShareActivity.ADD_SHARE_USER_TYPE, AddNewPersonShareActivity.ADD_DEV_SHARE_USER_TYPE);
        mActivity.startActivityForResult(intent, AddShareMainActivity.ADD_NEW_USER_REQUEST_CODE);
    }

    public void onDestroy() {
        // Call it from the activity's onDestroy; it only reaches the shared manager.
        mShareManager.onDestroy();
    }
}
