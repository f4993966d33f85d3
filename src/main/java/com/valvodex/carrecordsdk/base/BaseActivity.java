/*
 * Base screen for the SDK's activities: it wires a presenter, model and view together, manages
 * loading dialogs and handles shared lifecycle chores. onCreate registers with EventBus. When a
 * subclass supplies a layout, onCreate sets the theme and content, binds the MVP parts through
 * ContractProxy and creates two AVLoadingDialogs, one spinner and one text mode. It then calls
 * onInitView, initTitle and onEvent in that order. Dialogs live in dialogList, which showDialog
 * and cancelLoading scan on the main thread and onDestroy dismisses and empties. A six-second
 * timeout, keyboard hiding on outside taps, double-tap filtering and heartbeat resume after the
 * background are also handled here.
 */
package com.valvodex.carrecordsdk.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.viewbinding.ViewBinding;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.SdkInfoModule;
import com.valvodex.carrecordsdk.SdkManager;
import com.base.baseus.base.BaseModel;
import com.base.baseus.base.BasePresenter;
import com.base.baseus.base.BaseView;
import com.base.baseus.base.ui.widget.AVLoadingDialog;
import com.base.baseus.model.ContractProxy;
import com.valvodex.carrecordsdk.utils.SdkDoubleClickUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import razerdp.basepopup.BasePopupWindow;

/**
 * Subclasses supply the layout, view, init and event hooks. The boolean hooks isNeedRegister,
 * isAddActivity, isCleanBg and isDefaultAdjustBar all default to true and can be overridden.
 */
public abstract class BaseActivity<M extends BaseModel, P extends BasePresenter> extends RxAppCompatActivity {


    static {

        // Blanks these static text fields on the refresh header and footer classes once, when
        // BaseActivity is loaded and before any instance exists.
        ClassicsHeader.N = "";
        ClassicsHeader.P = "";
        ClassicsHeader.Q = "";
        ClassicsHeader.R_2 = "";

        ClassicsFooter.H = "";
        ClassicsFooter.J = "";
        ClassicsFooter.G = "";
    }


    /**
     * Activity active flag.
     */
    protected static boolean isActive = true;
    public static final String DIALOG_BG_COLOR = "#5F6D76";
    /**
     * Holds the dialogs and popups owned by this screen. onCreate adds the two loading dialogs,
     * pushDialog appends more, and onDestroy dismisses every one.
     */
    protected List<Object> dialogList = new ArrayList<>();
    protected BaseActivity mActivity;
    protected P mPresenter;
    private String mLanguageCode;
    private Locale locale;
    /**
     * onSaveInstanceState writes ON_SAVE_KEY_RECREATE (1) under this key. The empty Bundle passed
     * to onInitView on a fresh start has no entry, so getInt's default of 0 matches
     * ON_SAVE_KEY_NONE.
     */
    public String ON_SAVE_KEY = "on_save_key";
    public int ON_SAVE_KEY_NONE = 0;
    public int ON_SAVE_KEY_RECREATE = 1;
    /**
     * Only printed in the showDialog logs; nothing in this class changes it.
     */
    volatile int mLoadingCount = 0;
    protected ViewBinding viewBinding = null;
    /**
     * Last width-to-height ratio computed by getRatio.
     */
    float ratio = 0;
    /**
     * When false, dispatchTouchEvent skips both keyboard hiding and double-tap filtering.
     */
    protected boolean mIsDispatchTouch = true;//是否全局分发触摸事件

    /**
     * Called from onCreate in place of the ImmersionBar setup when isDefaultAdjustBar returns
     * false; empty by default.
     */
    public void adjustBar() {
    }

    /**
     * 系统调整屏幕大小
     *
     * @param context
     */
    @Override
    public void attachBaseContext(Context context) {
        // A ratio above 0.8 (for example 1000dp by 1100dp, about 0.91) counts as a wide window. In
        // that case half the system smallestScreenWidthDp, for example 600 becoming 300, is
        // written into the context's configuration before it is attached.
        if (getRatio(context) > 0.8) {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.smallestScreenWidthDp = (Resources.getSystem().getConfiguration().smallestScreenWidthDp) / 2;
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(context);
        }
    }

    /**
     * 当前窗口像素比较
     *
     * @param context
     * @return
     */
    private float getRatio(Context context) {
        Configuration configuration = context.getResources().getConfiguration();

        // The dp sizes are cast to float first, so 1080 over 1920 gives 0.5625 rather than integer
        // 0. The result is also cached in ratio.
        return ratio = (float) configuration.screenWidthDp / (float) configuration.screenHeightDp;
    }

    /**
     * Show Dialog
     */
    @SuppressLint("CheckResult")
    public void showDialog() {
        // Hops to the main thread so the method can be called from any thread. It shows the first
        // non-text-mode dialog that isn't already visible, and the break keeps it to at most one,
        // which with the default list is the spinner added first in onCreate.
        Flowable.just(dialogList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialogs -> {
                    if (!dialogs.isEmpty()) {
                        for (Object d : dialogs) {
                            if (d instanceof AVLoadingDialog) {
                                AVLoadingDialog dialog = (AVLoadingDialog) d;
                                if (!dialog.isShowing() && !dialog.isTextMode()) {
                                    dialog.show();
                                    break;
                                }
                            }
                        }
                    }
                    Log.e("car_record_log", BaseActivity.this.getClass().getSimpleName() + " dialog  showDialog ---> " + mLoadingCount);
                }, throwable -> Log.e("car_record_log", "show dialog exception is " + throwable.getMessage()));
    }

    public void toastShow(@NotNull String msg) {
        ToastUtils.show(msg);
    }

    public void toastShow(@StringRes int msgId) {
        // A bad resource id makes getString throw; the error is logged and no toast appears.
        try {
            toastShow(getString(msgId));
        } catch (Exception e) {
            Log.e("car_record_log", "error resource id");
        }
    }

    public void showDialog(String msg) {
        // Posting to the decor view runs the lookup on the main thread after pending UI work. The
        // first hidden text-mode dialog then gets msg as its text and is shown, which by default
        // is the second dialog created in onCreate.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            @SuppressLint("CheckResult")
            public void run() {
                Flowable.just(dialogList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dialogs -> {
                            if (!dialogs.isEmpty()) {
                                for (Object d : dialogs) {
                                    if (d instanceof AVLoadingDialog) {
                                        AVLoadingDialog dialog = (AVLoadingDialog) d;
                                        if (!dialog.isShowing() && dialog.isTextMode()) {
                                            dialog.setLoadingText(msg);
                                            dialog.show();
                                            break;
                                        }
                                    }
                                }
                            }
                            Log.e("car_record_log", this.getClass().getSimpleName() + " dialog  showDialog ---> " + mLoadingCount);
                        }, throwable -> Log.e("car_record_log", "show dialog exception is " + throwable.getMessage()));
            }
        });
    }

    /**
     * Cancel Loading Dialog
     *
     * @param forceClose
     */
    @SuppressLint("CheckResult")
    public void cancelLoading(boolean forceClose) {

        // Dismisses every showing AVLoadingDialog in dialogList on the main thread and skips null
        // entries. Other dialog and popup types in the list stay open until onDestroy.
        Flowable.just(forceClose)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (!dialogList.isEmpty()) {
                        for (Object d : dialogList) {
                            if (d != null) {
                                if (d instanceof AVLoadingDialog) {
                                    AVLoadingDialog dialog = (AVLoadingDialog) d;
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Dimiss all dialog.
     */
    public void dismissDialog() {
        // Closes only AVLoadingDialog entries, through cancelLoading.
        cancelLoading(false);
    }

    /**
     * Create the presenter and bind it with model and view.
     */
    private void bindMVP() {
        // When getPresenterClazz returns null, creation is skipped and mPresenter stays null, so
        // onStart calls bindMVP again.
        if (getPresenterClazz() != null) {
            mPresenter = getPresenterImpl();
            mPresenter.context = this;
            bindVM();
        }
        // Paired with the finishActivity call in onDestroy; both are gated by isAddActivity.
        if (isAddActivity()) {
            SdkAppManager.getInstance().addActivity(this);
        }
    }

    /**
     * Bundle view and data model.
     */
    private void bindVM() {
        // Attachment needs a presenter not yet attached to a view, a model type and a non-null
        // view. Otherwise the presenter is left without model and view.
        if (mPresenter != null && !mPresenter.isViewAttached() && getModelClazz() != null && getView() != null) {
            ContractProxy.getInstance().attachModel(getModelClazz(), mPresenter);
            ContractProxy.getInstance().attachView(getView(), mPresenter);
            mPresenter.context = this;
        }
    }


    /**
     * Unchecked cast; assigning the result to mPresenter fixes T as P.
     */
    private <T> T getPresenterImpl() {
        return (T) ContractProxy.getInstance().createPresenter(getPresenterClazz());
    }

    public Class getPresenterClazz() {
        // Reads the generic argument at index 1 of this subclass's declaration, i.e. P, while
        // getModelClazz reads index 0, i.e. M.
        return ContractProxy.getPresenterClass(getClass(), 1);
    }

    public Class getModelClazz() {
        return ContractProxy.getModelClass(getClass(), 0);
    }

    /**
     * 是否需要注册EventBus
     *
     * @return true 表示需要，false表示不需要，默认true
     */
    public boolean isNeedRegister() {
        // Checked in onCreate; returning false keeps the screen off EventBus, and onDestroy
        // unregisters only when registered.
        return true;
    }

    /**
     * 初始化标题栏
     * 如果布局文件没有添加Title的栏目，则子类可以不做实现
     */
    public void initTitle() {

    }

    /**
     * 是否交给 SdkAppManager 管理
     *
     * @return true 加入，false 不加入
     */
    public boolean isAddActivity() {
        return true;
    }

    /**
     * 是否移除背景
     *
     * @return
     */
    public boolean isCleanBg() {
        // Checked in onCreate; true makes cleanWindowBg run after onInitView.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedRegister()) {
            // The isRegistered check avoids a second registration of the same subscriber, which
            // EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        mActivity = this;
        // With a layout id of 0, none of the content, MVP binding, dialogs or init hooks run; only
        // the status bar setup below still happens.
        if (getLayoutId() != 0) {
            // The theme is set before setContentView so the inflated views pick it up.
            setTheme(R.style.Theme_ValvodexIntelligent);
            setContentView(getLayoutId());
            bindMVP();
            // The two showDialog variants choose between these dialogs by isTextMode: this one
            // stays a spinner and the second is switched to text mode.
            AVLoadingDialog viewDialog = new AVLoadingDialog(this);
            AVLoadingDialog dialog = new AVLoadingDialog(this);
            dialog.setTextMode(true);
            dialogList.add(viewDialog);
            dialogList.add(dialog);
            // Subclasses always get a non-null Bundle, which is empty on a fresh start.
            onInitView(savedInstanceState != null ? savedInstanceState : new Bundle());
            if (isCleanBg()) {
                cleanWindowBg();
            }
            initTitle();
            onEvent();
        }

        if (isDefaultAdjustBar()) {
            // 通过ImmersionBar 沉浸式状态栏
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.c_ffffff)
                    .init();

        } else {
            adjustBar();
        }
    }

    /**
     * Replaces the window background with white and leaves fullscreen mode.
     */
    public void cleanWindowBg() {
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 是否默认调整状态栏
     *
     * @return
     */
    public boolean isDefaultAdjustBar() {
        return true;
    }

    /**
     * The returned view is attached to the presenter in bindVM and detached in onDestroy;
     * returning null skips both model and view attachment.
     */
    public abstract BaseView getView();

    /**
     * Get main layout id.
     *
     * @return
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Initiallize view.
     */
    public abstract void onInitView(Bundle savedInstanceState);

    /**
     * Handle of the pending timer from timeOutSet, disposed by cancelTimeOut.
     */
    private Disposable disposable;

    /**
     * Hook run by the timer in timeOutSet; empty by default.
     */
    public void timeOutLogic() {

    }

    public void timeOutSet() {

        // timeOutLogic runs on the main thread 6000 ms later unless cancelTimeOut runs first. A
        // new call cancels the earlier timer before replacing the stored handle.
        cancelTimeOut();
        disposable = Observable.timer(6000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {

            timeOutLogic();
        });
    }

    /**
     * Does nothing when no timer was set, or when it already fired or was disposed. onDestroy
     * calls it so timeOutLogic doesn't run during teardown.
     */
    public void cancelTimeOut() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the flag off, events pass straight to the normal dispatch.
        if (!mIsDispatchTouch) {
            return super.dispatchTouchEvent(ev);
        }

        // Only the first touch of a gesture is checked. The keyboard is hidden first, and then, if
        // SdkDoubleClickUtils.isDoubleClick reports true, the down event is consumed and never
        // reaches any view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this);
            }
            if (SdkDoubleClickUtils.isDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; a null or non-EditText focus returns false.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are strict, so a tap exactly on an edge counts as outside. For example, for a
            // field at left 100 with width 200, rawX 100 or 300 hides the keyboard, while 150
            // keeps it.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新启动 SdkManager 中配置的页面
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void reStartApp() {
        // The intent is built first but started only when SdkManager reports no existing main
        // activity; otherwise the method just logs and returns. Starting it also finishes this
        // screen.
        Intent intent = new Intent();
        SdkManager.Companion companion = SdkManager.Companion;
        intent.setClassName(companion.getPckInfo(), companion.getClassPath());
        if (companion.getIsExistMainActivity()) {
            Log.e("car_record_log", "unReStartApp");
            return;
        }
        startActivity(intent);
        finish();
        Log.e("car_record_log", "reStartApp");
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the saved state so a later onCreate can tell the activity was recreated rather
        // than newly started.
        outState.putInt(ON_SAVE_KEY, ON_SAVE_KEY_RECREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SdkManager.Companion companion = SdkManager.Companion;
        // The flag is cleared before notifying, so later resumes do nothing until it is set again.
        // The heartbeat resumes for the device id held in the shared SdkInfoModule.
        if (companion.getAppIsBackground()) {
            //回到前台，恢复心跳
            companion.setAppIsBackground(false);
            companion.notifyContinueHeartBeat(SdkInfoModule.getInstance().deviceId);

        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so timeOutLogic can't fire during teardown.
        cancelTimeOut();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

        // Detaches in the reverse of bindVM's order, view before model, and drops the presenter.
        if (mPresenter != null) {
            ContractProxy.getInstance().detachView(getView(), mPresenter);
            ContractProxy.getInstance().detachModel(getModelClazz(), mPresenter);
            mPresenter = null;
        }

        // Each non-null entry is dismissed if it is a showing Dialog, BasePopupWindow or
        // BasePopupView, then removed through the iterator to avoid modifying the list mid-loop.
        // Entries of other types are removed too, while null entries stay.
        if (!dialogList.isEmpty()) {
            Iterator iterator = dialogList.iterator();
            while (iterator.hasNext()) {
                Object dialog = iterator.next();
                if (dialog != null) {
                    if (dialog instanceof Dialog) {
                        Dialog dlg = (Dialog) dialog;
                        if (dlg.isShowing()) {
                            dlg.dismiss();
                        }

                    } else if (dialog instanceof BasePopupWindow) {
                        BasePopupWindow pw = (BasePopupWindow) dialog;
                        if (pw.isShowing()) {
                            pw.dismiss();
                        }
                    } else if (dialog instanceof BasePopupView) {
                        BasePopupView pv = (BasePopupView) dialog;
                        if (pv.isShow()) {
                            pv.dismiss();
                        }
                    }
                    iterator.remove();
                }
            }
        }

        // Matches the addActivity call in bindMVP.
        if (isAddActivity()) {
            SdkAppManager.getInstance().finishActivity(this);
        }
    }

    /**
     * Adds a dialog or popup so onDestroy dismisses it; only AVLoadingDialog entries are also
     * touched by showDialog and cancelLoading.
     */
    public boolean pushDialog(Object dialog) {
        return dialogList.add(dialog);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        // Retries binding before super.onStart when onCreate left mPresenter null, e.g. when
        // getLayoutId returned 0 or there is no presenter type.
        if (mPresenter == null) {
            bindMVP();
        }
        super.onStart();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 子类中完成事件监听写在此方法中
     */
    public abstract void onEvent();
}
