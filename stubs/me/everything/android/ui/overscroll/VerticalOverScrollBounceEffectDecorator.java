/*
 * Moves the list with a drag past its top or bottom and animates it back to rest on release;
 * unlike the library's class, this stub has no detach and no over-scroll state or update
 * listeners.
 */
package me.everything.android.ui.overscroll;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

/**
 * Stand-in for overscroll-decor's VerticalOverScrollBounceEffectDecorator: a drag past the top or
 * bottom of the list moves the whole list with the finger (the drag divided by
 * touchDragRatioFwd while pulling out, by touchDragRatioBck while pushing back), and on release
 * the list springs back, decelerating by the factor's size.
 */
public class VerticalOverScrollBounceEffectDecorator implements View.OnTouchListener {
    private static final long BOUNCE_BACK_MAX_MS = 600;

    private final RecyclerViewOverScrollDecorAdapter adapter;
    private final float touchDragRatioFwd;
    private final float touchDragRatioBck;
    private final float decelerateFactor;
    private boolean overScrolling;
    private float lastY;
    /** false until this gesture's first event is seen (a row may take the down event). */
    private boolean tracking;

    public VerticalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter adapter,
                                                   float touchDragRatioFwd, float touchDragRatioBck, float decelerateFactor) {
        this.adapter = adapter;
        this.touchDragRatioFwd = touchDragRatioFwd;
        this.touchDragRatioBck = touchDragRatioBck;
        this.decelerateFactor = decelerateFactor;
        adapter.getView().setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                tracking = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    lastY = y;
                    tracking = true;
                    return false;
                }
                float dy = y - lastY;
                lastY = y;
                if (!overScrolling) {
                    overScrolling = (dy > 0 && adapter.isInAbsoluteStart()) || (dy < 0 && adapter.isInAbsoluteEnd());
                    if (!overScrolling) {
                        return false;
                    }
                }
                float translation = v.getTranslationY();
                boolean outward = translation == 0 || (dy > 0) == (translation > 0);
                float next = translation + dy / (outward ? touchDragRatioFwd : touchDragRatioBck);
                if (translation != 0 && (next > 0) != (translation > 0)) {
                    // back at rest: the list scrolls again
                    v.setTranslationY(0);
                    overScrolling = false;
                    return false;
                }
                v.setTranslationY(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (!overScrolling) {
                    return false;
                }
                overScrolling = false;
                bounceBack(v);
                return true;
            default:
                return overScrolling;
        }
    }

    private void bounceBack(View v) {
        float translation = v.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", translation, 0f);
        long duration = (long) Math.min(BOUNCE_BACK_MAX_MS, 200 + Math.abs(translation));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator(Math.max(1f, Math.abs(decelerateFactor))));
        animator.start();
    }
}
