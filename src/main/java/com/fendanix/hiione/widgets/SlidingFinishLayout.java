/*
 * Lets a mostly horizontal drag move the whole activity window sideways by scrolling its decor
 * view. On release, the window either slides out to the right and a finish listener is called, or
 * it scrolls back. The context must be an Activity, and a listener must be set before any
 * slide-out completes, because computeScroll calls it directly. onLayout caches the decor view and
 * this layout's width. The touch methods scroll the decor view step by step, slideOut or slideBack
 * start the Scroller, and computeScroll advances it on each draw.
 */
package com.fendanix.hiione.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Activity左右滑动返回Layout
 */
public class SlidingFinishLayout extends FrameLayout {
    private int touchSlop;
    /**
     * Raw screen coordinates of the last reference point; onTouchEvent moves this point after each
     * applied scroll step, so deltaX is measured per step.
     */
    private int downX;
    private int downY;
    private int deltaX;
    private int deltaY;

    /**
     * Set by slideOut and cleared by slideBack; tells computeScroll whether the finished scroll
     * ends in the listener call.
     */
    private boolean finishing = false;

    private int screenWidth;

    private ViewGroup decorView;

    private OnActivityFinishListener finishListener;

    private Activity activity;

    private Scroller scroller;

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;

        scroller = new Scroller(context);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Both backgrounds are cleared so the strip uncovered by scrolling the decor view is
            // not painted with the window background.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            View decorChild = decorView.findViewById(android.R.id.content);
            while(decorChild.getParent() != decorView){
                decorChild = (View) decorChild.getParent();
            }
            // This layout's width is the slide-out distance and, divided by 3, the release
            // threshold.
            screenWidth = SlidingFinishLayout.this.getWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // 获得偏移量
                deltaX = moveX - downX;
                deltaY = moveY - downY;

                // Integer division needs a horizontal move at least twice the vertical one: dx 30
                // with dy 10 gives 30 / 11 = 2 and intercepts, while dy 15 gives 30 / 16 = 1 and
                // does not.
                boolean isSlidingFinish = Math.abs(deltaX) / (Math.abs(deltaY) + 1) >= 2;

                if (isSlidingFinish) {
                    intercepted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return intercepted;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                consume = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // 获得偏移量
                deltaX = moveX - downX;
                deltaY = moveY - downY;
                // Unlike interception, this also needs dx past the touch slop. downX only advances
                // when a step is applied, so small moves add up until they cross the slop.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaX) / (Math.abs(deltaY) + 1) >= 2) {

                    // 滚动
                    decorView.scrollBy(-deltaX, 0);
                    downX = moveX;
                    downY = moveY;
                    consume = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // deltaX holds only the last move's offset, so the direction comes from the final
                // step; with a width of 1080 the window must be past 360 pixels to slide out.
                if (deltaX > 0) {// 右滑
                    if (Math.abs(decorView.getScrollX()) > screenWidth / 3) {
                        slideOut();
                    } else {
                        slideBack();
                    }
                } else {// 左滑
                    slideBack();
                }
                consume = true;
                break;
            default:
                consume = true;
                break;
        }
        return consume;
    }

    /**
     * 平滑滚动出界面
     */
    private void slideOut() {

        final int startX = decorView.getScrollX();
        // With scrollX -400 and width 1080, delta is 680 and dx is -679, so the scroll ends at
        // -1079, one pixel short of the full width.
        final int delta = screenWidth + decorView.getScrollX();

        // 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动
        scroller.startScroll(startX, 0, -delta + 1, 0);
        postInvalidate();
        finishing = true;
    }

    /**
     * 平滑回退
     */
    private void slideBack() {
        scroller.startScroll(decorView.getScrollX(), 0, -decorView.getScrollX(), 0);
        postInvalidate();
        finishing = false;
    }

    public interface OnActivityFinishListener {
        void onActivityFinish();
    }

    public void setOnActivityFinishListener(OnActivityFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true on the step that reaches the end and false afterwards,
        // so the listener fires once per slide-out.
        if (scroller.computeScrollOffset()) {
            decorView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            if (scroller.isFinished()) {
                if (finishing) {
                    finishListener.onActivityFinish();
                }
            }
        }
    }
}
