/*
 * Binds each top-level book comment row: avatar or a default head image, name, selectable text, a
 * relative time, and a delete icon that only the comment's own author sees. For every bound row it
 * fetches that comment's replies through AccountSaver and shows them in a nested list driven by
 * CommentReplyPreviewAdapter. Tapping the reply icon stores the row's review and comment ids in
 * shared fields and opens a CommentDialog with this adapter as its submit listener;
 * onCommentSubmitted then calls loadReplies, which reads those stored ids and the holder kept on
 * the row container's tag. Deleting asks for confirmation, posts a signed request and, on errcode
 * 0, drops the row and broadcasts "del_comment_book".
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.RoundImageView;
import com.app.view.MyListView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.UserInfo;
import com.database.bean.BookCommentList;
import com.database.bean.BookCommentToReplyVo;
import com.emoji.util.EmojiconTextView;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCommentAdapter2 extends BaseRecyclerAdapter<BookCommentList.DataBean.ListBean> implements CommentDialog.CommentSubmitListener {
    private FragmentActivity activity;
    private UserInfo userInfo;
    /**
     * Written only by the reply-icon click and read only by loadReplies, so a refresh after a
     * dialog submit always targets the row whose reply icon was tapped last; both stay null until
     * some reply icon is tapped.
     */
    private String replyId, reviewId;
    /**
     * Points at the list handed to the constructor; deleteComment removes the deleted row from it
     * by position and then calls notifyDataSetChanged.
     */
    private List<BookCommentList.DataBean.ListBean> comments = new ArrayList<>();

    public BookCommentAdapter2(FragmentActivity act, ArrayList<BookCommentList.DataBean.ListBean> data, int layoutId, UserInfo userInfo) {
        super(act, data, layoutId);
        this.activity = act;
        this.userInfo = userInfo;
        this.comments = data;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final BookCommentList.DataBean.ListBean item, final int position) {
        final LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linear_ring_comment);
        RoundImageView img_head = (RoundImageView) holder.getView(R.id.img_persion_my);
        TextView tv_name = (TextView) holder.getView(R.id.tv_ring_comment_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_ring_comment_time);
        EmojiconTextView tv_desc = (EmojiconTextView) holder.getView(R.id.tv_comment_context);
        ImageView img_comment = (ImageView) holder.getView(R.id.img_comment_huifu);
        ImageView img_del = (ImageView) holder.getView(R.id.img_del_comment_huifu);

        tv_desc.setTextIsSelectable(true);
        // The nested list that shows the reply preview; it is tagged with the bound item below so
        // that late network results can be matched to the row.
        final MyListView mylistview = (MyListView) holder.getView(R.id.listview_comment);
        if (!DataUtil.isEmpty(item.getPersonPhotoPath())) {
            ImageLoader2.displayImage(item.getPersonPhotoPath(), img_head);
        } else {
            img_head.setImageResource(R.drawable.pic_default_head);
        }
        if (!DataUtil.isEmpty(item.getPersonName())) {
            tv_name.setText(item.getPersonName());
        } else {
            tv_name.setText("");
        }
        if (!DataUtil.isEmpty(item.getContent())) {
            tv_desc.setText(item.getContent());
        } else {
            tv_desc.setText("");
        }
        // The creation time is read as epoch milliseconds and shown relative to the current moment
        // by DateUtil.getStartDate.
        final Long longTime = item.getCreateDateTime();
        tv_time.setText(DateUtil.getStartDate(new Date(longTime), new Date()));
        // equals is called on the item's person id, so every comment must carry a non-null person
        // id; the delete icon appears only when it matches the cached current user id.
        if (item.getPersonId().equals(AppCache.getPersonId2())) {
            img_del.setVisibility(View.VISIBLE);
        } else {
            img_del.setVisibility(View.GONE);
        }

        // Rows are recycled, so a reply response may arrive after this view has been rebound to
        // another comment; onLoaded compares this tag by reference and drops results that belong
        // to an earlier item.
        mylistview.setTag(item);
        AccountSaver.loadReviewReplies(activity, item.getBookReviewId(), item.getId(), new AccountSaver.ReviewRepliesCallback() {
            @Override
            public void onLoaded(BookCommentToReplyVo vo) {
                if (mylistview.getTag() != item) {
                    return;
                }
                // Both the missing-data case and the empty-list case hide the nested list, so a
                // recycled row never keeps showing another comment's replies.
                if (!DataUtil.isEmpty(vo.getData())) {
                    if (!DataUtil.isEmpty(vo.getData().getList())) {
                        List<BookCommentToReplyVo.DataBean.ListBean> listBeanList = vo.getData().getList();
                        mylistview.setVisibility(View.VISIBLE);
                        mylistview.setDivider(activity.getResources().getDrawable(R.color.listview_item));
                        // setDividerHeight takes pixels, so the gap between preview rows is 10
                        // pixels whatever the screen density.
                        mylistview.setDividerHeight(10);
                        // The preview adapter gets the review id and this comment's own id (stored
                        // there as bookId), plus the total count from the server, which its third
                        // row shows even though it lists at most three replies.
                        CommentReplyPreviewAdapter adapter = new CommentReplyPreviewAdapter(activity, listBeanList, item.getBookReviewId(), item.getId(), vo.getData().getCount());
                        mylistview.setAdapter(adapter);
                    } else {
                        mylistview.setVisibility(View.GONE);
                    }
                } else {
                    mylistview.setVisibility(View.GONE);
                }
            }
        });


        //保存holder以便在回复成功后更新预览列表。
        linearLayout.setTag(holder);

        img_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadReplies reads these two fields when the dialog reports a submit, so they
                // must be set before the dialog is shown.
                replyId = item.getId();
                reviewId = item.getBookReviewId();

                // linearLayout carries the holder in its tag; loadReplies expects the view it
                // receives to carry exactly that kind of tag.
                CommentDialog dialog = new CommentDialog(reviewId, replyId, "回复" + item.getPersonName(), item.getPersonId(), "BOOKnew1comment", linearLayout);
                dialog.setSubmitListener(BookCommentAdapter2.this);
                dialog.show(activity.getSupportFragmentManager(), "commentDialog");
            }
        });

        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("您确定要删除该条评论吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // position is the index captured when this row was bound;
                                        // deleteComment removes that index from comments on
                                        // success.
                                        deleteComment(item.getId(), position);

                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * 删除指定位置的评论
     *
     * @param replyId  外层评论的id
     * @param position 在列表里的位置
     */
    private void deleteComment(String replyId, final int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("replyId", replyId);
        // The request sends only replyId; the callback below turns the JSON reply into UI changes,
        // and a network error only shows the server-busy toast.
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookReview/delBookReviewReply.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void parseResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("errcode");
                    String msg = jsonObject.getString("errmsg");
                    // errcode 0 means success: the row is removed, every row is rebound, and the
                    // broadcast lets other listeners react. The errmsg toast is shown on success
                    // and on failure alike, while a malformed body or missing key is only logged.
                    if (state == 0) {
                        comments.remove(position);
                        notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.setAction("del_comment_book");
                        activity.sendBroadcast(intent);
                    }
                    ToastUtil.showShort(activity, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The submitted JSON is ignored; the refresh relies only on the row view and the ids stored at
     * click time.
     */
    @Override
    public void onCommentSubmitted(String json, View parentView) {
        loadReplies(parentView);
    }

    /**
     * 评论或回复后重新刷新以查看结果
     */
    public void loadReplies(View view) {
        // The view's tag must be the RecyclerViewHolder set in convert, otherwise the cast fails;
        // its nested list is the one the new preview is written into.
        RecyclerViewHolder holder = (RecyclerViewHolder) view.getTag();
        MyListView listView = (MyListView) holder.getView(R.id.listview_comment);
        // Uses the ids from the latest reply-icon click. A refreshed list is shown, or the nested
        // list is hidden when the server returns no data or an empty list, the same rule convert
        // uses.
        AccountSaver.loadReviewReplies(activity, reviewId, replyId, new AccountSaver.ReviewRepliesCallback() {
            @Override
            public void onLoaded(BookCommentToReplyVo vo) {
                if (!DataUtil.isEmpty(vo.getData())) {
                    if (!DataUtil.isEmpty(vo.getData().getList())) {
                        List<BookCommentToReplyVo.DataBean.ListBean> list = vo.getData().getList();
                        listView.setVisibility(View.VISIBLE);
                        listView.setDivider(activity.getResources().getDrawable(R.color.listview_item));
                        listView.setDividerHeight(10);
                        CommentReplyPreviewAdapter adapter = new CommentReplyPreviewAdapter(activity, list, reviewId, replyId, vo.getData().getCount());
                        listView.setAdapter(adapter);
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }


}
