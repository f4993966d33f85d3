/*
 * Holds typed references to the six named children of the MQTT demo layout, whose root is a
 * LinearLayout. Both inflate methods lead into bind, which finds each child by id in field order.
 * It either returns a binding with all six set or throws a NullPointerException naming the first
 * child that was not found.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class ActivityMqttdemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button connect;

  @NonNull
  public final EditText editText;

  @NonNull
  public final Button publish;

  @NonNull
  public final Button receivedTest;

  @NonNull
  public final EditText sleep;

  @NonNull
  public final TextView textView;

  private ActivityMqttdemoBinding(@NonNull LinearLayout rootView, @NonNull Button connect,
      @NonNull EditText editText, @NonNull Button publish, @NonNull Button receivedTest,
      @NonNull EditText sleep, @NonNull TextView textView) {
    this.rootView = rootView;
    this.connect = connect;
    this.editText = editText;
    this.publish = publish;
    this.receivedTest = receivedTest;
    this.sleep = sleep;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMqttdemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMqttdemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps the binding's root as the inflated
    // LinearLayout rather than parent; attachToParent true needs a non-null parent, or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_mqttdemo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMqttdemoBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    // The label gives every failed lookup a single exit, and id keeps the last id tried. For
    // example, it holds R.id.publish when connect and editText exist but publish does not.
    missingId: {
      id = R.id.connect;
      Button connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.publish;
      Button publish = ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      id = R.id.receivedTest;
      Button receivedTest = ViewBindings.findChildViewById(rootView, id);
      if (receivedTest == null) {
        break missingId;
      }

      id = R.id.sleep;
      EditText sleep = ViewBindings.findChildViewById(rootView, id);
      if (sleep == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all six lookups. A root of another type
      // with all six children present therefore fails with ClassCastException rather than with the
      // missing-view error.
      return new ActivityMqttdemoBinding((LinearLayout) rootView, connect, editText, publish,
          receivedTest, sleep, textView);
    }
    // getResourceName expands the failed id into its full resource name so the exception message
    // shows which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
