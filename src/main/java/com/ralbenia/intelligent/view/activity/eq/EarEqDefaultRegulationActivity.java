/*
 * Shows the current device's EQ sound modes in a three-column grid and lets the user switch modes
 * or open a custom-EQ page. A tap stores the previous choice, asks the presenter to send the new
 * mode and starts a six-second timeout. A DistributionNetBean event carrying the device's serial
 * number cancels that timeout, moves the highlight and applies the mode; if the timeout fires
 * instead, the choice is rolled back. The list is first filled from the presenter's stored copy
 * and then replaced by a fresh fetch through ControlServices. Back or the title icon may push the
 * chosen mode name to the server, then returns the chosen mode's sort value and label to the
 * caller.
 */
package com.ralbenia.intelligent.view.activity.eq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.EmptyBean;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.baseus.utils.NetworkUtil;
import com.base.baseus.widget.decoration.EqItemDecoration;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.adapter.EqListAdapter;
import com.ralbenia.intelligent.view.callback.IEarEqDefaultRegulationCallback;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.EarEqDefaultRegulationPresenter;
import com.flyco.roundview.RoundRelativeLayout;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's UI callback so the presenter can report the chosen mode through
 * showSoundMode.
 */
@Route(path = "/control_center/activities/EarEqDefaultRegulationActivity", name = "耳机默认音效页面")
public class EarEqDefaultRegulationActivity extends BaseActivity implements View.OnClickListener,
        IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationUi {

    private RecyclerView recyclerView;
    private TextView tvTit;
    private ImageView ivLeftIcon;
    private RoundRelativeLayout eqDefineRl;
    private ImageView ivDefineArrow;
    private List<EqRegulationBean.EqSoundModeBean> eqSoundModes;
    private EqListAdapter adapter;
    private IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationPresenter presenter;
    /**
     * Position of the chosen mode in eqSoundModes; setCurrentSelected and refreshSelection index
     * the list with it, so it must stay within the list's size.
     */
    private int selectedIndex;
    /**
     * Mode returned to the caller on exit. After the custom page returns, it may be a mode built
     * from that page's result rather than an item of the list.
     */
    private EqRegulationBean.EqSoundModeBean mSelected;
    /**
     * Mode type taken from the launching intent or from the custom page's result; 101 marks a
     * custom mode, and the value is passed to filterRegulationList.
     */
    private int eqType;
    private TextView earDisconnectTv;
    private ControlServices controlServices;
    private TextView eqDefineText;
    /**
     * Whether the custom entry is active; sent to the custom page as cur_eq_data.
     */
    private boolean selfDefineSelected;
    private HomeAllBean.DevicesDTO currentDevice;
    private List<EqRegulationBean.EqSoundModeBean> copyModes;
    private Handler handler;
    /**
     * Choice held before the last tap, restored by onUpdateFailure if the device does not confirm
     * in time.
     */
    private int previousIndex;
    private EqRegulationBean.EqSoundModeBean previousSelected;

    /**
     * Timeout posted by onModeItemClick. It is removed when receiveData gets the device's
     * confirmation, and in onDestroy so it cannot run on a finished activity.
     */
    private Runnable runnable = () -> {
        // 在6秒后执行此处代码
        onUpdateFailure();
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_ear_eq_default_regulation;
    }

    @Override
    public void initTitle() {
        tvTit.setText(getResources().getString(R.string.eq_model));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when onClick opens the custom page.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Logger.d("EarEqDefaultRegulationActivity-->onActivityResult");
            // The custom page returns an upload request; the presenter converts it into a sound
            // mode so its sort value can be checked.
            mSelected = presenter.toSoundMode((EqUploadRequestBean) data.getSerializableExtra("current_selfdefine_eq_data"));
            if (mSelected.getDictSort() == 101) {
                //当前为自定义音效
                Logger.d("EarEqDefaultRegulationActivity-->onActivityResult-->当前音效自定义");
                eqType = 101;
                updateDefineState(mSelected.getLabel());
                // Clears the highlight at selectedIndex, because the custom entry is now shown as
                // active through updateDefineState.
                setCurrentSelected(false);
                adapter.setList(eqSoundModes);
                selfDefineSelected = true;
            } else {
                Logger.d("EarEqDefaultRegulationActivity-->onActivityResult-->当前音效默认音效");
                //当前为默认音效
                eqType = 1;
                updateDefineState("");
                // Unhighlights the old index, then highlights the first mode: with selectedIndex
                // 2, item 2 is cleared and item 0 becomes selected. mSelected stays the converted
                // result, not item 0.
                setCurrentSelected(false);
                selectedIndex = 0;
                setCurrentSelected(true);
                adapter.setList(eqSoundModes);
                selfDefineSelected = false;
            }

        }
    }

    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    @Override
    public void onClick(View v) {
        if (v == ivLeftIcon) {
            saveAndExit();
        } else if (v == eqDefineRl) {
            // Passes the first mode as the base, so the page opens only when there is one.
            if (eqSoundModes != null && !eqSoundModes.isEmpty()) {
                ARouter.getInstance().build("/control_center/activities/EarEqSelfDefineActivity").withBoolean("cur_eq_data", selfDefineSelected).withSerializable("base_default_eq", eqSoundModes.get(0)).navigation(this, 1001);
            }
        }
    }

    @Override
    public void onEvent() {
        ivLeftIcon.setOnClickListener(this);
        eqDefineRl.setOnClickListener(this);
        if (adapter != null) {
            // The listener is attached only when initData built the adapter; with no current
            // device, taps on the grid do nothing.
            adapter.setOnItemClickListener((adapter, view, position) -> onModeItemClick(adapter, view, position));
        }
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycle_view_eq);
        tvTit = findViewById(R.id.tv_tit);
        ivLeftIcon = findViewById(R.id.iv_left_icon);
        eqDefineRl = findViewById(R.id.eq_define_rl);
        ivDefineArrow = findViewById(R.id.iv_define_arrow);
        earDisconnectTv = findViewById(R.id.ear_disconnect_tv);
        eqDefineText = findViewById(R.id.eq_define_text);
        // Shows the disconnect hint unless both earbuds are connected; updateSwitchButtonState
        // repeats this check when the connection changes.
        boolean doubleEarConnect = DeviceInfoModule.getInstance().isDoubleEarConnect;
        if (doubleEarConnect) {
            earDisconnectTv.setVisibility(View.GONE);
        } else {
            earDisconnectTv.setVisibility(View.VISIBLE);
        }
        // initTitle needs tvTit, so views are looked up first; initData then uses recyclerView and
        // the custom-entry views.
        initTitle();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration runs from onResume to onStop, so events that arrive while the activity is
        // stopped (e.g. while the custom page is on top) are not delivered. The check avoids
        // registering twice across repeated resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * @param data 广播消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveData(DistributionNetBean data) {
        // Only confirmations for the device shown here count; others leave the pending timeout
        // running.
        if (data != null && currentDevice.getSn().equalsIgnoreCase(data.getSn())) {
            handler.removeCallbacks(runnable);
            dismissDialog();
            //更新下adapter
            refreshSelection();
            //更新当前选中的音效
            mSelected = eqSoundModes.get(selectedIndex);
            // The mode is handed to the presenter only after the device has confirmed it.
            presenter.applySoundMode(mSelected, currentDevice);
            selfDefineSelected = false;
        }
    }

    /**
     * 耳机连接状态变化时更新断开提示.
     *
     * @param event 事件标识
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSwitchButtonState(String event) {
        if ("e8_connect_state".equals(event)) {
            boolean doubleEarConnect = DeviceInfoModule.getInstance().isDoubleEarConnect;
            if (doubleEarConnect) {
                earDisconnectTv.setVisibility(View.GONE);
            } else {
                earDisconnectTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadEqModes() {
        // The request is bound to the activity lifecycle. A non-empty list is stored through the
        // presenter for the device and, after filtering by eqType, replaces what is shown. Null,
        // empty or failed responses keep the list loaded in initData.
        controlServices.getDictDetails("eq_sound_mode", null).compose(bindToLifecycle()).subscribe(new RxSubscriber<EqRegulationBean>() {
            @Override
            public void onSuccess(EqRegulationBean eqRegulationBean) {
                if (eqRegulationBean != null) {
                    List<EqRegulationBean.EqSoundModeBean> eqModes = eqRegulationBean.getEq_sound_mode();
                    if (eqModes != null && !eqModes.isEmpty()) {
                        presenter.saveRegulationList(eqModes, currentDevice);
                        replaceModes(presenter.filterRegulationList(eqModes, eqType, currentDevice));
                    }
                }
            }

            @Override
            public void onError(ResponseThrowable throwable) {
                
            }
        });
    }

    /**
     * Only the fields are rolled back; the grid highlight was not changed by the tap, because
     * highlights are rewritten only in refreshSelection after a confirmation.
     */
    private void onUpdateFailure() {
        selectedIndex = previousIndex;
        mSelected = previousSelected;
        dismissDialog();
        toastShow(R.string.regulation_set_failure);
    }

    private void onModeItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (eqSoundModes != null && !eqSoundModes.isEmpty()) {
            // Taps are ignored while either earbud is disconnected, so no dialog or timeout
            // starts.
            if (DeviceInfoModule.getInstance().isDoubleEarConnect) {
                //已连接，执行更新
                showDialog();
                // Saves the current choice first so onUpdateFailure can restore it.
                previousIndex = selectedIndex;
                previousSelected = mSelected;
                selectedIndex = position;
                mSelected = eqSoundModes.get(position);
                presenter.updateSoundMode(eqSoundModes.get(position), "");
                // If no confirmation arrives within 6000 ms, runnable calls onUpdateFailure.
                handler.postDelayed(runnable, 6000);
            }
        }
    }

    /**
     * 当接收到设备广播更新时，取消自定义音效的高亮，只选中当前下标对应的音效.
     */
    private void refreshSelection() {
        // The custom entry returns to its inactive look, since a list mode is now confirmed.
        eqDefineRl.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_80666666));
        ivDefineArrow.setImageResource(R.mipmap.right_arrow_unselect);
        // A separate list is needed because replaceModes clears eqSoundModes before adding.
        // Passing eqSoundModes itself would leave it empty; this copy holds the same objects.
        copyModes = new ArrayList<>();
        if (eqSoundModes != null && !eqSoundModes.isEmpty()) {
            for (int i = 0; i < eqSoundModes.size(); i++) {
                EqRegulationBean.EqSoundModeBean eqSoundModeBean = eqSoundModes.get(i);
                if (i == selectedIndex) {
                    eqSoundModeBean.setSelected(true);
                } else {
                    eqSoundModeBean.setSelected(false);
                }
                copyModes.add(eqSoundModeBean);
            }
            replaceModes(copyModes);
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        EqSimpleData eqSimpleData = new EqSimpleData();
        // With nothing selected, the result carries an empty EqSimpleData.
        if (mSelected != null) {
            eqSimpleData.setDictSort(mSelected.getDictSort());
            eqSimpleData.setLabel(mSelected.getLabel());
        }
        intent.putExtra("cur_eq_label", eqSimpleData);
        // Every exit path from saveAndExit reaches here, so the caller receives RESULT_OK with the
        // chosen mode.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initData() {
        currentDevice = DeviceInfoModule.getInstance().currentDevice;
        // Without a current device nothing after this runs: presenter, handler, adapter and
        // controlServices stay null, and saveAndExit then just finishes.
        if (null == currentDevice) return;
        // Bound to the main looper so the timeout runs on the UI thread, where dialogs and toasts
        // are shown.
        handler = new Handler(getMainLooper());
        presenter = new EarEqDefaultRegulationPresenter(this);
        String curEqData = getIntent().getStringExtra("cur_eq_type");
        // Turns the cur_eq_type string from the launching intent into the numeric type used for
        // filtering and for the custom-entry state.
        eqType = presenter.getSoundModeIndex(curEqData);
        // Parses to 101, the value onActivityResult treats as a custom mode. The custom label is
        // shown only in that case and only if the presenter holds a custom EQ for the device.
        if (eqType == Integer.parseInt("65", 16) && presenter.getDefaultSimpleEq(currentDevice) != null) {
            updateDefineState(presenter.getDefaultSimpleEq(currentDevice).getLabel());
        }
        eqSoundModes = new ArrayList<>();
        // Shows the presenter's stored list at once; loadEqModes later replaces it with fetched
        // data.
        if (presenter.getRegulationList(currentDevice) != null) {
            eqSoundModes.clear();
            eqSoundModes.addAll(presenter.filterRegulationList(presenter.getRegulationList(currentDevice), eqType, currentDevice));
        }
        adapter = new EqListAdapter(eqSoundModes);

        recyclerView.addItemDecoration(new EqItemDecoration(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6),
                ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5)));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        controlServices = new ControlImpl();
        //获取所有模式列表
        loadEqModes();
    }

    @Override
    public void showSoundMode(EqRegulationBean.EqSoundModeBean selected, int selectedIndex) {
        // Updates only the fields; highlights are left as they are.
        mSelected = selected;
        this.selectedIndex = selectedIndex;
    }

    private void updateDefineState(String selfEqName) {
        // For type 101 the custom entry is drawn active with the given name. Any other type
        // restores the inactive look and default text and ignores selfEqName.
        if (eqType == Integer.parseInt("65", 16)) {
            eqDefineRl.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_bfea233a));
            ivDefineArrow.setImageResource(R.mipmap.right_arrow_select);
            eqDefineText.setText(selfEqName);
            selfDefineSelected = true;
        } else {
            eqDefineRl.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_80666666));
            ivDefineArrow.setImageResource(R.mipmap.right_arrow_unselect);
            eqDefineText.setText(getResources().getString(R.string.set_define_regulation));
            selfDefineSelected = false;
        }
    }

    private void setCurrentSelected(boolean selected) {
        // selectedIndex must be a valid position. The object is changed in place, so writing it
        // back at the same index leaves the list as it was.
        EqRegulationBean.EqSoundModeBean eqSoundModeBean = eqSoundModes.get(selectedIndex);
        eqSoundModeBean.setSelected(selected);
        eqSoundModes.set(selectedIndex, eqSoundModeBean);
    }

    private void replaceModes(List<EqRegulationBean.EqSoundModeBean> copyModes) {
        if (eqSoundModes != null) {
            eqSoundModes.clear();
            eqSoundModes.addAll(copyModes);
            // The adapter is given the same list instance that this activity keeps editing.
            adapter.setList(eqSoundModes);
        }
    }

    /**
     * 退出
     */
    private void saveAndExit() {
        // Without a presenter or network, the mode is returned to the caller without being sent to
        // the server.
        if (presenter != null && NetworkUtil.isNetworkAvailable(this)) {
            // The mode name is sent through updateDeviceParams only when the presenter's
            // isSoundModeSelected check passes for the chosen mode and device.
            if (presenter.isSoundModeSelected(mSelected, currentDevice)) {
                //发生变化，下发
                showDialog();
                controlServices.updateDeviceParams(currentDevice.getSn(),
                        currentDevice.getName(), presenter.getSoundModeName(mSelected, currentDevice), currentDevice.getModel()).compose(bindToLifecycle()).subscribe(new RxSubscriber<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        Logger.d("updateParam success");
                        dismissDialog();
                        finishWithResult();
                    }

                    @Override
                    public void onError(ResponseThrowable throwable) {
                        Logger.d("updateParam fail");
                        dismissDialog();
                        finishWithResult();
                    }
                });
            } else {
                //未发生变化，直接退出
                finishWithResult();
            }
        } else {
            finishWithResult();
        }
    }

}
