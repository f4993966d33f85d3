/*
 * Lists the user's devices grouped by category and routes a tapped device to its control screen
 * based on its model. onInitView builds the RecyclerView around the shared devices list, and
 * onEvent, which uses the toolbar and adapter set there, wires the back and item clicks. Each
 * onResume fetches the list again through ControlServices and rebuilds it as a category title row
 * followed by that category's devices. A tap stores the chosen device in
 * DeviceInfoModule.currentDevice before navigating, so the target screen can read it from there.
 */
package com.ralbenia.intelligent.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.baseus.widget.bar.ComToolBar;
import com.valvodex.model.control.DevicesTitBean;
import com.valvodex.model.control.UserDevicesListBean;
import com.valvodex.model.home.HomeAllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.adapter.MyDevicesAdapter;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/control_center/activities/MyDevicesActivity", extras = 1, name = "我的设备页面")
public class MyDevicesActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private ComToolBar toolbar;

    private MyDevicesAdapter adapter;

    /**
     * The same list instance is given to the adapter and later to setList. It mixes DevicesTitBean
     * header rows with HomeAllBean.DevicesDTO rows.
     */
    private List<MultiItemEntity> devices;

    /**
     * These models open EarPhoneActivity. Matching is exact and case-sensitive, and spacing
     * differs between entries ("ValvodexEncokW04" versus "Valvodex E9"). Names must therefore match
     * getModel exactly.
     */
    private boolean isSupportedModel(String model) {
        // A null model throws NullPointerException from the string switch. "Valvodex BowieE8"
        // returns true, while "valvodex bowiee8" returns false.
        switch (model) {
            case "Bowie W04+":
            case "Valvodex E9":
            case "Valvodex AirNora":
            case "Valvodex W05Lite":
            case "Encok WM01":
            case "Valvodex BowieE2":
            case "Valvodex BowieE3":
            case "Valvodex BowieE8":
            case "BaseusEncokW04":
            case "BaseusEncokW11":
            case "BaseusEncokW12":
                return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_devices;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onEvent() {
        toolbar.setOnLeftClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_my_devices);
        emptyView = findViewById(R.id.no_device);
        toolbar = findViewById(R.id.toolbar);
        devices = new ArrayList<>();
        adapter = new MyDevicesAdapter(devices);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void onBackClick(View view) {
        finish();
    }


    private void onItemClick(BaseQuickAdapter adapterView , View view, int position) {
        // position indexes devices directly, so the adapter must be showing this same list.
        if (devices == null || devices.size() <= 0) {
            return;
        }
        // Header rows are not DevicesDTO, so tapping a category title does nothing.
        if (this.devices.get(position) instanceof HomeAllBean.DevicesDTO) {
            // Any nonzero started value shows the unused_device toast and does not navigate.
            if (((HomeAllBean.DevicesDTO) this.devices.get(position)).getStarted() != 0) {
                toastShow(R.string.unused_device);
                return;
            }
            // Set before routing because the target screens take the device from DeviceInfoModule,
            // not from route extras.
            DeviceInfoModule.getInstance().currentDevice = (HomeAllBean.DevicesDTO) this.devices.get(position);
            // Supported earphones open EarPhoneActivity at page key 2, the three exact model names
            // below have their own screens, and every other model opens AntiLostDeviceActivity
            // with anti_lost_setting true.
            if (isSupportedModel(DeviceInfoModule.getInstance().currentDevice.getModel())) {
                ARouter.getInstance().build("/control_center/activities/EarPhoneActivity").withInt("ear_index_page_key",
                        2).navigation();
            } else if(DeviceInfoModule.getInstance().currentDevice.getModel().equals("Valvodex X3")){
                ARouter.getInstance().build("/control_center/activities/washingmaching/WashingMachineMainActivity").withInt("washing_index_page_key", 2).navigation();
            }else if(DeviceInfoModule.getInstance().currentDevice.getModel().equals("IPBM82-26S")){
                ARouter.getInstance().build("/control_center/activities/DoubleScentSettingActivity").navigation();
            }else if(DeviceInfoModule.getInstance().currentDevice.getModel().equals("IPBM82-26")){
                ARouter.getInstance().build("/control_center/activities/ScentSettingActivity").navigation();
            } else{
                ARouter.getInstance().build("/control_center/activities/AntiLostDeviceActivity").withBoolean("anti_lost_setting",
                        true).navigation();
            }
        }
    }


    /**
     * Filled by the generated ARouter injector when injection runs; requestMyDevices creates a
     * ControlImpl if it is still null.
     */
    @Autowired
    ControlServices mControlServices;
    private void requestMyDevices() {
        // Without a login token nothing is requested, so the list keeps whatever it showed before.
        if (TextUtils.isEmpty(UserLoginData.getLoginToken())) {
            return;
        }
        if(mControlServices == null){
            mControlServices = new ControlImpl();
        }
        // bindToLifecycle ties the subscription to this activity, so results arriving after it
        // ends are not delivered.
        mControlServices.getUserDevicesList().compose(bindToLifecycle()).subscribe(new RxSubscriber<List<UserDevicesListBean>>() {
            @Override
            public void onSuccess(List<UserDevicesListBean> userDevicesListBeans) {
                Logger.d("我的设备列表数据");
                // Cleared first so that repeated onResume refreshes do not stack duplicate rows.
                devices.clear();
                if (userDevicesListBeans != null && userDevicesListBeans.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    for (UserDevicesListBean userDevicesListBean : userDevicesListBeans) {

                        // A category with a null device list or an empty name is skipped along
                        // with its devices. A category with an empty device list still gets its
                        // title row.
                        if (userDevicesListBean.getDevices() != null && !TextUtils.isEmpty(userDevicesListBean.getCategoryName())) {
                            devices.add(new DevicesTitBean(userDevicesListBean.getCategoryName()));
                            List<HomeAllBean.DevicesDTO> devicesDTOS = userDevicesListBean.getDevices();
                            if (!devicesDTOS.isEmpty()) {
                                // Only the last device of each group has showLine set to false; in
                                // a group of three, the device at index 2 is changed on the bean
                                // itself.
                                HomeAllBean.DevicesDTO lastDevice = devicesDTOS.get(devicesDTOS.size() - 1);
                                lastDevice.setShowLine(false);
                            }
                            devices.addAll(devicesDTOS);
                        }

                    }
                    adapter.setList(devices);
                } else {
                    // Shown when the response is null or empty.
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ResponseThrowable ex) {
                // Failures are only logged, so the previous list and visibility stay as they were.
                Logger.d("MyDevicesActivity"+ex.ErrorMsg);
            }
        });
    }

    private void initData() {
        // Runs from onResume, so the list refreshes each time the screen comes back to the front.
        requestMyDevices();
    }

    @Override
    public BaseView getView() {
        return null;
    }
}
