/*
 * Holds typed references to the views of the activity_debug_setting layout, whose root is a
 * LinearLayout holding two text fields and several radio buttons. inflate builds the view tree and
 * hands it to bind. bind looks up every required child by id and fails fast, naming the first
 * missing id's resource. getRoot returns the root that was given to bind.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class ActivityDebugSettingBinding implements ViewBinding {
  /**
   * Root passed to bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etJsCode;

  @NonNull
  public final RadioButton gzlDebugJsengineDefault;

  @NonNull
  public final RadioButton gzlDebugJsengineV8;

  @NonNull
  public final RadioButton gzlDebugJsengineWrapperV8;

  @NonNull
  public final EditText inputScanUrlId;

  @NonNull
  public final RadioButton radiobuttonInjectsebugjs;

  @NonNull
  public final RadioButton radiobuttonInjectsebugjsNo;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * present.
   */
  private ActivityDebugSettingBinding(@NonNull LinearLayout rootView, @NonNull EditText etJsCode,
      @NonNull RadioButton gzlDebugJsengineDefault, @NonNull RadioButton gzlDebugJsengineV8,
      @NonNull RadioButton gzlDebugJsengineWrapperV8, @NonNull EditText inputScanUrlId,
      @NonNull RadioButton radiobuttonInjectsebugjs, @NonNull RadioButton radiobuttonInjectsebugjsNo) {
    this.rootView = rootView;
    this.etJsCode = etJsCode;
    this.gzlDebugJsengineDefault = gzlDebugJsengineDefault;
    this.gzlDebugJsengineV8 = gzlDebugJsengineV8;
    this.gzlDebugJsengineWrapperV8 = gzlDebugJsengineWrapperV8;
    this.inputScanUrlId = inputScanUrlId;
    this.radiobuttonInjectsebugjs = radiobuttonInjectsebugjs;
    this.radiobuttonInjectsebugjsNo = radiobuttonInjectsebugjsNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added by hand, so root is the layout's own root
    // view, which bind needs; parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_debug_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last id looked up, so breaking out of this labeled block leaves it
    // holding the first missing one; lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.et_js_code;
      EditText etJsCode = ViewBindings.findChildViewById(rootView, id);
      if (etJsCode == null) {
        break missingId;
      }

      id = R.id.gzl_debug_jsengine_default;
      RadioButton gzlDebugJsengineDefault = ViewBindings.findChildViewById(rootView, id);
      if (gzlDebugJsengineDefault == null) {
        break missingId;
      }

      id = R.id.gzl_debug_jsengine_v8;
      RadioButton gzlDebugJsengineV8 = ViewBindings.findChildViewById(rootView, id);
      if (gzlDebugJsengineV8 == null) {
        break missingId;
      }

      id = R.id.gzl_debug_jsengine_wrapper_v8;
      RadioButton gzlDebugJsengineWrapperV8 = ViewBindings.findChildViewById(rootView, id);
      if (gzlDebugJsengineWrapperV8 == null) {
        break missingId;
      }

      id = R.id.input_scan_url_id;
      EditText inputScanUrlId = ViewBindings.findChildViewById(rootView, id);
      if (inputScanUrlId == null) {
        break missingId;
      }

      id = R.id.radiobutton_injectsebugjs;
      RadioButton radiobuttonInjectsebugjs = ViewBindings.findChildViewById(rootView, id);
      if (radiobuttonInjectsebugjs == null) {
        break missingId;
      }

      id = R.id.radiobutton_injectsebugjs_no;
      RadioButton radiobuttonInjectsebugjsNo = ViewBindings.findChildViewById(rootView, id);
      if (radiobuttonInjectsebugjsNo == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityDebugSettingBinding((LinearLayout) rootView, etJsCode,
          gzlDebugJsengineDefault, gzlDebugJsengineV8, gzlDebugJsengineWrapperV8, inputScanUrlId,
          radiobuttonInjectsebugjs, radiobuttonInjectsebugjsNo);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
