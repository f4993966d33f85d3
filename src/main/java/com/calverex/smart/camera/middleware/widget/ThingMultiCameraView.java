/*
 * Builds and arranges several camera monitor views inside one RelativeLayout, one per split-info
 * entry, and keeps them in step with orientation, lifecycle and rendering settings.
 * createVideoView resolves the SDK provider and createMonitorViewHolder turns the split info into
 * holders. generatePortraitVideoView or generateLandscapeVideView then places their views in
 * mContentView. In portrait, align info orders and groups the monitors; when multi-linkage is
 * supported, a CameraPTZLocationView overlay and a tips TextView are posted over the chosen
 * monitors. setThingVideoSplitInfo and setCameraViewWidth must be called before createVideoView,
 * because the holders and every size are derived from them.
 */
package com.calverex.smart.camera.middleware.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.camerasdk.bean.ThingVideoSplitInfo;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnDragLocationCallback;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnRenderDirectionCallback;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnRenderZoomListener;
import com.calverex.smart.camera.ipccamerasdk.monitor.AbsMonitorViewProxy;
import com.calverex.smart.camera.ipccamerasdk.monitor.Monitor;
import com.calverex.smart.camera.ipccamerasdk.monitor.MonitorClickCallback;
import com.calverex.smart.camera.ipccamerasdk.utils.CameraConstant;
import com.calverex.smart.camera.middleware.CameraMonitorViewProxy;
import com.calverex.smart.camera.middleware.CameraStringLogger;
import com.calverex.smart.camera.middleware.CameraEventLogger;
import com.calverex.smart.camera.middleware.CameraStateLogger;
import com.calverex.smart.camera.sdk.R;
import com.calverex.smart.camera.utils.chaos.DensityUtil;
import com.calverex.smart.camera.utils.chaos.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Portrait holders live in mMonitorList and landscape holders in landMonitorList. Both lists share
 * the same proxies and views, so a view must be detached from its current parent before either
 * layout adds it again.
 */
@Keep
public class ThingMultiCameraView extends ThingCameraView{

    private static final String TAG = "ThingMultiCameraView";

    /**
     * Holders in portrait order, created by createMonitorViewHolder and reordered by
     * generatePortraitVideoView to follow the align groups. The list is non-empty only when
     * mThingVideoSplitInfo had split entries, which later code relies on when it reads the split
     * info without a null check.
     */
    private List<ThingMultiCameraBean> mMonitorList;

    /**
     * Supplied by setThingVideoSplitInfo. Its split entries create the holders, and its align info
     * (align type, align groups, localizer group) picks the arrangement and where locators go.
     */
    private ThingVideoSplitInfo mThingVideoSplitInfo;

    /**
     * Created in generateMultiVideoView and holds every monitor, the locator and the tips view. It
     * stays null when no holder was created.
     */
    private RelativeLayout mContentView;

    /**
     * Every portrait size is derived from this width, with height = width * 9 / 16. For example,
     * 1080 gives 1080 x 607 for a full view and 540 x 303 for a half view.
     */
    private int cameraViewWidth;

    /**
     * Remembered expand choice: true stacks the two lenses and false puts them side by side. It is
     * reused whenever the portrait layout is rebuilt.
     */
    private boolean isExpandPortrait = true;

    private boolean isBinocularPortrait = false;

    private CameraPTZLocationView mCameraPTZLocationView;

    /**
     * While true, addLocatorView does not show the locator on its own. It is set by
     * changeExpandVertical and at the end of each locator build, and nothing in this class clears
     * it.
     */
    private boolean isExpanding = false;

    private float expandY;

    private float viewHeight;

    private AnimatorSet animatorSet1;

    private AnimatorSet animatorSet2;

    /**
     * Set on the first switch to landscape and never cleared here, so any locator and tips view
     * built afterwards start hidden.
     */
    private boolean mHasScreenLandscaped;


    /**
     * Stored so that locators built later pick it up. It is also pushed to the current locator by
     * updateBinocularCameraLinkageView.
     */
    private boolean mEnableBinocularCameraLinkage;

    private boolean mShowBinocularCameraTips;

    /**
     * Applied only when a locator is built; changing it does not touch a locator that already
     * exists.
     */
    private OnDragLocationCallback mOnDragLocationCallback;

    /**
     * Display size in pixels, read once at construction and not refreshed on rotation.
     */
    int screenWidth;

    int screenHeight;

    private TextView mShowBinocularCameraTipsTV;

    public ThingMultiCameraView(Context context) {
        super(context);
        initview();
    }

    /**
     * getWidth() is 0 before the view's first layout, so cameraViewWidth starts at 0 when this
     * runs from a constructor. The real width must be supplied through setCameraViewWidth.
     */
    private void initview(){
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        cameraViewWidth = getWidth();
    }

    public ThingMultiCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public ThingMultiCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    /**
     * 创建view holder
     * @param cameraType SDK provider
     * @return view holder
     */
    private List<ThingMultiCameraBean> createMonitorViewHolder(int cameraType){
        List<ThingMultiCameraBean> holders = null;
        try{
            holders = new ArrayList<ThingMultiCameraBean>();
            // Providers 1 and 4 yield an empty list, which makes generateMultiVideoView stop
            // before creating any view.
            if(cameraType == 1 || cameraType == 4){
                L.e(TAG, "tutk or eapil do not support multi camera view");
                return holders;
            }else {
                // fullSort numbers the entries 1, 2, 3 and so on in split-info order. In landscape
                // the entry with fullSort 1 fills the screen and the rest become small windows.
                int full = 0;
                // Missing split info gives an empty list rather than null.
                if(mThingVideoSplitInfo != null && mThingVideoSplitInfo.getSplit_info() != null){
                    List<ThingVideoSplitInfo.SplitInfo> splitInfo = mThingVideoSplitInfo.getSplit_info();

                    for(ThingVideoSplitInfo.SplitInfo info : splitInfo){
                        ThingMultiCameraBean holder = new ThingMultiCameraBean();
                        holder.setIndex(info.getIndex());
                        holder.setType(info.getType());
                        holder.setFullSort(++full);
                        // Each holder gets its own proxy tagged with the entry's type and index.
                        // These are the values the landscape click handler later swaps between
                        // proxies.
                        CameraMonitorViewProxy monitorViewProxy = new CameraMonitorViewProxy(mContext);
                        monitorViewProxy.setType(info.getType());
                        monitorViewProxy.setMultiIndex(info.getIndex());
                        holder.setMonitorViewProxy(monitorViewProxy);
                        holders.add(holder);
                    }
                }
            }
            return holders;

        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG, "ThingCameraView not found");
        }
        return holders;
    }

    /**
     * 伸缩两个镜头
     * @param isExpand 是否伸开
     */
    public void expandVerticalBinocular(boolean isExpand){
        // Stores the choice so a later portrait rebuild repeats it.
        isExpandPortrait = isExpand;
        if(isExpand){
            boolean isDefinitionLinkage = true;
            // Expanding stacks the two views, except for align type 21, which keeps them side by
            // side even when expanded. Collapsing places them side by side.
            if(mThingVideoSplitInfo != null && mThingVideoSplitInfo.getAlign_info() != null
                    && mThingVideoSplitInfo.getAlign_info().getAlign_type() == 21){
                isDefinitionLinkage = false;
            }
            generatePortraitBinocularView(isDefinitionLinkage);
        }else {
            generatePortraitBinocularView(false);
        }
    }

    /**
     * Marks a user-driven expand or collapse so the rebuilt locator is not shown automatically. It
     * still appears on a monitor click or when linkage is enabled.
     */
    public void changeExpandVertical(boolean isExpand){
        isExpanding = true;
        expandVerticalBinocular(isExpand);
    }

    public void setShowBinocularCameraTips(boolean showBinocularCameraTips) {
        // The flag is kept for tips views built later, and the current one, if any, changes
        // visibility right away.
        this.mShowBinocularCameraTips = showBinocularCameraTips;
        updateBinocularCameraTipsView(showBinocularCameraTips);
    }

    private void updateBinocularCameraTipsView(boolean show) {
        if (mShowBinocularCameraTipsTV != null)
            mShowBinocularCameraTipsTV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 排列两个镜头画面：true 为上下排列，false 为左右排列
     */
    private void generatePortraitBinocularView(boolean isDefinitionLinkage) {
        // Only exactly two monitors are handled; any other count leaves the layout untouched.
        if (null == mMonitorList || mMonitorList.size() != 2){
            return;
        }

        boolean isSuperMonitor = mThingVideoSplitInfo != null && mThingVideoSplitInfo.isSupportMultiLinkage();

        // Detaches views from other parents but keeps the ones already in mContentView. Their
        // addView calls are then skipped, and only their layout params change.
        resetMonitorsParentForPortrait(mMonitorList);

        View monitorView1 = mMonitorList.get(0).getMonitorViewProxy().getView();
        View monitorView2 = mMonitorList.get(1).getMonitorViewProxy().getView();

        // Stacked: both views are full width, with the second below the first. With
        // cameraViewWidth 1080 each is 1080 x 607.
        if(isDefinitionLinkage){
            int width = cameraViewWidth;
            int height = width * 9 / 16;
            RelativeLayout.LayoutParams paramsView1 = new RelativeLayout.LayoutParams(width, height);

            // A fresh id is generated on every rebuild. The BELOW rule on the second view must
            // reference this new id, so the id is set before param2 is built.
            monitorView1.setId(View.generateViewId());
            // Clears translation and scale that setChangeViewAnim may have left; otherwise they
            // would offset the view inside its new frame.
            resetViewAnim(monitorView1);
            monitorView1.setLayoutParams(paramsView1);
            if(mContentView.indexOfChild(monitorView1) == -1){
                mContentView.addView(monitorView1);
            }
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width, height);
            param2.addRule(RelativeLayout.BELOW, monitorView1.getId());
            monitorView2.setId(View.generateViewId());
            monitorView2.setLayoutParams(param2);

            resetViewAnim(monitorView2);
            if(mContentView.indexOfChild(monitorView2) == -1){
                mContentView.addView(monitorView2);
            }
        }else{
            // Side by side: each view is half width, pinned to the left or right edge and centered
            // vertically. A width of 1080 gives 540 x 303 per view.
            int width = cameraViewWidth/2;
            int height = width * 9 / 16;
            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width, height);

            param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param1.addRule(RelativeLayout.CENTER_VERTICAL);
            monitorView1.setId(View.generateViewId());
            monitorView1.setLayoutParams(param1);
            if(mContentView.indexOfChild(monitorView1) == -1){
                mContentView.addView(monitorView1);
            }

            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width, height);
            param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param2.addRule(RelativeLayout.CENTER_VERTICAL);
            monitorView2.setId(View.generateViewId());
            monitorView2.setLayoutParams(param2);

            if(mContentView.indexOfChild(monitorView2) == -1){
                mContentView.addView(monitorView2);
            }
            mContentView.requestLayout();
        }


        // The locator is built on monitorView2's message queue rather than inline, after the views
        // above have been attached and given their new ids.
        if(isSuperMonitor){
            final ThingVideoSplitInfo.AlignInfo alignInfo = mThingVideoSplitInfo.getAlign_info();
            boolean finalIsSuperMonitor = isSuperMonitor;
            monitorView2.post(() -> {
                // Without align info, a locator is added to each monitor of type 2, sized from its
                // measured size. Each call replaces the previous locator, so with two such
                // monitors only the last keeps it.
                if (null == alignInfo) {
                    for (int i = 0; i < mMonitorList.size(); i++) {
                        if (finalIsSuperMonitor && ((Monitor)mMonitorList.get(i).getMonitorViewProxy().getView()).getType() == 2)
                            addLocatorView(((Monitor)mMonitorList.get(i).getMonitorViewProxy().getView()));
                    }
                    return;
                }
                // A null localizer group makes the size check below throw. The catch logs it and
                // no locator is added.
                JSONArray localizer_group = alignInfo.getLocalizer_group();
                JSONArray align_group =  alignInfo.getAlign_group();
                try {
                    int width;
                    // One localizer: the locator covers the monitor whose multi index matches. It
                    // takes the size of the current layout: full 16:9 when stacked, half width
                    // when side by side.
                    if(localizer_group.size() == 1){
                        if(isDefinitionLinkage){
                            Monitor monitorViewTemp;
                            if(((Monitor)monitorView1).getMultiIndex() == localizer_group.getIntValue(0)){
                                monitorViewTemp = (Monitor) monitorView1;
                            }else {
                                monitorViewTemp = (Monitor) monitorView2;
                            }
                            width = cameraViewWidth;
                            int height = width * 9 / 16;
                            addLocatorView(monitorViewTemp, width, height);
                        }else{
                            Monitor monitorViewTemp;
                            if(((Monitor)monitorView1).getMultiIndex() == localizer_group.getIntValue(0)){
                                monitorViewTemp = (Monitor) monitorView1;
                            }else {
                                monitorViewTemp = (Monitor) monitorView2;
                            }
                            width = cameraViewWidth/2;
                            int height = width * 9 / 16;
                            addLocatorView(monitorViewTemp, width, height);
                        }
                    }else if(localizer_group.size() == 2){
                        width = cameraViewWidth;
                        int height = width * 9 / 16;
                        if(align_group.size() >= 2) {
                            // 各自一个组，两个摄像头都支持定位
                            Monitor monitor1 = (Monitor) mMonitorList.get(0).getMonitorViewProxy().getView();
                            addLocatorView(monitor1, width, height);
                        }else if(align_group.size() == 1) {
                            // 只有一组
                            JSONArray align_group_array = new JSONArray(new ArrayList<Object>(align_group.getJSONArray(0)));
                            align_group_array.retainAll(localizer_group);
                            List<Monitor> list = new ArrayList<>(2);
                            if(align_group_array.size() == 2){
                                Monitor monitor1 = (Monitor) mMonitorList.get(0).getMonitorViewProxy().getView();
                                Monitor monitor2 = (Monitor) mMonitorList.get(1).getMonitorViewProxy().getView();
                                list.add(monitor1);
                                list.add(monitor2);
                                addLocatorView(list, width, width/2* 9/ 16);
                            }else if(align_group_array.size() == 1){
                                if(mMonitorList.get(0).getIndex() == align_group_array.getIntValue(0)){
                                    Monitor monitor1 = (Monitor) mMonitorList.get(0).getMonitorViewProxy().getView();
                                    addLocatorView(monitor1, width/2, width/2* 9/ 16);
                                }else{
                                    Monitor monitor2 = (Monitor) mMonitorList.get(1).getMonitorViewProxy().getView();
                                    addLocatorView(monitor2, width/2, width/2* 9/ 16);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    L.e(TAG, "locator init failed ");
                }
            });
        }
    }

    /**
     * 为单个监控控件添加定位控件
     * @param monitor Param
     */
    private void addLocatorView(Monitor monitor) {
        List<Monitor> monitors = new ArrayList<>();
        monitors.add(monitor);
        // The size comes from the monitor's measured width and height, so it should already be
        // laid out. A measured width of 0 falls back to cameraViewWidth.
        addLocatorView(monitors);
    }

    /**
     * 为单个监控控件添加指定大小的定位控件
     * @param monitor Param
     */
    private void addLocatorView(Monitor monitor, int width, int height) {
        List<Monitor> monitors = new ArrayList<>();
        monitors.add(monitor);
        addLocatorView(monitors, width, height);
    }

    /**
     * 根据监控控件取得定位控件的位置：
     * 宽为各监控控件宽度之和（不超过父容器宽度），高取第一个监控控件的高度（不超过宽的9：16）。
     *
     * @param monitors Param
     */
    private void addLocatorView(List<Monitor> monitors) {
        // With nothing to anchor to, no locator is built and the previous one stays.
        if (monitors == null || monitors.size() == 0) {
            return;
        }

        int width = 0;
        int height = 0;
        for (int i = 0; i < monitors.size(); i++) {
            if(i == 0){
                height = monitors.get(i).getHeight();
            }
            width += monitors.get(i).getWidth();
        }
        // Example: two side-by-side monitors measured at 540 x 303 give width 1080 and height 303.
        // That height is within 1080 * 9 / 16 = 607, so it is kept.
        if(width == 0 || width > cameraViewWidth){
            width = cameraViewWidth;
        }
        if(height == 0 || height > width * 9/ 16){
            height = width * 9/ 16;
        }
        addLocatorView(monitors, width, height);
    }

    private void addLocatorView(List<Monitor> monitors, int width, int height){
        // Only one locator exists at a time: the old one is removed before the new one is added.
        int index = mContentView.indexOfChild(mCameraPTZLocationView);
        if (index != -1)
            mContentView.removeViewAt(index);
        mCameraPTZLocationView = new CameraPTZLocationView(mContext);
        mContentView.addView(mCameraPTZLocationView);
        RelativeLayout.LayoutParams locatorViewParam = new RelativeLayout.LayoutParams(width, height);
        // The locator is pinned to the top-left of the first monitor and sized by the caller, so
        // it can span several monitors.
        locatorViewParam.addRule(RelativeLayout.ALIGN_TOP, monitors.get(0).getId());
        locatorViewParam.addRule(RelativeLayout.ALIGN_LEFT, monitors.get(0).getId());
        mCameraPTZLocationView.setLayoutParams(locatorViewParam);
        mCameraPTZLocationView.setChildViews(monitors);
        mCameraPTZLocationView.setEnable(mEnableBinocularCameraLinkage);
        // The locator starts hidden. It is shown now only if landscape was never entered, linkage
        // is enabled and isExpanding is false; otherwise it appears on a monitor click or when
        // linkage is enabled.
        mCameraPTZLocationView.setVisibility(View.GONE);
        if (mHasScreenLandscaped)
            mCameraPTZLocationView.setVisibility(View.GONE);
        else if (mEnableBinocularCameraLinkage && !isExpanding)
            mCameraPTZLocationView.show();

        for (Monitor monitor : monitors) {
            // Clicking a covered monitor resets its scale to 1 and shows the locator held in the
            // field at click time, which is the latest one built.
            monitor.setOnMonitorClickListener(() -> {
                monitor.setScaleFactor(1.0f);
                mCameraPTZLocationView.show();
            });
        }
        mCameraPTZLocationView.setDragLocationCallback(mOnDragLocationCallback);
        // Hiding the locator also hides the tips text.
        mCameraPTZLocationView.setHidenListener(() -> {
            if (mShowBinocularCameraTipsTV != null)
                mShowBinocularCameraTipsTV.setVisibility(View.GONE);
        });

        int padding = DensityUtil.dip2px(10);
        int topMargin = DensityUtil.dip2px(25);
        // A new tips TextView is created and stored whenever the current one is not a child of
        // mContentView, for example after a rebuild removed all children. Its params, text and
        // style are then reapplied on each build.
        if (mContentView.indexOfChild(mShowBinocularCameraTipsTV) == -1)
            mContentView.addView(mShowBinocularCameraTipsTV = new TextView(mContext));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = topMargin;
        mShowBinocularCameraTipsTV.setLayoutParams(params);
        mShowBinocularCameraTipsTV.setPadding(padding, padding, padding, padding);
        mShowBinocularCameraTipsTV.setText(R.string.dual_lens_cooperate_tips);
        mShowBinocularCameraTipsTV.setBackgroundResource(R.drawable.binocular_camera_tip_bg);
        mShowBinocularCameraTipsTV.setTextColor(Color.WHITE);
        // Same visibility rule as the locator, driven by the tips flag instead of the linkage
        // flag.
        mShowBinocularCameraTipsTV.setVisibility(View.GONE);
        if (mHasScreenLandscaped)
            mShowBinocularCameraTipsTV.setVisibility(View.GONE);
        else if (mShowBinocularCameraTips)
            mShowBinocularCameraTipsTV.setVisibility(View.VISIBLE);
        // From here on, later builds no longer show the locator automatically.
        isExpanding = true;
    }

    /**
     * Rebuilds the portrait layout from scratch. It orders the holders by align groups, empties
     * the container, then picks a three-view, two-view or single-view arrangement.
     */
    private void generatePortraitVideoView(RelativeLayout relativeLayout){
        if(relativeLayout == null){
            return;
        }

        if(null == mMonitorList || mMonitorList.size() == 0){
            return;
        }

        L.i(TAG, "generatePortraitVideoView enter");

        // Removes landscape click handlers, the full-screen click and the small-window swap,
        // before the views are placed again.
        resetPortraitMonitorClickListener(mMonitorList);

        // Holders are reordered to follow the align groups in order. A holder whose index is in no
        // group drops out of mMonitorList, and an index listed twice appears twice. Example:
        // groups [[2], [0, 1]] with indices 0, 1, 2 give the order 2, 0, 1.
        if (mThingVideoSplitInfo != null && mThingVideoSplitInfo.getAlign_info() != null){
            List<ThingMultiCameraBean> sortList = new ArrayList<>();

            JSONArray align_group = mThingVideoSplitInfo.getAlign_info().getAlign_group();

            for(int i = 0; i < align_group.size(); i++){//按顺序改变排列
                JSONArray alignGroup = align_group.getJSONArray(i);

                for(int j = 0; j < alignGroup.size(); j++){
                    int idx = alignGroup.getIntValue(j);
                    for(ThingMultiCameraBean temp : mMonitorList){
                        if(idx == temp.getIndex()){
                            sortList.add(temp);
                            break;
                        }
                    }
                }
            }
            mMonitorList = sortList;
        }

        for (ThingMultiCameraBean holder : mMonitorList) {
            holder.resetPortraitState();
        }

        // Every monitor is detached first, since a view that has a parent cannot be added to
        // another one.
        resetMonitorsParent(mMonitorList);

        // Empties child containers, such as the landscape small-window column and its drag
        // wrappers, before the container itself is cleared. Clearing the container also drops the
        // old locator and tips view.
        for(int i = 0;i < relativeLayout.getChildCount();i++){
            if(relativeLayout.getChildAt(i)instanceof ViewGroup){
                ((ViewGroup) relativeLayout.getChildAt(i)).removeAllViews();
            }
        }

        relativeLayout.removeAllViews();

        int height = cameraViewWidth * 9/ 16;

        boolean isSuperMonitor = mThingVideoSplitInfo != null && mThingVideoSplitInfo.isSupportMultiLinkage();
        int size = mMonitorList.size();

        // Three monitors need align info. mThingVideoSplitInfo is non-null here because holders
        // exist only when it was set.
        if(mThingVideoSplitInfo.getAlign_info() != null && size == 3){
            int align_type = mThingVideoSplitInfo.getAlign_info().getAlign_type();
            JSONArray align_group = mThingVideoSplitInfo.getAlign_info().getAlign_group();

            // No align groups, three single-lens groups and align type 30 are not laid out, and
            // the container is left empty.
            if(align_group == null || align_group.size() == 3 || align_type == 30){
                L.i(TAG, "no support multi protocol");
                return;
            }

            View monitorView1 = mMonitorList.get(0).getMonitorViewProxy().getView();
            View monitorView2 = mMonitorList.get(1).getMonitorViewProxy().getView();
            View monitorView3 = mMonitorList.get(2).getMonitorViewProxy().getView();

            // Align type 31: the first monitor is full width on top and the other two are half
            // width below it. With 1080 that is 1080 x 607 above two 540 x 303 views.
            if(align_type == 31){
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(cameraViewWidth, height);
                monitorView1.setId(View.generateViewId());
                monitorView1.setLayoutParams(param1);
                if(mContentView.indexOfChild(monitorView1) == -1){
                    mContentView.addView(monitorView1);
                }

                int height2 = cameraViewWidth/2 * 9/ 16;
                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(cameraViewWidth/2, height2);
                param2.addRule(RelativeLayout.BELOW, monitorView1.getId());
                param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                monitorView2.setId(View.generateViewId());
                monitorView2.setLayoutParams(param2);
                if(mContentView.indexOfChild(monitorView2) == -1){
                    mContentView.addView(monitorView2);
                }

                RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(cameraViewWidth/2, height2);
                param3.addRule(RelativeLayout.BELOW, monitorView1.getId());
                param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorView3.setId(View.generateViewId());
                monitorView3.setLayoutParams(param3);
                if(mContentView.indexOfChild(monitorView3) == -1){
                    mContentView.addView(monitorView3);
                }
            }else{
                // Other types: the first two monitors are half width along the top, and the third
                // is full width below the first.
                int height2 = cameraViewWidth/2 * 9/ 16;
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(cameraViewWidth/2, height2);
                param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                monitorView1.setId(View.generateViewId());
                monitorView1.setLayoutParams(param1);
                if(mContentView.indexOfChild(monitorView1) == -1){
                    mContentView.addView(monitorView1);
                }

                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(cameraViewWidth/2, height2);
                param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorView2.setId(View.generateViewId());
                monitorView2.setLayoutParams(param2);
                if(mContentView.indexOfChild(monitorView2) == -1){
                    mContentView.addView(monitorView2);
                }

                int height3 = cameraViewWidth* 9/ 16;
                RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(cameraViewWidth, height3);
                param3.addRule(RelativeLayout.BELOW, monitorView1.getId());
                monitorView3.setId(View.generateViewId());
                monitorView3.setLayoutParams(param3);
                if(mContentView.indexOfChild(monitorView3) == -1){
                    mContentView.addView(monitorView3);
                }
            }

            mContentView.requestLayout();


            final JSONArray localizer_group = mThingVideoSplitInfo.getAlign_info().getLocalizer_group();
            if(localizer_group != null && isSuperMonitor){
                // Locators for three monitors are built on the container's message queue once the
                // new arrangement has been requested.
                mContentView.post(() -> {
                    try {
                        // One localizer: the locator goes on the monitor whose index matches,
                        // sized from its measurement.
                        if(localizer_group.size() == 1){
                            for(ThingMultiCameraBean temp : mMonitorList){
                                if(temp.getIndex() == localizer_group.getIntValue(0)){
                                    addLocatorView((Monitor) temp.getMonitorViewProxy().getView());
                                }
                            }
                        }else if(localizer_group.size() == 2){
                            // Two localizers are checked against the first two align groups. After
                            // the reordering above, the first group's members come first in
                            // mMonitorList.
                            JSONArray align_group1 = align_group.getJSONArray(0);
                            JSONArray align_group2 = align_group.getJSONArray(1);

                            int id1 = localizer_group.getIntValue(0);
                            int id2 = localizer_group.getIntValue(1);

                            // If either id is in the first group, the locator covers monitor 1
                            // only. If both are in the second group, it spans monitors 2 and 3 at
                            // full width and half-width height, 1080 x 303.
                            if(align_type == 31){
                                if(align_group1.contains(id1) || align_group1.contains(id2)){
                                    addLocatorView((Monitor)monitorView1);
                                }else if(align_group2.contains(id1) && align_group2.contains(id2)){
                                    List<Monitor> list = new ArrayList<>(2);
                                    list.add((Monitor)monitorView2);
                                    list.add((Monitor)monitorView3);
                                    addLocatorView(list, cameraViewWidth, cameraViewWidth/2 * 9/ 16);
                                }
                            }else{
                                // Mirror case: either id in the second group puts the locator on
                                // monitor 3. Both ids in the first group make it span monitors 1
                                // and 2, sized from their measurements.
                                if(align_group2.contains(id1) || align_group2.contains(id2)){
                                    addLocatorView((Monitor)monitorView3);
                                }else if(align_group1.contains(id1) && align_group1.contains(id2)){
                                    List<Monitor> list = new ArrayList<>(2);
                                    list.add((Monitor)monitorView1);
                                    list.add((Monitor)monitorView2);
                                    addLocatorView(list);
                                }
                            }
                        }

                    } catch (Exception e) {
                        L.e(TAG, "locator init failed ");
                    }
                });
            }
        } else{
            // Without three-way align info, two monitors use the binocular layout with the
            // remembered expand state. Any other count shows only the first monitor at full width.
            if(size == 2){
                isBinocularPortrait = true;
                expandVerticalBinocular(isExpandPortrait);
            }else{
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(cameraViewWidth, height);
                View monitorView = mMonitorList.get(0).getMonitorViewProxy().getView();
                // Only a Monitor is placed; any other view type leaves the container empty.
                if(monitorView instanceof Monitor){
                    monitorView.setId(View.generateViewId());
                    ((Monitor)monitorView).setScaleFactor(-1f);
                    monitorView.setLayoutParams(param);
                    relativeLayout.addView(monitorView);
                }
            }
        }
    }

    /**
     * Right-hand column that holds the landscape small windows. It is recreated on every landscape
     * build and is null until the first one.
     */
    private LinearLayout bgView;

    /**
     * Landscape holders, built once from mMonitorList and sorted by fullSort. They share proxies
     * with the portrait holders but keep their own index and type, which the small-window click
     * swaps.
     */
    private List<ThingMultiCameraBean> landMonitorList;

    private void generateLandscapeVideView(RelativeLayout relativeLayout){
        if(relativeLayout == null){
            return;
        }

        // Built only on the first landscape switch. Sorting by fullSort undoes the align-group
        // reordering of the portrait list, so the first entry is the fullSort 1 holder.
        if(landMonitorList == null){
            landMonitorList = new ArrayList<>(mMonitorList.size());
            for(ThingMultiCameraBean temp : mMonitorList){
                ThingMultiCameraBean holder = new ThingMultiCameraBean();
                holder.setType(temp.getType());
                holder.setIndex(temp.getIndex());
                holder.setFullSort(temp.getFullSort());
                holder.setMonitorViewProxy(temp.getMonitorViewProxy());
                landMonitorList.add(holder);
            }
            Collections.sort(landMonitorList, (o1, o2) -> o1.getFullSort() - o2.getFullSort());
        }

        for(ThingMultiCameraBean temp : landMonitorList){
            temp.resetPortraitState();
        }

        for(int i = 0;i < relativeLayout.getChildCount();i++){
            if(relativeLayout.getChildAt(i)instanceof ViewGroup){
                ((ViewGroup) relativeLayout.getChildAt(i)).removeAllViews();
            }
        }
        relativeLayout.removeAllViews();

        CameraStateLogger.logBuilder(new StringBuilder("generateLandscapeVideView screenWidth=").append(screenWidth)
                .append(" screenHeight="), screenHeight, TAG);
        // Display metrics are read once at construction, so width and height are swapped here: the
        // full view is screenHeight by screenWidth. Small windows are half of screenWidth at 16:9,
        // so 1080 gives 540 x 303.
        int full = screenWidth;
        int little = full/2;

        int fullWidth = screenHeight;
        int fullHeight = full;
        int littleWidth = little;
        int littleHeight = little * 9/16;

        // Only the holder with fullSort 1 fills the screen, and a click on it is passed to
        // mCallback.videoViewClick.
        for(int i = 0; i < landMonitorList.size(); i++){//全屏
            if(landMonitorList.get(i).getFullSort() != 1){
                continue;
            }
            View monitorView = landMonitorList.get(i).getMonitorViewProxy().getView();
            relativeLayout.addView(monitorView);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(fullWidth, fullHeight);
            monitorView.setId(View.generateViewId());
            monitorView.setLayoutParams(param);

            ((Monitor)monitorView).setScaleFactor(-2);

            L.i(TAG, "generateLandscapeVideView full monitorView width=" + monitorView.getWidth() + " monitorView height=" + monitorView.getHeight());

            landMonitorList.get(i).getMonitorViewProxy().setOnMonitorClickListener(() -> {
                if(null != mCallback){
                    mCallback.videoViewClick();
                }
            });

            break;
        }

        // A new column, 308 dp wide and full height, pinned to the right edge. The small windows
        // stack inside it, vertically centered.
        bgView = new LinearLayout(mContext);
        RelativeLayout.LayoutParams bgViewParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(308), full);
        bgViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bgView.setOrientation(LinearLayout.VERTICAL);
        bgView.setGravity(Gravity.CENTER_VERTICAL);
        bgView.setLayoutParams(bgViewParam);
        relativeLayout.addView(bgView);

        int littleCount = 0;
        for(int i = 0; i < landMonitorList.size(); i++) {//小窗
            // Each holder with fullSort above 1 becomes a draggable small window.
            if(landMonitorList.get(i).getFullSort() <= 1){
                continue;
            }

            L.i(TAG, "generateLandscapeVideView little videoWidth=" + littleWidth + " videoHeight=" + littleHeight);

            ThingMultiCameraBean temp = landMonitorList.get(i);

            AbsMonitorViewProxy monitorViewProxy = temp.getMonitorViewProxy();
            View monitorView = monitorViewProxy.getView();
            PositioningDragView positioningDragView = createSmallMonitorView(monitorView);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(littleWidth, littleHeight);
            param.leftMargin = DensityUtil.dip2px(10);
            // 从第二个小窗开始加上边距
            if(++littleCount > 1){
                param.topMargin = DensityUtil.dip2px(15);
            }
            positioningDragView.setLayoutParams(param);
            bgView.addView(positioningDragView);

            // 点击小窗时与全屏画面交换镜头
            if(monitorView instanceof Monitor){
                ((Monitor)monitorView).setOnMonitorClickListener(new MonitorClickCallback() {
                    @Override
                    public final void onClick() {
                        if(!(monitorView instanceof Monitor)){
                            return;
                        }

                        // Swaps index and type between the clicked small window and
                        // landMonitorList.get(0), the full-screen holder, on both the holders and
                        // their proxies. fullSort is unchanged, so each view keeps its place.
                        // Example: full carries index 0 and small carries 2; after a click the
                        // full holder carries 2 and the small one 0.
                        int index1 = monitorViewProxy.getMultiIndex();
                        int type1 = monitorViewProxy.getType();

                        int index2 = landMonitorList.get(0).getMonitorViewProxy().getMultiIndex();
                        int type2 = landMonitorList.get(0).getMonitorViewProxy().getType();

                        temp.setType(type2);
                        temp.setIndex(index2);

                        monitorViewProxy.setType(type2);
                        monitorViewProxy.setMultiIndex(index2);

                        landMonitorList.get(0).getMonitorViewProxy().setMultiIndex(index1);
                        landMonitorList.get(0).getMonitorViewProxy().setType(type1);

                        landMonitorList.get(0).setIndex(index1);
                        landMonitorList.get(0).setType(type1);
                    }
                });
            }
        }

        // Requests a layout pass so the full view and the new column are measured.
        requestLayout();
    }

    /**
     * Detaches the monitor from its current parent and wraps it, filling the wrapper, in a new
     * PositioningDragView with a fresh id.
     */
    private PositioningDragView createSmallMonitorView(View monitorView){
        ViewGroup parent = (ViewGroup) monitorView.getParent();
        if(parent != null){
            parent.removeView(monitorView);
        }
        PositioningDragView positioningDragView = new PositioningDragView(getContext());
        positioningDragView.setId(View.generateViewId());
        FrameLayout.LayoutParams paramf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        monitorView.setId(View.generateViewId());
        monitorView.setLayoutParams(paramf);

        positioningDragView.addView(monitorView);

        return positioningDragView;
    }

    /**
     * Detaches every holder's view from whatever parent it has, including mContentView.
     */
    private void resetMonitorsParent(List<ThingMultiCameraBean> list){
        for (ThingMultiCameraBean holder : list) {
            View view = holder.getMonitorViewProxy().getView();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Like resetMonitorsParent, but views already inside mContentView stay attached, so the
     * binocular layout only updates their params.
     */
    private void resetMonitorsParentForPortrait(List<ThingMultiCameraBean> list){
        for (ThingMultiCameraBean holder : list) {
            View view = holder.getMonitorViewProxy().getView();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null && parent != mContentView) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Clears the click listener of every proxy; holders without a proxy are skipped.
     */
    private void resetPortraitMonitorClickListener(List<ThingMultiCameraBean> list){
        if(list == null){
            return;
        }
        for (ThingMultiCameraBean holder : list) {
            if (holder.getMonitorViewProxy() != null) {
                holder.getMonitorViewProxy().setOnMonitorClickListener(null);
            }
        }
    }

    /**
     * Undoes the scale and translation set by the animators in setChangeViewAnim.
     */
    private void resetViewAnim(View view) {
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
    }

    @Override
    public void createVideoView(String devId) {
        // Stores the device id, derives the SDK provider from the device bean and builds the
        // views. Split info and camera width must already be set.
        CameraStringLogger.logString("createVideoView devId：", devId, TAG);
        mDevId = devId;
        mProvider = CameraConstant.getSdkProvider(ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(mDevId));
        generateMultiVideoView();
    }

    private void generateMultiVideoView() {
        mMonitorList = createMonitorViewHolder(mProvider);
        L.i(TAG, "generateMultiVideoView mProvider：" + mProvider + " mCallback：" + mCallback);
        // With no holders, no container is created, so mContentView stays null and later
        // orientation changes return early.
        if (null == mMonitorList || mMonitorList.size() <= 0) {
            CameraStateLogger.logBuilder(new StringBuilder("createMonitorViewHolder failed, provider: "), mProvider, TAG);
            return;
        }

        mContentView = new RelativeLayout(mContext);
        // The container spans the full width, wraps its content in height and is centered in this
        // view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContentView.setLayoutParams(params);
        addView(mContentView);

        // The portrait layout is built first, then mCallback.onCreated is told about each monitor
        // view in the final order of mMonitorList.
        generatePortraitVideoView(mContentView);

        for (int i = 0; i < mMonitorList.size(); i++) {
            ThingMultiCameraBean holder = mMonitorList.get(i);
            View monitorView = holder.getMonitorViewProxy().getView();
            if (null != mCallback) {
                L.i(TAG, "createVideoView "+monitorView);
                mCallback.onCreated(monitorView);
            }
        }
    }

    @Override
    public void onResume() {
        // Forwards to every proxy; before createVideoView there is nothing to forward to.
        if(null != mMonitorList){
            for (ThingMultiCameraBean holder : mMonitorList) {
                holder.getMonitorViewProxy().onResume();
            }
        }
    }

    @Override
    public void onPause() {
        if(null != mMonitorList){
            for (ThingMultiCameraBean holder : mMonitorList) {
                holder.getMonitorViewProxy().onPause();
            }
        }

    }

    public void setScreenOrientation(int orientation) {
        // 0 rebuilds the portrait layout and 1 the landscape one; any other value only clears
        // isBinocularPortrait. Landscape also sets mHasScreenLandscaped, which stays set.
        CameraEventLogger.logInt("setScreenOrientation ", orientation, TAG);
        isBinocularPortrait = false;
        if(orientation == 0){//竖屏
            generatePortraitVideoView(mContentView);
        }else if(orientation == 1){//横屏
            mHasScreenLandscaped = true;
            generateLandscapeVideView(mContentView);
        }
    }

    @Override
    public void setScalable(boolean scalable) {
        if(null != mMonitorList){
            for (ThingMultiCameraBean holder : mMonitorList) {
                holder.getMonitorViewProxy().setScalable(scalable);
            }
        }
    }

    @Override
    public void setZoomListener(OnRenderZoomListener listener) {
        if(null != mMonitorList){
            for (ThingMultiCameraBean holder : mMonitorList) {
                holder.getMonitorViewProxy().setZoomListener(listener);
            }
        }
    }

    @Override
    public void supportRenderDirection(OnRenderDirectionCallback listener) {
        // Applied only for providers 2 and 3 and only with a non-null listener; every proxy gets
        // the same listener.
        if(null != mMonitorList && listener != null){
            if(2 == mProvider || 3 == mProvider){
                for (ThingMultiCameraBean holder : mMonitorList) {
                    supportRenderDirection(holder.getMonitorViewProxy(), listener);
                }
            }
        }
    }

    @Override
    public void setRotateAngle(float angle) {
        if(null != mMonitorList){
            for (ThingMultiCameraBean holder : mMonitorList) {
                holder.getMonitorViewProxy().setRotateAngle(angle);
            }
        }
    }



    /**
     * Must be set before createVideoView. A later change is read by the next portrait rebuild but
     * does not add or remove holders.
     */
    public void setThingVideoSplitInfo(ThingVideoSplitInfo thingVideoSplitInfo) {
        mThingVideoSplitInfo = thingVideoSplitInfo;
    }

    /**
     * Returns the views in the current order of mMonitorList. mMonitorList is set only by
     * createVideoView, so call this after it.
     */
    public List<View> createdViews(){
        List<View> assemble = new ArrayList<>();
        for(int i = 0; i < mMonitorList.size(); i++){
            assemble.add(mMonitorList.get(i).getMonitorViewProxy().getView());
        }
        return assemble;
    }


    /**
     * All portrait and locator sizes derive from this value. Set it before createVideoView, or
     * before a portrait rebuild, for the new value to be used.
     */
    public void setCameraViewWidth(int w){
        cameraViewWidth = w;
    }

    /**
     * Animates a monitor over 300 ms with its pivot at the top-left. Type 9 scales it to half of
     * cameraViewWidth at 16:9 and moves it down by that height; a 1080 x 607 view becomes 540 x
     * 303 and moves 303 down. Any other type scales to 0.9 and moves right by the half width and
     * up by the half height.
     */
    private void setChangeViewAnim(View monitorView, AnimatorSet animSet, int type){
        if(mContentView.indexOfChild(monitorView) == -1){
            mContentView.addView(monitorView);
        }

        int width = cameraViewWidth/2;
        int height = width * 9/16;
        monitorView.setPivotX(0);
        monitorView.setPivotY(0);

        ObjectAnimator objectAnimatorX, objectAnimatorY, objectAnimatorMoveX, objectAnimatorMoveY;
        if(type == 9){
            objectAnimatorX = ObjectAnimator.ofFloat(monitorView, "scaleX", width * 1.0f / monitorView.getWidth());
            objectAnimatorY = ObjectAnimator.ofFloat(monitorView, "scaleY", 1.0f * height / monitorView.getHeight());
            //移动
            objectAnimatorMoveX = ObjectAnimator.ofFloat(monitorView, "translationX", 0);
            objectAnimatorMoveY = ObjectAnimator.ofFloat(monitorView, "translationY", height);
        }else{
            objectAnimatorX = ObjectAnimator.ofFloat(monitorView, "scaleX", 0.9f);
            objectAnimatorY = ObjectAnimator.ofFloat(monitorView, "scaleY", 0.9f);
            objectAnimatorMoveX = ObjectAnimator.ofFloat(monitorView, "translationX", width);
            objectAnimatorMoveY = ObjectAnimator.ofFloat(monitorView, "translationY", -height);
        }

        animSet.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorMoveX, objectAnimatorMoveY);
        AtomicInteger lastState = new AtomicInteger(0);
        animSet.addListener(new MultiCameraAnimatorListener());

        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * Grows view1's layout size linearly from its current size to full width at 16:9 over 300 ms,
     * reusing one params object each frame. Example: from 540 x 303 with cameraViewWidth 1080, the
     * midpoint is 810 x 455. On the final frame it is placed below tuisongView when one is given.
     */
    private void setChangeViewAnim1(View view1, View tuisongView){
        int widthFull = cameraViewWidth;
        int heightFull = widthFull * 9/16;
        // view1 must already have layout params, since its current size is read from them.
        int width = view1.getLayoutParams().width;
        int height = view1.getLayoutParams().height;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int w = (int) (width + value * (widthFull - width));
            int h = (int) (height + value * (heightFull - height));
            param.width = w;
            param.height = h;
            if(value == 1.0f){
                if(tuisongView != null){
                    param.addRule(RelativeLayout.BELOW, tuisongView.getId());
                }
            }
            view1.setLayoutParams(param);
        });

        animator.start();
    }

    /**
     * Shows or hides the landscape small-window column and resumes or pauses each small window's
     * proxy with it. Before the first landscape build bgView is null, so nothing happens.
     */
    public void setSmallWindowHide(boolean hide){
        if(bgView != null){
            if(hide){
                bgView.setVisibility(View.GONE);
            }else{
                bgView.setVisibility(View.VISIBLE);
            }

            for(int i = 0; i < landMonitorList.size(); i++) {
                if(landMonitorList.get(i).getFullSort() <= 1){
                    continue;
                }

                AbsMonitorViewProxy temp = landMonitorList.get(i).getMonitorViewProxy();
                if(temp != null){
                    if(hide){
                        temp.onPause();
                    }else{
                        temp.onResume();
                    }
                }
            }
        }
    }

    /**
     * Stores the flag for later locators and updates the current one; enabling also shows it at
     * once.
     */
    public void setEnableBinocularCameraLinkage(boolean enableBinocularCameraLinkage) {
        this.mEnableBinocularCameraLinkage = enableBinocularCameraLinkage;
        updateBinocularCameraLinkageView(enableBinocularCameraLinkage);
    }

    public void setDragLocationCallback(OnDragLocationCallback callback) {
        this.mOnDragLocationCallback = callback;
    }

    /**
     * Disabling only passes false to the locator and does not hide it here.
     */
    private void updateBinocularCameraLinkageView(boolean enable) {
        if (mCameraPTZLocationView != null) {
            mCameraPTZLocationView.setEnable(enable);
        }
        if (enable && null != mCameraPTZLocationView) {
            mCameraPTZLocationView.show();
        }
    }
}
