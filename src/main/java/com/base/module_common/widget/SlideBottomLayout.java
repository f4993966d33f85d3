/*
 * Hosts a single child that is pushed down so only a strip of configurable height shows, and lets
 * the user drag it up into full view or let it snap back. onMeasure derives the maximum travel
 * from the child's height, and onLayout offsets the child by that amount. Drags move the
 * container's own scroll offset, not the child. Touch events flow from onTouchEvent into the down,
 * move and up handlers, which share movedDis, lastTouchY and isOpen. Finished gestures start a
 * Scroller animation that computeScroll steps frame by frame while reporting progress to the Y
 * listener.
 */
package com.base.module_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.module_common.R;
import com.orhanobut.logger.Logger;

import lombok.SneakyThrows;

/**
 * 可以向上侧滑拉取底部控件的容器，并设置初始状态可显示的高度
 *
 *         1. 设置初始化状态下底部UI的高度：       app:handler_height="0dp"
 *         2. 设置初始状态下UI最小宽度：       app:handler_min_with="70dp"
 */
public class SlideBottomLayout extends LinearLayout {

    /**
     * Receives the current travel (0 while the scroll offset is negative, otherwise movedDis) and
     * the Y at which the last touch went down.
     */
    public interface OnYInstanceListener {
        // y轴方向移动距离和方向
        void onYChanged(int movedDistance, float tempDy);
    }

    /**
     * Must be positive when the view is built from XML. While the container is no wider than this,
     * downward drags are ignored and travel resets to 0. The default -1 turns that check off, and
     * only the code-only constructor keeps it.
     */
    public float handlerMinWidth = -1f;     // 初始状态下的最小宽度
    public View contentView;                   // 可拖动区域
    public ShortSlideListener shortSlideListener;
    public float visibilityHeight;             // 初始可视高度
    /**
     * Child height minus visibilityHeight, refreshed on every measure. It is also the child's top
     * offset and the scroll offset of the fully open state; e.g. a 600px child with a 100px strip
     * gives 500.
     */
    public int movedMaxDis;                    // 移动的最大距离
    /**
     * The drag handlers keep this within 0..movedMaxDis. The open and close animations set it to
     * their target when they start, not as they run.
     */
    public int movedDis;                       // 移动的距离
    public OnYInstanceListener yInstanceListener;
    public Scroller scroller;
    /**
     * Y of the last ACTION_DOWN, not a distance. Later events compare their Y against it to tell
     * whether and which way the finger moved.
     */
    public float tempDy;
    // 短距离移动
    public boolean isMove = false;
    public int lastTouchY, currentTouchY;          // Y轴有效滑动的开始和结束位置
    /**
     * A release counts as a full swipe once movedDis exceeds movedMaxDis times this; with 500px of
     * travel and 0.25, that means more than 125px.
     */
    public float hideWeight = 0.25f;               // 隐藏时候判断展开的权重
    public boolean isOpen = false;                 // 是否已展开

    /**
     * Skips attribute reading, so handlerMinWidth stays -1 and scroller is only created lazily in
     * computeScroll.
     */
    public SlideBottomLayout(@NonNull Context context) {
        super(context);
    }

    public SlideBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) throws Exception {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SlideBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 自动关闭
     */
    public void close() {
        scrollToBottom();
    }

    /**
     * 初始化自定义属性
     */
    @SneakyThrows
    public final void initAttributes(Context context, AttributeSet attrs) {
        // @SneakyThrows lets the checked Exception below escape to the inflater unwrapped, even
        // though the method declares nothing.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomLayout);
        visibilityHeight = array.getDimension(R.styleable.SlideBottomLayout_handler_height, 0);
        handlerMinWidth = array.getDimension(R.styleable.SlideBottomLayout_handler_min_with, -1);
        // A missing or non-positive handler_min_with aborts construction. handler_height may be
        // omitted, in which case it defaults to 0.
        if (handlerMinWidth <= 0) {
            throw new Exception("The minimum width value of the initialization state must be set: minWith");
        }
        array.recycle();

        initView(context);
    }

    /**
     * The framework calls this each frame while the view is invalidated. It steps the Scroller,
     * clamps negative offsets to 0 and posts another invalidate so the animation keeps advancing
     * until computeScrollOffset returns false. The listener is notified on every call, whether or
     * not an animation is running.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            scroller = new Scroller(getContext());
        }
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrY() < 0) {
                scrollTo(0, 0);
            } else {
                scrollTo(0, scroller.getCurrY());
            }
            postInvalidate();
            Logger.d("=------------:" + scroller.getCurrY() + "   top:" + contentView.getTop() + "   Height:" + getHeight() + "   tempDy: " + tempDy);
        }
        if (yInstanceListener != null) {
            if (scroller.getCurrY() < 0) {
                yInstanceListener.onYChanged(0, tempDy);

            } else {
                // movedDis already holds the animation's end value, so listeners see the target
                // travel rather than intermediate positions.
                yInstanceListener.onYChanged(movedDis, tempDy);
            }
        }
    }

    public final void initView(Context context) {
        if (scroller == null) {
            scroller = new Scroller(context);
        }
        // 0x0 is fully transparent, so the area above the child's strip shows whatever lies behind
        // the container.
        setBackgroundColor(0x0);
    }

    /**
     * Animates the scroll offset back to 0 from wherever it is; at scrollY 500, for example, it
     * scrolls by -500. The state is marked closed immediately, before the animation finishes.
     */
    public void scrollToBottom() {
        scroller.startScroll(0, getScrollY(), 0, -getScrollY());
        postInvalidate();
        movedDis = 0;
        isOpen = false;
        Logger.d("--------------------: bottom");
    }

    public void scrollToTop() {
        if (isOpen) {
            return;
        }
        // Scrolls by the remaining distance; at scrollY 120 with movedMaxDis 500 it moves 380. An
        // already open panel returns early, so no second animation starts.
        scroller.startScroll(0, getScrollY(), 0, movedMaxDis - getScrollY());
        invalidate();
        movedDis = movedMaxDis;
        isOpen = true;
        Logger.d("--------------------: top");
    }

    /**
     * 自动打开
     */
    public void open() {
        scrollToTop();
    }

    /**
     * 启动或者关闭
     */
    public boolean toggle() {
        // The returned value is the new state, read after close or open has updated isOpen.
        if (isOpen()) {
            close();
        } else {
            open();
        }
        return isOpen();
    }

    /**
     * 触摸按下
     *
     * @return true if consume the event
     */
    public boolean handleTouchDown(float y) {
        // While closed, only presses at or below the child's laid-out top (Y >= movedMaxDis) are
        // consumed, so touches over the empty area above the strip pass through. When open, every
        // press is taken.
        lastTouchY = (int) y;
        Logger.d("--------------------: touchActionDown");
        return isOpen ? true : lastTouchY >= movedMaxDis;
    }

    /**
     * 触摸拖动
     *
     * @return true if consume the event
     */
    public boolean handleTouchMove(float y) {
        currentTouchY = (int) y;
        // Positive dy means the finger moved up, and each applied move advances lastTouchY so the
        // next delta starts from here.
        int dy = lastTouchY - currentTouchY;
        if (dy > 0) { // 向上拖动
            if (isOpen) {
                // While open, upward drags are left unconsumed and travel is pinned at the
                // maximum.
                movedDis = movedMaxDis;
                return false;
            }
            Logger.d("--------------------: touchActionMove  movedDis: up " + movedDis + "  movedMaxDis:" + movedMaxDis + "  dy:" + dy + "   top:" + contentView.getTop() + "   Height:" + getHeight());
            // Caps travel at movedMaxDis: with movedDis 450, max 500 and dy 80, only 50px is
            // scrolled. lastTouchY is not advanced here, and once the limit is reached further
            // upward moves return false.
            if (movedDis + dy > movedMaxDis) {
                if (movedDis == movedMaxDis) {
                    return false;
                }
                scrollBy(0, movedMaxDis - movedDis);
                movedDis = movedMaxDis;
            } else {
                movedDis = movedDis + dy;
                scrollBy(0, dy);
                lastTouchY = currentTouchY;
            }
            return true;
        } else if (dy < 0) { // 向下拖动
            // A container no wider than handlerMinWidth refuses downward drags; -1 turns the check
            // off.
            if ((handlerMinWidth == -1f ? false : getWidth() <= handlerMinWidth)) {
                movedDis = 0;
                return false;
            }
            // Stops travel at 0: with movedDis 30 and dy -50, dy becomes -30.
            if (movedDis + dy < 0) {
                dy = -movedDis;
            }
            movedDis += dy;
            Logger.d("--------------------: touchActionMove  movedDis: down " + movedDis + "  movedMaxDis:" + movedMaxDis + "  dy:" + dy + "   top:" + contentView.getTop() + "   Height:" + getHeight());
            Logger.d("--------------------: touchActionMove  movedDis: down --------------");
            scrollBy(0, dy);
            lastTouchY = currentTouchY;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 触摸抬起
     *
     * @return true if consume the event
     */
    public boolean handleTouchUp(float y) {
        Log.e("hide", "touchActionUp");
        // A long enough drag flips the state. A shorter one closes an open panel when a
        // short-slide listener is set; without a listener, it closes only if the finger moved
        // since ACTION_DOWN. The release is always consumed.
        if (movedDis > movedMaxDis * hideWeight) {
            toggle();
        } else {
            if (shortSlideListener != null) {
                shortSlideListener.onSlide(y);
                if (isOpen) {
                    close();
                }
            } else {
                Logger.d("--------------------------onTouchEvent: ACTION_MOVE  movedDis:" + movedDis);
                if (isMove) {
                    close();

                }
            }
        }
        Logger.d("--------------------: x :" + y);
        return true;
    }

    @Override    //跟onCreate方法类似的生命周期方法，也只有该类的成员view加载完后才回调
    public void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is required. contentView is captured here, and the measure, layout and
        // touch code all assume it is set.
        if (getChildCount() == 0 || getChildAt(0) == null) {
            throw new RuntimeException("there have no child-View in the SlideBottomLayout！");
        } else if (getChildCount() > 1)//如果子控件数量大于1就抛出异常
        {
            throw new RuntimeException("there just alow one child-View in the SlideBottomLayout!");
        }
        contentView = getChildAt(0);
    }

    @Override
//在viewgroup中该方法用来把内部子对象摆放到合适的位置，在制定的layout,top,right,bottom可以自行设置顺序
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-places the child after LinearLayout's pass so its top sits at movedMaxDis. Scrolling
        // the container up by movedMaxDis then brings the child to the top; e.g. a 600px child
        // with a 100px strip spans 500..1100, and scrollY 500 shows it fully.
        contentView.layout(0, movedMaxDis, contentView.getMeasuredWidth(), contentView.getMeasuredHeight() + movedMaxDis);//将整个可显示的控件摆放在上面给他设定好的区域内。
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Needs the child's measured height, so it must run after super.onMeasure. A new
        // visibilityHeight only takes effect here.
        movedMaxDis = (int) (contentView.getMeasuredHeight() - visibilityHeight);
    }

    @Override
    public void onScrollChanged(int x, int y, int x2, int y2) {
        super.onScrollChanged(x, y, x2, y2);
        // y is the new scroll offset; a negative value is reported as zero travel.
        if (yInstanceListener != null && y < 0) {
            yInstanceListener.onYChanged(0, tempDy);
        }
        Logger.d("----------------------:y" + y + "   y2:" + y2 + "   top:" + contentView.getTop() + "   Height:" + getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Despite its name, x holds the touch Y, which all three handlers expect.
        final float x = event.getY();
        int action = event.getAction();
        boolean consume;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remembered for the whole gesture so later events can tell the direction and
                // whether any movement happened.
                tempDy = event.getY();
                consume = handleTouchDown(x);
                if (consume) {
                    Logger.d("--------------------------  ACTION_DOWN");
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the content is scrolled a full container height or more, the gesture is
                // marked open and handed back unconsumed.
                if (getScrollY() >= getHeight()) {
                    Logger.d("--------------------------onTouchEvent: ACTION_MOVE  tempDy:" + tempDy + "    getY: " + event.getY() + "  isMove：" + isMove + "  ScrollY:" + getScrollY() + "   top:" + contentView.getTop() + "   Height:" + getHeight());
                    isOpen = true;
                    return false;
                }
                isMove = tempDy != event.getY();
                Logger.d("--------------------------onTouchEvent: ACTION_MOVE  tempDy:" + tempDy + "    getY: " + event.getY() + "  isMove：" + isMove + "  ScrollY:" + getScrollY() + "   top:" + contentView.getTop() + "   Height:" + getHeight());
                consume = handleTouchMove(x);
                if (consume) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.d("--------------------------onTouchEvent: ACTION_UP  tempDy:" + tempDy + "    getY: " + event.getY() + "  isMove：" + isMove + "  ScrollY:" + getScrollY() + "   top:" + contentView.getTop() + "   Height:" + getHeight());
                // When the child's top equals the scroll offset, a release below the press point
                // clears isOpen before the up handler runs. A release at or above the press point
                // is consumed with nothing more done.
                if (contentView.getTop() > 0
                        && contentView.getTop() == getScrollY()) {
                    float tempH = tempDy - event.getY();
                    if (tempH < 0) {
                        isOpen = false;
                    } else {
                        return true;
                    }
                }
                consume = handleTouchUp(x);
                if (consume) {
                    return true;
                }
                break;

        }
        // Unconsumed events fall back to LinearLayout's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * 设置侧滑关闭的权重:(0f,1f]
     */
    public void setHideWeight(float hideWeight) {
        // Rejects 0, negatives and values above 1, so the threshold stays above zero and at most
        // the full travel.
        if (hideWeight <= 0 || hideWeight > 1f) {
            throw new IllegalArgumentException("hideWeight should belong (0f,1f]");
        }
        this.hideWeight = hideWeight;
    }

    public void setOnYInstanceListener(OnYInstanceListener yInstanceListener) {
        this.yInstanceListener = yInstanceListener;
    }

    public void setShortSlideListener(ShortSlideListener shortSlideListener) {
        this.shortSlideListener = shortSlideListener;
    }

    /**
     * Only stores the value; movedMaxDis and the child's offset change at the next measure and
     * layout.
     */
    public void setVisibilityHeight(float visibilityHeight) {
        this.visibilityHeight = visibilityHeight;
    }
}
