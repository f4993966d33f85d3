/*
 * Keeps a static map from a page id, built as deviceId_spaceId, to the activities opened for that
 * page, newest last. putPageActivity appends, getActivityByPageId returns the newest entry, and
 * addObserver removes an activity from its list when that activity is destroyed. getFloatView
 * looks up the AI agent container for a page and returns the matching view from the activity.
 */
package com.calverex.smart.plugin.tunihomedatamanager.util;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.panel.common.api.PanelCommonService;
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn;

import java.util.HashMap;
import java.util.LinkedList;

public class AIBarUtils {

  private static final HashMap<String, LinkedList<Activity>> activityMap = new HashMap<>();

  @Nullable public static Activity getActivityByPageId(@Nullable String pageId) {
    if (pageId == null) {
      return null;
    } else {
      LinkedList<Activity> list = activityMap.get(pageId);
      // A list emptied by destroy events stays in the map, so empty and absent lists both return
      // null.
      return list == null || list.isEmpty() ? null : list.getLast();
    }
  }

  public static Activity getActivityByPageId(String deviceId, String spaceId) {
    return getActivityByPageId(getAIBarPageId(deviceId, spaceId));
  }

  public static void addObserver(Activity activity, String pageId) {
    // Only a FragmentActivity gets an observer; any other activity is never removed by this
    // method.
    if (activity instanceof FragmentActivity) {
      ((FragmentActivity) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
          if (event == Lifecycle.Event.ON_DESTROY) {
            LinkedList<Activity> list = activityMap.get(pageId);
            if (list != null && !list.isEmpty()) {
              list.remove(activity);
            }
            L.i("AIBarUtils", "ON_DESTROY pageId=" + pageId);
          }
        }
      });
    }
  }

  public static String getAIBarPageId(String deviceId, String spaceId) {
    // Example: d1 and s2 give d1_s2.
    return deviceId + "_" + spaceId;
  }

  @Nullable public static ViewGroup getFloatView(Activity activity, String pageId) {
    PanelCommonService service = MicroContext.findServiceByInterface(PanelCommonService.class.getName());
    if (service != null) {
      // The cast requires a FragmentActivity; any other Activity type makes it throw
      // ClassCastException.
      AIAgentAddOn addOn = service.findAddOnByLifecycle((FragmentActivity) activity, AIAgentAddOn.class);
      if (addOn != null) {
        Integer containerId = addOn.getContainerId(pageId);
        if (containerId != null) {
          return activity.findViewById(containerId);
        }
      }
    }
    return null;
  }

  public static void putPageActivity(String pageId, Activity activity) {
    LinkedList<Activity> list = activityMap.get(pageId);
    if (list == null) {
      list = new LinkedList<>();
    }
    // Duplicates are not checked, so adding the same activity twice stores it twice.
    list.add(activity);
    activityMap.put(pageId, list);
  }
}
