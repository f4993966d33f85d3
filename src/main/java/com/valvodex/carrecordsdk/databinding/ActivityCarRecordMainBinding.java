/*
 * Implements ViewBinding with a LinearLayout root in a public mutable field; getRoot returns it as
 * it stands, null until something assigns it.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityCarRecordMainBinding implements ViewBinding {


          public LinearLayout rootView;

          @Override
          public LinearLayout getRoot() {
                      return rootView;
          }
}
