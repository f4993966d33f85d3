/*
 * Binds a popup layout made of four included item layouts plus a close icon, a container, a
 * confirm label and a title. The inflate overloads create the layout, optionally attach it to a
 * parent and pass its root to bind. bind finds each id below that root in a fixed order and wraps
 * each of the four item views with ItemLanguageChooseBinding.bind. It builds the binding only when
 * every lookup succeeds; the first missing id raises a NullPointerException that names it.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

public final class PopwindowModelSwitchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * The four model fields hold nested bindings made over the found item views, not the views
   * themselves.
   */
  @NonNull
  public final ItemLanguageChooseBinding modelFour;

  @NonNull
  public final ItemLanguageChooseBinding modelOne;

  @NonNull
  public final ItemLanguageChooseBinding modelThree;

  @NonNull
  public final ItemLanguageChooseBinding modelTwo;

  @NonNull
  public final RoundLinearLayout rlRecordModelContainer;

  @NonNull
  public final RoundTextView tvConfirmLanguage;

  @NonNull
  public final TextView tvSettingTitle;

  public PopwindowModelSwitchBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ItemLanguageChooseBinding modelFour, @NonNull ItemLanguageChooseBinding modelOne,
      @NonNull ItemLanguageChooseBinding modelThree, @NonNull ItemLanguageChooseBinding modelTwo,
      @NonNull RoundLinearLayout rlRecordModelContainer, @NonNull RoundTextView tvConfirmLanguage,
      @NonNull TextView tvSettingTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.modelFour = modelFour;
    this.modelOne = modelOne;
    this.modelThree = modelThree;
    this.modelTwo = modelTwo;
    this.rlRecordModelContainer = rlRecordModelContainer;
    this.tvConfirmLanguage = tvConfirmLanguage;
    this.tvSettingTitle = tvSettingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so layout params set on the layout's root element
   * are not resolved against any parent.
   */
  @NonNull
  public static PopwindowModelSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it.
   */
  @NonNull
  public static PopwindowModelSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and attaching by hand makes this call return the layout's
    // own root, which is the view bind must receive; with attachToRoot true, LayoutInflater would
    // return the parent instead.
    View root = inflater.inflate(R.layout.popwindow_model_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopwindowModelSwitchBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // Ids are looked up in alphabetical order of name, so the first missing one in that order is
      // reported; with model_one and model_two both absent, the message names model_one.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.model_four;
      // Included layouts are fetched as plain Views and wrapped only after the null check, so each
      // nested bind runs on a view that exists, before the next lookup starts.
      View modelFour = ViewBindings.findChildViewById(rootView, id);
      if (modelFour == null) {
        break missingId;
      }
      ItemLanguageChooseBinding binding_modelFour = ItemLanguageChooseBinding.bind(modelFour);

      id = R.id.model_one;
      View modelOne = ViewBindings.findChildViewById(rootView, id);
      if (modelOne == null) {
        break missingId;
      }
      ItemLanguageChooseBinding binding_modelOne = ItemLanguageChooseBinding.bind(modelOne);

      id = R.id.model_three;
      View modelThree = ViewBindings.findChildViewById(rootView, id);
      if (modelThree == null) {
        break missingId;
      }
      ItemLanguageChooseBinding binding_modelThree = ItemLanguageChooseBinding.bind(modelThree);

      id = R.id.model_two;
      View modelTwo = ViewBindings.findChildViewById(rootView, id);
      if (modelTwo == null) {
        break missingId;
      }
      ItemLanguageChooseBinding binding_modelTwo = ItemLanguageChooseBinding.bind(modelTwo);

      id = R.id.rl_record_model_container;
      RoundLinearLayout rlRecordModelContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlRecordModelContainer == null) {
        break missingId;
      }

      id = R.id.tv_confirm_language;
      RoundTextView tvConfirmLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmLanguage == null) {
        break missingId;
      }

      id = R.id.tv_setting_title;
      TextView tvSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup and nested bind has completed.
      return new PopwindowModelSwitchBinding((LinearLayout) rootView, ivClose, binding_modelFour,
          binding_modelOne, binding_modelThree, binding_modelTwo, rlRecordModelContainer,
          tvConfirmLanguage, tvSettingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
