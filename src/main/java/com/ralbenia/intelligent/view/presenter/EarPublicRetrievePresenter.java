/*
 * Switches the retrieve map between two providers, and moves the map marker to a device's
 * location.
 */
package com.ralbenia.intelligent.view.presenter;

import android.app.Activity;
import android.widget.FrameLayout;

import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.map.base.IMapView;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.valvodex.utils.BuriedPointUtils;
import com.base.valvodex.utils.FileUtils;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.callback.IEarpodRetrieveCallBack;
import com.orhanobut.logger.Logger;

public class EarPublicRetrievePresenter implements IEarpodRetrieveCallBack.IEarpodRetrievePresenter {

    @Override
    public void showRetrieveMap(FrameLayout mapLayout, Activity activity, IEarpodRetrieveCallBack.IEarpodRetrieveUi ui) {
        ((BaseActivity)activity).showDialog();
        // A failure while clearing the map container is only logged, so the switch still goes
        // ahead.
        try {
            mapLayout.removeAllViews();
        } catch (Exception e) {
            Logger.d("[switchMap]-->" + e.getMessage());
        }
        // The shared loading flag flips on each call and the matching provider event is tracked.
        // The UI state and the toast then follow the new value, with true meaning the second
        // provider.
        if (PublicDeviceInfoModule.getInstance().loading) {
            BuriedPointUtils.Companion.trackMapEvent("google");
            PublicDeviceInfoModule.getInstance().loading = false;
        } else {
            BuriedPointUtils.Companion.trackMapEvent("baidu");
            PublicDeviceInfoModule.getInstance().loading = true;
        }
        ui.showRetrieveState(PublicDeviceInfoModule.getInstance().loading);
        ((BaseActivity)activity).dismissDialog();
        if (PublicDeviceInfoModule.getInstance().loading) {
            ((BaseActivity)activity).toastShow((R.string.switched_to_baidu_maps));
        }else{
            ((BaseActivity)activity).toastShow((R.string.switched_to_google_maps));
        }
    }

    @Override
    public void showLocation(String sn, double latitude, double longitude, IMapView moveMarkerFromPath) {
        // The marker icon is the per-sn cached image map_annotation_icon.png, at the path
        // FileUtils builds.
        moveMarkerFromPath.moveMarkerFromPath(
                FileUtils.buildCachePath(BaseApplication.getCompanionContext(), sn, "map_annotation_icon.png"),
                latitude, longitude);
    }
}
