/*
 * Declares both sides of the self-defined EQ screen. The UI displays a list of EQ upload beans
 * together with an int selection. The presenter reads EQ lists and simple EQ data for a device,
 * converts between sound-mode beans, value lists, float arrays and request beans, validates,
 * builds and sends EQ settings, and binds request beans to SlideYLine chart controls.
 */
package com.ralbenia.intelligent.view.callback;

import com.base.module_common.widget.chart.SlideYLine;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqRelatedValueBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.home.HomeAllBean;

import java.util.List;

/**
 * Contract between the custom EQ screen and its presenter.
 */
public interface EarEqSelfDefineCallback {
    public interface IEarEqSelfDefineUi {
        void showEqData(List<EqUploadRequestBean> dataList, int select);
    }

    public interface IEarEqSelfDefinePresenter {
        List<EqUploadRequestBean> getEqDataList(HomeAllBean.DevicesDTO devicesDTO);
        EqSimpleData getSimpleEqData(HomeAllBean.DevicesDTO devicesDTO);
        void uploadEq(EqUploadRequestBean eqRequestBean);
        List<EqUploadRequestBean> convertEqList(List<EqUploadRequestBean> dataList);
        void applyEqList(List<EqUploadRequestBean> eqList, HomeAllBean.DevicesDTO devicesDTO);
        boolean validateEq(List<EqUploadRequestBean> dataList, EqUploadRequestBean eqRequestBean, HomeAllBean.DevicesDTO devicesDTO);
        void fillEqRequest(EqUploadRequestBean eqRequestBean, List<EqUploadRequestBean> dataList);
        /**
         * Unlike the other list methods, resetEqList accepts a List of Object rather than of
         * EqUploadRequestBean.
         */
        void resetEqList(List<Object> dataList);
        /**
         * Checks a low-bass flag, an int preset value and a preset name against the current list,
         * returning the outcome as a boolean.
         */
        boolean verifyEqSettings(boolean lowBass, int presetValue, List<EqUploadRequestBean> dataList, String presetName);
        void sendEqRequest(EqUploadRequestBean eqRequestBean, HomeAllBean.DevicesDTO devicesDTO);
        boolean hasEqChanged(List<EqUploadRequestBean> eqList);
        List<EqUploadRequestBean> buildEqList(String presetName, List<EqUploadRequestBean> dataList);
        void submitEq(EqUploadRequestBean eqRequestBean);
        void setEqEnabled(EqUploadRequestBean eqRequestBean, boolean enabled);
        /**
         * Paired with unbindSlideLine, which takes the same request bean and SlideYLine arguments.
         */
        void bindSlideLine(EqUploadRequestBean eqRequestBean, SlideYLine slideYLine);
        EqUploadRequestBean createEqRequest(String presetName, List<EqUploadRequestBean> dataList);
        EqUploadRequestBean toEqRequest(EqRegulationBean.EqSoundModeBean soundModeBean);
        EqUploadRequestBean getEqRequestByName(String name);
        /**
         * Turns a list of related-value beans into a primitive float array.
         */
        float[] toFloatArray(List<EqRelatedValueBean> dataList);
        void unbindSlideLine(EqUploadRequestBean eqRequestBean, SlideYLine slideYLine);
        EqUploadRequestBean createDefaultEq();
        /**
         * Produces the request parameters as one String from the EQ list, the device info and the
         * current request bean.
         */
        String buildEqParams(List<EqUploadRequestBean> eqList, HomeAllBean.DevicesDTO deviceInfo, EqUploadRequestBean eqRequestBean);
        List<EqUploadRequestBean> normalizeEqList(List<EqUploadRequestBean> dataList);
        List<EqUploadRequestBean> cloneEqList(List<EqUploadRequestBean> eqList);
    }
}
