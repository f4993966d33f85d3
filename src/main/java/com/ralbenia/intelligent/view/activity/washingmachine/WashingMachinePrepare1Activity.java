/*
 * Shows the first of three preparation steps for the device in DeviceInfoModule: a step picture
 * plus a confirmation checkbox that gates the next button, which routes to the second step.
 * onInitView looks up the views and reads the device model. If the step image is not cached yet,
 * it shows the base dialog and starts a 3-second timer, then tries to load the image regardless. A
 * matching download-finished event reloads the picture and closes the dialog, so either the event
 * or the timer ends the wait. onEvent attaches listeners to the views that onInitView finds, so
 * onInitView must run first.
 */
package com.ralbenia.intelligent.view.activity.washingmachine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.utils.FileUtils;
import com.valvodex.model.control.ResDownloadStateBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.flyco.roundview.RoundTextView;

import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(name = "洗地机准备页面1", path = "/control_center/activities/washingmaching/WashineMachinePrepare1Activity")
public class WashingMachinePrepare1Activity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;
    public TextView indexView;
    public CheckBox agreeCheckBox;
    public RoundTextView nextButton;
    public ImageView leftIcon;
    public ImageView pictureView;
    public LinearLayout agreeLayout;
    /**
     * Holds the decoded step image; it stays null until loadPicture gets a bitmap back.
     */
    public Bitmap bitmap;
    /**
     * Copied once from DeviceInfoModule in onInitView; a null value leaves the screen without
     * picture or dialog, and every download event is then ignored.
     */
    public String deviceModel;

    private void startDismissTimer() {
        // Emits once after 3000 ms; onTimeout then closes the dialog even if the image never
        // arrived.
        Observable.timer(3000L, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            onTimeout(aLong);
        });
    }

    /**
     * Enabled state, background and text colour change together, so the button's look matches
     * whether a click on it will navigate.
     */
    private void updateNextButtonState(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            nextButton.setEnabled(true);
            nextButton.getDelegate().setBackgroundColor(getColor(R.color.c_fd6d06));
            nextButton.setTextColor(getColor(R.color.c_FFFFFF));
        } else {
            nextButton.setEnabled(false);
            nextButton.getDelegate().setBackgroundColor(getColor(R.color.c_fff2e8));
            nextButton.setTextColor(getColor(R.color.notice_color));
        }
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
            ARouter.getInstance().build("/control_center/activities/washingmaching/WashineMachinePrepare2Activity").navigation(this);
        } else if (v == agreeLayout) {
            if (agreeCheckBox.isChecked()) {
                agreeCheckBox.setChecked(false);
            } else {
                agreeCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onEvent() {
        agreeCheckBox.setOnCheckedChangeListener(this::updateNextButtonState);
        leftIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {

        titleView = findViewById(R.id.text);
        indexView = findViewById(R.id.tv_index);
        agreeCheckBox = findViewById(R.id.sure_checkbox);
        nextButton = findViewById(R.id.operate_next);
        leftIcon = findViewById(R.id.iv_left_icon);
        agreeLayout = findViewById(R.id.sure_ll);
        pictureView = findViewById(R.id.iv_operate_pic);

        indexView.setText("1/3");
        titleView.setText(R.string.remove_and_open);
        deviceModel = DeviceInfoModule.getInstance().deviceModel;
        if (deviceModel == null) {
            return;
        }
        // loadPicture still runs below; when it gets a null bitmap, the image view is left
        // unchanged.
        if (!FileUtils.hasCachedFile(this, deviceModel, "washine_step_one.png")) {
            showDialog();
            startDismissTimer();
        }
        loadPicture();

    }

    public final void loadPicture() {
        bitmap = FileUtils.loadCachedBitmap(this, deviceModel, "washine_step_one.png");
        if (bitmap != null) {
            pictureView.setImageBitmap(bitmap);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverResDownloadFinish(ResDownloadStateBean resDownloadStateBean) {
        // Only an event for this screen's model counts: with model X1, an event for X2 leaves the
        // picture and dialog untouched.
        if (resDownloadStateBean != null && deviceModel != null && deviceModel.equals(resDownloadStateBean.getModel())) {
            loadPicture();
            dismissDialog();
        }
    }

    public final void onTimeout(Long aLong) {
        dismissDialog();
    }

}
