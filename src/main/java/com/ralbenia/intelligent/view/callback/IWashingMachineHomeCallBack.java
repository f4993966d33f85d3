/*
 * Declares a washing machine home screen: a view that shows and hides progress, and a presenter
 * that attaches views, selects programs, sets temperature and spin, starts, pauses and stops
 * washing, and shows a countdown to an end time.
 */
package com.ralbenia.intelligent.view.callback;

import java.util.List;

public interface IWashingMachineHomeCallBack {
    interface IView{
        void showProgress();
        void hideProgress();
    }
    public interface IPresenter{
        void init();
        void attachView(IView view);
        void detachView(IView view);
        boolean isProgramSelected(List deviceProgram, int program);
        void setPrograms(List deviceProgram , int selectedProgram);
        void selectProgram(int textRes);
        void startWash();
        void pauseWash();
        void stopWash();
        void setTemperature(int temperature);
        void setSpin(int spin);

        String formatPrograms(List program);
        void showCountdown(IView view, long endTime);
    }
}
