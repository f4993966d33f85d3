/*
 * Binds a page rooted in a ConstraintLayout: a check box, back and guide images, a FrameLayout and
 * a custom video view, a next label, and page and screen titles. bind looks up nine child ids in
 * order and reuses the root as the root field. It constructs the binding only if every lookup
 * succeeds. The first absent view becomes a NullPointerException carrying its resource name.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.videoview.MyVideoView;
import com.ralbenia.intelligent.R;

public final class ActivityErrorGuideV2Binding implements ViewBinding {
  /**
   * Declared as ConstraintLayout: bind casts its argument to that class, so any other root type
   * fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbCompleted;

  /**
   * The back icon is looked up under id im_back, unlike the iv_ prefix of ivGuide; renaming either
   * id in the layout must be mirrored in bind.
   */
  @NonNull
  public final ImageView imBack;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final FrameLayout layoutVideo;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPageContent;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final MyVideoView videoGuide;

  /**
   * Takes the root twice, as rootView and as root, and keeps both; direct callers must pass the
   * same view for both to match what bind produces.
   */
  public ActivityErrorGuideV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbCompleted, @NonNull ImageView imBack, @NonNull ImageView ivGuide,
      @NonNull FrameLayout layoutVideo, @NonNull ConstraintLayout root, @NonNull TextView tvNext,
      @NonNull TextView tvPageContent, @NonNull TextView tvPageTitle, @NonNull TextView tvTitle,
      @NonNull MyVideoView videoGuide) {
    this.rootView = rootView;
    this.cbCompleted = cbCompleted;
    this.imBack = imBack;
    this.ivGuide = ivGuide;
    this.layoutVideo = layoutVideo;
    this.root = root;
    this.tvNext = tvNext;
    this.tvPageContent = tvPageContent;
    this.tvPageTitle = tvPageTitle;
    this.tvTitle = tvTitle;
    this.videoGuide = videoGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorGuideV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // For example, if only tv_page_title is missing, the six lookups before it and the cast
    // succeed. id then becomes R.id.tv_page_title, and tv_title and video_guide are never
    // searched.
    missingId: {
      id = R.id.cb_completed;
      CheckBox cbCompleted = ViewBindings.findChildViewById(rootView, id);
      if (cbCompleted == null) {
        break missingId;
      }

      id = R.id.im_back;
      ImageView imBack = ViewBindings.findChildViewById(rootView, id);
      if (imBack == null) {
        break missingId;
      }

      id = R.id.iv_guide;
      ImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.layout_video;
      FrameLayout layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }

      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_page_content;
      TextView tvPageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPageContent == null) {
        break missingId;
      }

      id = R.id.tv_page_title;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.video_guide;
      // MyVideoView is resolved like the platform widgets: a view with this id of another class
      // makes the assignment throw ClassCastException rather than break out.
      MyVideoView videoGuide = ViewBindings.findChildViewById(rootView, id);
      if (videoGuide == null) {
        break missingId;
      }

      return new ActivityErrorGuideV2Binding((ConstraintLayout) rootView, cbCompleted, imBack,
          ivGuide, layoutVideo, root, tvNext, tvPageContent, tvPageTitle, tvTitle, videoGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
