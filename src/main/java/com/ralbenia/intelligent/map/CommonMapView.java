package com.ralbenia.intelligent.map;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.base.baseus.map.model.CommonLatLng;
import com.base.valvodex.map.MapContext;
import com.base.valvodex.map.base.IMapView;

/**
 * The one map that the device-location screens show: init builds it for a screen, with the map
 * kind the app has chosen, inside a frame that the screen adds to its layout; destroy lets it go.
 */
public class CommonMapView {
    private static final CommonMapView INSTANCE = new CommonMapView();

    private IMapView mapView;
    private FrameLayout container;

    public static CommonMapView getInstance() {
        return INSTANCE;
    }

    public void init(FragmentActivity activity, IMapView.MyLocationListener locationListener,
                     IMapView.MyOnMapStatusChangeListener statusListener) {
        MapContext mapContext = MapContext.Companion.newBuilder().lifecycle(activity.getLifecycle()).build();
        container = new FrameLayout(activity);
        mapView = mapContext.getMap().getMapView().createWithLocation(activity, locationListener, statusListener);
        mapView.attachToView(container);
    }

    public View getMapView() {
        return container;
    }

    /** Puts the marker at the position and turns the camera to it. */
    public void showMarker(int resId, double latitude, double longitude) {
        if (mapView != null) {
            mapView.addMarkerFromRes(resId, latitude, longitude);
            mapView.moveCamera(latitude, longitude);
        }
    }

    /** The map position under a screen point of the map, or null while no map is shown. */
    public CommonLatLng getLocationByPoint(Point point) {
        return mapView == null ? null : mapView.fromScreenLocation(point);
    }

    /** In location mode the user may zoom the map; in area mode the zoom stays fixed. */
    public void setLocationMode(boolean locationMode) {
        if (mapView != null) {
            mapView.setZoomEnabled(locationMode);
        }
    }

    public void destroy() {
        if (mapView != null) {
            mapView.clearMarkers();
        }
        mapView = null;
        container = null;
    }
}
