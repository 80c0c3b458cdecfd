/*
 * Shows a timeline: a cover row with the current user's avatar, a fixed row marked today with a
 * take-photo image, then one row per ring entry with its day, month, cover image and theme.
 * bindItem decides per entry whether a date block appears by comparing its yyyyMMdd creation day,
 * as an integer, with today, yesterday and the entry before it, so each day is labelled once.
 * Every row after the cover shares one layout and MyGroupViewHolder, so bindItem resets the
 * containers on each call. headPhotoPath is shared state that survives between binds of the cover
 * row.
 */
package com.velsanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.QYApplication;
import com.app.tools.BitmapCache;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.view.RoundImageView;
import com.app.vo.MyRingList;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyGroupsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The initial list is replaced by the constructor argument, which may be null; getCount then
     * shows only the two fixed rows.
     */
    private List<MyRingList> rings = new ArrayList<MyRingList>();
    /**
     * Kept between binds: if a later user lookup returns null, the last path read is still shown.
     */
    private String headPhotoPath;

    public MyGroupsAdapter(Context context, List<MyRingList> rings) {
        this.rings = rings;
        this.context = context;
    }

    // Position 0 is the cover header, position 1 the "today" row; rings start at position 2.
    @Override
    public int getCount() {
        // Example: three rings give a count of 5, with rings at positions 2 to 4.
        return rings != null ? 2 + rings.size() : 2;
    }

    @Override
    public Object getItem(int position) {
        return getRing(position);
    }

    /**
     * Position 2 gives rings.get(0); positions 0 and 1 give null.
     */
    public MyRingList getRing(int position) {
        if (position > 1) {
            return rings.get(position - 2);
        } else {
            return null;
        }
    }

    /**
     * The today row shares type 1 with the ring rows, so it is built from the same item layout and
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.front_cover_bg, null);
            }
            RoundImageView userHead = (RoundImageView) convertView.findViewById(R.id.my_groups_user_head);
            // The current user is looked up in DBHelper on each bind of the cover row.
            UserInfo userInfo = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
            if (null != userInfo) {
                headPhotoPath = userInfo.getPhotoPath();
            }
            if (null != headPhotoPath) {
                ImageLoader2.displayAvatar(headPhotoPath, userHead);
            } else {
                ImageLoader2.displayAvatar("", userHead);
            }
        } else {
            // Null for position 1; bindItem handles that position without reading the ring.
            MyRingList ring = getRing(position);
            MyGroupViewHolder holder = null;
            if (convertView == null) {
                holder = new MyGroupViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.listview_my_groups_item, null);
                holder.dayText = (TextView) convertView.findViewById(R.id.my_groups_item_day);
                holder.monthText = (TextView) convertView.findViewById(R.id.my_groups_item_month);
                holder.cover = (ImageView) convertView.findViewById(R.id.my_groups_item_ivShow);
                holder.introduceText = (TextView) convertView.findViewById(R.id.my_groups_item_introduce);

                holder.container1 = (LinearLayout) convertView.findViewById(R.id.my_groups_item_container_1);
                holder.container2 = (LinearLayout) convertView.findViewById(R.id.my_groups_item_container_2);
                holder.yesterdayText = (TextView) convertView.findViewById(R.id.my_groups_item_day_1);
                convertView.setTag(holder);
            } else {
                holder = (MyGroupViewHolder) convertView.getTag();
            }
            bindItem(ring, holder, position);
        }
        return convertView;
    }

    /**
     * Both containers are first hidden so a recycled row starts from a known state before one of
     * them is shown again.
     */
    private void bindItem(MyRingList ring, MyGroupViewHolder holder, int position) {
        holder.container2.setVisibility(View.GONE);
        holder.container1.setVisibility(View.GONE);
        if (position == 1) {
            // The today row shows the literal for today, hides the theme text while keeping its
            // space, and shows the take-photo drawable as cover.
            holder.dayText.setText("今天");
            holder.introduceText.setVisibility(View.INVISIBLE);
            holder.container2.setVisibility(View.VISIBLE);
            holder.container1.setVisibility(View.GONE);
            holder.cover.setImageResource(R.drawable.ic_tack_photo);
        } else {
            holder.container1.setVisibility(View.VISIBLE);
            holder.container2.setVisibility(View.GONE);
            Calendar calendar = Calendar.getInstance();
            // The yyyyMMdd format turns a day into an eight-digit integer, so days compare with
            // plain integer equality.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sfd = new SimpleDateFormat("dd");
            String time = sdf2.format(new Date(System.currentTimeMillis()));
            // The creation time is a string of epoch milliseconds parsed with Long.valueOf and
            // formatted in the default time zone.
            Integer len1 = Integer.valueOf(sdf2.format(new Date(Long.valueOf(ring.getCreateTime()))));
            Integer len2 = Integer.valueOf(time);
            Calendar yesterday = Calendar.getInstance();
            // Subtracting a day through Calendar handles month and year boundaries when working
            // out yesterday.
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            int yesterdayDate = Integer.valueOf(sdf2.format(yesterday.getTime()));
            // Date of the previous ring, used to show the date header only once per day.
            int len3 = 0;
            // len3 is the previous entry's day; the first entry has none, so today is used, and
            // the entry before position p is rings.get(p - 3) because p - 2 is the current index.
            if (position == 2) {
                len3 = len2;
            } else {
                len3 = Integer.valueOf(sdf2.format(new Date(Long.valueOf(rings.get(position - 3).getCreateTime()))));
            }
            // Example: entries created yesterday, yesterday, three days ago give the yesterday
            // label, then no block, then the day and month block; an entry created today shows no
            // block since the today row covers it.
            if (len2.equals(len1)) {
                holder.container2.setVisibility(View.GONE);
                holder.container1.setVisibility(View.GONE);
            } else if (len1 == len3) {
                holder.container2.setVisibility(View.GONE);
                holder.container1.setVisibility(View.GONE);
            } else {
                if (len1 == yesterdayDate) {
                    holder.container2.setVisibility(View.VISIBLE);
                    holder.container1.setVisibility(View.GONE);
                    holder.yesterdayText.setText("昨天");
                } else {
                    holder.container1.setVisibility(View.VISIBLE);
                    holder.container2.setVisibility(View.GONE);
                }
            }

            // The calendar starts at the current time and is moved to the creation time only when
            // one is present.
            Date date = null;
            if (ring.getCreateTime() != null) {
                Long time1 = Long.valueOf(ring.getCreateTime());
                date = new Date(time1);
                calendar.setTime(date);
            }
            holder.dayText.setText(sfd.format(date));
            // Calendar.MONTH counts from 0, hence the +1, e.g. 0 becomes "1月".
            holder.monthText.setText((calendar.get(Calendar.MONTH) + 1) + "月");
            // A bitmap already in BitmapCache under the image key is set directly; otherwise
            // ImageLoader2 loads it, and with no image the loader is given an empty path.
            if (ring.getImage() != null) {
                if (null != BitmapCache.getInstance().get(ring.getImage())) {
                    holder.cover.setImageBitmap(BitmapCache.getInstance().get(ring.getImage()));
                } else {
                    ImageLoader2.displayImage(ring.getImage(), holder.cover);
                }
            } else {
                ImageLoader2.displayImage("", holder.cover);
            }
            // Made visible again because the today row sets it INVISIBLE and rows are recycled
            // between the two; a missing theme shows the literal for untitled.
            holder.introduceText.setVisibility(View.VISIBLE);
            if (!DataUtil.isEmpty(ring.getTheme())) {
                holder.introduceText.setText(ring.getTheme());
            } else {
                holder.introduceText.setText("无题");
            }
        }
    }

    /**
     * Caches the view lookups of a timeline row, stored as its tag.
     */
    final class MyGroupViewHolder {
        TextView dayText;
        TextView monthText;
        ImageView cover;
        TextView introduceText;
        LinearLayout container1;
        LinearLayout container2;
        TextView yesterdayText;

    }

}
