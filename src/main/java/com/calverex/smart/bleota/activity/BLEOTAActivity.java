/*
 * Screen that checks and runs a Bluetooth firmware upgrade for the device whose id comes in the
 * "devId" intent extra. initData stores that id and initPresenter passes it to a new
 * NewFirmwareUpgradeBLEPresenter, then calls check(), so initData must run first or the presenter
 * gets a null id. The operation button asks the presenter whether Bluetooth is ready, then asks
 * the user before startOTA hands the package download to the presenter. Back presses are
 * intercepted while updating and, for forced updates, replaced by an offer to return home.
 */
package com.calverex.smart.bleota.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.bleota.presenter.NewFirmwareUpgradeBLEPresenter;
import com.calverex.smart.panel.newota.activity.BaseOtaUpdateActivity;
import com.calverex.smart.panel.newota.presenter.OTALogRecorder;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class BLEOTAActivity extends BaseOtaUpdateActivity {
  /**
   * The presenter is only assigned in initPresenter; onDestroy, startOTA, isForceUpdate and the
   * button handler all dereference it, so they assume initPresenter has already run.
   */
  NewFirmwareUpgradeBLEPresenter firmwareUpgradeBLEPresenter; String mDevId;

  /**
   * Setting keep-screen-on on the toolbar title keeps the display awake while that view is shown;
   * if the toolbar or title is missing, nothing happens.
   */
  private void keepScreenON(){
    View toolBar = mToolBar;
    if(toolBar!=null){
      View textView = (TextView) toolBar.findViewById(com.calverex.smart.uispecs.R.id.toolbar_title);
      if (textView!=null){
        textView.setKeepScreenOn(true);
      }
    }
  }
  @Override public void initData() {
    super.initData();
    mDevId = getIntent().getStringExtra("devId");
  }
  @Override public void initPresenter() {
    firmwareUpgradeBLEPresenter = new NewFirmwareUpgradeBLEPresenter(this, mDevId, this);
    // 检查是否需要OTA升级
    firmwareUpgradeBLEPresenter.check();
  }
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(com.calverex.smart.base.R.string.check_firmware_update);
    keepScreenON();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The presenter is torn down after the base class has finished its own cleanup.
    firmwareUpgradeBLEPresenter.onDestroy();
  }
  @Override public void startOTA() {
    // 开始下载升级包
    firmwareUpgradeBLEPresenter.downloadUpgradePackage();
  }
  @Override
  public boolean isForceUpdate() {
    return firmwareUpgradeBLEPresenter.isForceUpdate();
  }
  @Override public boolean isControl() {
    return false;
  }

  @Override public void showDialog(String title, String message) {

  }
  @Override
  public void onBackPressed() {
    // While an update runs, back shows a tip dialog; otherwise a forced update offers returning
    // home, and only an optional update closes normally.
    if (isUpdating()){
      showBackDialog();
    }else {
      if (isForceUpdate()) {
        showBackHomeListDialog();
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override
  public void onOperationButtonClick() {
    // If the presenter reports Bluetooth not ready, only a connection tip is shown and no upgrade
    // can start.
    if(!firmwareUpgradeBLEPresenter.checkIfBleReady()){
      // 检测失败，显示蓝牙连接提示
      firmwareUpgradeBLEPresenter.showBleConnectionTip();
    }else {
      // 检测成功，弹出升级确认框
      FamilyDialogUtils.showConfirmAndCancelDialog(this,
          getString(com.calverex.smart.ota.ui.kit.R.string.ota_update_warning),
          getString(com.calverex.smart.bleota.R.string.ota_ble_update_warning_text),
          getString(com.calverex.smart.ota.ui.kit.R.string.ota_update_begin),
          getString(com.calverex.smart.base.R.string.cancel),
          false, new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onCancel(Object o) {
              return true;
            }

            @Override
            public boolean onConfirm(Object o) {
              Map<String, Object> map = new HashMap<>();
              // The log entry records that the upgrade was started manually, with the value
              // spelled as it stands.
              map.put("position", "mannul");
              OTALogRecorder.getInstance().handleLog("thing_q0hmmdlvzzhf4k42c07071h09v5fexv4",  map);
              // 开始升级
              BLEOTAActivity.this.startOTA();
              return true;
            }
          });
    }
  }

  @Override public void onStop() {
    super.onStop();
    // Only when mOTAStatus is 2 at stop time is a notification shown; any other status leaves
    // none.
    if(mOTAStatus == 2){
      showNotification();
    }
  }

  @Override
  public void showBackDialog() {
    // Both buttons just return true, so the dialog only informs and the upgrade screen stays open.
    FamilyDialogUtils.showConfirmAndCancelDialog(this, "", getString(com.calverex.smart.bleota.R.string.thing_ota_ble_back_tip),
        getString(com.calverex.smart.base.R.string.cancel_tip),"", true, new BooleanConfirmAndCancelListener() {
          @Override
          public boolean onCancel(Object o) {
            return true;
          }

          @Override
          public boolean onConfirm(Object o) {
            return true;
          }
        });
  }

  public void showBackHomeListDialog() {
    FamilyDialogUtils.showConfirmAndCancelDialog(this,
        getString(com.calverex.smart.ota.ui.kit.R.string.ota_back_to_home_title),
        getString(com.calverex.smart.ota.ui.kit.R.string.ota_back_to_home_content),
        getString(com.calverex.smart.base.R.string.thing_confirm),
        getString(com.calverex.smart.base.R.string.cancel),
        true, new BooleanConfirmAndCancelListener() {
          @Override public boolean onCancel(Object o) {
            return true;
          }

          @Override public boolean onConfirm(Object o) {
            // Confirming routes to the home page and then finishes this screen so it is not left
            // behind.
            UrlRouter.execute(BLEOTAActivity.this, "thingSmart://home");
            BLEOTAActivity.this.finish();
            return true;
          }
        });
  }
}
