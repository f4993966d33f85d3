/*
 * Final preparation step: shows the step-three picture with the next button enabled from the
 * start, and on tap hands over to the Wi-Fi device scan screen. Picture loading uses the same
 * scheme as the earlier steps: a base dialog closed by a 3-second timer or by a download-finished
 * event for the current model. Leaving forward stops BLE scanning and flags DeviceInfoModule as
 * going to the scan screen. It then asks AppManager to close steps one and two and finishes
 * itself.
 */
package com.ralbenia.intelligent.view.activity.washingmachine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.AppManager;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.utils.FileUtils;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.control.ResDownloadStateBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.flyco.roundview.RoundTextView;

import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(name = "洗地机准备页面3", path = "/control_center/activities/washingmaching/WashineMachinePrepare3Activity")
public class WashingMachinePrepare3Activity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;
    public TextView indexView;
    public RoundTextView nextButton;
    public ImageView leftIcon;
    public ImageView pictureView;
    /**
     * Uses the same sure_ll row id that holds the checkbox in the earlier steps; it is hidden
     * here, so nothing gates this step.
     */
    public LinearLayout tipLayout;
    public Bitmap bitmap;

    private void startDismissTimer() {
        Observable.timer(3000L, TimeUnit.MILLISECONDS).subscribe(aLong -> onTimeout(aLong));
    }
    private void onTimeout(Long aLong) {
        dismissDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_washing_machine;
    }

    @Override
    public BaseView getView() {
        return null;
    }


    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            finish();
        } else if (v == nextButton) {
            // BLE scanning is turned off and isScanActivity is set before routing, so both values
            // are in place when the scan screen is requested.
            Ble.getInstance().setScanEnable(false);
            DeviceInfoModule.getInstance().isScanActivity = true;
            ARouter.getInstance().build("/control_center/activities/wifi/WifiDeviceScanActivity").navigation(this);

            // After starting the scan screen, steps one and two are looked up by class and
            // finished through AppManager, then this step finishes too.
            AppManager appManager = AppManager.getInstance();
            Activity activity = appManager.findActivity(WashingMachinePrepare1Activity.class);
            appManager.finishActivity(activity);

            appManager = AppManager.getInstance();
            activity = appManager.findActivity(WashingMachinePrepare2Activity.class);
            appManager.finishActivity(activity);

            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the step image so its pixel memory is released with the screen; the null
        // assignment keeps later checks from touching it.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onEvent() {
        leftIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.text);
        indexView = findViewById(R.id.tv_index);
        pictureView = findViewById(R.id.iv_operate_pic);
        nextButton = findViewById(R.id.operate_next);
        leftIcon = findViewById(R.id.iv_left_icon);
        tipLayout = findViewById(R.id.sure_ll);

        indexView.setText("3/3");

        // Step three has no confirmation, so the checkbox row is hidden and the button gets its
        // enabled look directly rather than through a checked-change listener.
        tipLayout.setVisibility(View.GONE);

        nextButton.setEnabled(true);
        nextButton.setTextColor(getColor(R.color.c_FFFFFF));
        nextButton.getDelegate().setBackgroundColor(getColor(R.color.c_fd6d06));
        nextButton.setText(R.string.start_distribution_network);

        titleView.setText(R.string.sure_connect_wifi);

        // Without a model, the texts and button stay set up but no picture or dialog appears.
        if (DeviceInfoModule.getInstance().deviceModel == null) {
            return;
        }

        // Uncached image: open the dialog and let the timer or the download event close it.
        if (!FileUtils.hasCachedFile(this, DeviceInfoModule.getInstance().deviceModel, "washine_step_three.png")) {
            showDialog();
            startDismissTimer();
        }

        loadPicture();
    }

    private void loadPicture() {
        bitmap = FileUtils.loadCachedBitmap(this, DeviceInfoModule.getInstance().deviceModel, "washine_step_three.png");

        if (bitmap != null) {
            pictureView.setImageBitmap(bitmap);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverResDownloadFinish(ResDownloadStateBean resDownloadStateBean) {
        if (resDownloadStateBean != null && DeviceInfoModule.getInstance().deviceModel != null && DeviceInfoModule.getInstance().deviceModel.equals(resDownloadStateBean.getModel())) {
            loadPicture();
            dismissDialog();
        }
    }
}
