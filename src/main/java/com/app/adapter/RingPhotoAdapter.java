/*
 * Lists photo groups, one row per map key, with the key as a date heading above its photos in a
 * non-scrolling grid. Each getView copies the map's keys and values into two lists and indexes
 * both by position. Because a HashMap iterates its keySet and values in the same order, row N
 * pairs key N with its own photo list. Row order follows HashMap iteration order, not date order.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tools.util.BaseViewHolder;
import com.app.view.NoScrollGridView;
import com.velsanor.activities.ImagePagerActivity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RingPhotoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private HashMap<String, List<String>> photoGroups;

    public RingPhotoAdapter(Context context, HashMap<String, List<String>> photoGroups) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.photoGroups = photoGroups;
    }

    @Override
    public int getCount() {
        // One row per group; an empty map gives an empty list.
        return photoGroups.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when none is recycled, and the views below are looked up
            // on every call.
            convertView = inflater.inflate(R.layout.ring_photo_item, null);
        }

        TextView ring_photo_date = BaseViewHolder.get(convertView, R.id.ring_photo_date);
        NoScrollGridView ring_photo_item_pics = BaseViewHolder.get(convertView, R.id.ring_photo_item_pics);
        final RelativeLayout rel_ring_photo_more = BaseViewHolder.get(convertView, R.id.rel_ring_photo_more);
        TextView ring_photo_more = BaseViewHolder.get(convertView, R.id.ring_photo_more);

        // Both lists are rebuilt on every getView, so each call costs time in proportion to the
        // number of groups.
        List<String> listT = new ArrayList<>();
        List<List<String>> listV = new ArrayList<>();
        for (String tt : photoGroups.keySet()) {
            listT.add(tt);
        }
        for (List<String> vv : photoGroups.values()) {
            listV.add(vv);
        }

        ring_photo_date.setText(listT.get(position));
        final List<String> photos = listV.get(position);
        // The "more" area appears only when a group holds more than three photos.
        if (photos.size() > 3) {
            rel_ring_photo_more.setVisibility(View.VISIBLE);
        } else {
            rel_ring_photo_more.setVisibility(View.GONE);
        }

        ring_photo_item_pics.setAdapter(new PhotoGridAdapter(context, photos));

        ring_photo_item_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Here position is the tapped photo's index in the grid, shadowing the row position,
            // and it becomes the pager's starting page.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group's photos are copied into a new ArrayList before they are handed to the
                // pager.
                ArrayList<String> imgs = new ArrayList<String>();
                imgs.addAll(photos);

                ImagePagerActivity.start(context, imgs, position);
            }
        });

        ring_photo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更多的点击事件
            }
        });

        return convertView;
    }
}
