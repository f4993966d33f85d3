/*
 * Declares earbud retrieval: the presenter shows a map inside a FrameLayout and a uid's location
 * on an IMapView, and the UI shows whether retrieval is active.
 */
package com.ralbenia.intelligent.view.callback;

import android.app.Activity;
import android.widget.FrameLayout;

import com.base.valvodex.map.base.IMapView;

public interface IEarpodRetrieveCallBack {
    interface IEarpodRetrievePresenter {
        void showRetrieveMap(FrameLayout frameLayout, Activity activity, IEarpodRetrieveUi retrieveUi);
        void showLocation(String mUid, double latitude, double longitude, IMapView mMapView);
    }
    interface IEarpodRetrieveUi {
        void showRetrieveState(boolean retrieve);
    }

}
