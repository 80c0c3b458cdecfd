/*
 * Lists ring themes, each row showing a thumbnail, member total, time, theme, introduction and a
 * single row of member avatars with names. The constructor fixes how many members fit across the
 * screen, and getView adds at most that many member views per theme. Rows reuse their views
 * through a ThemeViewHolder stored as the convertView tag.
 */
package com.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.ScreenUtils;
import com.app.view.RoundImageView;
import com.app.vo.PersonModel;
import com.app.vo.RingThemeModel;
import com.jaldatia.R;

import java.util.List;

public class RingThemeAdapter extends BaseAdapter {

    Activity activity;
    List<RingThemeModel> themes;
    /**
     * Maximum number of member views added per row, set once in the constructor from the screen
     * width.
     */
    int columnCount;

    public RingThemeAdapter(FragmentActivity activity,List<RingThemeModel> themes){
        this.activity = activity;
        this.themes = themes;
        // Each member slot is taken as 60 dp wide, converted to pixels by ScreenUtils.dip2px. If
        // that gives 180 px on a 1080 px wide screen, columnCount is 1080 / 180 = 6, with integer
        // division dropping any remainder.
        int columnWidth = ScreenUtils.dip2px(activity,60);
        columnCount = ScreenUtils.getScreenWidth(activity)/columnWidth;
    }

    @Override
    public int getCount() {
        return themes.size();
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
        ThemeViewHolder holder;

        // A new row inflates the layout once and caches its child views in the holder; a recycled
        // row gets them back from the tag.
        if(convertView == null){
            holder = new ThemeViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_my_groups_item_new, null);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.my_groups_item_ivShow);
            holder.totalNumText = (TextView) convertView.findViewById(R.id.tv_totelNum);
            holder.introduceText = (TextView) convertView.findViewById(R.id.my_groups_item_introduce);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.themeText = (TextView) convertView.findViewById(R.id.tv_theme);
            holder.membersLayout = (LinearLayout) convertView.findViewById(R.id.line_members);

            convertView.setTag(holder);
        }else{
            holder = (ThemeViewHolder) convertView.getTag();
        }

        RingThemeModel model = themes.get(position);
        ImageLoader2.loadImage(model.getFirstRingPath(),holder.thumbImage);
        holder.totalNumText.setText("人数："+ model.getTotalNum() + "人");
        holder.timeText.setText(model.getDateTime());
        holder.themeText.setText(model.getTheme());
        holder.introduceText.setText(model.getIntroduce());

        // The member strip is cleared before refilling, since a recycled row still holds the
        // previous theme's members.
        List<PersonModel> persons = model.getPersonList();
        holder.membersLayout.removeAllViews();
        // Every person is inflated, but only the first columnCount are added. With columnCount 6,
        // a list of 4 shows all 4, and a list of 9 shows indices 0 to 5.
        for(int i=0; i<persons.size(); i++){
            PersonModel personModel = persons.get(i);
            View member = activity.getLayoutInflater().inflate(R.layout.members_user_item, null);
            TextView name = (TextView) member.findViewById(R.id.tv_member_name);
            RoundImageView userHead = (RoundImageView) member.findViewById(R.id.user_head);
            ImageLoader2.loadImage(personModel.getPhotopath(), userHead);
            name.setText(personModel.getUsername());

            //只显示一行能放下的成员
            if(persons.size() < columnCount+1){
                holder.membersLayout.addView(member);
            }else{
                if(i < columnCount){
                    holder.membersLayout.addView(member);
                }
            }
        }

        return convertView;
    }

    /**
     * Holds one row's child views so getView skips the findViewById lookups on recycled rows.
     */
    public class ThemeViewHolder{
        ImageView thumbImage;
        TextView totalNumText;
        TextView introduceText;
        TextView timeText;
        TextView themeText;
        LinearLayout membersLayout;
    }
}
