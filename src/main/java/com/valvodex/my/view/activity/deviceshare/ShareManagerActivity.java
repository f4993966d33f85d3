/*
 * Shows the shares of one device as a paged list and lets each share be cancelled. The device
 * serial number comes from the intent, and each resume calls onRefresh, which resets paging,
 * empties the list and has loadShareList fetch page 1. loadShareList appends each returned page
 * and advances pageIndex, and onLoadMore only loads again while pageIndex has not passed
 * totalPage. The same shareList object is handed to the adapter and edited in place by refresh,
 * load and delete.
 */
package com.valvodex.my.view.activity.deviceshare;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.valvodex.model.my.SharedDeviceBean;
import com.valvodex.my.R;
import com.valvodex.my.view.adapter.ShareManagerAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:分享管理列表页
 **/
@Route(path = "/my/view/activity/deviceshare/ShareManagerActivity", name = "设备分享管理页面")
public class ShareManagerActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, ShareManagerAdapter.OnDeleteListener, View.OnClickListener {
    public final String logTag = "ShareManagerActivity";
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public TextView titleView;

    public ImageView leftIcon;

    public ConstraintLayout emptyView;

    public DeviceShareServices deviceShareServices;

    //列表的接口数据
    public List<SharedDeviceBean.ContentBean> shareList;

    /**
     * Rows requested per call to the share list service.
     */
    public final Integer pageSize = 10;
    /**
     * 控制下拉刷新
     */
    public Integer pageIndex = 1;
    /**
     * 总页数
     * 初始化-1
     */
    public int totalPage = -1;

    public ShareManagerAdapter adapter;

    public String deviceSn = "";
    @Override
    public void onInitView(Bundle savedInstanceState) {
        mIsDispatchTouch = false;
        refreshLayout = findViewById(R.id.share_manager_refresh);
        recyclerView = findViewById(R.id.share_manager_recycle);
        titleView = findViewById(R.id.tv_tit);
        leftIcon = findViewById(R.id.iv_left_icon);
        emptyView = findViewById(R.id.ll_no_share_device);
        initData();
    }

    private void initData() {
        // Replaces the empty default; getStringExtra yields null when the intent has no such
        // extra, and that value goes into every list request.
        deviceSn = getIntent().getStringExtra("share_device_sn");
        titleView.setText(getString(R.string.share_manager));
        deviceShareServices = new DeviceShareImpl();
        shareList = new ArrayList<>();
        // The adapter is built on the same list object that refresh, load and delete later modify.
        adapter = new ShareManagerAdapter(shareList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void onEvent() {
        // These calls use adapter, so initData must already have run.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnDeleteListener(this);
        leftIcon.setOnClickListener(this);
    }


    @Override
    public BaseView getView() {
        return null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_share_manager;
    }

    @Override
    public void onResume() {
        super.onResume();
        showDialog();
        // The list reloads from page 1 on every resume, replacing the rows loaded before.
        onRefresh(refreshLayout);
    }

    @Override
    public void onDeleteItem(int position) {
        // The row is read at tap time, and that same row is removed once the server confirms.
        final SharedDeviceBean.ContentBean item = shareList.get(position);
        // Callbacks are moved to the main thread because they change the list and views.
        deviceShareServices.cancelShare(item.getId())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
                // Only removes when the list still has rows.
                if (!shareList.isEmpty()){
                    // Removal is by object, not by the tapped position, so a row that shifted
                    // since the tap is not confused with its neighbour.
                    shareList.remove(item);
                }
                // Removing the last share closes the page instead of showing the empty view.
                if (shareList.isEmpty()){
                    //如果列表为空，直接退出当前页面
                    finish();
                }else {
                    adapter.setList(shareList);
                }
                toastShow(getString(R.string.delete_sucess));
            }

            @Override
            public void onError(ResponseThrowable throwable) {
                // A failed cancel is only logged; the row stays and no message is shown.
                Logger.d(logTag + "[onError]" + throwable.getErrorMsg());
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        // Clearing before the request leaves the list blank on screen until page 1 arrives, and
        // makes loadShareList's append start from an empty list.
        shareList.clear();
        adapter.setList(shareList);
        loadShareList();
    }


    /**
     * 加载前判断是否有更多数据翻页
     */
    private boolean hasMorePages() {
        // Example: totalPage starts at -1, so 1 <= -1 is false and load-more fetches nothing
        // before the first page returns; after page 1 reports 3 pages, pageIndex is 2 and loading
        // continues until pageIndex becomes 4.
        return pageIndex.intValue() <= totalPage;
    }


    /**
     * 加载分享列表
     */
    public final void loadShareList() {
        /**
         *根据sn获取分享的列表
         */
        deviceShareServices.acceptShareInvitation(deviceSn,pageIndex, pageSize).compose(bindToLifecycle()).subscribe(new RxSubscriber<SharedDeviceBean>() {
            @Override
            public void onSuccess(SharedDeviceBean sharedDeviceBean) {
                // Both indicators are stopped whichever gesture started the load, and the dialog
                // opened in onResume is closed.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                dismissDialog();
                // On an empty page pageIndex and totalPage stay as they were, so the next load
                // asks for the same page again.
                if (sharedDeviceBean == null || sharedDeviceBean.getContent().isEmpty()) {
                    Logger.d(logTag + "[getListShare]" + "数据为空");
                } else {
                    Logger.d(logTag + "[getListShare]" + "数据存在");
                    shareList.addAll(sharedDeviceBean.getContent());
                    pageIndex++;
                    // totalPage is taken from every non-empty response, not just the first.
                    totalPage = sharedDeviceBean.getTotalPage();
                }
                adapter.setList(shareList);
                // Visibility follows the whole accumulated list, so an empty later page keeps
                // earlier rows shown.
                if(shareList == null || shareList.isEmpty()){
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(ResponseThrowable t) {
                // Paging state is left unchanged, so the next load-more retries the same page.
                dismissDialog();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                Logger.d(logTag + "[onError]" + t.getErrorMsg());
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (hasMorePages()){
            loadShareList();
        } else {
            this.refreshLayout.finishLoadMore();
            this.refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == leftIcon){
            finish();
        }
    }

}
