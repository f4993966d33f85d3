/*
 * Binds a LinearLayout root holding one RecyclerView of timer options, found through bind, which
 * throws if that list is absent.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class LayoutSleepTimerBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final RecyclerView timerOptions;

  public LayoutSleepTimerBinding(LinearLayout rootView,
      RecyclerView timerOptions) {
    this.rootView = rootView;
    this.timerOptions = timerOptions;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only one id is checked, so reaching the throw always means timer_options was not found below
   * the root.
   */
  public static LayoutSleepTimerBinding bind(View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.timer_options;
      RecyclerView timerOptions = ViewBindings.findChildViewById(rootView, id);
      if (timerOptions == null) {
        break missingId;
      }

      // The root is cast only after the list is found, so a non-LinearLayout root then throws
      // ClassCastException.
      return new LayoutSleepTimerBinding((LinearLayout) rootView, timerOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
