/*
 * Binds a scanning layout: a barcode scanner view, a Lottie animation view, a title, a
 * ConstraintLayout named scanSteps, three numbered text pairs and two plain line views. bind
 * resolves the twelve children one by one under a RelativeLayout root, leaving id at the last
 * attempt. The first null sends control past the return to a NullPointerException naming that ID.
 * Once all twelve are found they go, in declaration order, into the constructor, which stores them
 * as final fields that callers read directly.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import io.mimi.sdk.authflow.R;

public final class MimiFragmentConnectdeviceScanCodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView _textView1;

  /**
   * Bound from R.id._textView1_text; each underscore-separated ID maps to a camelCase field, and
   * the other _text and _line fields follow the same rule.
   */
  @NonNull
  public final TextView _textView1Text;

  @NonNull
  public final TextView _textView2;

  @NonNull
  public final TextView _textView2Text;

  @NonNull
  public final TextView _textView3;

  @NonNull
  public final TextView _textView3Text;

  /**
   * Typed as plain View, so bind accepts any view class at this ID and checks only that it is
   * present.
   */
  @NonNull
  public final View _view1Line;

  @NonNull
  public final View _view2Line;

  @NonNull
  public final LottieAnimationView activityIndicator;

  /**
   * DecoratedBarcodeView comes from the journeyapps barcode scanner library; the binding holds the
   * reference only and never starts or stops scanning.
   */
  @NonNull
  public final DecoratedBarcodeView decoratedBarcodeView;

  /**
   * scanSteps and the numbered text views are looked up separately under the root, and bind does
   * not check how they are nested.
   */
  @NonNull
  public final ConstraintLayout scanSteps;

  /**
   * Looked up by R.id.titleTv, not by an ID matching the field name, so renaming either side has
   * to keep bind in step with the layout.
   */
  @NonNull
  public final TextView title;

  public MimiFragmentConnectdeviceScanCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView _textView1, @NonNull TextView _textView1Text, @NonNull TextView _textView2,
      @NonNull TextView _textView2Text, @NonNull TextView _textView3,
      @NonNull TextView _textView3Text, @NonNull View _view1Line, @NonNull View _view2Line,
      @NonNull LottieAnimationView activityIndicator,
      @NonNull DecoratedBarcodeView decoratedBarcodeView, @NonNull ConstraintLayout scanSteps,
      @NonNull TextView title) {
    this.rootView = rootView;
    this._textView1 = _textView1;
    this._textView1Text = _textView1Text;
    this._textView2 = _textView2;
    this._textView2Text = _textView2Text;
    this._textView3 = _textView3;
    this._textView3Text = _textView3Text;
    this._view1Line = _view1Line;
    this._view2Line = _view2Line;
    this.activityIndicator = activityIndicator;
    this.decoratedBarcodeView = decoratedBarcodeView;
    this.scanSteps = scanSteps;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With twelve sequential checks, a layout missing several views reports only the earliest in
   * this order: missing _view2Line and title gives a message naming _view2Line, and adding it back
   * then reveals title.
   */
  @NonNull
  public static MimiFragmentConnectdeviceScanCodeBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      id = R.id._textView1;
      TextView _textView1 = ViewBindings.findChildViewById(rootView, id);
      if (_textView1 == null) {
        break missingId;
      }

      id = R.id._textView1_text;
      TextView _textView1Text = ViewBindings.findChildViewById(rootView, id);
      if (_textView1Text == null) {
        break missingId;
      }

      id = R.id._textView2;
      TextView _textView2 = ViewBindings.findChildViewById(rootView, id);
      if (_textView2 == null) {
        break missingId;
      }

      id = R.id._textView2_text;
      TextView _textView2Text = ViewBindings.findChildViewById(rootView, id);
      if (_textView2Text == null) {
        break missingId;
      }

      id = R.id._textView3;
      TextView _textView3 = ViewBindings.findChildViewById(rootView, id);
      if (_textView3 == null) {
        break missingId;
      }

      id = R.id._textView3_text;
      TextView _textView3Text = ViewBindings.findChildViewById(rootView, id);
      if (_textView3Text == null) {
        break missingId;
      }

      id = R.id._view1_line;
      View _view1Line = ViewBindings.findChildViewById(rootView, id);
      if (_view1Line == null) {
        break missingId;
      }

      id = R.id._view2_line;
      View _view2Line = ViewBindings.findChildViewById(rootView, id);
      if (_view2Line == null) {
        break missingId;
      }

      id = R.id.activityIndicator;
      LottieAnimationView activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.decoratedBarcodeView;
      DecoratedBarcodeView decoratedBarcodeView = ViewBindings.findChildViewById(rootView, id);
      if (decoratedBarcodeView == null) {
        break missingId;
      }

      id = R.id.scanSteps;
      ConstraintLayout scanSteps = ViewBindings.findChildViewById(rootView, id);
      if (scanSteps == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly; many parameters share the TextView
      // type, so a swap would compile and bind the wrong views.
      return new MimiFragmentConnectdeviceScanCodeBinding((RelativeLayout) rootView, _textView1,
          _textView1Text, _textView2, _textView2Text, _textView3, _textView3Text, _view1Line,
          _view2Line, activityIndicator, decoratedBarcodeView, scanSteps, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
