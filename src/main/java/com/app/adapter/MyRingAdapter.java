/*
 * Fills one list row per MyRingList entry with its image, theme, creation time, introduction,
 * category, counts and a hot or top badge, and wires two taps per row. Rows are recycled through a
 * ViewHolder kept in each row's tag. A tap on the like area flips the adapter-wide isDigged flag
 * and passes the ring id, row view and position to the registered OnDiggClickListener.
 * updateDiggNumber redraws one row's like count from ringList without rebinding the list. A tap on
 * the comment area opens RingTeamInfoActivity for the ring.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DateUtil;
import com.app.vo.MyRingList;
import com.velsanor.activities.RingTeamInfoActivity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyRingAdapter extends BaseAdapter{
    private Context context;
    /**
     * The empty list created here is replaced by the constructor's argument, so the adapter reads
     * the caller's list itself.
     */
    private List<MyRingList> ringList = new ArrayList<MyRingList>();
    private LayoutInflater inflater;
    /**
     * One like state for the whole adapter, not per row. needsDiggSync is raised on every getView
     * so the next like tap first reloads isDigged from the tapped ring's getIsDigg before flipping
     * it.
     */
    private boolean isDigged;
    private boolean needsDiggSync;
    /**
     * Must be set through setOnDiggClickListener before any like tap, since the click calls it
     * with no null check.
     */
    OnDiggClickListener onDiggClickListener;

    public MyRingAdapter(Context context, List<MyRingList> ringList) {
        super();
        this.context = context;
        inflater=LayoutInflater.from(context);
        this.ringList = ringList;
    }
    public void setOnDiggClickListener(OnDiggClickListener onDiggClickListener) {
        this.onDiggClickListener = onDiggClickListener;
    }
    @Override
    public int getCount() {
        return ringList.size();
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
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final View row;
        ViewHolder holder = null;
        needsDiggSync = true;
        // A new row is inflated and its views looked up once. Later calls with a recycled row
        // reuse the views stored in its tag.
        if(convertView==null){
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.myring_item, null);
            holder.icon = (ImageView) row.findViewById(R.id.all_group_item_img);
            holder.title = (TextView) row.findViewById(R.id.all_groups_item_title);
            holder.time = (TextView) row.findViewById(R.id.all_groups_item_time);
            holder.content = (TextView) row.findViewById(R.id.all_groups_item_content);
            holder.category = (TextView) row.findViewById(R.id.text_class);
            holder.commentLayout = (LinearLayout) row.findViewById(R.id.comment_layout);
            holder.reviewIcon = (ImageView) row.findViewById(R.id.all_groups_item_review_ic);
            holder.reviewNum = (TextView) row.findViewById(R.id.all_groups_item_review_num);
            holder.ringName = (TextView) row.findViewById(R.id.text_name);
            holder.pointLayout = (LinearLayout) row.findViewById(R.id.point_layout);
            holder.pointLikeIcon = (ImageView) row.findViewById(R.id.all_groups_item_point_like);
            holder.pointLikeNum = (TextView) row.findViewById(R.id.all_groups_item_point_like_num);
            holder.typeFlag = (TextView) row.findViewById(R.id.tv_type_flag);
            row.setTag(holder);
        }else{
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }

        final MyRingList ring = ringList.get(position);
        if(ring.getImage()!=null){
            ImageLoader2.displayImage(ring.getImage(),holder.icon);
        }else{
            holder.icon.setImageResource(R.drawable.default_image);
        }
        holder.title.setText(ring.getTheme());
        // createTime becomes a Long used as epoch milliseconds for Date. DateUtil.getStartDate
        // receives it together with the current time to produce the shown text.
        Long time = Long.valueOf(ring.getCreateTime());
        Date date = new Date(time);
        holder.time.setText(DateUtil.getStartDate(date,new Date()));
        holder.content.setText(ring.getIntroduce());
        // The category badge is hidden only for the exact text 未分类. Any other name shows in blue,
        // rgb 38, 126, 233.
        if(ring.getCategoryName().toString().equals("未分类")){
            holder.category.setVisibility(View.GONE);
        }else{
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(ring.getCategoryName());
            holder.category.setTextColor(Color.rgb(38, 126, 233));
        }
        if(ring.getDynamicNumber()!=null){
            holder.reviewNum.setText(ring.getDynamicNumber().toString());
        }
        if(ring.getRingthemeNum() != null){
            holder.ringName.setVisibility(View.VISIBLE);
            holder.ringName.setText("组圈号:"+ring.getRingthemeNum().toString());
        }

        // 赞的数量的显示
        if(ring.getDiggNumber()!=null){

            holder.pointLikeNum.setText(ring.getDiggNumber().toString());
        }

        Integer typeFalg = ring.getTabType();
        if(typeFalg!=null){
            if(typeFalg==2){//hot
                holder.typeFlag.setVisibility(View.VISIBLE);
                holder.typeFlag.setText("热门");
                holder.typeFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ring_hot));
            }else if(typeFalg==3){//top
                holder.typeFlag.setVisibility(View.VISIBLE);
                holder.typeFlag.setText("置顶");
                holder.typeFlag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ring_top));
            }
            else{
                holder.typeFlag.setVisibility(View.GONE);
            }
        }
        holder.pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: after a bind where getIsDigg is true, the first tap loads true and
                // flips it to false. A second tap with no getView in between flips it back to true
                // without reading the ring again.
                if(needsDiggSync){
                    needsDiggSync = false;
                    isDigged = ring.getIsDigg();
                }
                isDigged = !isDigged;
                // The row view and position passed here are the arguments updateDiggNumber takes
                // to refresh this same row.
                onDiggClickListener.onDiggClick(ring.getRingId(),row,position);
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The team screen opens only when both the ring id and isInclude are non-null;
                // otherwise the tap does nothing.
                if(ring.getRingId() == null || ring.getIsInclude() == null)
                    return;
                RingTeamInfoActivity.start(context, ring.getRingId());
            }


        });
        return row;
    }
    /**
     * Views of one inflated row, found once and stored as the row's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder{
        ImageView icon;
        TextView title;
        TextView time;
        TextView content;
        TextView category;
        LinearLayout commentLayout;
        ImageView reviewIcon;
        TextView reviewNum;
        TextView ringName;
        LinearLayout pointLayout;
        ImageView pointLikeIcon;
        TextView pointLikeNum;
        TextView typeFlag;
    }
    /**
     * Reads the count from ringList, not from the row, so the ring at position must already hold
     * the new count. A null view is ignored. Any other view must be a row built by getView, since
     * its tag is cast to ViewHolder.
     */
    public void updateDiggNumber(View view, int position){
        if(view==null)
            return;
        MyRingList ring = ringList.get(position);
        Integer diggNumber = ring.getDiggNumber();
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.pointLikeNum.setText(""+diggNumber);
    }
    public interface OnDiggClickListener{
        public void onDiggClick(String ringId, View view, int position);

    }

}
