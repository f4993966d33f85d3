/*
 * Answers whether a dot-separated capability path is available, once through success and error
 * callbacks and once as a returned result, using the same steps in both. Both methods share a
 * cache of basic plugins and a kit-to-plugins map loaded lazily from
 * CanIUseDataManager.getKitInfo. The first segment may select a kit, the next is matched to a
 * plugin's task name, and the one after is checked against that task's methods and registered
 * events. Whatever remains goes to CanIUseDataManager.canUseFunction with the matched plugin name
 * and the plugin names scanned; a path ending at a kit or a task answers true without that call.
 */
package com.calverex.smart.plugin.tunibasicmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunibasicmanager.bean.SchemaBean;
import com.calverex.smart.plugin.tunibasicmanager.bean.SuccessResult;
import com.calverex.smart.plugin.tunibasicmanager.bean.kit.KitInfoBean;
import com.calverex.smart.plugin.tunibasicmanager.bean.kit.PluginInfoBean;
import com.calverex.smart.plugin.tunibasicmanager.bean.kit.PluginTaskInfoBean;
import com.calverex.smart.plugin.tunibasicmanager.utils.CanIUseDataManager;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

public class TUNIBasicManager extends ThingBaseUniPlugin implements ITUNIBasicManagerSpec {

    /**
     * Kit key to KitInfoBean map, consulted when the first path segment names a kit; it is
     * replaced wholesale from getKitInfo rather than filled in place.
     */
    private ConcurrentHashMap<String, KitInfoBean> businessKitMap = new ConcurrentHashMap<>(4);
    /**
     * Searched when the first segment is not a kit key; because either part being empty forces a
     * reload, an empty result from getKitInfo means a reload on every call.
     */
    private ArrayList<PluginInfoBean> basicPluginList = new ArrayList<>();


    public TUNIBasicManager(TUNIContext context) {
        super(context);
    }

    /**
     * Each path hands exactly one result to TUNIResultUtil, either success or error, and then
     * returns, so callers learn the answer only through the callbacks.
     */
    @WorkerThread
    @Override
    public void canIUse(@NonNull SchemaBean options, ITUNIChannelCallback<ThingPluginResult<SuccessResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        if(TextUtils.isEmpty(options.schema)){
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, "schema is empty");
            return;
        }

        SuccessResult successResult = new SuccessResult();


        // Both fields are replaced together from the returned Pair, keeping the list and the map
        // from the same load.
        if (basicPluginList.isEmpty() || businessKitMap.size() == 0) {
            Pair<ArrayList<PluginInfoBean>, ConcurrentHashMap<String, KitInfoBean>> kitInfoPair = CanIUseDataManager.INSTANCE.getKitInfo(getContext());
            basicPluginList = kitInfoPair.getFirst();
            businessKitMap = kitInfoPair.getSecond();
        }

        List<String> schema = new ArrayList<>();
        // Splits on literal dots and drops empty segments, so "kit..task." becomes [kit, task]; a
        // path made only of dots leaves nothing and is rejected just below.
        String[] temp = options.schema.split("\\.");
        for (String s : temp) {
            if (!TextUtils.isEmpty(s)) {
                schema.add(s);
            }
        }

        if (schema.isEmpty()) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, "schema is empty");
            return;
        }

        // 二级key
        ArrayList<PluginInfoBean> sourcePluginList = null;
        // For a path of just a kit key the answer is true; otherwise a copy of that kit's plugins
        // is searched and the kit segment dropped, e.g. "kitA.task1.doX" continues as [task1,
        // doX]. A first segment that is not a kit searches the basic list with the path untouched.
        if (businessKitMap.containsKey(schema.get(0))) {
            if (schema.size() == 1) {
                successResult.result = true;
                TUNIResultUtil.success(successCallback, successResult);
                return;
            }
            KitInfoBean kitInfoBean = businessKitMap.get(schema.get(0));
            sourcePluginList = new ArrayList<>(kitInfoBean.getPlugins());
            schema.remove(0);
        } else {
            sourcePluginList = basicPluginList;
        }
        List<String> pluginNames = new ArrayList<String>();

        // 三级key
        String name = "";
        // Names are recorded before the null-task check, so task-less plugins are listed but never
        // matched; the break on a match leaves pluginNames holding names only up to that plugin,
        // or every name when nothing matches, in which case name stays empty.
        for (PluginInfoBean pluginInfoBean : sourcePluginList) {
            pluginNames.add(pluginInfoBean.getName());
            PluginTaskInfoBean task = pluginInfoBean.getTask();
            if (task == null) {
                continue;
            }
            if (TextUtils.equals(schema.get(0), task.getName())) {
                name = pluginInfoBean.getName();
                if (schema.size() == 1) {
                    successResult.result = true;
                    TUNIResultUtil.success(successCallback, successResult);
                    return;
                }
                // 四级key
                if (task.getMethods() != null && !task.getMethods().contains(schema.get(1)) && task.getRegisterEvents() != null && !task.getRegisterEvents().contains(schema.get(1))) {
                    successResult.result = false;
                    TUNIResultUtil.success(successCallback, successResult);
                    return;
                }
                // Removes the task segment so canUseFunction sees only the rest, e.g. [task1, doX]
                // becomes [doX].
                schema.remove(0);
                break;
            }
        }

        try {
            // Any exception from the lookup becomes an INTERNAL_ERROR callback instead of
            // propagating to the caller.
            successResult.result = CanIUseDataManager.INSTANCE.canUseFunction(getContext(), schema, name, pluginNames);
            TUNIResultUtil.success(successCallback, successResult);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            TUNIResultUtil.error(errorCallback, TUNIPluginError.INTERNAL_ERROR, "canIUse error");
        }
    }



    /**
     * Resolves the path exactly as canIUse does, sharing the same cached fields, but returns sync
     * ThingPluginResult values and uses its own error message on exception.
     */
    @Override
    public ThingPluginResult canIUseSync(@NonNull SchemaBean options) {
        if(TextUtils.isEmpty(options.schema)){
            return TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR, "schema is empty");
        }

        SuccessResult successResult = new SuccessResult();

        if (basicPluginList.isEmpty() || businessKitMap.size() == 0) {
            Pair<ArrayList<PluginInfoBean>, ConcurrentHashMap<String, KitInfoBean>> kitInfoPair = CanIUseDataManager.INSTANCE.getKitInfo(getContext());
            basicPluginList = kitInfoPair.getFirst();
            businessKitMap = kitInfoPair.getSecond();
        }

        List<String> schema = new ArrayList<>();
        String[] temp = options.schema.split("\\.");
        for (String s : temp) {
            if (!TextUtils.isEmpty(s)) {
                schema.add(s);
            }
        }

        if (schema.isEmpty()) {
            return TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR, "schema is empty");
        }

        // 二级key
        ArrayList<PluginInfoBean> sourcePluginList = null;
        if (businessKitMap.containsKey(schema.get(0))) {
            if (schema.size() == 1) {
                successResult.result = true;
                return TUNIResultUtil.syncSuccess(successResult);
            }
            KitInfoBean kitInfoBean = businessKitMap.get(schema.get(0));
            sourcePluginList = new ArrayList<>(kitInfoBean.getPlugins());
            schema.remove(0);
        } else{
            sourcePluginList = basicPluginList;
        }
        List<String> pluginNames = new ArrayList<String>();

        // 三级key
        String name = "";
        for (PluginInfoBean pluginInfoBean : sourcePluginList) {
            pluginNames.add(pluginInfoBean.getName());
            PluginTaskInfoBean task = pluginInfoBean.getTask();
            if (task == null) {
                continue;
            }
            if (TextUtils.equals(schema.get(0), task.getName())) {
                name = pluginInfoBean.getName();
                if (schema.size() == 1) {
                    successResult.result = true;
                    return TUNIResultUtil.syncSuccess(successResult);
                }
                // 四级key
                if (task.getMethods() != null && !task.getMethods().contains(schema.get(1)) && task.getRegisterEvents() != null && !task.getRegisterEvents().contains(schema.get(1))) {
                    successResult.result = false;
                    return TUNIResultUtil.syncSuccess(successResult);
                }
                schema.remove(0);
                break;
            }
        }

        try {
            successResult.result = CanIUseDataManager.INSTANCE.canUseFunction(getContext(), schema, name, pluginNames);
            return TUNIResultUtil.syncSuccess(successResult);
        } catch (Exception e) {
            e.printStackTrace();
            return TUNIResultUtil.syncError(TUNIPluginError.INTERNAL_ERROR, "canIUseSync error");
        }
    }


}
