/*
 * Binds a LinearLayout root with a SeekBar and two text views. bind finds the three children by id
 * in the order seek_time, tv_max_time, tv_progress, and throws naming the first one missing.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class LayoutSleepTimerCustomBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final SeekBar seekTime;

  public final TextView tvMaxTime;

  public final TextView tvProgress;

  public LayoutSleepTimerCustomBinding(LinearLayout rootView, SeekBar seekTime,
      TextView tvMaxTime, TextView tvProgress) {
    this.rootView = rootView;
    this.seekTime = seekTime;
    this.tvMaxTime = tvMaxTime;
    this.tvProgress = tvProgress;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no rootContainer here, so the root is cast only once, when the binding is built after
   * all three lookups pass.
   */
  public static LayoutSleepTimerCustomBinding bind(View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.seek_time;
      SeekBar seekTime = ViewBindings.findChildViewById(rootView, id);
      if (seekTime == null) {
        break missingId;
      }

      id = R.id.tv_max_time;
      TextView tvMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTime == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new LayoutSleepTimerCustomBinding((LinearLayout) rootView, seekTime, tvMaxTime,
          tvProgress);
    }
    // If seek_time is found but tv_max_time is not, id holds R.id.tv_max_time and tv_progress is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
