/*
 * Gives typed access to the three children of the miniapp_more_setting_permission_item layout: a
 * divider and two TextViews. inflate inflates the layout and hands its root to bind. bind finds
 * each child by id, in order, and throws a NullPointerException naming the first id it cannot
 * find, so a returned binding never holds a null view.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class MiniappMoreSettingPermissionItemBinding implements ViewBinding {
  /**
   * getRoot returns this. bind casts the incoming root to LinearLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View miniappPermissionItemDivider;

  @NonNull
  public final TextView miniappTvPermissionStatus;

  @NonNull
  public final TextView miniappTvPermissionTitle;

  @NonNull
  public static MiniappMoreSettingPermissionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always given false so that it returns the item root, not parent. With
   * attachToParent true, parent must be non-null for addView to succeed.
   */
  @NonNull
  public static MiniappMoreSettingPermissionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.miniapp_more_setting_permission_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private MiniappMoreSettingPermissionItemBinding(@NonNull LinearLayout rootView,
      @NonNull View miniappPermissionItemDivider,
      @NonNull TextView miniappTvPermissionStatus,
      @NonNull TextView miniappTvPermissionTitle) {
    this.rootView = rootView;
    this.miniappPermissionItemDivider = miniappPermissionItemDivider;
    this.miniappTvPermissionStatus = miniappTvPermissionStatus;
    this.miniappTvPermissionTitle = miniappTvPermissionTitle;
  }

  @NonNull
  public static MiniappMoreSettingPermissionItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id records the view being looked up; after a null result the break leaves it naming that
    // view, and the code after the block reports its resource name.
    missingId: {
      id = R.id.miniapp_permission_item_divider;
      View miniappPermissionItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (miniappPermissionItemDivider == null) {
        break missingId;
      }

      id = R.id.miniapp_tv_permission_status;
      TextView miniappTvPermissionStatus = ViewBindings.findChildViewById(rootView, id);
      if (miniappTvPermissionStatus == null) {
        break missingId;
      }

      id = R.id.miniapp_tv_permission_title;
      TextView miniappTvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniappTvPermissionTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups found their views.
      return new MiniappMoreSettingPermissionItemBinding((LinearLayout) rootView,
          miniappPermissionItemDivider, miniappTvPermissionStatus, miniappTvPermissionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
