/*
 * Binds a LinearLayout holding two AppCompatEditText fields with the ids edt_miniapp_dtools_jssdk
 * and edt_miniapp_dtools_jssdkversion. inflate builds the view tree detached and hands it to bind.
 * bind finds both fields by id and only then constructs the instance, so callers get two non-null
 * edit texts or a NullPointerException naming the missing id.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class DtoolsLayoutJssdkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText edtMiniappDtoolsJssdk;

  @NonNull
  public final AppCompatEditText edtMiniappDtoolsJssdkversion;

  private DtoolsLayoutJssdkBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText edtMiniappDtoolsJssdk,
      @NonNull AppCompatEditText edtMiniappDtoolsJssdkversion) {
    this.rootView = rootView;
    this.edtMiniappDtoolsJssdk = edtMiniappDtoolsJssdk;
    this.edtMiniappDtoolsJssdkversion = edtMiniappDtoolsJssdkversion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DtoolsLayoutJssdkBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent: the root is inflated without parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtoolsLayoutJssdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view equal to the layout root, which bind needs; the
    // attach step is done separately below.
    View root = inflater.inflate(R.layout.dtools_layout_jssdk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DtoolsLayoutJssdkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed lookup jump straight to the error path with id still set to the id
    // that was not found.
    missingId: {
      id = R.id.edt_miniapp_dtools_jssdk;
      AppCompatEditText edtMiniappDtoolsJssdk = ViewBindings.findChildViewById(rootView, id);
      if (edtMiniappDtoolsJssdk == null) {
        break missingId;
      }

      id = R.id.edt_miniapp_dtools_jssdkversion;
      AppCompatEditText edtMiniappDtoolsJssdkversion = ViewBindings.findChildViewById(rootView, id);
      if (edtMiniappDtoolsJssdkversion == null) {
        break missingId;
      }

      return new DtoolsLayoutJssdkBinding((LinearLayout) rootView, edtMiniappDtoolsJssdk,
          edtMiniappDtoolsJssdkversion);
    }
    // Reached only through a break. For example, if edt_miniapp_dtools_jssdkversion is absent, id
    // holds that value and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
