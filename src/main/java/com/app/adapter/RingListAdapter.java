/*
 * Binds ring entries to rows showing an image, theme, relative creation time, introduction, ring
 * number, category, dynamic and like counts, and a hot or pinned badge. Tapping the like area
 * flips the adapter-wide liked flag and reports the ring id and row position to the LikeListener.
 * Tapping the comment area or the row opens RingTeamInfoActivity when the ring id and inclusion
 * flag are both present.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DateUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.RingList;
import com.velsanor.activities.RingTeamInfoActivity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RingListAdapter extends BaseRecyclerAdapter<RingList> {
    /**
     * The initial empty list is replaced by the list passed to the constructor, which is the same
     * one given to the base adapter.
     */
    private List<RingList> ringList = new ArrayList<>();
    private Context context;
    /**
     * One flag for the whole adapter, not per row, so a tap on any row flips the same value.
     */
    private boolean liked;
    /**
     * When true, the next like tap first copies the tapped item's digg state into liked before
     * flipping it.
     */
    private boolean diggInitPending;
    /**
     * Must be set through setListener before a like tap, since the click handler calls it without
     * a null check.
     */
    LikeListener listener;

    public RingListAdapter(Context context, ArrayList<RingList> ringList, int itemLayoutId) {
        super(context, ringList, itemLayoutId);
        this.context = context;
        this.ringList =ringList;

    }

    public interface LikeListener {
        void onLike(String ringid, int position);
    }

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }
    @Override
    protected void convert(RecyclerViewHolder holder, final RingList item,final int position) {
        LinearLayout linear_ring = holder.getView(R.id.linear_ring);
        ImageView all_group_item_img = holder.getView(R.id.all_group_item_img);
        TextView all_groups_item_title = holder.getView(R.id.all_groups_item_title);
        TextView all_groups_item_time = holder.getView(R.id.all_groups_item_time);
        TextView all_groups_item_content = holder.getView(R.id.all_groups_item_content);
        TextView text_class = holder.getView(R.id.text_class);
        LinearLayout comment_layout  = holder.getView(R.id.comment_layout);
        LinearLayout point_layout  = holder.getView(R.id.point_layout);
        ImageView all_groups_item_review_ic = holder.getView(R.id.all_groups_item_review_ic);
        ImageView all_groups_item_point_like = holder.getView(R.id.all_groups_item_point_like);
        TextView all_groups_item_review_num = holder.getView(R.id.all_groups_item_review_num);
        TextView all_groups_item_point_like_num = holder.getView(R.id.all_groups_item_point_like_num);
        TextView text_name = holder.getView(R.id.text_name);
        TextView tv_type_flag = holder.getView(R.id.tv_type_flag);
        if(item.getImage()!=null) {
            ImageLoader2.displayImage(item.getImage(), all_group_item_img);
        }else {
            all_group_item_img.setImageResource(R.drawable.default_image);
        }

      all_groups_item_title.setText(item.getTheme());
        // The creation time is read as epoch milliseconds and shown relative to the current time.
        Long createTime = Long.valueOf(item.getCreateTime());
        all_groups_item_time.setText(DateUtil.getStartDate(new Date(createTime ), new Date()));
        all_groups_item_content.setText(item.getIntroduce());
        if(item.getRingthemeNum()!=null) {
            text_name.setVisibility(View.VISIBLE);
            text_name.setText("组圈号:" + item.getRingthemeNum().toString());
        } else {
            text_name.setVisibility(View.GONE);
        }
        // getCategoryName must be non-null; the category text is hidden for the fixed
        // uncategorized label and otherwise shown in blue, rgb(38, 126, 233).
        if (item.getCategoryName().toString().equals("未分类")){
            text_class.setVisibility(View.GONE);
        }else{
            text_class.setVisibility(View.VISIBLE);
            text_class.setText(item.getCategoryName());
            text_class.setTextColor(Color.rgb(38, 126, 233));
        }
        // The dynamic and like counts are written only when present.
        if(item.getDynamicNumber()!=null) {
            all_groups_item_review_num.setText(item.getDynamicNumber().toString());
        }
        if(item.getDiggNumber()!=null) {
            all_groups_item_point_like_num.setText(item.getDiggNumber().toString());
        }

        // Badge rule: tabType 2 shows the hot label on ring_hot, 3 shows the pinned label on
        // ring_top, and null or any other value hides the badge.
        Integer tabType = item.getTabType();
        if(tabType!=null) {
            if (tabType.intValue()==2) {
                tv_type_flag.setVisibility(View.VISIBLE);
                tv_type_flag.setText("热门");
                tv_type_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ring_hot));
            }else if (tabType.intValue() == 3){
                tv_type_flag.setVisibility(View.VISIBLE);
                tv_type_flag.setText("置顶");
                tv_type_flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ring_top));
            }else {
                tv_type_flag.setVisibility(View.GONE);
            }
        } else {
            tv_type_flag.setVisibility(View.GONE);
        }
        point_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with diggInitPending true and the item already digged, liked is first
                // set to true and then flipped to false before the listener is called.
                if (diggInitPending) {
                    diggInitPending = false;
                    liked = item.getIsDigg();
                }
                liked = !liked;
                listener.onLike(item.getRingId(), position);
            }
        });
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the ring id and the inclusion flag must be non-null before the team info
                // screen opens; the same rule holds for the row click below.
                if (item.getRingId()!=null&&item.getIsInclude()!=null) {
                    RingTeamInfoActivity.start(context, item.getRingId());
                }
            }
        });

        linear_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getRingId()!=null&&item.getIsInclude()!=null) {
                    RingTeamInfoActivity.start(context, item.getRingId());
                }

            }
        });


    }
}
