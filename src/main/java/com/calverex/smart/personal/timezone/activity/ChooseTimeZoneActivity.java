/*
 * Shows a searchable list of time zones and lets the user pick one. onCreate sets up the toolbar,
 * then the search view and list, and only then creates TimeZonePresenter and asks it for zones.
 * updateItemList passes the returned zones to the search view as search beans, to two local lists
 * and to the adapter. Choosing either a search hit or a list row asks the presenter to update the
 * zone. On success the activity stores the new ID on the cached user, sets RESULT_OK and finishes.
 */
package com.calverex.smart.personal.timezone.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.personal.cloud.project.proxy.UserProxy;
import com.calverex.smart.personal.core.bean.TimezoneBean;
import com.calverex.smart.personal.setting.plug.R;
import com.calverex.smart.personal.timezone.adapter.SpacesItemDecoration;
import com.calverex.smart.personal.timezone.bean.TimezoneSearchBean;
import com.calverex.smart.personal.timezone.model.ITimeZoneInter;
import com.calverex.smart.personal.timezone.presenter.TimeZonePresenter;
import com.calverex.smart.uispecs.component.SearchViewLayout;
import com.calverex.smart.uispecs.component.searchview.ISearchBean;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseTimeZoneActivity extends BaseActivity implements ITimeZoneInter.ITimeZoneView{

    private SearchViewLayout mSearchET;
    private RecyclerView mRecyclerView;
    private TimezoneAdapter mAdapter;
    private TimeZonePresenter mPresenter;

    /**
     * Full zone list as last delivered by the presenter; it is always refilled together with
     * mSearchResultList.
     */
    private List<TimezoneBean> mTimeList = new ArrayList<>();
    /**
     * List that row clicks index into. Its order matches the adapter's because both are filled
     * from the same list in updateItemList.
     */
    private List<TimezoneBean> mSearchResultList = new ArrayList<>();

    @Override
    public String getPageName() {
        return "ChooseTimeZoneActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity_choose_time_zone);
        initTitle();
        initView();
        // The presenter is created last because its request reports back through updateItemList,
        // which needs mSearchET and mAdapter to exist.
        initPresenter();
    }

    private void initPresenter() {
        mPresenter = new TimeZonePresenter(this, this);
        mPresenter.requestTimeZone();
    }

    private void initTitle() {
        initToolbar();
        setTitle(com.calverex.smart.base.R.string.thing_personalcenter_time_zone);
        this.setDisplayHomeAsUpEnabled();
    }

    private void initView() {
        mSearchET = (SearchViewLayout) findViewById(com.calverex.smart.uispecs.R.id.search_view_container);
        View topView = findViewById(com.calverex.smart.uispecs.R.id.toolbar_top_view);
        View rootLayout = findViewById(R.id.multilingual_activity);
        // The top system-bar inset pads the toolbar's top view so it sits below the status bar.
        // The bottom inset pads the root so the content clears the navigation bar. Returning
        // CONSUMED stops these insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(topView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                topView.setPadding(topView.getPaddingLeft(), statusBarInsets.top, topView.getPaddingRight(), topView.getPaddingBottom());
                rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop(), rootLayout.getPaddingRight(), statusBarInsets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        });
        mSearchET.handleToolbarAnimation(mToolBar);
        mSearchET.setSearchSelectListener(new SearchViewLayout.SearchSelectListener() {
            @Override
            public void onItemSelect(@NonNull ISearchBean data) {
                // Only TimezoneSearchBean results carry a timezone ID; any other search bean is
                // ignored.
                if (data instanceof TimezoneSearchBean) {
                    TimezoneSearchBean searchBean = (TimezoneSearchBean) data;
                    mPresenter.updateTimeZone(searchBean.getTimezoneId());
                }
            }
        });
        mRecyclerView = findViewById(R.id.recycler_timezone);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(this, RecyclerView.VERTICAL));

        mAdapter = new TimezoneAdapter(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The position comes from the adapter, and mSearchResultList holds the same items
                // in the same order. So index 3, for example, picks the fourth zone shown.
                mPresenter.updateTimeZone(mSearchResultList.get(position).getTimezoneId());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void updateItemList(List<TimezoneBean> timeZoneList) {
        // A null or empty list gives the search view an empty list, which clears its data.
        List<ISearchBean> iResultList = new ArrayList<>();
        if (timeZoneList != null && timeZoneList.size() > 0) {
            for (TimezoneBean timezoneBean : timeZoneList) {
                ISearchBean resultBean = new TimezoneSearchBean(timezoneBean);
                iResultList.add(resultBean);
            }
        }
        mSearchET.setData(iResultList);

        // Clearing before adding stops the lists from growing on repeated callbacks; a null input
        // leaves both empty.
        mTimeList.clear();
        mSearchResultList.clear();
        if (timeZoneList != null) {
            mTimeList.addAll(timeZoneList);
            mSearchResultList.addAll(timeZoneList);
        }
        // The adapter keeps a reference to the passed list itself, or a new empty list when it is
        // null.
        mAdapter.setData(timeZoneList);
    }

    @Override
    public void updateTimeZoneSuccess(String timezoneId) {
        // RESULT_OK tells the caller that a new zone was set. The new ID is written to the
        // in-memory user only when both the user instance and its user exist, then the screen
        // closes.
        setResult(RESULT_OK);
        IUser userInstance = UserProxy.getUserInstance();
        if (userInstance != null) {
            User user =  userInstance.getUser();
            if (user != null) {
                user.setTimezoneId(timezoneId);
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the presenter was assigned.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Holds the two text views of one row and makes the title visible on every row it creates.
     */
    public static class TimezoneViewHolder extends RecyclerView.ViewHolder {

        TextView timeTv;
        TextView titleTv;

        private TimezoneViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.tv_time);
            titleTv = itemView.findViewById(R.id.tv_title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each TimezoneBean to a row, showing the display name as the title and the timezone ID
     * as the time text.
     */
    public static class TimezoneAdapter extends RecyclerView.Adapter<TimezoneViewHolder> {

        private Context mContext;
        private List<TimezoneBean> timeZoneBeanList = new ArrayList<>();
        private OnItemClickListener onItemClickListener;

        private TimezoneAdapter(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public TimezoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.personal_recycle_item_item_timezone, parent,false);
            return new TimezoneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final TimezoneViewHolder holder, int position) {
            holder.titleTv.setText(timeZoneBeanList.get(position).getDisplay());
            holder.timeTv.setText(timeZoneBeanList.get(position).getTimezoneId());

            if (onItemClickListener != null) {
                // A new click listener is set on every bind. The position is read when the click
                // happens, so it reflects the row's current place rather than the place it had
                // when bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClicked(holder.itemView, holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return timeZoneBeanList.size();
        }

        public void setData(List<TimezoneBean> timeZoneBeanList) {
            // A null list becomes an empty one, so getItemCount and binding never meet null.
            // notifyDataSetChanged then redraws every row.
            this.timeZoneBeanList = timeZoneBeanList != null ? timeZoneBeanList : new ArrayList<TimezoneBean>();
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * Callback for a row tap, given the row view and its adapter position.
     */
    public interface OnItemClickListener{
        void onItemClicked(View view, int position);
    }
}
