/*
 * Inflates the call lookup animation layout once from either constructor and adds it as this
 * FrameLayout's child, keeping the inflated root in animationView.
 */
package com.ralbenia.intelligent.view.animate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ralbenia.intelligent.R;

public class CallLookupAnimationView extends FrameLayout {

    public View animationView;

    public CallLookupAnimationView(@NonNull Context context) {
        super(context);
        addAnimationView();
    }

    public CallLookupAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addAnimationView();
    }

    public final void addAnimationView() {
        // With a null parent the layout root's own layout params are dropped, so addView gives it
        // FrameLayout defaults.
        animationView = LayoutInflater.from(getContext()).inflate(R.layout.call_lookup_animation_view, null);
        this.addView(animationView);
    }
}
