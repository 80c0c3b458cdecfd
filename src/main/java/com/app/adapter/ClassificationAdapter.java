package com.app.adapter;

import android.content.Context;

/**
 * Description:图书分类的列表适配器 (the book classification screen creates it with its context).
 */
public class ClassificationAdapter {

    public ClassificationAdapter(Context context) {
    }
}
