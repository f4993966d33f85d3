/*
 * Inflates or wraps the mini-app version info dialog layout and exposes its ScrollView root and
 * six child views as final fields. Both inflate overloads build the view tree and then call bind.
 * bind can also be used alone on a view that already exists. It looks up every child by id and
 * throws a NullPointerException naming the first id not found, so a constructed instance always
 * holds all six views.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class DialogMiniappVersionInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView infoAppDependencies;

  @NonNull
  public final TextView infoBaseContent;

  @NonNull
  public final TextView infoFunctions;

  @NonNull
  public final TextView infoKitContent;

  @NonNull
  public final Button infoSetDebug;

  @NonNull
  public final TextView infoTitle;

  private DialogMiniappVersionInfoBinding(@NonNull ScrollView rootView,
      @NonNull TextView infoAppDependencies, @NonNull TextView infoBaseContent,
      @NonNull TextView infoFunctions, @NonNull TextView infoKitContent,
      @NonNull Button infoSetDebug, @NonNull TextView infoTitle) {
    this.rootView = rootView;
    this.infoAppDependencies = infoAppDependencies;
    this.infoBaseContent = infoBaseContent;
    this.infoFunctions = infoFunctions;
    this.infoKitContent = infoKitContent;
    this.infoSetDebug = infoSetDebug;
    this.infoTitle = infoTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMiniappVersionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMiniappVersionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here.
    // Attaching is done by addView below, and bind receives the layout root itself rather than the
    // parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.dialog_miniapp_version_info, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMiniappVersionInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so when a break leaves this block it still holds the id
    // that came back null. Lookups run in field order, so info_app_dependencies is the one
    // reported if several views are missing.
    missingId: {
      id = R.id.info_app_dependencies;
      TextView infoAppDependencies = ViewBindings.findChildViewById(rootView, id);
      if (infoAppDependencies == null) {
        break missingId;
      }

      id = R.id.info_base_content;
      TextView infoBaseContent = ViewBindings.findChildViewById(rootView, id);
      if (infoBaseContent == null) {
        break missingId;
      }

      id = R.id.info_functions;
      TextView infoFunctions = ViewBindings.findChildViewById(rootView, id);
      if (infoFunctions == null) {
        break missingId;
      }

      id = R.id.info_kit_content;
      TextView infoKitContent = ViewBindings.findChildViewById(rootView, id);
      if (infoKitContent == null) {
        break missingId;
      }

      id = R.id.info_set_debug;
      Button infoSetDebug = ViewBindings.findChildViewById(rootView, id);
      if (infoSetDebug == null) {
        break missingId;
      }

      id = R.id.info_title;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      // The layout root must be a ScrollView; any other root type makes this cast throw
      // ClassCastException.
      return new DialogMiniappVersionInfoBinding((ScrollView) rootView, infoAppDependencies,
          infoBaseContent, infoFunctions, infoKitContent, infoSetDebug, infoTitle);
    }
    // getResourceName turns the int id into its full package:type/name form for the message, such
    // as one ending in id/info_title when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
