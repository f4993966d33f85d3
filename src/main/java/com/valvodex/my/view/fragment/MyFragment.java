/*
 * Fragment for the "my" tab: an avatar and name header, a device count, and a menu list that leads
 * to other screens. onInitView injects ControlServices, binds the views and builds the menu, and
 * onEvent wires the header clicks and watches the shared device LiveData. The device count is
 * refreshed from onStart, when the fragment becomes visible and when that LiveData signals a
 * login. onResume reloads the avatar and name. Once MyFragment$1 has stored a CommentBean and
 * opened a review dialog, the dialog buttons call updateCommentStatus, which reports the choice to
 * the server and mirrors it in MMKV.
 */
package com.valvodex.my.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.api.NetWorkApi;
import com.base.baseus.base.BaseFragment;
import com.base.baseus.base.BaseView;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.manager.qt.QtConstant;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.utils.AppMarketUtils;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.utils.LanguageUtils;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.utils.StringUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.popwindow.BasePopWindowManager;
import com.base.baseus.widget.popwindow.BottomPopWindow;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.base.module_common.base.webview.url.H5Link;
import com.base.module_common.util.H5LinkUtil;
import com.valvodex.model.LoginBean;
import com.valvodex.model.RegionChangeBean;
import com.valvodex.model.analysis.CommonEvent;
import com.valvodex.model.control.CommentBean;
import com.valvodex.model.home.ConfigInfoBean;
import com.valvodex.model.my.MyUiBean;
import com.valvodex.my.R;
import com.valvodex.my.view.adapter.MyAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.ToastUtils;
import com.lihang.ShadowLayout;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    public final String logTag = "MyFragment";

    public ImageView avatarView;
    public TextView usernameView;
    public TextView devicesNumView;
    public ShadowLayout profileLayout;
    public RecyclerView recyclerView;
    public MyAdapter adapter;
    public List<MyUiBean> menuItems;
    /**
     * Null until MyFragment$1 stores the check result; updateCommentStatus does nothing while it
     * is null.
     */
    public CommentBean comment;
    @Autowired
    public ControlServices mControlServices;

    /**
     * Shared by both avatar loads in onResume. Images are circle-cropped and decoded as RGB_565,
     * which uses half the memory of ARGB_8888 but drops alpha. The default image shows while
     * loading and when loading fails.
     */
    public RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop())
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.ic_m_valvodex_default)
            .error(R.mipmap.ic_m_valvodex_default);

    // Accessors used by the comment-check subscriber
    public static void setComment(MyFragment fragment, CommentBean comment) {
        fragment.comment = comment;
    }

    /**
     * Lets MyFragment$1, a separate class, open the private dialog methods.
     */
    public static void invokeReviewDialog(MyFragment fragment) {
        fragment.showReviewDialog();
    }

    public static void invokeAppMarketDialog(MyFragment fragment) {
        fragment.showAppMarketDialog();
    }

    @Override
    public BaseView getViewImp() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Runs before anything else so mControlServices is set before updateCommentStatus checks
        // it.
        ARouter.getInstance().inject(this);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        usernameView = rootView.findViewById(R.id.tv_username);
        devicesNumView = rootView.findViewById(R.id.tv_devices_num);
        profileLayout = rootView.findViewById(R.id.sl_profile);
        recyclerView = rootView.findViewById(R.id.rv_my);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // onMenuItemClick looks up taps by position in this list.
        menuItems = buildMenuItems();
        adapter = new MyAdapter(menuItems);
        adapter.setOnItemClickListener(this::onMenuItemClick);
        recyclerView.setAdapter(adapter);
        // Records a page-view event stamped with the current time.
        StatSDKWrapper.init(getActivity())
                .logEventWithExtra("", "",
                        new CommonEvent(System.currentTimeMillis(), "app_my"));

    }

    private List<MyUiBean> buildMenuItems() {
        List<MyUiBean> items = new ArrayList<>();
        // Visitors get no device-share entry. A visitor therefore sees four rows (about, contact
        // or feedback, settings, inquiry), and any other user sees five.
        if (!UserLoginData.isVisitorLogin()) {
            items.add(new MyUiBean(R.drawable.device_share_icon, mContext.getString(R.string.device_share), true, 1, 0, R.drawable.device_share_icon));
        }
        items.add(new MyUiBean(R.mipmap.about_base, mContext.getString(R.string.about_valvodex), false, -1, 5));

        // The locale chooses between the feedback page and the contact-customer-service entry.
        if (LanguageUtils.isChinese()) {
            items.add(new MyUiBean(R.mipmap.icon_my_list_feedback, mContext.getString(R.string.recep_help_feedback), false, -1, 3, R.mipmap.icon_my_list_feedback));
        } else {
            items.add(new MyUiBean(R.drawable.contact_service, mContext.getString(R.string.str_contact_customer_service), false, -1, 8));
        }
        items.add(new MyUiBean(R.mipmap.icon_my_list_setting, mContext.getString(R.string.str_alarm_system_setting), false, -1, 6));
        items.add(new MyUiBean(R.mipmap.icon_new_national_standard, mContext.getString(R.string.str_powerbank_gb_inquiry), false, 2, 9));
        return items;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshDeviceNum();
        if (adapter != null) {
            // Rebuilding on every start picks up login and language changes made on other screens.
            adapter.setList(buildMenuItems());
        }
    }

    public final void onMenuItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        // Drops a second tap that follows the first too quickly, so one gesture cannot open two
        // screens.
        if (DoubleClickUtils.isShortDoubleClick()) {
            return;
        }
        MyUiBean item = menuItems.get(position);
        // The bean's function type picks the destination; a type with no case, such as 7, does
        // nothing.
        switch (item.getFuncType()) {
            case 0:
                // Checks visitor status again at tap time, since it may have changed after the
                // list was built.
                if (!UserLoginData.isVisitorLogin()) {
                    ARouter.getInstance().build("/my/view/activity/deviceshare/DeviceShareActivity").navigation();
                }
                break;
            case 1:
                ARouter.getInstance().build("/my/activities/MessagesCenterActivity").navigation();
                break;
            case 2:
                openServiceCenter();
                break;
            case 3:
                ARouter.getInstance().build("/com/base/module_common/js/WebViewV2Activity")
                        .withBoolean("p_webview_is_show_toolbar", false)
                        .withBoolean("p_webview_is_show_empty_view", false)
                        .withString("p_webview_url", NetWorkApi.buildCouponHelpUrl()).navigation();
                break;
            case 4:
                ARouter.getInstance().build("/mall/activities/MallSmartProductActivity").navigation();
                break;
            case 5:
                ARouter.getInstance().build("/my/activities/AboutActivity").navigation();
                break;
            case 6:
                ARouter.getInstance().build("/my/activities/MySettingActivity").navigation();
                break;
            case 8:
                // In Chinese this shows the dial popup; otherwise it opens the support web page in
                // VerifyActivity with a fixed title.
                if (LanguageUtils.isChinese()) {
                    callCustomerService();
                } else {
                    ARouter.getInstance().build("/my/activities/VerifyActivity").withString("p_webview_tit",
                            getString(R.string.str_contact_customer_service)).withString("p_webview_url",
                            H5LinkUtil.Companion.supportUrl()).withBoolean("p_h5_fixed_tit", true).navigation();
                }
                break;
            case 9://国标查询
                ARouter.getInstance().build("/control_center/activities/powerbank/PowerBankH5Activity").withString("p_webview_url", H5Link.INSTANCE.buildUrl("guide")).navigation();
                break;
        }
    }

    public final void openServiceCenter() {
        ARouter.getInstance().build("/my/activities/ServiceCenterActivity").withString("p_webview_tit", getString(R.string.service_center)).withString("p_webview_url", NetWorkApi.buildServicesIndexUrl(1)).navigation();
    }

    @Subscribe(sticky = true)
    public void onSubscribeServerChange(RegionChangeBean bean) {
        // As a sticky subscriber it also receives the last posted region change when it registers.
        // The adapter check covers delivery before onInitView has created it.
        if (bean != null) {
            if (adapter != null) {
                adapter.setList(buildMenuItems());
            }
        }
    }


    @Override
    public void onEvent() {
        profileLayout.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        devicesNumView.setOnClickListener(this);
        // Bound to this fragment's lifecycle, so updates arrive only while the fragment is at
        // least started and stop once it is destroyed.
        PublicDeviceInfoModule.getInstance().deviceLiveData.observe(this, this::onLoginChanged);
    }

    @Override
    public boolean needRegisterEvent() {
        return true;
    }

    @Override
    public void lazyFetchData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }


    @Override
    public void onClick(View v) {
        // Only the three header views act here; anything else routed to this listener is ignored.
        if (v != usernameView && v != profileLayout && v != devicesNumView) {
            return;
        }
        // Logged-in users go to their account page and everyone else to the login flow.
        if (UserLoginData.isCommonLogin()) {
            ARouter.getInstance().build("/my/activities/AccountActivity").navigation();
        } else {
            ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation();
        }
    }

    private void onLoginChanged(Boolean loginEvent) {
        // The LiveData acts as a one-shot flag: after refreshing, it is reset to false, and the
        // false that follows fails this test and is skipped.
        if (loginEvent) {
            Logger.d("-----------------------num:" + loginEvent);
            refreshDeviceNum();
            PublicDeviceInfoModule.getInstance().deviceLiveData.postValue(false);
        }
    }

    public final void refreshDeviceNum() {
        // Both branches show the real count when the device list has entries; for example, three
        // devices fill device_num with "3". They differ only for an empty or null list: a
        // logged-in user sees "0", while anyone else sees the login prompt.
        if (UserLoginData.isCommonLogin()) {
            if (PublicDeviceInfoModule.getInstance().deviceList != null && PublicDeviceInfoModule.getInstance().deviceList.size() > 0) {
                devicesNumView.setText(String.format(getResources().getString(R.string.device_num), "" + PublicDeviceInfoModule.getInstance().deviceList.size()));
            } else {
                devicesNumView.setText(String.format(getResources().getString(R.string.device_num), "0"));
            }
        } else {
            if (PublicDeviceInfoModule.getInstance().deviceList != null && PublicDeviceInfoModule.getInstance().deviceList.size() > 0) {
                devicesNumView.setText(String.format(getResources().getString(R.string.device_num), "" + PublicDeviceInfoModule.getInstance().deviceList.size()));
            } else {
                devicesNumView.setText((mContext.getResources().getString(R.string.str_click_to_login_tips)));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("hidden:" + hidden);
        // Showing a hidden fragment again does not call onStart, so the count is refreshed here.
        if (!hidden) {
            refreshDeviceNum();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginBean bean = UserLoginData.getLoginInfo();
        if (adapter != null) {
            // Re-binds the existing rows without rebuilding the list.
            adapter.notifyDataSetChanged();
        }
        // For a logged-in user, the avatar and nickname each fall back to a default through
        // firstNonEmpty. Glide runs on the application context, so the load follows the
        // application's lifecycle instead of this fragment's.
        if (UserLoginData.isCommonLogin()) {
            if (bean != null && bean.getAccountInfo() != null) {
                Glide.with(BaseApplication.getCompanionContext())
                        .load(StringUtils.firstNonEmpty(bean.getAccountInfo().getAvatar(), ConfigInfoBean.Companion.getInstance().getDefaultAvatar()))
                        .apply(requestOptions)
                        .into(avatarView);
                usernameView.setText(StringUtils.firstNonEmpty(bean.getAccountInfo().getNickname(), getString(R.string.valvodex_home)));
            }
        } else {
            usernameView.setText(getString(R.string.str_login_sign_up));
            // When not logged in, the default avatar is loaded only if a stored avatar exists;
            // otherwise avatarView keeps whatever it showed before.
            if (bean != null && bean.getAccountInfo() != null && !TextUtils.isEmpty(bean.getAccountInfo().getAvatar())) {
                String avatar = ConfigInfoBean.Companion.getInstance().getDefaultAvatar();
                Glide.with(BaseApplication.getCompanionContext())
                        .load(avatar)
                        .apply(requestOptions)
                        .into(avatarView);
            }
        }
    }

    @Override
    public String getPageName() {
        return QtConstant.QtPageCode.Companion.getMyPageCode();
    }

    public final void callCustomerService() {
        // Confirming the bottom popup opens the dialer with the number prefilled. ACTION_DIAL does
        // not place the call itself.
        PopWindowUtils.showBottomPopWindow(getActivity(), "", "400-555-0100", new BottomPopWindow.OnSaveListener() {
            @Override
            public void onSave() {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + "400-555-0100");
                    intent.setData(data);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateCommentStatus(int status) {
        Log.d(logTag, "updateComment status = " + status);
        // Skips silently unless a check result and the injected service are both present.
        if (comment != null && mControlServices != null) {
            mControlServices.updateCommentStatus(comment.getId(), status)
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<EmptyBean>() {
                        @Override
                        public void onSuccess(EmptyBean emptyBean) {
                            Log.d(logTag, "updateComment onSuccess status = " + status);
                            // The local value changes only after the server accepts the update; a
                            // failed request leaves the stored status unchanged.
                            MMKVUtils.putInt("is_check_comment", status);
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                        }
                    });
        }
    }

    private void showReviewDialog() {
        Log.d(logTag, "$TAG === showBindDialog");
        // The first action sends status 0 and the second sends status 1; the third does nothing.
        // Each lambda returns null to fit the Unit-returning callback type.
        BasePopWindowManager.INSTANCE.showContent3BtnIconPopup(
                getActivity(),
                getString(R.string.str_like_app),
                getString(R.string.str_leave_review),
                getString(R.string.str_like),
                getString(R.string.str_not_like),
                () -> onReviewGood(),
                () -> onReviewBad(),
                () -> null
        );
    }

    private void showAppMarketDialog() {
        Log.d(logTag, "$TAG === showToAppMarketDialog");
        // Only the first action does anything, opening the app market.
        BasePopWindowManager.INSTANCE.showContent3BtnIconPopup(
                getActivity(),
                getString(R.string.str_to_app_market),
                getString(R.string.str_leave_review),
                getString(R.string.str_go_rating),
                null,
                () -> openAppMarket(),
                () -> null,
                () -> null
        );
    }

    /**
     * Liking the app records status 0 and disliking it, below, records status 1; both thank the
     * user at once, without waiting for the server.
     */
    public final Unit onReviewGood() {
        updateCommentStatus(0);
        ToastUtils.show(R.string.str_thanks_for_review);
        return null;
    }

    public final Unit onReviewBad() {
        updateCommentStatus(1);
        ToastUtils.show(R.string.str_thanks_for_review);
        return null;
    }

    /**
     * Does not call updateCommentStatus, so is_check_comment keeps the value MyFragment$1 stored.
     */
    public final Unit openAppMarket() {
        Log.d(logTag, "$TAG === showToAppMarketDialog   111");
        AppMarketUtils.Companion.openAppMarket();
        return null;
    }
}
