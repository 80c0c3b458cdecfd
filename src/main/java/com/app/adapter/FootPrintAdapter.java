/*
 * Binds footprint posts into RecyclerView rows, each with author, time, text, like and comment
 * counts, an optional voice icon and an image grid. Likes and voice playback are handed to
 * listeners set through setDiggListener and setVoiceListener. The owner then calls updateDigg with
 * the row view it received in onDiggClick to refresh the like state. A tap anywhere on the row
 * opens FootPrintActivity for the post, and a tap on an image opens ImagePagerActivity.
 */
package com.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.FootPrintActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.TimeUtil;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.FootList;
import com.emoji.util.EmojiconTextView;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.adapter.LimitedPictureGridAdapter;
import com.jaldatia.R;

import java.util.ArrayList;

public class FootPrintAdapter extends BaseRecyclerAdapter<FootList.ListEntity> {

    /**
     * Null until setDiggListener or setVoiceListener is called. A tap on like or voice before that
     * throws NullPointerException.
     */
    OnDiggClickListener diggListener;
    OnVoicePlayListener voiceListener;

    /**
     * Replaced in the constructor by the list given to the adapter. updateDigg reads and writes
     * entries here by position.
     */
    private ArrayList<FootList.ListEntity> items = new ArrayList<>();

    private Activity activity;

    public FootPrintAdapter(Activity activity, ArrayList<FootList.ListEntity> items, int layoutResId) {
        super(activity, items, layoutResId);
        this.activity = activity;
        this.items = items;
    }

    public void setDiggListener(OnDiggClickListener listener) {
        this.diggListener = listener;
    }

    public void setVoiceListener(OnVoicePlayListener listener) {
        this.voiceListener = listener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final FootList.ListEntity item, final int position) {
        final RelativeLayout relativeLayout;//下次传过去
        RoundImageView user_head;//用户头像
        TextView user_name;//用户名字
        TextView tv_time;//时间
        EmojiconTextView tv_contents;//内容
        TextView tv_review;//评论数

        TextView tv_point;
        final ImageView viceo;
        final NoScrollGridView gridView;


        relativeLayout = (RelativeLayout) holder.findView(R.id.rel_foot_layout);
        user_head = (RoundImageView) holder.findView(R.id.user_head);
        user_name = (TextView) holder.findView(R.id.user_name);
        tv_time = (TextView) holder.findView(R.id.tv_time);
        tv_contents = (EmojiconTextView) holder.findView(R.id.tv_contents);
        tv_review = (TextView) holder.findView(R.id.tv_review);
        tv_point = (TextView) holder.findView(R.id.tv_point);
        viceo = (ImageView) holder.findView(R.id.img_school_voice);
        gridView = (NoScrollGridView) holder.findView(R.id.listview_my_school_item_pics);
        // Reset to visible on every bind because rows are recycled, then hidden below when the
        // post has no voice path.
        viceo.setVisibility(View.VISIBLE);

        // The row keeps its holder as tag. This view is passed to onDiggClick, and updateDigg
        // later reads the holder back from it.
        relativeLayout.setTag(holder);

        if (item.getVoicePath() == null) {
            viceo.setVisibility(View.GONE);
        }

        ImageLoader2.display(item.getUserPhotoPath(), user_head);

        user_name.setText(item.getUserName());
        // createTime is parsed as a double before formatting. A non-numeric string throws
        // NumberFormatException.
        tv_time.setText(TimeUtil.timestampToDateStr(Double.valueOf(item.getCreateTime())));
        tv_contents.setText(item.getContent());
        tv_point.setText(item.getDiggCount());
        tv_review.setText(item.getCommentCount());

        if (item.getImageList() != null) {
            // Column count follows the image count: 1 image gives 1 column, 2 or 4 give 2 columns
            // (a 1x2 or 2x2 block), and anything else gives 3. For example, 5 images fill two rows
            // of 3, and an empty non-null list also gets 3 columns.
            if (item.getImageList().size() == 1) {
                gridView.setNumColumns(1);
            } else if (item.getImageList().size() == 2 || item.getImageList().size() == 4) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(3);
            }

            gridView.setAdapter(new LimitedPictureGridAdapter(activity, item.getImageList()));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View imageView, int position, long id) {
                    // The click's position parameter shadows the row position, so the pager opens
                    // at the tapped image. The image list is copied into a fresh ArrayList for the
                    // pager.
                    ArrayList<String> list = new ArrayList<String>();
                    list.addAll(item.getImageList());
                    ImagePagerActivity.start(activity, list, position);
                }
            });
        } else {
            // Clears the adapter and listener so that a recycled row does not keep showing the
            // previous post's images.
            gridView.setAdapter(null);
            gridView.setOnItemClickListener(null);
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {//点击一整条到详情
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the post id, this row's bind-time position and a
                // fixed action string.
                FootPrintActivity.start(activity, item.getId(), position, "com.app.jaldatia.myschool");
            }
        });

        viceo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放语音接口
                voiceListener.onVoiceClick(item.getVoicePath());
            }
        });
        //点赞
        tv_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点赞请求
                diggListener.onDiggClick(item.getId(), relativeLayout, position, item.isDiggFlag());
            }
        });
    }

    /**
     * Returns early on a null view. Otherwise it shows the diggCount currently held by the entity
     * at position and stores isFavour as its diggFlag. The count itself is not changed here. The
     * remove and add at the same index leave the list order unchanged.
     */
    public void updateDigg(View view, int position, boolean isFavour) {
        if (view == null) {
            return;
        }
        //更新赞数
        int Dignum = Integer.valueOf(items.get(position).getDiggCount());
        final RecyclerViewHolder viewHolder = (RecyclerViewHolder) view.getTag();
        TextView tv_point = viewHolder.findView(R.id.tv_point);
        tv_point.setText(Dignum + "");

        FootList.ListEntity item = items.get(position);
        item.setDiggFlag(isFavour);
        items.remove(position);
        items.add(position, item);
    }

    // define interface
    public interface OnDiggClickListener {

        /**
         * The last parameter receives item.isDiggFlag(), which is the like flag at the time of the
         * tap, not a count.
         */
        void onDiggClick(String footId, View view, int position, boolean dignCount);

    }

    public interface OnVoicePlayListener {

        void onVoiceClick(String voicePath);

    }
}
