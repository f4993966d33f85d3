/*
 * Implements ViewBinding with a RelativeLayout root held in a public mutable field; getRoot
 * returns that field unchanged, null until assigned.
 */
package com.valvodex.carrecordsdk.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityVideoPlayerV2Binding implements ViewBinding {


          public RelativeLayout rootView;

          @Override
          public RelativeLayout getRoot() {
                      return rootView;
          }
}
