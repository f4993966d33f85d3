package com.ralbenia.intelligent.view.callback;

import com.base.module_common.widget.chart.SlideYLine;
import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.home.HomeAllBean;

import java.util.List;

/**
 * Contract between the custom EQ screen and its presenter. Lists are raw, so element types are
 * fixed only by implementations.
 */
public interface EarEqSelfDefineCallback {
    public interface IEarEqSelfDefineUi {
        void showEqData(List dataList, int select);
    }

    /**
     * Most operations take the target device as an explicit argument instead of reading one held
     * by the presenter.
     */
    public interface IEarEqSelfDefinePresenter {
        List getEqDataList(HomeAllBean.DevicesDTO devicesDTO);
        EqSimpleData getSimpleEqData(HomeAllBean.DevicesDTO devicesDTO);
        void saveEqRequest(EqUploadRequestBean eqRequestBean);
        List convertEqList(List dataList);
        void applyEqList(List eqList, HomeAllBean.DevicesDTO devicesDTO);
        boolean validateEq(List dataList, EqUploadRequestBean eqRequestBean, HomeAllBean.DevicesDTO devicesDTO);
        void fillEqRequest(EqUploadRequestBean eqRequestBean, List dataList);
        void resetEqList(List dataList);
        boolean verifyEqSettings(boolean lowBass, int presetValue, List dataList, String presetName);
        void sendEqRequest(EqUploadRequestBean eqRequestBean, HomeAllBean.DevicesDTO devicesDTO);
        boolean hasEqChanged(List eqList);
        List buildEqList(String presetName, List dataList);
        void submitEq(EqUploadRequestBean eqRequestBean);
        void setEqEnabled(EqUploadRequestBean eqRequestBean, boolean enabled);
        void bindSlideLine(EqUploadRequestBean eqRequestBean, SlideYLine slideYLine);
        EqUploadRequestBean createEqRequest(String presetName, List dataList);
        /**
         * Turns a preset sound mode into an upload request;
         * IEarEqDefaultRegulationCallback.toSoundMode goes the other way.
         */
        EqUploadRequestBean toEqRequest(EqRegulationBean.EqSoundModeBean soundModeBean);
        EqUploadRequestBean getEqRequestByName(String name);
        float[] toFloatArray(List dataList);
        void unbindSlideLine(EqUploadRequestBean eqRequestBean, SlideYLine slideYLine);
        EqUploadRequestBean createDefaultEq();
        String buildEqParams(List eqList, HomeAllBean.DevicesDTO deviceInfo, EqUploadRequestBean eqRequestBean);
        List normalizeEqList(List dataList);
        List cloneEqList(List eqList);
    }
}
