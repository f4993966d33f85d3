package com.base.module_common.widget.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

/**
 * The time and option wheels of the device screens: shows the adapter's items around the current
 * one; dragging moves them, and letting go settles on the nearest item and tells the listener.
 * With cyclic on, the items wrap around. Text size is in sp; row height is the text height times
 * the line-spacing multiplier.
 */
public class CustomWheelView extends View {

    public enum DividerType {
        /** Lines across the whole width above and below the current item. */
        FILL,
        /** Lines as wide as the current item's text. */
        WRAP,
        /** No lines. */
        NONE
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private DividerType dividerType = DividerType.FILL;
    private float textSizeSp = 16f;
    private float lineSpacingMultiplier = 1.6f;
    private boolean cyclic = true;
    private int currentItem;
    private float dragOffset;
    private float lastY;

    public CustomWheelView(Context context) {
        this(context, null);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        dragOffset = 0f;
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range positions are kept within the items. */
    public void setCurrentItem(int item) {
        int count = itemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(item, count - 1));
        dragOffset = 0f;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setTextSize(float sizeSp) {
        if (sizeSp > 0) {
            textSizeSp = sizeSp;
            requestLayout();
            invalidate();
        }
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
            invalidate();
        }
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float rowHeight() {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics()));
        return (textPaint.descent() - textPaint.ascent()) * lineSpacingMultiplier;
    }

    /** The item index shown at the given row offset, or -1 where a non-cyclic wheel has none. */
    private int indexAt(int position) {
        int count = itemsCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(rowHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        int shift = (int) (dragOffset / row);
        float rest = dragOffset - shift * row;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(currentItem - shift + i);
            if (index < 0) {
                continue;
            }
            Object item = adapter.getItem(index);
            String text = item == null ? "" : String.valueOf(item);
            float y = centerY + i * row + rest;
            textPaint.setColor(i == 0 && rest == 0f ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        if (dividerType != DividerType.NONE) {
            float left = 0f;
            float right = getWidth();
            if (dividerType == DividerType.WRAP) {
                Object item = adapter.getItem(currentItem);
                float textWidth = textPaint.measureText(item == null ? "" : String.valueOf(item));
                left = (getWidth() - textWidth) / 2f;
                right = left + textWidth;
            }
            canvas.drawLine(left, centerY - row / 2, right, centerY - row / 2, linePaint);
            canvas.drawLine(left, centerY + row / 2, right, centerY + row / 2, linePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
        return true;
    }

    private void settle() {
        int count = itemsCount();
        int moved = Math.round(dragOffset / rowHeight());
        int position = currentItem - moved;
        position = cyclic ? ((position % count) + count) % count : Math.max(0, Math.min(position, count - 1));
        currentItem = position;
        dragOffset = 0f;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(position);
        }
    }
}
