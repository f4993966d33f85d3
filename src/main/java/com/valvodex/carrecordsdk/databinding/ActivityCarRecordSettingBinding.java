/*
 * Implements ViewBinding over a ConstraintLayout root; rootView is public and non-final and is set
 * by outside code, and getRoot hands it back unchanged, or null if it was never set.
 */
package com.valvodex.carrecordsdk.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityCarRecordSettingBinding implements ViewBinding {


          public ConstraintLayout rootView;

          @Override
          public ConstraintLayout getRoot() {
                      return rootView;
          }
}
