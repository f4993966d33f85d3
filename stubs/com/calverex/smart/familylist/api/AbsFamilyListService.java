// Stand-in for the device SDK's home list service: the pop-up list of the user's homes.
package com.calverex.smart.familylist.api;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsFamilyListService extends MicroService {
    public abstract void show(Activity activity, View anchor);

    /** Shows the list, without the home management entry when hideHouseManager is set. */
    public abstract void show(Activity activity, boolean hideHouseManager, View anchor);

    public abstract void onDestroy();
}
