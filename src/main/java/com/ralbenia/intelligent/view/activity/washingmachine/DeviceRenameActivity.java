/*
 * Lets the user edit the name of the device currently being operated and saves it through the
 * ControlServices rename call. The field starts with the cached name from the DeviceInfoModule
 * singleton. On success the cache is updated, the instructions screen opens and this screen
 * finishes. On failure the dialog closes and the error message is shown as a toast.
 */
package com.ralbenia.intelligent.view.activity.washingmachine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.ControlImpl;
import com.base.valvodex.router.provider.ControlServices;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

@Route(path = "/control_center/activities/washingmaching/DeviceRenameActivity",name = "设备重命名页面")
public class DeviceRenameActivity extends BaseActivity {

    public final String TAG = DeviceRenameActivity.class.getSimpleName();
    public ImageView leftIconView;
    public TextView rightButton;
    public View titleUnderline;
    public EditText   nameEdit;
    public  ControlServices controlService;
    public String newName="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_rename;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onEvent() {
        // The Finish button starts the request; the dialog stays up until one of the callbacks
        // closes it.
        rightButton.setOnClickListener(v -> {
            showDialog();
            // The text is sent exactly as typed, and is kept in newName for the success callback.
            newName = nameEdit.getText().toString();
            // Serial and model come from DeviceInfoModule; results are observed on the main thread
            // because both callbacks touch views.
            controlService.renameDevice(DeviceInfoModule.getInstance().currentOperateSn, newName,DeviceInfoModule.getInstance().deviceModel)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<Object>() {
                        @Override
                        public void onError(ResponseThrowable ex) {
                            dismissDialog();
                            toastShow(ex.getErrorMsg());
                            Logger.d(TAG+"[onError：]"+ex.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            // Cached before navigating, so the instructions screen's device record
                            // carries the new name.
                            DeviceInfoModule.getInstance().deviceName = newName;
                            dismissDialog();
                            ARouter.getInstance().build("/control_center/activities/washingmaching/DeviceInstructionsActivity").navigation();
                            finish();
                        }
                    });
        });

    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        leftIconView = (ImageView)findViewById(R.id.iv_left_icon);
        // The back icon and title underline are hidden, leaving Finish as the only toolbar action.
        leftIconView.setVisibility(View.GONE);
        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(R.string.str_finish));
        titleUnderline = findViewById(R.id.title_bar_underline);
        titleUnderline.setVisibility(View.GONE);
        nameEdit = findViewById(R.id.device_name_et);
        // The Finish click handler in onEvent uses this instance.
        controlService = new ControlImpl();
        // Prefills the field with the cached name, which may be null or empty if none was cached.
        nameEdit.setText(DeviceInfoModule.getInstance().deviceName);
    }
}
