/*
 * Base list adapter that turns a list of items into rows of one layout: getView gets a
 * CommonViewHolder for that layout and position, then passes it with the item at that position to
 * the subclass's bindView, which fills in the row.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.adapter.common.CommonViewHolder;

import java.util.List;

public abstract class BaseListAdapter2<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected final int layoutResId;

    public BaseListAdapter2(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem is never reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row id is simply the position, so ids shift when items are inserted or removed.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = createViewHolder(position, convertView, parent);
        bindView(holder, getItem(position));
        return holder.getItemView();

    }

    private CommonViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutResId, position);
        return holder;
    }

    /**
     * Subclasses fill the holder's views from obj here on every getView call.
     */
    public abstract void bindView(CommonViewHolder viewHolder, T obj);
}
