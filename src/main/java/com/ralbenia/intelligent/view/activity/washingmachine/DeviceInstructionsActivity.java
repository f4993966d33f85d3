package com.ralbenia.intelligent.view.activity.washingmachine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.valvodex.base.BaseWebViewActivity;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.module_common.util.H5LinkUtil;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

@Route(path = "/control_center/activities/washingmaching/DeviceInstructionsActivity", name = "设备用户使用说明")

public class DeviceInstructionsActivity extends BaseWebViewActivity {

    public TextView skipButton;
    public String title = "";

    @Override
    public void configureSettings(WebSettings settings) {

    }

    @Override
    public void setupWebView(WebView webView) {

    }

    @Override
    public boolean shouldOverrideUrl(Uri uri) {
        // During the double-click guard the link is treated like any unmatched link.
        if (DoubleClickUtils.isLongDoubleClick()) return false;
        if (uri.getScheme().equals("js")) {
            if (uri.getAuthority().equals("webview")) {
                ARouter.getInstance().build("/control_center/activities/washingmaching/WashingMachineMainActivity")
                        .withSerializable("deviceDto", createDeviceDto())
                        .navigation(this);
                this.finish();
                // true marks the link as handled here.
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initData() {
        skipButton=findViewById(R.id.tv_right);

        skipButton.setVisibility(View.VISIBLE);
        skipButton.setText(getString(R.string.str_skip));
        skipButton.setTextColor(getColor(R.color.c_fffd6d06));
        skipButton.setOnClickListener(this::onSkipClick);
        // The toolbar back icon is hidden, leaving Skip and the page link as the ways forward.
        setLeftIconVisible(false);
        setToolbarTitle(getString(R.string.str_instructions));
        loadUrl(H5LinkUtil.Companion.washingUseCourseUrl());
    }
    /**
     * Builds a fresh record on each call, with status 2 and the serial, model, name and Wi-Fi name
     * read from DeviceInfoModule at that moment.
     */
    public final HomeAllBean.DevicesDTO createDeviceDto(){
        HomeAllBean.ParamsDevice params =new HomeAllBean.ParamsDevice();
        HomeAllBean.DevicesDTO deviceDTO = new HomeAllBean.DevicesDTO();
        deviceDTO.setStatus(2);
        deviceDTO.setSn(DeviceInfoModule.getInstance().currentOperateSn);
        deviceDTO.setModel(DeviceInfoModule.getInstance().deviceModel);
        deviceDTO.setName(DeviceInfoModule.getInstance().deviceName);
        params.setWifiName(DeviceInfoModule.getInstance().wifiName);
        deviceDTO.setParams(params);
        return deviceDTO;

    }

    public final void onSkipClick(View view) {
        // A second tap within the double-click window is ignored, so the main screen is not opened
        // twice.
        if (DoubleClickUtils.isLongDoubleClick()) return;
        ARouter.getInstance().build("/control_center/activities/washingmaching/WashingMachineMainActivity")
                .withSerializable("deviceDto", createDeviceDto())
                .navigation(this);
        finish();
    }

}
