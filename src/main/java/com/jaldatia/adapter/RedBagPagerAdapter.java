/*
 * Pages red-packet images in a ViewPager, one page per RedBag in the list held from construction.
 * instantiateItem inflates a page, adds it to the container and returns the view itself. That is
 * why isViewFromObject compares by identity and destroyItem can remove the object directly as a
 * view.
 */
package com.jaldatia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jaldatia.R;
import com.jaldatia.entity.BookReviewDetailEntity;

import java.util.List;

public class RedBagPagerAdapter extends PagerAdapter {

    private List<BookReviewDetailEntity.RedBag> redBags;

    public RedBagPagerAdapter(List<BookReviewDetailEntity.RedBag> redBags) {
        this.redBags = redBags;
    }

    @Override
    public int getCount() {
        // The page count follows the list's size at each call, so the list must be non-null.
        return redBags.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflating with a null root drops the layout_ attributes of the XML root, so the
        // container's defaults size the page.
        FrameLayout itemView = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_get_red_packets, null);

        itemView.setTag(position);

        BookReviewDetailEntity.RedBag redBag = redBags.get(position);
        ImageView imageView = itemView.findViewById(R.id.image_view);

        // The image depends only on position: page 1 gets the disabled image and every other page
        // the waiting-to-open image.
        imageView.setImageResource(position==1?R.mipmap.ic_diasble_red_packets:R.mipmap.ic_wait_open_red_packets);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((FrameLayout) object);
    }
}
