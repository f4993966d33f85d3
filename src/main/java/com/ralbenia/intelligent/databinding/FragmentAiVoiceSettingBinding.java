/*
 * Gives typed access to the voice list layout: a refresh container holding a RecyclerView, plus
 * top and bottom shadow views. bind checks four required ids in order and throws, naming the first
 * one absent. The root must be a RelativeLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 音色设置界面布局绑定类
 */
public final class FragmentAiVoiceSettingBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View bottomShadowView;

  @NonNull
  public final RecyclerView voiceListView;

  @NonNull
  public final SmartRefreshLayout refreshRoot;

  @NonNull
  public final View topShadowView;

  /**
   * The two shadow views are typed as plain View, so callers can only use generic View operations
   * on them.
   */
  public FragmentAiVoiceSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomShadowView, @NonNull RecyclerView voiceListView,
      @NonNull SmartRefreshLayout refreshRoot, @NonNull View topShadowView) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.voiceListView = voiceListView;
    this.refreshRoot = refreshRoot;
    this.topShadowView = topShadowView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiVoiceSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Declaring the variable as View means any view class with this id is accepted, unlike the
      // typed lookups that follow.
      id = R.id.bottom_shadow_view;
      View bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.rcv_voice_list;
      RecyclerView voiceListView = ViewBindings.findChildViewById(rootView, id);
      if (voiceListView == null) {
        break missingId;
      }

      id = R.id.srl_root;
      SmartRefreshLayout refreshRoot = ViewBindings.findChildViewById(rootView, id);
      if (refreshRoot == null) {
        break missingId;
      }

      id = R.id.top_shadow_view;
      View topShadowView = ViewBindings.findChildViewById(rootView, id);
      if (topShadowView == null) {
        break missingId;
      }

      // The cast ties bind to layouts whose root is a RelativeLayout; another root type throws
      // ClassCastException.
      return new FragmentAiVoiceSettingBinding((RelativeLayout) rootView, bottomShadowView,
          voiceListView, refreshRoot, topShadowView);
    }
    // Example: if srl_root is absent, bottom_shadow_view and rcv_voice_list were found first, and
    // the message names srl_root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
