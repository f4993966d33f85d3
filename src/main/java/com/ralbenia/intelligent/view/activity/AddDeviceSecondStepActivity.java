/*
 * Shows the second step of adding a device: a looping instructional video, two tip lines chosen by
 * the current device type and model, and a checkbox that must be ticked before the next button is
 * enabled. Setup reads the model and name from the shared DeviceInfoModule and picks a video file
 * name. If that file is not cached yet, a dialog is shown. It closes after three seconds, or when
 * a download-state event for the same model arrives, which also reloads the video. Setup also
 * marks the scan flow as active and turns off BLE auto-connect. Tapping next moves to the scan
 * list; leaving any other way clears the scan flag in onDestroy.
 */
package com.ralbenia.intelligent.view.activity;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.valvodex.utils.FileUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.base.baseus.widget.videoview.MyVideoView;
import com.base.module_common.manager.DeviceManager;
import com.valvodex.ble.manager.Ble;
import com.valvodex.model.control.ResDownloadStateBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName AddDeviceSecondStepActivity
 * @Description 打开设备并添加提示页面
 */
@Route(path = "/control_center/activities/AddDeviceSecondStepActivity", name = "打开设备并添加提示页面")
public class AddDeviceSecondStepActivity extends BaseActivity implements View.OnClickListener {

    public ComToolBar toolbar;
    public TextView nextButton;
    public MyVideoView videoView;
    public CheckBox completedCheckBox;
    public TextView firstStepTip;
    public TextView secondStepTip;
    public TextView tvTwo;
    /**
     * Set only in onClick; onDestroy reads it so that isScanActivity stays true when the flow
     * continues to the scan list.
     */
    public boolean nextClicked;

    public final int maxStep = 3;
    public String tipTitle, tipContent;
    public String deviceModel = "";
    public String deviceName = "";
    public String nextStepText="";


    /**
     * ConstraintLayout dimension ratio in the form "h,W:H", where the height follows the width:
     * "h,750:500" on a 300px-wide view gives a height of 300*500/750 = 200px. It stays empty for
     * type 1 models not listed in updateTips and for types the switch does not handle.
     */
    public String videoRatio = "";

    /**
     * Held so that onDestroy can dispose the three-second timer and its callback does not run
     * after the activity is gone.
     */
    private Disposable dismissTimerDisposable;


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device_second_step;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        toolbar = (ComToolBar) findViewById(R.id.toolbar);
        toolbar.setBackClickListener(this::onToolbarBack);

        nextButton = (TextView) findViewById(R.id.next);
        videoView = (MyVideoView) findViewById(R.id.videoview);
        completedCheckBox = (CheckBox) findViewById(R.id.completed);
        firstStepTip = (TextView) findViewById(R.id.first_step_other);
        secondStepTip = (TextView) findViewById(R.id.second_step_other);
        tvTwo = (TextView) findViewById(R.id.tv_two);

        deviceModel = DeviceInfoModule.getInstance().deviceModel;
        deviceName = DeviceInfoModule.getInstance().deviceName;
        // A null model returns before outline, tips, video and initData run, so the views keep
        // their layout defaults and the next button is never disabled here.
        if (deviceModel == null) {
            return;
        }

        // Uses the same file name as loadVideo, so the dialog appears only when the video that is
        // about to play is not on disk yet.
        if (!FileUtils.hasCachedFile(this, deviceModel, getVideoFileName())) {
            showDialog();
            startDismissTimer();
        }

        // The outline takes only the width and height of the global visible rect and moves it to
        // the origin: visible bounds (20,300)-(340,500) give a rounded rect (0,0)-(320,200) with a
        // 10dp radius; setClipToOutline below makes the video actually clip to it.
        videoView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                //Store the view visibility rect into our rect object
                view.getGlobalVisibleRect(rect);
                //Subtract the offset to position our rect at 0,0
                outline.setRoundRect(new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top), ContextCompatUtils.getDimensionPixelSize(R.dimen.dp10));
            }
        });
        videoView.setClipToOutline(true);
        // updateTips must run before loadVideo so the dimension ratio is applied before playback
        // starts; initData runs last to set the title and disable next.
        updateTips();
        loadVideo();
        initData();
    }


    @Override
    public void onEvent() {
        nextButton.setOnClickListener(this);
        // The checkbox state is copied straight to the next button, so unticking it disables next
        // again.
        completedCheckBox.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> setNextEnabled(button, isChecked));
    }

    private void initData() {
        if (!TextUtils.isEmpty(deviceName))
            toolbar.setTitle(String.format(getResources().getString(R.string.add_device), deviceName));
        // Starts disabled so the user has to tick the checkbox before continuing.
        nextButton.setEnabled(false);
        nextStepText = getResources().getString(R.string.next_step_with_time);
        // An empty string resource returns before the scan flag is set and before BLE auto-connect
        // is turned off.
        if(TextUtils.isEmpty(nextStepText))return;
        DeviceInfoModule.getInstance().isScanActivity = true;
        Ble.getInstance().setAutoConnect(false);
    }

    public final void startDismissTimer() {
        // Observable.timer emits once after 3000 ms; the emitted tick is ignored and only closes
        // the dialog.
        dismissTimerDisposable = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .subscribe((Long tick) -> onDismissTimeout(tick));
    }

    private void onToolbarBack(View v) {
        finish();
        // Posts a plain String event, so only EventBus subscribers that take a String receive it.
        EventBus.getDefault().post("update_select_item");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverResUpdateInfo(ResDownloadStateBean resUpdateInfo) {
        // Events for other models are ignored, so another device's download neither reloads this
        // video nor closes the dialog.
        if (resUpdateInfo == null || !deviceModel.equals(resUpdateInfo.getModel())) {
            return;
        }
        loadVideo();
        dismissDialog();
    }

    public final void onDismissTimeout(Long tick) {
        dismissDialog();
    }

    public final void setNextEnabled(CompoundButton compoundButton, boolean isChecked) {
        nextButton.setEnabled(isChecked);
    }

    /**
     * Maps device type and model to the cached video name; unlisted types fall back to
     * all_device_add_video.mp4. Example: type 3 with model "bs-ts015" (compared
     * case-insensitively) gives all_device_add_video.mp4, and any other type 3 model gives
     * ipbm.mp4.
     */
    public final String getVideoFileName() {
        String videoFileName;
        switch (DeviceInfoModule.getInstance().deviceType) {
            case 1:
                videoFileName = "anti_loss.mp4";
                break;
            case 2:
                videoFileName = "device_binding_video.mp4";
                break;
            case 3:
                if ("BS-TS015".equalsIgnoreCase(deviceModel)) {
                    videoFileName = "all_device_add_video.mp4";
                } else {
                    videoFileName = "ipbm.mp4";
                }
                break;
            case 5:
                if(DeviceManager.INSTANCE.isChargingStation(deviceModel)){
                    videoFileName = "all_device_add_video.mp4";
                }else{
                    videoFileName = "energy_storage_add.mp4";
                }
                break;
            case 6:
                if (DeviceManager.INSTANCE.usesBindingVideo(deviceModel)) {
                    videoFileName = "device_binding_video.mp4";
                } else {
                    videoFileName = "all_device_add_video.mp4";
                }
                break;
            case 7:
                if ("BS-HA007 J1".equalsIgnoreCase(deviceModel)) {
                    videoFileName = "all_device_add_video.mp4";
                } else {
                    videoFileName = "petwater.mp4";
                }
                break;
            default:
                videoFileName = "all_device_add_video.mp4";
                break;
        }
        return videoFileName;
    }

    public final void updateTips() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
        switch (DeviceInfoModule.getInstance().deviceType) {
            case 1:
                // Exact, case-sensitive match; an unlisted type 1 model leaves videoRatio
                // unchanged, which is empty on the first call.
                switch (deviceModel) {
                    case "Valvodex T1":
                    case "Valvodex T2":
                        videoRatio = "h,750:440";
                        break;
                    case "Valvodex T3":
                        videoRatio = "h,750:500";
                        break;
                    case "Valvodex T2 Pro":
                        videoRatio = "h,720:480";
                        break;
                }
                tipTitle = getString(R.string.long_click_three);
                tipContent = getString(R.string.device_nearby_phone);
                break;
            case 2:
                videoRatio = "h,750:500";
                // The checks are tried in order and the first match wins, so a model that passes
                // isHeadphone never reaches the later branches.
                if (DeviceManager.INSTANCE.isHeadphone(deviceModel)) {
                    tipTitle = getString(R.string.add_headphone_tips_1);
                    tipContent = getString(R.string.add_headphone_tips_2);
                } else if ("Bowie P1".equalsIgnoreCase(deviceModel)) {
                    tipTitle = getString(R.string.press_multifunction_key);
                    tipContent = getString(R.string.add_headphone_tips_2);
                } else if ("AeQur N10".equalsIgnoreCase(deviceModel)) {
                    tipTitle = getString(R.string.add_audio_speaker_tips_1);
                    tipContent = getString(R.string.add_audio_speaker_tips_2);
                } else if(DeviceManager.INSTANCE.usesCommonTip(deviceModel)){
                    tipTitle = getString(R.string.str_device_common_tip_1);
                    tipContent = getString(R.string.device_nearby_phone);
                }else {
                    tipTitle = getString(R.string.add_headset_tips_1);
                    tipContent = getString(R.string.add_headphone_tips_2);
                }
                break;
            case 3:
                videoRatio = "h,750:500";
                // The models are compared case-sensitively here, unlike in getVideoFileName.
                if("BS-B08".equals(deviceModel)){
                    tipTitle = getString(R.string.charging_gun_tips_1);
                    tipContent = getString(R.string.charging_gun_tips_2);
                }else if("BS-TS015".equals(deviceModel)){
                    tipTitle = getString(R.string.str_fridge_tips_1);
                    tipContent = getString(R.string.str_fridge_tips_2);
                }else{
                    tipTitle = getString(R.string.add_scent_mach_tips_1);
                    tipContent = getString(R.string.add_scent_mach_tips_2);
                }
                break;
            case 5:
                videoRatio = "h,750:500";
                boolean isChargingStation = DeviceManager.INSTANCE.isChargingStation(deviceModel);
                if(isChargingStation){
                    tipTitle = getString(R.string.ensure_station_light);
                    tipContent =  getString(R.string.phone_close_to_charging);
                    // Only the title changes for these stations; the content stays
                    // phone_close_to_charging.
                    if(DeviceManager.INSTANCE.usesPowerOnStationTip(deviceModel)){
                        tipTitle =  getString(R.string.str_ensure_station_powered_on);
                        tipContent =  getString(R.string.phone_close_to_charging);
                    }
                }else{
                    tipTitle = getString(R.string.add_energy_storage_tips_1);
                    tipContent = getString(R.string.add_energy_storage_tips_2);
                }
                break;
            case 6:
                videoRatio = "h,750:500";
                // Defaults for type 6, replaced below for models that use the common tip and for
                // the two Blade 2 names.
                tipTitle = getString(R.string.str_bs_gan_power_on);
                tipContent = getString(R.string.str_bs_gan_open_bluetooth_and_approach_device);
                if(DeviceManager.INSTANCE.usesCommonTip(deviceModel)){

                    tipTitle =  getString(R.string.str_device_common_tip_1);
                    tipContent =  getString(R.string.device_nearby_phone);
                }else if("Blade 2".equalsIgnoreCase(deviceModel) || "Blade 2-140".equalsIgnoreCase(deviceModel)){
                    tipTitle =  getString(R.string.str_device_common_tip_1);
                    tipContent =  getString(R.string.str_bs_gan_open_bluetooth_and_approach_device);
                }
                break;
            case 7:
                videoRatio = "h,750:500";
                tipTitle = getString(R.string.add_petwater_tips_1);
                tipContent = getString(R.string.add_petwater_tips_2);
                break;
        }
        // Runs after the switch whatever the type, so these two exact model names always end up
        // with the pet tips.
        if (deviceModel.equals("BS-HA007 A1") || deviceModel.equals("BS-HA007 J1")) {
            tipTitle = getString(R.string.add_petpure_tips_1);
            tipContent = getString(R.string.device_nearby_phone);
        }
        // For a type the switch does not handle, tipTitle and tipContent keep their earlier values
        // (null at first) and the ratio stays empty; setText(null) shows empty text.
        setVideoDimensionRatio(layoutParams, videoRatio);
        firstStepTip.setText(tipTitle);
        // Null or empty content hides the second tip and its number label with INVISIBLE, so both
        // keep their layout space.
        if (!TextUtils.isEmpty(tipContent)) {
            secondStepTip.setText(tipContent);
        } else {
            secondStepTip.setVisibility(View.INVISIBLE);
            tvTwo.setVisibility(View.INVISIBLE);
        }
    }

    public final void setVideoDimensionRatio(ConstraintLayout.LayoutParams params, String dimensionRatio) {
        params.dimensionRatio = dimensionRatio;
        videoView.setLayoutParams(params);
    }

    public final void loadVideo() {
        // Builds the path from the same model and file name that the cache check uses.
        String videoPath = FileUtils.buildCachePath(this, deviceModel, getVideoFileName());
        videoView.playVideo(videoPath, true);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            nextClicked = true;
            // Finishes after navigating, so this page leaves the back stack; nextClicked was set
            // first so onDestroy keeps the scan flag.
            ARouter.getInstance().build("/control_center/activities/AddDeviceScanListActivity").navigation(this);
            finish();
        }
    }

    @Override
    public void onResume() {
        // Resumes playback that onPause stopped; the isPlaying check avoids restarting a video
        // that is already running.
        try {
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                }
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The timer is disposed before the video stops, so a pending dismiss never fires on a
        // destroyed activity.
        if (dismissTimerDisposable != null) {
            dismissTimerDisposable.dispose();
        }
        try {
            if (videoView != null) {
                videoView.stopVideo();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
        // The flag is cleared only when the user left without pressing next, so the scan list
        // still sees it as set.
        if(!nextClicked){
            DeviceInfoModule.getInstance().isScanActivity = false;
        }
    }
}
