/*
 * Wraps one child view so that it can slide left over this layout's area, like a drawer with a
 * handle. onMeasure sets maxMoveDistance to the child's width minus handlerWidth, and onLayout
 * places the child that far to the right. Dragging left through onTouchEvent and the handleTouch
 * methods raises scrollX and movedDistance, from 0 up to maxMoveDistance. On release,
 * handleTouchUp either animates to the opposite end with the Scroller, which computeScroll steps
 * each frame, or hands the release to shortSlideListener. scrollToOpened and scrollToClosed set
 * isOpen and tell xInstanceListener.
 */
package com.ralbenia.intelligent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralbenia.intelligent.R;
import com.orhanobut.logger.Logger;

public class SlideRightLayout extends LinearLayout {
    /**
     * Runs the open and close animations: scrollToOpened and scrollToClosed start it, and
     * computeScroll copies its current x into scrollX on each frame.
     */
    public Scroller scroller;
    /**
     * 需要移动距离
     */
    public int maxMoveDistance;
    /**
     * 手指按下的位置
     */
    public int touchDownX;
    /**
     * 手指移动滑动的当前位置
     */
    public int currentX;
    /**
     * 已移动距离 用以作为参照
     */
    public int movedDistance;
    /**
     * 手指按下时X轴坐标
     */
    public float tempDx = 0;
    /**
     * 把手的可见宽度
     */
    public float handlerWidth;
    /**
     * 手指是否发生了移动
     */
    public boolean isMove = false;
    /**
     * 隐藏距离权重
     */
    public float hideWeight = 0.25f; // 0~1


    /**
     * This constructor skips initAttributes, so handlerWidth stays 0 unless setVisibilityWidth is
     * called, and it creates the scroller directly.
     */
    public SlideRightLayout(@NonNull Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public SlideRightLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both attribute constructors read handler_width from XML and then create the scroller
        // through initScroller.
        initAttributes(context, attrs);
    }

    public SlideRightLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 滑动是否打开
     */
    public boolean isOpen = false;

    /**
     * 返回当前滑动布局状态
     *
     * @return true为打开，false为关闭
     */
    public boolean isOpened() {
        return isOpen;
    }


    public void close() {
        scrollToClosed();
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideRightLayout);
        // Without the attribute this is 0, so maxMoveDistance becomes the child's full width.
        handlerWidth = typedArray.getDimension(R.styleable.SlideRightLayout_handler_width, 0f);
        typedArray.recycle();
        initScroller(context);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Normally already created by the constructors.
        if (scroller == null) {
            scroller = new Scroller(getContext());
        }
        // computeScrollOffset returns true while an animation runs and advances it on each call;
        // scrolling and posting another invalidate keeps frames coming until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
            Logger.d("=------------:" + scroller.getCurrX());
        }

    }

    /**
     * 初始化scroller
     *
     * @param context
     */
    public final void initScroller(Context context) {
        if (scroller == null) {
            scroller = new Scroller(context);
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 关闭滑动
     */
    public void scrollToClosed() {
        // Animates from the current scrollX back to 0 with the Scroller's default duration;
        // movedDistance and isOpen change at once, before the animation ends, so the listener sees
        // the target state.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        postInvalidate();
        movedDistance = 0;
        isOpen = false;
        Logger.d("--------------------: bottom");
        if (xInstanceListener != null) {
            xInstanceListener.onSlideStateChanged(movedDistance, tempDx,false);
        }

    }

    /**
     * 打开滑动
     */
    public void scrollToOpened() {
        // Only the remaining gap is animated: after a drag of 100 with maxMoveDistance 260, the
        // scroll covers the last 160 pixels.
        scroller.startScroll(getScrollX(), 0, maxMoveDistance - getScrollX(), 0);
        invalidate();
        movedDistance = maxMoveDistance;
        isOpen = true;
        Logger.d("--------------------: top");
        if (xInstanceListener!=null){
            xInstanceListener.onSlideStateChanged(movedDistance,tempDx,true);
        }
    }

    public void open() {
        scrollToOpened();
    }

    /**
     * 切换显示隐藏
     */
    public boolean toggle() {
        if (isOpened()) {
            close();
        } else {
            open();
        }
        // Returns the state after the switch, true when the call opened the layout.
        return isOpened();
    }

    /**
     * 按下事件处理
     *
     * @param x x轴坐标
     * @return
     */
    public boolean handleTouchDown(float x) {
        // While closed, scrollX is 0 and the child starts at maxMoveDistance, so only downs on the
        // child's visible part are taken. Returning true consumes the down so that later moves
        // reach this view.
        touchDownX = (int) x;
        Logger.d("--------------------: touchActionDown");
        // 当item处于打开状态下或者按下位置不小于最大移动距离时进行事件拦截
        return isOpen || touchDownX >= maxMoveDistance;
    }

    /**
     * 手指移动处理
     *
     * @param x x轴位置
     * @return
     */
    public boolean handleTouchMove(float x) {
        currentX = (int) x;
        // dy is positive when the finger has moved left since the stored x; that direction opens,
        // because a positive scrollBy shifts the child left.
        int dy = touchDownX - currentX;
        if (dy > 0) {
            movedDistance += dy;
            Logger.d("--------------------: touchActionMove  movedDis: " + movedDistance + "  movedMaxDis:" + maxMoveDistance + "  dy:" + dy);
            if (movedDistance > maxMoveDistance) {
                // Clamps the step at the open end: with maxMoveDistance 260, movedDistance 250 and
                // dy 30, the sum is 280, so dy becomes 10 and movedDistance stops at 260.
                dy -= movedDistance - maxMoveDistance;
                movedDistance = maxMoveDistance;
            }
            scrollBy(dy, 0);
            // At the limit only the remaining step scrolls and touchDownX is kept. Returning false
            // lets onTouchEvent fall through to super.
            if (movedDistance < maxMoveDistance) {
                touchDownX = currentX;
                return true;
            } else {
                return false;
            }
        } else if (dy < 0) {
            movedDistance += dy;
            Logger.d("--------------------: touchActionMove  movedDis: " + movedDistance + "  movedMaxDis:" + maxMoveDistance + "  dy:" + dy);
            // Moving right lowers movedDistance; once it reaches or passes 0 it is pinned there
            // and this step does no scrolling.
            if (movedDistance < 0) {
                movedDistance = 0;
            }
            if (movedDistance > 0) {
                scrollBy(dy, 0);
            }
            touchDownX = currentX;
            return true;
        }else {
            // No horizontal change, so only the reference x moves forward.
            touchDownX = currentX;
            return true;
        }


    }

    /**
     * When set, releases below the threshold go to this listener instead of the close-on-move
     * fallback.
     */
    public ShortSlideRightListener shortSlideListener;

    public boolean handleTouchUp(float x) {
        // Release threshold: with maxMoveDistance 260 and hideWeight 0.25, toggle needs
        // movedDistance above 65. After opening, movedDistance stays at maxMoveDistance, so a
        // release while open toggles closed unless a drag back lowered it.
        if (movedDistance > maxMoveDistance * hideWeight) {
            toggle();
        } else {
            // Below the threshold, the listener gets the release x if one is set; otherwise a
            // release after movement closes the layout and undoes a partial drag.
            if (shortSlideListener != null) {
                shortSlideListener.onShortSlide(x);
            } else {
                Logger.d("--------------------------onTouchEvent: ACTION_MOVE  movedDis:" + movedDistance);

                if (isMove) {
                    close();
                }
            }
        }
        Logger.d("--------------------: x :" + x);
        // Always consumes the up or cancel, so super.onTouchEvent never sees it.
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is required, because onMeasure and onLayout both read contentView.
        if (getChildCount() == 0 || getChildAt(0) == null) {
            throw new RuntimeException("there have no child-View in the SlideRightLayout！");
        } else if (getChildCount() > 1) {
            throw new RuntimeException("there just alow one child-View in the SlideRightLayout!");
        }
        contentView = getChildAt(0);

    }

    public View contentView;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Replaces the LinearLayout position of the child with a shift of maxMoveDistance to the
        // right; raising scrollX from 0 to maxMoveDistance brings the child back to the left edge.
        contentView.layout(maxMoveDistance, 0, contentView.getMeasuredWidth()
                + maxMoveDistance, contentView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 300-pixel child with handlerWidth 40 gives 260. Measure runs before layout, so
        // onLayout uses this value.
        maxMoveDistance = (int) (contentView.getMeasuredWidth() - handlerWidth);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Logger.d("----------------------:y" + t + "   y2:" + oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down x is kept for the isMove check and is passed to xInstanceListener.
                tempDx = event.getX();
                // When the down is not taken, the break leads to super.onTouchEvent.
                if (handleTouchDown(x)) return true;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Overwritten on every move, so a move that ends back at the down x leaves isMove
                // false for handleTouchUp.
                isMove = tempDx != event.getX();
                Logger.d("--------------------------onTouchEvent: ACTION_MOVE  tempDx:" + tempDx + "    getX: " + event.getX() + "  isMove：" + isMove);
                if (handleTouchMove(x)) return true;
            }
            break;
            // Cancel is handled like up, so an interrupted drag settles by the same threshold.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Logger.d("--------------------------onTouchEvent: ACTION_UP  tempDx:" + tempDx + "    getX: " + event.getX());
                if (handleTouchUp(x)) return true;

            }
            break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }


    /**
     * 设置隐藏权重
     *
     * @param hideWeight 范围在（0，1f]
     */
    public void setHideWeight(float hideWeight) {
        // 0 is rejected because any movement at all would then pass the release threshold.
        if (hideWeight <= 0 || hideWeight > 1f) {
            throw new IllegalArgumentException("hideWidth should belong (0f,1f]");
        }
        this.hideWeight = hideWeight;

    }

    /**
     * 状态监听
     */
    public OnXInstanceListener xInstanceListener;

    public void setOnXInstanceListener(OnXInstanceListener xInstanceListener){
        this.xInstanceListener = xInstanceListener;
    }
    public void setShortSlideListener(ShortSlideRightListener shortSlideListener){
        this.shortSlideListener =shortSlideListener;
    }

    public interface OnXInstanceListener {
        /**
         * Receives movedDistance, the last down x, and true after opening or false after closing.
         */
        void onSlideStateChanged(int distance, float tempDx,boolean isArgged);
    }

    /**
     * 设置把手的可见宽度
     * @param visibilityWidth 可见宽度
     */
    public void setVisibilityWidth(float visibilityWidth){
        // Takes effect when onMeasure next recomputes maxMoveDistance.
        handlerWidth  = visibilityWidth;

    }

}
