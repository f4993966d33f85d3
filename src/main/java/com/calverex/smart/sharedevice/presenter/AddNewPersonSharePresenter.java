package com.calverex.smart.sharedevice.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.country.select.api.bean.CountryData;
import com.calverex.smart.country.select.api.service.CountrySelectService;
import com.calverex.smart.device.DeviceBusinessDataManager;
import com.calverex.smart.device.share.IDeviceShareManager;
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;
import com.calverex.smart.device.sharedevice.sdk.IThingDeviceShareManager;
import com.calverex.smart.device.sharedevice.sdk.ThingDeviceShareManager;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharedevice.ui.AddNewPersonShareActivity;
import com.calverex.smart.sharedevice.utils.DeviceShareDataHelper;
import com.calverex.smart.sharedevice.view.IAddNewPersonShareView;
import com.calverex.smart.uispecs.component.toast.ThingToast;

/**
 * The work of the screen that shares a device or group to another account: the past contacts, the country of the
 * typed number, picking a number from the phone's contacts, and the share itself. A share that succeeds closes the
 * screen with result 101, which the share screen answers with its success toast.
 */
public class AddNewPersonSharePresenter {
    public static final int REQUEST_PICK_CONTACT = 0x101;
    /** The result the share screen takes for a share that went through. */
    public static final int RESULT_SHARED = 101;
    private static final int DEVICE_TYPE = 1;
    private static final int GROUP_TYPE = 2;
    private static final int PAGE_SIZE = 20;

    private final Activity mActivity;
    private final IAddNewPersonShareView mView;
    private final IDeviceShareManager mShareManager;
    private final IThingDeviceShareManager mThingShareManager;
    private String mCountryCode;

    public AddNewPersonSharePresenter(Context context, IAddNewPersonShareView view) {
        mActivity = (Activity) context;
        mView = view;
        mShareManager = DeviceBusinessDataManager.getInstance().getDeviceShareManager();
        mThingShareManager = new ThingDeviceShareManager();
    }

    /**
     * The device named by the DEVICE_ID_TO_SHARE extra, else the first of the picked devices; null when the app has
     * not loaded it.
     */
    public DeviceBean getDeviceBean() {
        return ThingOSDevice.getDeviceBean(deviceId(mActivity.getIntent().getStringExtra(AddNewPersonShareActivity.DEVICE_ID_TO_SHARE)));
    }

    private String deviceId(String devId) {
        return devId != null ? devId : mView.getFirstDeviceId();
    }

    /** Shows the user's country and calling code, as the country service keeps them. */
    public void getCountry() {
        CountrySelectService service = countryService();
        if (service == null) {
            return;
        }
        CountryData data = service.getCountryData(mActivity);
        if (data != null) {
            mCountryCode = data.getCountryCode();
            mView.setCountry(data.getCountryName(), data.getCountryCode());
        }
    }

    /** Opens the country list; the picked country is shown. */
    public void selectCountry() {
        CountrySelectService service = countryService();
        if (service == null) {
            return;
        }
        service.gotoCountryListPage(mActivity, mCountryCode, countryRespBean -> {
            mCountryCode = countryRespBean.getCountryCode();
            mView.setCountry(countryRespBean.getCountryName(), countryRespBean.getCountryCode());
        });
    }

    private CountrySelectService countryService() {
        return MicroContext.getServiceManager().findServiceByInterface(CountrySelectService.class.getName());
    }

    /** Lets the user pick a phone number from the phone's contacts. */
    public void gotoPickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        mActivity.startActivityForResult(intent, REQUEST_PICK_CONTACT);
    }

    /** Puts the picked contact's number in the phone field. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try (Cursor cursor = mActivity.getContentResolver().query(uri,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                mView.setMobile(cursor.getString(0));
            }
        }
    }

    /** One page of the accounts this user shared with before. */
    public void queryDevShareTotalUserList(int page) {
        mShareManager.queryShareDeviceContactListByPage(page, PAGE_SIZE, new Business.ResultListener<ShareDevicesContactListResultBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ShareDevicesContactListResultBean bizResult, String apiName) {
                mView.queryDevUserListFailed(bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ShareDevicesContactListResultBean bizResult, String apiName) {
                mView.queryDevUserListSuccess(bizResult);
            }
        });
    }

    /** Takes a past contact off the list. */
    public void deleteSharedContract(String uid, int pos) {
        mShareManager.deleteSharedContact(uid, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                ThingToast.show(mActivity, bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                mView.deleteSharedContractSuccess(pos);
            }
        });
    }

    /**
     * Shares the device (the first picked one when devId is null) to an account: the given one, or (when username is
     * null) the number typed on the screen.
     * The share call takes the account alone, so the country code given is not sent.
     */
    public void addDevsToMember(String devId, long relationId, String username, String countryCode) {
        mThingShareManager.shareToUser(deviceId(devId), DEVICE_TYPE, relationId, account(username), shareCallback());
    }

    /** Shares the group to an account, as addDevsToMember does for a device. */
    public void addGroupToMember(long groupId, String username, String countryCode) {
        mThingShareManager.shareToUser(String.valueOf(groupId), GROUP_TYPE, DeviceShareDataHelper.getCurrentRelationId(),
                account(username), shareCallback());
    }

    private String account(String username) {
        return username != null ? username : mView.getMobile();
    }

    private IThingResultCallback<SharedUserInfoBean> shareCallback() {
        return new IThingResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean result) {
                mActivity.setResult(RESULT_SHARED);
                mActivity.finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                ThingToast.show(mActivity, errorMessage);
            }
        };
    }

    public void onDestroy() {
        mShareManager.onDestroy();
    }
}
