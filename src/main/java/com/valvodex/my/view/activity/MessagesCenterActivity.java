/*
 * Lists message categories with each one's last message, time and unread badge. loadData asks
 * MessageServices for the categories and passes the result to showList, or passes null when the
 * service is missing or the call fails. showList rebuilds the adapter's item list and switches
 * between the list and the empty view. A tap opens the detail screen with the category's
 * detailType under REQUEST_DETAIL, and any return with that code reloads, so counts changed on the
 * detail screen show up here.
 */
package com.valvodex.my.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.widget.bar.ComToolBar;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.valvodex.router.provider.MessageServices;
import com.base.valvodex.utils.DateUtil;
import com.valvodex.model.my.MessageListBean;
import com.valvodex.my.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息中心: one row per message category (from MessageServices.getMessageSettings) with its
 * latest message, time and unread count. A row opens MessageCenterDetailActivity for that category;
 * coming back from it reloads the counts.
 */
@Route(extras = 2, path = "/my/activities/MessagesCenterActivity", name = "我的消息中心")
public class MessagesCenterActivity extends BaseActivity {

    /**
     * The request code for the detail screen; onActivityResult reloads on it whatever the result
     * code, including a cancelled return.
     */
    public static final int REQUEST_DETAIL = 0x101;

    public MessageServices messageServices;

    public RecyclerView recyclerView;
    public View noMessageArea;
    public final CategoryAdapter adapter = new CategoryAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message_center;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInitView(@Nullable Bundle savedInstanceState) {
        // This may be null when no MessageServices is registered; loadData then shows the empty
        // view instead of calling the service.
        messageServices = ARouter.getInstance().navigation(MessageServices.class);
        ComToolBar toolBar = (ComToolBar) findViewById(R.id.toolbar);
        toolBar.setTitleText(getString(R.string.my_messages_center));
        toolBar.setOnBackClickListener(v -> finish());
        // showList writes to noMessageArea and recyclerView, so it needs these lookups to have run
        // first.
        noMessageArea = findViewById(R.id.no_my_message_area);
        recyclerView = findViewById(R.id.rv_my_message_center);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onEvent() {
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL) {
            loadData();
        }
    }

    public final void loadData() {
        if (messageServices == null) {
            showList(null);
            return;
        }
        // Both outcomes end in showList, so a failed reload also clears rows shown before and
        // shows the empty view after the toast.
        messageServices.getMessageSettings().compose(bindToLifecycle())
                .subscribe(new RxSubscriber<List<MessageListBean>>() {
                    @Override
                    public void onSuccess(List<MessageListBean> list) {
                        showList(list);
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        toastShow(t.getErrorMsg());
                        showList(null);
                    }
                });
    }

    /** Keeps the five known categories in the server's order; an empty result shows the empty view. */
    public final void showList(@Nullable List<MessageListBean> list) {
        // Clearing first makes each call a full replacement, so repeated reloads never duplicate
        // rows.
        adapter.items.clear();
        if (list != null) {
            for (MessageListBean bean : list) {
                // Null entries and categories that detailType maps to 0 are dropped; for example
                // [system, unknown, coupons] gives two rows, system then coupons.
                if (bean != null && detailType(bean) != 0) {
                    adapter.items.add(bean);
                }
            }
        }
        adapter.notifyDataSetChanged();
        boolean empty = adapter.items.isEmpty();
        noMessageArea.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * The detail screen's msgType for a category. The list numbers logistics 4 and coupons 5; the
     * detail screen numbers coupons 4 and logistics 5.
     */
    public static int detailType(MessageListBean bean) {
        // Checks run in this order and the first match wins, so a bean that answers true to
        // several flags takes the earliest type; 0 means an unknown category.
        if (bean.isSys()) return 1;
        if (bean.isDev()) return 2;
        if (bean.isPersonal()) return 3;
        if (bean.isCoupons()) return 4;
        if (bean.isLogistics()) return 5;
        return 0;
    }

    public final String categoryTitle(MessageListBean bean) {
        // A title from the server wins; otherwise the title follows detailType, and type 3 or any
        // other value falls to the feedback string.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            return bean.getTitle();
        }
        switch (detailType(bean)) {
            case 1:
                return getString(R.string.my_messages_center_msg0);
            case 2:
                return getString(R.string.my_messages_center_msg1);
            case 4:
                return getString(R.string.coupon_info);
            case 5:
                return getString(R.string.logistics_info);
            default:
                return getString(R.string.str_feedback);
        }
    }

    public final void onCategoryClick(MessageListBean bean) {
        // Starting the screen with REQUEST_DETAIL is what makes onActivityResult reload when the
        // user comes back.
        ARouter.getInstance().build("/my/activities/MessageCenterDetailActivity")
                .withInt("msgType", detailType(bean))
                .navigation(this, REQUEST_DETAIL);
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
        /**
         * Only showList changes this list; onBindViewHolder reads it by position and getItemCount
         * by size.
         */
        public final List<MessageListBean> items = new ArrayList<>();

        public class Holder extends RecyclerView.ViewHolder {
            public final TextView title;
            public final TextView content;
            public final TextView time;
            public final TextView unread;

            public Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_msg_category_title);
                content = itemView.findViewById(R.id.tv_msg_category_content);
                time = itemView.findViewById(R.id.tv_msg_category_time);
                unread = itemView.findViewById(R.id.tv_msg_category_unread);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_message_center, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MessageListBean bean = items.get(position);
            holder.title.setText(categoryTitle(bean));
            holder.content.setText(bean.getMessageContent());
            Long time = bean.getCreateTimeStamp();
            // A missing timestamp shows an empty time rather than a formatted date.
            holder.time.setText(time == null ? "" : DateUtil.formatRelativeDate(MessagesCenterActivity.this,
                    time, getString(R.string.yesterday_label)));
            Long unread = bean.getUnreadCount();
            // The badge is hidden when the count is null, 0 or negative, and capped above 99: 150
            // shows "99+", while 7 shows "7".
            boolean hasUnread = unread != null && unread > 0L;
            holder.unread.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            holder.unread.setText(hasUnread ? (unread > 99L ? "99+" : String.valueOf(unread)) : "");
            // The listener is set on every bind, so a recycled holder opens the category it now
            // shows.
            holder.itemView.setOnClickListener(v -> onCategoryClick(bean));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
