package com.fendanix.hiione.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of a resizing window: it shrinks when the soft keyboard opens and grows back when
 * it closes, and tells its listener so.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    private onSizeChangedListener listener;

    public KeyboardRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListener(onSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and width-only changes say nothing about the keyboard.
        if (listener != null && oldh != 0 && h != oldh) {
            listener.onKeyboardStateChanged(h < oldh, Math.abs(oldh - h));
        }
    }

    public interface onSizeChangedListener {
        /**
         * @param height the height the keyboard took or gave back, in px
         */
        void onKeyboardStateChanged(boolean show, int height);
    }
}
