/*
 * Decorates a RecyclerView with dividers: getItemOffsets reserves dividerHeight pixels below every
 * item, and onDraw paints one strip per visible child. The strip runs either below the child
 * across the padded width or to its right across the padded height. Each strip is drawn with the
 * divider drawable, the paint, or both, depending on which is non-null.
 */
package com.fendanix.hiione.utils.recyleviewdividers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    /**
     * Thickness in pixels of each strip, and also the gap reserved under each item.
     */
    private int dividerHeight;
    /**
     * 1 selects strips to the right of children; any other value selects strips below them.
     */
    private int orientation;
    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };

    private Drawable divider;

    //重写getItemOffsets确定Item偏移量
    // 每个item项的offset
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom edge is inset, so with dividerHeight 2 each item gets 2px of space
        // beneath it.
        outRect.set(0, 0, 0, dividerHeight);///四个参数分别是左上右下
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // 1: draw dividers to the right of each child, otherwise below each child
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // Strips span the parent's content width, from the left padding to the measured width
        // minus the right padding.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts past the child's bottom margin: a bottom of 200 and a margin of 8
            // with height 2 give a strip from 208 to 210.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            // The drawable and the paint are each optional; when both are set, the paint rectangle
            // is drawn over the drawable.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case on the x axis: right 300, margin 4 and height 2 give a
            // strip from 304 to 306 spanning the padded height.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
