package com.base.baseus.widget.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.baseus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom navigation: one tab view per added tab, and the selected tab's fragment shown in the
 * activity's view R.id.main_fragment_container. A click on a tab goes to the select listener,
 * which decides whether to select it (a tab without a fragment class opens something else).
 * The first tab that has a fragment is selected when it is added.
 */
public class NavigateTabBar extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelect(@NonNull ViewHolder holder);
    }

    public static class TabParam {
        public int iconResId;
        public int iconSelectedResId;
        public String title;

        public TabParam(int iconResId, int iconSelectedResId, String title) {
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.title = title;
        }

        /** The title as a string resource, resolved when the tab is added. */
        public int titleResId;
        /** False keeps the tab's title text hidden; the title then only names the tab. */
        public boolean showTitle = true;

        public TabParam(int iconResId, int iconSelectedResId, int titleResId) {
            this(iconResId, iconSelectedResId, null);
            this.titleResId = titleResId;
        }

        public TabParam(int iconResId, int iconSelectedResId, String title, boolean showTitle) {
            this(iconResId, iconSelectedResId, title);
            this.showTitle = showTitle;
        }
    }

    public static class ViewHolder {
        public String title;
        public int tabIndex;
        public TabParam pageParam;
        public Class<? extends Fragment> fragmentClass;
        public View tabView;
        public ImageView tabIcon;
        public TextView tabTitle;
        public TextView tabDot;
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private OnTabSelectListener tabSelectListener;
    private ViewHolder currentHolder;
    private Fragment currentFragment;

    public NavigateTabBar(Context context) {
        this(context, null);
    }

    public NavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /** Adds a tab drawn with the common tab layout. */
    public void addTab(Class<? extends Fragment> fragmentClass, TabParam param) {
        addTab(fragmentClass, param, R.layout.comui_tab_view1);
    }

    public void addTab(Class<? extends Fragment> fragmentClass, TabParam param, int layoutResId) {
        ViewHolder holder = new ViewHolder();
        if (param.title == null && param.titleResId != 0) {
            param.title = getContext().getString(param.titleResId);
        }
        holder.title = param.title;
        holder.pageParam = param;
        holder.fragmentClass = fragmentClass;
        holder.tabIndex = holders.size();
        holder.tabView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        holder.tabIcon = holder.tabView.findViewById(R.id.tab_icon);
        holder.tabTitle = holder.tabView.findViewById(R.id.tab_title);
        holder.tabDot = holder.tabView.findViewById(R.id.tab_dot);
        if (holder.tabTitle != null) {
            holder.tabTitle.setText(param.title);
            if (!param.showTitle) {
                holder.tabTitle.setVisibility(GONE);
            }
        }
        if (holder.tabDot != null) {
            holder.tabDot.setVisibility(GONE);
        }
        holder.tabView.setOnClickListener(v -> {
            if (tabSelectListener != null) {
                tabSelectListener.onTabSelect(holder);
            } else {
                selectTab(holder);
            }
        });
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        addView(holder.tabView, lp);
        holders.add(holder);
        showChecked(holder, false);
        if (currentHolder == null && fragmentClass != null) {
            selectTab(holder);
        }
    }

    /** Removes the tabs; the fragments already shown stay in the fragment manager. */
    public void clearTabs() {
        holders.clear();
        currentHolder = null;
    }

    public void selectTab(ViewHolder holder) {
        // the selected tab's fragment is shown already (its add may not be committed yet)
        if (holder == null || holder.fragmentClass == null || holder == currentHolder) {
            return;
        }
        if (currentHolder != null) {
            showChecked(currentHolder, false);
        }
        currentHolder = holder;
        showChecked(holder, true);
        showFragment(holder);
    }

    public void setCurrentSelectedTab(int index) {
        if (index >= 0 && index < holders.size()) {
            selectTab(holders.get(index));
        }
    }

    /** Index of the selected tab, or -1 while none is selected. */
    public int getCurrentSelectedTab() {
        return currentHolder == null ? -1 : currentHolder.tabIndex;
    }

    public Fragment getCurrSelectFragment() {
        return currentFragment;
    }

    /** A number above 0 shows on the tab's dot (99+ beyond 99); 0 or less hides it. */
    public void setCountDot(int index, int number) {
        if (index < 0 || index >= holders.size()) {
            return;
        }
        TextView dot = holders.get(index).tabDot;
        if (dot == null) {
            return;
        }
        if (number > 0) {
            dot.setText(number > 99 ? "99+" : String.valueOf(number));
            dot.setVisibility(VISIBLE);
        } else {
            dot.setVisibility(GONE);
        }
    }

    private void showChecked(ViewHolder holder, boolean checked) {
        holder.tabView.setSelected(checked);
        if (holder.tabIcon != null) {
            holder.tabIcon.setImageResource(checked ? holder.pageParam.iconSelectedResId : holder.pageParam.iconResId);
        }
        if (holder.tabTitle != null) {
            holder.tabTitle.setSelected(checked);
        }
    }

    private void showFragment(ViewHolder holder) {
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        String tag = holder.fragmentClass.getName();
        Fragment target = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null && currentFragment != target) {
            transaction.hide(currentFragment);
        }
        if (target == null) {
            try {
                target = holder.fragmentClass.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                throw new IllegalStateException("cannot create " + tag, e);
            }
            transaction.add(R.id.main_fragment_container, target, tag);
        } else {
            transaction.show(target);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = target;
    }
}
