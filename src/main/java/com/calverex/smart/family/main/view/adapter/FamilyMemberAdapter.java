/*
 * Shows the members of a family as rows with a round avatar, a name, and an account line that
 * appears only when an account is present. The member list may be null, in which case no rows are
 * shown; notifyDataSetChanged(List) swaps in a new list and rebinds. Avatars come from the
 * member's head URL through Glide, or else from the default icon, which the dynamic drawable
 * service may replace with a themed URI. Row taps go to the listener registered with
 * setOnItemClick.
 */
package com.calverex.smart.family.main.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService;

import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.MemberViewHolder> {
    private List<MemberBean> members;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Theme service looked up once per adapter. It may be null, and onBindViewHolder then loads
     * the plain drawable id.
     */
    private AbsDynamicDrawableService dynamicDrawableS = MicroContext.findServiceByInterface(AbsDynamicDrawableService.class.getName());

    public FamilyMemberAdapter(Context context) {
        this.mContext = context;
    }

    public FamilyMemberAdapter(Context context, List<MemberBean> members) {
        this.mContext = context;
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder viewHolder, int i) {
        final MemberBean memberBean = members.get(i);
        int res = R.drawable.personal_user_icon_default;
        // Without a head URL, the default icon is loaded. If the service maps it to a URI, that
        // URI is loaded instead, and the plain drawable becomes the error fallback.
        if (TextUtils.isEmpty(memberBean.getHeadUrl())) {
            // load the themed default icon when the dynamic theme service provides one
            Object loadModel = res;
            if (dynamicDrawableS != null) {
                Uri uri = dynamicDrawableS.swapRes2Uri(res);
                if (uri != null) {
                    loadModel = uri;
                }
            }
            Glide.with(mContext).load(loadModel)
                    .error(res).transform(new CircleCrop())
                    .into(viewHolder.mIvHeadIcon);
        } else {
            // With a URL, the default icon shows while loading and stays if the load fails. Both
            // paths crop the image to a circle.
            Glide.with(mContext).load(memberBean.getHeadUrl())
                    .placeholder(R.drawable.personal_user_icon_default)
                    .error(R.drawable.personal_user_icon_default)
                    .transform(new CircleCrop())
                    .into(viewHolder.mIvHeadIcon);
        }
        viewHolder.tv_member_name.setText(memberBean.getMemberName());
        // Visibility is set in both branches because holders are recycled and may still show a
        // previous member's account.
        if (!TextUtils.isEmpty(memberBean.getAccount())) {
            viewHolder.tv_member_account.setVisibility(View.VISIBLE);
            viewHolder.tv_member_account.setText(memberBean.getAccount());
        } else {
            viewHolder.tv_member_account.setVisibility(View.GONE);
        }
        // A new listener is set on every bind. It captures this member and reads the holder's
        // adapter position when the click happens, not the bound index.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(memberBean, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MemberViewHolder(View.inflate(mContext, R.layout.family_recycle_item_member, null));
    }

    public void notifyDataSetChanged(List<MemberBean> members) {
        this.members = members;
        super.notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MemberBean memberBean, int position);
    }

    public final class MemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHeadIcon;
        private TextView tv_member_name;
        private TextView tv_member_account;
        private TextView tv_admin;
        private ImageView iv_arrow;

        private MemberViewHolder(View itemView) {
            super(itemView);
            mIvHeadIcon = itemView.findViewById(R.id.iv_head_icon);
            tv_member_name = itemView.findViewById(R.id.member_name);
            tv_member_account = itemView.findViewById(R.id.member_account);
            tv_admin = itemView.findViewById(R.id.tv_admin);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);

            // The admin label and arrow are hidden here, and onBindViewHolder never shows them, so
            // no member row displays either one.
            itemView.setBackgroundResource(R.drawable.family_selector_normal);
            tv_admin.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);

        }
    }

}
