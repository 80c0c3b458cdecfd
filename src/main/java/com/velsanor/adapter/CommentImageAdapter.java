/*
 * Binds a list of image strings to a list or grid, one ImageView per entry, inflating
 * view_publish_commnet_item only when no recycled view is passed in and handing each string to
 * ImageLoader2.loadCommentImage.
 */
package com.velsanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends BaseAdapter {
    private List<String> images = new ArrayList<>();
    private LayoutInflater inflater;

    public CommentImageAdapter(Context context, List<String> images) {
        this.images = images;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the view shows nothing instead of failing on size().
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_publish_commnet_item,
                    null);
        }
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.publishComment_iv_item);
        // getItem calls images.get, so position must lie inside the list; a recycled view keeps
        // its ImageView and only the image is reloaded.
        ImageLoader2.loadCommentImage(getItem(position).toString(),
                imageView);
        return convertView;
    }

}
