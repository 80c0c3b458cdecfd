/*
 * Binds replies to a book review to list rows, each showing the replier's name, avatar, content
 * and time. When a reply answers someone, the row also shows that person's name. Rows are recycled
 * through a holder kept in the view's tag, and tapping the avatar opens the replier's profile
 * screen.
 */
package com.app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DateUtil;
import com.app.view.RoundImageView;
import com.app.vo.BookReviewReplyList;
import com.emoji.util.EmojiconTextView;
import com.jaldatia.R;

import java.util.Date;
import java.util.List;

/**
 * 回复评论列表
 */

public class ReplyListAdapter extends BaseAdapter {
    /**
     * May be null, which getCount reports as zero rows.
     */
    private List<BookReviewReplyList> replyList;
    private Activity activity;
    public ReplyListAdapter(Activity activity, List<BookReviewReplyList> replyList){
        this.replyList = replyList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return replyList==null?0:replyList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates item_reply_comment and caches its children only when no recycled row is given;
     * otherwise it reuses the holder from the tag.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ReplyViewHolder replyViewHolder;
        if(view == null){
            replyViewHolder = new ReplyViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.item_reply_comment, null);
            replyViewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            replyViewHolder.contentText = (EmojiconTextView) view.findViewById(R.id.tv_contents);
            replyViewHolder.commentTime = (TextView) view.findViewById(R.id.tv_comment_time);

            replyViewHolder.replyNameText = (TextView) view.findViewById(R.id.tv_replyName);
            replyViewHolder.replyLayout = (RelativeLayout) view.findViewById(R.id.rl_reply);

            replyViewHolder.avatarImage = (RoundImageView) view.findViewById(R.id.img_comment_pic);
            view.setTag(replyViewHolder);
        }else{
            replyViewHolder = (ReplyViewHolder) view.getTag();
        }

        // Reads the list without a null check, relying on the list view asking only for positions
        // below getCount.
        final BookReviewReplyList reply = replyList.get(position);
        String personName = reply.getPersonName();
        String content = reply.getContent();
        Long createTime = reply.getCreateTime();
        String parentPersonName = reply.getParentPersonName();

        if (personName != null) {
            replyViewHolder.nameText.setText(personName);
        }
        if (content != null) {
            // The body is HTML-decoded once. Line breaks are stripped only for the markup test, so
            // a body that starts with "<" after a leading newline still takes the second-decode
            // path.
            String repeatChar = Html.fromHtml(content).toString();
            // content that is still HTML after one decode pass is decoded again and stripped of whitespace
            if(repeatChar.replaceAll("\r|\n", "").startsWith("<")){
                // Example: "&lt;p&gt;good book&lt;/p&gt;" decodes once to "<p>good book</p>" and
                // again to "good book". Whitespace removal then leaves "goodbook", since \s* also
                // drops the spaces between words.
                String topic1 = Html.fromHtml(repeatChar).toString();
                String contentsStr = topic1.replaceAll("\\s*", "");
                replyViewHolder.contentText.setText(contentsStr);
            }else{
                replyViewHolder.contentText.setText(content);
            }
        }
        // The creation time is a millisecond timestamp, shown to the minute as year-month-day
        // hour:minute.
        if (createTime != null) {
            String string = DateUtil.formatDate(new Date(createTime), "yyyy-MM-dd HH:mm");
            replyViewHolder.commentTime.setText(string);
        }
        ImageLoader2.displayAvatar(reply.getPersonPhotoPath(), replyViewHolder.avatarImage);
        // The reply-to block appears only for a non-null, non-empty parent name and is hidden
        // otherwise, so a recycled row does not keep an earlier reply target.
        if (parentPersonName != null && !"".equals(parentPersonName)) {
            replyViewHolder.replyLayout.setVisibility(View.VISIBLE);
            replyViewHolder.replyNameText.setText(parentPersonName);
        } else {
            replyViewHolder.replyLayout.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so that it captures the current reply and opens
        // that person's profile by id.
        replyViewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPersonInfoDetailActivity.start(activity, reply.getPersonId());
            }
        });
        return view;
    }
    /**
     * Holds the views found once at inflation so rebinding a recycled row reuses them.
     */
    public class ReplyViewHolder{
        TextView nameText;
        EmojiconTextView contentText;
        TextView commentTime;
        RelativeLayout replyLayout;
        TextView replyNameText;
        RoundImageView avatarImage;
    }
}
