/*
 * Backs the custom equalizer screen: it builds eight-band presets, turns their bands into a hex
 * command written over Bluetooth to the current device, caches the custom preset list and the
 * current selection per device with MMKV, and tells whether either differs from the device's
 * stored params. Presets are EqUploadRequestBean entries whose dictSort marks their kind: 101 for
 * user-created presets and 100 for a placeholder entry appended to lists with fewer than three
 * entries. Curve edits reach the band gains through bindSlideLine or unbindSlideLine, and submitEq
 * or setEqEnabled then send them through sendEqData and constructSingleHex2. Device-specific
 * choices read the current device held by the DeviceInfoModule singleton.
 */
package com.ralbenia.intelligent.view.presenter;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;

import com.base.baseus.utils.AppState;
import com.base.baseus.utils.GsonUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.manager.DeviceManager;
import com.base.module_common.util.Utils;
import com.base.module_common.widget.chart.SlideYChartPoint;
import com.base.module_common.widget.chart.SlideYLine;
import com.valvodex.model.control.EqCustomData;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqRelatedValueBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.view.callback.EarEqSelfDefineCallback;
import com.ralbenia.intelligent.view.constant.EqRegulationConstant;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class EarEqSelfDefinePresenter implements EarEqSelfDefineCallback.IEarEqSelfDefinePresenter {
    /**
     * UI callback set once by the constructor; fillEqRequest and createEqRequest push the
     * reordered list and the selected position to it through showEqData.
     */
    public EarEqSelfDefineCallback.IEarEqSelfDefineUi ui;

    public EarEqSelfDefinePresenter(EarEqSelfDefineCallback.IEarEqSelfDefineUi ui) {
        this.ui = ui;
    }

    /**
     * Encodes each band as eight bytes of hex: frequency, gain and Q as 16-bit fields with the low
     * byte first, then the filter as one byte and a zero byte. All four arrays are indexed up to
     * basicSound's length, so each must be at least that long. A value needing more than four hex
     * digits, or a negative one, matches no case below and adds nothing for that field. Example:
     * 1000 Hz, gain 0, Q 1.0, filter 1 gives "e803" "7800" "0a00" "01" "00".
     */
    public final String constructSingleHex2(float[] basicSound, float[] floatVolBalance, float[] sound_q, float[] filters) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < basicSound.length; i++) {
            String hex1 = Integer.toHexString((int) basicSound[i]);
            String freqGainHex = "";
            String qHex = "";

            // 处理频率的十六进制表示
            switch (hex1.length()) {
                // One or two hex digits become the low byte with a zero high byte, e.g. 100 is
                // "64" and becomes "6400".
                case 1:
                    freqGainHex = "0" + hex1 + "00";
                    break;
                case 2:
                    freqGainHex = hex1 + "00";
                    break;
                case 3:
                    // Three digits split into the last two as the low byte and the first as the
                    // high byte: 1000 is "3e8" and becomes "e8" + "0" + "3" = "e803".
                    freqGainHex = hex1.substring(1) + "0" + hex1.substring(0, 1);
                    break;
                case 4:
                    freqGainHex = hex1.substring(2) + hex1.substring(0, 2);
                    break;
            }

            // 处理增益的十六进制表示
            String hex2 = Integer.toHexString(toRawGain(floatVolBalance[i]));
            // Gain goes through toRawGain first, so 0 dB becomes 120, hex "78", field "7800"; -12
            // dB becomes 0, hex "0", field "0000".
            switch (hex2.length()) {
                case 1:
                    freqGainHex += "0" + hex2 + "00";
                    break;
                case 2:
                    freqGainHex += hex2 + "00";
                    break;
                case 3:
                    freqGainHex += hex2.substring(1) + "0" + hex2.substring(0, 1);
                    break;
                case 4:
                    freqGainHex += hex2.substring(2) + hex2.substring(0, 2);
                    break;
            }

            // 处理Q值的十六进制表示
            String hex3 = Integer.toHexString((int) (sound_q[i] * 10));
            // Q is sent in tenths and truncated: 1.0 becomes 10, hex "a", field "0a00"; 0.75
            // becomes 7.
            switch (hex3.length()) {
                case 1:
                    qHex = "0" + hex3 + "00";
                    break;
                case 2:
                    qHex = hex3 + "00";
                    break;
                case 3:
                    qHex = hex3.substring(1) + "0" + hex3.substring(0, 1);
                    break;
                case 4:
                    qHex = hex3.substring(2) + hex3.substring(0, 2);
                    break;
            }

            // 构建结果字符串
            result.append(freqGainHex)
                    .append(qHex)
                    .append(String.format("%02X", (int) filters[i]))
                    .append("00");
        }
        return result.toString();
    }

    // 将gain转换为raw值
    public final int toRawGain(float gain) {
        // Gain is kept in tenths with an offset of 120, so -12 maps to 0, 0 to 120 and 12 to 240;
        // the cast truncates, so 2.55 gives 145.
        return (int) (gain * 10 + 120);
    }


    /**
     * Picks the alternate frequency table when DeviceManager reports the current device's model as
     * supported; getQValues uses the same check, so the frequency and Q tables are chosen
     * together.
     */
    public final int[] getFrequencies() {
        int[] frequencies = EqRegulationConstant.DefineSelf.defaultFrequencies;
        if (DeviceManager.INSTANCE.isSupportedModel(DeviceInfoModule.getInstance().currentDevice.getModel())) {
            frequencies = EqRegulationConstant.DefineSelf.alternateFrequencies;
        }
        return frequencies;
    }

    /**
     * Keys differ per device serial number and model, so each device keeps its own cached data;
     * the suffix separates the custom-list entry from the current-selection entry.
     */
    public final String getCacheKey(HomeAllBean.DevicesDTO device, String suffix) {
        return Utils.concatThree(device.getSn(), device.getModel(), suffix);
    }

    /**
     * Returns null for models that are not supported; buildDefaultEqList then uses a Q of 1 for
     * every band.
     */
    public final float[] getQValues() {
        if (DeviceManager.INSTANCE.isSupportedModel(DeviceInfoModule.getInstance().currentDevice.getModel())) {
            return EqRegulationConstant.DefineSelf.qValues;
        }
        return null;
    }

    /**
     * Builds the bands of a new preset, each with its table frequency, zero gain and filter value
     * 1.
     */
    public final List<EqRelatedValueBean> buildDefaultEqList() {
        int[] frequencies = getFrequencies();
        float[] qValues = getQValues();
        float DEFAULT_GAIN = 0f;
        float DEFAULT_FILTER = 1f;
        List<EqRelatedValueBean> eqList = new ArrayList<>();
        try {
            // Fixed at eight bands whatever the table length; the tables must hold at least eight
            // entries for a full list.
            for (int i = 0; i < 8; i++) {
                EqRelatedValueBean bean = new EqRelatedValueBean();
                bean.setFraq(frequencies[i]);
                bean.setGain(DEFAULT_GAIN);
                if (qValues == null) {
                    bean.setqValue(1f);
                } else {
                    bean.setqValue(qValues[i]);
                }
                bean.setFilter(DEFAULT_FILTER);
                eqList.add(bean);
            }
        } catch (Exception e) {
            // stop at the first band that cannot be filled
        }
        return eqList;
    }

    /**
     * Flattens the band list into parallel arrays, prefixes the command bytes, writes the hex
     * payload to the current device and logs it.
     */
    public final void sendEqData(List<EqRelatedValueBean> eqList, String header, int dictSort, String label) {
        int size = eqList.size();
        float[] floatFreqBalance = new float[size];
        float[] floatVolBalance = new float[size];
        float[] sound_q = new float[size];
        float[] filters = new float[size];

        // Populate arrays from eqList
        for (int i = 0; i < size; i++) {
            EqRelatedValueBean bean = eqList.get(i);
            floatFreqBalance[i] = bean.getFraq();
            floatVolBalance[i] = bean.getGain();
            sound_q[i] = bean.getqValue();
            filters[i] = bean.getFilter();
        }

        // Build the payload string
        StringBuilder payload = new StringBuilder();
        // Payload layout is "BA31", the preset's dictSort as two uppercase hex digits, the header,
        // then eight bytes per band; a user preset with dictSort 101 puts "65" right after "BA31".
        payload.append("BA31");
        payload.append(String.format("%02X", dictSort));
        payload.append(header);
        payload.append(constructSingleHex2(floatFreqBalance, floatVolBalance, sound_q, filters));

        // Send data to Bluetooth
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            BluetoothDataWriteManager.Companion.write(
                    DeviceInfoModule.getInstance().currentDevice.getModel(),
                    payload.toString(),
                    DeviceInfoModule.getInstance().currentDevice.getSn()
            );
        }
        // Logging
        String msg = "[当前音效:" + label + "]--->发送数据：" + payload;
        Logger.d(msg);
    }

    /**
     * Returns null when nothing is cached for this device; otherwise the list that applyEqList
     * stored.
     */
    @Override
    public List<EqUploadRequestBean> getEqDataList(HomeAllBean.DevicesDTO device) {
        String json = MMKVUtils.getString(getCacheKey(device, "CACHE_CUSTOM_EQ_LIST"));
        if (TextUtils.isEmpty(json)) return null;
        return GsonUtils.fromJson(json, EqCustomData.class).getList();
    }

    /**
     * Reads the selection stored by sendEqRequest; its key suffix differs from the custom-list
     * key, so the two never share an entry.
     */
    @Override
    public EqSimpleData getSimpleEqData(HomeAllBean.DevicesDTO device) {
        String key = getCacheKey(device, "cache_current_eq");
        String json = MMKVUtils.getString(key);
        Log.d("SelfgetCacheCurrentEq", "key=" + key + ",jsonStr=" + json);
        return GsonUtils.fromJson(json, EqSimpleData.class);
    }

    /**
     * Resets the gain of the first eight bands to 0 on the bean itself; a bean with fewer than
     * eight bands makes get(i) throw.
     */
    @Override
    public void uploadEq(EqUploadRequestBean equalizerBean) {
        int numSegments = 8;
        for (int i = 0; i < numSegments; i++) {
            equalizerBean.getEqData().get(i).setGain((float) 0);
        }
    }

    /**
     * The returned list holds the same bean objects, so the caller's beans are deselected in
     * place.
     */
    @Override
    public List<EqUploadRequestBean> convertEqList(List<EqUploadRequestBean> uiDataList) {
        List<EqUploadRequestBean> updatedList = new ArrayList<>();
        // 遍历更新选中状态
        for (EqUploadRequestBean eqData : uiDataList) {
            eqData.setSelect(false);
            updatedList.add(eqData);
        }
        return updatedList;
    }

    /**
     * Caches only the user-created entries (dictSort 101), stamped with the current time, under
     * the per-device custom-list key that getEqDataList reads.
     */
    @Override
    public void applyEqList(List<EqUploadRequestBean> updatedList, HomeAllBean.DevicesDTO currentDevice) {
        EqCustomData tempCustomEqData = new EqCustomData();
        tempCustomEqData.setList(normalizeEqList(updatedList));
        tempCustomEqData.setUploadTime(System.currentTimeMillis());
        MMKVUtils.putString(getCacheKey(currentDevice, "CACHE_CUSTOM_EQ_LIST"), GsonUtils.toJson(tempCustomEqData));
    }

    /**
     * True when either the custom list or the current selection differs from what the device's
     * params hold, such as the state buildEqParams last stored.
     */
    @Override
    public boolean validateEq(List<EqUploadRequestBean> uiDataList, EqUploadRequestBean beanCur, HomeAllBean.DevicesDTO device) {
        if (isCustomListChanged(uiDataList, device) || isCurrentEqChanged(beanCur, device)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Selects the entry whose label matches beanCur and deselects the rest; with several matches
     * the last one wins, and with none the position sent to the UI stays 0.
     */
    @Override
    public void fillEqRequest(EqUploadRequestBean beanCur, List<EqUploadRequestBean> mutableList) {
        List<EqUploadRequestBean> allDatas = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < mutableList.size(); i++) {
            EqUploadRequestBean dataBean = mutableList.get(i);
            if (beanCur.getLabel().equals(dataBean.getLabel())) {
                dataBean.setSelect(true);
                position = i;
            } else {
                dataBean.setSelect(false);
            }
            allDatas.add(dataBean);
        }
        ui.showEqData(allDatas, position);
    }

    /**
     * Dismisses each showing dialog or popup of the three handled kinds and removes it from the
     * list; the list's iterator must support remove.
     */
    @Override
    public void resetEqList(List<Object> popList) {
        if (popList.isEmpty()) return;
        Iterator<Object> iterator = popList.iterator();
        while (iterator.hasNext()) {
            Object pop = iterator.next();
            // Null entries are skipped before the remove call, so they stay in the list.
            if (pop == null) {
                continue;
            }
            if (pop instanceof Dialog) {
                Dialog dialog = (Dialog) pop;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else if (pop instanceof BasePopupWindow) {
                BasePopupWindow popupWindow = (BasePopupWindow) pop;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else if (pop instanceof BasePopupView) {
                BasePopupView basePopupView = (BasePopupView) pop;
                if (basePopupView.isShow()) {
                    basePopupView.dismiss();
                }
            }

            // Objects of any other type are removed as well, without being dismissed.
            iterator.remove();
        }
    }

    /**
     * Returns true when eqName is already taken. When adding, every entry counts; when editing,
     * the entry at uiPosition is the one being renamed and is skipped, so keeping its own name
     * passes. Example: labels [A, B], editing position 0 to "A" returns false, to "B" returns
     * true.
     */
    @Override
    public boolean verifyEqSettings(boolean bIfAdd, int uiPosition, List<EqUploadRequestBean> eqList, String eqName) {
        if (eqList == null || eqList.isEmpty()) {
            return false;
        }
        if (bIfAdd) {
            for (EqUploadRequestBean eqData : eqList) {
                if (eqName.equals(eqData.getLabel())) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < eqList.size(); i++) {
                if (i != uiPosition && eqName.equals(eqList.get(i).getLabel())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only caches the chosen preset's dictSort and label under the current-selection key read by
     * getSimpleEqData; nothing is written over Bluetooth here.
     */
    @Override
    public void sendEqRequest(EqUploadRequestBean requestBean, HomeAllBean.DevicesDTO currentDevice) {
        String key = getCacheKey(currentDevice, "cache_current_eq");
        EqSimpleData entity = new EqSimpleData();
        entity.setDictSort(requestBean.getDictSort());
        entity.setLabel(requestBean.getLabel());
        String saveJson = GsonUtils.toJson(entity);
        Log.d("SelfsetCacheCurrentEq", "key=" + key + ",saveStr=" + saveJson);
        MMKVUtils.putString(key, saveJson);
    }

    /**
     * Returns true only when the list is non-empty and holds no dictSort 100 placeholder, which
     * the list builders add only while fewer than three entries exist.
     */
    @Override
    public boolean hasEqChanged(List<EqUploadRequestBean> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (EqUploadRequestBean bean : list) {
            if (bean.getDictSort() == 100) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts a new default preset named name first, then the old entries minus placeholders,
     * deselected in place. A placeholder is appended while the result has fewer than three
     * entries: old [A, placeholder] gives [new, A, placeholder]; old [A, B] gives [new, A, B].
     */
    @Override
    public List<EqUploadRequestBean> buildEqList(String name, List<EqUploadRequestBean> oldList) {
        List<EqUploadRequestBean> dataList = new ArrayList<>();
        dataList.add(getEqRequestByName(name));

        for (EqUploadRequestBean dataBean : oldList) {
            if (dataBean.getDictSort() != 100) {
                dataBean.setSelect(false);
                dataList.add(dataBean);
            }
        }

        if (dataList.size() < 3) {
            EqUploadRequestBean addBean = new EqUploadRequestBean();
            addBean.setDictSort(100);
            dataList.add(addBean);
        }
        return dataList;
    }

    /**
     * Does nothing without band data. The header byte "00" is added only for one model string; for
     * other models the band bytes follow the dictSort directly.
     */
    @Override
    public void submitEq(EqUploadRequestBean eqData) {
        if (eqData == null || eqData.getEqData() == null || eqData.getEqData().isEmpty()) {
            return;
        }

        List<EqRelatedValueBean> list = eqData.getEqData();
        String extra = "";
        if ("Valvodex Storm 1".equalsIgnoreCase(DeviceInfoModule.getInstance().currentDevice.getModel())) {
            extra = "00";
        }
        sendEqData(list, extra, eqData.getDictSort(), eqData.getLabel());
    }

    @Override
    public void setEqEnabled(EqUploadRequestBean dataBean, boolean bAncOn) {
        if (bAncOn) {
            // With ANC on, the second band list is sent with header "01". toEqRequest sets that
            // list only when it is non-empty, so it can be null here; then nothing is sent.
            if (dataBean.getEqDataAnc() == null) return;
            sendEqData(dataBean.getEqDataAnc(), "01", dataBean.getDictSort(), dataBean.getLabel());
        } else {
            // With ANC off the main band list goes out with header "00".
            sendEqData(dataBean.getEqData(), "00", dataBean.getDictSort(), dataBean.getLabel());
        }
    }

    /**
     * Copies each curve point's y value, rounded to the nearest integer, into the gain of the band
     * at the same index, e.g. y 3.6 gives gain 4. Nothing changes when the point count differs
     * from the band count.
     */
    @Override
    public void bindSlideLine(EqUploadRequestBean requestBean, SlideYLine curve) {
        // 获取点坐标列表
        List<SlideYChartPoint> pointList = curve.getPoints();

        if (pointList == null || pointList.isEmpty()) {
            return;
        }
        if (requestBean.getEqData().size() != pointList.size()) {
            return;
        }
        // 遍历点坐标并更新EQ数据
        for (int i = 0; i < pointList.size(); i++) {
            requestBean.getEqData().get(i).setGain(Math.round(pointList.get(i).getY()));
        }
    }

    /**
     * Marks the entry whose label equals name as selected, shows the list with its position and
     * returns that entry; with no match it returns null and the UI gets position -1. The
     * placeholder rule is the same as in buildEqList.
     */
    @Override
    public EqUploadRequestBean createEqRequest(String name, List<EqUploadRequestBean> oldList) {
        EqUploadRequestBean eqData = null;
        List<EqUploadRequestBean> dataList = new ArrayList<>();
        int position = -1;
        for (int i = 0; i < oldList.size(); i++) {
            EqUploadRequestBean dataBean = oldList.get(i);
            if (name.equals(dataBean.getLabel())) {
                dataBean.setSelect(true);
                eqData = dataBean;
                position = i;
            } else {
                dataBean.setSelect(false);
            }
            dataList.add(dataBean);
        }

        // 如果数据不足三项，追加 dictSort 为 100 的占位项
        if (dataList.size() < 3) {
            EqUploadRequestBean addBean = new EqUploadRequestBean();
            addBean.setDictSort(100);
            dataList.add(addBean);
        }
        // 更新 UI 显示
        ui.showEqData(dataList, position);
        return eqData;
    }


    /**
     * Copies dictSort, label and the first band list; the second list, sent when ANC is on, is
     * copied only when non-empty.
     */
    @Override
    public EqUploadRequestBean toEqRequest(EqRegulationBean.EqSoundModeBean eqItem) {
        EqUploadRequestBean request = new EqUploadRequestBean();
        request.setDictSort(eqItem.getDictSort());
        request.setEqData(eqItem.getEqRelatedValueBeanList());
        request.setLabel(eqItem.getLabel());
        if (eqItem.getEqRelatedValueBeanListSecond() != null && !eqItem.getEqRelatedValueBeanListSecond().isEmpty()) {
            request.setEqDataAnc(eqItem.getEqRelatedValueBeanListSecond());
        }
        return request;
    }

    /**
     * New user presets get dictSort 101, the value normalizeEqList keeps when caching, and start
     * selected with flat default bands.
     */
    @Override
    public EqUploadRequestBean getEqRequestByName(String name) {
        EqUploadRequestBean eqData = new EqUploadRequestBean();
        eqData.setDictSort(101);
        eqData.setLabel(name);
        eqData.setSelect(true);
        eqData.setEqData(buildDefaultEqList());
        return eqData;
    }

    /**
     * The array always has eight slots; with fewer bands the rest stay 0f, e.g. five bands leave
     * indices 5 to 7 at zero.
     */
    @Override
    public float[] toFloatArray(List<EqRelatedValueBean> eqData) {
        int size = 8;
        float[] floatArray = new float[size];
        for (int i = 0; i < eqData.size(); i++) {
            EqRelatedValueBean item = eqData.get(i);
            floatArray[i] = item.getGain();
        }
        return floatArray;
    }

    /**
     * Works like bindSlideLine, except that in right-to-left layouts the points are read in
     * reverse, so band i takes point size-1-i: with eight points band 0 takes point 7.
     */
    @Override
    public void unbindSlideLine(EqUploadRequestBean requestBean, SlideYLine curve) {
        List<SlideYChartPoint> pointList = curve.getPoints();

        if (pointList == null || pointList.isEmpty()) {
            return;
        }
        if (requestBean.getEqData().size() != pointList.size()) {
            return;
        }
        for (int i = 0; i < pointList.size(); i++) {
            if (AppState.isRtl()) {
                requestBean.getEqData().get(i).setGain(Math.round(pointList.get(pointList.size() - 1 - i).getY()));
                Logger.d("rtl updateCurEqData i=" + i + ",pointList.get(i).getY()=" + pointList.get(i).getY() + ",requestBean.getEqData().get(i)=" + requestBean.getEqData().get(i).getGain());
                Logger.d("rtl updateCurEqData pointList.size() - 1- i=" + (pointList.size() - 1 - i) + ",pointList.get(pointList.size() - 1- i).getY()=" + pointList.get(pointList.size() - 1 - i).getY() + ",requestBean.getEqData().get(i)=" + requestBean.getEqData().get(i).getGain());
            } else {
                requestBean.getEqData().get(i).setGain(Math.round(pointList.get(i).getY()));
                Logger.d("updateCurEqData i=" + i + ",pointList.get(i).getY()=" + pointList.get(i).getY() + ",requestBean.getEqData().get(i)=" + requestBean.getEqData().get(i).getGain());
            }
        }
    }

    /**
     * A bare placeholder entry: dictSort 100 with no label or bands.
     */
    @Override
    public EqUploadRequestBean createDefaultEq() {
        EqUploadRequestBean eqData = new EqUploadRequestBean();
        eqData.setDictSort(100);
        return eqData;
    }

    /**
     * Reuses the device's params object or creates one, stores the custom list minus placeholders,
     * the current selection (null when beanCur is null) and a timestamp. The params are set back
     * on the device, so later validateEq calls compare against this state; the same params are
     * returned as JSON.
     */
    @Override
    public String buildEqParams(List<EqUploadRequestBean> mutableList, HomeAllBean.DevicesDTO currentDevice, EqUploadRequestBean beanCur) {
        HomeAllBean.ParamsDevice params;
        if (currentDevice.getParams() != null) {
            params = currentDevice.getParams();
        } else {
            params = new HomeAllBean.ParamsDevice();
        }
        List<EqUploadRequestBean> tempCustomEqData = new ArrayList<>();
        for (EqUploadRequestBean dataBean : mutableList) {
            if (dataBean.getDictSort() != 100) {
                tempCustomEqData.add(dataBean);
            }
        }
        params.setCustomEqListData(tempCustomEqData);
        EqSimpleData eqData = null;
        if (beanCur != null) {
            eqData = new EqSimpleData();
            eqData.setLabel(beanCur.getLabel());
            eqData.setDictSort(beanCur.getDictSort());
        }
        params.setCurrentEqData(eqData);
        params.setUploadTime(System.currentTimeMillis());
        currentDevice.setParams(params);
        return GsonUtils.toJson(params);
    }

    /**
     * Keeps only user-created entries with dictSort 101, dropping placeholders and any other kind;
     * null or empty input yields an empty list.
     */
    @Override
    public List<EqUploadRequestBean> normalizeEqList(List<EqUploadRequestBean> mutableList) {
        List<EqUploadRequestBean> tempCustomEqData = new ArrayList<>();


        if (mutableList == null || mutableList.isEmpty()) {
            return tempCustomEqData;
        }
        for (EqUploadRequestBean dataBean : mutableList) {
            if (dataBean.getDictSort() == 101) {
                tempCustomEqData.add(dataBean);
            }
        }
        return tempCustomEqData;
    }


    /**
     * The new list holds the same bean objects, deselected in place. The placeholder check counts
     * the source size, so placeholders already in the source count toward the three.
     */
    @Override
    public List<EqUploadRequestBean> cloneEqList(List<EqUploadRequestBean> source) {
        List<EqUploadRequestBean> target = new ArrayList<>();

        for (EqUploadRequestBean dataBean : source) {
            dataBean.setSelect(false);
            target.add(dataBean);
        }

        if (source.size() < 3) {
            EqUploadRequestBean addBean = new EqUploadRequestBean();
            addBean.setDictSort(100);
            target.add(addBean);
        }
        return target;
    }

    /**
     * False with no current bean; true when the device has no stored selection; otherwise true
     * when the dictSort or the label differs.
     */
    public final boolean isCurrentEqChanged(EqUploadRequestBean beanCur, HomeAllBean.DevicesDTO currentDevice) {
        if (beanCur == null) {
            return false;
        }
        if (currentDevice.getParams() == null || currentDevice.getParams().getCurrentEqData() == null) {
            return true;
        }
        if (beanCur.getDictSort() != currentDevice.getParams().getCurrentEqData().getDictSort()) {
            return true;
        } else {
            return !beanCur.getLabel().equals(currentDevice.getParams().getCurrentEqData().getLabel());
        }
    }

    /**
     * Both sides absent counts as unchanged, one side absent as changed. Otherwise the lists are
     * compared by their Gson JSON, so any serialized field or entry order that differs counts as a
     * change.
     */
    public final boolean isCustomListChanged(List<EqUploadRequestBean> newList, HomeAllBean.DevicesDTO currentDevice) {
        if (newList == null && (currentDevice.getParams() == null || currentDevice.getParams().getCustomEqListData() == null)) {
            return false;
        }
        if (newList == null || currentDevice.getParams() == null || currentDevice.getParams().getCustomEqListData() == null) {
            return true;
        }
        String newJson = GsonUtils.toJson(newList);
        String origJson = GsonUtils.toJson(currentDevice.getParams().getCustomEqListData());
        return !newJson.equals(origJson);

    }
}
