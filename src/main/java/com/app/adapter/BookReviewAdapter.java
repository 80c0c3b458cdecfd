/*
 * Binds book review rows: author name in colorText, avatar or a default image, a "yyyy-MM-dd
 * HH:mm" timestamp, HTML-decoded content, and like and reply counts that fall back to "0". Taps on
 * the like count go to an OnPraiseClickListener set from outside, together with the row's root
 * layout and position; the caller is expected to update the model and then call updatePraiseCount
 * with that layout. Taps on the reply count or on the row itself open the review detail route with
 * the review id. confirmDelete shows a confirmation dialog, and deleteReview posts a signed
 * request and removes the row when errcode is 0.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.NewBookCommentList;
import com.blankj.utilcode.util.SpanUtils;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.NavigationHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookReviewAdapter extends BaseRecyclerAdapter<NewBookCommentList> {
    /**
     * Points at the list handed to the constructor; deleteReview removes from it by position and
     * updatePraiseCount reads the like count from it.
     */
    private List<NewBookCommentList> reviews;
    private Activity activity;
    private boolean canDelete;

    public void setPraiseClickListener(OnPraiseClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    /**
     * Must be set before any like count is tapped, because the click handler calls it without a
     * null check.
     */
    OnPraiseClickListener praiseListener;

    public interface OnPraiseClickListener {
        /**
         * parent is the row's root ConstraintLayout, whose tag holds the row's holder; passing it
         * back to updatePraiseCount lets the adapter rewrite just that row's count.
         */
        void onPraiseClick(String reviewId, View parent, int position);
    }


    OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        void onDelete(String reviewId);
    }

    /**
     * The list passed here is kept as reviews and also given to the base adapter, which binds its
     * rows.
     */
    public BookReviewAdapter(Activity act, ArrayList<NewBookCommentList> reviews, int resId, boolean canDelete) {
        super(act, reviews, resId);
        this.activity = act;
        this.reviews = reviews;
        this.canDelete = canDelete;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final NewBookCommentList bookCommentList, final int position) {
        final ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.rel_bookcomment_layout);
        TextView name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_contents = (TextView) holder.getView(R.id.tv_contents);
        TextView tv_time = (TextView) holder.getView(R.id.tv_comment_time);
        TextView tv_praiseCount_str = (TextView) holder.getView(R.id.tv_praiseCount);
        TextView tv_commentCount = (TextView) holder.getView(R.id.tv_commentCount);
        CircleImageView head = (CircleImageView) holder.getView(R.id.img_heard);
        // updatePraiseCount later reads this tag to find the row's like-count view without
        // rebinding the whole list.
        layout.setTag(holder);
        TextView textView = (TextView) holder.getView(R.id.book_info_tv);
        // The name is shown only when non-empty, with its color set through a span.
        if (StringUtils2.isNotEmpty(bookCommentList.getPersonName())) {
            textView.setText(new SpanUtils().append(bookCommentList.getPersonName()).setForegroundColor(holder.itemView.getResources().getColor(R.color.colorText)).create());
        }

        if (!DataUtil.isEmpty(bookCommentList.getPersonPhotoPath())) {
            ImageLoader2.load(activity, head, bookCommentList.getPersonPhotoPath());
        } else {
            head.setImageResource(R.mipmap.man);
        }
        // The creation time is treated as epoch milliseconds; an empty value leaves the time blank
        // instead of showing a date.
        if (!DataUtil.isEmpty(bookCommentList.getCreateTime())) {
            Date date = new Date(bookCommentList.getCreateTime());
            tv_time.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
        } else {
            tv_time.setText("");
        }
        if (!DataUtil.isEmpty(bookCommentList.getContent())) {

            // Escaped markup is decoded twice. "&lt;p&gt;a b&lt;/p&gt;" first becomes "<p>a
            // b</p>", which starts with "<", so it is decoded again and all whitespace is dropped,
            // giving "ab". Content that does not start with "<" after the first decode is shown
            // raw, not decoded.
            String string = Html.fromHtml(bookCommentList.getContent()).toString();
            // content that was escaped HTML is decoded once more and stripped of whitespace
            if (string.replaceAll("\r|\n", "").startsWith("<")) {
                string = Html.fromHtml(string).toString().replaceAll("\\s*", "");
            } else {
                string = bookCommentList.getContent();
            }
            tv_contents.setText(string);
        } else {
            tv_contents.setText("");
        }
        // A non-empty count is shown as its number, so a diggNumber of 12 shows "12", while a null
        // count shows "0"; the reply count follows the same rule.
        if (!DataUtil.isEmpty(bookCommentList.getDiggNumber())) {
            tv_praiseCount_str.setText(bookCommentList.getDiggNumber() + "");
        } else {
            tv_praiseCount_str.setText("0");
        }
        if (!DataUtil.isEmpty(bookCommentList.getReplyNumber())) {
            tv_commentCount.setText(bookCommentList.getReplyNumber() + "");
        } else {
            tv_commentCount.setText("0");
        }

        tv_praiseCount_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position and root layout so the listener can hand both back to
                // updatePraiseCount once the like has been recorded.
                praiseListener.onPraiseClick(bookCommentList.getReviewId(), layout, position);
            }
        });
        // The reply count and the whole row both open the same detail route with the review id
        // under "bookReviewId", so either tap leads to the same screen.
        tv_commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("bookReviewId", bookCommentList.getReviewId());
                NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", bundle2);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bookReviewId", bookCommentList.getReviewId());
                NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", bundle);
            }
        });

    }

    /**
     * The dialog cannot be dismissed by tapping outside it; only the positive button calls
     * deleteReview, with the id and position given here.
     */
    private void confirmDelete(final String reviewId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您确定要删除该书评吗?")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                deleteReview(reviewId, position);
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

    /**
     * An empty response body is ignored without a toast. On errcode 0 a success toast is shown,
     * the row at position is removed and the list is rebound; any other code shows errmsg, and
     * JSON errors are only logged.
     */
    private void deleteReview(final String reviewId, final int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reviewId", reviewId);
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/Book/delMyReview.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void parseResponse(String json) {
                if (!DataUtil.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int state = jsonObject.getInt("errcode");
                        String msg = jsonObject.getString("errmsg");
                        if (state == 0) {
                            ToastUtil.showShort(activity, "删除成功");
                            reviews.remove(position);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(activity, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * A null parent is ignored. The count is read from reviews at position, so the caller must
     * update that model before calling, and diggNumber must be non-null here, unlike in convert
     * where null shows "0".
     */
    public void updatePraiseCount(View parent, int position) {
        if (parent == null) {
            return;
        }
        Integer praiseCount = reviews.get(position).getDiggNumber();
        RecyclerViewHolder holder = (RecyclerViewHolder) parent.getTag();
        TextView praiseCountTv = (TextView) holder.getView(R.id.tv_praiseCount);
        praiseCountTv.setText(praiseCount.toString()+"");
    }
}
