package com.calverex.smart.panelcaller.check;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.loading.PanelCallerGlobalLoading;
import com.calverex.smart.panelcaller.utils.RNLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One link of a panel route's click-deal chain. {@link #onDeal} answers:
 * 0 the link goes on by itself later (it calls {@link #dealNext}), 1 the route is done,
 * 2 the next link deals the data, 4 the route waits for the user or was interrupted.
 * A link whose data type the data is not of (a device check on a group route) passes it on.
 */
public abstract class BaseClickDeal<T> {
    private static final String TAG = "BaseClickDeal";

    protected IPanelCallerCallback panelCallerCallback;
    private BaseClickDeal nextDeal;

    public abstract int onDeal(T data);

    /** The route was cancelled: a link waiting for something stops. */
    public void onCancel() {
    }

    /** Whether the link was inserted by a caller rather than made by the factory. */
    public boolean isCustomDeal() {
        return false;
    }

    public BaseClickDeal getNextDeal() {
        return nextDeal;
    }

    /** Hangs the link after this one and hands it back, so a chain is written in one expression. */
    public BaseClickDeal setNextDeal(BaseClickDeal nextDeal) {
        this.nextDeal = nextDeal;
        return nextDeal;
    }

    @SuppressWarnings("unchecked")
    public int deal(T data) {
        if (data != null && !dataType().isInstance(data)) {
            return dealNext(data);
        }
        int ret = onDeal(data);
        return ret == 2 ? dealNext(data) : ret;
    }

    /** Hands the data to the next link; past the last link the route is done. */
    @SuppressWarnings("unchecked")
    public int dealNext(T data) {
        return nextDeal == null ? 1 : nextDeal.deal(data);
    }

    public void cancel() {
        onCancel();
        if (nextDeal != null) {
            nextDeal.cancel();
        }
    }

    /** The route stops here: the loading shows the error and closes when asked. */
    public void onWaitingForNextInterrupted(String code, String msg, String opt, boolean needClose) {
        RNLog.w(TAG, getClass().getSimpleName() + " interrupted: " + code + " " + opt);
        PanelCallerGlobalLoading.showError(code, msg, opt, needClose);
    }

    private Class<?> dataType() {
        for (Class<?> c = getClass(); c != null && c != BaseClickDeal.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == BaseClickDeal.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<?>) arg : Object.class;
            }
        }
        return Object.class;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (nextDeal == null ? "" : " -> " + nextDeal);
    }
}
