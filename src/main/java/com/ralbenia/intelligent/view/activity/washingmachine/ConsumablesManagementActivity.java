/*
 * Shows the accumulated usage of two consumables of the current device, labelled filter (type 1)
 * and roller brush (type 2), and lets the user reset either one. Requests go out through the
 * SocketManager singleton. Replies come back as broadcasts with the receiver_data_action action,
 * which handleSocketResponse parses into either a usage report or a reset result. Each request is
 * covered by a loading dialog and a 4-second timer kept in timerDisposable. A matching reply
 * dismisses the dialog and disposes that timer; if none arrives, the timeout handler shows zeros
 * or a failure toast.
 */
package com.ralbenia.intelligent.view.activity.washingmachine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.manager.SocketManager;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.valvodex.model.control.ConsumablesResultsResponse;
import com.valvodex.model.control.DeviceSocketResponse;
import com.valvodex.model.control.ResetQueryResultResponse;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.SocketResJsonFormatUtils;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Route(path = "/control_center/activities/washingmaching/ConsumablesManagementActivity",name = "耗材管理页面")
public class ConsumablesManagementActivity extends BaseActivity {

    public TextView cumulativeTimeView,filterTimeView,rollerBrushSuggestView,filterSuggestView,
            replacementResetView1,replacementResetView2;
    public TextView titleView;
    public ImageView leftIconView;
    public HomeAllBean.DevicesDTO device;
    /**
     * Passed as the format argument of the roller-brush suggestion text.
     */
    public final  int rollerBrushLimit = 5500;
    /**
     * Passed as the format argument of the filter suggestion text.
     */
    public final  int  filterLimit = 3800;
    /**
     * Holds the deadline of the latest request; resetDevice replaces it with a new timer.
     */
    public  Disposable  timerDisposable ;
    /**
     * Delayed second query issued 2 seconds after the first.
     */
    private Disposable queryDisposable;
    public String account= "";
    public SocketManager socketManager;
    /**
     * firstResponse keeps the dialog up after the first roller-brush report of the initial query,
     * because the filter report is still due. resetPending marks a reset whose confirming report
     * has not arrived yet.
     */
    public boolean firstResponse = true,resetPending = false;

    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("receiver_data_action".equals(intent.getAction())) {
                // A missing extra gives null, which handleSocketResponse ignores.
                DeviceSocketResponse o=(DeviceSocketResponse) intent.getSerializableExtra("receiver_key");
                handleSocketResponse(o);
            }
        }
    };



    @Override
    public int getLayoutId() {
        return R.layout.activity_consumables_management;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onEvent() {
        // Roller-brush reset sends type 2, filter reset sends type 1.
        replacementResetView1.setOnClickListener(this::onRollerResetClick);
        replacementResetView2.setOnClickListener(this::onFilterResetClick);
        leftIconView.setOnClickListener(this::onCloseClick);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        cumulativeTimeView = findViewById(R.id.cumulative_time);
        filterTimeView = findViewById(R.id.filter_time);
        rollerBrushSuggestView = findViewById(R.id.roller_brush_suggest);
        filterSuggestView = findViewById(R.id.filter_suggest);
        replacementResetView1 = findViewById(R.id.replacement_reset_1);
        replacementResetView2 = findViewById(R.id.replacement_reset_2);
        titleView = (TextView) findViewById(R.id.tv_tit);
        leftIconView = (ImageView) findViewById(R.id.iv_left_icon);
        socketManager=SocketManager.getInstance();
        // account stays empty when nobody is logged in; resetDevice passes it to the lock check.
        if (UserLoginData.getLoginBean()!=null){
            account= UserLoginData.getLoginBean().getAccountInfo().getAccount();
        }
        // Registered before initData sends its queries, so early replies are not missed.
        registerResultReceiver();
        initData();
    }

    private void registerResultReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_data_action");
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter);
        }
    }

    private void initData() {
        showDialog();
        titleView.setText(getString(R.string.consumables_management));
        // With no current device nothing is queried and no timeout is scheduled.
        if (DeviceInfoModule.getInstance().currentDevice==null) return;
        device=DeviceInfoModule.getInstance().currentDevice;
        rollerBrushSuggestView.setText(getString(R.string.cumulative_time_suggest,rollerBrushLimit));
        filterSuggestView.setText(getString(R.string.cumulative_time_suggest,filterLimit));
        // Roller brush (type 2) is queried now, and the filter (type 1) is queried 2 seconds
        // later, so the filter report normally arrives second and closes the dialog.
        socketManager.queryConsumesMaterial(device.getModel(), device.getSn(),2);
        // Observable.timer emits on the RxJava computation scheduler by default, so
        // queryFilterStatus runs off the main thread.
        queryDisposable = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribe(this::queryFilterStatus);
        // The timeout is observed on the main thread because its handler updates views.
        timerDisposable = Observable.timer(4000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueryTimeout);
    }

    public final void queryFilterStatus(Long aLong) {
        socketManager.queryConsumesMaterial(device.getModel(), device.getSn(),1);
    }

    /**
     * Shows zero for both consumables when no reply closed the dialog within 4 seconds.
     */
    public final void onQueryTimeout(Long aLong) {
        filterTimeView.setText(getString(R.string.filter_cumulative_time,0));
        cumulativeTimeView.setText(getString(R.string.roller_brush_cumulative_time,0));
        dismissDialog();
    }


    private void onFilterResetClick(View view) {
        showResetConfirm(1);
    }

    public final void onRollerResetClick(View view) {
        showResetConfirm(2);
    }

    private void onCloseClick(View view) {
        finish();
    }
    /**
     * The reset runs only if the user taps confirm in the two-button popup.
     */
    public final void showResetConfirm(int type){

        PopWindowUtils.showContentWithTwoBtns(this,
                getResources().getString(R.string.str_cancel),
                getResources().getString(R.string.str_confirm),
                getResources().getString(R.string.replace_or_reset),
                ()->confirmReset(type));
    }

    public final void confirmReset(int type){
        resetDevice(type);

    }

    /**
     * The set command is sent only after the lock check passes, with the serial lower-cased. The
     * 4-second timer starts whatever the check's outcome, so a failed check ends in the
     * reset-failure toast when it fires.
     */
    public final void resetDevice(int type){
        showDialog();
        socketManager.checkLockState(new SocketManager.CheckLockListener() {
            @Override
            public void onCheckPassed() {
                // Set before sending, so the next consumable report is treated as confirming the
                // reset.
                resetPending = true;
                socketManager.setConsumesMaterial(device.getModel(), device.getSn().toLowerCase(),type);
            }

            @Override
            public void onCheckFailed() {

            }
        },device.getSn(),account);

        timerDisposable = Observable.timer(4000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResetTimeout);
    }

    public final void onResetTimeout(Long aLong) {
        dismissDialog();
        toastShow(R.string.reset_fail);
    }

    public final void handleSocketResponse(DeviceSocketResponse o) {
        // Only responses with flag 2 carry a device result; everything else is ignored.
        if (null != o && 2 == o.getFlag()) {
            String iBaseResp = o.getiBaseResp();
            if (!TextUtils.isEmpty(iBaseResp)) {
                Object deviceResult = SocketResJsonFormatUtils.parseResponse(iBaseResp);
                if (null != deviceResult) {
                    if (deviceResult instanceof ConsumablesResultsResponse){
                        ConsumablesResultsResponse report=(ConsumablesResultsResponse) deviceResult;
                        // type 1 reports the filter, any other type the roller brush
                        if (report.getType()==1){
                            // A filter report ends both the initial query and a filter reset, so
                            // it always closes the dialog and cancels the deadline.
                            filterTimeView.setText(getString(R.string.filter_cumulative_time,report.getCastValue()));
                            dismissDialog();
                            timerDisposable.dispose();
                            if (resetPending){
                                resetPending = false;
                                toastShow(R.string.reset_succss);
                            }
                        }else {
                            // During the initial query the first roller-brush report only clears
                            // firstResponse; every later one, such as after a roller-brush reset,
                            // closes the dialog and cancels the deadline.
                            if (!firstResponse){
                                dismissDialog();
                                timerDisposable.dispose();
                            }else {
                                firstResponse = false;
                            }
                            if (resetPending){
                                resetPending = false;
                                toastShow(R.string.reset_succss);
                            }
                            cumulativeTimeView.setText(getString(R.string.roller_brush_cumulative_time,report.getCastValue()));
                        }
                    }else if (deviceResult instanceof ResetQueryResultResponse){
                        ResetQueryResultResponse report=(ResetQueryResultResponse) deviceResult;
                        // is_reset 1 means success; any other value shows the failure toast.
                        if (report.getIs_reset()==1){
                            toastShow(R.string.reset_succss);
                        }else {
                            toastShow(R.string.reset_fail);
                        }
                        resetPending = false;
                        dismissDialog();
                        timerDisposable.dispose();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are disposed so their callbacks do not touch views of a destroyed activity.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (queryDisposable != null) {
            queryDisposable.dispose();
        }
        // unregisterReceiver throws when the receiver is not registered; the exception is caught
        // and ignored here.
        try {
            if (resultReceiver!=null){
                unregisterReceiver(resultReceiver);
            }

        }catch (Exception e){
        }
    }
}
