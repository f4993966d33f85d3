/*
 * Presenter for a device home screen that drives one device through SocketManager. Every command
 * or query carries the model and serial number of the device that DeviceInfoModule held when the
 * presenter was created. init queries the battery, and attachView sends one abnormal-condition
 * query. detachView starts a one-second poll that steps through six exception codes and then shows
 * progress on the view. The remaining methods either forward a single value to the device or work
 * on lists of kotlin Pair items whose first element is a program number.
 */
package com.ralbenia.intelligent.view.presenter;

import com.base.baseus.base.BasePresenter;
import com.base.valvodex.manager.SocketManager;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.networklib.utils.Constant;
import com.ralbenia.intelligent.view.callback.IWashingMachineHomeCallBack;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public class WashingMachineHomePresenter extends BasePresenter implements IWashingMachineHomeCallBack.IPresenter {
    /**
     * Holds the poll started in detachView; the poll disposes of it itself after its last step.
     */
    public Disposable pollSubscription;
    public final String tag = "WashingMachineHomePresenter";
    /**
     * Read once at construction. If DeviceInfoModule later points currentDevice at another object,
     * this presenter keeps sending to the old one.
     */
    public HomeAllBean.DevicesDTO currentDevice = DeviceInfoModule.getInstance().currentDevice;

    @Override
    public void init() {
        SocketManager.getInstance().queryBattery(currentDevice.getModel(), currentDevice.getSn());
    }

    @Override
    public void attachView(IWashingMachineHomeCallBack.IView iView) {
        // Sends the no-exception code, while the poll in detachView queries specific exception
        // codes.
        SocketManager.getInstance().queryAbnormalCondition(currentDevice.getModel(), currentDevice.getSn(), Constant.DeviceException.DEVICE_NO_EXCEPTION_CODE.code);
    }

    @Override
    public void detachView(IWashingMachineHomeCallBack.IView iView) {
        // interval emits 0, 1, 2, ... one second apart, with the first value after one second. The
        // six queries therefore go out at about 1 s to 6 s, and the poll ends on tick 6 at about 7
        // s. pollSubscription is assigned as soon as subscribe returns, long before tick 6, which
        // is why case 6 can dispose of it.
        pollSubscription = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    switch (aLong.intValue()) {
                        case 0:
                            SocketManager.getInstance().queryAbnormalCondition(currentDevice.getModel(), currentDevice.getSn(), Constant.DeviceException.DEVICE_EXCEPTION_NO_DIRTY_WATER_BOX.code);
                            Logger.d(tag + "【异常查询1】");
                            break;
                        case 1:
                            SocketManager.getInstance().queryAbnormalCondition(currentDevice.getModel(), currentDevice.getSn(), Constant.DeviceException.DEVICE_EXCEPTION_NO_BRUSH.code);
                            Logger.d(tag + "【异常查询2】");
                            break;
                        case 2:
                            SocketManager.getInstance().queryAbnormalCondition(currentDevice.getModel(), currentDevice.getSn(), Constant.DeviceException.DEVICE_EXCEPTION_BRUSH_IS_JAMMED.code);
                            Logger.d(tag + "【异常查询3】");
                            break;
                        case 3:
                            SocketManager.getInstance().queryAbnormalCondition(currentDevice.getModel(), currentDevice.getSn(), Constant.DeviceException.DEVICE_EXCEPTION_DIRTY_WATER_BOX_FULL.code);
                            Logger.d(tag + "【异常查询4】");
                            break;
                        case 4:
                            SocketManager.getInstance().queryAbnormalCondition(currentDevice.getModel(), currentDevice.getSn(), Constant.DeviceException.DEVICE_EXCEPTION_CLEAN_WATER_BOX_EMPTY.code);
                            Logger.d(tag + "【异常查询5】");
                            break;
                        case 5:
                            SocketManager.getInstance().queryAbnormalCondition(currentDevice.getModel(), currentDevice.getSn(), Constant.DeviceException.DEVICE_EXCEPTION_POWER_NO_ENOUGH_CODE.code);
                            Logger.d(tag + "【异常查询6】");
                            break;
                        case 6: // 异常查询结束
                            iView.showProgress();
                            // Disposing here stops the interval, so no tick above 6 ever reaches
                            // the switch.
                            pollSubscription.dispose();
                            Logger.d(tag + "【异常查询结束】");
                            break;
                    }
                });
    }

    @Override
    public boolean isProgramSelected(List deviceProgram, int program) {
        // Unchecked assignment from the raw list: the elements must be Pair objects with Integer
        // first values, or the loop fails with ClassCastException.
        List<Pair<Integer, Integer>> pairs = deviceProgram;
        if (pairs == null || pairs.isEmpty()) {
            return false;
        }

        for (Pair<Integer, Integer> pair : pairs) {
            // getFirst() is unboxed for ==, so values compare numerically. For example,
            // [(1,30),(3,60)] with program 3 returns true; a null or empty list returns false.
            if (pair.getFirst() == program) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPrograms(List deviceProgram, int programToRemove) {
        List<Pair<Integer, Integer>> programs = deviceProgram;
        if (programs == null || programs.isEmpty()) {
            return;
        }

        // Removes only the first pair whose first value matches and changes the caller's list in
        // place. For example, [(2,10),(5,20),(2,30)] with 2 leaves [(5,20),(2,30)].
        Iterator<Pair<Integer, Integer>> iterator = programs.iterator();
        while (iterator.hasNext()) {
            Pair<Integer, Integer> pair = iterator.next();
            if (pair.getFirst() == programToRemove) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public void selectProgram(int program) {
        SocketManager.getInstance().setWaterSpray(currentDevice.getModel(), currentDevice.getSn(), program);
    }

    @Override
    public void startWash() {
        SocketManager.getInstance().querySelfCleaning(currentDevice.getModel(), currentDevice.getSn());
    }

    @Override
    public void pauseWash() {
        SocketManager.getInstance().queryWaterSpray(currentDevice.getModel(), currentDevice.getSn());
    }

    @Override
    public void stopWash() {
        SocketManager.getInstance().queryWorkModel(currentDevice.getModel(), currentDevice.getSn());
    }

    @Override
    public void setTemperature(int temperature) {
        SocketManager.getInstance().setSelfCleaningSwitch(currentDevice.getModel(), currentDevice.getSn(), temperature);
    }

    @Override
    public void setSpin(int spin) {
        SocketManager.getInstance().setWorkModel(currentDevice.getModel(), currentDevice.getSn(), spin);
    }

    @Override
    public String formatPrograms(List program) {
        List<Pair<Integer, Integer>> programs = program;
        StringBuilder sb = new StringBuilder();
        if (programs == null || programs.isEmpty()) {
            return "";
        }

        // Joins the first values with ":" and adds no trailing separator, so
        // [(1,30),(3,60),(5,90)] gives "1:3:5"; second values are ignored.
        for (int i = 0; i < programs.size(); i++) {
            if (i == programs.size() - 1) {
                sb.append(programs.get(i).getFirst());
            } else {
                sb.append(programs.get(i).getFirst());
                sb.append(":");
            }
        }

        return sb.toString();
    }

    @Override
    public void showCountdown(IWashingMachineHomeCallBack.IView view, long timeMillis) {
        // Emits once after timeMillis and then hides the progress indicator; the returned
        // Disposable is not stored.
        Observable.timer(timeMillis, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            view.hideProgress();
        });
    }

}
