/*
 * Binds replies under a feed comment in a recycler list. For each reply it shows the avatar, a
 * relative time, a header naming the author (and the target when the reply answers someone), and
 * the reply text, with clickable names that open a profile. Tapping a row opens a CommentDialog
 * with this adapter as its submit listener. onCommentSubmitted then parses the dialog's result
 * string into a new reply and appends it. Deleting goes either to DelCommentDialogActivity or to a
 * confirm dialog that posts the delete request. Both adding and deleting a reply change the static
 * RingCommentHuiFuActivity.replyCount, rewrite replyCountView and send a broadcast.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.app.activity.DelCommentDialogActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.RingCommentHuiFuActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.FlowLayout;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.UserInfo;
import com.database.bean.FootCommentHuifu;
import com.emoji.util.EmojiconTextView;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its own reference to the same list it hands to the base adapter, so removals and additions
 * here change the rows the base class shows.
 */
public class FootCommentReplyAdapter extends BaseRecyclerAdapter<FootCommentHuifu.ListEntity> implements CommentDialog.CommentSubmitListener{

    private FragmentActivity activity;
    private ArrayList<FootCommentHuifu.ListEntity> items=new ArrayList<>();
    private UserInfo user;
    /**
     * Whenever this equals the current user's personId, the delete icon is shown on every reply,
     * including replies written by others.
     */
    private String ownerPersonId;//评论或回复发表者的id，与当前用户不相同者不能删除评论或者回复

    public FootCommentReplyAdapter(FragmentActivity activity, ArrayList<FootCommentHuifu.ListEntity> items, int mLayoutResId, UserInfo user , String ownerPersonId) {
        super(activity, items, mLayoutResId);
        this.activity=activity;
        this.items=items;
        this.user=user;
        this.ownerPersonId=ownerPersonId;
    }

    /**
     * Called for each bound row; the holder is recycled, so all content, visibility and listeners
     * are rebuilt per item.
     */
    @Override
    protected void convert(final RecyclerViewHolder helper, final FootCommentHuifu.ListEntity item, final int position) {
        LinearLayout linear_huifu_ring_comment=helper.getView(R.id.linear_huifu_ring_comment);
        RoundImageView img_perison_my=helper.getView(R.id.img_persion_my);
        FlowLayout ring_comment_info=helper.getView(R.id.ring_comment_info);
        ImageView img_del_huifu=helper.getView(R.id.img_del_huifu);//删除回复
        TextView comment_list_info_time=helper.getView(R.id.comment_list_info_time);

        // The FlowLayout is refilled below with two new TextViews, so clearing it first keeps a
        // recycled row from piling up earlier replies' views.
        ring_comment_info.removeAllViews();
        if (!DataUtil.isEmpty(item.getPersonPhotoPath())) {
            ImageLoader2.loadImage(item.getPersonPhotoPath(), img_perison_my);
        }else {
            img_perison_my.setImageResource(R.drawable.pic_default_head);
        }

        // addTime is multiplied by 1000 to turn seconds into milliseconds; for example
        // 1,700,000,000 becomes 1,700,000,000,000 before DateUtil formats it against the current
        // time.
        Long tdate=item.getAddTime()*1000l;
        comment_list_info_time.setText(DateUtil.getStartDate(new Date(tdate), new Date()));

        EmojiconTextView textView=new EmojiconTextView(activity);
        textView.setTextIsSelectable(true);
        // URLs and phone numbers in the reply text become tappable links, and the text can also be
        // selected.
        textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        textView.setTextSize(15);
        textView. setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
        textView.setText(item.getContent());

        TextView tv_info=new TextView(activity);
        tv_info.setTextSize(15);
        // With a target name, the header reads author + "回复" + target + "："; each name is its own
        // ClickableSpan, one opening the author's profile and the other the target's.
        if(!DataUtil.isEmpty(item.getToPersonName())){
            SpannableStringBuilder builder1= new SpannableStringBuilder(item.getPersonName());
            SpannableStringBuilder builder2=new SpannableStringBuilder(item.getToPersonName()+"：");
            builder1.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getPersonId());
                }
            }, 0, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder2.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getToPersonId());
                }
            }, 0, builder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The plain "回复" between the spans is not clickable. LinkMovementMethod below is
            // required, or the spans would not receive taps.
            tv_info.append(builder1);
            tv_info.append("回复");
            tv_info.append(builder2);
            //对span执行点击行为
            tv_info.setMovementMethod(LinkMovementMethod.getInstance());

        }else{
            // Without a target, only the author name followed by "：" is shown, and it links to the
            // author's profile.
            SpannableStringBuilder builder1= new SpannableStringBuilder(item.getPersonName()+"：");
            builder1.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getPersonId());
                }
            }, 0, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_info.append(builder1);
            //对span执行点击行为
            tv_info.setMovementMethod(LinkMovementMethod.getInstance());
        }
        ring_comment_info.addView(tv_info);
        ring_comment_info.addView(textView);

        // The delete icon is visible when the current user wrote this reply or is the owner.
        if(item.getPersonId().equals(user.getPersonId())||ownerPersonId.equals(user.getPersonId())){
            img_del_huifu.setVisibility(View.VISIBLE);
        }else{
            img_del_huifu.setVisibility(View.GONE);
        }

        linear_huifu_ring_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the feed id, this reply's id, a "回复" + author title, the
                // author id, the "FOOT" tag and this row's layout, and reports back through
                // onCommentSubmitted.
                CommentDialog  dialog = new CommentDialog(item.getFeedId(),item.getId(), "回复" + item.getPersonName(), item.getPersonId(),"FOOT",linear_huifu_ring_comment);
                dialog.setSubmitListener(FootCommentReplyAdapter.this);
                dialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });

        //查看用户信息
        img_perison_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPersonInfoDetailActivity.start(activity, item.getPersonId());
            }
        });


        //删除回复
        img_del_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An owner deleting someone else's reply is sent to DelCommentDialogActivity with
                // the reply id, position and deleteReplyCode. The user's own reply goes through
                // the confirm dialog and deleteComment.
                if(ownerPersonId.equals(user.getPersonId())&&!item.getPersonId().equals(user.getPersonId())){
                    DelCommentDialogActivity.start(activity,item.getId(),position, RingCommentHuiFuActivity.deleteReplyCode);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("您确定要删除该条评论吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteComment(item.getId(),position);
                        }
                    }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                    builder.create();
                }
            }
        });
    }

    //这里通过FeedCommentId来删除评论
    private void deleteComment(final String feedCommentId, final int position){
        // Only feedCommentId is posted; the position is captured so the matching row can be
        // removed on success.
        final HashMap<String,String> postParams = new HashMap<String, String>();
        postParams.put("feedCommentId",feedCommentId);
        HttpHelper.postSigned(activity, "https://service.example/userCenter/API/v3/feed/delFeedComment.do?", postParams, new StringCallback(){
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObjects = new JSONObject((String) response);
                    int errcode = jsonObjects.getInt("errcode");
                    String errmsg=jsonObjects.getString("errmsg");
                    // Only errcode 0 changes local state: the row is removed, the static reply
                    // count drops by one, the "N条回复" text is rewritten and "delhuifuinfo" is
                    // broadcast.
                    if (errcode==0) {
                        items.remove(position);
                        notifyDataSetChanged();

                        RingCommentHuiFuActivity.replyCount=RingCommentHuiFuActivity.replyCount-1;
                        RingCommentHuiFuActivity.replyCountView.setText(RingCommentHuiFuActivity.replyCount+"条回复");
                        Intent intent = new Intent();
                        intent.setAction("delhuifuinfo");
                        activity.sendBroadcast(intent);
                    }
                    // errmsg is toasted whether or not the delete succeeded.
                    ToastUtil.showShort(activity,errmsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }
        });
    }

    /**
     * Receives the dialog's result; the literal "失败" means nothing is added.
     */
    @Override
    public void onCommentSubmitted(String comment,View view) {
        if(!comment.equals("失败")){
            // The result is expected as three parts separated by "toPerSon=": the server JSON, a
            // display name and the target person id. For example "{...}toPerSon=回复XYtoPerSon=7"
            // gives "{...}", "回复XY" and "7".
            String[] ss=comment.split("toPerSon=");
            String content=ss[0];
            String fbname=ss[1];
            String toPersonId=ss[2];
            FootCommentHuifu.ListEntity item=new FootCommentHuifu.ListEntity();
            // The first two characters are dropped, so "回复XY" becomes the target name "XY".
            item.setToPersonName(fbname.substring(2));
            item.setToPersonId(toPersonId);
            // Name and photo come from the current user, while the ids, content and time come from
            // the feedComment object in the server JSON.
            item.setPersonName(user.getUserName());
            item.setPersonPhotoPath(user.getPhotoPath());
            // A JSONException is only logged, so the item is still appended with whatever fields
            // were set before the failure.
            try {
                JSONObject thoughtsObjct=new JSONObject(content);
                JSONObject itemsObjec=thoughtsObjct.getJSONObject("feedComment");
                item.setContent(itemsObjec.getString("content"));
                item.setAddTime(itemsObjec.getLong("addTime"));
                item.setPersonId(itemsObjec.getString("personId"));
                item.setId(itemsObjec.getString("id"));
                item.setFeedId(itemsObjec.getString("feedId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The new reply goes to the end of the list and the whole list is redrawn.
            items.add(item);
            notifyDataSetChanged();

            // Mirrors the delete path: the count goes up by one, the label is rewritten and
            // "huifuinfo_foot" is broadcast.
            RingCommentHuiFuActivity.replyCount=RingCommentHuiFuActivity.replyCount+1;
            RingCommentHuiFuActivity.replyCountView.setText(RingCommentHuiFuActivity.replyCount + "条回复");
            Intent intent = new Intent();
            intent.setAction("huifuinfo_foot");
            activity.sendBroadcast(intent);
        }

    }
}
