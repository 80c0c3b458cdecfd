/*
 * Shows the replies under a book review in a RecyclerView and lets the user add and delete
 * replies. convert builds each row's name line from clickable spans that open a person's profile.
 * Tapping a row opens a CommentDialog for replying, and the delete button asks for confirmation
 * before deleteReply posts a signed request. After a successful delete or submit, the replies list
 * that the base adapter was given is edited in place and notifyDataSetChanged redraws it. The
 * static reply count and count view on RingCommentHuiFuActivity are then adjusted, and a broadcast
 * is sent.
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
import com.database.bean.BookCommentToReplyVo;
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

public class BookCommentReplyAdapter extends BaseRecyclerAdapter<BookCommentToReplyVo.DataBean.ListBean> implements CommentDialog.CommentSubmitListener {

    private FragmentActivity activity;
    /**
     * Holds the same list object that is passed to the base adapter, so removals and additions
     * here change what the adapter shows. The initial empty list is replaced in the constructor.
     */
    private ArrayList<BookCommentToReplyVo.DataBean.ListBean> replies = new ArrayList<>();

    public BookCommentReplyAdapter(FragmentActivity activity, ArrayList<BookCommentToReplyVo.DataBean.ListBean> replies, int layoutResId) {
        super(activity, replies, layoutResId);
        this.activity = activity;
        this.replies = replies;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final BookCommentToReplyVo.DataBean.ListBean bean, final int position) {
        final LinearLayout replyLayout = holder.getView(R.id.linear_huifu_ring_comment);
        RoundImageView newsImg = holder.getView(R.id.img_persion_my);
        FlowLayout nameText = holder.getView(R.id.ring_comment_info);
        ImageView btDel = holder.getView(R.id.img_del_huifu);
        TextView nameTime = holder.getView(R.id.comment_list_info_time);

        // Rows are recycled and two new TextViews are added on every bind, so the flow layout is
        // emptied first. Without this, names and content from earlier binds would pile up in the
        // row.
        nameText.removeAllViews();
        if (!DataUtil.isEmpty(bean.getPersonPhotoPath())) {
            ImageLoader2.displayHead(bean.getPersonPhotoPath(), newsImg);
        } else {
            newsImg.setImageResource(R.drawable.pic_default_head);
        }
        // The creation time is unboxed for the Date, so it must be non-null. The text shown is
        // relative to the current time.
        Long times = bean.getCreateDateTime();
        nameTime.setText(DateUtil.getStartDate(new Date(times), new Date()));
        EmojiconTextView textView_name = new EmojiconTextView(activity);
        textView_name.setTextIsSelectable(true);
        // Content text can be selected, and web addresses and phone numbers in it become links.
        textView_name.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        textView_name.setTextSize(15.0f);
        textView_name.setTextColor(activity.getResources().getColor(R.color.tv_color_apply));
        textView_name.setText(bean.getContent());   //内容
        TextView textView_huifu = new TextView(activity);
        textView_huifu.setTextSize(15.0f);
        // With a target name, the line reads sender, the literal 回复, then the target followed by a
        // full-width colon, and each name is its own span that opens that person's profile.
        // Without a target, only the sender's name and colon are shown.
        if (!DataUtil.isEmpty(bean.getToPersonName())) {

            SpannableStringBuilder span = new SpannableStringBuilder(bean.getPersonName());
            //设置文本的点击事件
            SpannableStringBuilder span2 = new SpannableStringBuilder(bean.getToPersonName() + "：");
            //设置文本的点击事件
            span.setSpan(new ClickableSpan() {
                //在这个方法中写点击事件的处理
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, bean.getPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Name spans use the top-bar color with no underline instead of the default
                    // link style.
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
            }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(new ClickableSpan() {
                //在这个方法中写点击事件的处理
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, bean.getToPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
            }, 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView_huifu.append(span);
            textView_huifu.append("回复");
            textView_huifu.append(span2);
            textView_huifu.setMovementMethod(LinkMovementMethod.getInstance());          //启动Android上文本类控件的链接支持
        } else {
            SpannableStringBuilder span = new SpannableStringBuilder(bean.getPersonName() + "：");
            //设置文本的点击事件
            span.setSpan(new ClickableSpan() {
                //在这个方法中写点击事件的处理
                @Override
                public void onClick(View widget) {
                    MyPersonInfoDetailActivity.start(activity, bean.getPersonId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                    ds.setUnderlineText(false);
                }
            }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView_huifu.append(span);
            textView_huifu.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The name line is added before the content, so it comes first in the flow layout.
        nameText.addView(textView_huifu);
        nameText.addView(textView_name);
        // Only the author of a reply sees its delete button. The comparison calls equals on the
        // reply's person id, so that id must be non-null.
        if (bean.getPersonId().equals(AppCache.getPersonId2())) {
            btDel.setVisibility(View.VISIBLE);
        } else {
            btDel.setVisibility(View.GONE);
        }
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the review id, this reply's id, a title naming the author, the
                // author's id, the fixed type BOOK and the clicked row. This adapter is registered
                // so that onCommentSubmitted receives the outcome.
                CommentDialog commentDialog = new CommentDialog(bean.getBookReviewId(), bean.getId(), "回复" + bean.getPersonName(), bean.getPersonId(),"BOOK", replyLayout);
                commentDialog.setSubmitListener(BookCommentReplyAdapter.this);
                commentDialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });
        newsImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MyPersonInfoDetailActivity.start(activity, bean.getPersonId());
            }
        });
        btDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button runs deleteReply and cancel only closes the dialog.
                // setCancelable(false) stops the back key or an outside touch from dismissing it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("您确定要删除该条评论吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // position is the row index captured when this row was
                                        // bound. The reply is matched by its id when the delete
                                        // succeeds.
                                        deleteReply(bean.getId(), position);
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
                builder.create();
            }
        });

    }

    /**
     * 删除我的评论
     */
    private void deleteReply(final String huiFuId, final int position) {
        String url = "https://app.bookclub.example/userCenter/API/v3/bookReview/delBookReviewReply.do?";
        HashMap<String, String> paramsMap = new HashMap<>();
        // The server identifies the reply to remove by replyId alone.
        paramsMap.put("replyId", huiFuId);
        HttpHelper.postSigned(activity, url, paramsMap, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure only shows a busy message and leaves the list
                // unchanged.
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // errcode 0 means success, and any other code leaves the list as it is. errmsg
                    // is shown as a toast whenever the response parses.
                    int errecode = jsonObject.getInt("errcode");
                    String errnmsg = jsonObject.getString("errmsg");
                    if (errecode == 0) {
                        // If no reply has this id, nothing is removed, yet the count below is
                        // still decremented.
                        for (int i = 0; i < replies.size(); i++) {
                            if (huiFuId.equals(replies.get(i).getId())) {
                                replies.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        // The reply count lives in static fields of RingCommentHuiFuActivity, so
                        // that activity's count view must exist when this runs. For example, a
                        // count of 5 becomes 4, and the header shows 4 followed by 条回复.
                        RingCommentHuiFuActivity.commentCount--;
                        RingCommentHuiFuActivity.countView.setText(RingCommentHuiFuActivity.commentCount + "条回复");
                        Intent intentHomeComment = new Intent();
                        intentHomeComment.setAction("delhuifuinfo");
                        // The delhuifuinfo broadcast lets receivers elsewhere react to the delete.
                        activity.sendBroadcast(intentHomeComment);
                    }
                    ToastUtil.showShort(activity, errnmsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    @Override
    public void onCommentSubmitted(String result, View v) {
        // The literal 失败 marks a failed submission and is ignored. Any other result must contain
        // the toPerSon= delimiter twice, which gives three segments: the server's JSON response,
        // the target name and the target id.
        if (!result.equals("失败")) {
            String[] dataAndTopPsoson = result.split("toPerSon=");
            String data = dataAndTopPsoson[0];
            String toPerSon = dataAndTopPsoson[1];
            String toPersonId = dataAndTopPsoson[2];
            BookCommentToReplyVo.DataBean.ListBean reply = new BookCommentToReplyVo.DataBean.ListBean();
            // The first two characters of the name segment are dropped. For example, the segment
            // xyAnn stores Ann as the target name.
            reply.setToPersonName(toPerSon.substring(2));
            reply.setToPersonId(toPersonId);
            // The sender's name and photo come from the logged-in user in AppCache, since the new
            // reply belongs to the current user.
            reply.setPersonName(AppCache.getUser().getUserName());
            reply.setPersonPhotoPath(AppCache.getUser().getPhotoPath());
            try {
                // The server fields are read from the nested data object. If any field is missing,
                // the JSONException returns early, so no half-filled reply is added and the count
                // stays unchanged.
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                reply.setContent(jsonObjectData.getString("content"));
                reply.setCreateDateTime(jsonObjectData.getLong("createTime"));
                reply.setPersonId(jsonObjectData.getString("personId"));
                reply.setId(jsonObjectData.getString("id"));
                reply.setBookReviewId(jsonObjectData.getString("bookReviewId"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // New replies are appended to the end of the list.
            replies.add(reply);
            notifyDataSetChanged();
            // Mirrors the delete path: the static count goes up by one and the huifuinfo_book
            // broadcast is sent.
            RingCommentHuiFuActivity.commentCount++;
            RingCommentHuiFuActivity.countView.setText(RingCommentHuiFuActivity.commentCount + "条回复");
            Intent intentHomeComment = new Intent();
            intentHomeComment.setAction("huifuinfo_book");
            activity.sendBroadcast(intentHomeComment);
        }
    }
}
