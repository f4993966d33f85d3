/*
 * Wraps the settings screen layout, whose root is a CardView, in an object holding typed
 * references to its views; it has thirteen public view fields, and one of them is the root itself.
 * Callers either inflate the layout through one of the two inflate methods or pass an already
 * inflated view to bind, and both paths end in bind. bind looks up each child by id in a fixed
 * order. It returns a fully populated instance, or throws as soon as one lookup comes back null,
 * so a caller never gets a binding with a null field. All fields are final and set once in the
 * private constructor.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar;

public final class ActivityMiniappSettingBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the same object as miniAppSettingContainer.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView forceApiChannel;

  @NonNull
  public final TextView forceMemCache;

  @NonNull
  public final GZLNavigationBar gzlToolbar;

  /**
   * Not found by a child lookup: bind fills it with the root view cast to CardView, so this field
   * and getRoot refer to one object.
   */
  @NonNull
  public final CardView miniAppSettingContainer;

  @NonNull
  public final LinearLayout miniappLlAuthinfo;

  @NonNull
  public final LinearLayout miniappPermissionEmpty;

  @NonNull
  public final RecyclerView miniappRvPermissions;

  @NonNull
  public final ImageView miniappSettingIcon;

  @NonNull
  public final TextView miniappTextDetail;

  @NonNull
  public final TextView miniappTvAuthinfo;

  @NonNull
  public final TextView miniappTvViewAppPermission;

  @NonNull
  public final TextView tvMiniAppId;

  @NonNull
  public final TextView tvMiniAppIdCopy;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private ActivityMiniappSettingBinding(@NonNull CardView rootView,
      @NonNull TextView forceApiChannel, @NonNull TextView forceMemCache,
      @NonNull GZLNavigationBar gzlToolbar, @NonNull CardView miniAppSettingContainer,
      @NonNull LinearLayout miniappLlAuthinfo, @NonNull LinearLayout miniappPermissionEmpty,
      @NonNull RecyclerView miniappRvPermissions, @NonNull ImageView miniappSettingIcon,
      @NonNull TextView miniappTextDetail, @NonNull TextView miniappTvAuthinfo,
      @NonNull TextView miniappTvViewAppPermission, @NonNull TextView tvMiniAppId,
      @NonNull TextView tvMiniAppIdCopy) {
    this.rootView = rootView;
    this.forceApiChannel = forceApiChannel;
    this.forceMemCache = forceMemCache;
    this.gzlToolbar = gzlToolbar;
    this.miniAppSettingContainer = miniAppSettingContainer;
    this.miniappLlAuthinfo = miniappLlAuthinfo;
    this.miniappPermissionEmpty = miniappPermissionEmpty;
    this.miniappRvPermissions = miniappRvPermissions;
    this.miniappSettingIcon = miniappSettingIcon;
    this.miniappTextDetail = miniappTextDetail;
    this.miniappTvAuthinfo = miniappTvAuthinfo;
    this.miniappTvViewAppPermission = miniappTvViewAppPermission;
    this.tvMiniAppId = tvMiniAppId;
    this.tvMiniAppIdCopy = tvMiniAppIdCopy;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMiniappSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMiniappSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets LayoutInflater give the root layout params
    // that suit parent without adding it yet; inflating with true would return parent instead of
    // the inflated view.
    View root = inflater.inflate(R.layout.activity_miniapp_setting, parent, false);
    // The view is added here by hand so the binding stays rooted at the inflated CardView; with
    // attachToParent true and a null parent, parent.addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CardView; a root of another type whose first three children exist fails
   * with ClassCastException at the container cast, before the remaining lookups run.
   */
  @NonNull
  public static ActivityMiniappSettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    // id is assigned just before each lookup, so when a break leaves this block it still holds the
    // id that failed. For example, if force_api_channel is found but force_mem_cache is not, the
    // code after the block resolves R.id.force_mem_cache into the message.
    missingId: {
      id = R.id.force_api_channel;
      TextView forceApiChannel = ViewBindings.findChildViewById(rootView, id);
      if (forceApiChannel == null) {
        break missingId;
      }

      id = R.id.force_mem_cache;
      TextView forceMemCache = ViewBindings.findChildViewById(rootView, id);
      if (forceMemCache == null) {
        break missingId;
      }

      id = R.id.gzlToolbar;
      GZLNavigationBar gzlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (gzlToolbar == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView and never matches rootView itself, so the
      // container that is the root is taken by a cast instead of a lookup.
      CardView miniAppSettingContainer = (CardView) rootView;

      id = R.id.miniapp_ll_authinfo;
      LinearLayout miniappLlAuthinfo = ViewBindings.findChildViewById(rootView, id);
      if (miniappLlAuthinfo == null) {
        break missingId;
      }

      id = R.id.miniapp_permission_empty;
      LinearLayout miniappPermissionEmpty = ViewBindings.findChildViewById(rootView, id);
      if (miniappPermissionEmpty == null) {
        break missingId;
      }

      id = R.id.miniapp_rv_permissions;
      RecyclerView miniappRvPermissions = ViewBindings.findChildViewById(rootView, id);
      if (miniappRvPermissions == null) {
        break missingId;
      }

      id = R.id.miniapp_setting_icon;
      ImageView miniappSettingIcon = ViewBindings.findChildViewById(rootView, id);
      if (miniappSettingIcon == null) {
        break missingId;
      }

      id = R.id.miniapp_text_detail;
      TextView miniappTextDetail = ViewBindings.findChildViewById(rootView, id);
      if (miniappTextDetail == null) {
        break missingId;
      }

      id = R.id.miniapp_tv_authinfo;
      TextView miniappTvAuthinfo = ViewBindings.findChildViewById(rootView, id);
      if (miniappTvAuthinfo == null) {
        break missingId;
      }

      id = R.id.miniapp_tv_view_app_permission;
      TextView miniappTvViewAppPermission = ViewBindings.findChildViewById(rootView, id);
      if (miniappTvViewAppPermission == null) {
        break missingId;
      }

      id = R.id.tv_mini_app_id;
      TextView tvMiniAppId = ViewBindings.findChildViewById(rootView, id);
      if (tvMiniAppId == null) {
        break missingId;
      }

      id = R.id.tv_mini_app_id_copy;
      TextView tvMiniAppIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvMiniAppIdCopy == null) {
        break missingId;
      }

      // Reached only when all twelve child lookups returned non-null views.
      return new ActivityMiniappSettingBinding((CardView) rootView, forceApiChannel, forceMemCache,
          gzlToolbar, miniAppSettingContainer, miniappLlAuthinfo, miniappPermissionEmpty,
          miniappRvPermissions, miniappSettingIcon, miniappTextDetail, miniappTvAuthinfo,
          miniappTvViewAppPermission, tvMiniAppId, tvMiniAppIdCopy);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name, and the NullPointerException carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
