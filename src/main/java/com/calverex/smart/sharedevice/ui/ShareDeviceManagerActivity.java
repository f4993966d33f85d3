/*
 * The activity reads the device id, shows an empty list and loads the first 100 receivers.
 * mMembers and the adapter's rows are filled together in the same order, so a tapped row's
 * position picks its member. Confirming the dialog removes that receiver, and a removal that
 * succeeds reloads the whole list from the server. The empty view shows the no-member text, an
 * error message, or nothing when members are listed.
 */
package com.calverex.smart.sharedevice.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.smart.device.sharedevice.sdk.IThingDeviceShareManager;
import com.calverex.smart.device.sharedevice.sdk.ThingDeviceShareManager;
import com.calverex.smart.device.sharedevice.sdk.bean.ShareMember;
import com.calverex.smart.device.sharedevice.sdk.bean.ShareReceiversResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the device of the SHARE_DEVICE_ID extra is shared with; tapping one and confirming stops sharing
 * with it.
 */
public class ShareDeviceManagerActivity extends BaseActivity {
    private static final String TAG = "ShareDeviceManagerActivity";
    private static final int DEVICE_TYPE = 1;
    /**
     * Only page 1 is loaded, so at most 100 accounts are listed.
     */
    private static final int PAGE_SIZE = 100;

    private final IThingDeviceShareManager mShareManager = new ThingDeviceShareManager();
    /**
     * Kept index for index with the adapter's rows; loadMembers refills both together.
     */
    private final List<ShareMember> mMembers = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;
    private String mDevId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedevice_activity_share_device_manager);
        initToolbar();
        setTitle(getString(R.string.share_manager));
        setDisplayHomeAsUpEnabled();
        mDevId = getIntent().getStringExtra(AddShareMainActivity.SHARE_DEVICE_ID);

        mEmptyView = findViewById(R.id.tv_share_member_empty);
        ListView list = findViewById(R.id.lv_share_members);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(mAdapter);
        // Works only because rows are added in mMembers order.
        list.setOnItemClickListener((parent, view, position, id) -> confirmRemove(mMembers.get(position)));
        loadMembers();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    private void loadMembers() {
        mShareManager.getReceivers(mDevId, DEVICE_TYPE, 1, PAGE_SIZE, new IThingResultCallback<ShareReceiversResponse>() {
            @Override
            public void onSuccess(ShareReceiversResponse result) {
                // Both lists are cleared before refilling, so the reload after a removal does not
                // repeat rows.
                mMembers.clear();
                mMembers.addAll(result.getShareMembers());
                mAdapter.clear();
                for (ShareMember member : mMembers) {
                    // Row text is the nickname, two spaces, then the account.
                    mAdapter.add(member.getNickName() + "  " + member.getAccount());
                }
                // The empty string hides the message once there are members.
                mEmptyView.setText(mMembers.isEmpty() ? getString(R.string.sharedevice_no_share_member) : "");
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The rows from the last load stay, with the error shown under them.
                mEmptyView.setText(errorMessage);
            }
        });
    }

    private void confirmRemove(ShareMember member) {
        // The dialog has no title; its message names the member's nickname.
        FamilyDialogUtils.showConfirmAndCancelDialog(this, "", getString(R.string.sharedevice_remove_share_member, member.getNickName()),
                getString(R.string.thing_delete), getString(R.string.cancel), true, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object object) {
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object object) {
                        mShareManager.removeReceiver(member.getMemberId(), mDevId, DEVICE_TYPE, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                ThingToast.show(ShareDeviceManagerActivity.this, error);
                            }

                            @Override
                            public void onSuccess() {
                                // The list is reloaded rather than the row removed locally, so it
                                // shows what the server now holds.
                                loadMembers();
                            }
                        });
                        return true;
                    }
                });
    }
}
