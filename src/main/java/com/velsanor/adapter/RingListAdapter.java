/*
 * Binds RingList records to rows of R.layout.myring_item, filling image, title, time,
 * introduction, category, counts, number and a type badge, and wiring two click areas per row.
 * Rows are reused through a RingViewHolder kept in the view tag, which refreshDiggCount also
 * reads. Clicking the point area toggles an adapter-wide liked flag and calls the
 * OnDiggClickListener with the ring id, row view and position. The listener can update the model
 * and pass that view and position back to refreshDiggCount to redraw the count. Clicking the
 * comment area opens RingTeamInfoActivity for the ring.
 */
package com.velsanor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tools.util.DateUtil;
import com.app.vo.RingList;
import com.blankj.utilcode.util.LogUtils;
import com.velsanor.activities.RingTeamInfoActivity;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RingListAdapter extends BaseAdapter {
    private List<RingList> rings = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Called from the point area click, so it must be set before any row is clicked.
     */
    OnDiggClickListener listener;
    private boolean liked;
    /**
     * Set true on every getView call; the first point click after that reloads liked from the
     * clicked ring's isDigg value before toggling it.
     */
    private boolean needsSync;

    public RingListAdapter(Context context, List<RingList> rings) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rings = rings;
    }

    public void setRings(List<RingList> rings) {
        this.rings = rings;
    }

    public void setOnDiggClickListener(OnDiggClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // rings must be non-null, since the constructor and setRings store the list as given.
        return rings.size();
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
    public View getView(final int position,  View convertView, ViewGroup parent) {
        RingViewHolder holder;
        View view;
        needsSync = true;
        if (convertView == null) {
            holder = new RingViewHolder();
            view =inflater.inflate(R.layout.myring_item, null);
            holder.image = (ImageView) view.findViewById(R.id.all_group_item_img);
            holder.title = (TextView) view.findViewById(R.id.all_groups_item_title);
            holder.time = (TextView) view.findViewById(R.id.all_groups_item_time);
            holder.content = (TextView) view.findViewById(R.id.all_groups_item_content);
            holder.classText = (TextView) view.findViewById(R.id.text_class);
            holder.commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            holder.reviewIcon = (ImageView) view.findViewById(R.id.all_groups_item_review_ic);
            holder.reviewNum = (TextView) view.findViewById(R.id.all_groups_item_review_num);
            holder.pointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
            holder.likeIcon = (ImageView) view.findViewById(R.id.all_groups_item_point_like);
            holder.likeNum = (TextView) view.findViewById(R.id.all_groups_item_point_like_num);
            holder.typeFlag = (TextView) view.findViewById(R.id.tv_type_flag);
            holder.nameText = (TextView) view.findViewById(R.id.text_name);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (RingViewHolder) convertView.getTag();
        }

        final RingList ring =rings.get(position);

        // Prefers the image field and falls back to the photo path; the title below likewise
        // prefers the ring theme name over the theme.
        if (StringUtils2.isNotEmpty(ring.getImage())){
            ImageLoader2.display(holder.image,ring.getImage());
        }else if (StringUtils2.isNotEmpty(ring.getPhotoPath())) {
            ImageLoader2.display(holder.image,ring.getPhotoPath());
        }


        if (StringUtils2.isNotEmpty(ring.getRingThemeName())){

            holder.title.setText(ring.getRingThemeName());
        }else if (StringUtils2.isNotEmpty(ring.getTheme())){
            holder.title.setText(ring.getTheme());
        }

        if (StringUtils2.isNotEmpty(ring.getCreateTime())){
           // createTime is a string of epoch milliseconds; a non-numeric value makes Long.valueOf
           // throw NumberFormatException. The resulting Date and the current time go to
           // DateUtil.getStartDate for the displayed text.
           Long createTime =Long.valueOf(ring.getCreateTime());
            Date date = new Date(createTime);
            holder.time.setText(DateUtil.getStartDate(date,new Date()));
        }

        holder.content.setText(ring.getIntroduce());

        // getCategoryName must be non-null; the fixed category string hides the label, and any
        // other name is shown in blue, rgb(38, 126, 233).
        if(ring.getCategoryName().toString().equals("未分类")){
            holder.classText.setVisibility(View.GONE);
        }else{
            holder.classText.setVisibility(View.VISIBLE);
            holder.classText.setText(ring.getCategoryName());
            holder.classText.setTextColor(Color.rgb(38, 126, 233));
        }


        if (ring.getDynamicNumber() != null){
            // Appending an empty string turns the Integer count into text; a null count leaves the
            // text unchanged.
            holder.reviewNum.setText(ring.getDynamicNumber()+"");

        }


        if (ring.getDiggNumber() != null){
            holder.likeNum.setText(ring.getDiggNumber()+"");

        }


        if (ring.getRingthemeNum() != null){
            holder.nameText.setVisibility(View.VISIBLE);

            holder.nameText.setText("组圈号:"+ring.getRingthemeNum());
        }


        Integer tabType = ring.getTabType();
        LogUtils.e(tabType + "---------------------");
        // Only tabType 2 and 3 show the badge, with the ring_hot and ring_top backgrounds; null or
        // any other value hides it.
        if (tabType != null) {
            if (tabType == 2) {
                holder.typeFlag.setVisibility(View.VISIBLE);

                holder.typeFlag.setText("热门");
                holder.typeFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ring_hot));
            } else if (tabType == 3) {
                holder.typeFlag.setVisibility(View.VISIBLE);

                holder.typeFlag.setText("置顶");
                holder.typeFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ring_top));
            } else {
                holder.typeFlag.setVisibility(View.GONE);
            }
        }else {
            holder.typeFlag.setVisibility(View.GONE);
        }


        // Captured so that the click handler passes the row root, rather than the clicked point
        // area, to the listener.
        final View itemRoot =view ;
        holder.pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // liked belongs to the adapter, not the row, so it is synced from the ring once
                // per getView pass. For example, with isDigg false the first click sets liked
                // true, and a second click with no getView in between sets it back to false.
                if (needsSync) {
                    needsSync = false;
                    liked = ring.getIsDigg();
                }
                liked = !liked;
                listener.onDigg(ring.getRingId(), itemRoot,position);

            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rings without an id or without an isInclude value do nothing on click.
                if (ring.getRingId()==null || ring.getIsInclude()==null){

                    return;
                }
                RingTeamInfoActivity.start(context,ring.getRingId());

            }
        });


        return view;
    }


    public void refreshDiggCount(View view,int position) {
        if (view == null) {
            return;
        }
        // Shows the count already stored in rings at position, so the model must be updated before
        // this call; view must be a row built by getView so that its tag is a RingViewHolder.
        Integer diggNum = rings.get(position).getDiggNumber();
        RingViewHolder holder = (RingViewHolder) view.getTag();
        holder.likeNum.setText(""+diggNum);

    }


    public static class RingViewHolder {
        ImageView image ;
        TextView title ;
        TextView time ;
        TextView content ;
        TextView classText ;
        LinearLayout commentLayout ;
        ImageView reviewIcon;
        TextView reviewNum ;
        LinearLayout pointLayout ;
        ImageView likeIcon;
        TextView likeNum ;
        TextView typeFlag ;
        TextView nameText ;

    }
    /**
     * onDigg receives the ring id, the row root view and the row position, which match
     * refreshDiggCount's parameters.
     */
    public interface OnDiggClickListener{
        void onDigg(String dynamicId, View view,int position);
    }

}
