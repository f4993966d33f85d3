/*
 * Shows a family's settings as a RecyclerView list with one header row at position 0, one row per
 * member at positions 1 to n, and one footer row last. The caller supplies family details through
 * the constructor or updateHead, the member list and admin flag through notifyDataSetChanged(List,
 * boolean), and the owner flag through setOwner. onBindViewHolder reads these fields each time a
 * row is bound, so a flag changed without a later rebind does not show until that row is bound
 * again. Clicks on header and footer entries go to OnHeadFootClickListener, and member row clicks
 * go to OnItemClickListener with that row's MemberBean.
 */
package com.calverex.smart.family.main.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.family.share.ShareExpiryDateFormatter;
import com.calverex.smart.family.utils.EnergyConfigExtKt;
import com.calverex.smart.family.utils.RoomUtils;
import com.calverex.smart.family.utils.UtilsKt;
import com.calverex.smart.family.view.CustomAdaptiveItemView;
import com.calverex.smart.interior.api.IThingUserPlugin;
import com.calverex.smart.map.utils.ThingMapUtils;
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService;
import com.calverex.smart.uispecs.component.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every list has a header and a footer around the member rows, so adapter positions are member
 * indices shifted by one.
 */
public class FamilySettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids, returned by getItemViewType and switched on in onCreateViewHolder to choose
     * the layout to inflate.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_MEMBERS = 1;
    private static final int TYPE_FOOT = 2;

    private Context mContext;
    /**
     * Starts empty, then holds whatever list notifyDataSetChanged passes in; if that is null,
     * getItemCount still reports the header and footer.
     */
    private List<MemberBean> members = new ArrayList<>();
    private OnHeadFootClickListener mHeadFootListener;
    private OnItemClickListener mListener;
    /**
     * Controls the header arrows, the footer's add-member entry and whether the last member row
     * gets the bottom-rounded background.
     */
    private boolean isAdmin;
    /**
     * Controls whether the permission entry shows in the header and whether the footer's leave
     * entry uses the delete or the remove text.
     */
    private boolean isOwner;
    private FamilyBean mFamilyBean;
    /**
     * Read once in the constructor and compared with each member's uid while binding, so a later
     * user change is not seen by this adapter.
     */
    private User currentUser;
    /**
     * Looked up when the adapter is created, and both constructors use it at once to read the
     * current user.
     */
    private IThingUserPlugin userPlugin = PluginManager.service(IThingUserPlugin.class);
    /**
     * May be null; member binding checks it before asking for a themed avatar Uri.
     */
    private AbsDynamicDrawableService dynamicDrawableS = (AbsDynamicDrawableService) MicroContext.findServiceByInterface(AbsDynamicDrawableService.class.getName());

    /**
     * Leaves mFamilyBean null, so the header keeps its layout defaults until updateHead supplies a
     * family.
     */
    public FamilySettingAdapter(Context context) {
        this.mContext = context;
        currentUser = userPlugin.getUserInstance().getUser();
    }

    /**
     * Header binding shows the family's name, room count and location from the first bind.
     */
    public FamilySettingAdapter(Context context, FamilyBean familyBean) {
        this.mContext = context;
        this.mFamilyBean = familyBean;
        currentUser = userPlugin.getUserInstance().getUser();
    }

    /**
     * Get the character corresponding to the role type
     *
     * @param MemberBean family member
     * @return string role name
     */
    private String getMemberRoleName(MemberBean MemberBean) {

        // A row with member id 0 and a positive invitation id is labelled with a period formatted
        // from its valid time, not with a role name.
        if (MemberBean.getMemberId() == 0 && MemberBean.getInvitationId() > 0) {

            return ShareExpiryDateFormatter.getDatePeriod(mContext, MemberBean.getValidTime());
        }

        return getMemberRoleNameByRole(MemberBean);
    }


    /**
     * Get the character corresponding to the role type
     *
     * @param MemberBean family member
     * @return string role name
     */
    private String getMemberRoleNameByRole(MemberBean MemberBean) {

        // Role 1 gives the manager text, 2 the owner text, 0 the ordinary member text, and -1 the
        // bean's custom role name; any other role, for example 5, gives an empty label.
        int role = MemberBean.getRole();
        if (role == 1) {
            return mContext.getString(R.string.thing_manager);
        } else if (role == 2) {
            return mContext.getString(R.string.thing_owner);
        } else if (role == 0) {
            return mContext.getString(R.string.family_ordinary_member);
        } else if (role == -1) {
            return MemberBean.getCustomRoleName();
        } else {
            return "";
        }
    }


    /**
     * Draws the given views as one card: only VISIBLE views count, in array order. With one
     * visible view it gets all corners rounded; with two or more, the first gets top corners, the
     * last bottom corners, and any in between the plain theme colour. For example, if only name,
     * room and permission are visible, name is top, room plain and permission bottom. With none
     * visible nothing changes, and GONE or INVISIBLE views keep their old backgrounds.
     */
    private void updateChildViewBackgrounds(View[] viewPools) {
        List<View> visiblePools = new ArrayList<>();
        for (View pool : viewPools) {
            if (pool.getVisibility() == View.VISIBLE) {
                visiblePools.add(pool);
            }
        }
        if (visiblePools.size() == 1) {
            visiblePools.get(0).setBackgroundResource(R.drawable.family_bg_all_rounded);
        } else if (visiblePools.size() > 1) {
            visiblePools.get(0).setBackgroundResource(R.drawable.family_bg_top_rounded);
            for (int i = 1; i < visiblePools.size() - 1; i++) {
                visiblePools.get(i).setBackgroundResource(com.calverex.smart.theme.R.color.thing_theme_color_b6);
            }
            visiblePools.get(visiblePools.size() - 1).setBackgroundResource(R.drawable.family_bg_bottom_rounded);
        }
    }

    @Override
    public int getItemCount() {
        // Header plus footer plus members, so 3 members give 5 rows and an empty or null list
        // gives 2.
        return members == null ? 2 : members.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members, position 0 is the header, 1 to 3 are members and 4 is the footer; with
        // no members, position 1 is already the footer.
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position > 0 && members != null && members.size() > 0 && position <= members.size()) {
            return TYPE_MEMBERS;
        } else {
            return TYPE_FOOT;
        }
    }

    /**
     * Update family member information
     *
     * @param users family members
     * @param isAdmin Whether administrator
     */
    public void notifyDataSetChanged(List<MemberBean> users, boolean isAdmin) {
        // Keeps the caller's list object, so later changes the caller makes to it show up at the
        // next count or bind.
        this.members = users;
        this.isAdmin = isAdmin;
        // Rebinds every row, header and footer included, since the admin flag changes all three
        // row types.
        super.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (getItemViewType(i)) {
            case TYPE_HEAD:
                final HeadViewHolder headViewHolder = (HeadViewHolder) holder;

                // With no family set, the name, room and location subtitles keep whatever they
                // showed before.
                if (mFamilyBean != null) {
                    //Home name
                    headViewHolder.aiv_family_name.setSubtitle(mFamilyBean.getFamilyName());

                    //Room management
                    List<?> rooms = mFamilyBean.getRooms();
                    // Replaces the literal %s in the room string with the count, so 4 rooms give
                    // that string with 4 in its place, and a null room list gives 0.
                    headViewHolder.aiv_room_manage.setSubtitle(rooms != null ?
                            mContext.getString(R.string._room).replace("%s", "" + rooms.size()) :
                            mContext.getString(R.string._room).replace("%s", "0"));

                    // An empty address shows the prompt to set a location; with an address but an
                    // empty city, the subtitle is left as it was.
                    if (TextUtils.isEmpty(mFamilyBean.getAddress())) {
                        headViewHolder.aiv_family_location.setSubtitle(mContext.getString(R.string.thing_family_set_family_location_gosetting));
                    } else {
                        L.i("FamilySettingAdapter", "getLocationCity:" + mFamilyBean.getLocationCity());
                        if (!TextUtils.isEmpty(mFamilyBean.getLocationCity())) {
                            headViewHolder.aiv_family_location.setSubtitle(mFamilyBean.getLocationCity());
                        }
                    }
                }

                // Arrows are shown only for admins and are set both ways because header holders
                // are reused.
                if (!isAdmin) {
                    headViewHolder.aiv_family_name.hideArrow();
                    headViewHolder.aiv_room_manage.hideArrow();
                    headViewHolder.aiv_family_location.hideArrow();
                } else {
                    headViewHolder.aiv_family_name.showArrow();
                    headViewHolder.aiv_room_manage.showArrow();
                    headViewHolder.aiv_family_location.showArrow();
                }

                //Whether to display permission Settings
                if (isOwner) {
                    //Show permission Settings
                    headViewHolder.aiv_family_permission.setVisibility(View.VISIBLE);
                } else {
                    // Only owners see the permission entry.
                    headViewHolder.aiv_family_permission.setVisibility(View.GONE);

                }

                // Hide map entry when no map exists
                L.d("FamilySettingAdapter", "show map entrance: " + ThingMapUtils.checkIfHasMap());
                // Done before the background pass below so that a hidden location entry is left
                // out of the card's corner rounding; nothing in this method makes it visible
                // again.
                if (!ThingMapUtils.checkIfHasMap()) {
                    headViewHolder.aiv_family_location.setVisibility(View.GONE);
                }
                //Dynamic Settings Item Rounded Corner Background adaptation
                updateChildViewBackgrounds(
                        new View[]{headViewHolder.aiv_family_name, headViewHolder.aiv_room_manage, headViewHolder.aiv_family_location,
                                headViewHolder.aiv_basic_info, headViewHolder.aiv_electricity_price,
                                headViewHolder.aiv_family_permission, headViewHolder.aiv_energy_setting});

                break;
            case TYPE_MEMBERS:
                final MemberViewHolder membersViewHolder = (MemberViewHolder) holder;
                // Position i maps to members.get(i - 1) because the header takes position 0.
                final MemberBean memberBean = members.get(i - 1);

                //Set rounded corner background
                if (i == 1) {
                    // The first member row opens the member card with top corners; later rows use
                    // the plain theme colour.
                    membersViewHolder.itemView.setBackgroundResource(R.drawable.family_bg_top_rounded);
                } else {
                    membersViewHolder.itemView.setBackgroundResource(com.calverex.smart.theme.R.color.thing_theme_color_b6);
                }
                // For non-admins the last member row closes the card with bottom corners, matching
                // the footer, which hides its add-member entry in that case. A single member seen
                // by a non-admin first gets the top background, which this then overrides.
                if (getItemViewType(i + 1) == TYPE_FOOT && !isAdmin) {
                    membersViewHolder.itemView.setBackgroundResource(R.drawable.family_bg_bottom_rounded);
                }

                // The default avatar is also the error image in both branches and the placeholder
                // while a head URL loads.
                int ph = R.drawable.personal_user_icon_default;
                if (TextUtils.isEmpty(memberBean.getHeadUrl())) {
                    //No avatar: use the default one, swapped for the dynamic theme resource when available
                    Object avatarUrl = ph;
                    // Without a head URL the default resource id is loaded, or the Uri the dynamic
                    // drawable service maps it to when it returns one; either way the image is
                    // cropped to a circle.
                    if (dynamicDrawableS != null) {
                        Uri uri = dynamicDrawableS.swapRes2Uri(ph);
                        if (uri != null) {
                            avatarUrl = uri;
                        }
                    }
                    Glide.with(mContext).load(avatarUrl).error(ph).transform(new CircleCrop()).into(membersViewHolder.mIvHeadIcon);
                } else {
                    Glide.with(mContext).load(memberBean.getHeadUrl())
                            .placeholder(ph)
                            .error(ph)
                            .transform(new CircleCrop())
                            .into(membersViewHolder.mIvHeadIcon);
                }


                membersViewHolder.tv_member_name.setText(memberBean.getMemberName());
                // Reset on every bind because holders are recycled and status 3 below hides the
                // row.
                membersViewHolder.itemView.setVisibility(View.VISIBLE);
                // Both text colours are reset for the same reason, since statuses 1 and 4 switch
                // them to the warning colour.
                membersViewHolder.tv_member_account.setTextColor(mContext.getResources().getColor(R.color.family_themed_list_item_subtitle_color));
                membersViewHolder.tv_admin.setTextColor(mContext.getResources().getColor(R.color.family_themed_list_item_subtitle_color));
                // Status 1 shows the wait-to-join text, 2 shows the account or hides it when
                // empty, 3 hides the whole row while it still takes a position, 4 shows the
                // invalid invitation text in the warning colour, and any other status hides the
                // account line.
                switch (memberBean.getMemberStatus()) {
                    case 1://Waiting to join
                        membersViewHolder.tv_member_account.setVisibility(View.VISIBLE);
                        membersViewHolder.tv_member_account.setText(mContext.getString(R.string.home_wait_join));
                        // Uses the same invitation test as getMemberRoleName, so the validity
                        // period label is drawn in the warning colour.
                        if (memberBean.getMemberId() == 0 && memberBean.getInvitationId() > 0)
                            membersViewHolder.tv_admin.setTextColor(mContext.getResources().getColor(R.color.family_themed_warning_color));
                        break;
                    case 2:
                        if (TextUtils.isEmpty(memberBean.getAccount())) {
                            membersViewHolder.tv_member_account.setVisibility(View.GONE);
                        } else {
                            membersViewHolder.tv_member_account.setVisibility(View.VISIBLE);
                            membersViewHolder.tv_member_account.setText(memberBean.getAccount());
                        }
                        break;
                    case 3:
                        membersViewHolder.itemView.setVisibility(View.GONE);
                        break;
                    case 4:// Invitation invalid
                        membersViewHolder.tv_member_account.setVisibility(View.VISIBLE);
                        membersViewHolder.tv_member_account.setTextColor(mContext.getResources().getColor(R.color.family_themed_warning_color));
                        membersViewHolder.tv_member_account.setText(mContext.getResources().getString(R.string.family_invitation_invalid));
                        break;
                    default:
                        membersViewHolder.tv_member_account.setVisibility(View.GONE);
                        break;
                }
                membersViewHolder.tv_admin.setText(getMemberRoleName(memberBean));

                // The handler captures this row's bean and reads mListener at click time, so a
                // listener set after binding still receives clicks; a null listener ignores them.
                membersViewHolder.rl_family_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(memberBean);
                        }
                    }
                });

                // Runs after the status switch so its text replaces the account text for the
                // current user when their user type is 8; it does not change the line's
                // visibility.
                if (currentUser != null && currentUser.getUserType() == 8  && TextUtils.equals(memberBean.getUid(), currentUser.getUid())) {
                    //Current user of type 8 is shown as not logged in
                    membersViewHolder.tv_member_account.setText(R.string.family_not_login);
                }

                break;
            case TYPE_FOOT:
                final FootViewHolder footViewHolder = (FootViewHolder) holder;
                // Non-admins lose the add-member entry and the divider; INVISIBLE keeps the
                // divider's space, unlike GONE. The leave entry then reads delete for owners and
                // remove for others.
                if (!isAdmin) {
                    footViewHolder.tv_add_member.setVisibility(View.GONE);//Hide the Add family member option
                    footViewHolder.divider_family_member.setVisibility(View.INVISIBLE);
                } else {
                    footViewHolder.tv_add_member.setVisibility(View.VISIBLE);
                    footViewHolder.divider_family_member.setVisibility(View.VISIBLE);
                }
                //Update delete family text prompt
                footViewHolder.tv_leave_family.setText(isOwner ? R.string.family_delete : R.string.family_remove);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any unknown view type falls back to a member row.
        switch (i) {
            case TYPE_HEAD:
                return new HeadViewHolder(View.inflate(mContext, R.layout.family_recycle_item_setting_head, null));
            case TYPE_MEMBERS:
                return new MemberViewHolder(View.inflate(mContext, R.layout.family_recycle_item_member, null));
            case TYPE_FOOT:
                return new FootViewHolder(View.inflate(mContext, R.layout.family_recycle_item_setting_bottom, null));
            default:
                return new MemberViewHolder(View.inflate(mContext, R.layout.family_recycle_item_member, null));
        }
    }

    /**
     * Receives clicks from the header entries and from the footer's leave, add member and transfer
     * entries.
     */
    public void setOnHeadFootClickListener(OnHeadFootClickListener listener) {
        this.mHeadFootListener = listener;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Does not notify the adapter, so the permission entry and leave text change only at the next
     * bind of the header and footer.
     */
    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * Rebinds only the header row, leaving members and footer as they are.
     */
    public void updateHead(FamilyBean familyBean) {
        mFamilyBean = familyBean;
        notifyItemChanged(0);
    }

    /**
     * Callbacks for the entries in the header and footer rows.
     */
    public interface OnHeadFootClickListener {
        void onAddShareClick();

        void onFamilyNameClick();

        void onLeaveFamilyClick();

        void onRoomManageClick();

        void onAddMemberClick();

        void onTransferClick();

        void onLocationClick();

        void onPermissionClick();

        void onBasicInfoClick();

        void onElectricityPriceClick();
    }

    /**
     * Receives the MemberBean of the member row that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(MemberBean item);
    }

    /**
     * Finds, titles and wires the header entries once per holder; room support, the hidden basic
     * info and price entries and the energy entry are decided here, not on each bind.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        CustomAdaptiveItemView aiv_family_name;
        CustomAdaptiveItemView aiv_room_manage;
        CustomAdaptiveItemView aiv_family_location;
        CustomAdaptiveItemView aiv_family_permission;
        CustomAdaptiveItemView aiv_basic_info;
        CustomAdaptiveItemView aiv_electricity_price;
        CustomAdaptiveItemView aiv_energy_setting;

        public HeadViewHolder(View itemView) {
            super(itemView);
            aiv_family_name = (CustomAdaptiveItemView)itemView.findViewById(R.id.aiv_family_name);
            aiv_room_manage = (CustomAdaptiveItemView)itemView.findViewById(R.id.aiv_room_manage);
            aiv_family_location = (CustomAdaptiveItemView)itemView.findViewById(R.id.aiv_family_location);
            aiv_basic_info = (CustomAdaptiveItemView) itemView.findViewById(R.id.aiv_basic_info);
            aiv_energy_setting = (CustomAdaptiveItemView) itemView.findViewById(R.id.aiv_energy_setting);
            aiv_electricity_price = (CustomAdaptiveItemView) itemView.findViewById(R.id.aiv_electricity_price);
            aiv_family_permission = (CustomAdaptiveItemView)itemView.findViewById(R.id.aiv_family_permission);

            // Makes the name entry reachable by accessibility services and has the member section
            // title read after the permission entry.
            aiv_family_name.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            TextView tvMember = (TextView) itemView.findViewById(R.id.tv_member);

            tvMember.setAccessibilityTraversalAfter(R.id.aiv_family_permission);

            aiv_family_name.setTitle(R.string.family_name);
            aiv_room_manage.setTitle(R.string.room_manage);
            aiv_family_location.setTitle(R.string.family_location);
            aiv_basic_info.setTitle(R.string.ems_basic_info);
            aiv_electricity_price.setTitle(R.string.electricity_price_setting);
            aiv_family_permission.setTitle(R.string.family_perms_manage);
            aiv_energy_setting.setTitle(R.string.ems_basic_info);

            //Family name click to listen for
            ViewUtil.preventRepeatedClick(aiv_family_name,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeadFootListener.onFamilyNameClick();
                }
            });
            //Room management click to listen for
            ViewUtil.preventRepeatedClick(aiv_room_manage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeadFootListener.onRoomManageClick();
                }
            });
            // Hidden when rooms are not supported
            if (!RoomUtils.isSupportRoom(mContext)) {
                // Unsupported rooms hide the room entry; the per-bind background pass then rounds
                // the card around the remaining entries.
                aiv_room_manage.setVisibility(View.GONE);
            }

            //Home location click to listen for
            ViewUtil.preventRepeatedClick(aiv_family_location, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeadFootListener.onLocationClick();
                }
            });

            ViewUtil.preventRepeatedClick(aiv_family_permission, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeadFootListener.onPermissionClick();
                }
            });
            // Starts hidden, with its click handler already set; while it stays hidden the
            // background pass skips it.
            aiv_basic_info.setVisibility(View.GONE);
            ViewUtil.preventRepeatedClick(aiv_basic_info, v -> {
                L.d("FamilySettingAdapter", "click basic info");
                mHeadFootListener.onBasicInfoClick();
            });
            //electricity price settings click to listen for.
            aiv_electricity_price.setVisibility(View.GONE);
            ViewUtil.preventRepeatedClick(aiv_electricity_price, v -> {
                L.d("FamilySettingAdapter", "click electricity_price");
                mHeadFootListener.onElectricityPriceClick();
            });

            // Sets starting backgrounds for the card's end; binding later recomputes all header
            // backgrounds from actual visibility.
            if (!UtilsKt.isSupportFamilyEnergyInfo()) {
                aiv_energy_setting.setVisibility(View.GONE);
                aiv_family_permission.setBackgroundResource(R.drawable.family_bg_bottom_rounded);
            } else {
                aiv_energy_setting.setVisibility(View.VISIBLE);
                aiv_energy_setting.setBackgroundResource(R.drawable.family_bg_bottom_rounded);
                aiv_family_permission
                        .setBackgroundColor(R.color.family_themed_list_item_bg_color);
            }

            ViewUtil.preventRepeatedClick(aiv_energy_setting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the energy settings from the clicked view's context rather than
                    // through the header listener.
                    EnergyConfigExtKt.toEnergySetting(view.getContext());
                }
            });
        }
    }

    /**
     * Holds the avatar, name, account, role label and clickable area of one member row.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView tv_member_name;
        TextView tv_member_account;
        View rl_family_member;
        TextView tv_admin;
        ImageView mIvHeadIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);
            mIvHeadIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            // Draws the avatar fully opaque, 255 being the top of the alpha range.
            mIvHeadIcon.setImageAlpha(255);
            tv_member_name = (TextView) itemView.findViewById(R.id.member_name);
            tv_member_account = (TextView) itemView.findViewById(R.id.member_account);
            rl_family_member = itemView.findViewById(R.id.rl_family_member);
            tv_admin = (TextView) itemView.findViewById(R.id.tv_admin);
        }
    }

    /**
     * Footer entries check the header and footer listener at click time, so a null listener
     * ignores taps.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        TextView tv_add_member;
        TextView tv_leave_family;
        RelativeLayout rl_transfer_owner;
        View divider_family_member;

        public FootViewHolder(View itemView) {
            super(itemView);
            tv_leave_family = (TextView) itemView.findViewById(R.id.tv_leave_family);
            tv_add_member = (TextView) itemView.findViewById(R.id.tv_add_member);
            // The transfer entry is found under the rl_transfer_family id and reports
            // onTransferClick.
            rl_transfer_owner = (RelativeLayout) itemView.findViewById(R.id.rl_transfer_family);
            divider_family_member = itemView.findViewById(R.id.divider_family_member);

            tv_leave_family.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeadFootListener != null) {
                        mHeadFootListener.onLeaveFamilyClick();
                    }
                }
            });

            tv_add_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeadFootListener != null) {
                        mHeadFootListener.onAddMemberClick();
                    }
                }
            });
            rl_transfer_owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeadFootListener != null) {
                        mHeadFootListener.onTransferClick();
                    }
                }
            });
        }
    }
}
