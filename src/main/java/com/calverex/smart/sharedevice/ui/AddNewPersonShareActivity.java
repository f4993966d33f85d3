/*
 * Screen for sharing one device or one device group with another person, either by typing a phone
 * number or by tapping someone in the list of earlier share contacts. It reads the device id,
 * device id list, gateway id, group id and share type from the launching Intent. It hands network
 * work and picker screens to AddNewPersonSharePresenter, which reports back through the
 * IAddNewPersonShareView callbacks implemented here. The toolbar commit item is enabled only while
 * the phone field has text. List rows can be swiped to delete a contact or tapped to confirm a
 * share with that contact.
 */
package com.calverex.smart.sharedevice.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.adapter.ShareByPersonAdapter;
import com.calverex.smart.sharedevice.api.AbsMatterDeviceShareService;
import com.calverex.smart.sharedevice.api.matter.ITripartiteMatterWarnCallback;
import com.calverex.smart.sharedevice.presenter.AddNewPersonSharePresenter;
import com.calverex.smart.sharedevice.utils.DeviceShareDataHelper;
import com.calverex.smart.sharedevice.utils.KeyboardStateObserver;
import com.calverex.smart.sharedevice.utils.StringUtils;
import com.calverex.smart.sharedevice.view.IAddNewPersonShareView;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuCreator;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItem;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItemClickListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddNewPersonShareActivity extends BaseActivity implements IAddNewPersonShareView, ShareByPersonAdapter.ShareByPersonItemClickCallback {

    TextView mCountryName;
    EditText mPhone;
    private TextView mHomeNameView;
    private TextView mContactTip;

    private SimpleDraweeView mGatewayIconView;
    private TextView mGatewayNameView;
    AddNewPersonSharePresenter mPresenter;
    private DeviceBean mDeviceBean;
    /**
     * Set from the GROUP_TO_SHARE extra with a default of -1, and -1 is treated as "no group" in
     * the contact tap and confirm paths.
     */
    private long mGroupId;
    /**
     * These two values of the ADD_SHARE_USER_TYPE extra decide which presenter call the toolbar
     * commit makes. Any other value, including the -1 default, makes commit do nothing.
     */
    public static final int ADD_DEV_SHARE_USER_TYPE = 0x00010001;
    public static final int ADD_GROUP_SHARE_USER_TYPE = 0x00010002;
    private int userShareType;
    /**
     * Intent extra keys; callers must put their extras under these exact constants for initData to
     * find them.
     */
    public static final String ADD_SHARE_USER_TYPE = "add share user type";
    private String mDevId;
    private String mGwId;
    public static final String DEVICE_ID_TO_SHARE = "device id to share";
    /**
     * Null when the DEVICES_LIST_TO_SHARE extra is absent, which getFirstDeviceId guards against.
     */
    private ArrayList<String> devsIdList;
    public static final String GROUP_TO_SHARE = "groups list to share";
    public static final String DEVICES_LIST_TO_SHARE = "devices list to share";

    public static final String ADD_SHARE_DEVICE_GW_ID = "add share device gw id";

    private Menu mMenu;

    /**
     * Closes the swipe menu before acting, then takes the contact at the row's adapter position.
     * That position is also passed to the presenter together with the contact uid.
     */
    private final SwipeMenuItemClickListener menuItemClickListener = bridge -> {
        bridge.closeMenu();

        int adapterPosition = bridge.getAdapterPosition();
        
        ShareDevicesContactListResultBean.ContactBean contactBean = (ShareDevicesContactListResultBean.ContactBean) this.mSharePersonAdapter.getData().get(adapterPosition);

        // -1: swipe menu on the right side
        if (bridge.getDirection() == -1) {
            // Only swipeMenuCreator's right-side delete item can reach this branch, and the
            // contact is removed only after the user confirms.
            FamilyDialogUtils.showConfirmAndCancelDialog(AddNewPersonShareActivity.this,
                    "", getString(R.string.delete_share_contacts),
                    getString(R.string.thing_delete), getString(R.string.cancel),
                    true, new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onCancel(Object object) {
                            return true;
                        }

                        @Override
                        public boolean onConfirm(Object object) {
                            // A successful delete comes back through deleteSharedContractSuccess,
                            // which reloads the list instead of removing the row locally.
                            mPresenter.deleteSharedContract(contactBean.uid, adapterPosition);
                            return true;
                        }
                    });
        }
    };

    /**
     * Puts one full-height red delete item in the right menu, sized by a dimension resource. The
     * left menu stays empty, so rows swipe only one way.
     */
    private final SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(com.calverex.smart.base.R.dimen.thing_mg_72);

        SwipeMenuItem deleteItem = new SwipeMenuItem(AddNewPersonShareActivity.this)
                .setBackground(R.drawable.sharedevice_shape_delete_red)
                .setText(R.string.thing_delete)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    };

    private ShareByPersonAdapter mSharePersonAdapter;

    private RelativeLayout mRlGateway;
    private TextView mSelectedTipView;
    private AbsMatterDeviceShareService mMatterService;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the presenter after the base class has handled it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedevice_activity_add_new_person_share);
        // The lookup may yield null, and onPersonItemClick checks for that before showing the
        // Matter warning.
        mMatterService = (AbsMatterDeviceShareService) MicroContext.getServiceManager().findServiceByInterface(AbsMatterDeviceShareService.class.getName());
        initToolbar();
        initMenu();
        // Order matters: initData needs mSelectedTipView from initView and mPresenter from
        // initPresenter, and getCountry answers through setCountry, which writes to mCountryName.
        initView();
        initPresenter();
        initData();
        mPresenter.getCountry();
    }

    private void initData() {
        Intent intent = getIntent();
        mDevId = intent.getStringExtra(DEVICE_ID_TO_SHARE);
        devsIdList = intent.getStringArrayListExtra(DEVICES_LIST_TO_SHARE);
        mGwId = intent.getStringExtra(ADD_SHARE_DEVICE_GW_ID);

        mGroupId = intent.getLongExtra(GROUP_TO_SHARE, -1);
        userShareType = intent.getIntExtra(ADD_SHARE_USER_TYPE, -1);
        mSelectedTipView.setVisibility(View.GONE);

        // The presenter supplies the device bean. When it is null, contact taps fall back to group
        // sharing if a group id was given.
        mDeviceBean = mPresenter.getDeviceBean();
        // Requests page 1 of the share contacts; the answer arrives in queryDevUserListSuccess or
        // queryDevUserListFailed.
        mPresenter.queryDevShareTotalUserList(1);
    }

    private void initMenu() {
        setTitle(getString(com.calverex.smart.base.R.string.new_share));
        getToolBar().setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_b1));
        getWindow().setStatusBarColor(getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_b1));
        hideTitleBarLine();
        // Commit shares using the typed number. Unlike the contact confirmation, it passes -1 as
        // the relation id and null in place of a contact username.
        setMenu(R.menu.sharedevice_toolbar_stencil_config, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (userShareType == ADD_DEV_SHARE_USER_TYPE) {
                    mPresenter.addDevsToMember(mDevId, -1, null, "");
                } else if (userShareType == ADD_GROUP_SHARE_USER_TYPE) {
                    mPresenter.addGroupToMember(mGroupId, null, "");
                }
                return false;
            }
        });

        // This full-strength tint does not last: initView runs next and calls
        // initMenuItemTitleColor(false), which disables the item and dims it until the phone field
        // has text.
        mMenu = mToolBar.getMenu();
        MenuItem actionCommit = mMenu.findItem(R.id.action_commit);
        CharSequence title = actionCommit.getTitle();
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_m1)),
                0, spannableString.length(), 0);
        actionCommit.setTitle(spannableString);
        setDisplayHomeAsUpEnabled();
    }

    /**
     * Treats the first toolbar menu item as the commit action. It rebuilds that item's title with
     * a span over the whole text, so the color and the enabled state always match isOk.
     */
    private void initMenuItemTitleColor(boolean isOk) {
        if (mToolBar != null && mToolBar.getMenu() != null) {
            MenuItem item = mToolBar.getMenu().getItem(0);
            if (item != null) {
                int color = isOk? com.calverex.smart.theme.R.color.thing_theme_color_m1 : com.calverex.smart.theme.R.color.thing_theme_color_m1_1 ;
                CharSequence title = item.getTitle();
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(color)),
                        0, title.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setEnabled(isOk);
                item.setTitle(spannableString);
            }
        }
    }

    private void initPresenter() {
         mPresenter = new AddNewPersonSharePresenter(this, this);
    }

    /**
     * One listener serves both clickable views and dispatches by view id to the contact picker or
     * the country selection.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.query_contacts) {
                mPresenter.gotoPickContact();
            } else if (v.getId() == R.id.country_name) {
                mPresenter.selectCountry();
            }
        }
    };

    private void initView() {
        mCountryName = (TextView) findViewById(R.id.country_name);
        mCountryName.setOnClickListener(mOnClickListener);
        mPhone = (EditText) findViewById(R.id.phone);

        findViewById(R.id.query_contacts).setOnClickListener(mOnClickListener);
        mHomeNameView = (TextView) findViewById(R.id.tv_device_position);

        mSelectedTipView = (TextView) findViewById(R.id.tv_select_tips);

        mContactTip = findViewById(R.id.contact_person_tip);

        SwipeMenuRecyclerView rvContactPerson = findViewById(R.id.rv_contact_person);
        mSharePersonAdapter = new ShareByPersonAdapter();
        rvContactPerson.setLayoutManager(new LinearLayoutManager(this));
        rvContactPerson.setSwipeMenuItemClickListener(menuItemClickListener);
        rvContactPerson.setSwipeMenuCreator(swipeMenuCreator);
        rvContactPerson.setAdapter(mSharePersonAdapter);
        mSharePersonAdapter.setOnItemClickListener(this);

        // Recolors the commit item on every edit, so clearing the field disables commit again.
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notifyDoneTextColor(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initMenuItemTitleColor(false);
    }

    /**
     * Returns "" for a null or empty list. For ["a", "b"] it returns "a".
     */
    @Override
    public String getFirstDeviceId() {
        if (devsIdList == null || devsIdList.size() == 0) {
            return "";
        }
        return devsIdList.get(0);
    }

    /**
     * Returns the field text after passing it through StringUtils.replace.
     */
    @Override
    public String getMobile() {
        String mobile = mPhone.getText().toString();
        mobile = StringUtils.replace(mobile);
        return mobile;
    }

    @Override
    public String getPageName() {
        return TAG ;
    }

    /**
     * Hides the soft keyboard, then lets the presenter release its own resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardStateObserver.hideSoftKeyboard(this);
        mPresenter.onDestroy();;
    }

    private static final String TAG = "AddNewPersonShareActivity";


    /**
     * Any non-empty text enables commit, whitespace included: " " gives isOk true, while "" gives
     * false.
     */
    public void notifyDoneTextColor(String inputText) {
        boolean isOk = !TextUtils.isEmpty(inputText);
        initMenuItemTitleColor(isOk);
    }

    /**
     * setText fires the TextWatcher, so a picked number also enables commit.
     */
    @Override
    public void setMobile(String number) {
        mPhone.setText(number);
    }

    /**
     * A device share takes priority over a group share. For an offline tripartite Matter device, a
     * warning is shown first, and only "continue" leads to the confirmation dialog. If the Matter
     * service is missing, the tap does nothing. With no device bean and no group id, the tap is
     * ignored.
     */
    @Override
    public void onPersonItemClick(ShareDevicesContactListResultBean.ContactBean sharedUserInfoBean,int pos) {
        if (mDeviceBean != null) {
            if (mDeviceBean.isTripartiteMatter() && !mDeviceBean.isOnline()) {
                if (mMatterService != null) {
                    mMatterService.showTripartiteMatterWarnDialog(this, new ITripartiteMatterWarnCallback() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onContinue() {
                            addDevsToMemberDialog(sharedUserInfoBean);
                        }
                    });
                }
                return;
            }
            addDevsToMemberDialog(sharedUserInfoBean);

        } else if (mGroupId != -1) {
            addDevsToMemberDialog(sharedUserInfoBean);
        }



    }

    /**
     * The message shows the contact's name and account on two lines. On confirm, the
     * device-or-group choice is checked again, and a device share uses the current relation id
     * from DeviceShareDataHelper together with the contact's username.
     */
    private void addDevsToMemberDialog(ShareDevicesContactListResultBean.ContactBean sharedUserInfoBean){
        FamilyDialogUtils.showConfirmAndCancelDialog(AddNewPersonShareActivity.this,
                "",
                getString(R.string.thing_device_share_user_name)+"："+sharedUserInfoBean.getName()
                        +"\n" +getString(com.calverex.smart.base.R.string.account)
                        +"："+sharedUserInfoBean.getUsername(),
                getString(R.string.thing_device_share_confirm),
                getString(R.string.cancel),
                true, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object object) {
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object object) {
                        L.d(TAG,"addDevsToMember");
                        if (mDeviceBean != null) {
                            mPresenter.addDevsToMember(mDeviceBean.devId, DeviceShareDataHelper.getCurrentRelationId(),sharedUserInfoBean.getUsername(), "");
                        } else if (mGroupId != -1) {
                            mPresenter.addGroupToMember(mGroupId, sharedUserInfoBean.getUsername(), "");
                        }
                        return true;
                    }
                });
    }

    /**
     * The list is reloaded from page 1 rather than updated at pos.
     */
    @Override
    public void deleteSharedContractSuccess(int pos) {
        mPresenter.queryDevShareTotalUserList(1);
    }

    /**
     * A null list hides the tip and leaves the adapter untouched. An empty list hides the tip but
     * is still handed to the adapter. A non-empty list shows the tip.
     */
    @Override
    public void queryDevUserListSuccess(ShareDevicesContactListResultBean shareList) {
        List<ShareDevicesContactListResultBean.ContactBean> datas = shareList.getList();
        if(datas==null){
            mContactTip.setVisibility(View.GONE);
            return;
        }
        if(datas.isEmpty()){
            mContactTip.setVisibility(View.GONE);
        }else {
            mContactTip.setVisibility(View.VISIBLE);
        }
        mSharePersonAdapter.addData(datas);
    }

    @Override
    public void queryDevUserListFailed(String msg) {
        // The presenter's failure message is shown as a toast.
        ThingToast.show(this, msg);
    }

    /**
     * Only the country name is shown; the code argument is not used here.
     */
    @Override
    public void setCountry(String country, String code) {
        mCountryName.setText(String.format("%s", country));
    }
}
