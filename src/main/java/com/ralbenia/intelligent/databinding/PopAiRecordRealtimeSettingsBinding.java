/*
 * Binds the real-time AI recording settings popup, whose ConstraintLayout root holds input and
 * output language rows, a language selector with a RecyclerView list, and cancel and save texts.
 * bind resolves eleven children by id in the order of its local variables. It bails out at the
 * first one absent with a NullPointerException that names it, and otherwise returns a holder with
 * the cast root. A caller supplies an inflated root, calls bind once and then reads the public
 * fields; getRoot returns that same root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class PopAiRecordRealtimeSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final LinearLayout layoutLangSelector;

  @NonNull
  public final ConstraintLayout layoutLanguageSelector;

  @NonNull
  public final LinearLayout layoutOutput;

  @NonNull
  public final RecyclerView rvLanguages;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvInputLang;

  @NonNull
  public final TextView tvInputTitle;

  @NonNull
  public final TextView tvOutputLang;

  @NonNull
  public final TextView tvOutputTitle;

  @NonNull
  public final TextView tvSave;

  public PopAiRecordRealtimeSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutInput, @NonNull LinearLayout layoutLangSelector,
      @NonNull ConstraintLayout layoutLanguageSelector, @NonNull LinearLayout layoutOutput,
      @NonNull RecyclerView rvLanguages, @NonNull TextView tvCancel, @NonNull TextView tvInputLang,
      @NonNull TextView tvInputTitle, @NonNull TextView tvOutputLang,
      @NonNull TextView tvOutputTitle, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.layoutInput = layoutInput;
    this.layoutLangSelector = layoutLangSelector;
    this.layoutLanguageSelector = layoutLanguageSelector;
    this.layoutOutput = layoutOutput;
    this.rvLanguages = rvLanguages;
    this.tvCancel = tvCancel;
    this.tvInputLang = tvInputLang;
    this.tvInputTitle = tvInputTitle;
    this.tvOutputLang = tvOutputLang;
    this.tvOutputTitle = tvOutputTitle;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopAiRecordRealtimeSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_input;
      LinearLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      // layout_lang_selector and layout_language_selector are separate ids with different view
      // types, a LinearLayout and a ConstraintLayout, and both must exist. If an id resolves to a
      // view of the wrong class, the assignment throws ClassCastException instead of returning
      // null.
      id = R.id.layout_lang_selector;
      LinearLayout layoutLangSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutLangSelector == null) {
        break missingId;
      }

      id = R.id.layout_language_selector;
      ConstraintLayout layoutLanguageSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutLanguageSelector == null) {
        break missingId;
      }

      id = R.id.layout_output;
      LinearLayout layoutOutput = ViewBindings.findChildViewById(rootView, id);
      if (layoutOutput == null) {
        break missingId;
      }

      // bind only locates the RecyclerView and sets no adapter or layout manager on it.
      id = R.id.rv_languages;
      RecyclerView rvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguages == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_input_lang;
      TextView tvInputLang = ViewBindings.findChildViewById(rootView, id);
      if (tvInputLang == null) {
        break missingId;
      }

      id = R.id.tv_input_title;
      TextView tvInputTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInputTitle == null) {
        break missingId;
      }

      id = R.id.tv_output_lang;
      TextView tvOutputLang = ViewBindings.findChildViewById(rootView, id);
      if (tvOutputLang == null) {
        break missingId;
      }

      id = R.id.tv_output_title;
      TextView tvOutputTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOutputTitle == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      return new PopAiRecordRealtimeSettingsBinding((ConstraintLayout) rootView, layoutInput,
          layoutLangSelector, layoutLanguageSelector, layoutOutput, rvLanguages, tvCancel,
          tvInputLang, tvInputTitle, tvOutputLang, tvOutputTitle, tvSave);
    }
    // This point is reached only through a break, with id holding the first missing view. For
    // example, if tv_save is absent after ten successful lookups, the message reports the tv_save
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
