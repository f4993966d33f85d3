/*
 * Shows the user's device shares as a paged list with pull-to-refresh and load-more. Each entry
 * links to a share manager, and a button links to the screen that adds a share. shares is the list
 * the adapter was built with; each fetched page is appended to it and handed to the adapter again.
 * page holds the next page number to request and totalPages the count from the last reply with
 * data. onResume and onRefresh reset page to 1 and empty the list before fetching, and onLoadMore
 * fetches only while hasMorePages is true.
 */
package com.valvodex.my.view.activity.deviceshare;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.DeviceShareImpl;
import com.base.valvodex.router.provider.DeviceShareServices;
import com.valvodex.model.my.DeviceShareBean;
import com.valvodex.my.R;
import com.valvodex.my.view.adapter.DeviceShareAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/my/view/activity/deviceshare/DeviceShareActivity", name = "设备分享页面", extras = 1)
public class DeviceShareActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener , View.OnClickListener{
    public final String TAG = DeviceShareActivity.class.getSimpleName();
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public ConstraintLayout emptyView;
    public TextView addShareButton;
    public TextView titleView;
    public ImageView backButton;
    public DeviceShareServices shareService;
    public List<DeviceShareBean.ContentBean> shares;
    public DeviceShareAdapter adapter;
    /**
     * Items per request, sent with page to getShareRecords.
     */
    public final Integer pageSize = 10;
    /**
     * Next page to request; it starts at 1 and advances only after a non-empty reply.
     */
    public Integer page = 1;
    /**
     * Stays -1 until the first reply with data, so with page at least 1 hasMorePages is false
     * until then.
     */
    public int totalPages = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_share;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        mIsDispatchTouch = false;
        recyclerView = findViewById(R.id.device_share_view);
        refreshLayout = findViewById(R.id.refresh);
        emptyView = findViewById(R.id.ll_no_share_device);
        addShareButton = findViewById(R.id.add_share_tv);
        titleView = findViewById(R.id.tv_tit);
        backButton = findViewById(R.id.iv_left_icon);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Opens the add-share screen; onResume reloads this list from page 1 when the user comes
        // back.
        if(v==addShareButton){
            ARouter.getInstance()
                    .build("/my/view/activity/deviceshare/AddDeviceShareActivity")
                    .navigation();
        }else if(v==backButton){
            finish();
        }
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onEvent() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        addShareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes shares; the adapter holds a copy, kept equal by each setList.
            openShareManager(adapter, view, position);
        });
    }

    private void initData() {
        titleView.setText(getString(R.string.device_share));
        shareService = new DeviceShareImpl();
        shares = new ArrayList<>();
        adapter = new DeviceShareAdapter(shares);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * The tapped entry's serial number is passed on as share_device_sn.
     */
    private void openShareManager(BaseQuickAdapter adapter, View view, int position) {
        ARouter.getInstance()
                .build("/my/view/activity/deviceshare/ShareManagerActivity")
                .withString("share_device_sn", shares.get(position).getDeviceSn())
                .navigation();
    }

    public final void loadShares() {
        shareService
                .getShareRecords(page, pageSize)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeviceShareBean>() {

                    @Override
                    public void onSuccess(DeviceShareBean deviceShareBean) {
                        Logger.d("DeviceShareActivity[method:getSharedDevice]");
                        // Both the refresh and the load-more indicators are finished, whichever
                        // one started the request, and so is the loading dialog shown by onResume.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        dismissDialog();
                        // A null reply or an empty page leaves page and totalPages unchanged. The
                        // empty view replaces the list only if nothing was loaded before.
                        if (deviceShareBean != null && !deviceShareBean.getContent().isEmpty()) {
                            Logger.d("DeviceShareActivity[method:getSharedDevice]" + "---hasData" + deviceShareBean.getContent().size());
                            shares.addAll(deviceShareBean.getContent());
                            adapter.setList(shares);
                            // With totalPages 3, replies for pages 1, 2 and 3 move page to 4, and
                            // hasMorePages then tests 4 <= 3 and reports false.
                            totalPages = deviceShareBean.getTotalPage();
                            page++;
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            Logger.d("DeviceShareActivity[method:getSharedDevice]" + "---noData");
                            if (shares.isEmpty()) {
                                refreshLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        dismissDialog();
                        Logger.d("DeviceShareActivity[error]" + t.getErrorMsg());
                        // A failed request keeps any rows already shown and does not advance page,
                        // so the next load-more asks for the same page again.
                        if (shares.isEmpty()) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("DeviceShareActivity[onresume]");
        page = 1;
        // shares is null only before initData has created it. Otherwise the list is cleared and
        // the adapter redrawn empty before the first page is requested.
        if (shares != null) {
            shares.clear();
            adapter.setList(shares);
        }
        showDialog();
        loadShares();
    }

    public final boolean hasMorePages() {
        // page is the next page to fetch, so more remain while it is no greater than the reported
        // total; the Integer is unboxed for the comparison.
        return page <= totalPages;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        Logger.d("DeviceShareActivity[method:onRefresh]");
        // Starts over from page 1 with an empty list, so the refreshed first page is not appended
        // after the old rows.
        page = 1;
        shares.clear();
        adapter.setList(shares);
        loadShares();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        Logger.d("DeviceShareActivity[method:onLoadMore]");
        if (hasMorePages()) {
            loadShares();
        } else {
            // When every page is loaded, no request is made and the load-more indicator is
            // finished here.
            this.refreshLayout.finishLoadMore();
        }
    }
}
