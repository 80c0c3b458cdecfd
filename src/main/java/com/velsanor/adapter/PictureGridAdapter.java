/*
 * Binds every entry of a list of image strings to a cell of R.layout.grid_item, with no cap on the
 * count. Mode 1, set only by the three-argument constructor, shows each image in the third
 * ImageView. Any other mode shows it in a single-image view when the list has exactly one entry
 * and in the grid view otherwise. A holder kept in the view tag lets recycled cells reuse their
 * ImageView lookups.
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

import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;
    private int mode = 0;

    public PictureGridAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public PictureGridAdapter(Context context, List<String> images, int mode) {
        this.context = context;
        this.images = images;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells; otherwise every image gets its own cell.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list, as does getView, which
     * reads the same list.
     */
    public String getImageAt(int position) {
        return images.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        GridViewHolder viewHolder = null;
        String img_url = images.get(position);
        if (convertView == null) {
            viewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grid_item, null);
            viewHolder.gridImage = (ImageView) convertView
                    .findViewById(R.id.item_grid_image);
            viewHolder.singleImage = (ImageView) convertView
                    .findViewById(R.id.item_grid_image1);
            viewHolder.lastImage = (ImageView) convertView
                    .findViewById(R.id.item_grid_image2);
            view = convertView;
            convertView.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        // Mode 1 hides the other two views on every bind, so a recycled cell shows only lastImage.
        if (mode == 1) {
            viewHolder.gridImage.setVisibility(View.GONE);
            viewHolder.singleImage.setVisibility(View.GONE);
            viewHolder.lastImage.setVisibility(View.VISIBLE);

            ImageLoader2.loadGridImage(img_url, viewHolder.lastImage);

        } else {
            // Decided by the full list size: one image gets singleImage, and two or more get
            // gridImage in every cell.
            if (images.size() == 1) {
                viewHolder.gridImage.setVisibility(View.GONE);
                viewHolder.singleImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadGridImage(img_url, viewHolder.singleImage);
            } else {
                viewHolder.gridImage.setVisibility(View.VISIBLE);
                viewHolder.singleImage.setVisibility(View.GONE);
                ImageLoader2.loadGridImage(img_url, viewHolder.gridImage);
            }
        }

        return view;
    }

    static class GridViewHolder {
        ImageView gridImage, singleImage, lastImage;
    }

}
