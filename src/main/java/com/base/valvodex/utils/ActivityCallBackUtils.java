/*
 * Relays an activity result to a callback through a fragment: ActivityResultFragment hands
 * resultCode and data to its CallBack and drops requestCode, and a null callBack means the result
 * is ignored.
 */
package com.base.valvodex.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 跳转activity回调
 */
public class ActivityCallBackUtils {

    public static class ActivityResultFragment extends Fragment {

        public CallBack callBack;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Retaining keeps the same fragment instance, and so the same callBack field, when the
            // host activity is recreated after a configuration change.
            this.setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

            super.onActivityResult(requestCode, resultCode, data);

            if (callBack != null) {

                callBack.onResult(resultCode, data);
            }
        }
    }

    public interface CallBack {
        void onResult(int resultCode, Intent data);
    }
}
