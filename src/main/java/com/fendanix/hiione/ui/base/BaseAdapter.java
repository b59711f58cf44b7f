/*
 * Adapter that reads rows straight from the list it was given. clearData and addData change that
 * same list object and then tell the ListView to redraw. getCount reads 0 for a null list.
 */
package com.fendanix.hiione.ui.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ListView adapter over a list it holds (not a copy); subclasses make the rows in getView.
 */
public class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected LayoutInflater inflater;
    protected List<T> items;

    public BaseAdapter(Activity activity, List<T> items) {
        // inflater stays null when no activity is given, so a subclass that inflates rows needs
        // one.
        this.inflater = activity == null ? null : LayoutInflater.from(activity);
        this.items = items;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        // This notifies even when data is null, so the list is redrawn either way.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids shift whenever rows are cleared or added in front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
