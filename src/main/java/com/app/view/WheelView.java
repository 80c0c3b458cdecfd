/*
 * A fixed-height scrolling list of text rows, padded with offset blank rows at each end, so that
 * scrolling to item i times the row height puts item i in the middle row. After the finger lifts
 * it snaps to the nearest row and tells the listener. setOffset must come before setItems, which
 * builds the rows with the offset of that moment.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items scroll, and the one that stops in the middle is selected. offset
 * is how many rows show above and below the selected one.
 */
public class WheelView extends ScrollView {

    private final LinearLayout rows;
    private final int rowHeight;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Rows are 40 density-independent pixels, e.g. 80 px at density 2.
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> items) {
        this.items = items;
        rows.removeAllViews();
        // Runs from -offset to size+offset-1, with blank text outside the list; offset 1 and three
        // items give five rows.
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to 2*offset+1 rows whatever the parent asks, e.g. three rows for offset
        // 1.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    public void setSeletion(final int index) {
        selectedIndex = index;
        // Posted so the scroll runs after layout has given the rows their height; the listener is
        // not told of this selection.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * rowHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Waits 300 ms for a fling to settle, then rounds to the nearest row: scrollY 100 with
            // 40 px rows gives 2.5, which selects 3.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    select(Math.round(getScrollY() / (float) rowHeight));
                }
            }, 300);
        }
        return handled;
    }

    private void select(int index) {
        // Clamped to the list; with no items it becomes 0 and the listener is skipped.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        smoothScrollTo(0, selectedIndex * rowHeight);
        if (listener != null && !items.isEmpty()) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
