/*
 * Binds one category of message-center rows into a RecyclerView. The category is the int passed to
 * the constructor, not a per-row view type. onCreateViewHolder inflates one layout chosen from
 * that int, and onBindViewHolder reads the matching bean field by adapter position. getItemCount
 * sizes the list from the same bean, so callers assign the bean field for their category before
 * the list binds. Row taps leave through three optional listener interfaces, while
 * system-promotion rows open their URL themselves and log a stat event.
 */
package com.valvodex.my.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.utils.DateUtil;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.valvodex.utils.StringUtils;
import com.base.baseus.widget.shapview.CornerTransform;
import com.base.module_common.manager.DeviceManager;
import com.base.baseus.api.NetWorkApi;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.ConfigInfoBean;
import com.valvodex.model.my.MessageCouponBean;
import com.valvodex.model.my.MessageDevBean;
import com.valvodex.model.my.MessageLogisticsBean;
import com.valvodex.model.my.MessagePersonalBean;
import com.valvodex.model.my.MessageSysBean;
import com.valvodex.my.R;
import com.valvodex.my.databinding.ItemMyMessageCenterDetailPersonlTypeBinding;
import com.valvodex.my.view.utils.UrlClickUtil;
import com.valvodex.my.view.weight.ExpandableTextView;
import com.valvodex.my.view.weight.SpannerTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * All data and listeners are public mutable fields set by the caller. Only the bean that matches
 * viewType is read, except that types 0 and 1 both read sysMessage.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once by the constructor and read by create, bind and count. getItemViewType is not
     * overridden, and onCreateViewHolder ignores its own viewType argument in favour of this
     * field.
     */
    public int viewType;
    /**
     * Assigned in onCreateViewHolder from the parent, so it is null until the first holder exists.
     * Binding and the expand-label helpers dereference it and depend on RecyclerView creating a
     * holder before binding one.
     */
    public Context context;
    /**
     * Read by both type 0 (rows with picture and link) and type 1 (plain rows). Its getContent()
     * list is indexed directly by adapter position.
     */
    public MessageSysBean sysMessage;
    public MessageDevBean devMessage;
    public MessagePersonalBean personalMessage;
    public MessageLogisticsBean logisticsMessage;


    public MessageCouponBean couponMessage;
    /**
     * Nullable; onDeviceItemClick checks it, so while it is unset, device row taps do nothing.
     */
    public OnItemClickListenerDevice deviceClickListener;
    /**
     * Nullable and shared by two categories: coupon titles call onItemClick and logistics titles
     * call onOrderClick.
     */
    public OnItemClickListener itemClickListener;

    /**
     * Visitor avatar options. CircleCrop makes the image round, and PREFER_RGB_565 asks Glide for
     * two bytes per pixel instead of four, dropping alpha. The same drawable serves as placeholder
     * and error fallback.
     */
    public RequestOptions avatarOptions = new RequestOptions()
            .transform(new CircleCrop())
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.ic_visitor_home_head)
            .error(R.mipmap.ic_visitor_home_head);

    /**
     * Logged-in avatar options. They differ from avatarOptions only in the placeholder and error
     * drawable.
     */
    public RequestOptions defaultAvatarOptions = new RequestOptions()
            .transform(new CircleCrop())
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.ic_valvodex_default)
            .error(R.mipmap.ic_valvodex_default);

    /**
     * Receives taps on picture and video grids inside personal rows. Each forwarding method checks
     * it for null first.
     */
    public OnPersonalImgClickListener personalImgClickListener = null;


    public MessageCenterAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * onItemClick carries only the tapped coupon row's bind-time position. onOrderClick also
     * carries the logistics bean's order id exactly as getOrderId returns it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onOrderClick(int position, Long orderId);
    }

    /**
     * Called from device rows with the position captured when the row was bound.
     */
    public interface OnItemClickListenerDevice {
        void onDeviceClick(int position);

    }


    /**
     * Holder for type 0. The click listener is set only when non-null; a bind for a row without
     * a URL clears it on rootView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView time;
        public ImageView image;
        public TextView title;
        public TextView content;

        public View rootView;

        public ViewHolder(View rootView){
            super(rootView);
            this.time = rootView.findViewById(R.id.msg_time_type_1);
            this.image = rootView.findViewById(R.id.msg_picture);
            this.title = rootView.findViewById(R.id.msg_title);
            this.content = rootView.findViewById(R.id.msg_content_type_1);
            this.rootView = rootView;
        }

        public void setClickListener(View.OnClickListener listener) {
            if (listener != null) {
                rootView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Holder for type 1 rows: time, title and content only, with no picture and no click handling.
     */
    public class ViewHolderOne extends RecyclerView.ViewHolder{

        public TextView time;
        public TextView title;
        public TextView content;

        public ViewHolderOne(View rootView){
            super(rootView);
            this.time = rootView.findViewById(R.id.msg_time_type_3);
            this.title = rootView.findViewById(R.id.msg_title_type_3);
            this.content = rootView.findViewById(R.id.msg_content_type_3);
        }

    }

    /**
     * Holder for device rows (type 2). Binding writes the time, content, state text and arrow
     * visibility, and sets the root layout's click.
     */
    public class ViewHolderTwo extends RecyclerView.ViewHolder{

        public TextView time;

        public TextView content;

        public View topView;

        public ImageView clickArrowIv;
        public RelativeLayout rootLayout;

        public TextView  tv_device_state;


        public ViewHolderTwo(View rootView){
            super(rootView);
            this.time = rootView.findViewById(R.id.msg_time_type_2);

            this.content = rootView.findViewById(R.id.msg_content_type_2);

            this.clickArrowIv = rootView.findViewById(R.id.click_arrow_iv);
            this.rootLayout = rootView.findViewById(R.id.root_rl);
            this.topView = rootView.findViewById(R.id.top_margin_view);
            this.tv_device_state = rootView.findViewById(R.id.device_state);
        }
    }

    /**
     * Holder for personal feedback rows. It holds the user section and the customer-service reply
     * section, each with its own expandable text, expand label and media grid.
     */
    public class ViewHolderThree extends RecyclerView.ViewHolder {

        public TextView time;
        public ConstraintLayout layoutUser;
        public ImageView ivAvatar;
        public TextView tvName;
        public SpannerTextView contentSpan;
        public ExpandableTextView userContent;
        public RecyclerView recyclerViewImg;
        public TextView tvExpand;
        public TextView tvExpandService;
        public ConstraintLayout layoutReply;
        public ExpandableTextView cusContent;
        public RecyclerView recyclerViewImgServ;



        public ViewHolderThree(View rootView) {
            super(rootView);
            // View binding resolves every field from the inflated personal layout in one call.
            ItemMyMessageCenterDetailPersonlTypeBinding binding = ItemMyMessageCenterDetailPersonlTypeBinding.bind(rootView);
            this.time = binding.msgTime;
            this.layoutUser = binding.userLayout;
            this.ivAvatar = binding.userIcon;
            this.tvName = binding.userName;
            this.contentSpan = binding.servicePdfs;
            this.userContent = binding.userResponseContent;
            this.recyclerViewImg = binding.userPics;
            this.tvExpand = binding.expandText;
            this.tvExpandService = binding.expandServiceText;
            this.layoutReply = binding.replyLayout;
            this.cusContent = binding.cusServiceReplyContent;
            this.recyclerViewImgServ = binding.cusServicePics;
            // This reassignment replaces binding.msgTime, so time ends up as the view with id
            // msg_time_personal_type.
            this.time = rootView.findViewById(R.id.msg_time_personal_type);
        }
    }

    /**
     * Shared by coupon (type 4) and logistics (type 5) rows, which onCreateViewHolder inflates
     * from the same layout.
     */
    public class ViewHolderFour extends RecyclerView.ViewHolder{

        public TextView time;
        public TextView title;
        public TextView content;

        public ViewHolderFour(View rootView){
            super(rootView);
            this.time = rootView.findViewById(R.id.msg_time_type_4);
            this.title = rootView.findViewById(R.id.msg_title_type_4);
            this.content = rootView.findViewById(R.id.msg_content_type_4);
        }

    }

    /**
     * Each branch casts the holder to the class onCreateViewHolder built for the same viewType
     * field. If a branch is added or changed in one method, the other must change to match, or the
     * cast throws.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, int position) {

        // 当前类型对应的数据为空时不绑定
        boolean contentData =
                (viewType != 1 || null != sysMessage) &&
                        (viewType != 2 || null != devMessage) &&
                        (viewType != 3 || null != personalMessage) &&
                        (viewType != 4 || null != couponMessage) &&
                        (viewType != 5 || null != logisticsMessage);
        // Each clause is true unless viewType equals its number and that bean is null. For
        // example, viewType 2 with devMessage null makes one clause false, so the holder is
        // returned unbound.
        if (!contentData){
            return;
        }

        if (viewType == 0){
            // Position indexes straight into getContent(), whose size getItemCount reported for
            // this category.
            MessageSysBean.MessageCenterBeanDetail newsBean = sysMessage.getContent().get(position);
            //这里的parentHolder就是方法里面的形参
            ViewHolder holder = (ViewHolder) parentHolder;

            // A picture is loaded with corners rounded by the dp15 dimension through
            // CornerTransform; the four boolean flags select which corners are rounded.
            if (!TextUtils.isEmpty(newsBean.getPic())){
                CornerTransform transformation = new CornerTransform(context, context.getResources()
                        .getDimension(R.dimen.dp15));
                transformation.configureCorners(false, false, true, true);
                RequestOptions options = new RequestOptions();
                Glide.with(context).load(newsBean.getPic()).apply(options).transform(transformation).into(holder.image);
            } else {
                // Clearing the Glide request and the drawable stops a recycled holder from showing
                // the previous row's picture, or receiving its late-finishing load.
                Glide.with(context).clear(holder.image);
                holder.image.setImageDrawable(null);
            }
            // 格式化显示日期
            String timeDisplay = DateUtil.formatRelativeDate(context, newsBean.getCreateTimestamp(), context.getString(R.string.yesterday_label));
            holder.time.setText(timeDisplay);
            holder.title.setText(newsBean.getTitle());
            holder.content.setText(newsBean.getContent());

            if (!TextUtils.isEmpty(newsBean.getUrl())){
                // The handler captures newsBean, so a tap opens the URL of the row as it was when
                // bound.
                holder.setClickListener(view -> onDetailClick(newsBean, view));
            } else {
                holder.rootView.setOnClickListener(null);
            }
        } else if (viewType == 1) {
            // Reads the same sysMessage fields as type 0 but shows no picture and sets no click
            // handler.
            MessageSysBean.MessageCenterBeanDetail newsBean = sysMessage.getContent().get(position);
            //这里的parentHolder就是方法里面的形参
            ViewHolderOne holder = (ViewHolderOne) parentHolder;

            // 格式化显示日期
            String timeDisplay = DateUtil.formatRelativeDate(context, newsBean.getCreateTimestamp(), context.getString(R.string.yesterday_label));
            holder.time.setText(timeDisplay);
            holder.content.setText(newsBean.getContent());
            holder.title.setText(newsBean.getTitle());
        } else if (viewType == 2) {

            MessageDevBean.DevMessage devBean = devMessage.getContent().get(position);
            //这里的parentHolder就是方法里面的形参
            ViewHolderTwo holder = (ViewHolderTwo) parentHolder;

            // 格式化显示日期
            String timeDisplay = DateUtil.formatRelativeDate(context, devBean.getCreateTimestamp(),context.getString(R.string.yesterday_label));
            holder.time.setText(timeDisplay);

            holder.content.setText(devBean.getContent());
            holder.tv_device_state.setText(devBean.getTitle());

            // The arrow shows for models DeviceManager supports. For other models it shows only
            // when getDeviceStatus() is 0, and that branch also copies the creation timestamp into
            // the bean's leave time, so binding alters devMessage's entries.
            if (DeviceManager.INSTANCE.isSupportedModel(devBean.getModel())) {
                holder.clickArrowIv.setVisibility(View.VISIBLE);
            } else{
                if (devBean.getDeviceStatus() == 0) {
                    devBean.setLeaveTime(devBean.getCreateTimestamp());
                    holder.clickArrowIv.setVisibility(View.VISIBLE);
                }else {
                    holder.clickArrowIv.setVisibility(View.GONE);
                }
            }

            // The root click is set whatever the arrow's visibility, and forwards the bind-time
            // position.
            holder.rootLayout.setOnClickListener(view -> onDeviceItemClick(position, view));
        }else if (viewType == 3) {
            // 个人的父类容器Holder
            ViewHolderThree holderS = (ViewHolderThree) parentHolder;
            //这里的parentHolder就是方法里面的形参
            MessagePersonalBean.ContentBean contentBean = personalMessage.getContent().get(position);
            // A null entry hides both the user and the reply sections and stops binding at this
            // point.
            if (null == contentBean) {
                holderS.layoutUser.setVisibility(View.GONE);
                holderS.layoutReply.setVisibility(View.GONE);
                return;
            }

            // 格式化显示日期
            String timeDisplay = DateUtil.formatRelativeDate(context, contentBean.getUpdateTimestamp(), context.getString(R.string.yesterday_label));
            holderS.time.setText(timeDisplay);

            // Empty user content also hides both sections, but after the time has been written, so
            // the row shows only its timestamp.
            if (android.text.TextUtils.isEmpty(contentBean.getContent())) {
                holderS.layoutUser.setVisibility(View.GONE);
                holderS.layoutReply.setVisibility(View.GONE);
                return;
            }
            // 显示用户名与头像
            LoginBean loginBean = UserLoginData.getLoginInfo();
            // Visitors get the configured default avatar, and no name is written. Logged-in users
            // with account info get their nickname, plus their own avatar or the default when that
            // is empty. Glide uses the application context from BaseApplication, and the load is
            // skipped when that context is null.
            if (UserLoginData.isVisitorLogin()) {
                String avatarUrl = ConfigInfoBean.Companion.getInstance().getDefaultAvatar();
                if (BaseApplication.getCompanionContext() != null) {
                    Glide.with(BaseApplication.getCompanionContext())
                            .load(avatarUrl)
                            .apply(avatarOptions)
                            .into(holderS.ivAvatar);
                }
            } else if (loginBean != null && loginBean.getAccountInfo() != null) {
                String nick = loginBean.getAccountInfo().getNickname();
                holderS.tvName.setText(nick);
                String avatarUrl = StringUtils.firstNonEmpty(loginBean.getAccountInfo().getAvatar(), ConfigInfoBean.Companion.getInstance().getDefaultAvatar());

                if (BaseApplication.getCompanionContext() != null) {
                    Glide.with(BaseApplication.getCompanionContext())
                            .load(avatarUrl)
                            .apply(defaultAvatarOptions)
                            .into(holderS.ivAvatar);
                }
            }
            // 整体容器显示
            holderS.layoutUser.setVisibility(View.VISIBLE);
            // 用户内容
            holderS.userContent.setText(contentBean.getContent());

            // 回复图片信息
            String[] pics = contentBean.getPics();
            // User pictures go into a four-column grid. A new adapter and layout manager are built
            // on every bind, and a tap forwards the whole list and the tapped index to
            // onImagePicClick.
            if (null != pics && pics.length > 0) {
                List<String> data = Arrays.asList(pics);
                holderS.recyclerViewImg.setVisibility(View.VISIBLE);
                MessageCenterPersonalImgAdapter mMessageCenterPersonalImgAdapter = new MessageCenterPersonalImgAdapter(data);
                holderS.recyclerViewImg.setAdapter(mMessageCenterPersonalImgAdapter);
                holderS.recyclerViewImg.setLayoutManager(new GridLayoutManager(context, 4));
                mMessageCenterPersonalImgAdapter.setOnItemClickListener((mAdapter,view,mPosition)->{
                    onImagePicClick(data,mAdapter,view,mPosition);
                });
            } else {
                holderS.recyclerViewImg.setVisibility(View.GONE);
            }

            // 客服回复显示
            if (hasServiceReply(contentBean)) {
                // The reply image area is hidden first, so it is shown again only when this bind
                // finds pictures or videos.
                holderS.layoutReply.setVisibility(View.VISIBLE);
                // 客服信息
                String customerServicePics[] = contentBean.getReplyPics();
                String customerServiceVideo[] = contentBean.getReplyVideo();
                String customerServiceAttachs[] = contentBean.getReplyAttach();

                // 默认隐藏客服图片区域
                holderS.recyclerViewImgServ.setVisibility(View.GONE);

                // 客服图片信息
                if(null != customerServicePics && customerServicePics.length > 0){
                    // Reply pictures get the same four-column grid as user pictures, with taps
                    // routed to onReplyPicClick.
                    List<String> data = Arrays.asList(customerServicePics);
                    holderS.recyclerViewImgServ.setVisibility(View.VISIBLE);
                    MessageCenterPersonalImgAdapter mMessageCenterPersonalImgAdapter = new MessageCenterPersonalImgAdapter(data);
                    holderS.recyclerViewImgServ.setAdapter(mMessageCenterPersonalImgAdapter);
                    holderS.recyclerViewImgServ.setLayoutManager(new GridLayoutManager(context, 4));
                    mMessageCenterPersonalImgAdapter.setOnItemClickListener((mAdapter,view,mPosition)->{
                        onReplyPicClick(data,mAdapter,view,mPosition);
                    });
                }

                // 客服视频信息
                if(null != customerServiceVideo && customerServiceVideo.length > 0){
                    // Videos use the same RecyclerView as reply pictures. If both arrays are
                    // non-empty, this adapter is set second and is the one that remains, so taps
                    // go to onReplyVideoClick.
                    List<String> data = Arrays.asList(customerServiceVideo);
                    holderS.recyclerViewImgServ.setVisibility(View.VISIBLE);
                    MessageCenterVideoProLoadPersonalImgAdapter mMessageCenterPersonalImgAdapter = new MessageCenterVideoProLoadPersonalImgAdapter(data);
                    holderS.recyclerViewImgServ.setAdapter(mMessageCenterPersonalImgAdapter);
                    holderS.recyclerViewImgServ.setLayoutManager(new GridLayoutManager(context, 4));
                    mMessageCenterPersonalImgAdapter.setOnItemClickListener((mAdapter,view,mPosition)->{
                        onReplyVideoClick(data,mAdapter,view,mPosition);
                    });
                }

                // 客服附件信息，点击后在网页中打开
                if(null != customerServiceAttachs && customerServiceAttachs.length > 0){
                    // Each attachment string becomes a map key whose action opens WebViewActivity
                    // through ARouter with an empty title. The string handed to the action is
                    // appended unchanged to NetWorkApi.getBaseUrl(). Identical attachments share
                    // one HashMap key and collapse to a single entry.
                    holderS.contentSpan.setVisibility(View.VISIBLE);
                    Map<String, Consumer<String>> spanMaps = new HashMap<>();

                    for (String att: customerServiceAttachs){
                        spanMaps.put(att,(pdfUrl)-> ARouter.getInstance().build("/my/activities/WebViewActivity")
                                .withString("p_webview_tit", "")
                                .withBoolean("p_h5_fixed_tit", true)
                                .withString("p_webview_url",  NetWorkApi.getBaseUrl()+pdfUrl)
                                .navigation());
                    }

                    holderS.contentSpan.setContent(spanMaps);
                    holderS.contentSpan.applySpans();
                } else {
                    holderS.contentSpan.setVisibility(View.GONE);
                }
            } else {
                // hasServiceReply checks only the reply text, so a row with reply pictures but
                // empty reply text still hides this whole section.
                holderS.layoutReply.setVisibility(View.GONE);
            }

            // 内容可展开时才显示展开按钮
            holderS.userContent.setText(contentBean.getContent(),
                    state -> holderS.tvExpand.setVisibility(holderS.userContent.isExpandable() ? View.VISIBLE : View.GONE));
            // The reply text is set even when there is no reply. The callback shows or hides each
            // expand label according to isExpandable once its text view reports a state. This
            // second setText on userContent repeats the earlier one, with the callback attached.
            holderS.cusContent.setText(contentBean.getServiceReply(),
                    state -> holderS.tvExpandService.setVisibility(holderS.cusContent.isExpandable() ? View.VISIBLE : View.GONE));
            // Both text views are disabled; expansion is driven only by the tvExpand and
            // tvExpandService click handlers below.
            holderS.userContent.setEnabled(false);
            holderS.cusContent.setEnabled(false);

            // The handlers are replaced on every bind and capture this holder, so a recycled
            // holder toggles the text it currently shows.
            holderS.tvExpand.setOnClickListener(v -> {
                onExpandClick(holderS, v);
            });
            holderS.tvExpandService.setOnClickListener(v -> {
                onServiceExpandClick(holderS, v);
            });
        } else if (viewType == 4) {
            // Coupon rows index couponMessage's content by position.
            MessageCouponBean.ContentDTO contentBean = couponMessage.getContent().get(position);
            //这里的parentHolder就是方法里面的形参
            ViewHolderFour holderS = (ViewHolderFour) parentHolder;
            // 格式化显示日期
            String timeDisplay = DateUtil.formatRelativeDate(context, contentBean.getCreateTimestamp(), context.getString(R.string.yesterday_label));
            holderS.time.setText(timeDisplay);
            holderS.content.setText(contentBean.getContent());
            holderS.title.setText(contentBean.getTitle());
            // Only the title is clickable, and it reports the bind-time position through
            // onItemClick.
            holderS.title.setOnClickListener(v -> dispatchItemClick(position, v));
        } else if (viewType == 5) {
            // Logistics rows reuse ViewHolderFour and the coupon layout, but read
            // logisticsMessage.
            MessageLogisticsBean.ContentDTO bean = logisticsMessage.getContent().get(position);
            ViewHolderFour holderS = (ViewHolderFour) parentHolder;
            String timeDisplay = DateUtil.formatRelativeDate(context, bean.getCreateTimestamp(), context.getString(R.string.yesterday_label));
            holderS.time.setText(timeDisplay);
            holderS.content.setText(bean.getContent());
            holderS.title.setText(bean.getTitle());
            // A title tap sends the position and this bean's orderId to onOrderClick.
            holderS.title.setOnClickListener(v -> onLogisticsItemClick(position, bean, v));
        }
    }

    /**
     * The view argument is not read; it only matches the click-lambda shape.
     */
    public final void dispatchItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * Any exception from opening the URL is caught and only its message is logged. The
     * promotion-click event with the row title is logged afterwards, whether or not the open
     * succeeded.
     */
    public final void onDetailClick(final MessageSysBean.MessageCenterBeanDetail detail, View view) {
        try {
            UrlClickUtil.openUrl(context, detail.getUrl());
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }

        StatSDKWrapper.init(context).logEvent("msg_promotion_click", detail.getTitle());
    }
    /**
     * Forwards to onOrderClick, not onItemClick, so one listener can tell logistics taps from
     * coupon taps.
     */
    public final void onLogisticsItemClick(final int position, final MessageLogisticsBean.ContentDTO bean, View view) {
        if (itemClickListener != null) {
            itemClickListener.onOrderClick(position, bean.getOrderId());
        }
    }

    /**
     * No-op while deviceClickListener is null.
     */
    public final void onDeviceItemClick(final int position, View view) {
        if (deviceClickListener != null) {
            deviceClickListener.onDeviceClick(position);
        }
    }

    //这里发挥作用的就是这个onCreateViewHolder方法了，
    // 它决定了加载哪个item的布局样式。
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 通过LayoutInflater的from方法加载item布局。
        context = parent.getContext();

        // Branches on the field, not the parameter. Types 4 and 5 inflate the same layout into
        // ViewHolderFour, and every other value, 3 included, falls through to the personal layout
        // at the end. This method also stores the parent's context for later binds.
        if (this.viewType == 0){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_message_center_detail_type1,parent,false);
            //最后将view放进ViewHolder中，并返回
            ViewHolder holder = new ViewHolder(view);
            return holder;
        } else if (this.viewType == 1){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_message_center_detail_type3,parent,false);
            //最后将view放进ViewHolder中，并返回
            ViewHolderOne holder = new  ViewHolderOne(view);
            return holder;
        }else if (this.viewType == 2){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_message_center_detail_type22,parent,false);
            //最后将view放进ViewHolder中，并返回
            ViewHolderTwo holder = new ViewHolderTwo(view);
            return holder;
        } else if (this.viewType == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_message_center_detail_type4, parent, false);
            //最后将view放进ViewHolder中，并返回
            ViewHolderFour holder = new ViewHolderFour(view);
            return holder;
        } else if (this.viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_message_center_detail_type4, parent, false);
            //最后将view放进ViewHolder中，并返回
            ViewHolderFour holder = new ViewHolderFour(view);
            return holder;
        }

        // 个人信息入口
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_message_center_detail_personl_type,parent,false);
        //最后将view放进ViewHolder中，并返回
        ViewHolderThree holder = new ViewHolderThree(view);
        return holder;
    }

    /**
     * Serves both coupon and logistics rows; passing null stops delivery of both kinds of tap.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPersonalImgClickListener(OnPersonalImgClickListener listener){
        this.personalImgClickListener = listener;
    }


    public void setOnItemClickListenerDevice(OnItemClickListenerDevice deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }



    // 仅仅看有没回复的信息即可判定
    public final boolean hasServiceReply(MessagePersonalBean.ContentBean contentBean) {
        // For example, a bean whose reply text is null but whose replyPics is set gives false.
        return (contentBean != null) &&
                (!TextUtils.isEmpty(contentBean.getServiceReply()));
    }

    /**
     * toggle passes the new state to its callback, which rewrites the label so it offers the
     * opposite action.
     */
    public final void onExpandClick(final ViewHolderThree holder, View v) {
        holder.userContent.toggle((isExpanded) -> {
            updateExpandText(holder, isExpanded);
        });
    }

    /**
     * Same as onExpandClick, but for the customer-service reply text and its own label.
     */
    public final void onServiceExpandClick(final ViewHolderThree holder, View v) {
        holder.cusContent.toggle((isExpanded) -> {
            updateServiceExpandText(holder, isExpanded);
        });
    }

    /**
     * A state of 0 is treated as collapsed, so the label shows str_expand; any other value shows
     * str_pack_up. Uses the context field, which is set by onCreateViewHolder.
     */
    public final void updateExpandText(final ViewHolderThree holder, int isExpanded) {
        if (isExpanded == 0) {
            holder.tvExpand.setText(context.getText(R.string.str_expand));
        } else {
            holder.tvExpand.setText(context.getText(R.string.str_pack_up));
        }
    }

    /**
     * Same mapping as updateExpandText, applied to tvExpandService.
     */
    public final void updateServiceExpandText(final ViewHolderThree holder, int isExpanded) {
        if (isExpanded == 0) {
            holder.tvExpandService.setText(context.getText(R.string.str_expand));
        } else {
            holder.tvExpandService.setText(context.getText(R.string.str_pack_up));
        }
    }

    /**
     * getItem(mPosition).toString() passes the tapped entry as a string. For example, index 2 in a
     * three-picture grid sends the third URL along with the whole list.
     */
    public final void onImagePicClick(List data, BaseQuickAdapter mAdapter, View view, int mPosition) {
        if (null != personalImgClickListener){
            personalImgClickListener.onImageClick(data,mPosition,mAdapter.getItem(mPosition).toString(),mAdapter);
        }
    }

    // 回复对应的
    public final void onReplyPicClick(List data, BaseQuickAdapter mAdapter, View view, int mPosition) {
        // Reply pictures use the same onImageClick callback as user pictures; only the list passed
        // tells the listener which grid was tapped.
        if (null != personalImgClickListener){
            personalImgClickListener.onImageClick(data,mPosition,mAdapter.getItem(mPosition).toString(),mAdapter);
        }
    }

    // 回复对应的
    public final void onReplyVideoClick(List data, BaseQuickAdapter mAdapter, View view, int mPosition) {
        // Video taps go to onVideoClick with the video list and the tapped entry as a string.
        if (null != personalImgClickListener){
            personalImgClickListener.onVideoClick(data,mPosition,mAdapter.getItem(mPosition).toString(),mAdapter);
        }
    }

    /**
     * Counts entries in the bean this category reads, returning 0 when the bean or its content is
     * null. Types 0 and 1 both count sysMessage.
     */
    @Override
    public int getItemCount() {
        if (viewType == 1 || viewType == 0) {
            if (sysMessage == null){
                return 0;
            }
            if (sysMessage.getContent() == null){
                return 0;
            }
            return sysMessage.getContent().size();
        } else if (viewType == 2) {
            if (devMessage == null){
                return 0;
            }
            if (devMessage.getContent() == null){
                return 0;
            }
            return devMessage.getContent().size();
        }else if (viewType == 3){
            if (personalMessage == null){
                return 0;
            }
            if (personalMessage.getContent() == null){
                return 0;
            }
            return personalMessage.getContent().size();
        }else if (viewType == 4){
            if (couponMessage == null){
                return 0;
            }
            if (couponMessage.getContent() == null){
                return 0;
            }
            return couponMessage.getContent().size();
        }
        else if (viewType == 5){
            if (logisticsMessage == null){
                return 0;
            }
            if (logisticsMessage.getContent() == null){
                return 0;
            }
            return logisticsMessage.getContent().size();
        }

        // Any viewType outside 0 to 5 counts personalMessage, matching the personal layout that
        // onCreateViewHolder falls back to.
        if (personalMessage == null){
            return 0;
        }
        if (personalMessage.getContent() == null){
            return 0;
        }
        return personalMessage.getContent().size();

    }


    /**
     * Both callbacks receive the grid's full list, the tapped index, that entry as a string and
     * the grid's own adapter.
     */
    public interface OnPersonalImgClickListener{
        void onImageClick(List data, int mPosition, String urlImg, BaseQuickAdapter mAdapter);
        void onVideoClick(List data, int mPosition, String urlVideo, BaseQuickAdapter mAdapter);
    }
}
