/*
 * Base activity that subclasses extend to get a ready-made screen: it sizes and localizes the
 * context, builds the MVP presenter and model through ContractProxy, and handles loading dialogs,
 * popups, toasts, touch, back press, NFC, network and broadcast events. In onCreate the steps run
 * in this order: setContentView, bindMVP, creation of the two loading dialogs, onInitView,
 * initTitle, then onEvent. dialogList is the shared store of everything that can be on screen: the
 * loading dialogs enter in onCreate, other popups enter through pushDialog, and onDestroy
 * dismisses and empties them all. Resources registered in onResume are released in onPause, and
 * the rest are released in onDestroy.
 */
package com.base.baseus.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewbinding.ViewBinding;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.base.ui.widget.AVLoadingDialog;
import com.base.valvodex.manager.qt.QtBuriedPointManager;
import com.base.baseus.model.ContractProxy;
import com.base.baseus.model.NetWorkStatusEvent;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.baseus.utils.ScreenUtil;
import com.base.baseus.widget.popwindow.NetStatusPopWindow;
import com.base.valvodex.widget.receiver.NetWorkStateReceiver;
import com.valvodex.model.home.PopupWindowBean;
import com.valvodex.model.home.ToastBean;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import razerdp.basepopup.BasePopupWindow;

/**
 * M and P are the model and presenter types; their classes are found by type-argument position (0
 * and 1) through ContractProxy.
 */
public abstract class BaseActivity<M extends BaseModel, P extends BasePresenter> extends RxAppCompatActivity {
    protected static boolean isActive = true;
    private Disposable disposable;
    protected boolean enableDialog = true;
    protected List<Object> dialogList = new ArrayList<>();
    public String ON_SAVE_KEY = "on_save_key";
    public int ON_SAVE_KEY_NONE = 0;
    public int ON_SAVE_KEY_RECREATE = 1;
    private String pageName = "";
    /**
     * Only written to the log lines in showTextDialogs and showQueuedDialogs.
     */
    private volatile int mLoadingCount = 0;
    protected P mPresenter;
    protected ViewBinding viewBinding = null;

    static {
        // Runs once when the class loads and assigns these static text fields of the refresh
        // header and footer before any page builds one.
        ClassicsHeader.N = "";
        ClassicsHeader.P = "";
        ClassicsHeader.Q = "";
        ClassicsHeader.R_2 = "";

        ClassicsFooter.H = "";

        ClassicsFooter.J = "";
        ClassicsFooter.G = "";
    }


    /**
     * 显示dialog
     */
    @SuppressLint("CheckResult")
    public void showDialog() {
        // When enableDialog is false, this call does nothing; showDialog(String) does not check
        // this flag.
        if (!enableDialog) return;
        // Switches to the main thread before touching the dialogs, so callers may invoke this from
        // any thread.
        Flowable.just(dialogList).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showQueuedDialogs, throwable -> Logger.d("show dialog exception is " + throwable.getMessage()));
    }

    protected NfcAdapter nfcAdapter;
    float ratio = 0;
    protected boolean isFront = false;
    protected boolean mIsDispatchTouch = true;//是否处理触摸事件（隐藏键盘、防重复点击）， 默认： 是的

    public void toastShow(@Nullable String message) {
        if (TextUtils.isEmpty(message)) return;
        ToastUtils.show(message);
    }

    public void toastShow(@StringRes int stringResId) {
        try {
            // getString throws for an unknown id; the catch turns that into a log line instead of
            // a crash.
            String mes = getString(stringResId);
            toastShow(mes);
        } catch (Exception e) {
            Logger.d("error resource id");
        }
    }

    public void showDialog(String text) {
        // Posting to the decor view defers the show until the window's pending view work has run,
        // and observeOn then guarantees the main thread.
        getWindow().getDecorView().post(() -> {
            Flowable.just(dialogList).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> showTextDialogs(text, list), throwable -> Logger.d("show with text dialog exception is " + throwable.getMessage()));
        });
    }

    private Locale locale;
    private String mLanguageCode;

    public static void closeSoftKeybord(EditText mEditText, Context mContext) {

        // Static helper that needs the EditText only for its window token; it works for a field in
        // any window of the given context.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Shows the first text-mode AVLoadingDialog that is not already visible, with the given text.
     * onCreate adds exactly one such dialog, so a second call while it is showing does nothing.
     */
    private void showTextDialogs(String text, final List dialogList) {


        // The list is empty when getLayoutId returned 0, because onCreate then adds no dialogs.
        if (!dialogList.isEmpty()) {
            for (Object obj : dialogList) {
                if (obj instanceof AVLoadingDialog) {// add text is just for avloadingdialog
                    AVLoadingDialog loadingDialog = (AVLoadingDialog) obj;
                    if (!loadingDialog.isShowing()) {
                        if (loadingDialog.isTextMode()) {
                            loadingDialog.setLoadingText(text);
                            loadingDialog.show();

                            break;
                        }
                    }
                }
            }
        }
        Logger.d(getClass().getSimpleName() + " dialog  showDialog ---> " + mLoadingCount);
    }

    /**
     * Dismisses every visible AVLoadingDialog in dialogList; nulls and other popup types such as
     * the network popup stay as they are.
     */
    public final void dismissLoadingDialogs(Boolean immediately) {
        final List<Object> dialogs = dialogList;
        if (!dialogs.isEmpty()) {
            for (Object object : dialogs) {
                if (object == null) continue;
                if (object instanceof AVLoadingDialog) {
                    AVLoadingDialog loadingDialog = (AVLoadingDialog) object;
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Counterpart of showTextDialogs: it skips text-mode dialogs and shows the first hidden plain
     * loading dialog, then stops, so one call shows at most one dialog.
     */
    public final void showQueuedDialogs(final List dialogList) {


        if (!dialogList.isEmpty()) {
            for (Object obj : dialogList) {
                if (obj instanceof AVLoadingDialog) {
                    AVLoadingDialog loadingDialog = (AVLoadingDialog) obj;
                    if (!loadingDialog.isShowing()) {
                        if (loadingDialog.isTextMode()) {
                        } else {
                            loadingDialog.show();
                            break;
                        }
                    }
                }
            }
        }
        Logger.d(getClass().getSimpleName() + " dialog  showDialog ---> " + mLoadingCount);
    }


    /**
     * view 配置类 (layout)
     */
    public abstract int getLayoutId();

    /**
     * orignal view (onCreate(savedInstanceState: Bundle?))
     */
    public abstract void onInitView(Bundle savedInstanceState);

    /**
     * view 交互事件(like as click event)
     */
    public abstract void onEvent();

    public boolean isFitNavigationBar() {
        return true;
    }

    public boolean isFitStatusBar() {
        return false;
    }

    public void adjustBar() {

    }

    public static final String DIALOG_BG_COLOR = "#5F6D76";

    /**
     * 获取 Presenter Clazz
     */
    public Class getPresenterClazz() {
        // Passes index 1, the position of P in BaseActivity<M, P>; getModelClazz passes 0, the
        // position of M.
        return ContractProxy.getPresenterClass(
                this.getClass(), 1);
    }

    public Class getModelClazz() {
        return ContractProxy.getModelClass(
                this.getClass(), 0);
    }

    public final Object getPresenterImpl() {
        return ContractProxy.getInstance().createPresenter(getPresenterClazz());
    }

    public final void bindVM() {
        // Binds only once per presenter (isViewAttached) and only when a model class and a view
        // exist. A subclass whose getView returns null gets a presenter with no model or view
        // attached.
        if (mPresenter != null && !mPresenter.isViewAttached() && getModelClazz() != null && getView() != null) {
            // context is assigned both before and after the attach calls, so the presenter holds
            // this activity even if attaching reset the field.
            mPresenter.context = this;
            ContractProxy.getInstance().attachModel(getModelClazz(), mPresenter);
            ContractProxy.getInstance().attachView(getView(), mPresenter);
            mPresenter.context = this;
        }
    }

    public int getStatusBarHeight() {
        // Stays 0 when the platform has no status_bar_height dimen, so callers get 0 rather than
        // an exception.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        Logger.d("CompatToolbar", "状态栏高度：" + ScreenUtil.px2dp(this, result) + "dp");
        return result;
    }

    public final void bindMVP() {
        // With no presenter class, mPresenter stays null. onStart then calls bindMVP again on
        // every start, and each call pushes this activity to AppManager once more.
        if (getPresenterClazz() != null) {
            mPresenter = (P) getPresenterImpl();
            bindVM();
        }
        AppManager.getInstance().pushActivity(this);
    }

    public void cancelTimeOut() {
        // Disposes the pending timer so timeOutLogic does not fire after a cancel or after
        // onDestroy.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public void cancelLoading(boolean immediately) {

        // The dismissal runs on the main thread whatever thread calls this. The flag is only
        // passed through to dismissLoadingDialogs.
        Flowable.just(immediately).observeOn(AndroidSchedulers.mainThread()).subscribe(this::dismissLoadingDialogs);
    }

    public final void onTimeOutTick(Long aLong) {
        // Adapter that lets the RxJava timer's Long tick call the timeOutLogic hook.
        timeOutLogic();
    }

    public void timeOutLogic() {

    }

    public void timeOutSet() {
        // Cancelling first means repeated calls restart the 6-second window instead of stacking
        // several timers.
        cancelTimeOut();
        // One-shot timer that calls timeOutLogic on the main thread 6000 ms after the latest
        // timeOutSet call.
        disposable = Observable.timer(6000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTimeOutTick);
    }

    /**
     * 隐藏 loading
     */
    public void dismissDialog() {
        cancelLoading(false);
    }


    public abstract BaseView getView();


    public boolean isCleanBg() {
        return true;
    }

    public boolean isDefaultAdjustBar() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Subclasses clear mIsDispatchTouch to skip both keyboard hiding and double-tap filtering.
        if (!mIsDispatchTouch) {
            return super.dispatchTouchEvent(event);
        }
        // Only the first finger-down of a gesture is checked, so moves and ups of an accepted
        // gesture always pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(getCurrentFocus(), event)) {
                KeyboardUtils.hideSoftInput(this);
            }
            if (DoubleClickUtils.isFastDoubleClick()) {
                // Consuming the DOWN event means no child view sees the gesture, so a fast second
                // tap never triggers a click.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断触摸点是否在当前焦点的 EditText 之外
     */
    public final boolean isShouldHideKeyboard(View view, MotionEvent event) {
        // Returns false whenever focus is not an EditText, so tapping elsewhere while a button has
        // focus leaves the keyboard alone.
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. Example: an
            // EditText at (100,200) sized 300x50 spans x 100..400 and y 200..250; a touch at rawX
            // 50 returns true, and one at (150,220) returns false.
            return !(event.getRawX() > left) || !(event.getRawX() < right) || !(event.getRawY() > top)
                    || !(event.getRawY() < bottom);
        }
        return false;
    }


    public void fitSystemBar(boolean bottom, boolean top) {
        // check is have set setSystemWindow

        boolean haveSystemWindow = false;
        try {
            // Reads fitsSystemWindows on the first child of the content frame, so this must run
            // after setContentView. If there is no child, the exception leaves the flag false.
            haveSystemWindow = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A layout that already fits system windows gets its insets from the framework, so the
        // padding is not added a second time.
        if (haveSystemWindow) return;


        if (!bottom && !top) return;

        // Padding is added to the content frame, not to the layout root. Example: top padding 0
        // and a 24 px status bar give 24 px top padding.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insetCompat) -> {
                    int paddingBottom = v.getPaddingBottom();
                    int paddingTop = v.getPaddingTop();
                    Insets insets = insetCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                    if (top) {

                        paddingTop = paddingTop + insets.top;

                    }
                    if (bottom) {

                        paddingBottom = paddingBottom + insets.bottom;
                    }
                    v.setPadding(v.getPaddingLeft(), paddingTop, v.getPaddingRight(), paddingBottom);
                    // The listener removes itself after the first pass, so later inset dispatches
                    // do not keep growing the padding.
                    ViewCompat.setOnApplyWindowInsetsListener(v, null);
                    // Returning CONSUMED keeps child views from applying the same system bar
                    // insets again.
                    return WindowInsetsCompat.CONSUMED;
                }
        );

    }


    public final void registerBackPressedCallback() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // When isShouldInterceptBackPressed returns true, only defineBackPressed runs and
                // the activity stays open.
                if (isShouldInterceptBackPressed()) {
                    defineBackPressed();
                } else {
                    defaultBackPressed();
                    // The callback disables itself before dispatching again, so the dispatcher
                    // passes the press to the next handler or to the default finish. It stays
                    // disabled after that.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
    }

    public boolean isShouldInterceptBackPressed() {
        return false;
    }

    public boolean isUseBackPressedDispatcher() {
        return false;
    }

    public void defaultBackPressed() {

    }

    public void defineBackPressed() {

    }

    public final void enableNfcForegroundDispatch() {
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            // SINGLE_TOP sends tag intents to the running instance's onNewIntent instead of
            // starting a new activity. On API 31 and above the intent must be mutable so the
            // system can add the tag extras.
            PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            IntentFilter[] filters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            };
            // A single tech list, which a tag matches only if it supports all four listed
            // technologies.
            String[][] techs = new String[][]{new String[]{
                    android.nfc.tech.NfcA.class.getName(),
                    android.nfc.tech.NfcV.class.getName(),
                    "android.nfc.tech.MifareUltralight",
                    android.nfc.tech.Ndef.class.getName(),
            }};
            // Foreground dispatch is valid only while the activity is resumed, which is why
            // onResume calls this and onPause undoes it.
            nfcAdapter.enableForegroundDispatch(this, intent, filters, techs);
            Logger.d("nfc enableForegroundDispatch");
        }
    }

    public final void disableNfcForegroundDispatch() {
        if (nfcAdapter != null) {
            // Android throws IllegalStateException here when the activity is not resumed; onPause
            // catches it.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Screen size comes from the application context because newBase has not yet been attached
        // to this activity.
        Configuration baseConfig = BaseApplication.getAppContext().getResources().getConfiguration();
        int bigSideDp = Math.max(baseConfig.screenHeightDp, baseConfig.screenWidthDp);
        float smallestSideDp = Math.min(baseConfig.screenHeightDp, baseConfig.screenWidthDp);
        float sideScale = smallestSideDp / bigSideDp;

        // isLayoutSizeAtLeast is also true for XLARGE. LARGE then scales the smallest width by
        // 0.66, and XLARGE falls to 0.5. Example: a large 800x1280 dp screen gets
        // smallestScreenWidthDp = (int)(800*0.66) = 528.
        if (baseConfig.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            Logger.d("BaseActivity   adjust small screenWidthDp before" + newBase.getResources().getConfiguration().smallestScreenWidthDp);
            float adjustScale = ((baseConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) ? 0.66F : 0.5F;
            // Writes straight into newBase's own Configuration object, so resource qualifiers then
            // resolve against the reduced width.
            newBase.getResources().getConfiguration().smallestScreenWidthDp = (int) (smallestSideDp * adjustScale);
            Logger.d("BaseActivity   adjust small screenWidthDp to" + newBase.getResources().getConfiguration().smallestScreenWidthDp);
        }
        else if (sideScale > 9f / 16f) {
            Logger.d("BaseActivity   adjust small screenWidthDp before" + newBase.getResources().getConfiguration().smallestScreenWidthDp);
            newBase.getResources().getConfiguration().smallestScreenWidthDp = (int) (bigSideDp * (9f / 16f));
            Logger.d("BaseActivity   adjust small screenWidthDp to" + newBase.getResources().getConfiguration().smallestScreenWidthDp);
        }

        // The locale wrap is applied after the width change, so the new configuration context
        // carries both changes.
        super.attachBaseContext(wrapLocaleContext(newBase));
    }

    /**
     * Locale and font scale 1 are written into the given context's own Configuration object. A
     * context created from that configuration is handed back. Nothing changes when either value is null.
     */
    public final Context wrapLocaleContext(Context context) {
        Locale local = LanguageUtils.getAppliedLanguage();
        if (local != null && context != null) {
            Logger.d("base_activity_set_language ->" + local.getLanguage());
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(local);
            // A font scale of 1 pins text sizes regardless of the system font-size setting.
            configuration.fontScale = 1;
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    public boolean isAppOnFreground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Only the process whose name equals the package name counts; other processes of the app
        // are ignored.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids EventBus's exception for double registration when onCreate runs again
        // on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mActivity = this;
        BaseApplication.Companion.loadErrorCodes(this);
        // A layout id of 0 skips the content view, MVP binding, dialogs and all init hooks; the
        // bar, receivers and NFC setup still run.
        if (getLayoutId() != 0) {
            // Content must be set before bindMVP and fitSystemBar, because both depend on the view
            // tree existing.
            setContentView(getLayoutId());
            bindMVP();
            AVLoadingDialog avLoadingDialog = new AVLoadingDialog(this);
            AVLoadingDialog textDialog = new AVLoadingDialog(this);
            // The second dialog is the only text-mode one, the one showDialog(String) uses; the
            // first serves showDialog().
            textDialog.setTextMode(true);
            dialogList.add(avLoadingDialog);
            dialogList.add(textDialog);
            Bundle bundle;
            if (savedInstanceState == null) {
                // onInitView always receives a non-null bundle: an empty one on a fresh start.
                bundle = new Bundle();
            } else {
                bundle = savedInstanceState;
                // onSaveInstanceState always writes RECREATE, so a state restore with no logged-in
                // user restarts the app. The return also skips bar setup, receivers, NFC and
                // tracking for this instance.
                if (bundle.getInt(ON_SAVE_KEY, ON_SAVE_KEY_NONE) == ON_SAVE_KEY_RECREATE && !UserLoginData.isLoggedIn()) {
                    AppManager.getInstance().restartApp(this);
                    return;
                }
            }
            fitSystemBar(isFitNavigationBar(), isFitStatusBar());
            onInitView(bundle);
            if (isCleanBg()) {
                cleanWindowBg();
            }
            initTitle();
            onEvent();
        }
        if (isDefaultAdjustBar()) {
            // Default bar style: dark status bar icons and a white navigation bar. Subclasses
            // returning false from isDefaultAdjustBar style the bars in adjustBar.
            ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(com.base.baseus.R.color.c_ffffff).init();
        } else {
            adjustBar();
        }
        if (isNeedBluetoothReceiver()) {
            registerBluetoothReceiver();
        }
        if (isUseBackPressedDispatcher()) {
            registerBackPressedCallback();
        }
        // May be null on devices without NFC; the enable and disable methods check for that.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Page tracking is opt-in: getPageName returns an empty string unless a subclass overrides
        // it.
        if (!TextUtils.isEmpty(getPageName())) {
            QtBuriedPointManager.INSTANCE.skipTracking(this);
        }
    }

    public void cleanWindowBg() {
        Window win = getWindow();
        if (win != null) {
            // Replaces the theme window background with white and clears fullscreen, so the status
            // bar shows.
            win.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    public void initTitle() {

    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The marker lets onCreate tell a state restore from a fresh launch.
        outState.putInt(ON_SAVE_KEY, ON_SAVE_KEY_RECREATE);
    }

    @Override
    public void onStart() {
        // Covers instances where onCreate did not bind, for example layout id 0 or a missing
        // presenter class.
        if (mPresenter == null) {
            bindMVP();
        }
        super.onStart();
    }

    public boolean isNeedBluetoothReceiver() {
        return false;
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("send_disConnect_state");
        intentFilter.addAction("send_connect_state");
        intentFilter.addAction("hard_upgrad_action");
        // Subclass actions from getMoreActions are added to the same filter, and their broadcasts
        // reach receiveBroadCastMsg.
        addMoreActions(intentFilter);
        ContextCompatUtils.registerReceiverCompat(this, mBluetoothReceiver, intentFilter, false);
    }

    public List<String> getMoreActions() {
        return null;
    }

    public final void addMoreActions(IntentFilter intentFilter) {
        List<String> actions = getMoreActions();
        if (actions != null && !actions.isEmpty()) {
            actions.forEach(intentFilter::addAction);
        }
    }

    public void receiveBluetoothState(boolean isConnect, String deviceSn) {

    }

    public void receiveOtaVersion(String isConnect) {

    }

    public void receiveBroadCastMsg(Intent intent) {

    }

    public void unRegisterBluetoothReceiver() {
        if (mBluetoothReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered; the catch makes repeated or early calls harmless.
                unregisterReceiver(mBluetoothReceiver);
            } catch (Exception e) {

            }
        }
    }

    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // device_sn is read for every action but used only by the two connect-state cases.
            String deviceSn = intent.getStringExtra("device_sn");
            switch (action) {
                case "send_connect_state": {
                    receiveBluetoothState(true, deviceSn);
                    break;
                }
                case "hard_upgrad_action": {
                    String msg = intent.getStringExtra("hard_upgrad_data");
                    // OTA messages with empty or missing data are dropped instead of being passed
                    // to receiveOtaVersion.
                    if (!TextUtils.isEmpty(msg)) {
                        receiveOtaVersion(msg);
                    }
                    break;
                }
                case "send_disConnect_state": {
                    receiveBluetoothState(false, deviceSn);
                    break;
                }
                default: {
                    receiveBroadCastMsg(intent);
                    break;
                }
            }
        }
    };

    public void setEditTextHint(EditText editText, String hint) {
        SpannableString spannableString = new SpannableString(hint);
        // The hint is shown at 12 dp (dip flag true), whatever the EditText's own text size is.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(spannableString));
    }

    public void setTranslucentStatus() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The content lays out behind the status bar, and the transparent color set below makes
        // the bar show the content under it.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(options);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置全透明
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private NetStatusPopWindow mNetStatusPopWindow;

    @Override
    public void onDestroy() {
        cancelTimeOut();
        // Usually null here, because onPause already unregisters the receiver and clears the
        // field.
        if (mNetWorkStateReceiver != null)
            unregisterReceiver(mNetWorkStateReceiver);
        if (isNeedBluetoothReceiver()) {
            unRegisterBluetoothReceiver();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Presenter detachment runs after super.onDestroy, so the view is still attached during
        // the framework teardown.
        super.onDestroy();
        if (mPresenter != null) {
            ContractProxy.getInstance().detachView(getView(), mPresenter);
            ContractProxy.getInstance().detachModel(getModelClazz(), mPresenter);
            mPresenter = null;
        }
        // Each entry is dismissed if visible and then removed, so the list ends empty and no
        // dialog keeps a reference to this activity.
        if (!dialogList.isEmpty()) {
            final Iterator<Object> iterator = dialogList.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object == null) continue;
                if (object instanceof Dialog) {
                    Dialog dialog = (Dialog) object;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (object instanceof BasePopupWindow) {
                    BasePopupWindow popupWindow = (BasePopupWindow) object;
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else if (object instanceof BasePopupView) {
                    BasePopupView basePopupView = (BasePopupView) object;
                    if (basePopupView.isShow()) {
                        basePopupView.dismiss();
                    }
                }
                iterator.remove();
            }
        }
        // Removes this activity from AppManager, balancing the push in bindMVP.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
        // The receiver is unregistered and cleared on every pause, so onResume always registers a
        // fresh instance.
        if (mNetWorkStateReceiver != null) {
            unregisterReceiver(mNetWorkStateReceiver);
            mNetWorkStateReceiver = null;
        }
        if (!TextUtils.isEmpty(getPageName())) {
            // Pairs with startPage in onResume, so each visible period of a named page is tracked.
            QtBuriedPointManager.INSTANCE.endPage(getPageName());

        }
        try {
            disableNfcForegroundDispatch();
        } catch (IllegalStateException e) {
            Logger.i("nfc disableForegroundDispatch failed: " + e.getMessage());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Always null here after onPause, so a new receiver is created on each resume.
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // API 33 requires an explicit export flag when registering a receiver at runtime.
            registerReceiver(mNetWorkStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mNetWorkStateReceiver, intentFilter);
        }
        isFront = true;
        enableNfcForegroundDispatch();
        if (!TextUtils.isEmpty(getPageName())) {
            QtBuriedPointManager.INSTANCE.startPage(getPageName());
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 判断是不是闪屏页
     *
     * @return 是: true 否： false
     */
    public final boolean isSplashActivity() {
        // Removing the 16-character prefix leaves "SplashActivity", and the result is true when
        // that text contains this class's simple name.
        return "/app/activities/SplashActivity".substring("/app/activities/".length()).contains(this.getClass().getSimpleName());
    }

    protected BaseActivity mActivity;

    public boolean pushDialog(Object object) {

        // Anything added here is dismissed and removed in onDestroy if it is a Dialog,
        // BasePopupWindow or BasePopupView.
        return dialogList.add(object);
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Default EventBus thread mode, so this runs on the thread that posted the event.
     */
    @Subscribe
    public void onSubscribeNoNetWork(NetWorkStatusEvent event) {
        if (isFront) {
            // Repeats of the last recorded connectivity state are ignored, so only a change shows
            // or hides the popup. Example: stored connected=true and event connected=false lead to
            // the popup.
            if (BaseApplication.Companion.getNetworkStatusEvent() != null && BaseApplication.Companion.getNetworkStatusEvent().isConnected() == event.isConnected()) {
                return;
            }
            if (event.isConnected()) {
                if (mNetStatusPopWindow != null && mNetStatusPopWindow.isShowing()) {
                    mNetStatusPopWindow.dismiss();
                }
            } else {
                if (isSplashActivity()) return;
                // The popup is built once per activity and also pushed into dialogList, so
                // onDestroy dismisses it.
                if (mNetStatusPopWindow == null) {
                    mNetStatusPopWindow = new NetStatusPopWindow(this).setTips(getString(com.base.baseus.R.string.net_disconnected));
                    pushDialog(mNetStatusPopWindow);
                }
                if (!mNetStatusPopWindow.isShowing()) {
                    mNetStatusPopWindow.showPopupWindow();
                }
            }
        }
        // Recorded even when this activity is not in front, so later comparisons in any activity
        // use the latest state.
        BaseApplication.Companion.setNetworkStatusEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopupWindowReadyShow(PopupWindowBean popupWindowBean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToastReadyShow(ToastBean toastBean) {
        if (toastBean != null) {
            ToastBean.ToastSource source = toastBean.getToastContentSource();
            // STR events carry literal text and ID events carry a string resource; any other
            // source shows nothing.
            if (source == ToastBean.ToastSource.STR) {
                toastShow(toastBean.getToastContent());
            } else if (source == ToastBean.ToastSource.ID) {
                toastShow(toastBean.getToastResId());
            }
        }
    }

    private NetWorkStateReceiver mNetWorkStateReceiver;
}
