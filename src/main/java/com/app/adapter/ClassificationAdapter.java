/*
 * Lists strings as plain one-line rows from the platform's simple_list_item_1 layout, starting
 * with no items.
 */
package com.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Description:图书分类的列表适配器 (the book classification screen creates it with its context).
 */
public class ClassificationAdapter extends ArrayAdapter<String> {

    public ClassificationAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
