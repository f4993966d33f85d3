/*
 * Lets the user pick an earphone sound-effect preset from a grid or open a custom-effect editor,
 * then returns the chosen effect to the caller. On start it reads the current device from
 * DeviceInfoModule and asks the presenter for a stored, filtered preset list. It shows that list
 * through EqDefaultListAdapter, then replaces it with a list fetched from the server. A grid tap
 * sends the preset through the presenter and waits up to six seconds for a DistributionNetBean
 * event with this device's serial; that event marks the selection, while the timeout shows a
 * failure toast. Back and the left icon both go through saveAndExit, which may upload the
 * selection before finishing with an EqSimpleData result.
 */
package com.ralbenia.intelligent.view.activity.eq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.EmptyBean;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.baseus.utils.NetworkUtil;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.adapter.EqDefaultListAdapter;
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

@Route(path = "/control_center/activities/EarEqDefaultRegulationActivity1", name = "耳机默认音效页面")
public class EarEqDefaultRegulationActivity1 extends BaseActivity implements IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationUi, View.OnClickListener {

    private GridView gridView;
    private TextView titleView;
    private ImageView leftIcon;

    /**
     * Holds the value from presenter.getSoundModeIndex; 101 (written below as hex "65") selects
     * the custom-effect branch, and resetRegulation sets it to 1.
     */
    private int regulationMode;//当前模式
    /**
     * The same list object the adapter holds, assigned only in initData; later changes clear and
     * refill it so that notifyDataSetChanged shows them.
     */
    private List<EqRegulationBean.EqSoundModeBean> soundModeList;//音效数据
    /**
     * Rebuilt by refreshSelection with the same bean objects, then copied back into soundModeList.
     */
    private List<EqRegulationBean.EqSoundModeBean> displayList;//数据
    private EqDefaultListAdapter adapter;

    private IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationPresenter presenter;

    private RoundRelativeLayout defineLayout;
    private TextView earDisconnectText;
    private TextView defineText;//自定义音效

    private HomeAllBean.DevicesDTO device;
    private EqRegulationBean.EqSoundModeBean selectedMode;//被选择的音效
    /**
     * Read by setCurrentSelected and receiveData as an index into soundModeList, so it must stay
     * below the list size.
     */
    private int selectedIndex;//被选择的音效所在的index
    /**
     * Passed to the custom editor as "cur_eq_data"; updateDefineLabel, resetRegulation,
     * onActivityResult and receiveData all set it.
     */
    private boolean isCustomEq;//true已选择自定义音效，false未选择

    private ControlServices controlService;
    /**
     * Main-looper handler created in initData; it carries the six-second timeoutTask posted on
     * each grid tap.
     */
    private Handler handler;

    @Override
    public void showSoundMode(EqRegulationBean.EqSoundModeBean selectedMode, int selectedIndex) {
        this.selectedMode = selectedMode;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ear_eq_default_regulation1;
    }

    @Override
    public void initTitle() {
        titleView.setText(getResources().getString(R.string.eq_model));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code onClick uses when it opens the custom editor.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            //下发自定义音效后刷新页面
            Logger.d("EarEqDefaultRegulationActivity-->onActivityResult");
            EqUploadRequestBean eqSelfDefineBean = (EqUploadRequestBean) data.getSerializableExtra("current_selfdefine_eq_data");
            // The presenter turns the editor's upload bean into a sound-mode bean; its dictSort
            // decides which branch runs.
            selectedMode = presenter.toSoundMode(eqSelfDefineBean);
            if (selectedMode.getDictSort() == 101) {
                Logger.d("EarEqDefaultRegulationActivity-->onActivityResult-->当前音效自定义");
                // Must be set before updateDefineLabel, which tests regulationMode against 101 and
                // would otherwise show the default prompt instead of this label.
                regulationMode = 101;

                updateDefineLabel(selectedMode.getLabel());

                //adapter刷新
                setCurrentSelected(false);
                adapter.notifyDataSetChanged();
                isCustomEq = true;
            } else {
                //非自定义音效时当前音效变为默认音效
                Logger.d("EarEqDefaultRegulationActivity-->onActivityResult-->当前音效默认音效");
                // resetRegulation moves selectedIndex to 0 and highlights it, so the next line
                // picks the first preset; for example, with selectedIndex 3 beforehand,
                // selectedMode becomes soundModeList.get(0).
                resetRegulation();
                selectedMode = soundModeList.get(selectedIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    @Override
    public void onClick(View view) {
        // Both exits go through saveAndExit, so each one ends in finishWithResult.
        if (view == leftIcon) {
            saveAndExit();
        } else if (view == defineLayout && soundModeList != null && !soundModeList.isEmpty()) {
            ARouter.getInstance()
                    .build("/control_center/activities/EarEqSelfDefineActivity")
                    .withBoolean("cur_eq_data", isCustomEq)/*是否已选择自定义音效*/
                    .withSerializable("base_default_eq", soundModeList.get(0))/*默认音效*/
                    .navigation(this, 1001);
        }
    }

    @Override
    public void onEvent() {
        //左边点击方式
        leftIcon.setOnClickListener(this);

        //自定义音效点击方式
        defineLayout.setOnClickListener(this);

        //音效列表点击方式
        gridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClick(parent, view, position, id));
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        gridView = findViewById(R.id.grid_view_eq);
        titleView = findViewById(R.id.tv_tit);
        leftIcon = findViewById(R.id.iv_left_icon);

        //自定义音效布局
        defineLayout = findViewById(R.id.eq_define_rl);
        ImageView defineIcon = findViewById(R.id.iv_define_arrow);
        earDisconnectText = findViewById(R.id.ear_disconnect_tv);
        defineText = findViewById(R.id.eq_define_text);

        //判断是否双耳连接
        if (DeviceInfoModule.getInstance().isDoubleEarConnect) {
            earDisconnectText.setVisibility(View.GONE);
        } else {
            earDisconnectText.setVisibility(View.VISIBLE);
        }

        //设置title
        initTitle();
        //处理数据
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onStop, so events posted between onStop and the next
        // onResume are not received.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A flag set elsewhere requests a return to the first preset; it is cleared right after,
        // so the reset happens once.
        if (DeviceInfoModule.getInstance().isBaseDefaultEq && soundModeList != null && !soundModeList.isEmpty()) {//变成默认音效的逻辑
            resetRegulation();
            DeviceInfoModule.getInstance().isBaseDefaultEq = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes a pending timeout so it does not fire a toast after the screen is gone.
            handler.removeCallbacks(timeoutTask);
        }
        super.onDestroy();
    }

    private void initData() {
        this.device = DeviceInfoModule.getInstance().currentDevice;
        // Without a device, presenter, handler, adapter and controlService stay null; the null
        // check on presenter in saveAndExit still lets the screen close.
        if (this.device == null) {
            return;
        }

        //标记已进入默认音效页面
        DeviceInfoModule.getInstance().isIntoEqDefaultPage = true;

        handler = new Handler(this.getMainLooper());

        presenter = new EarEqDefaultRegulationPresenter(this);
        //获取当前LevelMode
        regulationMode = presenter.getSoundModeIndex(getIntent().getStringExtra("cur_eq_type"));
        // Integer.parseInt("65", 16) is 101, the dictSort value that onActivityResult treats as
        // custom.
        if (regulationMode == Integer.parseInt("65", 16)) {
            // Because regulationMode is 101 here, updateDefineLabel shows the given text and sets
            // isCustomEq true in both branches.
            if (presenter.getDefaultSimpleEq(device) != null && presenter.getDefaultSimpleEq(device).getDictSort() == 101) {
                updateDefineLabel(presenter.getDefaultSimpleEq(device).getLabel());
            } else {
                updateDefineLabel(getResources().getString(R.string.set_define_regulation));
            }
        }

        soundModeList = new ArrayList<>();
        // Shows the cached list at once; loadSoundModes later replaces it with server data.
        if (presenter.getRegulationList(device) != null) {
            soundModeList.clear();
            soundModeList.addAll(presenter.filterRegulationList(presenter.getRegulationList(device), regulationMode, device));
        }

        adapter = new EqDefaultListAdapter(this, soundModeList);
        gridView.setAdapter(adapter);

        controlService = new ControlImpl();
        loadSoundModes();
    }

    private void loadSoundModes() {
        controlService.getDictDetails("eq_sound_mode", null)
                .compose(this.bindToLifecycle())
                .subscribe(new RxSubscriber<EqRegulationBean>() {
                    @Override
                    public void onError(ResponseThrowable t) {
                    }

                    @Override
                    public void onSuccess(EqRegulationBean eqRegulationBean) {
                        if (eqRegulationBean != null) {
                            List<EqRegulationBean.EqSoundModeBean> eq_sound_mode = eqRegulationBean.getEq_sound_mode();
                            if (eq_sound_mode != null && !eq_sound_mode.isEmpty()) {
                                // The presenter saves the full list, and only the filtered list is
                                // shown.
                                presenter.saveRegulationList(eq_sound_mode, device);
                                replaceSoundModes(presenter.filterRegulationList(eq_sound_mode, regulationMode, device));
                            }
                        }
                    }
                });
    }

    private void saveAndExit() {
        //上传
        if (presenter != null && NetworkUtil.isNetworkConnected(this) && presenter.isSoundModeSelected(selectedMode, device)) {
            showDialog();

            String paramJsonObject = presenter.getSoundModeName(selectedMode, device);
            controlService.updateDeviceParams(
                    device.getSn(),
                    device.getName(),
                    paramJsonObject,
                    device.getModel()
            )
                    .compose(EarEqDefaultRegulationActivity1.this.bindToLifecycle())
                    .subscribe(new RxSubscriber<EmptyBean>() {
                        @Override
                        public void onError(ResponseThrowable t) {
                            Logger.d("updateParam fail");
                            dismissDialog();
                            //接口请求完成后，数据写回去
                            finishWithResult();
                        }

                        @Override
                        public void onSuccess(EmptyBean eq) {
                            Logger.d("updateParam success");
                            dismissDialog();
                            //接口请求完成后，数据写回去
                            finishWithResult();
                        }
                    });
        } else {
            finishWithResult();
        }
    }

    /**
     * Runs six seconds after a grid tap unless receiveData removes it first.
     */
    private void onRegulationTimeout() {
        dismissDialog();
        toastShow(R.string.regulation_set_failure);
    }

    private void onGridItemClick(AdapterView parent, View view, int position, long id) {
        if (soundModeList == null || soundModeList.isEmpty()) {
            return;
        }
        // Taps are ignored unless both earbuds are connected, which is when earDisconnectText is
        // hidden.
        if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
            return;
        }
        showDialog();

        // Set before sending, so that receiveData can highlight this position when the device
        // answers.
        this.selectedIndex = position;
        this.selectedMode = soundModeList.get(position);

        //具体下发及保存数据动作
        presenter.updateSoundMode(this.soundModeList.get(position), "");

        // receiveData removes this callback when a matching event arrives; otherwise
        // onRegulationTimeout runs.
        handler.postDelayed(timeoutTask, 6000L);
    }

    private void refreshSelection() {
        // Greys the custom-effect area, because a preset now replaces any custom effect.
        defineLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_80666666));

        //设置selected，重现刷新页面
        displayList = new ArrayList<>();
        if (soundModeList != null && !soundModeList.isEmpty()) {
            // Marks only selectedIndex as selected; for example, with five presets and
            // selectedIndex 2, items 0, 1, 3 and 4 are cleared.
            for (int i = 0; i < soundModeList.size(); i++) {
                EqRegulationBean.EqSoundModeBean eqSoundMode = soundModeList.get(i);
                if (i == selectedIndex) {
                    eqSoundMode.setSelected(true);
                } else {
                    eqSoundMode.setSelected(false);
                }
                displayList.add(eqSoundMode);
            }
            //刷新页面
            replaceSoundModes(displayList);
        }
    }

    /**
     * regulationMode 1 is not 101, so updateDefineLabel ignores the empty label and shows the
     * default prompt; soundModeList must be non-empty, because setCurrentSelected reads
     * selectedIndex.
     */
    private void resetRegulation() {
        regulationMode = 1;
        updateDefineLabel("");

        // Clears the old highlight before selectedIndex moves to 0, so only one item stays marked.
        setCurrentSelected(false);
        selectedIndex = 0;
        setCurrentSelected(true);
        adapter.notifyDataSetChanged();

        isCustomEq = false;
    }

    private void finishWithResult() {
        // Returns "cur_eq_label"; with no selection, the EqSimpleData keeps its default fields.
        Intent intent = new Intent();
        EqSimpleData data = new EqSimpleData();
        if (selectedMode != null) {
            data.setDictSort(selectedMode.getDictSort());
            data.setLabel(selectedMode.getLabel());
        }
        intent.putExtra("cur_eq_label", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateDefineLabel(String label) {
        if (regulationMode == Integer.parseInt("65", 16)) {
            // Custom mode gives a transparent background (color 0) and the given label; any other
            // mode uses grey and the default prompt, and ignores the label.
            defineLayout.getDelegate().setBackgroundColor(0);
            defineText.setText(label);
            isCustomEq = true;
        } else {
            defineLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.c_80666666));
            defineText.setText(getResources().getString(R.string.set_define_regulation));
            isCustomEq = false;
        }
    }

    private void setCurrentSelected(boolean isSelected) {
        // The bean is changed in place, so the set call only stores the same object again.
        EqRegulationBean.EqSoundModeBean bean = soundModeList.get(selectedIndex);
        bean.setSelected(isSelected);
        soundModeList.set(selectedIndex, bean);
    }

    private void replaceSoundModes(List<EqRegulationBean.EqSoundModeBean> eq_sound_mode) {
        if (soundModeList != null) {
            soundModeList.clear();
            soundModeList.addAll(eq_sound_mode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks in onDestroy and receiveData matches the one
     * posted in onGridItemClick.
     */
    private Runnable timeoutTask = this::onRegulationTimeout;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveData(DistributionNetBean data) {
        // Handles only events whose serial matches this device, ignoring case.
        if (data != null && device.getSn().equalsIgnoreCase(data.getSn())) {
            handler.removeCallbacks(timeoutTask);
            dismissDialog();

            refreshSelection();

            selectedMode = soundModeList.get(selectedIndex);
            // The highlight is drawn first, then the presenter is given the preset at
            // selectedIndex; isCustomEq becomes false because a preset is now active.
            presenter.applySoundMode(selectedMode, device);

            isCustomEq = false;
        }
    }

    //双耳连接状态更新提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSwitchButtonState(String updateKey) {
        // Reacts only to the "e8_connect_state" key; other strings posted on the bus are ignored.
        if ("e8_connect_state".equals(updateKey)) {
            if (DeviceInfoModule.getInstance().isDoubleEarConnect) {
                earDisconnectText.setVisibility(View.GONE);
            } else {
                earDisconnectText.setVisibility(View.VISIBLE);
            }
        }
    }
}
