/*
 * A draggable floating mini player that sits on the left or right edge of the screen and is moved
 * into each resumed activity's decor view by activity lifecycle callbacks, which init registers on
 * the single shared instance. It shows an album cover, a play/pause button and a close button.
 * Tapping the cover widens the view to three times its collapsed width for three seconds, and
 * releasing a drag makes it glide to the nearer edge. Playback state comes from an AudioService
 * that must be set before any attach, and a player listener keeps the icon and the spinning cover
 * in step while the view is attached. The side flag and the saved position outlive each detach, so
 * the next activity shows the view on the same side and at the same height.
 */
package com.galnevex.businesssdk.view.mini;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.util.CommonUtils;
import com.galnevex.businesssdk.player.util.NativePlaybackGate;
import com.galnevex.businesssdk.service.AudioPlayerListener;
import com.galnevex.businesssdk.service.AudioService;
import com.galnevex.businesssdk.utils.ColorUtil;
import com.galnevex.businesssdk.utils.GradientDrawableFactory;
import com.galnevex.businesssdk.utils.ImageUtils;
import com.galnevex.businesssdk.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 可拖拽的浮动功能视图（默认左侧，支持移动到屏幕右侧）
 */
public class XMMiniPlayerView extends FrameLayout {
    /**
     * Default edge for the first placement, read only by updateInitialPosition when no position
     * has been saved. It is static and volatile so syncFromSdkConfig can change it from any thread
     * for the shared instance.
     */
    private static volatile int sDefaultGravity = Gravity.START;
    /**
     * Source of playback state and target of the pause and toggle calls. It is null until
     * setAudioService, and most entry points stop early through checkInitialized while it is
     * unset.
     */
    private AudioService xmPlayerService;
    /**
     * Rebuilt on each attach as wrap-content width by fixed height and passed to addView;
     * applyCollapsedWidth then replaces that width with the collapsed width.
     */
    public FrameLayout.LayoutParams layoutParams;
    /**
     * Starts as the display size and is overwritten with the decor view's size in
     * updateInitialPosition. The right-edge X in applyCollapsedWidth, animateWidthTo,
     * autoMoveToEdge and detach is computed from it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set once in setFloatViewSize; the expanded width is three times the collapsed width, and
     * animateWidthTo moves between the two.
     */
    private int COLLAPSED_WIDTH;
    private int EXPANDED_WIDTH;
    private int mPadding;
    /**
     * Height of the view and side length of each square child, computed from VIEW_HEIGHT_DP after
     * setFloatViewSize has changed it.
     */
    private int fixedHeightPx;
    /**
     * Gap kept above and below while dragging or placing, so Y stays between margin and
     * parentHeight - margin - height.
     */
    private int verticalMarginPx;
    /**
     * lastX and lastY hold the view's position at ACTION_DOWN, and each move adds the total finger
     * offset to them rather than to the moving position.
     */
    private float touchSlop, lastX, lastY;

    private LinearLayout contentContainer;
    private ImageView ivPlay;
    private ShapeableImageView ivAlbumCover;
    private ImageView ivClose;

    /**
     * True while widened. The touch listener then stops dragging and lets the children receive
     * clicks, and the collapse timer is restarted only in this state.
     */
    private boolean isExpanding = false;
    // 标记是否在屏幕左侧（true=左侧，false=右侧）
    private boolean isOnLeft = false;
    /**
     * isDragging turns true once a move passes the touch slop and is cleared on up or cancel.
     * isEnabled gates onActivityResumed and show, and is cleared by the close button and by
     * setEnabled(false).
     */
    private boolean isDragging = false, isEnabled = false;
    // 标记是否正在移动到边缘（用于避免动画过程中被遮挡）
    private boolean isMovingToEdge = false;

    private Context themedContext;
    private ViewGroup decorView;

    /**
     * Last resumed activity, held weakly so the singleton does not keep it alive;
     * onActivityDestroyed drops it when that activity goes.
     */
    private WeakReference<Activity> mCurrentActivityRef;
    // 上次保存的位置
    private float lastSavedX = -1;
    /**
     * -1 means nothing is saved. lastSavedY changes only during a drag, so the restore branch of
     * updateInitialPosition runs only after the user has dragged at least once.
     */
    private float lastSavedY = -1;
    private ObjectAnimator mRotationAnimator;
    /**
     * Time of the last accepted play/pause toggle, used for the 300 ms debounce in dispatchClick.
     */
    private long mLastClickTime = 0L;
    /**
     * Bound to the main looper, so the delayed collapse always runs on the UI thread.
     */
    private Handler mH = new Handler(Looper.getMainLooper());
    private ValueAnimator mEdgeAnimator;
    private ValueAnimator mSizeAnimator;
    
    // 标志位，表示是否已初始化
    private boolean isInitialized = false;

    /**
     * Values passed as viewType to OnMiniPlayerViewClickListener.onClick: control for play/pause,
     * album cover for a tap on the expanded cover, and close for the close button. They are public
     * and not final.
     */
    public static int VIEW_TYPE_CONTROL = 1;
    public static int VIEW_TYPE_ALBUM_COVER = 2;
    public static int VIEW_TYPE_CLOSE = 0;

    /**
     * Host callback. onClick receives one of the VIEW_TYPE constants plus the service's current
     * playable and playing state at the time of the click.
     */
    public interface OnMiniPlayerViewClickListener {
        void onClick(int viewType, Playable currentPlayable, boolean isPlaying);

        /** native 播放门禁拦截，携带拦截信息（SDK 内部调用，调用方可选实现） */
        default void onNativePlaybackDisabled(int errorCode, @NonNull String message, @Nullable Playable playable) {
        }
    }

    /**
     * 已展示浮动播放器视图的Activity类名
     */
    private final Set<String> displayedActivityClasses = new HashSet<>();

    /**
     * 设置不允许展示浮动播放器视图的类名集合
     *
     * @param disallowActivities 不允许展示浮动播放器视图的类名集合
     */
    public void setDisAllowedActivities(Set<String> disallowActivities) {
        // A null or empty set clears the filter. Otherwise a copy is kept, so later changes to the
        // caller's set have no effect; passing {"a.B"} makes shouldShowInActivity reject that
        // exact class name.
        if (disallowActivities == null || disallowActivities.isEmpty()) {
            disallowActivityClassNames = null;
        } else {
            disallowActivityClassNames = new HashSet<>(disallowActivities);
        }
    }

    /**
     * Field initializers run before the constructor body, so this starts at 40, but
     * setFloatViewSize replaces it with 50 before fixedHeightPx is computed.
     */
    private float VIEW_HEIGHT_DP = 40f;// 视图固有高度（dp）
    private Set<String> disallowActivityClassNames;

    private static volatile XMMiniPlayerView instance;

    /**
     * Creates the single instance lazily with double-checked locking on the volatile field. It is
     * built from the application context so it never holds an activity, and later calls ignore
     * their context argument.
     */
    public static XMMiniPlayerView getInstance(Context context) {
        if (instance == null) {
            synchronized (XMMiniPlayerView.class) {
                if (instance == null) {
                    instance = new XMMiniPlayerView(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public XMMiniPlayerView(Context context) {
        this(context, null);
    }

    public XMMiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Picks a theme for themedContext, which is used only to build the ShapeableImageView for
        // the cover; initViews then builds every child.
        int themeResId;
        try {
            themeResId = com.google.android.material.R.style.Theme_MaterialComponents;
        } catch (Exception e) {
            try {
                themeResId = androidx.appcompat.R.style.Theme_AppCompat;
            } catch (Exception e2) {
                themeResId = android.R.style.Theme_Material;
            }
        }
        themedContext = new ContextThemeWrapper(context, themeResId);

        initViews(context);
    }

    /**
     * Drives showing and hiding: resume attaches when the view is enabled and the activity is
     * allowed, pause detaches, and destroy drops the weak reference.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Stored before the enabled check, so getCurrentActivity still reports the resumed
            // activity while the view is hidden or disabled.
            mCurrentActivityRef = new WeakReference<>(activity);
            if (!isEnabled || !shouldShowInActivity(activity)) {
                return;
            }
            attachToActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // 移除已展示记录并分离浮窗
            String className = activity.getClass().getName();
            // Removing the name lets the next resume of the same activity class attach again
            // instead of being skipped in attachToActivity.
            if (displayedActivityClasses.contains(className)) {
                displayedActivityClasses.remove(className);
            }
            // Detaches from whatever parent the view has, no matter which activity paused.
            detachFromCurrentActivity();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // 在Activity销毁时，清理对该Activity的WeakReference引用
            if (mCurrentActivityRef != null && mCurrentActivityRef.get() == activity) {
                mCurrentActivityRef.clear();
                mCurrentActivityRef = null;
            }
        }
    };

    /**
     * Creates the singleton and registers its lifecycle callbacks; nothing appears until this has
     * run and setAudioService and setEnabled(true) have also been called.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(XMMiniPlayerView.getInstance(application).lifecycleCallbacks);
    }

    /**
     * Order matters here. setFloatViewSize must run before fixedHeightPx is computed, and
     * fixedHeightPx and mPadding must exist before configureContentViews sizes the children.
     */
    private void initViews(Context context) {
        // The screen size is captured here and refreshed from the parent on each placement.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // 设置尺寸
        setFloatViewSize();
        // dip2px rounds to the nearest pixel: 40 dp at density 3.0 gives (int)(120 + 0.5) = 120
        // px.
        verticalMarginPx = dip2px(40f);
        // 初始化尺寸
        this.fixedHeightPx = dip2px(this.VIEW_HEIGHT_DP);
        mPadding = dip2px(2);
        // 配置内容视图
        configureContentViews(context);
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, fixedHeightPx);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void configureContentViews(Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Distance a finger must move before the gesture counts as a drag; a release below it is
        // treated as a click.
        touchSlop = vc.getScaledTouchSlop();

        // 设置背景容器
        bgContainer = new FrameLayout(getContext());
        // Background layer: a gradient at the bottom, later tinted from the album image, with a
        // semi-transparent white horizontal overlay on top.
        FrameLayout.LayoutParams paramsBg = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixedHeightPx);
        bgContainer.setLayoutParams(paramsBg);

        ivBgBottom = new ImageView(getContext());
        ivBgTop = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivBgBottom.setLayoutParams(params);
        ivBgTop.setLayoutParams(params);

        ivBgBottom.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBgTop.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Built from the same fallback color that renderAlbumCover passes to getDomainColor, so
        // this gradient stays until a cover bitmap has loaded.
        int startColor = ColorUtil.convertColorToDarkMuted(0xFFA0A4A8);
        int[] colors = new int[]{startColor, ColorUtil.convertColorToDarkMuted(startColor)};
        GradientDrawable gradientDrawable = new ImageUtils.GradientDrawableBuilder().orientation(GradientDrawable.Orientation.RIGHT_LEFT).color(colors).cornerRadius(200).build();
        ivBgBottom.setBackground(gradientDrawable);
        GradientDrawableFactory g = new GradientDrawableFactory();
        ivBgTop.setImageDrawable(g.createHorizontal(getContext(), 200, Color.parseColor("#00FFFFFF"), Color.parseColor("#75FFFFFF")));
        bgContainer.addView(ivBgBottom);
        bgContainer.addView(ivBgTop);

        // 创建内容容器
        contentContainer = new LinearLayout(getContext());
        // Horizontal row of three squares, each fixedHeightPx wide: cover, play button and close
        // button.
        FrameLayout.LayoutParams paramsContent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, fixedHeightPx);
        paramsContent.gravity = Gravity.CENTER_VERTICAL;
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setLayoutParams(paramsContent);

        ivAlbumCover = new ShapeableImageView(themedContext != null ? themedContext : getContext());
        ivPlay = new ImageView(getContext());
        ivClose = new ImageView(getContext());
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(fixedHeightPx, fixedHeightPx);
        ivParams.gravity = Gravity.CENTER_VERTICAL;
        ivAlbumCover.setLayoutParams(ivParams);
        ivAlbumCover.setPadding(mPadding, mPadding, mPadding, mPadding);
        // Radius is half the height minus the padding: with fixedHeightPx 150 and mPadding 5, 75 -
        // 5 = 70.
        float radius = (fixedHeightPx / 2f) - mPadding;
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel.Builder()
                .setAllCorners(CornerFamily.ROUNDED, radius)
                .build();
        ivAlbumCover.setShapeAppearanceModel(shapeAppearanceModel);
        ivPlay.setLayoutParams(new LinearLayout.LayoutParams(fixedHeightPx, fixedHeightPx));
        ivClose.setLayoutParams(new LinearLayout.LayoutParams(fixedHeightPx, fixedHeightPx));

        ivAlbumCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPlay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ivAlbumCover.setImageDrawable(MiniPlayerIcons.getPlaceholderIcon());
        ivPlay.setImageDrawable(MiniPlayerIcons.getPlayIcon());
        ivClose.setImageDrawable(MiniPlayerIcons.getCloseIcon());

        contentContainer.addView(ivAlbumCover);
        contentContainer.addView(ivPlay);
        contentContainer.addView(ivClose);

        // The background is added first so it draws beneath the content row.
        addView(bgContainer);
        addView(contentContainer);

        // 初始宽度设置为收起状态
        applyCollapsedWidth();

        // 设置触摸监听器
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            // Raw screen coordinates at ACTION_DOWN. Raw values are used because setX and setY
            // move the view, which would shift view-relative coordinates during the drag.
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果正在展开，只处理点击事件
                if (isExpanding) {
                    // While expanded no dragging happens. The collapse timer is paused for the
                    // touch and restarted on up or cancel, and returning false lets the touched
                    // child's click listener run.
                    mH.removeCallbacks(collapseRunnable);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        resetAutoCollapseTimer();
                    }
                    return false; // 让子控件处理点击
                }

                mH.removeCallbacks(collapseRunnable);
                if ((View) getParent() != null) {
                    // Asks ancestors not to intercept, so move events keep arriving here during
                    // the drag.
                    requestDisallowInterceptTouchEvent(true);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        lastX = getX();
                        lastY = getY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getRawX() - downX;
                        float deltaY = event.getRawY() - downY;
                        // Example with a touch slop of 24 px: a move of 10 px on both axes still
                        // counts as a tap, while 30 px in X starts the drag, after which every
                        // move follows the finger.
                        if (!isDragging && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
                            isDragging = true;
                        }
                        if (isDragging) {
                            float newX = lastX + deltaX;
                            float newY = lastY + deltaY;

                            // 限制X轴范围
                            newX = Math.max(0, Math.min(newX, getParentViewWidth() - getWidth()));
                            // 限制Y轴范围
                            newY = Math.max(verticalMarginPx,
                                    Math.min(newY, getParentViewHeight() - verticalMarginPx - getHeight()));

                            setX(newX);
                            setY(newY);

                            // 更新上次保存的位置
                            lastSavedX = newX;
                            lastSavedY = newY;
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        // After a drag the view glides to the nearer edge; a short touch instead
                        // counts as a click on the touched view.
                        if (isDragging) {
                            autoMoveToEdge();
                            isDragging = false;
                        } else {
                            v.performClick();
                        }
                        // A tap on the collapsed cover has just expanded the view through its
                        // click listener, so this call restarts the timer that expand posted.
                        resetAutoCollapseTimer();
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        if (isDragging) {
                            autoMoveToEdge();
                            isDragging = false;
                        }
                        resetAutoCollapseTimer();
                        return true;
                }
                return true;
            }
        };

        contentContainer.setOnTouchListener(touchListener);
        // The cover gets the listener too, because touches on the clickable cover go to its own
        // listener and not to the row's.
        ivAlbumCover.setOnTouchListener(touchListener);

        // 设置点击事件
        ivAlbumCover.setOnClickListener(v -> {
            // A tap on the collapsed cover only expands it. Once expanded, a cover tap is reported
            // to the listener and keeps the view open.
            if (!isExpanding) {
                expand();
            } else {
                resetAutoCollapseTimer();
                if (mClickListener != null) {
                    mClickListener.onClick(VIEW_TYPE_ALBUM_COVER, xmPlayerService.getCurrentPlayable(), xmPlayerService.isPlaying());
                }
            }
        });
        ivPlay.setOnClickListener(v -> {
            resetAutoCollapseTimer();
            dispatchClick();
        });
        ivClose.setOnClickListener(v -> {
            // 先标记为禁用，防止后续事件响应
            isEnabled = false;
            // 立即执行hide逻辑，不等待onActivityPaused
            detachFromCurrentActivity();
            // Disabling before detaching makes later onActivityResumed calls return early, so the
            // view stays hidden until it is enabled again. Playback is then paused and the close
            // is reported with the state after pausing.
            xmPlayerService.pause();
            if (mClickListener != null) {
                mClickListener.onClick(VIEW_TYPE_CLOSE, xmPlayerService.getCurrentPlayable(), xmPlayerService.isPlaying());
            }
        });
    }

    private void dispatchClick() {
        // 添加空值检查
        if (!checkInitialized()) {
            return;
        }

        // 接入方禁用原生播放链路：只保留浮窗 UI 展示与点击回调，不切换播放状态
        if (NativePlaybackGate.shouldBlockNativePlayback()) {
            Logger.w("XMDragFloatView", "native playback disabled: mini player play/pause ignored");
            if (xmPlayerService != null) {
                Playable currentPlayable = xmPlayerService.getCurrentPlayable();
                // 通过统一错误回调通知接入方
                xmPlayerService.dispatchPlaybackErrorToListeners(
                        NativePlaybackGate.interruptMessage(),
                        NativePlaybackGate.interruptErrorCode(),
                        currentPlayable);
                // 同时通知 XMMiniPlayerView 的点击监听
                if (mClickListener != null) {
                    mClickListener.onNativePlaybackDisabled(
                            NativePlaybackGate.interruptErrorCode(),
                            NativePlaybackGate.interruptMessage(),
                            currentPlayable);
                }
                updatePlayState(xmPlayerService.isPlaying());
            }
            return;
        }
        
        // 防止重复快速点击，限制点击间隔（300ms）
        long currentTime = System.currentTimeMillis();
        // Example: a click accepted at t = 1000 ms sets the reference time, a click at 1200 is
        // dropped (200 < 300), and one at 1350 is accepted and becomes the new reference.
        if (currentTime - mLastClickTime < 300) {
            return;
        }
        mLastClickTime = currentTime;

        // The new state is taken as the negation of toggle()'s return value, and both the icon and
        // the listener receive it rather than asking isPlaying again.
        boolean isPlaying = !xmPlayerService.toggle();
        updatePlayState(isPlaying);
        if (mClickListener != null) {
            mClickListener.onClick(VIEW_TYPE_CONTROL, xmPlayerService.getCurrentPlayable(), isPlaying);
        }
    }


    public void expand() {
        // Ignored during a drag or an edge glide, so widening cannot start while another path is
        // animating X. A collapse is scheduled 3 s later.
        if (!isExpanding && !isDragging && !isMovingToEdge) {
            isExpanding = true;
            mH.removeCallbacks(collapseRunnable);

            // 加宽（从当前尺寸平滑扩展）
            animateWidthTo(EXPANDED_WIDTH);

            mH.postDelayed(collapseRunnable, 3000);
        }
    }

    /**
     * Posted on mH by expand and resetAutoCollapseTimer, and removed on every touch and on detach.
     */
    private final Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            collapse();
        }
    };

    public void collapse() {
        // The flag is cleared before the shrink starts, so touches during the shrink are handled
        // as drags again.
        if (!isExpanding) return;
        isExpanding = false;
        mH.removeCallbacks(collapseRunnable);
        animateWidthTo(COLLAPSED_WIDTH);
    }

    /**
     * 立即收起浮窗，不执行动画
     */
    public void collapseImmediately() {
        // Used before detaching and placing, where the width must be final at once. Cancelling the
        // size animator stops further frames from overwriting the width.
        if (!isExpanding) return;
        isExpanding = false;
        if (mSizeAnimator != null) {
            mSizeAnimator.cancel();
        }
        mH.removeCallbacks(collapseRunnable);
        applyCollapsedWidth();
    }

    /**
     * Works before and after attach, because it creates layout params when none exist. It also
     * repins X to the remembered edge; on the right that is screenWidth - COLLAPSED_WIDTH, for
     * example 1080 - 150 = 930.
     */
    private void applyCollapsedWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new FrameLayout.LayoutParams(COLLAPSED_WIDTH, fixedHeightPx));
        } else {
            params.width = COLLAPSED_WIDTH;
            params.height = fixedHeightPx;
            setLayoutParams(params);
        }
        // 根据最后的位置重新设置X坐标
        if (isOnLeft) {
            setX(0);
        } else {
            // 移动到右侧
            setX(screenWidth - COLLAPSED_WIDTH);
        }
        requestLayout();
    }

    private void animateWidthTo(int targetTotalWidth) {
        // The start comes from the layout params, which applyCollapsedWidth and every animation
        // frame write. An interrupted animation therefore restarts from the width it had reached,
        // and equal widths return without animating.
        int startTotal = getLayoutParams() != null ? getLayoutParams().width : getWidth();
        if (startTotal == targetTotalWidth) return;

        if (mSizeAnimator != null) mSizeAnimator.cancel();
        mSizeAnimator = ValueAnimator.ofInt(startTotal, targetTotalWidth);
        mSizeAnimator.setDuration(250);
        mSizeAnimator.addUpdateListener(animation -> {
            // On the right edge with screenWidth 1080, widening from 150 to 450 moves X from 930
            // to 630, so the right side stays flush with the screen.
            int width = (int) animation.getAnimatedValue();

            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = fixedHeightPx;
                setLayoutParams(params);

                // 在动画过程中重新设置X坐标，确保折叠后仍然靠边
                if (!isOnLeft) {
                    // 移动到右侧：X = 屏幕宽度 - 当前宽度
                    setX(screenWidth - width);
                }
                // isOnLeft=true时，X保持为0（已在animateToEdge中设置）
            }
        });
        mSizeAnimator.start();
    }

    private void autoMoveToEdge() {
        float currentX = getX();
        // The edge is chosen by the view's center. With X 400 and width 150 the center is 475,
        // below 540 on a 1080 px screen, so the view goes left to X 0; a center exactly at half
        // goes right. isOnLeft is set before the glide, so other paths use the new side at once.
        float centerX = currentX + getWidth() / 2f;
        float targetX;

        // 判断是在屏幕左半部分还是右半部分
        if (centerX < (float) screenWidth / 2) {
            targetX = 0; // 移动到左侧
            isOnLeft = true;
        } else {
            targetX = screenWidth - getWidth(); // 移动到右侧
            isOnLeft = false;
        }

        animateToEdge(targetX);
    }

    private void animateToEdge(float targetX) {
        // 取消之前的动画
        if (mEdgeAnimator != null && mEdgeAnimator.isRunning()) {
            // Cancelling runs the old animator's cancel callback, which nulls mEdgeAnimator. That
            // happens before the new animator is assigned below, so the new reference is kept.
            mEdgeAnimator.cancel();
        }

        mEdgeAnimator = ValueAnimator.ofFloat(getX(), targetX);
        mEdgeAnimator.setDuration(300);
        mEdgeAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setX(value);
        });
        
        // 使用WeakReference避免动画持有View的强引用
        WeakReference<XMMiniPlayerView> weakThis = new WeakReference<>(this);
        mEdgeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                XMMiniPlayerView view = weakThis.get();
                if (view != null) {
                    // isMovingToEdge blocks expand while the 300 ms glide runs.
                    view.isMovingToEdge = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                XMMiniPlayerView view = weakThis.get();
                if (view != null) {
                    view.isMovingToEdge = false;
                    view.mEdgeAnimator = null; // 释放动画引用
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel goes through the end path, so the flag is cleared whether the glide
                // finishes or is interrupted.
                onAnimationEnd(animation);
            }
        });
        mEdgeAnimator.start();
    }

    private void updatePlayState(boolean isPlaying) {
        // 检查必要条件
        if (!checkInitialized() || xmPlayerService.getCurrentPlayable() == null) return;
        
        // Without a current playable the method returns above and leaves the icon and rotation
        // unchanged; playing shows the pause icon and spins the cover.
        if (isPlaying) {
            ivPlay.setImageDrawable(MiniPlayerIcons.getPauseIcon());
            startRotationAnimation();
        } else {
            ivPlay.setImageDrawable(MiniPlayerIcons.getPlayIcon());
            stopRotationAnimation();
        }
    }

    /**
     * Loads the same URL twice. One load fetches a bitmap only to extract a dominant color,
     * falling back to the color of the initial gradient, and redraws the bottom background; the
     * other fills the cover view, showing the placeholder while loading and on error.
     */
    private void renderAlbumCover() {
        // 检查必要条件
        if (!checkInitialized()) return;
        
        Playable currentPlayable = xmPlayerService.getCurrentPlayable();
        if (currentPlayable == null) return;
        try {
            Glide.with(this)
                    .asBitmap()
                    .load(currentPlayable.getAlbumImgUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ImageUtils.getDomainColor(resource, 0xFFA0A4A8, new ImageUtils.Callback() {
                                @Override
                                public void onMainColorGot(int mainColor) {
                                    int startColor = ColorUtil.convertColorToDarkMuted(mainColor);
                                    int[] colors = new int[]{startColor, ColorUtil.convertColorToDarkMuted(startColor)};
                                    GradientDrawable gradientDrawable = new ImageUtils.GradientDrawableBuilder().orientation(GradientDrawable.Orientation.RIGHT_LEFT).color(colors).cornerRadius(200).build();
                                    ivBgBottom.setBackground(gradientDrawable);
                                }
                            });
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
            Glide.with(this).load(currentPlayable.getAlbumImgUrl()).placeholder(MiniPlayerIcons.getPlaceholderIcon()).error(MiniPlayerIcons.getPlaceholderIcon()).into(ivAlbumCover);
        } catch (Exception e) {
            // Any exception from setting up the loads is printed and the old cover stays.
            e.printStackTrace();
        }
    }

    private void resetAutoCollapseTimer() {
        // Restarts the 3 s window only while expanded; in the collapsed state it does nothing and
        // never schedules a collapse.
        if (isExpanding) {
            mH.removeCallbacks(collapseRunnable);
            mH.postDelayed(collapseRunnable, 3000);
        }
    }

    private int dip2px(float dpValue) {
        // Uses the current display density; adding 0.5 before truncating rounds to the nearest
        // pixel.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Resumes from the cover's current angle, so a paused spin continues where it stopped. Each
     * turn takes 10 s and repeats forever at constant speed, because a null interpolator means
     * linear in ValueAnimator. If a spin is already running, nothing changes.
     */
    private void startRotationAnimation() {
        if (ivAlbumCover == null) return;

        Animator animator = mRotationAnimator;
        if (animator != null && animator.isRunning()) return;

        // Discards any non-running animator still held in the field before a new one is built.
        stopRotationAnimation();
        float currentRotation = ivAlbumCover.getRotation();
        mRotationAnimator = ObjectAnimator.ofFloat(ivAlbumCover, "rotation", currentRotation, currentRotation + 360f);
        mRotationAnimator.setDuration(10000);
        mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotationAnimator.setInterpolator(null); // 移除插值器
        // 使用WeakReference避免动画持有View的强引用
        WeakReference<XMMiniPlayerView> weakThis = new WeakReference<>(this);
        mRotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                XMMiniPlayerView view = weakThis.get();
                // The identity check stops an older animator's end from clearing a newer one.
                if (view != null && view.mRotationAnimator == animation) {
                    view.mRotationAnimator = null;
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        mRotationAnimator.start();
    }

    private void stopRotationAnimation() {
        // Takes and clears the field first, then removes the listeners so cancel does not run the
        // end callback. The cover keeps whatever angle it had reached.
        Animator animator = mRotationAnimator;
        mRotationAnimator = null;
        if (animator == null) {
            return;
        }
        try {
            // 移除所有监听器，避免在取消过程中触发回调
            animator.removeAllListeners();
            if (animator.isRunning()) {
                animator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last resumed activity only while it is neither finishing nor destroyed;
     * otherwise null.
     */
    public Activity getCurrentActivity() {
        Activity activity = null;
        if (mCurrentActivityRef != null) {
            activity = mCurrentActivityRef.get();
        }
        if (!isActivityValid(activity)) {
            return null;
        }
        return activity;
    }

    /**
     * Skipped when the view is not initialized, the activity is invalid, the view is already
     * visible for this class, or it already sits in this decor view. Otherwise the view moves into
     * the decor view, starts collapsed and invisible, and after its first layout is placed, shown,
     * filled with cover and play state, and subscribed to player events.
     */
    public void attachToActivity(Activity activity) {
        // 检查初始化
        if (!checkInitialized()) {
            Logger.e("XMDragFloatView", "Cannot attach, AudioService not initialized");
            return;
        }
        
        if (!isActivityValid(activity)) {
            return;
        }
        String className = activity.getClass().getName();
        if (isShowing() && displayedActivityClasses.contains(className)) {
            return;
        }

        if (decorView != null && decorView == activity.getWindow().getDecorView()) {
            return;
        }

        // Recorded before adding, so repeat resumes of the same class while the view is visible
        // are skipped.
        displayedActivityClasses.add(className);

        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        decorView = (ViewGroup) activity.getWindow().getDecorView();
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, fixedHeightPx);

        // Kept invisible until updateInitialPosition has placed it, so it never shows at its
        // default spot.
        setVisibility(View.INVISIBLE);
        if (getParent() == null) {
            try {
                decorView.addView(XMMiniPlayerView.this, layoutParams);
                
                // 设置初始宽度为收起状态
                applyCollapsedWidth();

                setVisibility(View.INVISIBLE); // 初始不可见

                // 监听布局完成（获取宽高后再定位）
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first, so this work runs once per attach and not on every later
                        // layout pass.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // 确保获取的宽高有效
                        if (getWidth() > 0 && getHeight() > 0) {
                            updateInitialPosition();
                            setVisibility(View.VISIBLE);// 显示
                            renderAlbumCover();
                            updatePlayState(xmPlayerService.isPlaying());
                            // Subscribed only once visible; detachFromCurrentActivity removes the
                            // listener, so events reach the view only while it is attached.
                            xmPlayerService.addPlayerListener(mPlayerListener);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e("XMDragFloatView", "addView exception: " + e);
            }
        }
    }

    /**
     * 隐藏（移除）浮窗：supports直接调用和activityPaused两种方式
     */
    public void hide() {
        detachFromCurrentActivity();
    }

    /**
     * Unsubscribes, stops the timer and the animations, collapses without animation, records the
     * edge X and removes the view from its parent. When the view is not attached, only the cleanup
     * and the decorView reset run.
     */
    private void detachFromCurrentActivity() {
        if (xmPlayerService != null) {
            xmPlayerService.removePlayerListener(mPlayerListener);
        }
        mH.removeCallbacks(collapseRunnable);
        stopRotationAnimation();
        // 取消正在进行的边缘动画
        if (mEdgeAnimator != null) {
            mEdgeAnimator.cancel();
            mEdgeAnimator = null;
        }
        if (getParent() != null) {
            // 若正在展开，先折叠（立即，不执行动画）
            if (isExpanding) {
                collapseImmediately();
            }
            // 根据左右状态保存X坐标
            if (isOnLeft) {
                lastSavedX = 0;
            } else {
                // Uses the width after the immediate collapse, for example 1080 - 150 = 930;
                // updateInitialPosition places X from the side flag, not from this value.
                lastSavedX = screenWidth - getWidth();
            }
            // 移除自身
            ((ViewGroup) getParent()).removeView(XMMiniPlayerView.this);
            // double confirm removal from any parent in case attached more than once
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(XMMiniPlayerView.this);
            }
        }
        // Cleared so a later attach to the same decor view is not skipped by the check in
        // attachToActivity.
        decorView = null;
    }

    private boolean shouldShowInActivity(Activity activity) {
        // Compares the exact runtime class name, so subclasses of a listed activity are not
        // matched.
        String className = activity.getClass().getName();
        if (disallowActivityClassNames != null && !disallowActivityClassNames.isEmpty()) {
            if (disallowActivityClassNames.contains(className)) {
                return false;
            }
        }
        return true;
    }


    public static boolean isActivityValid(Activity activity) {
        // Null, finishing and destroyed activities are all rejected.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Used while dragging and when placing the view, when it is attached, so the parent is non-null.
     */
    private int getParentViewHeight() {
        return ((View) getParent()).getHeight();
    }

    private int getParentViewWidth() {
        return ((View) getParent()).getWidth();
    }

    private OnMiniPlayerViewClickListener mClickListener;

    public void setOnExpandViewClickListener(OnMiniPlayerViewClickListener listener) {
        // Holds a single listener; a new call replaces the old one and null removes it.
        this.mClickListener = listener;
    }

    public void setAudioService(AudioService xmPlayerService) {
        // A null argument is ignored, leaving any earlier service and the init flag as they were.
        if (xmPlayerService == null) {
            Logger.w("XMDragFloatView", "AudioService is null");
            return;
        }
        this.xmPlayerService = xmPlayerService;
        this.isInitialized = true;
        Logger.d("XMDragFloatView", "AudioService已设置");
    }
    
    /**
     * 检查初始化状态
     */
    private boolean checkInitialized() {
        // Both the flag and the service are checked, and a warning is logged every time the check
        // fails.
        if (!isInitialized || xmPlayerService == null) {
            Logger.w("XMDragFloatView", "XMMiniPlayerView not initialized properly, AudioService is null");
            return false;
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Returns true when the attach was done or scheduled. Called from another thread, it posts the
     * detach-attach pair to the UI thread and returns true before that runs. If the view is
     * already visible in this activity's decor view, only the icon is refreshed.
     */
    public boolean show(Activity activity) {
        // 检查初始化
        if (!checkInitialized()) {
            Logger.e("XMDragFloatView", "Cannot show, AudioService not initialized");
            return false;
        }
        
        if (!isEnabled || activity == null || !shouldShowInActivity(activity)) {
            return false;
        }
        
        if (isShowing()) {
            if (decorView != null && decorView == activity.getWindow().getDecorView()) {
                updatePlayState(xmPlayerService.isPlaying());
                return true;
            }
        }
        
        try {
            if (Thread.currentThread() != activity.getMainLooper().getThread()) {
                activity.runOnUiThread(() -> {
                    detachFromCurrentActivity();
                    attachToActivity(activity);
                });
            } else {
                // Detaching first takes the view out of any earlier decor view and clears
                // decorView, so attachToActivity is not skipped.
                detachFromCurrentActivity();
                attachToActivity(activity);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isShowing() {
        // False in the invisible phase between addView and the first layout, and after a detach.
        return getParent() != null && getVisibility() == View.VISIBLE && decorView != null;
    }

    /**
     * Positions are computed from the parent's current size, refreshed on each placement.
     */
    private void updateInitialPosition() {
        // With both coordinates saved (after a drag), the side flag picks X and the saved Y is
        // clamped. Otherwise the default gravity picks the side and Y is centred vertically.
        if (getParent() != null) {
            screenWidth = getParentViewWidth();
            screenHeight = getParentViewHeight();
        }
        // 确保获取有效的宽高
        int viewWidth = getWidth() > 0 ? getWidth() : fixedHeightPx;
        int viewHeight = getHeight() > 0 ? getHeight() : fixedHeightPx;

        int maxX = screenWidth - viewWidth;
        int maxY = screenHeight - verticalMarginPx - viewHeight;

        if (lastSavedX != -1 && lastSavedY != -1) {
            // 根据保存的左右状态恢复位置：左侧X=0，右侧X=屏幕宽度-视图高度
            float x = isOnLeft ? 0 : screenWidth - fixedHeightPx;
            // Example: screenWidth 1080 with fixedHeightPx and view width both 150 gives 930 on
            // the right, within the 0..930 range.
            x = Math.max(0, Math.min(x, maxX));
            // A saved Y of 2130 on a parent now 1800 tall, with a 120 px margin and 150 px height,
            // is clamped to 1530.
            float y = Math.max(verticalMarginPx, Math.min(lastSavedY, maxY));
            setX(x);
            setY(y);
            // 若之前处于展开状态，立即折叠（不执行动画）
            if (isExpanding) {
                collapseImmediately();
            }
            return;
        }

        // Any value other than LEFT or START puts the view on the right.
        if(sDefaultGravity!=Gravity.LEFT&&sDefaultGravity!=Gravity.START){
            setX(maxX);
            isOnLeft = false;
        }else{
            setX(0);
            isOnLeft = true;
        }

        // Example: a 2400 px parent and a 150 px view give (2400 - 150) / 2 = 1125, inside the
        // 120..2130 band.
        float initialY = (screenHeight - viewHeight) / 2f;
        initialY = Math.max(verticalMarginPx, Math.min(initialY, maxY));
        setY(initialY);
    }

    /**
     * 设置是否允许显示
     *
     * @param enabled 是否允许显示
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Enabling does not attach by itself; the next resume or show call does. Disabling
        // detaches at once.
        isEnabled = enabled;
        if (!enabled) {
            detachFromCurrentActivity();
        }
    }

    /**
     * Registered on attach and removed on detach. Playback events set the play icon and the
     * rotation, and track changes reload the cover and background.
     */
    private final AudioPlayerListener mPlayerListener = new AudioPlayerListener() {

        @Override
        public void onPlaybackStarted(@Nullable Playable playable) {
            super.onPlaybackStarted(playable);
            updatePlayState(true);
        }

        @Override
        public void onPlaybackPaused(@Nullable Playable playable) {
            super.onPlaybackPaused(playable);
            updatePlayState(false);
        }

        @Override
        public void onPlaybackStopped() {
            super.onPlaybackStopped();
            updatePlayState(false);
        }

        @Override
        public void onPlaylistCompleted() {
            super.onPlaylistCompleted();
            updatePlayState(false);
        }

        @Override
        public void onPlaybackChanged(@NonNull String trackId, @Nullable Playable playable) {
            super.onPlaybackChanged(trackId, playable);
            // Only the cover and background refresh here; the play icon waits for started or
            // paused events.
            renderAlbumCover();
        }

        @Override
        public void onPlaybackError(@NonNull String message, int code, @Nullable Playable playable) {
            super.onPlaybackError(message, code, playable);
            // For error code 2600 the icon follows the service's reported state; any other error
            // shows the stopped state.
            if (code == 2600) {
                // 此处仅按当前播放状态同步图标/动画
                if (xmPlayerService != null) {
                    updatePlayState(xmPlayerService.isPlaying());
                }
                return;
            }
            updatePlayState(false);
        }
    };

    /**
     * Created in configureContentViews; ivBgBottom's gradient is replaced with an album-color
     * gradient in renderAlbumCover.
     */
    private FrameLayout bgContainer;
    private ImageView ivBgBottom;
    private ImageView ivBgTop;

    /**
     * 设置浮动播放器尺寸
     */
    private void setFloatViewSize() {
        // Runs from initViews before fixedHeightPx is computed, so the height follows this 50 dp
        // value.
        VIEW_HEIGHT_DP = 50f;
        COLLAPSED_WIDTH = CommonUtils.dp2Px(50f);
        EXPANDED_WIDTH = COLLAPSED_WIDTH * 3; // 固定物理宽度的3倍，与高度50dp联动
    }

    /**
     * 全局同步默认边缘吸附方向。
     */
    public static void syncFromSdkConfig(int floatingPlayerDefaultGravity) {
        // Affects only placements without a saved position on the shared instance; a view that is
        // already placed keeps its side.
        sDefaultGravity = floatingPlayerDefaultGravity;
        Logger.d("XMDragFloatView", "syncFromSdkConfig floatingPlayerDefaultGravity=" + floatingPlayerDefaultGravity);
    }
}
