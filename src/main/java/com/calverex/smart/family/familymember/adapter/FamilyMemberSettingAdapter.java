/*
 * Shows a member's settings screen as one list: a header row with the member's name, avatar,
 * account and role, one row per security device, and a footer row with invitation and removal
 * actions. MemberWrapper works out the permission flags once, from the member's role and the
 * editor's role, and the bind methods read those flags to decide which arrows and buttons to show.
 * The notify methods change the wrapped member and then rebind only position 0, while replacing
 * the device list refreshes every row. Clicks go out through three listener interfaces, and the
 * header listener has to be set before the header holder is created.
 */
package com.calverex.smart.family.familymember.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.family.base.utils.FamilyRightUtils;
import com.calverex.smart.family.base.utils.SizeUtils;
import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.bean.FamilyPermissionBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.MemberDeviceBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type ids for the three kinds of row, returned by getItemViewType and matched again in
     * onCreateViewHolder and onBindViewHolder.
     */
    public static final int TYPE_HEADER = 23;

    public static final int TYPE_SECURITY_DEVICE = 24;

    public static final int TYPE_FOOTER = 25;

    private LayoutInflater mLayoutInflater;

    /**
     * The one wrapper every row reads from: header text and flags, footer visibility, and the
     * device arrow's canOperate check.
     */
    private MemberWrapper mMemberData;

    private OnMemberHeaderClickListener mHeaderClickListener;

    private OnMemberFooterClickListener mFooterClickListener;

    private OnSecurityDeviceClickListener mDeviceClickListener;

    /**
     * Only written, by notifyFamilyPermission; none of the bind methods here read it.
     */
    private FamilyPermissionBean mFamilyPermissionBean;

    private Context mContext;

    /**
     * Holds a reference to the caller's list, not a copy, so rows 1 through size() map straight
     * onto its indices.
     */
    private List<MemberDeviceBean> mSecurityProductList = new ArrayList<>();

    /**
     * Looked up once when the adapter is built and may be null, so every use checks it first and
     * then uses the plain drawable id.
     */
    private AbsDynamicDrawableService dynamicDrawableS = (AbsDynamicDrawableService) MicroContext.findServiceByInterface(AbsDynamicDrawableService.class.getName());

    /**
     * Replaces the whole wrapper but rebinds only the header, so device rows and the footer keep
     * the old wrapper's flags until they are bound again.
     */
    public void notifyHeaderDataSetChanged(MemberWrapper memberWrapper) {
        mMemberData = memberWrapper;
        notifyHeaderDataSetChanged();
    }

    /**
     * rebind header view holder
     */
    private void notifyHeaderDataSetChanged() {
        // The header is always at position 0, whatever the size of the device list.
        notifyItemChanged(0);
    }

    public FamilyMemberSettingAdapter(Context context, MemberWrapper memberWrapper) {
        mContext = context;
        mMemberData = memberWrapper;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Adds ALIGN_PARENT_END to a view inside a RelativeLayout, so the text moves to the edge left
     * empty by a hidden arrow. The cast throws if the view's parent is not a RelativeLayout.
     */
    private void layoutAfterViewGone(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                view.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        view.setLayoutParams(params);
    }

    private void onBindDeviceViewHolder(SecurityDeviceViewHolder viewHolder, int position ) {
        // Device rows start at position 1, after the header, so position 1 reads list index 0.
        final MemberDeviceBean memberDevice = mSecurityProductList.get( position - 1 );
        int defaultUrl = R.drawable.personal_user_icon_default;
        // With no icon URL, the themed URI for the default avatar is loaded if the service
        // supplies one, and the plain resource id otherwise. The same default is the error image
        // in both branches.
        if (TextUtils.isEmpty(memberDevice.icon)) {
            Object icon = defaultUrl;
            if (dynamicDrawableS != null) {
                Uri uri = dynamicDrawableS.swapRes2Uri(defaultUrl);
                if (uri != null) {
                    icon = uri;
                }
            }
            Glide.with(mContext)
                    .load(icon)
                    .error(defaultUrl)
                    .transform(new RoundedCorners(SizeUtils.dp2px(4.0F)))
                    .into(viewHolder.ivDevice);
        } else {
            Glide.with(mContext)
                    .load(memberDevice.icon)
                    .placeholder(defaultUrl)
                    .error(defaultUrl)
                    .transform(new RoundedCorners(SizeUtils.dp2px(4.0F)))
                    .into(viewHolder.ivDevice);
        }
        viewHolder.tvDeviceName.setText( memberDevice.deviceName);
        viewHolder.tvRoomName.setText(memberDevice.room);
        // A relation of 0 shows the unbound text; any other value shows the bound text.
        viewHolder.tvRelation.setText( memberDevice.relation == 0 ? R.string.family_relation_unbind : R.string.family_relation_bind);
        // Only editors with a role of at least 1 get the arrow. Without it, the relation text is
        // pushed to the end so no gap is left.
        if ( mMemberData.isCanOperate()) {
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivArrow.setVisibility(View.GONE);
            layoutAfterViewGone(viewHolder.tvRelation);
        }
        // The click handler captures this row's bean, so a recycled holder gets a new handler on
        // each bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceClickListener != null) {
                    mDeviceClickListener.onDeviceClick(memberDevice.devId);
                }
            }
        });
    }

    private void onBindFooterViewHolder(MemberFooterViewHolder viewHolder) {

        // Reinvite and cancel are shown only for a pending entry with no real member id yet, and
        // only when the editor may manage it. For example, memberId 0 with isDisable false shows
        // them.
        if (mMemberData.member.getMemberId() <= 0 && !mMemberData.isDisable()) {
            viewHolder.llInvitationOperation.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llInvitationOperation.setVisibility(View.GONE);
        }

        // Removal needs a manageable member with a non-zero id. A negative id passes this check
        // but not the invitation check above, so it shows removal and hides the invitation
        // actions.
        if (mMemberData.isDisable() || mMemberData.member.getMemberId() == 0) {
            viewHolder.tvRemoveMember.setVisibility(View.GONE);
        } else {
            viewHolder.tvRemoveMember.setVisibility(View.VISIBLE);
        }

        // Visibility is set first so it stays right even when no footer listener is set; the click
        // handlers are wired only if one is present at bind time.
        if (mFooterClickListener == null) {
            return;
        }

        viewHolder.tvInviteAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFooterClickListener.onInviteAgain();
            }
        });

        viewHolder.tvCancelInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFooterClickListener.onInvitationCancel();
            }
        });

        viewHolder.tvRemoveMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFooterClickListener.onMemberRemove();
            }
        });
    }

    private void onBindHeaderViewHolder(MemberHeaderViewHolder viewHolder) {

        viewHolder.tvName.setText(mMemberData.member.getMemberName());

        // The name can be edited by a manager or by the member themselves. Otherwise the arrow is
        // hidden and the name is aligned to the end.
        if ( mMemberData.isAdmin() || mMemberData.isOwn()) {
            viewHolder.ivNameArrow.setVisibility( View.VISIBLE );
        } else {
            viewHolder.ivNameArrow.setVisibility( View.GONE );
            // change tv name layout
            layoutAfterViewGone(viewHolder.tvName);
        }

        int defaultUrl = R.drawable.personal_user_icon_default;
        // Same loading rule as device icons, but cropped to a circle instead of rounded corners.
        if (TextUtils.isEmpty(mMemberData.member.getHeadUrl())) {
            Object icon = defaultUrl;
            if (dynamicDrawableS != null) {
                Uri uri = dynamicDrawableS.swapRes2Uri(defaultUrl);
                if (uri != null) {
                    icon = uri;
                }
            }
            Glide.with(mContext)
                    .load(icon)
                    .error(defaultUrl)
                    .transform(new CircleCrop())
                    .into(viewHolder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(mMemberData.member.getHeadUrl())
                    .placeholder(defaultUrl)
                    .error(defaultUrl)
                    .transform(new CircleCrop())
                    .into(viewHolder.ivAvatar);
        }
        viewHolder.tvAccount.setText( mMemberData.getAccountInfo(mContext));

        // The account arrow appears only when a manager views an existing member (non-zero id)
        // with no linked account.
        if (TextUtils.isEmpty(mMemberData.member.getAccount()) && mMemberData.isAdmin() && mMemberData.member.getMemberId() != 0) {
            viewHolder.ivAccountArrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivAccountArrow.setVisibility(View.GONE);
            // A temporary user keeps its account text in place, because the next check shows the
            // arrow again for that user.
            if (!mMemberData.isTemporaryUser()) {
                layoutAfterViewGone(viewHolder.tvAccount);
            }
        }

        // This runs after the block above, so a temporary user always ends up with a visible
        // account arrow.
        if (mMemberData.isTemporaryUser()) {
            viewHolder.ivAccountArrow.setVisibility(View.VISIBLE);
        }

        viewHolder.rlRole.setVisibility(View.VISIBLE);
        // The role label is built from the numeric role and the custom role together, so
        // notifyRoleSetChanged has to update both before the header rebinds.
        viewHolder.tvRole.setText(FamilyRightUtils.getMemberTypeNameRes(mContext,mMemberData.getMemberData().getRole(), mMemberData.getMemberData().getCustomRole()));

        // Role editing follows isDisable: hidden when the editor views themselves or lacks rank
        // over the member.
        if (mMemberData.isDisable()) {
            viewHolder.ivRoleArrow.setVisibility( View.GONE);
            layoutAfterViewGone(viewHolder.tvRole);
        } else {
            viewHolder.ivRoleArrow.setVisibility(View.VISIBLE);
        }

        // The "security devices" title is shown only when at least one device row follows the
        // header.
        if (mSecurityProductList == null || mSecurityProductList.size() == 0) {
            viewHolder.tvSecurityTitle.setVisibility( View.GONE);
        } else {
            viewHolder.tvSecurityTitle.setVisibility( View.VISIBLE );
        }

    }

    @Override
    public int getItemCount() {
        // One header plus one footer plus one row per device. For example, 3 devices give 5 rows:
        // 0 header, 1–3 devices, 4 footer. A null list gives just the header and footer.
        if (mSecurityProductList == null) {
            return 2;
        } else {
            return mSecurityProductList.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Positions from 1 up to the list size are device rows. Everything after them, or position
        // 1 when the list is empty, is the footer.
        if ( position > 0 && mSecurityProductList != null && mSecurityProductList.size() >  0 && position <= mSecurityProductList.size()) {
            return TYPE_SECURITY_DEVICE;
        }
        return TYPE_FOOTER;
    }

    public MemberWrapper getMemberWrapper() {
        return mMemberData;
    }

    /**
     * Updates the member bean in place. The flags computed in MemberWrapper.init are not
     * recomputed, so only the displayed text changes.
     */
    public void notifyAccountSetChanged(String account) {
        mMemberData.getMemberData().setAccount(account);
        notifyHeaderDataSetChanged();
    }

    /**
     * The available-room count switches the icon data between the add icon and the arrow, then the
     * header is rebound.
     */
    public void notifyAvailableRooms(int count) {
        mMemberData.getAvailableRoom().updateAvailableData(count);
        notifyHeaderDataSetChanged();
    }

    public void notifyAvailableScenes(int count) {
        mMemberData.getAvailableScene().updateAvailableData(count);
        notifyHeaderDataSetChanged();
    }

    public void notifyFamilyPermission(FamilyPermissionBean familyPermission) {
        mFamilyPermissionBean = familyPermission;
        notifyItemChanged(0);
    }

    public void notifyMemberNameSetChanged(String name) {
        mMemberData.member.setMemberName(name);
        notifyHeaderDataSetChanged();
    }

    /**
     * The stored role changes, but isAdmin and isDisable stay as they were worked out at
     * construction. isCustomized is the only check that rereads the role.
     */
    public void notifyRoleSetChanged(int role, CustomRole customRole) {
        mMemberData.getMemberData().setRole(role);
        mMemberData.getMemberData().setCustomRole(customRole);
        notifyHeaderDataSetChanged();
    }

    /**
     * Footer and device positions shift when the count changes, so the whole list is refreshed
     * instead of one item.
     */
    public void notifySecurityDeviceData(List<MemberDeviceBean> securityProduct) {
        mSecurityProductList = securityProduct;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the position, so the cast matches the holder that
        // onCreateViewHolder built for that same type.
        switch (getItemViewType(position)) {
            case TYPE_HEADER :
                onBindHeaderViewHolder(( MemberHeaderViewHolder)holder);
                break;
            case TYPE_FOOTER :
                onBindFooterViewHolder((MemberFooterViewHolder) holder);
                break;
            case TYPE_SECURITY_DEVICE:
                onBindDeviceViewHolder( ( SecurityDeviceViewHolder)holder, position ) ;
            default:

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if ( viewType == TYPE_HEADER ) {
            View viewItem = mLayoutInflater.inflate(R.layout.family_recycle_item_member_header, parent, false);
            return new MemberHeaderViewHolder(viewItem);
        }
        if( viewType == TYPE_FOOTER ) {
            View viewItem = mLayoutInflater.inflate(R.layout.family_recycle_item_member_footer, parent, false);
            return new MemberFooterViewHolder(viewItem);
        }
        // Any type other than header or footer is inflated as a device row.
        final View view = LayoutInflater.from( mContext).inflate(R.layout.family_recycle_item_security_device, parent, false);
        return new SecurityDeviceViewHolder( view );
    }

    public void setOnMemberFooterClickListener(OnMemberFooterClickListener footerClickListener) {
        mFooterClickListener = footerClickListener;
    }

    /**
     * Only read when a header holder is constructed, so it must be set before the adapter is
     * attached or before the header is next created.
     */
    public void setOnMemberHeaderClickListener(OnMemberHeaderClickListener listener) {
        mHeaderClickListener = listener;
    }

    public void setOnSecurityDeviceClickListener(OnSecurityDeviceClickListener onSecurityDeviceClickListener) {
        mDeviceClickListener = onSecurityDeviceClickListener;
    }

    public interface OnMemberFooterClickListener {
        void onInviteAgain();

        void onInvitationCancel();

        void onMemberRemove();

        /**
         * Declared for the home-card sync action; the footer binding in this adapter never calls
         * it.
         */
        void onSyncHomeCard();
    }

    public interface OnMemberHeaderClickListener {
        void onLinkedAccountClick();

        void onMemberNameClick();

        void onMemberRoleClick();

        /**
         * Declared for the permission switch; nothing bound in this adapter calls it.
         */
        void onPermissionSwitch(boolean isAdmin);
    }

    public interface OnSecurityDeviceClickListener {
        void onDeviceClick(String devId) ;
    }

    public static class MemberFooterViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout llInvitationOperation;
        TextView tvInviteAgain;
        TextView tvCancelInvite;
        TextView tvRemoveMember;

        public MemberFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            llInvitationOperation = itemView.findViewById(R.id.ll_invite_operation);
            tvInviteAgain = itemView.findViewById(R.id.tv_invite_again);
            tvCancelInvite = itemView.findViewById(R.id.tv_invite_cancel);
            tvRemoveMember = itemView.findViewById(R.id.tv_remove_member);

        }
    }

    public static class SecurityDeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDevice;
        TextView tvRoomName;
        TextView tvDeviceName;
        TextView tvRelation;
        ImageView ivArrow;

        public SecurityDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.iv_device);
            tvRoomName = itemView.findViewById(R.id.tv_room_name);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvRelation = itemView.findViewById(R.id.tv_device_relation);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Not static, so initListeners can read the adapter's header listener.
     */
    public class MemberHeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlName;
        RelativeLayout rlAccount;
        RelativeLayout rlRole;
        RelativeLayout rlPermission;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvAccount;
        TextView tvRole;
        TextView tvSecurityTitle;
        ImageView ivNameArrow;
        ImageView ivAccountArrow;
        ImageView ivRoleArrow;
        public MemberHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            rlName = (RelativeLayout) itemView.findViewById(R.id.rl_member_name);
            rlAccount = (RelativeLayout) itemView.findViewById(R.id.rl_linked_account);
            rlRole = (RelativeLayout) itemView.findViewById(R.id.rl_member_role);
            ivAvatar = itemView.findViewById(R.id.iv_head_icon);
            tvName = itemView.findViewById(R.id.tv_member_name);
            tvAccount = itemView.findViewById(R.id.tv_member_account);
            tvRole = itemView.findViewById(R.id.tv_member_role);
            tvSecurityTitle = itemView.findViewById(R.id.tv_security_section_title);
            ivNameArrow = itemView.findViewById(R.id.iv_name_arrow);
            ivAccountArrow = itemView.findViewById(R.id.iv_account_arrow);
            ivRoleArrow = itemView.findViewById(R.id.iv_role_arrow);
            initListeners();
        }

        /**
         * Runs once, from the constructor, so the name, account and role rows reach whichever
         * listener was set at that moment, if any. Rebinding does not attach them again.
         */
        private void initListeners() {
            if (mHeaderClickListener == null) {
                return;
            }

            rlName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeaderClickListener.onMemberNameClick();
                }
            });

            rlAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeaderClickListener.onLinkedAccountClick();
                }
            });

            rlRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeaderClickListener.onMemberRoleClick();
                }
            });

        }
    }

    public static class MemberWrapper {

        private MemberBean member;

        private boolean isOwn;

        private boolean isAdmin;

        private boolean canOperate;

        private boolean isDisable;

        private int editorRole;

        private boolean isCanSycnHome;

        private AvailableExtraData availableRoom;
        private AvailableExtraData availableScene;

        private boolean isCustom = false;

        private User editor;

        /**
         * The user passed in must be non-null, because init calls getUid on it straight away.
         */
        public MemberWrapper(MemberBean data, int curRole, User user) {
            member = data;

            editorRole = curRole;

            editor = user;

            init();
        }

        /**
         * Later checks override earlier ones. The order is: linked account or the unbound text,
         * then the invitation state, then the temporary-user text. For example, memberId 0,
         * invitationId 5 and status 4 give the invalid-invitation text unless the member is the
         * temporary editor.
         */
        private String getAccountInfo(Context context) {
            String accountInfo = "";
            if (TextUtils.isEmpty( member.getAccount())) {
                accountInfo = context.getString(R.string.family_relation_unbind);
            } else {
                accountInfo = member.getAccount();
            }
            if (member.getMemberId() == 0 && member.getInvitationId() > 0) {
                accountInfo = context.getString( member.getMemberStatus() == 4 ? R.string.family_invitation_invalid : R.string.home_wait_join);
            }
            // A user type of 8 marks the temporary-user case, matching isTemporaryUser.
            if (editor != null && editor.getUserType() == 8 && TextUtils.equals(member.getUid(), editor.getUid())) {
                accountInfo = context.getString(R.string.family_not_login);
            }
            return accountInfo;
        }

        /**
         * Every flag is a snapshot taken here; none of the setters or notify methods recompute
         * them.
         */
        private void init() {
            isOwn = TextUtils.equals( editor.getUid(), member.getUid());
            isCustom = member.getRole() == -1;
            canOperate = editorRole >= 1;
            // the editor may manage members whose role is below their own
            isAdmin = (member.getRole()) < editorRole && editorRole >= 1;
            // Editing is disabled for oneself, or when the editor does not outrank the member.
            isDisable = isOwn || !isAdmin;
            // Syncing needs an editor role of exactly 2, a different member with a positive id and
            // a linked account, and a status other than 1.
            isCanSycnHome = (!isOwn && editorRole == 2 && member.getMemberId() > 0 && member.getMemberStatus() != 1 && !TextUtils.isEmpty(member.getAccount()));
            // Both extra-data items start at count 0 with the 22×22 add icon, the same state
            // updateAvailableData gives for a count of 0.
            availableRoom = new AvailableExtraData(0, R.drawable.family_add_icon, 22, 22);
            availableScene = new AvailableExtraData( 0, R.drawable.family_add_icon, 22, 22);
        }

        public AvailableExtraData getAvailableRoom() {
            return availableRoom;
        }

        public AvailableExtraData getAvailableScene() {
            return availableScene;
        }

        public MemberBean getMemberData() {
            return member;
        }

        public boolean isAdmin() {
            return isAdmin;
        }

        public boolean isCanOperate() {
            return canOperate;
        }

        /**
         * Unlike the other flags, this rereads the current role on each call and refreshes the
         * cached field.
         */
        public boolean isCustomized() {
            isCustom = member.getRole() == -1;
            return isCustom;
        }

        public boolean isDisable() {
            return isDisable;
        }

        public boolean isOwn() {
            return isOwn;
        }

        public boolean isTemporaryUser() {
            return editor != null && editor.getUserType() == 8 && TextUtils.equals(member.getUid(), editor.getUid());
        }

        public void setAccount( String account) {
            member.setAccount(account);
        }

        public static class AvailableExtraData {
            private int count;
            private int imageRes;
            private int imageWidth;
            private int imageHeight;

            public AvailableExtraData( int count, int imageRes, int width, int height) {
                this.count = count;
                this.imageRes = imageRes;
                imageWidth = width;
                imageHeight = height;
            }

            public int getCount() {
                return count;
            }

            public int getImageHeight() {
                return imageHeight;
            }

            public int getImageRes() {
                return imageRes;
            }

            public int getImageWidth() {
                return imageWidth;
            }

            public void setCount( int count ) {
                this.count = count;
            }

            /**
             * A count of 0 shows the 22×22 add icon; any other count, negatives included, switches
             * to the 8×14 arrow. For example, 3 gives the arrow and 0 goes back to the add icon.
             */
            public void updateAvailableData(int count) {
                setCount( count );
                if (count != 0) {
                    imageRes = R.drawable.family_arrow;
                    imageWidth = 8;
                    imageHeight = 14;
                    return;
                }
                imageRes = R.drawable.family_add_icon;
                imageWidth = 22;
                imageHeight = 22;
            }


        }
    }
}
