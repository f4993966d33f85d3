/*
 * Shows one category of message-center messages, chosen by msgType, as a paged list with
 * pull-to-refresh and load-more. onInitView injects fields and builds the title and adapter, and
 * onEvent starts the first load. loadData requests the current page for that category, stores or
 * appends the result in the adapter's matching bean, and advances page, which hasMorePages
 * compares with the bean's total page count. Every category except device messages reports each
 * fetched page's ids through sendReadStatus. Device and personal messages also get a menu for
 * clearing all, week or month messages, and leaving the screen returns hadRead and noMessage to
 * the caller.
 */
package com.valvodex.my.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.EmptyBean;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.provider.MessageServices;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.valvodex.utils.ImagePreviewLoader;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.utils.ThreadPoolManager;
import com.base.baseus.widget.bar.ComToolBar;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.widget.popwindow.newui.PopWindowPar;
import com.base.valvodex.widget.popwindow.newui.PopWindowType;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.widget.BottomChoosePopWindow;
import com.valvodex.model.event.MainPageIndexEvent;
import com.valvodex.model.mall.BaseThumbViewInfo;
import com.valvodex.model.my.MessageCouponBean;
import com.valvodex.model.my.MessageDevBean;
import com.valvodex.model.my.MessageLogisticsBean;
import com.valvodex.model.my.MessagePersonalBean;
import com.valvodex.model.my.MessageSysBean;
import com.valvodex.my.R;
import com.valvodex.my.view.adapter.MessageCenterAdapter;
import com.valvodex.my.view.dialog.ShowClearMsgPopWindow;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity implements the refresh, load-more, clear and bottom-menu listener interfaces
 * itself, so `this` is handed to refreshLayout and to BottomChoosePopWindow.
 */
@Route(extras = 2, path = "/my/activities/MessageCenterDetailActivity", name = "我的消息中心--系统消息｜设备消息 页面")
public class MessageCenterDetailActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, ShowClearMsgPopWindow.OnClearMsgListener, BottomChoosePopWindow.OnChooseListener {

    public static final Integer PAGE_SIZE = 10;//每页多少条数据
    /**
     * Holds the number of the next page to request. Each stored response increments it, and
     * refresh or a successful clear resets it to 1. Page 1 replaces the adapter's data, and later
     * pages append to it.
     */
    public Integer page = 1;//默认第一页

    public RecyclerView recyclerView;
    public MessageCenterAdapter adapter;
    public ImageView rightIcon;
    public SmartRefreshLayout refreshLayout;
    public View titleBarUnderline;
    public ViewGroup noMessageArea;

    /**
     * Filled by ARouter.getInstance().inject in onInitView, which has to run before loadData makes
     * any request.
     */
    @Autowired
    MessageServices messageServices;

    /**
     * Decides the title, the adapter mode, whether the clear icon is visible and which request
     * loadData sends. Values 1 to 5 are handled; any other value gets the feedback title and sends
     * no request.
     */
    @Autowired
    int msgType;

    /**
     * Built on the first tap in showClearMenu and reused for later taps.
     */
    public BottomChoosePopWindow clearPopWindow;

    /**
     * Set true once a personal, logistics or coupon page has been marked read, and returned to the
     * caller as had_read_key.
     */
    public boolean hadRead;
    /**
     * Tracks whether the latest device or personal page came back empty. It blocks the clear
     * confirmation and is returned as device_msg_key. Other categories never change it, so for
     * them it stays false.
     */
    public boolean noMessage;


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message_center_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseView getView() {
        return null;
    }

    /**
     * Relies on adapter and rightIcon already being set by onInitView. The first page load starts
     * here.
     */
    @Override
    public void onEvent() {
        // page is still 1 at this point, so this response replaces whatever the adapter holds.
        loadData();
        rightIcon.setOnClickListener(this::showClearMenu);
        adapter.setOnItemClickListenerDevice(this::onDeviceItemClick);
    }

    @Override
    public void onInitView(@Nullable Bundle savedInstanceState) {
        // Injection must come first, because the title, the adapter and the icon visibility below
        // all read msgType.
        ARouter.getInstance().inject(this);
        ComToolBar toolBar = (ComToolBar) findViewById(R.id.toolbar);
        toolBar.setOnBackClickListener(this::onToolbarBack);

        rightIcon = findViewById(R.id.iv_right_icon);

        recyclerView = findViewById(R.id.rv_my_message_center_detail);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        noMessageArea = (ViewGroup) findViewById(R.id.no_my_message_area);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // msgType 3 has no branch in this chain, so personal messages get the feedback title, as
        // do unknown values.
        if (msgType == 1) {//系统消息
            ((TextView) findViewById(R.id.tv_tit)).setText(getResources().getString(R.string.my_messages_center_msg0));
        } else if (msgType == 2) {//设备消息
            ((TextView) findViewById(R.id.tv_tit)).setText(getResources().getString(R.string.my_messages_center_msg1));
        } else if (msgType == 5) {//物流消息
            ((TextView) findViewById(R.id.tv_tit)).setText(getResources().getString(R.string.logistics_info));
        } else if (msgType == 4) {//优惠券消息
            ((TextView) findViewById(R.id.tv_tit)).setText(getResources().getString(R.string.coupon_info));
        } else {//反馈消息
            ((TextView) findViewById(R.id.tv_tit)).setText(getResources().getString(R.string.str_feedback));
        }

        // The adapter holds one bean per category and renders the one that matches msgType;
        // loadData fills those beans.
        adapter = new MessageCenterAdapter(msgType);
        adapter.setOnItemClickListener(new MessageCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onOrderClick(int position, Long orderId) {

            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnPersonalImgClickListener(new MessageCenterAdapter.OnPersonalImgClickListener() {
            @Override
            public void onImageClick(@NonNull List imgList, int position, @NonNull String param,
                                     @NonNull BaseQuickAdapter messageAdapter) {
                // Builds one preview entry per image URL, in list order, so position picks the
                // same image in the preview.
                List<BaseThumbViewInfo> thumbViewInfoList = new ArrayList<>();

                for (int i = 0; i < imgList.size(); i++) {
                    Rect bounds = new Rect();
                    // Looks up the view at index i. When it is found, its on-screen rectangle
                    // becomes the entry's bounds; otherwise the Rect stays empty.
                    View thumbView = messageAdapter.getViewByPosition(i, R.id.iv_personal_reply_img);
                    if (thumbView != null) {
                        thumbView.getGlobalVisibleRect(bounds);
                    }

                    BaseThumbViewInfo thumbViewInfo = new BaseThumbViewInfo(null, (String) imgList.get(i), bounds);
                    thumbViewInfoList.add(thumbViewInfo);
                }

                // The zoom loader is set up right before the preview starts, on every click.
                ZoomMediaLoader.getInstance().init(new ImagePreviewLoader());
                GPreviewBuilder.from(MessageCenterDetailActivity.this)
                        .setData(thumbViewInfoList)
                        .setFullscreen(true)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDisableDrag(false)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }

            @Override
            public void onVideoClick(@NonNull List videoList, int position, @NonNull String param,
                                     @NonNull BaseQuickAdapter messageAdapter) {
                // Opens the player with the entry at the tapped position, which the cast requires
                // to be a String.
                VideoPlayerActivity.Companion.open((String) videoList.get(position));
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        rightIcon.setImageResource(R.mipmap.more_right_icon);
        titleBarUnderline = findViewById(R.id.title_bar_underline);

        // Only the device and personal categories show the more icon, so the clear menu can only
        // be reached for msgType 2 or 3.
        if (msgType == 2 || msgType == 3) {
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The popup is created and registered with pushDialog only once. The isShowing check stops a
     * second tap from reopening a menu that is already visible.
     */
    private void showClearMenu(View view) {
        if (null == clearPopWindow) {
            clearPopWindow = new BottomChoosePopWindow(this, this);
            clearPopWindow.setItemTexts(getString(R.string.clear_all_msg), getString(R.string.clear_week_msg), getString(R.string.clear_month_msg));
            pushDialog(clearPopWindow);
        }
        if (!clearPopWindow.isShowing()) {
            clearPopWindow.showPopupWindow();
        }
    }

    /**
     * Sets the result before finish, just as onBackPressed does, so the caller gets it whichever
     * way the screen is left.
     */
    private void onToolbarBack(View view) {
        setResultData();
        finish();
    }

    @Override
    public void onFirstClick() {
        // ALL, WEEK and MONTH are the clearType strings that deleteMsg sends with markMessageRead.
        showClearConfirm(getString(R.string.sure_clear_all_msg), msgType, "ALL");
    }

    @Override
    public void onSecondClick() {
        showClearConfirm(getString(R.string.sure_clear_week_msg), msgType, "WEEK");
    }

    @Override
    public void onThirdClick() {
        showClearConfirm(getString(R.string.sure_clear_month_msg), msgType, "MONTH");
    }

    @Override
    public void onChoose(int which) {
        // Maps the chosen row index to a handler in the order the item texts were set: 0 is all, 1
        // is week, 2 is month. Any other index is ignored.
        switch (which) {
            case 0:
                onFirstClick();
                break;
            case 1:
                onSecondClick();
                break;
            case 2:
                onThirdClick();
                break;
            default:
                break;
        }
    }

    /**
     * When noMessage is true, a toast is shown instead of a dialog. Otherwise a centred
     * confirmation appears: cancel only dismisses it, and confirm runs onDeleteConfirmed with the
     * same category and clearType.
     */
    public final void showClearConfirm(String msg, int type, String clearType) {
        if (this.noMessage) {
            toastShow(getString(R.string.no_message_tip));
            return;
        }

        new ValvoDexNewUIPopWindow(this,
                new PopWindowType.FullContentBtnPopWindow(msg, "",
                        getString(R.string.str_cancel),
                        getString(R.string.str_sure),
                        (pop) -> {
                            pop.dismiss();
                            // Returns null as the Unit result of the popup callback, matching
                            // onDeleteConfirmed.
                            return null;
                        },
                        (pop) -> onDeleteConfirmed(type, clearType, pop),
                        new PopWindowPar(Gravity.CENTER, false, false),
                        null, null, null
                )).showPopWindow();
    }

    /**
     * Sends markMessageRead with the clearType and the category while a progress dialog is shown.
     * Results are observed on the main thread because the handlers close the dialog and reload the
     * list. On success, page goes back to 1, so loadData replaces the list with the first page. On
     * error, the dialog closes, the message is only logged and the list is left as it was.
     */
    public final void deleteMsg(int type, String clearType) {
        showDialog();
        messageServices.markMessageRead(clearType, type)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        dismissDialog();
                        Logger.d("[method:deleteMsg]success");
                        page = 1;
                        loadData();
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        dismissDialog();
                        Logger.d("[method:deleteMsg]" + t.getErrorMsg());
                    }
                });
    }

    /**
     * Closes the confirmation before the request starts, and returns null as the Unit value the
     * popup callback type needs.
     */
    public final Unit onDeleteConfirmed(int type, String clearType, BasePopupView pop) {
        pop.dismiss();
        deleteMsg(type, clearType);
        return null;
    }

    /**
     * Acts only in the device category. A model that belongs on the home page posts a
     * MainPageIndexEvent with index 0 and opens MainActivity. Otherwise, only a message whose
     * device status is 0 opens a detail page; isTrackEpDevice picks which page, and the whole
     * message is passed as the dev extra. Other statuses do nothing.
     */
    public final void onDeviceItemClick(int pos) {
        if (this.msgType != 2) {
            return;
        }

        // pos indexes this accumulated content list, which is the list the adapter displays.
        List<MessageDevBean.DevMessage> list = adapter.devMessage.getContent();
        if (null == list || list.isEmpty()) {
            return;
        }

        MessageDevBean.DevMessage dev = list.get(pos);
        if (null != dev && DeviceManager.INSTANCE.isHomePageDevice(dev.getModel())) {
            EventBus.getDefault().post(new MainPageIndexEvent(0));
            ARouter.getInstance().build("/app/activities/MainActivity").navigation();
            return;
        }

        if (null != dev && dev.getDeviceStatus() == 0) {
            // The report is wrapped in a try block, so if it throws, the navigation below still
            // happens.
            try {
                BuriedPointUtils.Companion.reportDeviceMessageClick(dev.getModel());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (DeviceManager.INSTANCE.isTrackEpDevice(dev.getModel())) {
                ARouter.getInstance().build("/control_center/activities/DevicesTrackEPActivity").withSerializable("dev", dev).navigation();
            } else {
                ARouter.getInstance().build("/control_center/activities/DevicesRetrieveActivity").withSerializable("dev", dev).navigation();
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // When no page is left, the load-more animation ends at once and no request is sent.
        boolean hasMore = hasMorePages();
        if (hasMore) {
            loadData();
        } else {
            this.refreshLayout.finishLoadMore();
        }
    }

    /**
     * Returns false only when the current category's bean exists and page has gone past its total
     * page count. For example, with totalPage 3 and pages 1 to 3 loaded, page is 4 and 4 > 3 stops
     * loading. Before the first load the bean is null, so this returns true.
     */
    public final boolean hasMorePages() {
        if (msgType == 1) {//系统消息
            boolean lastPageLoaded = adapter.sysMessage != null && page > adapter.sysMessage.getTotalPage();
            if (lastPageLoaded) {//已经是最后一页了，不再显示加载动画
                return false;
            }
        } else if (msgType == 2) {//设备消息
            boolean lastPageLoaded = adapter.devMessage != null && page > adapter.devMessage.getTotalPage();
            if (lastPageLoaded) {
                return false;
            }
        } else if (msgType == 3) {//个人消息
            boolean lastPageLoaded = adapter.personalMessage != null && page > adapter.personalMessage.getTotalPage();
            if (lastPageLoaded) {
                return false;
            }
        } else if(msgType == 5) {//物流消息
            boolean lastPageLoaded = adapter.logisticsMessage != null && page > adapter.logisticsMessage.getTotalPage();
            if (lastPageLoaded) {
                return false;
            }
        } else if (msgType == 4) {//优惠券
            boolean lastPageLoaded = adapter.couponMessage != null && page > adapter.couponMessage.getTotalPage();
            if (lastPageLoaded) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        Logger.d("onRefresh");
        // Restarting at page 1 makes the next stored response replace the bean instead of
        // appending to it.
        page = 1;
        loadData();
    }

    /**
     * Sends the request for the current msgType with page and PAGE_SIZE. These subscriptions set
     * no observeOn, so adapter notifications are posted to the main thread through
     * ThreadPoolManager.
     */
    public final void loadData() {
        if (msgType == 1) {
            messageServices.deleteMessages(page, PAGE_SIZE, 0).compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<MessageSysBean>() {
                        @Override
                        public void onNext(MessageSysBean messageSysBean) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            List<MessageSysBean.MessageCenterBeanDetail> central = messageSysBean.getContent();
                            if (null == central || central.size() == 0) {
                                showEmptyState();
                                return;
                            }

                            // The ids come from this page only, and they are sent before the page
                            // is stored in the adapter.
                            List ids = new ArrayList<>();
                            for (MessageSysBean.MessageCenterBeanDetail info : messageSysBean.getContent()) {
                                ids.add(info.getId());
                            }
                            sendReadStatus("notification", ids);

                            StatSDKWrapper.init(getApplicationContext()).logEvent("msg_message_read", "系统消息");

                            super.onNext(messageSysBean);
                        }

                        @Override
                        public void onSuccess(MessageSysBean sysBean) {
                            if (sysBean != null) {
                                // Sorting uses the element type's natural order. An appended page
                                // is sorted on its own and is not merged into the order of earlier
                                // pages.
                                Collections.sort(sysBean.getContent());

                                // A null bean is replaced whatever the page number, so the first
                                // stored response always becomes the base list.
                                if (adapter.sysMessage == null || page == 1) {//下拉刷新覆盖页面数据
                                    adapter.sysMessage = sysBean;
                                } else {//上拉加载刷新追加可加载更多
                                    adapter.sysMessage.getContent().addAll(sysBean.getContent());
                                }
                                ThreadPoolManager.getInstance().postToMainThread(() -> refreshList());
                                // page now names the next page to fetch. hasMorePages compares it
                                // with the stored total page count.
                                page++;
                            }
                        }

                        public final void refreshList() {
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                            // A failed request hides the list and shows the empty area, even when
                            // earlier pages are already loaded.
                            toastShow(t.getErrorMsg());
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            showEmptyState();
                        }
                    });
        } else if (msgType == 2) {
            messageServices.getChatHistory(page, PAGE_SIZE).compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<MessageDevBean>() {
                        @Override
                        public void onSuccess(MessageDevBean messageDevBean) {
                            if (messageDevBean != null) {
                                // Null content is left unsorted; the check below then treats it as
                                // an empty page.
                                if (messageDevBean.getContent() != null) Collections.sort(messageDevBean.getContent());

                                List<MessageDevBean.DevMessage> list = messageDevBean.getContent();
                                // An empty page sets noMessage and returns without touching the
                                // stored bean or page.
                                if (null == list || list.size() == 0) {
                                    showEmptyState();
                                    MessageCenterDetailActivity.this.noMessage = true;
                                    return;
                                }

                                MessageCenterDetailActivity.this.noMessage = false;

                                if (adapter.devMessage == null || page == 1) {//下拉刷新覆盖页面数据
                                    adapter.devMessage = messageDevBean;
                                } else {//上拉加载刷新追加可加载更多
                                    adapter.devMessage.getContent().addAll(messageDevBean.getContent());
                                }

                                // Device pages only log the read event here; no ids are sent
                                // through sendReadStatus.
                                StatSDKWrapper.init(getApplicationContext()).logEvent("msg_message_read", "设备消息");

                                // notifyDataSetChanged goes to the main thread, because this
                                // callback has no observeOn.
                                ThreadPoolManager.getInstance().postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                page++;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                            toastShow(t.getErrorMsg());
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            showEmptyState();
                        }
                    });
        } else if (msgType == 3) {
            messageServices.getNotificationCount(page, PAGE_SIZE).compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<MessagePersonalBean>() {
                        @Override
                        public void onSuccess(MessagePersonalBean personalBean) {
                            if (personalBean != null) {
                                Logger.d("个人消息获取成功");
                                // Null content skips sorting and then counts as empty just below.
                                if (personalBean.getContent() != null) Collections.sort(personalBean.getContent());

                                List<MessagePersonalBean.ContentBean> list = personalBean.getContent();
                                if (null == list || list.size() == 0) {
                                    showEmptyState();
                                    // For the personal category, an empty page also blocks
                                    // clearing through noMessage.
                                    MessageCenterDetailActivity.this.noMessage = true;
                                    return;
                                }

                                MessageCenterDetailActivity.this.noMessage = false;

                                if (adapter.personalMessage == null || page == 1) {//下拉刷新覆盖部分数据
                                    adapter.personalMessage = personalBean;
                                } else {//上拉加载刷新追加可加载更多
                                    adapter.personalMessage.getContent().addAll(personalBean.getContent());
                                }
                                // The read report covers only the page just fetched, so ids from
                                // earlier pages are not sent again.
                                ThreadPoolManager.getInstance().postToMainThread(() -> refreshAndMarkRead(personalBean));
                                page++;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        public final void refreshAndMarkRead(MessagePersonalBean personalBean) {
                            adapter.notifyDataSetChanged();

                            List ids = new ArrayList<>();
                            for (MessagePersonalBean.ContentBean info : personalBean.getContent()) {
                                // Each id goes through Long.valueOf, so the list sent to
                                // sendReadStatus holds Long values.
                                ids.add(Long.valueOf(info.getId()));
                            }
                            sendReadStatus("my", ids);
                            hadRead = true;
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                            toastShow(t.getErrorMsg());
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            showEmptyState();
                        }
                    });
        } else if (msgType == 5) {
            messageServices.getSystemMessages(page, PAGE_SIZE).compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<MessageLogisticsBean>() {
                        @Override
                        public void onSuccess(MessageLogisticsBean logisticsBean) {
                            if (logisticsBean != null) {
                                Logger.d("物流消息获取成功");

                                List<MessageLogisticsBean.ContentDTO> list = logisticsBean.getContent();
                                // Unlike device and personal pages, an empty logistics page leaves
                                // noMessage as it was.
                                if (null == list || list.size() == 0) {
                                    showEmptyState();
                                    return;
                                }

                                if (adapter.logisticsMessage == null || page == 1) {//下拉刷新覆盖部分数据
                                    adapter.logisticsMessage = logisticsBean;
                                } else {//上拉加载刷新追加可加载更多
                                    // Appending adds to the content list already stored, so the
                                    // adapter shows all loaded pages in fetch order.
                                    adapter.logisticsMessage.getContent().addAll(logisticsBean.getContent());
                                }
                                ThreadPoolManager.getInstance().postToMainThread(() -> refreshAndMarkRead(logisticsBean));
                                page++;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        public final void refreshAndMarkRead(MessageLogisticsBean logisticsBean) {
                            adapter.notifyDataSetChanged();

                            List ids = new ArrayList<>();
                            for (MessageLogisticsBean.ContentDTO info : logisticsBean.getContent()) {
                                ids.add(info.getId());
                            }
                            // Only this fetched logistics page is reported, under the logistics
                            // category.
                            sendReadStatus("logistics", ids);
                            hadRead = true;
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                            toastShow(t.getErrorMsg());
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            showEmptyState();
                        }
                    });
        } else if (msgType == 4) {
            messageServices.getMessageList(page, PAGE_SIZE).compose(bindToLifecycle())
                    .subscribe(new RxSubscriber<MessageCouponBean>() {
                        @Override
                        public void onSuccess(MessageCouponBean msgCoupon) {
                            if (msgCoupon != null) {
                                Logger.d("优惠券消息获取成功");

                                List<MessageCouponBean.ContentDTO> list = msgCoupon.getContent();
                                // An empty coupon page also leaves noMessage as it was, and does
                                // not advance page.
                                if (null == list || list.size() == 0) {
                                    showEmptyState();
                                    return;
                                }

                                if (adapter.couponMessage == null || page == 1) {//下拉刷新覆盖部分数据
                                    adapter.couponMessage = msgCoupon;
                                } else {//上拉加载刷新追加可加载更多
                                    adapter.couponMessage.getContent().addAll(msgCoupon.getContent());
                                }
                                // The posted task reports this page's ids under coupon after the
                                // list has been notified.
                                ThreadPoolManager.getInstance().postToMainThread(() -> refreshAndMarkRead(msgCoupon));
                                page++;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        public final void refreshAndMarkRead(MessageCouponBean msgCoupon) {
                            adapter.notifyDataSetChanged();

                            List ids = new ArrayList<>();
                            for (MessageCouponBean.ContentDTO info : msgCoupon.getContent()) {
                                ids.add(info.getId());
                            }
                            sendReadStatus("coupon", ids);
                            hadRead = true;
                        }

                        @Override
                        public void onError(ResponseThrowable t) {
                            toastShow(t.getErrorMsg());
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            showEmptyState();
                        }
                    });
        }
    }

    /**
     * Hides the refresh layout along with the list, so the empty area takes the place of the whole
     * scrolling region.
     */
    public final void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        noMessageArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        setResultData();
        finish();
    }

    /**
     * Puts hadRead and noMessage into a RESULT_OK intent. It has to run before finish for the
     * caller to receive them.
     */
    public final void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("had_read_key", hadRead);
        intent.putExtra("device_msg_key", noMessage);
        setResult(RESULT_OK, intent);
    }

    /**
     * Reports ids as read under a category string: notification, my, logistics or coupon. Both
     * outcomes are ignored, so a failed report changes nothing on screen and is not retried.
     */
    public final void sendReadStatus(String category, List ids) {
        messageServices.sendChatMessage(category, ids).compose(bindToLifecycle())
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object obj) {

                    }

                    @Override
                    public void onError(ResponseThrowable t) {

                    }
                });
    }

}
