/*
 * Declares the default EQ regulation screen: the UI shows one sound-mode bean at a position, while
 * the presenter loads a device's default EQ list and simple EQ data, fetches, filters, sorts and
 * saves its sound-mode list, and names, renames, applies and checks the selection of sound modes.
 */
package com.ralbenia.intelligent.view.callback;

import com.valvodex.model.control.EqRegulationBean;
import com.valvodex.model.control.EqSimpleData;
import com.valvodex.model.control.EqUploadRequestBean;
import com.valvodex.model.home.HomeAllBean;

import java.util.List;

public interface IEarEqDefaultRegulationCallback {
    public interface IEarEqDefaultRegulationUi {
        void showSoundMode(EqRegulationBean.EqSoundModeBean soundBeans, int position);
    }

    public interface IEarEqDefaultRegulationPresenter {
        List<EqUploadRequestBean> getDefaultEqList(HomeAllBean.DevicesDTO deviceInfo);
        EqSimpleData getDefaultSimpleEq(HomeAllBean.DevicesDTO deviceInfo);
        List<EqRegulationBean.EqSoundModeBean> getRegulationList(HomeAllBean.DevicesDTO devicesDTO);
        /**
         * filterRegulationList and sortRegulationList share one shape: a sound-mode list, an int
         * index and the device, returning a sound-mode list.
         */
        List<EqRegulationBean.EqSoundModeBean> filterRegulationList(List<EqRegulationBean.EqSoundModeBean> soundBeans, int index, HomeAllBean.DevicesDTO deviceInfo);
        String getSoundModeName(EqRegulationBean.EqSoundModeBean soundModeBean, HomeAllBean.DevicesDTO deviceInfo);
        void saveSoundModeName(EqRegulationBean.EqSoundModeBean soundModeBean, String name);
        /**
         * updateSoundMode and renameSoundMode have the same signature, a sound-mode bean plus its
         * previous name.
         */
        void updateSoundMode(EqRegulationBean.EqSoundModeBean soundModeBean, String oldName);
        void applySoundMode(EqRegulationBean.EqSoundModeBean soundModeBean, HomeAllBean.DevicesDTO deviceInfo);
        void saveRegulationList(List<EqRegulationBean.EqSoundModeBean> dataList, HomeAllBean.DevicesDTO deviceInfo);
        int getSoundModeIndex(String name);
        /**
         * Converts in the opposite direction to toEqRequest in the self-defined EQ presenter, from
         * an upload request bean back to a sound-mode bean.
         */
        EqRegulationBean.EqSoundModeBean toSoundMode(EqUploadRequestBean eqRequestBean);
        boolean isSoundModeSelected(EqRegulationBean.EqSoundModeBean soundModeBean, HomeAllBean.DevicesDTO deviceInfo);
        List<EqRegulationBean.EqSoundModeBean> sortRegulationList(List<EqRegulationBean.EqSoundModeBean> allList, int index, HomeAllBean.DevicesDTO deviceInfo);
        void renameSoundMode(EqRegulationBean.EqSoundModeBean soundModeBean, String oldName);
    }
}
