/*
 * Second of the three preparation steps: shows the cached step-two picture and enables the next
 * button, which routes to step three, only while the confirmation checkbox is ticked. It follows
 * the same wait scheme as step one. With the image not yet cached, the base dialog opens and a
 * 3-second timer closes it, while a download-finished event for the current model loads the
 * picture and closes it sooner. Unlike step one, it reads the model from DeviceInfoModule at every
 * use instead of keeping a copy, and it recycles its bitmap on destroy. Listeners set in onEvent
 * use views found in onInitView, so that method has to run first.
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

@Route(name = "洗地机准备页面2", path = "/control_center/activities/washingmaching/WashineMachinePrepare2Activity")
public class WashingMachinePrepare2Activity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;
    public TextView indexView;
    public CheckBox agreeCheckBox;
    public RoundTextView nextButton;
    public ImageView leftIcon;
    public ImageView pictureView;
    public LinearLayout agreeLayout;
    /**
     * Decoded step image; recycled and cleared in onDestroy.
     */
    public Bitmap bitmap;

    private void startDismissTimer() {
        // One-shot delay of 3000 ms that bounds how long the dialog stays open when no download
        // event arrives.
        Observable.timer(3000L, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            onTimeout(aLong);
        });
    }

    private void onTimeout(Long aLong) {
        dismissDialog();
    }

    private void updateNextButtonState(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getColor(R.color.c_FFFFFF));
            // The checkbox listener is the only caller, so the button stays disabled until the
            // user confirms this step.
            nextButton.getDelegate().setBackgroundColor(getColor(R.color.c_fd6d06));
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getColor(R.color.notice_color));
            nextButton.getDelegate().setBackgroundColor(getColor(R.color.c_fff2e8));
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
            ARouter.getInstance().build("/control_center/activities/washingmaching/WashineMachinePrepare3Activity").navigation(this);
        } else if (v == agreeLayout) {
            // Row taps toggle the checkbox; the resulting change event updates the next button.
            if (agreeCheckBox.isChecked()) {
                agreeCheckBox.setChecked(false);
            } else {
                agreeCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            // Frees the pixel memory right away; the field is nulled so a later check cannot touch
            // a recycled bitmap.
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onEvent() {
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateNextButtonState(buttonView, isChecked);
        });

        leftIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.text);
        indexView = findViewById(R.id.tv_index);
        pictureView = findViewById(R.id.iv_operate_pic);
        agreeCheckBox = findViewById(R.id.sure_checkbox);
        nextButton = findViewById(R.id.operate_next);
        leftIcon = findViewById(R.id.iv_left_icon);
        agreeLayout = findViewById(R.id.sure_ll);

        indexView.setText("2/3");

        titleView.setText(R.string.distribution_mode);

        // No model means no file to look up: the screen shows only its step text, and download
        // events are ignored.
        if (DeviceInfoModule.getInstance().deviceModel == null) {
            return;
        }

        if (!FileUtils.hasCachedFile(this, DeviceInfoModule.getInstance().deviceModel, "washine_step_two.png")) {
            showDialog();
            startDismissTimer();
        }

        loadPicture();
    }

    private void loadPicture() {
        // The model is read from the singleton at call time, so an event-triggered reload uses
        // whatever model is current then.
        bitmap = FileUtils.loadCachedBitmap(this, DeviceInfoModule.getInstance().deviceModel, "washine_step_two.png");

        if (bitmap != null) {
            pictureView.setImageBitmap(bitmap);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverResDownloadFinish(ResDownloadStateBean resDownloadStateBean) {
        // Ignores events for other models, and any event while no model is set.
        if (resDownloadStateBean != null && DeviceInfoModule.getInstance().deviceModel != null && DeviceInfoModule.getInstance().deviceModel.equals(resDownloadStateBean.getModel())) {
            loadPicture();
            dismissDialog();
        }
    }
}
