/*
 * Reserves height pixels under every row, the last one included, and fills that gap with the
 * colour in onDraw.
 */
package com.app.view.wzmrecyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/** Draws a line of the given colour and height (px) under each row. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public DividerItemDecoration(Context context, int colorRes, int height) {
        // The colour is resolved once, from the resource, when the decoration is built.
        paint.setColor(ContextCompat.getColor(context, colorRes));
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Fills from the row's bottom down by height: bottom 100 and height 2 paint 100 to
            // 102, inside the space getItemOffsets reserved.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
