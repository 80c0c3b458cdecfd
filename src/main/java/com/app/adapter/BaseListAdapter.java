/*
 * Backs a ListView with a list of items of type T and a single row layout. getView gets a
 * CommonViewHolder for the row from the recycled view, hands it and the item at that position to
 * the subclass's bindView, and returns the holder's item view.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.adapter.common.CommonViewHolder;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    protected Context context;
    protected final int layoutRes;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        CommonViewHolder vh = createHolder(position, view, parent);
        bindView(vh, getItem(position));
        return vh.getItemView();
    }

    private CommonViewHolder createHolder(int position, View view, ViewGroup parent) {
        return CommonViewHolder.get(context, view, parent, layoutRes, position);
    }

    public abstract void bindView(CommonViewHolder holder, T item);
}
