/*
 * Hosts a React Native panel in a child fragment, covered by a status overlay that shows loading,
 * then hides or turns into an error screen. onViewCreated calls loadPanel, which reads the
 * arguments, loads i18n resources (from the network or from cache) and only then the JS bundle.
 * Once the bundle is ready, openReactFragment and openPanelContainer add ThingReactFragment under
 * the tag "ThingReactFragment". That fragment's complete and error callbacks hide the overlay or
 * show the error layout. The steps share the overlay's tag and visibility, the renderSuccess flag
 * and two main-thread handlers. Back presses, activity results and permission requests go on to
 * the react fragment.
 */
package com.calverex.smart.panel.react_native.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.PermissionListener;
import com.calverex.basic.split.LargeScreen;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.tab.BackPressObserver;
import com.calverex.smart.panel.download.I18NLoadManager;
import com.calverex.smart.panel.download.I18nUpdateModel;
import com.calverex.smart.panel.download.PanelLoadManager;
import com.calverex.smart.panel.performance.ThingPanelPerformanceManager;
import com.calverex.smart.panel.react_native.R;
import com.calverex.smart.panel.react_native.StatePanelReport;
import com.calverex.smart.panel.react_native.utils.PanelProfileUtil;
import com.calverex.smart.panel.utils.PhoneDeviceUtils;
import com.calverex.smart.panel.utils.RNPanelUtils;
import com.calverex.smart.panelapi.AbsPanelFragmentContainerService;
import com.calverex.smart.reactnative.event.NativeException;
import com.calverex.smart.reactnative.fragment.BaseThingReactNativeFragment;
import com.calverex.smart.reactnative.util.RNLog;
import com.calverex.smart.sdk.bean.UiInfo;
import com.calverex.stencil.base.fragment.BaseFragment;
import com.calverex.stencil.utils.Api35E2EUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Implements BackPressObserver so the host can send back presses here; onBackPressed passes them
 * to the react fragment first.
 */
public class ThingPanelContainerFragment extends BaseFragment implements BackPressObserver {

    /**
     * Message code that makes the overlay visible after a delay; removeLoadingView removes any
     * pending copy so a late message cannot show the overlay again.
     */
    public static final int HANDLE_MSG_LOADING = 1;
    private FrameLayout mStatusLayout;
    private I18NLoadManager mI18NLoadManager;
    private PanelLoadManager mPanelLoadManager;
    private String devId;
    /**
     * Stays null when the "extra_group_id" argument is missing or zero, so goToDevDetail only adds
     * a group id when a real one was given.
     */
    private Long groupId;
    private String pid;
    /**
     * Set from outside; when it is non-null, openPanelContainer reports the React context to it as
     * soon as one exists.
     */
    OnReactContextCreated mOnReactContextCreated;
    ThingReactFragment mThingReactFragment;
    private View mLoading;
    /**
     * Holds the start timestamp from openReactFragment until complete() replaces it with the
     * elapsed render time, which showPerformance prints.
     */
    private long time;
    /**
     * Works like time: loadPanel stores a start timestamp, and openReactFragment turns it into the
     * elapsed download and preparation time.
     */
    private long prepareResourceTime;
    private AbsPanelFragmentContainerService.OnLoadCallback onLoadCallback;
    private OnFragmentBackListener mOnFragmentBackListener;
    /**
     * Kept in a field so that a retry can unregister the earlier lifecycle callback before it
     * registers a new one.
     */
    private FragmentManager.FragmentLifecycleCallbacks mReactViewCreatedCallbacks;

    /**
     * 是否panel加载成功
     */
    private boolean renderSuccess = false;

    /**
     * Carries only the 10-second fallback that hides the overlay; complete(), showErrorView and
     * onDestroy clear it.
     */
    private final Handler loadHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs the delayed show of the overlay on the main thread, because showLoadingView schedules
     * it with sendEmptyMessageDelayed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_LOADING:
                    mStatusLayout.setVisibility(View.VISIBLE);
                    RNLog.i(RNLog.TAG_LAUNCH, "show Loading by delay "+getViewStatusLog());
                    // Returning false lets the Handler's own handleMessage run as well; any other
                    // message code returns true and goes no further.
                    return false;
            }
            return true;
        }
    });

    public ThingPanelContainerFragment() {
    }

    /**
     * 平板上按安全区域宽度为状态布局设置左右内边距
     */
    private void applySafeAreaPaddingToStatusLayout() {
        if (getContext() == null || mStatusLayout == null) {
            return;
        }

        // With no safe-area size, or on a screen that is not shown as a normal pad, the padding is
        // reset to zero so no padding from an earlier layout is left behind.
        int[] safeSize = PanelProfileUtil.getSafeAreaSize(getContext());
        if (safeSize == null || !LargeScreen.showAsNormalPad(getContext())) {
            mStatusLayout.setPadding(0, 0, 0, 0);
            return;
        }

        final int safeWidth = safeSize[0];

        // Posted to the view so the width is read after layout; before layout getWidth() would
        // still be 0.
        mStatusLayout.post(() -> {
            if (mStatusLayout == null) return;
            int containerWidth = mStatusLayout.getWidth();
            // The safe area is centred: a 1200 px container with an 800 px safe width gets 200 px
            // on each side. Math.max clamps the result to 0 when the safe area is wider than the
            // container.
            int lr = Math.max(0, (containerWidth - safeWidth) / 2);

            mStatusLayout.setPadding(lr, 0, lr, 0);
        });

        // Each time insets are applied, the same side padding is worked out again and the status
        // bar's top inset is added. The insets are returned as they came, so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mStatusLayout, (view, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            int containerWidth = view.getWidth();

            int lr = Math.max(0, (containerWidth - safeWidth) / 2);
            view.setPadding(lr, top, lr, 0);

            return insets;
        });

        // Asks for insets at once so the listener runs without waiting for the next inset change.
        mStatusLayout.requestApplyInsets();
    }


    /**
     * Builds a log string from the overlay's visibility, tag and child count. Any state other than
     * GONE, INVISIBLE included, is reported as "VISIBLE".
     */
    private String getViewStatusLog() {
        return mStatusLayout!=null?(mStatusLayout.getVisibility()==View.GONE
                ?( "GONE "+mStatusLayout.getTag()+ " childCount="+mStatusLayout.getChildCount())
                :( "VISIBLE "+mStatusLayout.getTag()+ " childCount="+mStatusLayout.getChildCount())):"mStatusLayout == null";
    }

    /**
     * Opens the "panelMore" route from the error screen's edit button, and only when a group id or
     * a non-empty device id is present. The panel name is always sent as an empty string.
     */
    private void goToDevDetail() {
        if (groupId != null || !TextUtils.isEmpty(devId)) {
            Bundle bundle = new Bundle();
            if (groupId != null) {
                bundle.putLong("extra_panel_group_id", groupId);
            }
            bundle.putString("extra_panel_dev_id", devId);
            bundle.putString("extra_panel_name", "");
            UrlRouter.execute(UrlRouter.makeBuilder(this.getActivity(), "panelMore").putExtras(bundle));
        }
    }

    /**
     * Fills the overlay with the loading layout but does not show it; showLoadingView decides when
     * it becomes visible. A custom layout id given in extraInfo is inflated as it is, without the
     * Lottie setup, background colour or back button wiring of the default layout.
     */
    private void initLoadingView() {
        int resId = R.layout.fragment_thing_panel_container_loading;
        // Setting the tag to "loading" clears the "error" guard in showErrorView, so an error that
        // happens during a retry can draw the error screen again.
        mStatusLayout.setTag("loading");
        mStatusLayout.removeAllViews();
        if (getArguments() != null && getArguments().getBundle("extraInfo") != null && getArguments().getBundle("extraInfo").getInt("extra_panel_loading_view_id") != 0) {
            resId = getArguments().getBundle("extraInfo").getInt("extra_panel_loading_view_id");
            mLoading = LayoutInflater.from(getActivity()).inflate(resId, null);
            mStatusLayout.addView(mLoading);
        } else {
            mLoading = LayoutInflater.from(getActivity()).inflate(resId, null);
            LottieAnimationView largeLottieAnimationView = mLoading.findViewById(R.id.panel_loading_anim_view_large);
            LottieAnimationView lottieAnimationView = mLoading.findViewById(R.id.panel_loading_anim_view);
            // Picks the dark or light Lottie file to match the app's current theme.
            if (RNPanelUtils.isAppCurrentDark()) {
                lottieAnimationView.setAnimation("loading_launchpage_dark.json");
            } else {
                lottieAnimationView.setAnimation("loading_launchpage_light.json");
            }
            mStatusLayout.addView(mLoading);
            mStatusLayout.setBackgroundColor(Color.parseColor(PanelProfileUtil.isAppCurrentDark() ? "#000000" : "#F5F6F9"));
            ImageView imageView = mStatusLayout.findViewById(R.id.panel_loading_back);
            imageView.setOnClickListener(this::onPanelBack);
            showBackView(imageView);
        }
    }

    /**
     * When the fragment has no arguments, it asks the back listener to close the screen and
     * returns true.
     */
    private boolean isArgumentsNull() {
        if (getArguments() == null) {
            if (mOnFragmentBackListener != null) {
                mOnFragmentBackListener.back(getActivity());
            }
            return true;
        }
        return false;
    }

    /**
     * True when the fragment is attached and a ThingReactFragment already sits in the child
     * fragment manager, for example one the fragment manager restored. onViewCreated then skips
     * loading again.
     */
    private boolean isValidated() {
        return getHost() != null && getChildFragmentManager().findFragmentByTag("ThingReactFragment") != null;
    }

    /**
     * Reports the start of bundle preparation, then leaves the work to PanelLoadManager, whose
     * callback from loadPanel handles the result.
     */
    private void loadJsBundle(@NonNull Bundle bundle, @NonNull UiInfo uiInfo) {
        RNLog.i(RNLog.TAG_LAUNCH, "loadJsBundle");
        RNLog.i(RNLog.TAG_LAUNCH_STEP,"RNDownload-start-load");
        StatePanelReport.getInstance(bundle).startPrepareRNPkg(pid,uiInfo.getUi());
        mPanelLoadManager.loadJsBundle(bundle, uiInfo);
    }

    /**
     * Runs the whole launch: loading view, argument parsing, i18n, then the JS bundle.
     * retryLoadPanel calls it again, and each call creates new I18NLoadManager and
     * PanelLoadManager instances.
     */
    private void loadPanel() {
        initLoadingView();
        // 获取参数
        Bundle bundle = this.getArguments();
        // Without arguments there is nothing to load, so the error screen appears with code 10008.
        if (bundle == null) {
            RNLog.e(RNLog.TAG_LAUNCH, "error:arguments is null");
            showErrorView(null, null, new NativeException("arguments is null", "10008"));
            return;
        }
        devId = bundle.getString("devId");
        // A group id of 0 counts as no group, because Bundle.getLong returns 0 for a missing key.
        groupId = bundle.getLong("extra_group_id") != 0 ? bundle.getLong("extra_group_id") : null;
        pid = bundle.getString("extra_panel_pid");
        String pidVer = bundle.getString("extra_panel_pidVer");
        // In i18n debug mode the stored i18n time is overwritten with 0 in the argument bundle
        // itself, so the read below and any later load see 0.
        if (RNPanelUtils.isI18NDebug()) {
            bundle.putLong("extra_panel_i18time", 0);
        }
        long i18Time = bundle.getLong("extra_panel_i18time");

        // The UI info must come as a Serializable UiInfo; anything else, null included, goes to
        // the error branch with code 10006.
        Serializable serializable = bundle.getSerializable("extra_panel_uiinfo");
        if (serializable instanceof UiInfo) {
            UiInfo uiInfo = (UiInfo) serializable;
            RNLog.i(RNLog.TAG_LAUNCH_STEP, "launch_params = {devId=" + devId +
                    ", pid=" + pid +
                    ", ui=" + uiInfo.getUi() +
                    "}");

            // Start timestamp for the preparation phase; openReactFragment turns it into a
            // duration.
            prepareResourceTime = System.currentTimeMillis();
            StatePanelReport.getInstance(bundle).startPrepareAssets(pid,uiInfo.getUi());
            mI18NLoadManager = new I18NLoadManager();
            // The loader's callbacks drive the overlay: onStartLoad shows it at once, onSuccess
            // schedules a delayed show and opens the React fragment, and onFailure shows the error
            // screen.
            mPanelLoadManager = new PanelLoadManager(getActivity(), new PanelLoadManager.OnLoadCallback() {
                @Override
                public void onStartLoad() {
                    RNLog.i(RNLog.TAG_LAUNCH_STEP,"RNDownload-start");
                    showLoadingView(0);
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    RNLog.i(RNLog.TAG_LAUNCH_STEP,"RNDownload-success");
                    // The delay depends on the device level. A result of 0 shows the overlay at
                    // once, as long as it has children and is not already visible.
                    showLoadingView(loadingDelayed());
                    // Opens the panel with the bundle the loader hands back, which shadows the
                    // fragment's argument bundle inside this callback.
                    openReactFragment(bundle, pid, uiInfo.getUi());
                }

                @Override
                public void onFailure(NativeException exception) {
                    String error = "RNDownload-error:" + exception.getMessage() + "("+exception.getCode()+")";
                    RNLog.e(RNLog.TAG_LAUNCH_STEP,error);
                    showErrorView(pid, uiInfo.getUi(), exception);
                    StatePanelReport.getInstance(bundle).prepareRNPkgError(pid,uiInfo.getUi(),error);
                }

                @Override
                public void onProgress(int progress) {
                    RNLog.i(RNLog.TAG_LAUNCH_STEP,"onProgress = "+progress);
                }
            });

            /**
             * 在线调试每次加载更新i18n资源
             */
            StatePanelReport.getInstance(bundle).startPrepareI18N(pid,uiInfo.getUi());
            // i18n has to finish before the JS bundle loads, so loadJsBundle runs only from this
            // success callback or from the cache branch below.
            if (mI18NLoadManager.needUpdateI18n(pid, pidVer, i18Time)) {
                RNLog.i(RNLog.TAG_LAUNCH_STEP, "i18n-start");
                showLoadingView(0);
                mI18NLoadManager.load(pid, pidVer, i18Time, new I18nUpdateModel.I18nUpdateListener() {
                    @Override
                    public void onSuccess() {
                        RNLog.i(RNLog.TAG_LAUNCH_STEP, "i18n-success");
                        mI18NLoadManager.setLoaded(true);
                        loadJsBundle(bundle, uiInfo);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        String errorMessage = "i18n-error:" + errorMsg + "("+errorCode+")";
                        RNLog.e(RNLog.TAG_LAUNCH_STEP, errorMessage);
                        // i18n failures always reach the error screen with code 10001, whatever
                        // errorCode the loader reported.
                        showErrorView(pid, uiInfo.getUi(), new NativeException(errorMsg, "10001"));
                        HashMap map = new HashMap();
                        map.put("pid", pid);
                        map.put("pid_ver", pidVer);
                        map.put("timestamp", String.valueOf(i18Time));
                        StatePanelReport.getInstance(bundle).prepareI18NError(pid,uiInfo.getUi(),errorMessage);
                    }
                });
            } else {
                // When no update is needed, the cached i18n resources are marked loaded and the
                // bundle load starts synchronously.
                RNLog.i(RNLog.TAG_LAUNCH_STEP, "i18n-start (cache)");
                mI18NLoadManager.setLoaded(true);
                RNLog.i(RNLog.TAG_LAUNCH_STEP, "i18n-success (cache)");
                loadJsBundle(bundle, uiInfo);
            }
        } else {
            RNLog.e(RNLog.TAG_LAUNCH, "error:uiInfo is null");
            showErrorView(pid, null, new NativeException("uiInfo is null", "10006"));
        }
    }

    /**
     * Maps the device level to a delay before the overlay is shown: MIDDLE gives 350 ms, HIGH
     * gives 500 ms, and any other level gives 0, which means show at once.
     */
    private long loadingDelayed() {
        PhoneDeviceUtils.LEVEL level = PhoneDeviceUtils.getLevel(getContext());
        switch (level) {
            case MIDDLE:
                return 350L;
            case HIGH:
                return 500L;
            default:
                return 0L;
        }

    }

    /**
     * 创建APP Panel容器
     */
    public static ThingPanelContainerFragment newInstance(Bundle bundle, OnFragmentBackListener fragmentBackListener) {
        ThingPanelContainerFragment fragment = new ThingPanelContainerFragment();
        // Each instance gets a random request id under "panel_required_id". The id is written into
        // the caller's bundle, and a new bundle is made when the caller passed null.
        String requestId = UUID.randomUUID().toString();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("panel_required_id", requestId);

        fragment.setArguments(bundle);
        fragment.mOnFragmentBackListener = fragmentBackListener;
        return fragment;
    }

    /**
     * Closing the panel is left to the back listener; without one the call only logs a warning.
     */
    private void onBack() {
        if (mOnFragmentBackListener != null) {
            mOnFragmentBackListener.back(getActivity());
        } else {
            RNLog.w(ThingPanelContainerFragment.class.getSimpleName(), "please implement OnFragmentBackListener");
        }
    }

    /**
     * Creates the React fragment, wires its events and adds it to the container. If a context
     * observer is set, it is told about an existing React context at once; otherwise a lifecycle
     * callback waits for this fragment's view and then listens for the React instance.
     */
    private void openPanelContainer(@NonNull Bundle bundle, String pid, String ui) {
        mThingReactFragment = ThingReactFragment.newInstance(this.getContext(), bundle);
        if (mOnReactContextCreated != null) {
            ReactContext reactContext = getReactContext();
            if (reactContext != null) {
                mOnReactContextCreated.onContextAttached(reactContext);
            } else {
                if (mReactViewCreatedCallbacks != null) {
                    // Unregisters the callback from an earlier attempt so retries do not pile up
                    // listeners that fire for an old fragment.
                    getChildFragmentManager().unregisterFragmentLifecycleCallbacks(mReactViewCreatedCallbacks);
                }
                mReactViewCreatedCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {

                        // Checks identity, so only the current mThingReactFragment triggers the
                        // listener, not other child fragments.
                        if (f == mThingReactFragment) {
                            try {
                                BaseThingReactNativeFragment reactNativeFragment = mThingReactFragment;
                                // An exception from the delegate chain is logged and swallowed, so
                                // the observer is then not told about the context.
                                reactNativeFragment.getDelegate().getReactInstanceManager().addReactInstanceEventListener(instance -> mOnReactContextCreated.onContextAttached(instance));
                            } catch (Exception e) {
                                L.e("SplitPanel2", e.getLocalizedMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                };
                getChildFragmentManager().registerFragmentLifecycleCallbacks(mReactViewCreatedCallbacks, false);
            }
        }

        // Panel events: back closes the screen, error passes code "99999" to the load callback and
        // the error screen, and complete does the success bookkeeping.
        mThingReactFragment.setOnFragmentBackListener(new ThingReactFragment.OnFragmentEventListener() {
            @Override
            public void back() {
                onBack();
            }

            @Override
            public void error(NativeException nativeException) {
                if (onLoadCallback != null) {
                    onLoadCallback.onError("99999", nativeException.toString());
                }
                // The exception's code is replaced with "99999" before showErrorView, so the error
                // screen shows that code.
                nativeException.setCode("99999");
                showErrorView(pid, ui, nativeException);
            }

            @Override
            public void complete() {
                if (onLoadCallback != null) {
                    onLoadCallback.onSuccess();
                }

                // time changes from a start stamp to a duration here: a start at 1000 and
                // completion at 1800 store 800, which showPerformance then prints as the render
                // cost.
                RNLog.i(RNLog.TAG_LAUNCH, "success: render cost:" + (time = System.currentTimeMillis() - time) + "ms");
                StatePanelReport.getInstance(bundle).loadSuccess(pid,ui);
                // renderSuccess is set before the overlay is removed; from then on showLoadingView
                // and showErrorView return early. Removing the loadHandler callbacks cancels the
                // 10-second fallback.
                renderSuccess = true;
                loadHandler.removeCallbacksAndMessages(null);
                removeLoadingView();
                showPerformance(ui);
            }
        });

        // When the fragment is no longer attached, the transaction is skipped; the listener set
        // above has no effect then.
        if (getHost() == null) {
            return;
        }

        // The tag must match the lookups in isValidated and showErrorView. commitAllowingStateLoss
        // lets this run even after the host has saved its state.
        getChildFragmentManager().beginTransaction().replace(R.id.panel_container_root, mThingReactFragment, "ThingReactFragment").commitAllowingStateLoss();
    }


    private void openReactFragment(@NonNull Bundle bundle, String pid, String ui) {
        RNLog.i(RNLog.TAG_LAUNCH,"openReactFragment start 10s loadHandler");
        // Fallback: the overlay is hidden after 10 s even if complete() never arrives. complete()
        // and showErrorView cancel this.
        loadHandler.postDelayed(() -> {
            RNLog.w(RNLog.TAG_LAUNCH, "removeLoadingView after 10s in loadHandler");
            removeLoadingView();
        }, 10000);
        prepareResourceTime = System.currentTimeMillis() - prepareResourceTime;
        time = System.currentTimeMillis();
        // On phones that are not in split or pad mode and are forced to draw edge to edge, the
        // fragment waits for layout and passes the root view's measured size as "window_width" and
        // "window_height". Without a view it returns without opening the panel.
        if (!LargeScreen.isSplitOrPad(getContext()) && Api35E2EUtil.forceEdge2Edge(MicroContext.getApplication())) {
            View fragmentView = getView();
            if (fragmentView == null) {
                return;
            }
            View rootView = fragmentView.findViewById(R.id.panel_container_root);
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    int height = rootView.getHeight();
                    int width = rootView.getWidth();
                    bundle.putInt("window_width", width);
                    bundle.putInt("window_height", height);
                    openPanelContainer(bundle, pid, ui);
                }
            });
        } else {
            openPanelContainer(bundle, pid, ui);
        }
    }

    /**
     * The back button is shown by default; only extraInfo's "panel_show_back_button" set to false
     * hides it.
     */
    private void showBackView(ImageView imageView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean showBack = true;
            if (bundle.getBundle("extraInfo") != null) {
                showBack = bundle.getBundle("extraInfo").getBoolean("panel_show_back_button", true);
            }
            if (showBack) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgress(int progress) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // 暂不处理进度
            });
        }
    }

    /**
     * Any pending fallback is cancelled first. With a null exception nothing more happens, and
     * after a successful render the error is only logged. The UI work runs on the UI thread; the
     * "error" tag makes repeat calls do nothing until initLoadingView resets the tag.
     */
    private void showErrorView(String pid, String ui, NativeException nativeException) {
        loadHandler.removeCallbacksAndMessages(null);
        if (nativeException != null) {
            RNLog.e("launch error", nativeException.toString());
            if (renderSuccess) {
                return;
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(()->{
                    if ("error".equals(mStatusLayout.getTag())) {
                        return;
                    }
                    if (getHost() == null) {
                        return;
                    }
                    // The failed launch is reported with result 0 and the exception text.
                    StatePanelReport.getInstance(getArguments()).eventPanelLoadResult(getArguments(), pid, ui, 0, nativeException.toString());

                    // Removes the half-loaded React fragment so the retry starts from an empty
                    // container.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("ThingReactFragment");
                    if (fragment instanceof ThingReactFragment) {
                        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }

                    mStatusLayout.removeAllViews();
                    View errorLayoutView = LayoutInflater.from(ThingPanelContainerFragment.this.getActivity()).inflate(R.layout.fragment_thing_panel_container_error, null);
                    mStatusLayout.setBackgroundColor(Color.parseColor(PanelProfileUtil.isAppCurrentDark() ? "#333333" : "#fafafa"));
                    ImageView backView = errorLayoutView.findViewById(R.id.panel_exception_back);
                    ImageView editIv = errorLayoutView.findViewById(R.id.panel_exception_edit);
                    backView.setOnClickListener(v->{
                        onPanelBack(v);
                    });
                    editIv.setOnClickListener(v->{
                        goToDevDetail();
                    });
                    showBackView(backView);
                    TextView descTv = errorLayoutView.findViewById(R.id.panel_exception_title);
                    // The title adds the code in brackets, for example "...(10001)" after an i18n
                    // failure.
                    descTv.setText(getString(R.string.thing_loading_failed_please_try_again_later)+"(" + nativeException.getCode() + ")");
                    TextView retry = errorLayoutView.findViewById(R.id.panel_exception_button);
                    retry.setText(R.string.gzl_miniapp_retry);
                    retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry runs the full launch again, i18n first.
                            retryLoadPanel();
                        }
                    });
                    mStatusLayout.setTag("error");
                    mStatusLayout.addView(errorLayoutView);
                    mStatusLayout.setVisibility(View.VISIBLE);
                    RNLog.i(RNLog.TAG_LAUNCH,"showErrorView "+getViewStatusLog());
                });
            }
        }
    }

    /**
     * @param delayTime 延迟显示时间(ms)
     */
    private void showLoadingView(long delayTime) {
        // Does nothing once the panel has rendered or while the overlay is visible. A delay of 0
        // shows the overlay now, but only if it has content; any other value schedules
        // HANDLE_MSG_LOADING, so with 350 ms a render that finishes sooner removes the message
        // before it fires.
        RNLog.i(RNLog.TAG_LAUNCH,"showLoadingView delay: "+delayTime+"ms");
        if (renderSuccess) {
            RNLog.w(RNLog.TAG_LAUNCH, "warn: showLoadingView renderSuccess=true ,return ");
            return;
        }
        if(mStatusLayout.getVisibility() == View.VISIBLE){
            RNLog.w(RNLog.TAG_LAUNCH, "warn: showLoadingView is VISIBLE , return ");
            return;
        }
        if (0 == delayTime) {
            if (mStatusLayout.getChildCount()>0) {
                mStatusLayout.setVisibility(View.VISIBLE);
                RNLog.i(RNLog.TAG_LAUNCH,"delayTime==0 childCount>0 "+getViewStatusLog());
            }else{
                RNLog.w(RNLog.TAG_LAUNCH,"warn: delayTime==0 childCount=0 "+getViewStatusLog());
            }
        } else {
            mHandler.sendEmptyMessageDelayed(HANDLE_MSG_LOADING, delayTime);
        }
    }


    /**
     * The launch cost comes from extraInfo's "launchStartTimeStamp" and shows "/" when the
     * timestamp is missing. The environment id is the first "_" part of ui when there are at least
     * two parts, so "abc_123" gives "abc". A negative resource time is shown as 0.
     */
    private void showPerformance(String ui) {
        if (getArguments() == null) {
            return;
        }
        long launchStartTimeStamp = 0L;
        Bundle extraInfo = getArguments().getBundle("extraInfo");
        if (extraInfo != null && extraInfo.containsKey("launchStartTimeStamp")) {
            launchStartTimeStamp = extraInfo.getLong("launchStartTimeStamp");
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("WEB_START_PAGE_TIME", launchStartTimeStamp);

        if (!TextUtils.isEmpty(ui)) {
            String[] uiInfos = ui.split("_");
            if (uiInfos.length > 1) {
                params.put("WEB_ENV_ID", uiInfos[0]);
            }
        }
        ThingPanelPerformanceManager.instance().showPerformance(getActivity(), params, String.format("launch cost: %s ms", launchStartTimeStamp == 0L ? "/" : (System.currentTimeMillis() - launchStartTimeStamp)), String.format("resource download cost: %s ms", prepareResourceTime >= 0 ? prepareResourceTime : 0), String.format("render cost: %s ms", time));
    }

    @Override
    public String getPageName() {
        return ThingPanelContainerFragment.class.getSimpleName();
    }

    /**
     * Follows the delegate chain without risk of a null pointer; returns null until the React
     * instance manager has a current context.
     */
    @Nullable
    public ReactContext getReactContext() {
        if (mThingReactFragment != null && mThingReactFragment.getDelegate() != null && mThingReactFragment.getDelegate().getReactInstanceManager() != null) {
            return mThingReactFragment.getDelegate().getReactInstanceManager().getCurrentReactContext();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mThingReactFragment != null) {
            mThingReactFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mThingReactFragment != null) {
            boolean result = mThingReactFragment.onBackPressed();
            if (!result) {
                onBack();
            }
            return result;
        } else {
            if (mOnFragmentBackListener != null) {
                onBack();
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the screen early when the arguments are missing; loadPanel later also shows error
        // 10008 for that case.
        isArgumentsNull();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // setOnClickListener(null) still makes the overlay clickable, so taps on it do not reach
        // the panel underneath.
        View view = layoutInflater.inflate(R.layout.fragment_thing_panel_container, viewGroup, false);
        mStatusLayout = view.findViewById(R.id.panel_status_layout);
        mStatusLayout.setOnClickListener(null);
        applySafeAreaPaddingToStatusLayout();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RNLog.i(RNLog.TAG_LAUNCH,"onDestroy");
        if (mI18NLoadManager != null) {
            mI18NLoadManager.destroy();
        }
        if (mPanelLoadManager != null) {
            mPanelLoadManager.onDestroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        loadHandler.removeCallbacksAndMessages(null);
        ThingPanelPerformanceManager.instance().hidePerformance(getActivity());
    }

    public void onPanelBack(View view) {
        onBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mThingReactFragment != null) {
            mThingReactFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips loading when a React fragment is already present, so the panel is not replaced by
        // a second copy.
        if (isValidated()) {
            return;
        }
        RNLog.i(RNLog.TAG_LAUNCH,"start");
        loadPanel();

    }

    /**
     * Runs on the UI thread: it first drops any pending delayed-show message, then hides the
     * overlay, so a message scheduled earlier cannot show it again.
     */
    public void removeLoadingView() {
        RNLog.i(RNLog.TAG_LAUNCH, "removeLoadingView");
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mHandler.removeMessages(HANDLE_MSG_LOADING);
                if (mStatusLayout != null) {
                    mStatusLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Requests are silently dropped until the React fragment exists.
     */
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if (mThingReactFragment != null) {
            mThingReactFragment.requestPermissions(permissions, requestCode, listener);
        }
    }

    /**
     * Public entry used by the error screen's retry button; it reruns loadPanel from the start.
     */
    public void retryLoadPanel() {
        RNLog.i(RNLog.TAG_LAUNCH, "start(retry)");
        loadPanel();
    }

    /**
     * Told about the React context, either right away or once the React instance finishes
     * initialising.
     */
    public interface OnReactContextCreated {
        void onContextAttached(ReactContext instance);
    }

    public void setOnFragmentBackListener(OnFragmentBackListener onFragmentBackListener) {
        this.mOnFragmentBackListener = onFragmentBackListener;
    }

    /**
     * The callback receives onSuccess when the panel finishes rendering and onError with code
     * "99999" when the panel reports an error.
     */
    public void setOnLoadCallback(AbsPanelFragmentContainerService.OnLoadCallback callback) {
        this.onLoadCallback = callback;
    }

    public void setOnReactContextCreated(OnReactContextCreated context) {
        this.mOnReactContextCreated = context;
    }

    /**
     * Closes the panel container; the host decides how, for example by finishing the activity it
     * is given.
     */
    public interface OnFragmentBackListener {
        void back(Activity activity);
    }
}
