/*
 * Shows one page's window of a shared face list in a grid, turning a grid position into the list
 * index start + position. Several adapters can share the same list, one for each page.
 */
package com.app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.database.FaceImage;
import com.jaldatia.R;

import java.util.List;

/**
 * The cells of one page of the emoji grid: faces pageIndex * pageSize up to pageSize of them.
 * FaceImage holds no picture, so each cell shows the plain face placeholder.
 */
public class GridFaceAdapter extends BaseAdapter {

    private final Context context;
    private final List<FaceImage> faces;
    private final int start;
    private final int pageSize;

    public GridFaceAdapter(Context context, List<FaceImage> faces, int pageIndex, int pageSize) {
        this.context = context;
        this.faces = faces;
        // The index of this page's first face; for example, page 2 with a page size of 20 starts
        // at 40.
        this.start = pageIndex * pageSize;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // The last page can be short: with 45 faces, size 20 and page 2, the count is min(20, 45 -
        // 40) = 5 cells.
        return Math.min(pageSize, faces.size() - start);
    }

    @Override
    public Object getItem(int position) {
        return faces.get(start + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the face's index in the whole list, so ids stay unique across pages.
        return start + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView; otherwise a new one is made.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        cell.setImageResource(R.drawable.emoji_smile);
        return cell;
    }
}
