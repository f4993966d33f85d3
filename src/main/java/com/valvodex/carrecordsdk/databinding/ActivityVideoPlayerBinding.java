/*
 * Implements ViewBinding with a LinearLayout root stored in a public mutable field; getRoot
 * returns it directly, null if it was never set.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityVideoPlayerBinding implements ViewBinding {


          public LinearLayout rootView;

          @Override
          public LinearLayout getRoot() {
                      return rootView;
          }
}
