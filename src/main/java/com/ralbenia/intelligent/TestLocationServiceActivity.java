/*
 * Debug screen that looks up the current location once, through a map context bound to this
 * activity's lifecycle, and shows it in a single text view. The lookup runs on a pool thread. The
 * result is formatted as address, street, latitude and longitude, then posted back to the UI
 * thread for display.
 */
package com.ralbenia.intelligent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.map.MapContext;
import com.base.baseus.map.model.CommonLatLng;
import com.base.valvodex.utils.ThreadPoolManager;

@SuppressLint("MissingPermission")
@Route(name = "location测试页面", path = "/control_center/activities/TestLocationServiceActivity")
public class TestLocationServiceActivity extends BaseActivity {

    public TextView locationText;

    @Override
    public int getLayoutId() {
        return R.layout.test_location;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        locationText = findViewById(R.id.coordinator);
        // The location lookup may wait, so it runs on a pool thread rather than the UI thread.
        ThreadPoolManager.getInstance().execute2(new Runnable() {
            @Override
            public void run() {
                // The map context is built with this activity's lifecycle, and getCurrentLatLng's
                // result is used directly on this worker thread.
                CommonLatLng baiduLatLng = MapContext.Companion.newBuilder().lifecycle(getLifecycle()).build().getMap().getLocation().getCurrentLatLng();
                // When no location comes back, the text view keeps its layout text.
                if (baiduLatLng != null) {
                    double latitude = baiduLatLng.getLatitude();
                    double longitude = baiduLatLng.getLongitude();
                    String address = baiduLatLng.getAddress();
                    String street = baiduLatLng.getRealAddress();
                    // %f prints each coordinate with six decimal places, so 31.2 shows as
                    // 31.200000.
                    String coordinateText = String.format("%s %s %f %f", address, street, latitude,longitude);
                    // The text view may only be changed on the UI thread, so the formatted text is
                    // handed over with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            locationText.setText(coordinateText);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onEvent() {

    }
}
