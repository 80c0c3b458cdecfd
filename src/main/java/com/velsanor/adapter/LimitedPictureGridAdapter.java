/*
 * Binds a list of image strings to a grid of at most three cells, each inflated from
 * R.layout.grid_item, which holds three ImageViews. The mode chosen at construction picks which of
 * them shows the image: mode 1 uses the third, and any other mode uses a single-image view when
 * the whole list has one entry and the grid view otherwise. Cell views are recycled through a
 * holder stored in the view tag.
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

public class LimitedPictureGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;
    /**
     * Defaults to 0, so the two-argument constructor gives the size-based layout; only the value 1
     * changes behaviour.
     */
    private int mode = 0;

    public LimitedPictureGridAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public LimitedPictureGridAdapter(Context context, List<String> images, int mode) {
        this.context = context;
        this.images = images;
        this.mode = mode;
    }

    // Shows at most three images.
    @Override
    public int getCount() {
        // A null list counts as empty; for example, seven images give a count of 3, so only
        // positions 0 to 2 are ever bound.
        if (images != null && images.size() > 3) {
            return 3;
        } else {
            return images == null ? 0 : images.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getImageAt(int position) {
        return images.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LimitedGridViewHolder viewHolder = null;
        // Read before inflating, so position must be within the list or images.get throws
        // IndexOutOfBoundsException.
        String img_url = images.get(position);
        if (convertView == null) {
            viewHolder = new LimitedGridViewHolder();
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
            viewHolder = (LimitedGridViewHolder) convertView.getTag();
        }

        if (mode == 1) {
            viewHolder.gridImage.setVisibility(View.GONE);
            viewHolder.singleImage.setVisibility(View.GONE);
            viewHolder.lastImage.setVisibility(View.VISIBLE);

            ImageLoader2.loadGridImage(img_url, viewHolder.lastImage);

        } else {
            viewHolder.lastImage.setVisibility(View.GONE);
            // Tests the full list size, not the capped count: with one image the cell uses
            // singleImage, and with two or more (even ten) every bound cell uses gridImage.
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

    /**
     * Caches the three ImageViews found in grid_item so that recycled cells skip the findViewById
     * lookups.
     */
    static class LimitedGridViewHolder {
        ImageView gridImage, singleImage, lastImage;
    }

}
