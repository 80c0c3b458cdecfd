/*
 * Checks the end-of-list load trigger of AutoLoadRecyclerView: a counting listener records each
 * load request while the test lays the list out, scrolls to the last row, nudges it and calls
 * loadMoreComplete. The list gets fifty single-line rows, so the first layout cannot reach the
 * end. A second request only comes after loadMoreComplete, which re-arms the trigger.
 */
package com.app.view.wzmrecyclerview.AutoLoad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Scrolled to its last row, the list asks for more once, and again only after loadMoreComplete. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoadRecyclerViewTest {
    @Test
    public void loadsAtTheEndOnceUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rows = new ArrayList<>();
        // Fifty rows are more than one screen holds, which is why the first layout makes no load
        // request.
        for (int i = 0; i < 50; i++) {
            rows.add("row " + i);
        }
        // A one-element array lets the listener lambda change the count while the array reference
        // stays effectively final.
        final int[] loads = {0};
        AutoLoadRecyclerView list = new AutoLoadRecyclerView(activity, null);
        list.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        // The item count passed in is ignored; only the number of calls is checked.
        list.setOnLoadListener(itemCount -> loads[0]++);
        list.setAdapter(new BaseRecyclerAdapter<String>(activity, rows, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(RecyclerViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        });
        activity.setContentView(list);
        // Runs the pending layout so the list has actually drawn its first rows before the count
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, loads[0]);

        list.scrollToPosition(49);
        ShadowLooper.idleMainLooper();
        assertEquals(1, loads[0]);
        // Moving away from the end and back while the first load is still pending must not ask
        // again.
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        assertEquals(1, loads[0]);

        // Marks the load as done, so that returning to the last row triggers the next request.
        list.loadMoreComplete();
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        assertEquals(2, loads[0]);
    }
}
