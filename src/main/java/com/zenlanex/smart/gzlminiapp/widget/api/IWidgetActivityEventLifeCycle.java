package com.zenlanex.smart.gzlminiapp.widget.api;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Activity results and permission answers that reach a widget through its host activity. */
public interface IWidgetActivityEventLifeCycle {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
