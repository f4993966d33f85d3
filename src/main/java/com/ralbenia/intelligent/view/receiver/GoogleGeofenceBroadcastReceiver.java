/*
 * Receives Play Services geofencing broadcasts and turns enter and exit transitions into
 * FenceIsInsideBean events on the default EventBus. onReceive first drops error events. It then
 * takes the first triggering geofence, cuts its request id down to a fence id, and looks that id
 * up in the fence data map from DoNoDisturbLogicUtils. For each stored FenceStatusBean whose
 * customer id matches (ignoring case) and whose start and end times contain the current moment, it
 * posts an inside or outside event. Nothing is kept between broadcasts.
 */
package com.ralbenia.intelligent.view.receiver;

import com.orhanobut.logger.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.valvodex.utils.DateTimeUtil;
import com.valvodex.model.control.FenceIsInsideBean;
import com.valvodex.model.control.FenceStatusBean;
import com.base.baseus.utils.DoNoDisturbLogicUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoogleGeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Returns the fence id of the first triggering geofence, or null when there are no triggering
     * geofences or reading them throws; an empty list throws on get(0) and so also yields null.
     */
    private String getRequestId(GeofencingEvent geofencingEvent) {
        try {
            if (geofencingEvent.getTriggeringGeofences() != null && geofencingEvent.getTriggeringGeofences().get(0) != null) {
                String requestId = geofencingEvent.getTriggeringGeofences().get(0).getRequestId();
                // Keep only the part before the first '|'
                String[] requestIds = requestId.split("\\|");
                // Example: request id "home|3" splits into "home" and "3", so "home" is returned;
                // an id with no '|' comes back whole.
                requestId = requestIds[0];
                return requestId;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }

    /**
     * Delegates the window check to DateTimeUtil with the bean's start and end times; a false
     * result means no event is posted for that bean.
     */
    private Boolean isWithinTimeRange(FenceStatusBean fenceStatusBean) {
        return DateTimeUtil.isNowBetween(fenceStatusBean.getStartTime(), fenceStatusBean.getEndTime());
    }

    /**
     * The false inside flag tells subscribers the fence has been left.
     */
    private void postFenceExit(String id) {
        EventBus.getDefault().post(new FenceIsInsideBean(id, false));
    }

    /**
     * The true inside flag tells subscribers the fence has been entered.
     */
    private void postFenceEnter(String id) {
        EventBus.getDefault().post(new FenceIsInsideBean(id, true));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        int errorCode = geofencingEvent.getErrorCode();
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Error events are logged with their status code text and return before the location or
        // the geofence list is read.
        if (geofencingEvent.hasError()) {
            Logger.d("------------------： " + GeofenceStatusCodes.getStatusCodeString(errorCode));
            return;
        }
        String transitionDetails = geofencingEvent.getTriggeringLocation().toString();
        List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();
        Logger.d("------------------：  onReceive  " + errorCode + "   " + geofenceTransition + "   " + transitionDetails + "    Id:"
                + triggeredGeofences.get(0).getRequestId() + "      size：" + geofencingEvent.getTriggeringGeofences().size());

        Geofence geofence = geofencingEvent.getTriggeringGeofences().get(0);

        geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Values 1 and 2 match Geofence.GEOFENCE_TRANSITION_ENTER and GEOFENCE_TRANSITION_EXIT;
        // any other transition, such as dwell, only reaches the default log.
        switch (geofenceTransition) {
            // enter transition
            case 1:
                String fenceId = getRequestId(geofencingEvent);
                ArrayList<FenceStatusBean> fenceStatusBeans = (ArrayList<FenceStatusBean>) DoNoDisturbLogicUtils.getDevicesFenceDataMap().get(fenceId);
                // The map is keyed by the cut-down id; a missing entry or an empty id skips
                // posting, but the entry is still logged below.
                if (fenceStatusBeans != null && !TextUtils.isEmpty(fenceId)) {
                    // One event is posted for each matching bean inside its time window, so two
                    // matching beans both in range post the same enter event twice.
                    for (int i = 0; i < fenceStatusBeans.size(); i++) {
                        FenceStatusBean itemBean = fenceStatusBeans.get(i);
                        if (fenceId.equalsIgnoreCase(itemBean.getCustomerId())) {
                            if (isWithinTimeRange(itemBean)) {
                                postFenceEnter(fenceId);
                                Logger.d("------------------： 进入围栏  符合时间条件发送通知");
                            }
                        }
                    }
                }
                Logger.d("------------------： 进入围栏");
                break;
            // exit transition
            case 2:
                String fenceIdOut = getRequestId(geofencingEvent);
                ArrayList<FenceStatusBean> fenceStatusBeansOut = (ArrayList<FenceStatusBean>) DoNoDisturbLogicUtils.getDevicesFenceDataMap().get(fenceIdOut);
                // Same lookup and filtering as the enter branch, but each matching bean within its
                // time window posts an outside event.
                if (fenceStatusBeansOut != null && !TextUtils.isEmpty(fenceIdOut)) {
                    for (int i = 0; i < fenceStatusBeansOut.size(); i++) {
                        FenceStatusBean itemBean = fenceStatusBeansOut.get(i);
                        if (fenceIdOut.equalsIgnoreCase(itemBean.getCustomerId())) {
                            if (isWithinTimeRange(itemBean)) {
                                postFenceExit(fenceIdOut);
                                Logger.d("------------------：出了围栏  符合时间条件发送通知");
                            }
                        }
                    }
                }
                Logger.d("------------------：出了围栏");
                break;
            default:
                Logger.d(" Log the error.");
        }
    }

}
