/*
 * Shows picked picture paths followed by one extra add-picture cell, which is hidden once the
 * number of pictures reaches maxCount. Paths beginning with "http", in any case, go to
 * ImageLoader2 as remote images and the rest as local files.
 */
package com.velsanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.R;

import java.util.ArrayList;

public class PicListAdapter extends BaseAdapter {
    private ArrayList<String> paths;
    private Context context;
    private static final int DefaultMaxCount = 4;
    /**
     * The default is replaced by the constructor's max argument.
     */
    private int maxCount = DefaultMaxCount;

    private LayoutInflater inflater;

    public PicListAdapter(Context context, ArrayList<String> paths, int max) {
        inflater = LayoutInflater.from(context);
        this.paths = paths;
        this.context = context;
        this.maxCount = max;
    }

    // One extra cell for the "add picture" button.
    @Override
    public int getCount() {
        return paths != null ? paths.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint({"InflateParams", "DefaultLocale"})
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listpic_adapter_item, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.listpic_adapter_item_img);
        // The cell after the last path is the add button; when it sits at maxCount, e.g. max 4
        // with four paths at positions 0 to 3, position 4 is hidden so no further picture can be
        // added.
        if (position == paths.size()) {
            imageView.setVisibility(View.VISIBLE);
            // The drawable is decoded again on every bind of this cell.
            imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_addpic_focused));
            if (position == maxCount) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            // The image for this position is loaded on every call, and the view is made visible.
            imageView.setVisibility(View.VISIBLE);
            // The lowercase prefix check also matches "https" and uppercase schemes.
            if (paths.get(position).toLowerCase().startsWith("http")) {
                ImageLoader2.displayImage(paths.get(position), imageView);
            } else {
                ImageLoader2.displayLocalImage(paths.get(position), null, imageView);
            }
        }
        return convertView;
    }
}
