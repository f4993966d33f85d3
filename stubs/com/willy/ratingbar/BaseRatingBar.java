// Stand-in for the rating bar library's BaseRatingBar: a row of five stars showing a whole-star rating, set by touch when scrollable.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * The star count is fixed at five here, while the library's rating bar lets it be set, for
     * example with setNumStars.
     */
    private static final int NUM_STARS = 5;
    private float rating;
    private boolean scrollable = true;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Rating bar attributes in the layout XML, such as the star count or step size, are not read
     * here, unlike the library, which reads them when it is built.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = new TextView(context);
            star.setGravity(Gravity.CENTER);
            star.setTextColor(0xFFFFA000);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showRating();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float value) {
        setRating(value, false);
    }

    private void setRating(float value, boolean fromUser) {
        rating = Math.max(0f, Math.min(NUM_STARS, value));
        showRating();
        if (listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean value) {
        scrollable = value;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener value) {
        listener = value;
    }

    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < Math.round(rating) ? "\u2605" : "\u2606");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable || !isEnabled() || getWidth() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float stars = (float) Math.ceil(event.getX() / getWidth() * NUM_STARS);
            if (stars != rating) {
                setRating(stars, true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
