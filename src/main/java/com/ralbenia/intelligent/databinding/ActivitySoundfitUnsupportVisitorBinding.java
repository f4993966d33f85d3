/*
 * Inflates or binds the page shown to visitors where a feature is unsupported, exposing its image,
 * toolbar, login text and notice text as typed fields. inflate creates the view from the
 * activity_soundfit_unsupport_visitor layout, optionally attaches it to a parent, and then hands
 * it to bind. bind looks up four children and fails with a NullPointerException naming the first
 * missing ID. Otherwise it builds the binding around the root ConstraintLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

/**
 * @描述 SoundfitUnsupportVisitorActivity的Binding
 */
public final class ActivitySoundfitUnsupportVisitorBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, cast to ConstraintLayout, so the inflated layout's root
     * must be of that type.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The field names differ from the IDs: imageView comes from iv_visitor_not_support_sf, and
     * toolbar comes from toolbar_unsupport_visitor.
     */
    @NonNull
    public final ImageView imageView;     // 图片视图
    @NonNull
    public final ComToolBar toolbar;      // 工具栏
    @NonNull
    public final TextView loginText;    // 登录文本视图
    @NonNull
    public final TextView noticeText;   // 通知文本视图


    /**
     * Stores the four child references and the root as given; only bind guarantees they were all
     * found.
     */
    public ActivitySoundfitUnsupportVisitorBinding(
            // 构造函数将布局根视图和子组件绑定
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView imageView,
            @NonNull ComToolBar toolbar,
            @NonNull TextView loginText,
            @NonNull TextView noticeText
    ) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.toolbar = toolbar;
        this.loginText = loginText;
        this.noticeText = noticeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    } // 返回整个约束布局的根视图

    /**
     * Equivalent to inflating with no parent and no attachment, so the returned root has no parent
     * and the caller must add it to a view hierarchy.
     */
    @NonNull
    public static ActivitySoundfitUnsupportVisitorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    } // 使用LayoutInflater来实例化布局

    @NonNull
    public static ActivitySoundfitUnsupportVisitorBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false for attachment, so the layout is only measured against
        // parent; attaching is done by hand on the next lines. That way the returned root is the
        // inflated view itself rather than the parent.
        View root = inflater.inflate(R.layout.activity_soundfit_unsupport_visitor, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches the descendants of rootView; a missing ID breaks out of the labelled
     * block below to the throw instead of returning.
     */
    @NonNull
    public static ActivitySoundfitUnsupportVisitorBinding bind(@NonNull View rootView) {
        int id;

        missingId:
        {

            ImageView ivVisitorNotSupportSf = ViewBindings.findChildViewById(rootView, R.id.iv_visitor_not_support_sf);
            if (ivVisitorNotSupportSf == null) {
                id = R.id.iv_visitor_not_support_sf;
                break missingId;
            }
            ComToolBar toolbarUnsupportVisitor = ViewBindings.findChildViewById(rootView, R.id.toolbar_unsupport_visitor);
            if (toolbarUnsupportVisitor == null) {
                id = R.id.toolbar_unsupport_visitor;
                break missingId;
            }
            TextView tvLogin = ViewBindings.findChildViewById(rootView, R.id.tv_login);
            if (tvLogin == null) {
                id = R.id.tv_login;
                break missingId;
            }
            TextView tvNotice = ViewBindings.findChildViewById(rootView, R.id.tv_notice);
            if (tvNotice == null) {
                id = R.id.tv_notice;
                break missingId;
            }

            // The root cast comes last, after all four lookups succeed, so a root of the wrong
            // type is reported only when every child exists.
            return new ActivitySoundfitUnsupportVisitorBinding((ConstraintLayout) rootView,

                    ivVisitorNotSupportSf, toolbarUnsupportVisitor,

                    tvLogin, tvNotice);
        }
        // Names the first missing ID in check order using its full resource name. For example, if
        // tv_login is missing, tv_notice is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
