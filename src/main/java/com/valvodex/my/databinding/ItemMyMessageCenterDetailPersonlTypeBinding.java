/*
 * Binds a message-center list item whose root is a LinearLayout with fifteen required child views.
 * bind searches the given root for each child by resource id, one at a time in a fixed order, then
 * passes them all, with the root, to the constructor. Each field is final, is set once there, and
 * getRoot returns the stored root. The first child that cannot be found stops the search, so bind
 * throws rather than returning a partly filled binding.
 */
package com.valvodex.my.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.my.R;
import com.valvodex.my.view.weight.ExpandableTextView;
import com.valvodex.my.view.weight.SpannerTextView;

public final class ItemMyMessageCenterDetailPersonlTypeBinding implements ViewBinding {
    
    /**
     * bind fills this by casting the passed View to LinearLayout, and that cast runs only after
     * all fifteen children are found. A root of another type therefore fails with
     * ClassCastException, not with the missing-view error.
     */
    public final LinearLayout rootView;

    public final ConstraintLayout replyLayout;

    public final ConstraintLayout userLayout;

    public final ExpandableTextView cusServiceReplyContent;

    public final ExpandableTextView userResponseContent;

    public final ImageView userIcon;

    public final TextView msgTime;

    public final RecyclerView cusServicePics;

    public final RecyclerView userPics;

    public final SpannerTextView servicePdfs;

    public final TextView textView3;

    public final TextView expandText;

    public final TextView expandServiceText;

    public final TextView userName;

    public final View msgCenterDivider;

    public final View viewBottom;

    /**
     * The constructor checks nothing and stores each argument as given, so any caller other than
     * bind can leave fields null.
     */
    public ItemMyMessageCenterDetailPersonlTypeBinding(LinearLayout rootView,
            ConstraintLayout replyLayout, ConstraintLayout userLayout,
            ExpandableTextView cusServiceReplyContent, ExpandableTextView userResponseContent,
            ImageView userIcon, TextView msgTime, RecyclerView cusServicePics,
            RecyclerView userPics, SpannerTextView servicePdfs, TextView textView3,
            TextView expandText, TextView expandServiceText, TextView userName,
            View msgCenterDivider, View viewBottom) {
        this.rootView = rootView;
        this.replyLayout = replyLayout;
        this.userLayout = userLayout;
        this.cusServiceReplyContent = cusServiceReplyContent;
        this.userResponseContent = userResponseContent;
        this.userIcon = userIcon;
        this.msgTime = msgTime;
        this.cusServicePics = cusServicePics;
        this.userPics = userPics;
        this.servicePdfs = servicePdfs;
        this.textView3 = textView3;
        this.expandText = expandText;
        this.expandServiceText = expandServiceText;
        this.userName = userName;
        this.msgCenterDivider = msgCenterDivider;
        this.viewBottom = viewBottom;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemMyMessageCenterDetailPersonlTypeBinding bind(View rootView) {
        // On the first missing child, id holds its resource id for the error message.
        int id;
        // Each failed lookup breaks out of this labeled block, which skips the constructor call
        // and lands on the error path below. Because the block ends in a return, control can reach
        // the code after it only through a break.
        missingId: {
            // The lookup order decides which id the error reports. For example, if
            // cl_cus_service_reply and cl_user are both absent, only cl_cus_service_reply is
            // named, because the search stops at the first miss.
            id = R.id.cl_cus_service_reply;
            ConstraintLayout replyLayout = ViewBindings.findChildViewById(rootView, id);
            if (replyLayout == null) {
                break missingId;
            }

            id = R.id.cl_user;
            ConstraintLayout userLayout = ViewBindings.findChildViewById(rootView, id);
            if (userLayout == null) {
                break missingId;
            }

            id = R.id.etv_cus_service_reply_content;
            ExpandableTextView cusServiceReplyContent = ViewBindings.findChildViewById(rootView, id);
            if (cusServiceReplyContent == null) {
                break missingId;
            }

            id = R.id.etv_user_response_content;
            ExpandableTextView userResponseContent = ViewBindings.findChildViewById(rootView, id);
            if (userResponseContent == null) {
                break missingId;
            }

            id = R.id.iv_user_icon;
            ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
            if (userIcon == null) {
                break missingId;
            }

            id = R.id.msg_time_personal_type;
            TextView msgTime = ViewBindings.findChildViewById(rootView, id);
            if (msgTime == null) {
                break missingId;
            }

            id = R.id.rv_cus_service_pics;
            RecyclerView cusServicePics = ViewBindings.findChildViewById(rootView, id);
            if (cusServicePics == null) {
                break missingId;
            }

            id = R.id.rv_user_pics;
            RecyclerView userPics = ViewBindings.findChildViewById(rootView, id);
            if (userPics == null) {
                break missingId;
            }

            id = R.id.text_service_pdfs;
            SpannerTextView servicePdfs = ViewBindings.findChildViewById(rootView, id);
            if (servicePdfs == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.tv_expand;
            TextView expandText = ViewBindings.findChildViewById(rootView, id);
            if (expandText == null) {
                break missingId;
            }

            id = R.id.tv_expand_service;
            TextView expandServiceText = ViewBindings.findChildViewById(rootView, id);
            if (expandServiceText == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.v_msg_center;
            View msgCenterDivider = ViewBindings.findChildViewById(rootView, id);
            if (msgCenterDivider == null) {
                break missingId;
            }

            id = R.id.view_bottom;
            View viewBottom = ViewBindings.findChildViewById(rootView, id);
            if (viewBottom == null) {
                break missingId;
            }

            // The cast comes last, after every child is non-null, so the missing-view error always
            // takes precedence over a wrong root type.
            return new ItemMyMessageCenterDetailPersonlTypeBinding((LinearLayout) rootView,
                    replyLayout, userLayout, cusServiceReplyContent, userResponseContent, userIcon,
                    msgTime, cusServicePics, userPics, servicePdfs, textView3, expandText,
                    expandServiceText, userName, msgCenterDivider, viewBottom);
        }
        // getResourceName turns the numeric id into its "package:type/entry" name. It throws
        // Resources.NotFoundException if the id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing child is reported as a NullPointerException even though nothing was
        // dereferenced, so callers that catch other exception types will not intercept it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
