/*
 * Draws a row of page dots centred in the view and follows a ViewPager. setViewPager reads the
 * page count and the current page, then a page listener updates the current page and redraws.
 * Fewer than two pages draw nothing.
 */
package com.base.baseus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Page dots under a ViewPager: one dot a page, the current one drawn in the selected colour.
 */
public class DefineInBottomIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.parseColor("#fd6906");
    private int normalColor = Color.LTGRAY;
    private int pageCount;
    private int currentPage;
    private final float radius;
    private final float spacing;

    public DefineInBottomIndicator(Context context) {
        this(context, null);
    }

    public DefineInBottomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The dot radius is 3dp and the spacing 10dp from centre to centre, both turned into
        // pixels once at construction.
        radius = 3 * density;
        spacing = 10 * density;
    }

    /** Colours as "#rrggbb"; a value that does not parse keeps the current colour. */
    public void setColor(String selected, String normal) {
        try {
            selectedColor = Color.parseColor(selected);
        } catch (Exception ignored) {
            // keep the current colour
        }
        try {
            normalColor = Color.parseColor(normal);
        } catch (Exception ignored) {
            // keep the current colour
        }
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter counts as zero pages, so nothing is drawn.
        pageCount = adapter == null ? 0 : adapter.getCount();
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) {
            return;
        }
        // total is the distance between the first and last dot centres. For 3 pages at density 2,
        // spacing is 20px and total is 40, so in a 200px-wide view the dots sit at x 80, 100 and
        // 120.
        float total = (pageCount - 1) * spacing;
        float startX = getWidth() / 2f - total / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // Only the dot whose index equals currentPage gets the selected colour; a current page
            // outside 0..pageCount-1 leaves every dot in the normal colour.
            paint.setColor(i == currentPage ? selectedColor : normalColor);
            canvas.drawCircle(startX + i * spacing, y, radius, paint);
        }
    }
}
