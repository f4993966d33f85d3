/*
 * Backs a reorderable list of families followed by a single footer row that offers create and join
 * actions. The adapter always reports one more item than its list holds, and the index equal to
 * the list size is the footer. Binding gives each family row a background based on its place in
 * the list, a drag or arrow icon based on the edit flag, and a pending-join label based on its
 * status. In edit mode, a press on a row's touch area asks the SwipeMenuRecyclerView to start
 * dragging that holder, while footer clicks go to the registered OnFooterItemClickListener.
 */
package com.calverex.smart.family.main.view.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.uispecs.component.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyDragTouchAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_LIST = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Edit-mode flag. Because it is static, it is shared by every instance of this adapter, and
     * DataViewHolder.onTouch reads it without any adapter reference.
     */
    private static boolean isEdit;
    private List<FamilyBean> mDataList = new ArrayList<>();
    private OnFooterItemClickListener mListener;
    private SwipeMenuRecyclerView mMenuRecyclerView;
    private Context mContext;
    /**
     * Label for families waiting to be joined, resolved once from resources in the constructor.
     */
    private final String toJoinText;

    public FamilyDragTouchAdapter(Context context,SwipeMenuRecyclerView menuRecyclerView) {
        mMenuRecyclerView = menuRecyclerView;
        this.mContext = context;
        toJoinText = mContext.getString(R.string.home_wait_join);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the last family: with two families, positions 0 and 1 are list
        // rows and position 2 is the footer.
        return position == mDataList.size() ? TYPE_FOOTER : TYPE_LIST;
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the footer, so an empty or null list still shows the
        // create and join actions.
        return mDataList == null ? 1 : mDataList.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int itemViewType = getItemViewType(i);
        switch (itemViewType) {
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
                // Listeners are set again on every bind, replacing any from an earlier bind of a
                // recycled holder. Clicks do nothing while no listener is registered.
                ViewUtil.preventRepeatedClick(footerViewHolder.mTvCreateFamily, v -> {
                    if (mListener != null) {
                        mListener.onAddFamily();
                    }
                });
                footerViewHolder.mTvJoinFamily.setVisibility(View.VISIBLE);
                ViewUtil.preventRepeatedClick(footerViewHolder.mTvJoinFamily, v -> {
                    if (mListener != null) {
                        mListener.onJoinFamily();
                    }
                });
                break;
            case TYPE_LIST:
                DataViewHolder dataViewHolder = (DataViewHolder) viewHolder;
                // The background depends on the row's neighbours so the family rows read as one
                // card. With three families, row 0 gets the top-rounded shape, row 1 the plain
                // theme colour and row 2 the bottom-rounded shape. A single family gets the
                // all-rounded shape.
                if (i == 0){
                    if (getItemViewType(i+1) == TYPE_FOOTER){
                        dataViewHolder.itemView.setBackgroundResource(R.drawable.family_bg_all_rounded);
                    }else {
                        dataViewHolder.itemView.setBackgroundResource(R.drawable.family_bg_top_rounded);
                    }
                }
                else {
                    if (getItemViewType(i+1) == TYPE_FOOTER){
                        dataViewHolder.itemView.setBackgroundResource(R.drawable.family_bg_bottom_rounded);
                    }else {
                        viewHolder.itemView.setBackgroundResource(com.calverex.smart.theme.R.color.thing_theme_color_b6);
                    }
                }
                dataViewHolder.setData(mDataList.get(i));
                // The touch icon is a drag handle in edit mode and an arrow otherwise.
                // isEdit(boolean) rebinds every row, so the icons follow the flag.
                if (isEdit){
                    dataViewHolder.iv_touch.setImageResource(R.drawable.family_drag);
                }else {
                    dataViewHolder.iv_touch.setImageResource(R.drawable.family_arrow);
                }

                // Status 1 shows the waiting-to-join label. Other statuses clear and hide it,
                // which matters because a recycled holder may still carry the label from another
                // family.
                if (mDataList.get(i).getFamilyStatus() == 1) {
                    dataViewHolder.dealStatusTv.setText(toJoinText);
                    dataViewHolder.dealStatusTv.setVisibility(View.VISIBLE);
                }else {
                    dataViewHolder.dealStatusTv.setText("");
                    dataViewHolder.dealStatusTv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the shared edit flag and rebinds every row, so icons and drag behaviour change
     * together.
     */
    public void isEdit(boolean isEdit) {
        this.isEdit = isEdit;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Only holders made for TYPE_LIST receive the recycler view that onTouch uses to start a
        // drag.
        switch (i) {
            case TYPE_FOOTER:
                return new FooterViewHolder(View.inflate(mContext, R.layout.family_recycle_item_footer, null));
            case TYPE_LIST:
                DataViewHolder dataViewHolder = new DataViewHolder(View.inflate(mContext, R.layout.family_recycle_item_drag_touch_family, null));
                dataViewHolder.mMenuRecyclerView = mMenuRecyclerView;
                return dataViewHolder;
            default:
                return new DataViewHolder(View.inflate(mContext, R.layout.family_recycle_item_drag_touch_family, null));
        }
    }

    /**
     * Replaces the list reference as given and rebinds everything, including the footer, whose
     * position moves with the list size.
     */
    public void notifyDataSetChanged(List<FamilyBean> dataList) {
        this.mDataList = dataList;
        super.notifyDataSetChanged();
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvCreateFamily;
        private final TextView mTvJoinFamily;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvCreateFamily = itemView.findViewById(R.id.tv_add_item);
            mTvJoinFamily = itemView.findViewById(R.id.tv_join_family);
        }
    }

    /**
     * Row holder for one family. It listens for touches on its rl_touch area only when that view
     * exists in the inflated layout.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        TextView tv;
        ImageView iv_touch;
        ImageView iv_smart_space;
        View rl_touch;
        TextView dealStatusTv;

        SwipeMenuRecyclerView mMenuRecyclerView;

        public DataViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_family);
            iv_touch = itemView.findViewById(R.id.iv_touch);
            iv_smart_space = itemView.findViewById(R.id.iv_smart_space);
            rl_touch = itemView.findViewById(R.id.rl_touch);
            dealStatusTv = itemView.findViewById(R.id.family_manage_dealstatus_tv);
            if (null != rl_touch) {
                rl_touch.setOnTouchListener(this);
            }
        }

        public void setData(FamilyBean data) {
            tv.setText(data.getFamilyName());
            // home mode 1: smart space, 2: SMB space
            switch (data.getHomeMode()){

                case 1 :
                    iv_smart_space.setVisibility(View.VISIBLE);
                    iv_smart_space.setImageResource(R.drawable.smart_space);
                    break;

                case 2:
                    iv_smart_space.setVisibility(View.VISIBLE);
                    iv_smart_space.setImageResource(R.drawable.smb_space);
                    break;

                default:
                    iv_smart_space.setVisibility(View.GONE);
                    break;
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // A drag starts only on the initial press, and only while edit mode is on.
            if (isEdit) {
                if (action == MotionEvent.ACTION_DOWN) {
                    mMenuRecyclerView.startDrag(this);
                }
            }
            // Returning false leaves the event unconsumed, so other handlers on the view still
            // receive it.
            return false;
        }
    }

    /**
     * Callbacks for the footer's create-family and join-family actions.
     */
    public interface OnFooterItemClickListener {
        void onAddFamily();
        void onJoinFamily();
    }

    public void setOnFooterItemClickListener(OnFooterItemClickListener listener) {
        this.mListener = listener;
    }
}
