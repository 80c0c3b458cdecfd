/*
 * Shows a small grid of book covers with titles, drawn from one of two lists that the constructor
 * picks: HotAsordMarc items or AsordMarc items. getView sizes each new cell to a third of the
 * screen width and loads the cover by ISBN from an image service. Tapping a cell opens
 * BookInfosActivity for that ISBN. getCount caps the grid at six cells.
 */
package com.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.vo.AsordMarc;
import com.app.vo.HotAsordMarc;
import com.library.activity.BookInfosActivity;
import com.jaldatia.R;

import java.util.List;

public class OldBookMarcAdapter extends BaseAdapter {

    private Activity activity;
    private List<HotAsordMarc> hotMarcList;
    private List<AsordMarc> asordMarcList;
    /**
     * Set once by the constructor and read by getView and getCount to pick the live list; the list
     * for the other mode stays null.
     */
    private boolean asordMode = false;

    public OldBookMarcAdapter(Activity activity, List<HotAsordMarc> list) {
        this.activity = activity;
        this.hotMarcList = list;
    }

    /**
     * Calling this constructor always switches on asord mode, whatever boolean is passed in.
     */
    public OldBookMarcAdapter(Activity activity, List<AsordMarc> list, boolean calmode) {
        this.activity = activity;
        this.asordMarcList = list;
        asordMode = true;
    }

    @Override
    public Object getItem(int position) {
        return asordMarcList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        View view = convertView;
        // Sizing happens only when a cell is first inflated. Recycled cells keep their sizes and
        // get their views back through the ItemHolder tag.
        if (view == null) {
            holder = new ItemHolder();
            view = activity.getLayoutInflater().inflate(
                    R.layout.listview_item_book_with_pic, null);
            holder.cover = (ImageView) view.findViewById(R.id.new_pic);
            holder.titleView = (TextView) view.findViewById(R.id.new_title);
            view.setTag(holder);
            // three covers per row, height scaled to a 3:4 cover ratio
            WindowManager wm = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);
            // For example, a display 1080 pixels wide gives (1080 - 70) / 3 = 336 wide. 336 *
            // 1.33333 is about 447.99, which intValue truncates to 447, so the cell is 487 high
            // with 40 pixels left for the title.
            int specWidth = (wm.getDefaultDisplay().getWidth() - 70) / 3;
            Double specHeight = specWidth * 1.33333;
            view.setLayoutParams(new AbsListView.LayoutParams(specWidth,
                    (specHeight.intValue() + 40)));
            android.widget.LinearLayout.LayoutParams childViewLayoutParam = new LinearLayout.LayoutParams(
                    specWidth, specHeight.intValue());
            holder.cover.setLayoutParams(childViewLayoutParam);
            holder.titleView.setMaxWidth(specWidth);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // The cover URL is the ISBN appended to a fixed query. The click listener is rebound on
        // every call so a recycled cell opens its current book.
        if (asordMode) {
            final AsordMarc asordMarc = asordMarcList.get(position);
            ImageLoader2.displayImage("http://203.0.113.10:9001/LibDataApp/findImgUrlByIsbn?isbn="
                    + asordMarc.getmIsbn(), holder.cover, ImageLoader2.defaultOptions);
            holder.titleView.setText(asordMarc.getmTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    BookInfosActivity.start(activity, asordMarc.getmIsbn());
                }
            });
        } else {
            final HotAsordMarc hotMarc = hotMarcList.get(position);
            ImageLoader2.displayImage("http://203.0.113.10:9001/LibDataApp/findImgUrlByIsbn?isbn="
                    + hotMarc.getmISBN(), holder.cover, ImageLoader2.defaultOptions);
            holder.titleView.setText(hotMarc.getmTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    BookInfosActivity.start(activity, hotMarc.getmISBN());
                }
            });
        }
        return view;
    }

    @Override
    public int getCount() {
        List<?> list = asordMode ? asordMarcList : hotMarcList;
        // At most six cells: ten items give 6 and four give 4. The list for the active mode must
        // be non-null, or size() throws.
        return Math.min(6, list.size());
    }

    /**
     * Holds the cover and title views as the cell's tag, so recycled cells skip findViewById.
     */
    class ItemHolder {
        ImageView cover;
        TextView titleView;
    }

}
