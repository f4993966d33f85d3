/*
 * Live-view control overlay with a portrait layout and a landscape layout that duplicate several
 * indicators. initViews binds the views by id and routes clicks to this class; the setters then
 * update the portrait and landscape copies together. onClick swaps between the two layouts and
 * forwards record, capture, camera-switch and screen-switch actions to functionListener, which
 * must be set before those views are clicked. Two RxJava timers deliver on the main thread: a
 * one-second blink of the record flags and a three-second auto-hide of the landscape controls.
 * Each timer is held in a Disposable field, and a null field means it is not running.
 */
package com.valvodex.carrecordsdk.iplayer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.iplayer.base.BaseControlWidget;
import com.valvodex.carrecordsdk.iplayer.model.PlayerState;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ControlLiveView extends BaseControlWidget implements View.OnClickListener {
    public ImageView fullScreenButton;
    public ImageView voiceButton;
    public ImageView recordButton;
    public ImageView gpsButton;

    public TextView speedPortraitText;
    public TextView laPortraitText;

    public TextView speedLandText;
    public TextView laLandText;

    public TextView recordTimeLandText;
    public ImageView audioLandButton;
    public ImageView voiceRecognizeLandButton;
    public ImageView gpsLandButton;
    public ImageView recordSwitchLandButton;
    public ImageView backLandButton;
    public LinearLayout takePhotoLandLayout;
    public LinearLayout switchCameraLandLayout;
    public ImageView switchCameraLandButton;
    public TextView switchCameraLandText;
    public ImageView recordFlagImage;
    public ImageView recordFlagLandImage;

    /**
     * Non-null while the record-flag blink is subscribed; startBlink checks this so it does not
     * subscribe a second time.
     */
    public Disposable blinkDisposable;

    /**
     * Pending auto-hide timer; it is set back to null when it fires or is cancelled, so
     * scheduleAutoHide can start a new one.
     */
    public Disposable hideTimerDisposable;

    public OnFunctionOperateListener functionListener;

    public ConstraintLayout landLayout;
    public ConstraintLayout portraitLayout;

    public RelativeLayout bottomFunctionLandLayout;

    public ControlLiveView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        portraitLayout = findViewById(R.id.cl_portrait);

        fullScreenButton = findViewById(R.id.iv_full_screen);
        voiceButton = findViewById(R.id.iv_voice);
        recordButton = findViewById(R.id.iv_record);
        gpsButton = findViewById(R.id.iv_gps);

        speedPortraitText = findViewById(R.id.tv_speed_portrait);
        laPortraitText = findViewById(R.id.tv_la_portrait);

        recordFlagImage = findViewById(R.id.iv_record_flag);

        recordTimeLandText = findViewById(R.id.tv_record_time_land);
        laLandText = findViewById(R.id.tv_la_land);
        speedLandText = findViewById(R.id.tv_speed_land);

        audioLandButton = findViewById(R.id.iv_audio_land);
        voiceRecognizeLandButton = findViewById(R.id.iv_voice_recognize_land);
        gpsLandButton = findViewById(R.id.iv_gps_land);
        recordSwitchLandButton = findViewById(R.id.iv_record_switch_land);
        takePhotoLandLayout = findViewById(R.id.ll_take_photo_land);
        switchCameraLandLayout = findViewById(R.id.ll_switch_camera_land);
        switchCameraLandButton = findViewById(R.id.iv_switch_camera_land);
        switchCameraLandText = findViewById(R.id.tv_switch_camera_land);
        recordFlagLandImage = findViewById(R.id.iv_record_flag_land);

        landLayout = findViewById(R.id.cl_land);
        backLandButton = findViewById(R.id.iv_back_land);
        bottomFunctionLandLayout = findViewById(R.id.rl_bottom_function_land);


        // Only these six views dispatch to onClick; the indicator and availability views get no
        // listener here.
        fullScreenButton.setOnClickListener(this);
        backLandButton.setOnClickListener(this);
        takePhotoLandLayout.setOnClickListener(this);
        switchCameraLandLayout.setOnClickListener(this);
        recordSwitchLandButton.setOnClickListener(this);
        // Taps on the landscape root that no clickable child consumes reach the show/hide toggle
        // in onClick.
        landLayout.setOnClickListener(this);
        // The camera-switch control starts disabled until a caller enables it.
        setIsSupportBehindCamera(false);
    }


    /**
     * Both branches hide both coordinate texts; the text is written to them only when isPortrait
     * is true.
     */
    public void setLaLnd(String lalnd,boolean isPortrait){
        if (isPortrait){
            laPortraitText.setVisibility(GONE);
            laLandText.setVisibility(GONE);
            laPortraitText.setText(lalnd);
            laLandText.setText(lalnd);
        } else {
            laPortraitText.setVisibility(GONE);
            laLandText.setVisibility(GONE);
        }
    }

    /**
     * Writes the same speed text to both orientations' views, which are set hidden here.
     */
    public void setSpeed(String speed){
        speedPortraitText.setVisibility(GONE);
        speedLandText.setVisibility(GONE);
        speedPortraitText.setText(speed);
        speedLandText.setText(speed);
    }

    /**
     * A disabled view does not fire its click listener, so with false the camera-switch layout
     * never reaches onSwitchCamera; the icon and label get the same enabled state as the layout.
     */
    public void setIsSupportBehindCamera(boolean isSupporCamera){
        switchCameraLandLayout.setEnabled(isSupporCamera);
        switchCameraLandButton.setEnabled(isSupporCamera);
        switchCameraLandText.setEnabled(isSupporCamera);
    }


    /**
     * Shows or hides the portrait and landscape copies together so both orientations stay
     * consistent.
     */
    public void setAudioAvailable(boolean bingo){
        if (bingo){
            voiceButton.setVisibility(VISIBLE);
            audioLandButton.setVisibility(VISIBLE);
        } else {
            voiceButton.setVisibility(GONE);
            audioLandButton.setVisibility(GONE);
        }
    }
    /**
     * Pairs the portrait recordButton with the landscape voiceRecognizeLandButton.
     */
    public void setVoiceRecognizeAvailable(boolean bingo){
        if (bingo){
            recordButton.setVisibility(VISIBLE);
            voiceRecognizeLandButton.setVisibility(VISIBLE);
        } else {
            recordButton.setVisibility(GONE);
            voiceRecognizeLandButton.setVisibility(GONE);
        }
    }
    public void setGpsAvailable(boolean bingo){
        if (bingo){
            gpsButton.setVisibility(VISIBLE);
            gpsLandButton.setVisibility(VISIBLE);
        } else {
            gpsButton.setVisibility(GONE);
            gpsLandButton.setVisibility(GONE);
        }
    }

    public void setRecordTime(String recordTime){
        // TextUtils.isEmpty treats null and "" alike, so either one hides the label; otherwise the
        // text and a background drawable are applied while the label stays hidden.
        if (TextUtils.isEmpty(recordTime)){
            recordTimeLandText.setVisibility(GONE);
        } else {
            recordTimeLandText.setVisibility(GONE);
            recordTimeLandText.setText(recordTime);
            if (!TextUtils.isEmpty(recordTime)){
                recordTimeLandText.setBackgroundResource(R.drawable.shape_c99000000_r8);
            }
        }
    }


    public void setEnableFullBtn(boolean enable){
        this.fullScreenButton.setEnabled(enable);
    }

    /**
     * drawableRes is a drawable resource id that replaces the landscape record-switch icon.
     */
    public void setRecordBtn(int drawableRes){
        this.recordSwitchLandButton.setImageResource(drawableRes);
    }
    /**
     * Callbacks for the controller's actions; onSwitchScreen receives false when entering
     * landscape and true when returning to portrait.
     */
    public interface  OnFunctionOperateListener {
        void onRecordOperate();
        void onCapture();
        void onSwitchCamera();
        void onSwitchScreen(boolean switched);
    }

    public void setOnFunctionOperateListener(OnFunctionOperateListener listener){
        functionListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.controller_live;
    }


    /**
     * interval emits 0, 1, 2 … one second apart, with the first tick after one second. Even ticks
     * show both record flags and odd ticks hide them, so each flag is on for one second and off
     * for the next. The null check stops repeated calls from stacking subscriptions.
     */
    public void startBlink(){
        if (blinkDisposable == null){
            blinkDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (aLong % 2 == 0){
                            recordFlagImage.setVisibility(VISIBLE);
                            recordFlagLandImage.setVisibility(VISIBLE);
                        } else {
                            recordFlagImage.setVisibility(GONE);
                            recordFlagLandImage.setVisibility(GONE);
                        }
                    });
        }
    }

    /**
     * Disposing stops further ticks, and the flags keep whatever visibility the last tick set.
     */
    public void cancelBlinkTimer(){
        if (blinkDisposable != null && !blinkDisposable.isDisposed()){
            blinkDisposable.dispose();
            blinkDisposable = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void  onStateChanged(PlayerState newState, String errorMessage) {
        super.onStateChanged(newState, errorMessage);
        boolean isError = PlayerState.STATE_ERROR == newState;
        boolean isReleased = PlayerState.STATE_RESET == newState;
        // Only the start state reveals the full-screen button.
        if (PlayerState.STATE_START == newState) {
            fullScreenButton.setVisibility(VISIBLE);
        } else if (isError || isReleased) {

        }
    }

    @Override
    public void onClick(View view) {
         // Entering landscape: toggleFullScreen runs first, then the landscape layout replaces the
         // portrait one, the listener is told false, and the auto-hide timer starts if the
         // landscape controls are visible.
         if (view.getId() == R.id.iv_full_screen){
             toggleFullScreen();
            portraitLayout.setVisibility(GONE);
            landLayout.setVisibility(VISIBLE);
            functionListener.onSwitchScreen(false);
            //开始横屏自动隐藏
            scheduleAutoHide();
            return;
        }
        if (view.getId() == R.id.iv_back_land){
             toggleFullScreen();
            landLayout.setVisibility(GONE);
            portraitLayout.setVisibility(VISIBLE);
            functionListener.onSwitchScreen(true);
            return;
        }

        if (view.getId() == R.id.iv_record_switch_land){
            functionListener.onRecordOperate();
            return;
        }
        if (view.getId() == R.id.ll_take_photo_land){
            functionListener.onCapture();
            return;
        }
        if (view.getId() == R.id.ll_switch_camera_land){
            functionListener.onSwitchCamera();
            return;
        }
        if (view.getId() == R.id.cl_land){
            //点击屏幕两次隐藏2次显示
            bottomFunctionLandLayout.setVisibility(bottomFunctionLandLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            backLandButton.setVisibility(backLandButton.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            // A tap that hides the bar cancels the timer, and a tap that shows it starts a fresh
            // three-second one.
            scheduleAutoHide();
        }
    }


    /**
     * Single-shot timer: if the landscape bottom bar is visible and no timer is pending, the bar
     * and the back button are hidden after 3000 ms. A timer that is already pending is kept rather
     * than restarted, and a hidden bar cancels any pending timer.
     */
    public final void scheduleAutoHide() {
        if (bottomFunctionLandLayout.getVisibility() == View.VISIBLE) {
            if (hideTimerDisposable == null) {
                hideTimerDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            bottomFunctionLandLayout.setVisibility(View.GONE);
                            backLandButton.setVisibility(View.INVISIBLE);
                            // Clears the field so later calls can schedule again.
                            cancelHideTimer();
                        });
            }
        } else {
            cancelHideTimer();
        }
    }

    /**
     * Disposes before nulling, so a pending hide cannot fire after cancellation.
     */
    public final void cancelHideTimer() {
        if (hideTimerDisposable != null && !hideTimerDisposable.isDisposed()) {
            hideTimerDisposable.dispose();
            hideTimerDisposable = null;
        }
    }

}
