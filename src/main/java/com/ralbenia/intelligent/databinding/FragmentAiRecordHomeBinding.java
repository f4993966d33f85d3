/*
 * Binds a LinearLayout root with two LinearLayout children, card_realtime_transcription and
 * card_record, and exposes them as typed fields. bind resolves both from an inflated root and
 * builds the binding only if both exist, otherwise throwing with the absent id's name.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class FragmentAiRecordHomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardRealtimeTranscription;

  @NonNull
  public final LinearLayout cardRecord;

  public FragmentAiRecordHomeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardRealtimeTranscription, @NonNull LinearLayout cardRecord) {
    this.rootView = rootView;
    this.cardRealtimeTranscription = cardRealtimeTranscription;
    this.cardRecord = cardRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiRecordHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // If card_realtime_transcription is absent, the break happens before card_record is checked,
    // so only the first of two missing ids is ever reported.
    missingId: {
      id = R.id.card_realtime_transcription;
      LinearLayout cardRealtimeTranscription = ViewBindings.findChildViewById(rootView, id);
      if (cardRealtimeTranscription == null) {
        break missingId;
      }

      id = R.id.card_record;
      LinearLayout cardRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardRecord == null) {
        break missingId;
      }

      // The root and both children share the LinearLayout type; the root cast throws
      // ClassCastException for any other root class.
      return new FragmentAiRecordHomeBinding((LinearLayout) rootView, cardRealtimeTranscription,
          cardRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
