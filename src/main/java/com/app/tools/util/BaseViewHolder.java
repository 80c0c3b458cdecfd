/*
 * Extends the BaseQuickAdapter holder with a static per-row view lookup: the first get for an id
 * calls findViewById and stores the result as a keyed tag on the row, and later calls read the tag
 * instead.
 */
package com.app.tools.util;

import android.view.View;

/**
 * The row holder of the list screens: as a BaseQuickAdapter holder, and for the old ListView
 * adapters a lookup of a row's children that finds each child once and keeps it on the row.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * The child of the row with that id, kept on the row under the id.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View row, int id) {
        // Keyed tags need ids declared as resources; the row's plain tag stays free for the
        // adapter.
        View child = (View) row.getTag(id);
        if (child == null) {
            child = row.findViewById(id);
            row.setTag(id, child);
        }
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment, not here.
        return (T) child;
    }
}
