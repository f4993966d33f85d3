/*
 * Manages equalizer sound modes for one earbud device. It loads the preset mode list from MMKV, or
 * from the embedded presetListJson when none is saved, and parses each mode's description into a
 * color and up to two band lists. It stores results back under keys scoped to the device. Applying
 * a mode records it in the cache_current_eq entry that getDefaultSimpleEq reads, and
 * getSoundModeName records it in the device params that isSoundModeSelected checks.
 * updateSoundMode and renameSoundMode send only band lists already set on the bean, as a hex
 * command starting with BA31 and the mode's dictSort, written over Bluetooth to the device held by
 * DeviceInfoModule.
 */
package com.ralbenia.intelligent.view.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.base.valvodex.manager.qt.QtBuriedPointManager;
import com.base.baseus.manager.qt.QtConstant;
import com.base.baseus.utils.GsonUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.module_common.manager.BluetoothDataWriteManager;
import com.base.module_common.util.Utils;
import com.valvodex.model.control.EqCustomData;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqRelatedValueBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.view.callback.IEarEqDefaultRegulationCallback;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

//均衡默认音效设置
public class EarEqDefaultRegulationPresenter implements IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationPresenter {

    public final String soundModeKey = "sound_mode";
    public final String keySeparator = "_";
    /**
     * Receives showSoundMode for each bean whose dictSort matches the requested position while the
     * list is filtered or sorted.
     */
    public IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationUi ui;

    public EarEqDefaultRegulationPresenter(IEarEqDefaultRegulationCallback.IEarEqDefaultRegulationUi ui) {
        this.ui = ui;
    }

    /**
     * 获取默认的自定义音效列表
     *
     */
    @Override
    public List<EqUploadRequestBean> getDefaultEqList(HomeAllBean.DevicesDTO device) {
        // Custom modes are stored as one EqCustomData JSON object under this device's key. A
        // missing or empty entry yields null rather than an empty list, so callers must check for
        // null.
        String cacheKey = buildCacheKey(device, "CACHE_CUSTOM_EQ_LIST");
        String cache = MMKVUtils.getString(cacheKey);
        if(TextUtils.isEmpty(cache)){
            List<EqUploadRequestBean> eqList = null;
            return eqList;
        }else {
            EqCustomData data = GsonUtils.fromJson(cache, EqCustomData.class);
            return data.getList();
        }
    }
    /**
     * 获取当前选中的均衡模式
     */
    @Override
    public EqSimpleData getDefaultSimpleEq(HomeAllBean.DevicesDTO device) {
        // Reads the entry applySoundMode writes, so it is null until a mode has been applied on
        // this device. The stored JSON holds only dictSort and label.
        String cacheKey = buildCacheKey(device, "cache_current_eq");
        String cache = MMKVUtils.getString(cacheKey);
        if(TextUtils.isEmpty(cache)){
            return null;
        }else {
            Log.d("DefaultgetCacheCurrentEq", "key="+cacheKey+",jsonStr="+cache);
            EqSimpleData data = GsonUtils.fromJson(cache, EqSimpleData.class);
            return data;
        }
    }

    /**
     * 获取默认的12种音效列表
     */
    @Override
    public List<EqRegulationBean.EqSoundModeBean> getRegulationList(HomeAllBean.DevicesDTO device) {
        //看看缓存里面有没有已经选过的音效
        String cacheKey = buildCacheKey(device, "cache_default_12_eq");
        // With no saved list for this device, the embedded presets are the fallback, with any
        // single quotes removed before parsing. The saved list comes from saveRegulationList. An
        // empty stored string still returns null below.
        String list = MMKVUtils.getString(cacheKey, presetListJson.replaceAll("'", ""));
        if (TextUtils.isEmpty(list)) {
            List<EqRegulationBean.EqSoundModeBean> eqSoundModeBeanList = null;
            return eqSoundModeBeanList;
        } else {
            return GsonUtils.fromJsonArrayList(list, EqRegulationBean.EqSoundModeBean.class);
        }
    }

    /**
     * 过滤音效列表
     */
    @Override
    public List<EqRegulationBean.EqSoundModeBean> filterRegulationList(List<EqRegulationBean.EqSoundModeBean> soundModeBeanList, int position, HomeAllBean.DevicesDTO device) {
        //默认选中的音效
        List<EqRegulationBean.EqSoundModeBean> orderedList = new ArrayList<>();
        // Each bean is changed in place and kept in input order, so the returned list holds the
        // same objects. For 00FD6906#160/0.7/6/4|260/2/-3/1 the color becomes #00FD6906 and the
        // first list gets two bands. Because the presets have only one '#', their second list
        // comes back empty.
        for (EqRegulationBean.EqSoundModeBean eqSoundModeBean : soundModeBeanList) {
            String description = eqSoundModeBean.getDescription();
            eqSoundModeBean.setSelectedColor(parseSelectedColor(description));
            eqSoundModeBean.setEqRelatedValueBeanList(parseEqValues(description, 1));//#的第1个值
            eqSoundModeBean.setEqRelatedValueBeanListSecond(parseEqValues(description, 2));//#的第2个值

            // Only a bean whose dictSort equals position is marked and shown. Selected flags
            // already set on other beans are left unchanged, and a position matching no dictSort
            // selects nothing.
            if (position == eqSoundModeBean.getDictSort()) {
                eqSoundModeBean.setSelected(true);
                ui.showSoundMode(eqSoundModeBean, eqSoundModeBean.getDictSort());
            }
            orderedList.add(eqSoundModeBean);
        }

        //过滤完数据后需要保存，防止每次重复过滤
        saveAfterParseEqList(orderedList, device);
        return orderedList;
    }


    /**
     * Despite the name, no label is returned. The device's params, created if absent, get the
     * mode's dictSort and label as current EQ and the current time as upload time. They are stored
     * back on the device and returned as JSON, and isSoundModeSelected later compares against this
     * current EQ.
     */
    @Override
    public String getSoundModeName(EqRegulationBean.EqSoundModeBean soundModeBean, HomeAllBean.DevicesDTO device) {
        HomeAllBean.ParamsDevice paramsDevice = null;
        if(device.getParams() != null){
            paramsDevice = device.getParams();
        }else {
            paramsDevice = new HomeAllBean.ParamsDevice();
        }
        EqSimpleData eqSimpleData = new EqSimpleData();
        eqSimpleData.setDictSort(soundModeBean.getDictSort());
        eqSimpleData.setLabel(soundModeBean.getLabel());
        paramsDevice.setCurrentEqData(eqSimpleData);
        paramsDevice.setUploadTime(System.currentTimeMillis());
        device.setParams(paramsDevice);
        String deviceStatuJson = GsonUtils.toJson(paramsDevice);
        return deviceStatuJson;
    }


    /**
     * 保存音效名称
     */
    @Override
    public void saveSoundModeName(EqRegulationBean.EqSoundModeBean soundModeBean, String rename) {
        // Sends only the BA31 header with dictSort and rename, with no band data. A null bean
        // sends nothing.
        if (soundModeBean == null) {
            return;
        }
        sendSoundMode(soundModeBean.getDictSort(), soundModeBean.getLabel(), rename);
    }

    /**
     * 保存音效
     */
    @Override
    public void updateSoundMode(EqRegulationBean.EqSoundModeBean soundModeBean, String rename) {
        // When the first band list is missing or empty, nothing is tracked and nothing is sent, so
        // the analytics event fires only when a send follows.
        if (soundModeBean == null || soundModeBean.getEqRelatedValueBeanList() == null || soundModeBean.getEqRelatedValueBeanList().isEmpty()) {
            return;
        }
        //埋点
        QtBuriedPointManager.INSTANCE.trackEvent(
                QtConstant.QtEventCode.Companion.getEqApplyCode(),
                QtConstant.QtPropertyKey.Companion.getEqIndexKey(),
                soundModeBean.getDictSort(),
                QtConstant.QtPageCode.Companion.getEqPageCode());
        // Sends the first band list parsed from the description; renameSoundMode sends the second.
        sendEqPayload(soundModeBean.getEqRelatedValueBeanList(), soundModeBean.getDictSort(), soundModeBean.getLabel(), rename);
    }

    /**
     * Stores only dictSort and label, not the bands, under the key getDefaultSimpleEq reads.
     * Nothing is sent to the device here.
     */
    @Override
    public void applySoundMode(EqRegulationBean.EqSoundModeBean soundModeBean, HomeAllBean.DevicesDTO device) {
        //应用音效,这里需要保存当前应用的音效index
        String cacheKey = buildCacheKey(device, "cache_current_eq");
        EqSimpleData eqSimpleData = new EqSimpleData();
        eqSimpleData.setDictSort(soundModeBean.getDictSort());
        eqSimpleData.setLabel(soundModeBean.getLabel());
        String saveStr = GsonUtils.toJson(eqSimpleData);
        Log.d("DefaultsetCacheCurrentEq", "key="+cacheKey+",saveStr="+saveStr);
        MMKVUtils.putString(cacheKey, saveStr);
    }

    /**
     * 保存重命名后的12种列表
     */
    @Override
    public void saveRegulationList(List<EqRegulationBean.EqSoundModeBean> regulationList, HomeAllBean.DevicesDTO device) {
        // Overwrites the whole list getRegulationList reads, so after this the embedded presets
        // are no longer used for this device.
        String cacheKey = buildCacheKey(device, "cache_default_12_eq");
        String json = GsonUtils.toJson(regulationList);
        MMKVUtils.putString(cacheKey, json);
    }

    /**
     * 获取当前选中的是12种中的哪一下
     * 以"AA30"开头，其后的十六进制值即为序号，解析失败返回-1
     */
    @Override
    public int getSoundModeIndex(String data) {
        // The length check requires at least one digit after the prefix. AA300B gives 0B, which
        // parses to 11. AA30 alone, a lowercase prefix, non-hex digits or a value beyond int range
        // all give -1.
        if (!TextUtils.isEmpty(data) && data.startsWith("AA30") && data.length() >= 5) {
            String indexStr = data.substring(4);
            try {
                int index = Integer.parseInt(indexStr, 16);
                return index;
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * A null input yields an empty bean rather than null. Only the first band list is copied, so
     * the second list is not set here.
     */
    @Override
    public EqRegulationBean.EqSoundModeBean toSoundMode(EqUploadRequestBean equalizerEarBean) {

        EqRegulationBean.EqSoundModeBean soundModeBean = new EqRegulationBean.EqSoundModeBean();
        if (equalizerEarBean != null) {
            soundModeBean.setDictSort(equalizerEarBean.getDictSort());
            soundModeBean.setLabel(equalizerEarBean.getLabel());
            soundModeBean.setEqRelatedValueBeanList(equalizerEarBean.getEqData());
        }
        return soundModeBean;
    }
    /**
     * 与设备当前的均衡不同时返回true
     */
    @Override
    public boolean isSoundModeSelected(EqRegulationBean.EqSoundModeBean deviceMode, HomeAllBean.DevicesDTO device) {
        // The result is true when the mode differs from the device's current EQ, not when it is
        // selected. A null mode gives false, and a device with no current EQ gives true.
        if (deviceMode == null) {
            return false;
        }
        if(device.getParams() == null || device.getParams().getCurrentEqData() == null){
            //表示没有选中的均衡
            return true;
        }
        EqSimpleData currentEqData = device.getParams().getCurrentEqData();
        if(deviceMode.getDictSort() != currentEqData.getDictSort()){
            return true;
        }
        // For dictSort 101, equal numbers are not enough: the labels must match too, so two 101
        // modes with different labels count as different.
        if(deviceMode.getDictSort() == 101 && currentEqData.getDictSort() == 101 && !deviceMode.getLabel().equals(currentEqData.getLabel())){
            return true;
        }
        return false;
    }

    /**
     * Same steps as filterRegulationList, except that a description with no '#' gets eight zero
     * bands per list instead of empty lists. Input order is kept and nothing is sorted.
     */
    @Override
    public List<EqRegulationBean.EqSoundModeBean> sortRegulationList(List<EqRegulationBean.EqSoundModeBean> soundModeBeanList, int position, HomeAllBean.DevicesDTO device) {

        List<EqRegulationBean.EqSoundModeBean> orderedList = new ArrayList<>();
        for (EqRegulationBean.EqSoundModeBean eqSoundModeBean : soundModeBeanList) {

            String description = eqSoundModeBean.getDescription();
            eqSoundModeBean.setSelectedColor(parseSelectedColor(description));
            eqSoundModeBean.setEqRelatedValueBeanList(parseEqValuesOrDefault(description, 1));//#的第1个值
            eqSoundModeBean.setEqRelatedValueBeanListSecond(parseEqValuesOrDefault(description, 2));//#的第2个值

            if (position == eqSoundModeBean.getDictSort()) {
                eqSoundModeBean.setSelected(true);
                ui.showSoundMode(eqSoundModeBean, eqSoundModeBean.getDictSort());
            }
            orderedList.add(eqSoundModeBean);
        }
        //过滤完数据后需要保存，防止每次都过滤
        saveAfterParseEqList(orderedList, device);

        return orderedList;
    }

    /**
     * Sends the second band list with rename in the header. Nothing is sent when that list is
     * missing or empty, as it is for each embedded preset parsed by the two list methods.
     */
    @Override
    public void renameSoundMode(EqRegulationBean.EqSoundModeBean soundModeBean, String rename) {
        if (soundModeBean == null || soundModeBean.getEqRelatedValueBeanListSecond() == null
                || soundModeBean.getEqRelatedValueBeanListSecond().isEmpty()) {
            return;
        }

        sendEqPayload(soundModeBean.getEqRelatedValueBeanListSecond(), soundModeBean.getDictSort(),
                soundModeBean.getLabel(), rename);

    }



    // 构建十六进制字符串的函数
    public final String buildEqHexPayload(float[] armArray, float[] ziArray, float[] qArray, float[] filterArray) {
        // Each band adds 16 hex digits: frequency, gain code and Q times ten as two-byte
        // little-endian values, then the filter byte and a zero reserved byte. The loop runs over
        // armArray's length, so the other arrays must be at least as long.
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < armArray.length; i++) {
            //分频点
            String hex1 = Integer.toHexString((int) armArray[i]);
            // toHexString gives one to four lowercase digits for 0 to 65535, and each case pads
            // and swaps the bytes: 160 is a0, written a000; 2000 is 7d0, written d007; 6000 is
            // 1770, written 7017. A negative or larger value matches no case, so that field is
            // left out.
            switch (hex1.length()) {
                case 1:
                    data.append("0").append(hex1).append("00");
                    break;
                case 2:
                    data.append(hex1).append("00");
                    break;
                case 3:
                    data.append(hex1.substring(1)).append("0").append(hex1.substring(0, 1));
                    break;
                case 4:
                    data.append(hex1.substring(2)).append(hex1.substring(0, 2));
                    break;
            }

            //增益
            String hex2 = Integer.toHexString(toGainCode(ziArray[i]));

            // The gain is converted by toGainCode first: 6 becomes 180 (b4), written b400, and -10
            // becomes 20 (14), written 1400.
            switch (hex2.length()) {
                case 1:
                    data.append("0").append(hex2).append("00");
                    break;
                case 2:
                    data.append(hex2).append("00");
                    break;
                case 3:
                    data.append(hex2.substring(1)).append("0").append(hex2.substring(0, 1));
                    break;
                case 4:
                    data.append(hex2.substring(2)).append(hex2.substring(0, 2));
                    break;
            }
            //Q
            String hex3 = Integer.toHexString((int) (qArray[i] * 10));
            // Q is scaled by ten and truncated, so 0.7 becomes 7, written 0700, and 2.5 becomes 25
            // (19), written 1900.
            switch (hex3.length()) {
                case 1:
                    data.append("0").append(hex3).append("00");
                    break;
                case 2:
                    data.append(hex3).append("00");
                    break;
                case 3:
                    data.append(hex3.substring(1)).append("0").append(hex3.substring(0, 1));
                    break;
                case 4:
                    data.append(hex3.substring(2)).append(hex3.substring(0, 2));
                    break;
            }
            //滤波器
            String hex4 = String.format("%02X", (int) filterArray[i]);
            data.append(hex4);

            //保留
            data.append("00");
        }
        return data.toString();
    }


    /**
     * The offset of 120 keeps codes non-negative for gains of -12 and up; for example, -3 gives
     * 90. Fractions are truncated toward zero.
     */
    public final int toGainCode(float gain) {
        return (int) ((gain * 10) + 120);
    }


    //解析labelColor
    public final String parseSelectedColor(String string) {
        // The text before the first '#' gets a '#' prefix, so 00B72E4B#... gives #00B72E4B. An
        // empty description or one without '#' falls back to the fixed color below.
        if (!TextUtils.isEmpty(string) && string.contains("#")) {
            return "#" + string.split("#")[0];
        }
        return "#bffd6906";
    }


    //解析滤波值 默认值
    public final List<EqRelatedValueBean> getDefaultEqValueList() {
        // Eight bands with every field zero, used by parseEqValuesOrDefault when a description has
        // no '#'.
        List<EqRelatedValueBean> eqList = new ArrayList<>();
        try {
            for (int i = 0; i < 8; i++) {
                EqRelatedValueBean eqRelatedValueBean = new EqRelatedValueBean();
                eqRelatedValueBean.setFraq(0);
                eqRelatedValueBean.setqValue(0);
                eqRelatedValueBean.setGain(0);
                eqRelatedValueBean.setFilter(0);
                eqList.add(eqRelatedValueBean);
            }
        } catch (Exception e) {
            Logger.d("[method:getDefaultEqValueList]-->exception:" + e.getMessage());
        }
        Logger.d("[method:getDefaultEqValueList]-->list.size() :" + eqList.size());
        return eqList;
    }

    /**
     * The description is split on '#': segment 0 is the color, and position picks a band segment
     * whose bands are separated by '|' and written frequency/Q/gain/filter. Bands with fewer than
     * four parts are skipped. A number that fails to parse ends parsing and returns the bands read
     * so far, and a missing segment gives an empty list.
     */
    public final List<EqRelatedValueBean> parseEqValues(String string, int position) {
        List<EqRelatedValueBean> eqList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(string) && string.contains("#") && string.split("#").length >= (position + 1)) {
                String[] eqArray = string.split("#")[position].split("\\|");
                for (String item : eqArray) {
                    EqRelatedValueBean eqRelatedValueBean = new EqRelatedValueBean();
                    String[] itemArray = item.split("\\/");
                    if (itemArray.length >= 4) {
                        eqRelatedValueBean.setFraq(Float.valueOf(itemArray[0]));
                        eqRelatedValueBean.setqValue(Float.valueOf(itemArray[1]));
                        eqRelatedValueBean.setGain(Float.valueOf(itemArray[2]));
                        eqRelatedValueBean.setFilter(Float.valueOf(itemArray[3]));
                        eqList.add(eqRelatedValueBean);
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("[method:getEqValueList]-->exception:" + e.getMessage());
        }

        return eqList;
    }

    /**
     * Only an empty description or one without '#' gets the eight zero bands. A description with
     * '#' but too few segments still returns an empty list.
     */
    public final List<EqRelatedValueBean> parseEqValuesOrDefault(String string, int position) {
        List<EqRelatedValueBean> eqList = new ArrayList<>();
        if (!TextUtils.isEmpty(string) && string.contains("#")) {
            try {
                if (string.split("#").length >= (position + 1)) {
                    String[] eqArray = string.split("#")[position].split("\\|");
                    for (String item : eqArray) {
                        EqRelatedValueBean eqRelatedValueBean = new EqRelatedValueBean();
                        String[] itemArray = item.split("\\/");
                        if (itemArray.length >= 4) {
                            eqRelatedValueBean.setFraq(Float.valueOf(itemArray[0]));
                            eqRelatedValueBean.setqValue(Float.valueOf(itemArray[1]));
                            eqRelatedValueBean.setGain(Float.valueOf(itemArray[2]));
                            eqRelatedValueBean.setFilter(Float.valueOf(itemArray[3]));
                            eqList.add(eqRelatedValueBean);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d("[method:getEqValueList]-->exception:" + e.getMessage());
            }
            return eqList;
        }
        return getDefaultEqValueList();
    }

    /**
     * Each cache entry here is scoped by the device's serial number and model plus the key suffix.
     */
    public final String buildCacheKey(HomeAllBean.DevicesDTO device, String key) {
        return Utils.concatThree(device.getSn(), device.getModel(), key);
    }

    /**
     * dictSort is written as two uppercase hex digits, so 11 gives BA310B followed by rename.
     * Without a current device in DeviceInfoModule nothing is written, though the log line still
     * runs.
     */
    public final void sendSoundMode(int dictSort, String soundLabel, String rename) {
        StringBuilder builder = new StringBuilder();
        builder.append("BA31").append(String.format("%02X", dictSort)).append(rename);
        if(DeviceInfoModule.getInstance().currentDevice != null){
            BluetoothDataWriteManager.Companion.write(DeviceInfoModule.getInstance().currentDevice.getModel(), builder.toString(),
                    DeviceInfoModule.getInstance().currentDevice.getSn());
        }
        Logger.d("[当前音效:" + soundLabel + "]--->发送数据：" + builder);
    }

    /**
     * The band list is split into four parallel arrays of equal length for buildEqHexPayload. For
     * seven in-range bands, the frame is BA31, the dictSort byte and rename, then 112 hex digits.
     */
    public final void sendEqPayload(List<EqRelatedValueBean> eqRelatedValue, int dictSort,
                               String soundLabel, String rename) {
        float[] fraqs = new float[eqRelatedValue.size()];//分频
        float[] gains = new float[eqRelatedValue.size()];//增益
        float[] qValues = new float[eqRelatedValue.size()];//q值
        float[] filters = new float[eqRelatedValue.size()];//滤波

        for (int i = 0; i < eqRelatedValue.size(); i++) {
            EqRelatedValueBean eqRelatedValueBean = eqRelatedValue.get(i);
            fraqs[i] = eqRelatedValueBean.getFraq();
            gains[i] = eqRelatedValueBean.getGain();
            qValues[i] = eqRelatedValueBean.getqValue();
            filters[i] = eqRelatedValueBean.getFilter();
        }

        StringBuilder builder = new StringBuilder();
        builder.append("BA31").append(String.format("%02X", dictSort));
        builder.append(rename);
        builder.append(buildEqHexPayload(fraqs, gains, qValues, filters));
        if(DeviceInfoModule.getInstance().currentDevice != null){
            BluetoothDataWriteManager.Companion.write(DeviceInfoModule.getInstance().currentDevice.getModel(), builder.toString(),
                    DeviceInfoModule.getInstance().currentDevice.getSn());
        }
        Logger.d("[当前音效:" + soundLabel + "]--->发送数据：" + builder);
    }

    /**
     * Keeps the parsed beans, with colors and band lists, under a key separate from the one
     * getRegulationList reads, so the saved unparsed list stays as it was. A null list or device
     * stores nothing.
     */
    public final void saveAfterParseEqList(List<EqRegulationBean.EqSoundModeBean> regulationList, HomeAllBean.DevicesDTO device) {
        if(regulationList == null || device == null){
            return;
        }
        String cacheKey = buildCacheKey(device, "cache_after_parse_12_eq");
        String json = GsonUtils.toJson(regulationList);
        MMKVUtils.putString(cacheKey, json);
    }

    /**
     * Twelve preset modes with dictSort 0 to 11. Each description holds a color and one band
     * segment, with eight bands in the first entry and seven in the rest.
     */
    public String presetListJson = "[{\"label\":\"Acme经典\",\"value\":\"https://media.example/admin/other/YUYflBuDjFUA3uWG2RpW38HwX6FXkXAT.png\",\"description\":\"00FD6906#160/0.7/6/4|260/2/-3/1|2000/1.2/2/1|6000/2.5/-10/1|4700/3/3/1|3000/2/-2/1|8000/4/-3/1|11000/1.5/4/5\",\"dictSort\":0},{\"label\":\"超重低音\",\"value\":\"https://media.example/admin/other/GDZI9FfizxhvvTgUwvXqGKuGRwrVFkG1.png\",\"description\":\"00B72E4B#180/0.7/4/4|240/1/-4/1|1800/1/3/1|4500/4/2/1|6000/3/-8/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":1},{\"label\":\"影院音效\",\"value\":\"https://media.example/admin/other/hrBlBoF1nh027e5QKc84nJFCaXAc6AUP.png\",\"description\":\"00AB47CE#180/0.7/3/4|240/1/0/1|1800/1/3/1|4500/4/2/1|6000/3/-8/1|7000/4/3/1|8000/4/-2/1\",\"dictSort\":2},{\"label\":\"HiFi现场\",\"value\":\"https://media.example/admin/other/tEqSS2wJxK25qQB8ovlB5p2pspazzlXq.png\",\"description\":\"00534BD5#60/0.7/0/4|200/0.8/-6/1|1800/1/3/1|4500/4/2/1|6000/3/-8/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":3},{\"label\":\"清澈人声\",\"value\":\"https://media.example/admin/other/KrI0XVrkmygVPwIYZ1VBRJVzpYvClTiB.png\",\"description\":\"00FD6906#60/0.7/3/4|220/0.7/-5/1|2200/0.8/4/1|4500/4/2/1|6000/3/-8/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":4},{\"label\":\"DJ音效\",\"value\":\"https://media.example/admin/other/TAAyC2X4FpsOY4GmcowubTRsCNLrBJfm.png\",\"description\":\"00489FE7#60/0.7/3/4|220/0.7/0/1|1800/0.7/4/1|4500/4/2/1|6000/3/-8/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":5},{\"label\":\"流行\",\"value\":\"https://media.example/admin/other/WOmdqokxGNdKrzHRjiRTa29aHZS0vftu.png\",\"description\":\"00921BD7#60/0.7/2/4|220/0.7/-3/1|1500/0.7/4/1|4500/4/1/1|6000/3/-9/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":6},{\"label\":\"爵士\",\"value\":\"https://media.example/admin/other/7FbIkP5EBOCtn0OBNXmlpIo2rNuLJmCt.png\",\"description\":\"0047C1C6#60/0.7/4/4|220/0.7/-2/1|1600/0.6/3/1|4500/4/1/1|6000/3/-9/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":7},{\"label\":\"古典\",\"value\":\"https://media.example/admin/other/Vm5nkPcqGDtuHwIqdB6na9GpEycecUTd.png\",\"description\":\"001810E0#60/0.7/-2/4|220/0.7/-6/1|1600/0.6/1/1|4500/4/2/1|6000/3/-9/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":8},{\"label\":\"高音增强\",\"value\":\"https://media.example/admin/other/foTueaPEIK8Wb7lrsvQdUtdgLkn25G9k.png\",\"description\":\"00EA233A#60/0.7/-3/4|220/0.7/-5/1|1800/1/3/1|4500/4/4/1|6000/3/-5/1|7000/4/4/1|8000/4/-2/1\",\"dictSort\":9},{\"label\":\"原声\",\"value\":\"https://media.example/admin/other/U8pJ5TOSCsFkngyUj2R582XK9OCvv82j.png\",\"description\":\"00AA0024#60/0.7/0/4|220/0.7/0/1|1800/1/0/1|4500/4/0/1|6000/3/0/1|7000/4/0/1|8000/4/0/1\",\"dictSort\":10},{\"label\":\"摇滚经典\",\"value\":\"https://media.example/admin/other/WRlDBqQytFQgqdBgMtp1eqBV06GAvV3K.png\",\"description\":\"00A6335C#200/0.7/4/4|220/0.7/0/1|1800/1/4/1|4500/4/3/1|6000/3/-7/1|7000/4/2/1|8000/4/-4/1\",\"dictSort\":11}]";
}
