/*
 * Keeps the swipe and long-press drag state of a BaseQuickAdapter and applies the moves and
 * removals that ItemDragAndSwipeCallback reports to its data list. Unlike the library's adapter,
 * this stub has no OnItemDragListener, so drags report to no listener.
 */
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseItemDraggableAdapter: a BaseQuickAdapter whose
 * rows can be swiped away (the row leaves the data) and, once enabled, long-pressed and dragged to
 * another place, through an ItemTouchHelper with an ItemDragAndSwipeCallback.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private boolean itemSwipeEnabled;
    private ItemTouchHelper itemTouchHelper;
    private OnItemSwipeListener onItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    /** A long press on a row starts dragging it with this helper. */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        onItemSwipeListener = listener;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    public boolean isItemDraggable() {
        return itemTouchHelper != null;
    }

    /** true for data rows, false for the header, empty and load-more rows. */
    public boolean isDataRow(RecyclerView.ViewHolder holder) {
        return isDataRowType(holder.getItemViewType());
    }

    private static boolean isDataRowType(int type) {
        return type != HEADER_VIEW && type != EMPTY_VIEW && type != LOADING_VIEW;
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        final K holder = super.onCreateViewHolder(parent, viewType);
        if (isDataRowType(viewType)) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemTouchHelper == null) {
                        return false;
                    }
                    itemTouchHelper.startDrag(holder);
                    return true;
                }
            });
        }
        return holder;
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source);
        int to = dataPosition(target);
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onItemSwipeStart(holder, dataPosition(holder));
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (onItemSwipeListener != null) {
            onItemSwipeListener.clearView(holder, dataPosition(holder));
        }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
        }
    }

    /** The listener hears of the swipe while the row is still in the data; then the row goes. */
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        int position = adapterPosition - getHeaderLayoutCount();
        if (position < 0 || position >= mData.size()) {
            return;
        }
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onItemSwiped(holder, position);
        }
        mData.remove(position);
        notifyItemRemoved(adapterPosition);
        // the rows below moved up one place
        notifyItemRangeChanged(adapterPosition, getItemCount() - adapterPosition);
    }
}
