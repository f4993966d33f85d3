/*
 * Settings screen for a bound device. It edits a JSON copy of DeviceInfoModule's current device
 * and writes back to the shared instance only after the server accepts a save. onInitView binds
 * the views, registers the firmware broadcast receiver and calls initData. For device type 1,
 * initData fills the name, alarm switches, ring choice and three no-disturb slots; for type 2 it
 * hides those sections. Back press and the left icon both run saveSettings. The screen closes
 * through superOnBackPressed after a save succeeds or when nothing changed, and through finish
 * after an unbind or on quit.
 */
package com.ralbenia.intelligent.view.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.EmptyBean;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.manager.RingPlayManager;
import com.base.valvodex.utils.BuriedPointUtils;
import com.orhanobut.logger.Logger;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.utils.BleUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.AppManager;
import com.base.baseus.base.BaseView;
import com.base.baseus.base.BaseActivity;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.base.baseus.utils.DensityUtil;
import com.base.baseus.utils.GsonUtils;
import com.base.valvodex.utils.StringUtils;
import com.base.baseus.widget.button.SwitchButton;
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow;
import com.base.baseus.widget.popwindow.PopWindowUtils;
import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.home.HomeAllBean;
import com.blankj.utilcode.util.KeyboardUtils;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.utils.DoNoDisturbLogicUtils;
import com.ralbenia.intelligent.view.presenter.BoplostSettingImpl;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 防丢器设置界面
 */
@Route(path = "/control_center/activities/BoplostSettingsActivity", name = "防丢器设置页面", extras = 1)
public class BoplostSettingsActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
  private ImageView rightIcon;
  private TextView titleText;
  private ImageView leftIcon;
  private RoundTextView unbindButton;
  private TextView modelText;
  private EditText nameEdit;
  SwitchButton bopAlarmSwitch;
  /**
   * Selected ring type: 1, 2 or 3, matching the default, electron and clean ring boxes. It is
   * stored per device serial by saveAlarmType and sent as mobileAlarm while the phone alarm is on.
   */
  private int alarmType;
  private CheckBox defaultRingCheck;
  private CheckBox electronRingCheck;
  private CheckBox cleanRingCheck;
  private CheckBox homeCheck;
  private CheckBox companyCheck;
  private CheckBox undisturbCheck;
  private TextView homePlaceView;
  private TextView companyPlaceView;
  private TextView undisturbPlaceView;
  private TextView homeTimeView;
  private TextView companyTimeView;
  private TextView thirdTimeView;
  private RelativeLayout homeLayout;
  private RelativeLayout companyLayout;
  private RelativeLayout thirdLayout;
  private ImageView editIcon;
  private Ble deviceManager;
  /**
   * Local JSON copy of the shared current device, made in initData. Edits go here first and reach
   * the shared instance only in SaveSubscriber.onSuccess.
   */
  HomeAllBean.DevicesDTO device;
  /**
   * Created in initData and used for unbinding and the firmware lookup. Saving uses the injected
   * controlServices instead.
   */
  private ControlServices controlApi;
  private LinearLayout phoneAlarmTypeLayout;
  private LinearLayout bopAlarmLayout;
  private TextView defaultRingText;
  private TextView electronRingText;
  private TextView cleanRingText;
  private RelativeLayout phoneAlarmLayout;
  private RelativeLayout bopAlarmContainer;
  private RelativeLayout versionLayout;
  /**
   * Latest firmware record from the server. It stays null until fetchFirmwareInfo succeeds and is
   * passed unchanged to the version screen.
   */
  private FirmwareInfoBean firmwareInfo = null;
  private TextView versionText;
  private boolean hasNewVersion;
  private ImageView newVersionBadge;
  /**
   * Current firmware number parsed from the upgrade broadcast, which checkNewVersion compares with
   * the server's version name.
   */
  private int upgradeVersion;
  private boolean firstUpgradeEvent = true;
  private BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      String upgradeVersionData = intent.getStringExtra("hard_upgrad_data");
      // only the first upgrade broadcast is handled
      if (action.equals("hard_upgrad_action") && !TextUtils.isEmpty(upgradeVersionData)
          && firstUpgradeEvent) {
        firstUpgradeEvent = false;
        // The version row starts hidden in initData, and this is the only place that shows it.
        versionLayout.setVisibility(View.VISIBLE);
        // characters 4..8 of the payload hold the current firmware version
        upgradeVersion = Integer.valueOf(upgradeVersionData.substring(4, 8));
        // Shows the parsed number as formatted by the helper, then asks the server for the latest
        // firmware so the new-version badge can be set.
        versionText.setText(
            settingsHelper.formatVersion("" + upgradeVersion));
        fetchFirmwareInfo();
      }
    }
  };

  /**
   * The generated ARouter injector sets this field during onInitView, so it must stay non-private.
   */
  @Autowired
  ControlServices controlServices;
  private SwitchButton phoneAlarmSwitch;
  private BoplostSettingImpl settingsHelper;
  /**
   * Baseline handed to the helper together with device. checkParams compares the edited name and
   * params against it to decide whether a save is needed.
   */
  private HomeAllBean.DevicesDTO originalDevice;

  /**
   * A false result from checkParams closes the screen at once, with no request. Otherwise a
   * progress dialog appears and the name and params go to the server. Params are sent as JSON, or
   * as an empty string when null, which is the device type 2 case. SaveSubscriber handles the
   * result, and RetryCallback calls back into this method on retry.
   */
  final void updateDevice(String name, HomeAllBean.ParamsDevice params) {
    boolean isNoChanged = !settingsHelper.checkParams(name, params, originalDevice);
    if (isNoChanged) {
      superOnBackPressed();
      return;
    }
    showDialog();
    String paramsJson = params == null ? "" : new Gson().toJson(params);
    // The started flag and model are sent as loaded, so only the name and params can change
    // through this screen.
    controlServices.updateDeviceStatus(device.getSn(), name,
            device.getStarted(), paramsJson, device.getModel())
        .compose(bindToLifecycle())
        .subscribe(new SaveSubscriber(this, name, params));
  }

  String originalName;

  /**
   * Runs on back press and on the left icon. An empty trimmed name shows a toast and keeps the
   * screen open. Type 1 devices send updated alarm params; type 2 devices send only the name.
   */
  private void saveSettings() {
    String currentName = nameEdit.getText().toString().trim();
    if (TextUtils.isEmpty(currentName)) {
      toastShow(R.string.devices_name_cannot_be_empty);
      return;
    }
    if (device == null) {
      return;
    }
    if (device.getDeviceType() == 1) {
      HomeAllBean.ParamsDevice params = device.getParams();
      // Stays "0" while the phone alarm switch is off, so the server sees the phone alarm as
      // disabled.
      String nextMobileAlarm = "0";
      if (phoneAlarmSwitch.isChecked()) {
        // alarmType 0 means no ring was picked or loaded. In that case a non-zero mobileAlarm from
        // the server is used, else ring 1. Example: a stored "3" with alarmType 0 gives alarmType
        // 3 and sends mobileAlarm "3".
        if (alarmType == 0) {
          String currentMobileAlarm = params.getMobileAlarm();
          if (!TextUtils.isEmpty(currentMobileAlarm) && !currentMobileAlarm.equals("0")) {
            alarmType = Integer.parseInt(currentMobileAlarm);
          } else {
            alarmType = 1;
          }
        }
        nextMobileAlarm = String.valueOf(alarmType);
        saveAlarmType();
      }
      // These setters write into the params object of the local copy, and that object is what
      // updateDevice receives.
      params.setMobileAlarm(nextMobileAlarm);
      params.setAntiLostAlarm(bopAlarmSwitch.isChecked() ? "1" : "0");
      updateDevice(currentName, params);
    } else if (device.getDeviceType() == 2) {
      updateDevice(currentName, null);
    }
  }

  /**
   * Stores the current ring choice under the device serial; loadAlarmType reads it back.
   */
  private void saveAlarmType() {
    DoNoDisturbLogicUtils.saveRingType(device.getSn(), alarmType);
  }

  /**
   * Sets one slot's checked flag to "1" or "0" in place on the local copy. Index must be 0 to 2,
   * and the list must already hold that slot; loadNoDisturb pads it to three.
   */
  private void setNoDisturbChecked(int index, boolean checked) {
    HomeAllBean.ParamsDevice paramsDevice = device.getParams();
    List<HomeAllBean.ParamsDevice.NoDisturbDTO> noDisturb =
        paramsDevice.getNoDisturb();
    HomeAllBean.ParamsDevice.NoDisturbDTO item = noDisturb.get(index);
    item.setChecked(checked ? "1" : "0");
    paramsDevice.setNoDisturb(noDisturb);
  }

  /**
   * Only the value "1" turns the switch on and shows its section. Any other value keeps the hidden
   * default set in initData.
   */
  private void initAntiLostAlarm() {
    HomeAllBean.ParamsDevice paramsDevice = device.getParams();
    if (paramsDevice != null) {
      String antiLostAlarm = paramsDevice.getAntiLostAlarm();
      if (TextUtils.isEmpty(antiLostAlarm)) {
        return;
      }
      if ("1".equals(antiLostAlarm)) {
        bopAlarmSwitch.setChecked(true);
        bopAlarmLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Applies the slot saved by the no-disturb editor. An index of -1 means the result carried no
   * slot index, and an empty list leaves nothing to replace. The slot is taken from
   * DeviceInfoModule.mCurrentNoDisturbBean and written back into the copy's params. Its name,
   * place and time range are then redrawn, but its check box state is left alone. Example: index 1
   * updates companyCheck, companyPlaceView and companyTimeView.
   */
  private void refreshNoDisturb(int index) {
    if (index == -1) return;
    HomeAllBean.ParamsDevice paramsDevice = device.getParams();
    List<HomeAllBean.ParamsDevice.NoDisturbDTO> noDisturb =
        paramsDevice.getNoDisturb();
    if (noDisturb == null || noDisturb.size() <= 0) return;
    noDisturb.set(index, DeviceInfoModule.mCurrentNoDisturbBean);
    paramsDevice.setNoDisturb(noDisturb);
    device.setParams(paramsDevice);
    HomeAllBean.ParamsDevice.NoDisturbDTO item = noDisturb.get(index);
    String name = item.getName();
    String place = formatPosition(item);
    String timeRange = String.format(
        getString(R.string.start_time_2_end_time),
        item.getStartTime(), item.getEndTime());
    // An index above 2 still replaces the slot but redraws no views.
    switch (index) {
      case 0:
        setNoDisturbTexts(name, place, timeRange, homeCheck,
            homePlaceView, homeTimeView);
        break;
      case 1:
        setNoDisturbTexts(name, place, timeRange, companyCheck,
            companyPlaceView, companyTimeView);
        break;
      case 2:
        setNoDisturbTexts(name, place, timeRange, undisturbCheck,
            undisturbPlaceView, thirdTimeView);
        break;
    }
  }

  private void setNoDisturbItem(int index, boolean checked) {
    setNoDisturbChecked(index, checked);
  }

  private void setNoDisturbTexts(String name, String place, String timeRange, CheckBox c, TextView p, TextView t) {
    c.setText(name);
    p.setText(place);
    t.setText(timeRange);
  }

  private void setBoxChecked(boolean checked, CheckBox c) {
    c.setChecked(checked);
  }

  /**
   * At every call site exactly one argument is true, which keeps the three ring boxes and the
   * selected state of their labels in step.
   */
  private void setRingChecked(boolean defaultRing, boolean electronRing, boolean cleanRing) {
    defaultRingCheck.setChecked(defaultRing);
    defaultRingText.setSelected(defaultRing);
    electronRingCheck.setChecked(electronRing);
    electronRingText.setSelected(electronRing);
    cleanRingCheck.setChecked(cleanRing);
    cleanRingText.setSelected(cleanRing);
  }

  /**
   * Redraws the ring boxes from alarmType when the phone alarm switch is turned on.
   */
  private void showMobileAlarm() {
    applyRingType(alarmType);
  }

  /**
   * Asks the server to unbind this serial. On failure only a toast appears and the screen stays
   * open.
   */
  private void unbindDevice() {
    controlApi.unbindDevice(device.getSn(), 1, device.getModel())
        .compose(bindToLifecycle())
        .subscribe(new RxSubscriber<Object>() {
          @Override
          public void onError(ResponseThrowable responseThrowable) {
            toastShow(responseThrowable.getErrorMsg());
          }

          @Override
          public void onSuccess(Object o) {
            // Other EventBus subscribers receive the string unbind_tag.
            EventBus.getDefault().post("unbind_tag");
            if (device.getDeviceType() == 1) {
              // A type 1 device gets a fixed command over BLE before its state screen is closed.
              deviceManager.writeData(BleUtils.hexToBytes("BA0501"), device.getSn());
              AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(BoplostStateShowActivity.class));
            } else if (device.getDeviceType() == 2) {
              AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(EarpodStateShowActivity.class));
            }
            // getRemoteDevice takes a Bluetooth hardware address, so the serial serves as that
            // address here.
            deviceManager.disconnect(deviceManager.getBluetoothAdapter().getRemoteDevice(device.getSn()), device.getModel());
            // The unbind report joins the model and the account name with an underscore.
            BuriedPointUtils.Companion.reportUnbindDevice((device.getModel() + "_" + UserLoginData.getLoginInfo().getAccountInfo().getAccount()));
            finish();
          }
        });
  }

  /**
   * Calls the framework back handling directly, skipping the override that would save again. It is
   * used once a save has finished or nothing changed.
   */
  void superOnBackPressed() {
    super.onBackPressed();
  }

  /**
   * Returns the position label, or "---" when firstNonEmpty picks the fallback, plus a whole-metre
   * radius only when that radius is positive. Example: position "Park" with radius "150.7" gives
   * "Park(150m)". A radius of "0.4" gives just "Park", because the cast truncates it to 0.
   */
  private String formatPosition(HomeAllBean.ParamsDevice.NoDisturbDTO item) {
    String result = StringUtils.firstNonEmpty(item.getPosition(), "---");
    if (TextUtils.isEmpty(item.getRadius())) return result;
    int radius = (int) Double.parseDouble(item.getRadius());
    if (radius <= 0) return result;
    return result + "(" + radius + "m)";
  }

  /**
   * An empty server version name is ignored. When the helper reports that version as newer than
   * upgradeVersion, the badge appears, and hasNewVersion is later passed to the version screen.
   */
  private void checkNewVersion(FirmwareInfoBean info) {
    if (TextUtils.isEmpty(info.getVersionName())) return;
    if (settingsHelper.hasNewVersion(info.getVersionName(), upgradeVersion)) {
      hasNewVersion = true;
      newVersionBadge.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Appends one default slot built for the given index at the current location, or at 0,0 when no
   * location is known. The params are then handed to the shared current device.
   */
  private void addNoDisturb(HomeAllBean.ParamsDevice paramsDevice, List<HomeAllBean.ParamsDevice.NoDisturbDTO>
      noDisturb, int lostRange) {
    double lat = 0;
    double lon = 0;
    if (DeviceInfoModule.mCurrentLatLng != null) {
      lat = DeviceInfoModule.mCurrentLatLng.getLatitude();
      lon = DeviceInfoModule.mCurrentLatLng.getLongitude();
    }
    noDisturb.add(DoNoDisturbLogicUtils.buildNoDisturbDto(lat, lon, lostRange));
    paramsDevice.setNoDisturb(noDisturb);
    DeviceInfoModule.getInstance().currentDevice.setParams(paramsDevice);
  }

  /**
   * Called from the upgrade receiver, with a dialog shown while the request runs.
   */
  private void fetchFirmwareInfo() {
    Logger.d("BoplostSettingsActivity开始获取固件信息");
    showDialog();
    controlApi.getFirmwareInfo(device.getModel())
        .compose(bindToLifecycle())
        .subscribe(new RxSubscriber<FirmwareInfoBean>() {
          @Override
          public void onSuccess(FirmwareInfoBean firmwareInfoBean) {
            Logger.d("BoplostSettingsActivity获取固件信息成功");
            if (firmwareInfoBean != null) {
              // Kept for the version screen and for the badge check.
              firmwareInfo = firmwareInfoBean;
              dismissDialog();
              checkNewVersion(firmwareInfo);
            }
          }

          @Override
          public void onError(ResponseThrowable e) {
            Logger.d("BoplostSettingsActivity" + e.ErrorMsg);
            dismissDialog();
            toastShow(e.getErrorMsg());
          }
        });
  }

  /**
   * Creates deviceManager and controlApi before any handler uses them. The optional sections start
   * hidden and are shown only by the loaded state. The Gson round trip produces a separate copy of
   * the shared current device, so edits here reach it only after a save succeeds.
   */
  private void initData() {
    deviceManager = Ble.getInstance();
    controlApi = new ControlImpl();
    rightIcon.setVisibility(View.GONE);
    phoneAlarmTypeLayout.setVisibility(View.GONE);
    bopAlarmLayout.setVisibility(View.GONE);
    versionLayout.setVisibility(View.GONE);
    settingsHelper = new BoplostSettingImpl();
    device =
        GsonUtils.fromJson(new Gson().toJson(DeviceInfoModule.getInstance().currentDevice),
            HomeAllBean.DevicesDTO.class);
    if (device != null) {
      modelText.setText(device.getModel());
      nameEdit.setText(device.getName());
      originalName = device.getName();
      originalDevice = new HomeAllBean.DevicesDTO();
      // Passes the empty baseline and the loaded copy to the helper; checkParams later compares
      // against originalDevice.
      settingsHelper.onDeviceChanged(originalDevice, device);
      HomeAllBean.ParamsDevice params = device.getParams();
      if (device.getDeviceType() == 1) {
        titleText.setText(R.string.setting);
        // loadNoDisturb runs first because, for an empty list, it sets the anti-lost and mobile
        // alarm to "1", and the two calls below read those values.
        if (params != null) {
          loadNoDisturb(params);
        }
        initAntiLostAlarm();
        initAlarmState();
      } else if (device.getDeviceType() == 2) {
        titleText.setText(R.string.airnora_setting);
        phoneAlarmLayout.setVisibility(View.GONE);
        bopAlarmContainer.setVisibility(View.GONE);

        // Type 2 hides the alarm sections, so the unbind button gets an 87 dp bottom margin,
        // converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) unbindButton.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dp2px(BoplostSettingsActivity.this, 87.0F);
        unbindButton.setLayoutParams(layoutParams);
        versionLayout.setVisibility(View.GONE);
      }
    } else {
      modelText.setText("null");
      nameEdit.setText("null");
    }
  }

  /**
   * Ensures three no-disturb slots exist, then draws them. A missing or empty list is replaced by
   * three default slots (indexes 0 to 2) at the current location. In that case both alarms are set
   * to "1" and the params are handed to the shared current device.
   */
  private void loadNoDisturb(HomeAllBean.ParamsDevice entity) {
    if (entity == null) {
      return;
    }
    List<HomeAllBean.ParamsDevice.NoDisturbDTO> noDisturbList;
    if (entity.getNoDisturb() == null || entity.getNoDisturb().size() <= 0) {
      entity.setAntiLostAlarm("1");
      entity.setMobileAlarm(String.valueOf(1));
      noDisturbList = new ArrayList<>();
      double lat = 0;
      double lon = 0;
      if (DeviceInfoModule.mCurrentLatLng != null) {
        lat = DeviceInfoModule.mCurrentLatLng.getLatitude();
        lon = DeviceInfoModule.mCurrentLatLng.getLongitude();
      }
      for (int i = 0; i < 3; i++) {
        noDisturbList.add(DoNoDisturbLogicUtils.buildNoDisturbDto(lat, lon, i));
      }
      entity.setNoDisturb(noDisturbList);
      DeviceInfoModule.getInstance().currentDevice.setParams(entity);
    } else {
      noDisturbList = entity.getNoDisturb();
      // A one-slot list is padded to three: the first call adds slot 1, making the size 2, so the
      // next check also adds slot 2. A two-slot list gets only slot 2.
      if (noDisturbList.size() == 1) {
        addNoDisturb(entity, noDisturbList, 1);
      }
      if (noDisturbList.size() == 2) {
        addNoDisturb(entity, noDisturbList, 2);
      }
    }
    // Only the first three slots have views. Each one gets its texts, and its box is checked when
    // its flag is "1".
    for (int i = 0; i < noDisturbList.size(); i++) {
      HomeAllBean.ParamsDevice.NoDisturbDTO item = noDisturbList.get(i);
      String name = item.getName();
      String place = formatPosition(item);
      String timeRange = String.format(
          getString(R.string.start_time_2_end_time),
          item.getStartTime(), item.getEndTime());
      boolean isChecked = "1".equals(item.getChecked());
      switch (i) {
        case 0:
          setNoDisturbTexts(name, place, timeRange, homeCheck,
              homePlaceView, homeTimeView);
          setBoxChecked(isChecked, homeCheck);
          break;
        case 1:
          setNoDisturbTexts(name, place, timeRange, companyCheck,
              companyPlaceView, companyTimeView);
          setBoxChecked(isChecked, companyCheck);
          break;
        case 2:
          setNoDisturbTexts(name, place, timeRange, undisturbCheck,
              undisturbPlaceView, thirdTimeView);
          setBoxChecked(isChecked, undisturbCheck);
          break;
      }
    }
  }

  /**
   * An empty or "0" mobileAlarm means off; a non-numeric value throws. alarmType starts from the
   * local per-serial value, defaulting to 1, and takes the server value when the alarm is on, as
   * the ring boxes do.
   */
  private void initAlarmState() {
    HomeAllBean.ParamsDevice paramsDevice = device.getParams();
    boolean showType = true;
    loadAlarmType();
    if (paramsDevice != null) {
      String mobileAlarm = paramsDevice.getMobileAlarm();
      if (TextUtils.isEmpty(mobileAlarm) || (Integer.parseInt(mobileAlarm) == 0)) {
        showType = false;
      } else {
        alarmType = Integer.parseInt(mobileAlarm);
        applyRingType(alarmType);
      }
    }
    phoneAlarmTypeLayout.setVisibility(showType ? View.VISIBLE : View.GONE);
    phoneAlarmSwitch.setChecked(showType);
  }

  /**
   * Unregistered in onDestroy.
   */
  private void registerUpgradeReceiver() {
    IntentFilter upgradeFilter = new IntentFilter();
    upgradeFilter.addAction("hard_upgrad_action");
    registerReceiver(upgradeReceiver, upgradeFilter);
  }

  /**
   * Uses the ring type stored for this serial, or 1 when none is stored or the map is null.
   */
  private void loadAlarmType() {
    Map<String, Integer> typeMap = DoNoDisturbLogicUtils.loadRingTypes();
    if (typeMap != null && null != typeMap.get(device.getSn())) {
      alarmType = typeMap.get(device.getSn());
    } else {
      alarmType = 1;
    }
  }

  /**
   * Any type outside 1 to 3 leaves the ring boxes unchanged.
   */
  private void applyRingType(int type) {
    switch (type) {
      case 1:
        setRingChecked(true, false, false);
        break;
      case 2:
        setRingChecked(false, true, false);
        break;
      case 3:
        setRingChecked(false, false, true);
        break;
    }
  }

  /**
   * Opens the no-disturb editor for one slot, with request code 0. Latitude and longitude come
   * from the slot, or else from DeviceInfoModule's stored values. The radius defaults to 100 and
   * is sent truncated, so "250.9" becomes 250. The name comes from the box label, which
   * loadNoDisturb set from the slot.
   */
  private void openNoDisturbEditor(int index, CheckBox c) {
    HomeAllBean.ParamsDevice params = device.getParams();
    HomeAllBean.ParamsDevice.NoDisturbDTO entity =
        params.getNoDisturb().get(index);
    double lat = !StringUtils.isEmpty(entity.getLatitude())
        ? Double.parseDouble(entity.getLatitude())
        : DeviceInfoModule.getInstance().latitue;
    double lon = !StringUtils.isEmpty(entity.getLongitude())
        ? Double.parseDouble(entity.getLongitude())
        : DeviceInfoModule.getInstance().longtitude;
    double radius = 100;
    if (!StringUtils.isEmpty(entity.getRadius())) {
      radius = Double.parseDouble(entity.getRadius());
    }
    ARouter.getInstance().build("/control_center/activities/DoNoDisturbActivity")
        .withString("do_no_disturb_SN", device.getSn())
        .withString("do_no_disturb_start_time", entity.getStartTime())
        .withString("do_no_disturb_end_time", entity.getEndTime())
        .withInt("do_no_disturb_type", index)
        .withString("do_no_disturb_name", c.getText().toString())
        .withInt("do_no_disturb_is_area", (int) radius)
        .withDouble("do_no_disturb_latitude", lat)
        .withDouble("do_no_disturb_longitude", lon)
        .withString("do_no_disturb_location", entity.getPosition())
        .navigation(this, 0);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_boplost_settings;
  }

  @Override
  public void onEvent() {
    leftIcon.setOnClickListener(this);
    unbindButton.setOnClickListener(this);
    phoneAlarmSwitch.setOnCheckedChangeListener(this);
    bopAlarmSwitch.setOnCheckedChangeListener(this);
    defaultRingCheck.setOnClickListener(this);
    electronRingCheck.setOnClickListener(this);
    cleanRingCheck.setOnClickListener(this);
    homeCheck.setOnClickListener(this);
    companyCheck.setOnClickListener(this);
    undisturbCheck.setOnClickListener(this);
    homeLayout.setOnClickListener(this);
    companyLayout.setOnClickListener(this);
    thirdLayout.setOnClickListener(this);
    editIcon.setOnClickListener(this);
    versionLayout.setOnClickListener(this);
  }

  @Override
  public void onInitView(Bundle savedInstanceState) {
    // Injection runs first so that controlServices is set before anything can start a save.
    ARouter.getInstance().inject(this);
    rightIcon = findViewById(R.id.iv_right_icon);
    titleText = findViewById(R.id.tv_tit);
    leftIcon = findViewById(R.id.iv_left_icon);
    unbindButton = findViewById(R.id.unbind_device);
    modelText = findViewById(R.id.model);
    nameEdit = findViewById(R.id.name);
    phoneAlarmSwitch = findViewById(R.id.phone_alerm_btn);
    bopAlarmSwitch = findViewById(R.id.bop_alerm);
    phoneAlarmTypeLayout = findViewById(R.id.phone_alerm_type_ll);
    bopAlarmLayout = findViewById(R.id.bop_alerm_ll);
    defaultRingCheck = findViewById(R.id.default_ring);
    electronRingCheck = findViewById(R.id.electron_ring);
    cleanRingCheck = findViewById(R.id.clean_ring);
    homeCheck = findViewById(R.id.home);
    companyCheck = findViewById(R.id.company);
    undisturbCheck = findViewById(R.id.undisturb);
    homeLayout = findViewById(R.id.rl_home);
    companyLayout = findViewById(R.id.rl_company);
    thirdLayout = findViewById(R.id.rl_third);
    homePlaceView = findViewById(R.id.place_home);
    companyPlaceView = findViewById(R.id.place_company);
    undisturbPlaceView = findViewById(R.id.place_undisturb);
    homeTimeView = findViewById(R.id.tv_time_home);
    companyTimeView = findViewById(R.id.tv_time_company);
    thirdTimeView = findViewById(R.id.tv_time_third);
    editIcon = findViewById(R.id.edit);
    defaultRingText = findViewById(R.id.tv_default_ring);
    electronRingText = findViewById(R.id.tv_electron_ring);
    cleanRingText = findViewById(R.id.tv_clean_ring);
    phoneAlarmLayout = findViewById(R.id.phone_alert_rl);
    bopAlarmContainer = findViewById(R.id.bop_alerm_rl);
    versionLayout = findViewById(R.id.version_rl);
    versionText = findViewById(R.id.version);
    newVersionBadge = findViewById(R.id.oveal);
    registerUpgradeReceiver();
    // initData reads, fills and hides the views bound above, so it must run after every
    // findViewById.
    initData();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK (-1) results that carry data are handled.
    if (data == null || -1 != resultCode) return;
    switch (requestCode) {
      // Result from the no-disturb editor. The slot index it returns decides which slot is
      // redrawn.
      case 0:
        String ok = data.getStringExtra("no_disturb_result_ok");
        int areaType = data.getIntExtra("do_no_disturb_type", -1);
        if ("no_disturb_result_ok".equals(ok)) {
          refreshNoDisturb(areaType);
        }
        break;
      // Result from the version screen. A success flag clears the badge and shows the server's
      // version name.
      case 1:
        Logger.d("升级成功返回：onActivityResult");
        boolean result = data.getBooleanExtra("is_ungrade_success_flag", false);
        if (result) {
          hasNewVersion = false;
          newVersionBadge.setVisibility(View.GONE);
          if (firmwareInfo != null) {
            versionText.setText(firmwareInfo.getVersionName());
          }
        }
        break;
    }
  }

  /**
   * Back never closes the screen directly. saveSettings closes it through superOnBackPressed when
   * nothing changed or after a successful save.
   */
  @Override
  public void onBackPressed() {
    saveSettings();
  }

  @Override
  public void onClick(View v) {
    if (v == leftIcon) {
      saveSettings();
    } else if (v == unbindButton) {
      PopWindowUtils.showContentWithTwoBtns(this, getResources().getString(R.string.no),
          getResources().getString(R.string.yes),
          getResources().getString(R.string.is_unbind_device), new ContentWithBtnPopWindow.TwoBtnClickListener() {

            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightBtnClick() {
              unbindDevice();
            }
          });
    } else if (v == defaultRingCheck) {
      // Each ring box selects its type exclusively and plays a preview of the sound; onStop stops
      // any preview.
      setRingChecked(true, false, false);
      alarmType = 1;
      RingPlayManager.getInstance().play(alarmType, false);
    } else if (v == electronRingCheck) {
      setRingChecked(false, true, false);
      alarmType = 2;
      RingPlayManager.getInstance().play(alarmType, false);
    } else if (v == cleanRingCheck) {
      setRingChecked(false, false, true);
      alarmType = 3;
      RingPlayManager.getInstance().play(alarmType, false);
    } else if (v == homeCheck) {
      // A CheckBox toggles itself before onClick runs, so this re-applies the box's new state, and
      // the slot's checked flag follows it.
      setBoxChecked(homeCheck.isChecked(), homeCheck);
      setNoDisturbItem(0, homeCheck.isChecked());
    } else if (v == companyCheck) {
      setBoxChecked(companyCheck.isChecked(), companyCheck);
      setNoDisturbItem(1, companyCheck.isChecked());
    } else if (v == undisturbCheck) {
      setBoxChecked(undisturbCheck.isChecked(), undisturbCheck);
      setNoDisturbItem(2, undisturbCheck.isChecked());
    } else if (v == homeLayout) {
      // Opening the editor needs the loaded copy to supply the slot's values.
      if (device == null) {
        toastShow(R.string.device_unconnect);
        return;
      }
      openNoDisturbEditor(0, homeCheck);
    } else if (v == companyLayout) {
      if (device == null) {
        toastShow(R.string.device_unconnect);
        return;
      }
      openNoDisturbEditor(1, companyCheck);
    } else if (v == thirdLayout) {
      if (device == null) {
        toastShow(R.string.device_unconnect);
        return;
      }
      openNoDisturbEditor(2, undisturbCheck);
    } else if (editIcon == v) {
      // Moves the cursor to the end of the name and shows the keyboard.
      nameEdit.setSelection(nameEdit.getText().toString().length());
      nameEdit.requestFocus();
      KeyboardUtils.showSoftInput();
    } else if (v == versionLayout) {
      // Request code 1 brings the result back to onActivityResult. firmwareInfo is still null here
      // if the fetch has not succeeded.
      ARouter.getInstance().build("/control_center/activities/EarpodsVersionActivity")
          .withSerializable("version_info_flag", firmwareInfo)
          .withBoolean("new_version_flag", hasNewVersion)
          .withString("current_version_flag", versionText.getText().toString())
          .navigation(this, 1);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.upgradeReceiver != null) {
      unregisterReceiver(upgradeReceiver);
    }
  }

  @Override
  public BaseView getView() {
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Persists the ring choice on every stop once a device is loaded, and halts any preview ring.
    if (device != null) {
      saveAlarmType();
    }
    RingPlayManager.getInstance().stop();
  }

  @Override
  public void onCheckedChanged(CompoundButton view, boolean isChecked) {
    // Turning the phone alarm off saves the current ring; turning it on redraws the ring boxes
    // from alarmType.
    if (view == phoneAlarmSwitch) {
      if (isChecked) {
        phoneAlarmTypeLayout.setVisibility(View.VISIBLE);
        showMobileAlarm();
      } else {
        phoneAlarmTypeLayout.setVisibility(View.GONE);
        saveAlarmType();
      }
    } else if (view == bopAlarmSwitch) {
      if (isChecked) {
        bopAlarmLayout.setVisibility(View.VISIBLE);
      } else {
        bopAlarmLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Holds the activity, name and params so that RetryCallback can run the same save again with the
   * same values.
   */
  static class SaveSubscriber extends RxSubscriber<EmptyBean> {
    final BoplostSettingsActivity activity;
    final String name;
    final HomeAllBean.ParamsDevice params;

    SaveSubscriber(BoplostSettingsActivity activity, String name, HomeAllBean.ParamsDevice params) {
      this.activity = activity;
      this.name = name;
      this.params = params;
    }

    /**
     * Copies the saved name into the shared current device, and for type 1 its params too. While
     * the anti-lost switch is on, only slots whose checked flag is "1" are stored as the fence
     * list for this serial; otherwise the list is cleared with null. Example: flags "1", "0", "1"
     * store slots 0 and 2. An empty NoDisturbDTO is then posted on EventBus.
     */
    @Override
    public void onSuccess(EmptyBean baseResult) {
      activity.dismissDialog();
      DeviceInfoModule.getInstance().currentDevice.setName(name);
      if (DeviceInfoModule.getInstance().currentDevice.getDeviceType() == 1) {
        DeviceInfoModule.getInstance().currentDevice.setParams(params);
        if (activity.bopAlarmSwitch.isChecked()) {
          List<HomeAllBean.ParamsDevice.NoDisturbDTO> noDisturbList = new ArrayList<>();
          List<HomeAllBean.ParamsDevice.NoDisturbDTO> list = params.getNoDisturb();
          for (HomeAllBean.ParamsDevice.NoDisturbDTO parcelable : list) {
            if ("1".equals(parcelable.getChecked())) {
              noDisturbList.add(parcelable);
            }
          }
          DoNoDisturbLogicUtils.saveFenceList(activity.device.getSn(), new ArrayList<>(noDisturbList));
        } else {
          DoNoDisturbLogicUtils.saveFenceList(activity.device.getSn(), null);
        }
        EventBus.getDefault().post(new HomeAllBean.ParamsDevice.NoDisturbDTO());
      }
      // Reports a rename only when the name differs, ignoring case, then closes the screen through
      // superOnBackPressed.
      if (!activity.originalName.equalsIgnoreCase(name)) {
        BuriedPointUtils.Companion.reportDeviceNameEdit();
      }
      activity.superOnBackPressed();
    }

    /**
     * After a failed save, offers a choice to quit or retry.
     */
    @Override
    public void onError(ResponseThrowable t) {
      activity.dismissDialog();
      PopWindowUtils.showContentWithTwoBtns(activity,
          activity.getString(R.string.left_btn_quit),
          activity.getString(R.string.left_btn_retry),
          activity.getString(R.string.save_fail),
          new RetryCallback(this));
    }
  }

  /**
   * Quit finishes the screen without saving. Retry shows the dialog and calls updateDevice again
   * with the same values, which runs the change check again.
   */
  static class RetryCallback implements ContentWithBtnPopWindow.TwoBtnClickListener {
    final SaveSubscriber subscriber;

    RetryCallback(SaveSubscriber subscriber) {
      this.subscriber = subscriber;
    }

    @Override
    public void onLeftBtnClick() {
      subscriber.activity.finish();
    }

    @Override
    public void onRightBtnClick() {
      subscriber.activity.showDialog();
      subscriber.activity.updateDevice(subscriber.name, subscriber.params);
    }
  }
}
