/*
 * Shows replies to a circle comment in a recycler list and lets the user reply, open profiles and
 * delete their own replies. convert builds each row's name line and content text on the fly, and
 * the row, content and avatar handlers open a comment dialog or a profile. Submitted replies come
 * back through onCommentSubmitted and confirmed deletes go through deleteReply; both edit
 * replyLists, refresh the adapter, change the reply count and label held as static fields on
 * RingCommentHuiFuActivity, and send a broadcast.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.database.bean.RingCommentHuiFu;
import com.emoji.util.EmojiconTextView;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: 圈议评论回复Adapter
 */
public class RingCommentReplyAdapter extends BaseRecyclerAdapter<RingCommentHuiFu.DataEntity.ListEntity> implements CommentDialog.CommentSubmitListener {

    /**
     * A FragmentActivity is needed because the comment dialog is shown through its support
     * fragment manager.
     */
    private FragmentActivity activity;
    /**
     * Replaced in the constructor by the list passed in; every add or remove on it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<RingCommentHuiFu.DataEntity.ListEntity> replyLists = new ArrayList<>();

    public RingCommentReplyAdapter(FragmentActivity activity, ArrayList<RingCommentHuiFu.DataEntity.ListEntity> datas, int layoutResId) {
        super(activity, datas, layoutResId);
        this.activity = activity;
        this.replyLists = datas;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, final RingCommentHuiFu.DataEntity.ListEntity item, final int position) {
        LinearLayout linearAdd = (LinearLayout) viewHolder.getView(R.id.linear_huifu_ring_comment);
        RoundImageView imgPerson = (RoundImageView) viewHolder.getView(R.id.img_persion_my);
        FlowLayout commentInfoLayout = (FlowLayout) viewHolder.getView(R.id.ring_comment_info);
        ImageView imgDelte = (ImageView) viewHolder.getView(R.id.img_del_huifu);
        TextView time = (TextView) viewHolder.getView(R.id.comment_list_info_time);
        // The name and content views are created fresh on every bind, so the old ones must be
        // cleared first or a recycled row would stack them.
        commentInfoLayout.removeAllViews();

        if (!DataUtil.isEmpty(item.getPersonPhotoPath())) {

            ImageLoader2.displayAvatar(item.getPersonPhotoPath(), imgPerson);
        } else {

            imgPerson.setImageResource(R.drawable.pic_default_head);
        }
        // The stored millisecond timestamp is formatted against the current date.
        Long createTime = item.getCreateTime();
        time.setText(DateUtil.getStartDate(new Date(createTime), new Date()));
        // The content view links web addresses and phone numbers and lets the user select text; it
        // is also handed to the comment dialog when a reply is started.
        final EmojiconTextView contentTV = new EmojiconTextView(activity);
        contentTV.setTextIsSelectable(true);
        contentTV.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        contentTV.setTextSize(15);
        contentTV.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
        contentTV.setText(item.getContent());

        final TextView huifu = new TextView(activity);
        huifu.setTextSize(15);

        // With a target person the line reads sender, the fixed reply word, then target and a
        // colon, e.g. "A回复B："; without one it is just "A：". Each name is its own ClickableSpan
        // that opens that person's profile.
        if (!DataUtil.isEmpty(item.getToPersonName())) {
            SpannableStringBuilder promoteSp = new SpannableStringBuilder(item.getPersonName());
            SpannableStringBuilder reply = new SpannableStringBuilder(item.getToPersonName() + "：");

            promoteSp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false); //去掉下划线
                }
            }, 0, promoteSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            reply.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getToPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false); //去掉下划线
                }
            }, 0, reply.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            huifu.append(promoteSp);
            huifu.append("回复");
            huifu.append(reply);
            // LinkMovementMethod routes taps to the ClickableSpans; without it the names would not
            // respond.
            huifu.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            SpannableStringBuilder name = new SpannableStringBuilder(item.getPersonName() + "：");
            name.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, item.getPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false); //去掉下划线
                }
            }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            huifu.append(name);
            huifu.setMovementMethod(LinkMovementMethod.getInstance());
        }
        commentInfoLayout.addView(huifu);
        commentInfoLayout.addView(contentTV);
        // The delete icon appears only on the signed-in user's own replies, matched by person id.
        if (item.getPersonId().equals(AppCache.getPersonId2())) {
            imgDelte.setVisibility(View.VISIBLE);
        } else {
            imgDelte.setVisibility(View.GONE);
        }
        contentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the note id, this reply's id, a prompt naming the author, the
                // author's id and a type tag; registering the adapter as submit listener sends the
                // result to onCommentSubmitted.
                CommentDialog dialog = new CommentDialog(item.getNoteId(), item.getId(), "回复" + item.getPersonName(),
                        item.getPersonId(), "RINGcommenthuifu", contentTV);
                dialog.setSubmitListener(RingCommentReplyAdapter.this);
                dialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });
        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row opens the same reply dialog as tapping the content.
                CommentDialog dialog = new CommentDialog(item.getNoteId(), item.getId(), "回复" + item.getPersonName(),
                        item.getPersonId(), "RINGcommenthuifu", contentTV);
                dialog.setSubmitListener(RingCommentReplyAdapter.this);
                dialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });
        imgPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPersonInfoDetailActivity.start(activity, item.getPersonId());
            }
        });
        imgDelte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replies by others go to a separate delete screen with the reply id, row position
                // and the activity's comment type; own replies get a confirmation dialog whose
                // positive button calls deleteReply.
                if (!item.getPersonId().equals(AppCache.getPersonId2())) {
                    DelCommentDialogActivity.start(activity, item.getId(), position, RingCommentHuiFuActivity.commentType);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("您确定要删除该条评论吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    int id) {
                                    deleteReply(item.getId(), position);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            }).show();
                    builder.create();
                }
            }
        });
    }

    /**
     * When the response arrives, the reply is looked up by commentId in the current list and
     * removed. position is not used for the removal.
     */
    private void deleteReply(final String commentId, final int position) {
        // The reply id is sent as replyId through the authenticated POST helper.
        HashMap<String, String> params = new HashMap<>();
        params.put("replyId", commentId);
        HttpHelper.postAuthenticated(activity, "https://app.example/userCenter/API/v3/ringTheme/delRingThemeNoteReplyByReplyId.do?", params, new StringCallback() {

            @Override
            public void onResponse(Object response) {
                String strResult = (String) response;
                handleResponse(strResult);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows the server-busy message; the list stays unchanged.
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String strData) {
                try {
                    JSONObject jsonObject = new JSONObject(strData);
                    // Any response that parses shows its errMsg as a toast, success or not; a
                    // parse failure is only logged.
                    int errCode = jsonObject.getInt("errCode");
                    String errMsg = jsonObject.getString("errMsg");
                    if (errCode == 0) {
                        // Removes the first entry whose id matches; the count update below runs
                        // whether or not a match was found.
                        for (int i = 0; i < replyLists.size(); i++) {
                            if (commentId.equals(replyLists.get(i).getId())) {
                                replyLists.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        // The count and its label are static on RingCommentHuiFuActivity, so that
                        // screen's label changes in place, e.g. a count of 5 becomes 4 and shows
                        // "4条回复".
                        RingCommentHuiFuActivity.replyCount--;
                        RingCommentHuiFuActivity.tvReplyCount.setText(RingCommentHuiFuActivity.replyCount + "条回复");

                        // The delhuifuinfo broadcast is sent after each successful delete.
                        Intent intent = new Intent();
                        intent.setAction("delhuifuinfo");
                        activity.sendBroadcast(intent);
                    }
                    ToastUtil.showShort(activity, errMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onCommentSubmitted(String content, View dialogView) {

        // The literal marker string means the submit failed and nothing happens. Otherwise content
        // holds three parts split on "toPerSon=": the response JSON, the target name and the
        // target id. For example, "{json}toPerSon=XYNametoPerSon=7" gives "{json}", "XYName" and
        // "7", and the first two characters of the name are dropped, leaving "Name".
        if (!content.equals("失败")) {
            String responseJson = content.split("toPerSon=")[0];
            String toName = content.split("toPerSon=")[1];
            String toId = content.split("toPerSon=")[2];
            RingCommentHuiFu.DataEntity.ListEntity reply = new RingCommentHuiFu.DataEntity.ListEntity();
            reply.setToPersonName(toName.substring(2));
            reply.setToPersonId(toId);
            // Sender name and photo come from the cached user; the response data supplies only the
            // content, time and ids read below.
            reply.setPersonName(AppCache.getUser().getUserName());
            reply.setPersonPhotoPath(AppCache.getUser().getPhotoPath());
            // If the JSON cannot be parsed, the reply is not added.
            try {
                JSONObject object = new JSONObject(responseJson);
                JSONObject data = object.getJSONObject("data");
                reply.setContent(data.getString("content"));
                reply.setCreateTime(data.getLong("createTime"));
                reply.setPersonId(data.getString("personId"));
                reply.setId(data.getString("curNoteId"));
                reply.setNoteId(data.getString("noteId"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // The new reply is appended at the end of the list, then the count goes up and a
            // huifuinfo broadcast is sent.
            replyLists.add(reply);
            notifyDataSetChanged();
            RingCommentHuiFuActivity.replyCount++;
            RingCommentHuiFuActivity.tvReplyCount.setText(RingCommentHuiFuActivity.replyCount + "条回复");

            Intent intent = new Intent();
            intent.setAction("huifuinfo");
            activity.sendBroadcast(intent);
        }
    }
}
