/*
 * Binds the views of the activity_ai_tuning layout into one holder of typed, final references, so
 * callers reach them without repeated lookups. A caller either uses inflate, which creates the
 * layout and hands the new root to bind, or calls bind on a view tree it already has. bind looks
 * up 37 child views by resource id in a fixed order and builds the holder only if every one is
 * found; the first absent id ends the search with an exception that names it. The root must be a
 * ConstraintLayout, and it is stored twice, as rootLayout and as contentLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.module_common.widget.AudioBarView;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.widget.BaseUSmartRefreshLayout;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.lihang.ShadowLayout;
import com.nex3z.flowlayout.FlowLayout;

public final class ActivityAiTuningBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot. bind passes the same ConstraintLayout here and to
   * contentLayout, so in a binding built by bind both fields name one object.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AudioBarView audioView;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final ConstraintLayout pressSpeakLayout;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final FlowLayout aiTuningKeyWords;

  /**
   * A ConstraintLayout Group has no children of its own; it applies its visibility and elevation
   * to the views it references. Showing or hiding one of these four groups therefore switches a
   * whole set of views at once.
   */
  @NonNull
  public final Group aiTuningNoticeGroup;

  @NonNull
  public final Group bottomInputTextGroup;

  @NonNull
  public final Group bottomPressSpeakGroup;

  @NonNull
  public final Group guideViewGroup;

  @NonNull
  public final ImageView aiTuningTop;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView inputTextIcon;

  @NonNull
  public final ImageView mic;

  @NonNull
  public final ImageView pressSpeakBg;

  @NonNull
  public final ImageView sendMsg;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final ImageView tuningGif;

  @NonNull
  public final RoundLinearLayout aiTuningTopNotice;

  @NonNull
  public final LinearLayout volumeTextLayout;

  @NonNull
  public final BaseUSmartRefreshLayout refreshLayout;

  /**
   * Not looked up by id. bind takes it by casting the root, so it is the same view as rootLayout,
   * not a child of it.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView aiTuningMsgList;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ShadowLayout aiTuningIssue;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView aiNotice;

  @NonNull
  public final TextView aiTuningDesc;

  @NonNull
  public final TextView aiTuningTitle;

  @NonNull
  public final RoundTextView exceptionNotice;

  @NonNull
  public final TextView experienceAiTuning;

  @NonNull
  public final TextView figureStateText;

  @NonNull
  public final TextView pressSpeak;

  @NonNull
  public final TextView questionView;

  @NonNull
  public final TextView tuningTitle;

  @NonNull
  public final View background;

  @NonNull
  public final View interrupt;

  public ActivityAiTuningBinding(@NonNull ConstraintLayout rootView,
      @NonNull AudioBarView audioView, @NonNull ConstraintLayout bottomBar,
      @NonNull ConstraintLayout pressSpeakLayout, @NonNull EditText inputText,
      @NonNull FlowLayout aiTuningKeyWords, @NonNull Group aiTuningNoticeGroup,
      @NonNull Group bottomInputTextGroup, @NonNull Group bottomPressSpeakGroup,
      @NonNull Group guideViewGroup, @NonNull ImageView aiTuningTop, @NonNull ImageView arrow,
      @NonNull ImageView back, @NonNull ImageView inputTextIcon, @NonNull ImageView mic,
      @NonNull ImageView pressSpeakBg, @NonNull ImageView sendMsg, @NonNull ImageView setting,
      @NonNull ImageView topImage, @NonNull ImageView tuningGif,
      @NonNull RoundLinearLayout aiTuningTopNotice, @NonNull LinearLayout volumeTextLayout,
      @NonNull BaseUSmartRefreshLayout refreshLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull RecyclerView aiTuningMsgList, @NonNull ScrollView scrollView,
      @NonNull ShadowLayout aiTuningIssue, @NonNull ConstraintLayout topBar,
      @NonNull TextView aiNotice, @NonNull TextView aiTuningDesc, @NonNull TextView aiTuningTitle,
      @NonNull RoundTextView exceptionNotice, @NonNull TextView experienceAiTuning,
      @NonNull TextView figureStateText, @NonNull TextView pressSpeak,
      @NonNull TextView questionView, @NonNull TextView tuningTitle, @NonNull View background,
      @NonNull View interrupt) {
    this.rootLayout = rootView;
    this.audioView = audioView;
    this.bottomBar = bottomBar;
    this.pressSpeakLayout = pressSpeakLayout;
    this.inputText = inputText;
    this.aiTuningKeyWords = aiTuningKeyWords;
    this.aiTuningNoticeGroup = aiTuningNoticeGroup;
    this.bottomInputTextGroup = bottomInputTextGroup;
    this.bottomPressSpeakGroup = bottomPressSpeakGroup;
    this.guideViewGroup = guideViewGroup;
    this.aiTuningTop = aiTuningTop;
    this.arrow = arrow;
    this.back = back;
    this.inputTextIcon = inputTextIcon;
    this.mic = mic;
    this.pressSpeakBg = pressSpeakBg;
    this.sendMsg = sendMsg;
    this.setting = setting;
    this.topImage = topImage;
    this.tuningGif = tuningGif;
    this.aiTuningTopNotice = aiTuningTopNotice;
    this.volumeTextLayout = volumeTextLayout;
    this.refreshLayout = refreshLayout;
    this.contentLayout = contentLayout;
    this.aiTuningMsgList = aiTuningMsgList;
    this.scrollView = scrollView;
    this.aiTuningIssue = aiTuningIssue;
    this.topBar = topBar;
    this.aiNotice = aiNotice;
    this.aiTuningDesc = aiTuningDesc;
    this.aiTuningTitle = aiTuningTitle;
    this.exceptionNotice = exceptionNotice;
    this.experienceAiTuning = experienceAiTuning;
    this.figureStateText = figureStateText;
    this.pressSpeak = pressSpeak;
    this.questionView = questionView;
    this.tuningTitle = tuningTitle;
    this.background = background;
    this.interrupt = interrupt;
  }

  /**
   * Returns whatever was passed as the first constructor argument; for bindings made by bind or
   * inflate, that is the supplied or inflated root view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Resolves each required child of rootView by id and checks it for null before moving on. The
   * labeled block lets any failed check jump straight to the error path while id still holds the
   * id that was missing. Each result reaches its declared type through the generic return of
   * findChildViewById, so a view of the wrong class under a known id fails with ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public static ActivityAiTuningBinding bind(@NonNull View rootView) {
    // Declared outside the block so that its last value survives a break and identifies the view
    // that was not found.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent only the first one reached is
      // reported. For example, if refresh_layout and topBar are both absent, the message names
      // refresh_layout.
      id = R.id.audio_view;
      AudioBarView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cl_press_speak_layout;
      ConstraintLayout pressSpeakLayout = ViewBindings.findChildViewById(rootView, id);
      if (pressSpeakLayout == null) {
        break missingId;
      }

      id = R.id.et_input_text;
      EditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.fl_ai_tuning_key_words;
      FlowLayout aiTuningKeyWords = ViewBindings.findChildViewById(rootView, id);
      if (aiTuningKeyWords == null) {
        break missingId;
      }

      id = R.id.gp_ai_tuning_notice;
      Group aiTuningNoticeGroup = ViewBindings.findChildViewById(rootView, id);
      if (aiTuningNoticeGroup == null) {
        break missingId;
      }

      id = R.id.gp_bottom_input_text;
      Group bottomInputTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomInputTextGroup == null) {
        break missingId;
      }

      id = R.id.gp_bottom_press_speak;
      Group bottomPressSpeakGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomPressSpeakGroup == null) {
        break missingId;
      }

      id = R.id.gp_guide_view;
      Group guideViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (guideViewGroup == null) {
        break missingId;
      }

      id = R.id.iv_ai_tuning_top;
      ImageView aiTuningTop = ViewBindings.findChildViewById(rootView, id);
      if (aiTuningTop == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.iv_input_text;
      ImageView inputTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (inputTextIcon == null) {
        break missingId;
      }

      id = R.id.iv_mic;
      ImageView mic = ViewBindings.findChildViewById(rootView, id);
      if (mic == null) {
        break missingId;
      }

      id = R.id.iv_press_speak_bg;
      ImageView pressSpeakBg = ViewBindings.findChildViewById(rootView, id);
      if (pressSpeakBg == null) {
        break missingId;
      }

      id = R.id.iv_send_msg;
      ImageView sendMsg = ViewBindings.findChildViewById(rootView, id);
      if (sendMsg == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.iv_top_title_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.iv_tuning_gif;
      ImageView tuningGif = ViewBindings.findChildViewById(rootView, id);
      if (tuningGif == null) {
        break missingId;
      }

      id = R.id.ll_ai_tuning_top_notice;
      RoundLinearLayout aiTuningTopNotice = ViewBindings.findChildViewById(rootView, id);
      if (aiTuningTopNotice == null) {
        break missingId;
      }

      id = R.id.ll_volume_text;
      LinearLayout volumeTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (volumeTextLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      BaseUSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is taken by a cast, not by a lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the lookups above have already succeeded.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.rv_ai_tuning_msg;
      RecyclerView aiTuningMsgList = ViewBindings.findChildViewById(rootView, id);
      if (aiTuningMsgList == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sl_ai_tuning_issue;
      ShadowLayout aiTuningIssue = ViewBindings.findChildViewById(rootView, id);
      if (aiTuningIssue == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_ai_notice;
      TextView aiNotice = ViewBindings.findChildViewById(rootView, id);
      if (aiNotice == null) {
        break missingId;
      }

      id = R.id.tv_ai_tuning_desc;
      TextView aiTuningDesc = ViewBindings.findChildViewById(rootView, id);
      if (aiTuningDesc == null) {
        break missingId;
      }

      id = R.id.tv_ai_tuning_title;
      TextView aiTuningTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiTuningTitle == null) {
        break missingId;
      }

      id = R.id.tv_exception_notice;
      RoundTextView exceptionNotice = ViewBindings.findChildViewById(rootView, id);
      if (exceptionNotice == null) {
        break missingId;
      }

      id = R.id.tv_experience_ai_tuning;
      TextView experienceAiTuning = ViewBindings.findChildViewById(rootView, id);
      if (experienceAiTuning == null) {
        break missingId;
      }

      id = R.id.tv_figure_state_text;
      TextView figureStateText = ViewBindings.findChildViewById(rootView, id);
      if (figureStateText == null) {
        break missingId;
      }

      id = R.id.tv_press_speak;
      TextView pressSpeak = ViewBindings.findChildViewById(rootView, id);
      if (pressSpeak == null) {
        break missingId;
      }

      id = R.id.tv_question_view;
      TextView questionView = ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }

      id = R.id.tv_tuning_title;
      TextView tuningTitle = ViewBindings.findChildViewById(rootView, id);
      if (tuningTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.view_interrupt;
      View interrupt = ViewBindings.findChildViewById(rootView, id);
      if (interrupt == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. contentLayout is passed twice, as the root and
      // again as the content layout field.
      return new ActivityAiTuningBinding(contentLayout, audioView, bottomBar, pressSpeakLayout,
          inputText, aiTuningKeyWords, aiTuningNoticeGroup, bottomInputTextGroup,
          bottomPressSpeakGroup, guideViewGroup, aiTuningTop, arrow, back, inputTextIcon, mic,
          pressSpeakBg, sendMsg, setting, topImage, tuningGif, aiTuningTopNotice,
          volumeTextLayout, refreshLayout, contentLayout, aiTuningMsgList, scrollView,
          aiTuningIssue, topBar, aiNotice, aiTuningDesc, aiTuningTitle, exceptionNotice,
          experienceAiTuning, figureStateText, pressSpeak, questionView, tuningTitle, background,
          interrupt);
    }
    // getResourceName turns the numeric id into its full name. A missing bottomBar, for example,
    // gives the message Missing required view with ID: followed by a name of the form
    // package:id/bottomBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is attached
   * nowhere; the caller must place it, e.g. by passing getRoot to setContentView.
   */
  @NonNull
  public static ActivityAiTuningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiTuningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so parent only supplies layout params. With
    // attachToRoot true, LayoutInflater would return the parent instead of the layout root, which
    // bind needs.
    View root = inflater.inflate(R.layout.activity_ai_tuning, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }
}
