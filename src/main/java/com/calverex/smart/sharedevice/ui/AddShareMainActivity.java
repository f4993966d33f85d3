/*
 * Share entry screen for one device, listing the in-app share channel plus, outside private-cloud
 * environments 1 and 2, the presenter's other channels. onCreate reads the maximum share count
 * extra, looks up an optional Matter share service, then builds the toolbar, presenter and views
 * before initData. initData fetches the device from the presenter, finishes if there is none,
 * shows the Matter entry for Matter devices and requests the shareable and already-shared counts.
 * Picking a channel or share-to-account first shows a warning for offline tripartite Matter
 * devices when the Matter service exists. ShareByShareType then opens a count dialog for channel 5
 * or creates a link with count 1. The shared count is refreshed on resume and on result codes 101
 * and 103.
 */
package com.calverex.smart.sharedevice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.framework.util.AppUtils;
import com.calverex.smart.privatecloud.plug.api.AbsPlugPrivateCloudService;
import com.calverex.smart.privatecloud.plug.api.IPlugPrivateCloud;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.adapter.ShareByPersonAdapter;
import com.calverex.smart.sharedevice.adapter.ShareTypeListAdapter;
import com.calverex.smart.sharedevice.api.AbsMatterDeviceShareService;
import com.calverex.smart.sharedevice.api.bean.BaseShareChannel;
import com.calverex.smart.sharedevice.api.matter.ITripartiteMatterWarnCallback;
import com.calverex.smart.sharedevice.bean.channel.InnerShareChannelBean;
import com.calverex.smart.sharedevice.presenter.AddShareMainPresenter;
import com.calverex.smart.sharedevice.utils.KeyboardStateObserver;
import com.calverex.smart.sharedevice.view.IAddShareMainView;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.ArrayList;

public class AddShareMainActivity extends BaseActivity implements
        IAddShareMainView, ShareTypeListAdapter.onApplicationItemClickCallback {

    private static final String TAG = "AddShareMainActivity";

    //默认最多分享支持20人
    private static final int DEFAULT_SHARE_APPLICATION_MAX_NUM = 20;

    /**
     * Share count used for every channel that does not ask the user for a count.
     */
    private static final int DEFAULT_LIMIT_NUM = 1;

    private static final int LIMIT_CONTACT_PERSON_NUM = 1;

    //联系人设置请求码
    public static final int MORE_CONTACT_PERSON_REQUEST_CODE = 273;

    //添加新联系人请求码
    public static final int ADD_NEW_USER_REQUEST_CODE = 274;

    //修改共享联系人
    public static final int EDIT_SHARED_CONTRACT_CODE = 275;

    /**
     * Count of the last link request, reported back through getSharedNum.
     */
    private int mShareNum = DEFAULT_LIMIT_NUM;
    private DeviceBean mDeviceBean;
    /**
     * Stays -1 until the intent extra or setDeviceCanSharedCount provides a value; handed to the
     * count dialog as its limit.
     */
    private long mMaxSupportSharing = -1;

    private Context mContext;

    private EditText mEtSharedNum;
    private RelativeLayout mRlShareManager;
    private TextView mTvShareCount;
    private RelativeLayout mLlMatterShare;
    private ViewGroup mVGShareToGoogleHome;

    //Root
    private LinearLayout mLlRoot;

    // persons to be shared

    private RelativeLayout rlMorePersonal;

    private ShareByPersonAdapter mSharePersonAdapter;
    private RelativeLayout rlMatterWarningTip;
    private TextView mTvShareByAppSubTitle;

    private AddShareMainPresenter mAddShareMainPresenter;

    /**
     * Channel picked last, kept so the count dialog callback, which only receives a number, can
     * create the link for it.
     */
    private BaseShareChannel shareItemBean;

    private AbsMatterDeviceShareService mMatterService;

    public static final String SHARE_DEVICE_ID = "SHARE_DEVICE_ID";
    public static final String SHARE_DEVICE_NUM = "SHARE_DEVICE_NUM";

    private void ShareByShareType(BaseShareChannel baseShareChannel) {
        int shareChannel = baseShareChannel.getShareChannel();
        // channel 5 asks for a share count before creating the link
        if (shareChannel == 5) {
            // The limit passed here is still -1 if the intent had no count extra and the presenter
            // has not answered yet.
            ShortCodeShareCountDialog shortCodeShareCountDialog = new ShortCodeShareCountDialog(this, mLlRoot, mMaxSupportSharing);
            shortCodeShareCountDialog.setCopyButtonOnClickListener(mOnDialogClickCallback);

            shortCodeShareCountDialog.show();

        } else {
            // Reset so getSharedNum reports 1 for this link rather than a count left over from an
            // earlier dialog.
            mShareNum = DEFAULT_LIMIT_NUM;
            mAddShareMainPresenter.createSharedLink(baseShareChannel, DEFAULT_LIMIT_NUM);
        }
    }

    private void initData() {
        mDeviceBean = mAddShareMainPresenter.getDeviceBean();
        // Without a device the screen closes before showing the Matter entry or requesting counts.
        if (mDeviceBean == null) {
            finish();
            return;
        }

        // mLlMatterShare is created in initMatterUI via initView, which is why onCreate calls
        // initView before initData.
        if (mDeviceBean.isMatter()) {
            mLlMatterShare.setVisibility(View.VISIBLE);
        }
        mAddShareMainPresenter.getDeviceCanSharedCount();
        mAddShareMainPresenter.getSharedCount();
    }

    private void initMatterUI() {
        mLlMatterShare = findViewById(R.id.layout_matter_share);
        SimpleDraweeView ivMatter = mLlMatterShare.findViewById(R.id.iv_matter).findViewById(R.id.iv_share_logo);
        ivMatter.setBackground(ContextCompat.getDrawable(this, R.drawable.matter_icon));

        mLlMatterShare.setOnClickListener(view -> {
            if (mMatterService != null) {
                // Without the Matter service a tap on this entry does nothing.
                mMatterService.gotoMatterShareDevice(mContext, mDeviceBean.devId);
            }
        });
        // Hidden by default; initData shows it only for Matter devices.
        mLlMatterShare.setVisibility(View.GONE);
    }

    private void initPresenter() {
        mAddShareMainPresenter = new AddShareMainPresenter(this, this);
    }

    private void initTitle() {
        super.initToolbar();
        this.setTitle(getString(R.string.menu_title_share));
        setDisplayHomeAsUpEnabled();

        // Toolbar and status bar use the same theme color, with the title divider hidden.
        getToolBar().setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_b1));
        hideTitleBarLine();

        getWindow().setStatusBarColor(getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_b1));
    }

    private void initView() {
        mLlRoot = findViewById(R.id.ll_root);
        mRlShareManager = findViewById(R.id.layout_share_manager);
        mTvShareCount = mRlShareManager.findViewById(R.id.tv_share_count);

        mRlShareManager.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ShareDeviceManagerActivity.class);
            intent.putExtra(SHARE_DEVICE_ID, mAddShareMainPresenter.getDeviceId());
            intent.putExtra("OPEN_FORM", 1);
            startActivity(intent);
        });

        // Shows 0 until the presenter reports the real shared count.
        refreshShareCount(0);

        ArrayList<BaseShareChannel> shareItemBeans = new ArrayList<>();
        // The in-app channel is always first, titled with this app's name.
        InnerShareChannelBean innerShareChannelBean = new InnerShareChannelBean();
        innerShareChannelBean.setIconRes(R.drawable.ic_launcher);
        innerShareChannelBean.setTitle(getString(R.string.device_share_with_app_count, AppUtils.getApplicationName(this, getPackageName())));
        shareItemBeans.add(innerShareChannelBean);
        if(!isCube()) {
            shareItemBeans.addAll(mAddShareMainPresenter.getShareTypeItems());
        }
        RecyclerView rvContent = findViewById(R.id.rv_share_type);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        ShareTypeListAdapter adapter = new ShareTypeListAdapter(shareItemBeans);
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        initMatterUI();
    }

    /**
     * Returns true only when the private-cloud service is registered and reports cloud environment
     * 1 or 2; otherwise false.
     */
    private boolean isCube() {
        IPlugPrivateCloud iPlugPrivateCloud = (IPlugPrivateCloud) MicroContext.getServiceManager().findServiceByInterface(AbsPlugPrivateCloudService.class.getName());
        if (iPlugPrivateCloud != null) {
            int cloudEnv = iPlugPrivateCloud.getCloudEnv();
            if (cloudEnv == 1 ||
                    cloudEnv == 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Hides the soft keyboard on every finish path, including the early finish in initData.
        KeyboardStateObserver.hideSoftKeyboard(this);
        super.finish();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public String getSharedNum() {
        return String.valueOf(mShareNum);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            sharedDeviceSuccess();
            mAddShareMainPresenter.getSharedCount();
        }
        if (resultCode == 103) {
            mAddShareMainPresenter.getSharedCount();
        }
    }

    @Override
    public void onApplicationClicked(BaseShareChannel baseShareChannel) {
        if(mDeviceBean == null){
            return;
        }
        // Stored before any warning dialog so the later count callback creates the link for this
        // channel.
        this.shareItemBean = baseShareChannel;
        // Offline tripartite Matter devices need confirmation first: continuing shares, cancelling
        // does nothing, and without the Matter service the tap is ignored.
        if (mDeviceBean.isTripartiteMatter() && !mDeviceBean.isOnline()) {
            if (mMatterService != null) {
                mMatterService.showTripartiteMatterWarnDialog(this, new ITripartiteMatterWarnCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onContinue() {
                        ShareByShareType(baseShareChannel);
                    }
                });
            }
        } else {
            ShareByShareType(baseShareChannel);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_main);

        mContext = this;
        // -1 when the caller did not pass a limit.
        mMaxSupportSharing = getIntent().getLongExtra(SHARE_DEVICE_NUM, -1);
        // May be null; each use of the service checks for that.
        mMatterService = (AbsMatterDeviceShareService) MicroContext.getServiceManager().findServiceByInterface(AbsMatterDeviceShareService.class.getName());
        initToolbar();
        initTitle();
        // The presenter must exist before initView, which asks it for share channels, and before
        // initData.
        initPresenter();
        initView();
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAddShareMainPresenter != null) {
            mAddShareMainPresenter.onDestroy();
        }
    }

    @Override
    public boolean onPanelKeyDown(int featureId, KeyEvent event) {
        return super.onPanelKeyDown(featureId, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves focus to the root and re-reads the shared count each time the screen returns to
        // the front.
        mLlRoot.requestFocus();
        mAddShareMainPresenter.getSharedCount();
    }

    @Override
    public void onShareToAccountClicked() {
        if(mDeviceBean == null){
            return;
        }
        // Same offline tripartite Matter warning as for channels, followed by the presenter's
        // add-person flow.
        if (mDeviceBean.isTripartiteMatter() && !mDeviceBean.isOnline()) {
            if (mMatterService != null) {
                mMatterService.showTripartiteMatterWarnDialog(this, new ITripartiteMatterWarnCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onContinue() {
                        mAddShareMainPresenter.addNewPerson();
                    }
                });
            }
        } else {
            mAddShareMainPresenter.addNewPerson();
        }
    }

    @Override
    public void refreshShareCount(int share_count) {
        mTvShareCount.setText(getString(R.string.device_share_total_count, share_count));
    }

    @Override
    public void setDeviceCanSharedCount(Long count) {
        // A reported -1 becomes the default limit of 20; any other value, e.g. 5, is used as is.
        mMaxSupportSharing = count;
        if (mMaxSupportSharing == -1) {
            mMaxSupportSharing = DEFAULT_SHARE_APPLICATION_MAX_NUM;
        }
    }

    @Override
    public void sharedDeviceFailed(String code, String error) {
        ThingToast.show(this, error);
    }

    @Override
    public void sharedDeviceSuccess() {
        showToast(getString(R.string.thing_share_succeed));
    }

    /**
     * Called when the count dialog is confirmed: stores the chosen count and creates a link for
     * the channel remembered in shareItemBean.
     */
    private ShortCodeShareCountDialog.onDialogClickCallback mOnDialogClickCallback = new ShortCodeShareCountDialog.onDialogClickCallback() {
        @Override
        public void onCopyButtonClicked(int count) {
            mShareNum = count;
            mAddShareMainPresenter.createSharedLink(shareItemBean, count);
        }
    };
}
