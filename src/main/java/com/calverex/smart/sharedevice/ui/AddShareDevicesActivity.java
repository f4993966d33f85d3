/*
 * Lets the user tick devices to share, then either hands the ticked ids to the new-person share
 * flow or adds them to an existing member, depending on the intent's type extra. onCreate builds
 * the toolbar menu, the room/device list views and the presenter, then asks the presenter for
 * data. updateData keeps the latest room and device lists so that updateDeviceShareStatus can flip
 * one device's checked flag, keep the checked-id list in step and push the same lists back to the
 * adapter. The screen listens on the SDK event bus and finishes on any page-close event; onDestroy
 * unregisters and releases the presenter, list manager and adapter.
 */
package com.calverex.smart.sharedevice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.adapter.ShareRoomAdapter;
import com.calverex.smart.sharedevice.bean.HomeWrapperBean;
import com.calverex.smart.sharedevice.bean.ShareDeviceUIBean;
import com.calverex.smart.sharedevice.presenter.DeviceToSharePresenter;
import com.calverex.smart.sharedevice.utils.ShareDevListManager;
import com.calverex.smart.sharedevice.view.ISelectDevsToShareView;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.bean.RoomUIBean;
import com.calverex.stencil.event.PageCloseEvent;
import com.calverex.stencil.event.type.PageCloseEventModel;
import com.calverex.stencil.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AddShareDevicesActivity extends BaseActivity implements ISelectDevsToShareView, PageCloseEvent {
    /**
     * Extra keys this screen reads; the two int constants below are the values expected under
     * INTENT_ACTION_TYPE.
     */
    public static final String INTENT_ACTION_TYPE = "intent action type";
    public static final String INTENT_ACTION_USER_ID = "intent action userId";
    public static final int INTENT_ACTION_TYPE_ADD_USER = 4098;
    public static final int INTENT_ACTION_TYPE_ADD_DEVICES = 4097;
    public static final String INTENT_ACTION_DEVICE_SHARED_LIST = "device shared list";
    private static final String TAG = "AddShareDevicesActivity";
    /**
     * The toolbar commit action; its title shows the checked count, so it must be looked up before
     * updateAddViewText runs.
     */
    private MenuItem menuItem;
    private int typeIndex = -1;
    /**
     * Base title of the commit action, without any count suffix.
     */
    private String textInfo;

    private DeviceToSharePresenter mPresenter;
    /**
     * Ids of the currently ticked devices, in tick order and without duplicates; created in
     * initMenu before any click can reach it.
     */
    private ArrayList<String> mCheckedDevsIdList;
    private ArrayList<String> mSharedDevsIdList;
    private View deviceListView;
    private View defaultView;
    private View notSupportShareView;
    private TextView notSupportShareContentView;
    private TextView notSupportShareCheckView;

    private ShareRoomAdapter mShareRoomAdapter;

    private ShareDevListManager mFamilyDeviceListManager;

    //keep the last data to refresh mFamilyDeviceListManager.
    private List<RoomUIBean> roomUIBeanListBak;
    private List<ShareDeviceUIBean> shareDeviceUIBeanListBak;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedevice_activity_add_share_devices);

        initToolbar();
        initMenu();
        initView();
        initPresenter();
        initData();
        ThingSdk.getEventBus().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThingSdk.getEventBus().unregister(this);
        mPresenter.onDestroy();
        mFamilyDeviceListManager.onDestroy();
        mShareRoomAdapter.onDestroy();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onEvent(PageCloseEventModel event) {
        finish();
    }

    private void initMenu() {
        Intent intent = getIntent();
        // A missing extra falls back to the add-user mode.
        typeIndex = intent.getIntExtra(INTENT_ACTION_TYPE, INTENT_ACTION_TYPE_ADD_USER);
        mCheckedDevsIdList = new ArrayList<>();

        setTitle(getString(R.string.personal_add_share));
        // The click handler reads mPresenter only when clicked, so it is safe that initPresenter
        // runs after initMenu; with nothing ticked a click does nothing, and the handler always
        // returns false.
        setMenu(R.menu.sharedevice_toolbar_stencil_config, item -> {
            if (INTENT_ACTION_TYPE_ADD_USER == typeIndex) {
                if (mCheckedDevsIdList.size() > 0) {
                    mPresenter.gotoAddNewPersonShareActivity(mCheckedDevsIdList);
                }
            } else if (INTENT_ACTION_TYPE_ADD_DEVICES == typeIndex) {
                if (mCheckedDevsIdList.size() > 0) {
                    mPresenter.addDevicesToMember(mCheckedDevsIdList);
                }
            }
            return false;
        });

        setDisplayHomeAsUpEnabled();
        // Looked up after setMenu so the inflated commit item exists.
        menuItem = mToolBar.getMenu().findItem(R.id.action_commit);

        if (INTENT_ACTION_TYPE_ADD_DEVICES == typeIndex) {
            setTitle(getString(R.string.personal_add_share_devices));
            menuItem.setTitle(getString(R.string.personal_device_add));
            // Only filled in add-devices mode; in add-user mode this stays null.
            mSharedDevsIdList = intent.getStringArrayListExtra(INTENT_ACTION_DEVICE_SHARED_LIST);
        } else if (INTENT_ACTION_TYPE_ADD_USER == typeIndex) {
            setTitle(getString(R.string.personal_add_share));
            menuItem.setTitle(getString(R.string.personal_device_share));
        }

        // Saved once so the count can be appended without stacking, e.g. base "Add" with 3 ticked
        // gives "Add(3)", and back to "Add" at 0.
        textInfo = menuItem.getTitle().toString();
    }


    private void initPresenter() {
        mPresenter = new DeviceToSharePresenter(this, this);
    }


    private void initView() {
        deviceListView = findViewById(R.id.ll_content);
        defaultView = findViewById(R.id.no_device_to_share);
        // The manager wraps the adapter, and its content view is inserted into the ll_content
        // container.
        mFamilyDeviceListManager = new ShareDevListManager(this);
        mShareRoomAdapter = new ShareRoomAdapter(this);
        mFamilyDeviceListManager.setRoomViewPagerAdapter(mShareRoomAdapter);
        LinearLayout linearLayout = findViewById(R.id.ll_content);
        linearLayout.addView(mFamilyDeviceListManager.getContentView());

        notSupportShareView = findViewById(R.id.ll_not_share_content);
        notSupportShareContentView = findViewById(R.id.tv_not_content);
        notSupportShareCheckView = findViewById(R.id.tv_check_content);
        notSupportShareCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddShareDevicesActivity.this, NotSupportShareDeviceActivity.class);
                ActivityUtils.startActivity(AddShareDevicesActivity.this, intent,
                        3, false);
            }
        });
    }

    private void initData() {
        mPresenter.getData();
    }


    /**
     * Stores both lists before the adapter check, so later toggles still have data to work on.
     */
    public void updateData(List<RoomUIBean> roomUIBeans, List<ShareDeviceUIBean> devices) {
        roomUIBeanListBak = roomUIBeans;
        shareDeviceUIBeanListBak = devices;
        if (mShareRoomAdapter != null) {
            //true if the room list has changed.
            boolean isRoomUIListModify = mShareRoomAdapter.updateRoomUIData(roomUIBeans);
            mShareRoomAdapter.updateHomeUIBeanData(devices);
            if (isRoomUIListModify) {
                mFamilyDeviceListManager.notifyRoomDataChanged();
                mShareRoomAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateDeviceShareList(HomeWrapperBean bean) {

    }

    public void updateDeviceShareStatus(ShareDeviceUIBean devBean) {
        // Walks the devices last given to updateData, so updateData must have run first; every
        // entry with a matching id is toggled.
        for (ShareDeviceUIBean shareDeviceUIBean : shareDeviceUIBeanListBak) {
            if (TextUtils.equals(devBean.getDevId(), shareDeviceUIBean.getDevId())) {
                shareDeviceUIBean.setHasChecked(!shareDeviceUIBean.hasChecked());
                // The id is added when now checked and absent, and removed when now unchecked,
                // so the list never holds duplicates.
                if (shareDeviceUIBean.hasChecked()) {
                    if (!mCheckedDevsIdList.contains(devBean.getDevId())) {
                        mCheckedDevsIdList.add(devBean.getDevId());
                    }
                } else {
                    mCheckedDevsIdList.remove(devBean.getDevId());
                }
            }
        }
        // Refreshes the commit title, then re-pushes the same lists so the adapter redraws the new
        // check state.
        updateAddViewText();
        updateData(roomUIBeanListBak, shareDeviceUIBeanListBak);
    }

    private void updateAddViewText() {
        if (mCheckedDevsIdList.size() > 0) {
            menuItem.setTitle(textInfo + "(" + mCheckedDevsIdList.size() + ")");
        } else {
            menuItem.setTitle(textInfo);
        }
    }
}
