/*
 * Binds book review rows for a RecyclerView and lets a review be deleted through the server.
 * convert fills each row from one list item and sets click handlers that forward the bound
 * position to OnPraiseClickListener or open the book, review detail, profile or edit screens.
 * convert also tags the row root with its holder, which lets bindPraiseCount find that row's count
 * view later and redraw one like count without rebinding. The delete flow asks for confirmation
 * first, then posts a signed request. On success it removes the item from the shared items list
 * and refreshes the whole adapter.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.app.activity.AddBookCommentActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.blankj.utilcode.util.SpanUtils;
import com.database.bean.BookCommentVo;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCommentAdapter3 extends BaseRecyclerAdapter<BookCommentVo.DataBean.ListBean> {
    private String personId;
    /**
     * Stays null until setPraiseListener is called, and while it is null, taps on the like count
     * do nothing.
     */
    OnPraiseClickListener praiseListener;

    public void setPraiseListener(OnPraiseClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * items holds the reference that is also handed to the base class, and deleteReview and
     * bindPraiseCount read and change that list directly.
     */
    public BookCommentAdapter3(Activity context, ArrayList<BookCommentVo.DataBean.ListBean> datas, int layoutResId, String personId) {
        super(context, datas, layoutResId);
        this.context = context;
        this.items = datas;
        this.personId = personId;
    }

    /**
     * Serves as the dialog, toast and image-loading context, and as the activity that starts the
     * edit and profile screens.
     */
    private Activity context;
    private ArrayList<BookCommentVo.DataBean.ListBean> items;

    @Override
    protected void convert(RecyclerViewHolder holder, BookCommentVo.DataBean.ListBean item, final int position) {
        final ConstraintLayout linearLayout = (ConstraintLayout) holder.getView(R.id.rel_bookcomment_layout);
        final TextView tv_content = (TextView) holder.getView(R.id.tv_contents);
        final TextView tv_comment_time = (TextView) holder.getView(R.id.tv_comment_time);
        final TextView tv_praiseCount = (TextView) holder.getView(R.id.tv_praiseCount);
        final TextView tv_num = (TextView) holder.getView(R.id.tv_num);
        final TextView tv_commentCount = (TextView) holder.getView(R.id.tv_commentCount);
        CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.img_heard);
        ImageView img_bookcomment_bianji = (ImageView) holder.getView(R.id.img_bookcomment_bianji);
        final TextView bookInfoTv = (TextView) holder.getView(R.id.book_info_tv);
        ImageView redPacketsIv = (ImageView) holder.getView(R.id.red_packets_iv);
        ImageView voiceIv = (ImageView) holder.getView(R.id.voice_iv);
        // Storing the holder on the row root lets bindPraiseCount reach this row's views from the
        // root view alone.
        linearLayout.setTag(holder);
        // The edit icon shows only when the review's person id equals the signed-in person id held
        // in AppCache.
        if (item.getPersonId().equals(AppCache.getPersonId2())) {
            img_bookcomment_bianji.setVisibility(View.VISIBLE);
        } else {
            img_bookcomment_bianji.setVisibility(View.GONE);
        }
        //设置评论人和书名
        if (StringUtils2.isNotEmpty(item.getPersonName())) {
            // Builds one styled line: the reviewer name in the normal text color, five spaces, the
            // fixed word in the light color, then the book title inside 《》 in the dark primary
            // color.
            SpanUtils infoCur = (new SpanUtils())
                    .append(item.getPersonName()).setForegroundColor(holder.itemView.getResources().getColor(R.color.colorText)).appendSpace(5)
                    .append("评").appendSpace(5).setForegroundColor(holder.itemView.getResources().getColor(R.color.colorTextLight))
                    .append("《" + item.getBookTitile() + "》").setForegroundColor(holder.itemView.getResources().getColor(R.color.colorPrimaryDark));
            bookInfoTv.setText(infoCur.create());
            bookInfoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", item.getiSBN());
                    NavigationHelper.navigate("/activity/BookDetailsActivity", bundle);
                }
            });
        } else {
            // Rows are recycled, so both the text and the click handler are cleared here. Without
            // this, a row could keep a previous item's title and open that item's book.
            bookInfoTv.setText("");
            bookInfoTv.setOnClickListener(null);
        }
        //设置红包图标
        if (StringUtils2.isNotEmpty(item.getRedBagCount()) && Integer.parseInt(item.getRedBagCount()) > 0) {
            redPacketsIv.setVisibility(View.VISIBLE);
        } else {
            redPacketsIv.setVisibility(View.GONE);
        }
        //设置音频图标
        if (StringUtils2.isNotEmpty(item.getVoiceName())) {
            voiceIv.setVisibility(View.VISIBLE);
        } else {
            voiceIv.setVisibility(View.GONE);
        }
        //编号
        if (!DataUtil.isEmpty(item.getNum())) {
            if (item.getNum() != 0) {
                tv_num.setText("No." + item.getNum());
            } else {
                tv_num.setText("");
            }
        }
        //头像
        if (!DataUtil.isEmpty(item.getPersonPhotoPath())) {
            // A missing photo path falls back to the bundled default avatar, so a recycled row
            // never keeps someone else's picture.
            ImageLoader2.loadImage(context, circleImageView, item.getPersonPhotoPath());
        } else {
            circleImageView.setImageResource(R.mipmap.man);
        }
        //时间
        if (!DataUtil.isEmpty(item.getCreateTime())) {
            // The creation time is shown with the pattern yyyy-MM-dd HH:mm.
            tv_comment_time.setText(DateUtil.formatDate(new Date(item.getCreateTime()), "yyyy-MM-dd HH:mm"));
        } else {
            tv_comment_time.setText("");
        }
        //内容
        if (!DataUtil.isEmpty(item.getContent())) {
            // The first pass turns tags and entities into plain text. If the result still starts
            // with "<", ignoring line breaks, the stored content was escaped HTML. For example,
            // "&lt;p&gt;hi&lt;/p&gt;" becomes "<p>hi</p>", so it is parsed a second time.
            String content = Html.fromHtml(item.getContent()).toString();
            String contentStr = content.replaceAll("\r|\n", "");
            if (contentStr.startsWith("<")) {
                // Removing matches of \s* strips every whitespace character, so "<p>a b</p>" ends
                // up as "ab".
                tv_content.setText(Html.fromHtml(content).toString().replaceAll("\\s*", ""));
            } else {
                // This branch shows the original string, not the parsed text.
                tv_content.setText(item.getContent());
            }
        } else {
            tv_content.setText("");
        }
        //点赞数
        if (!DataUtil.isEmpty(item.getDiggNumber())) {
            // An empty like count is shown as "0" rather than left blank.
            tv_praiseCount.setText(item.getDiggNumber() + "");
        } else {
            tv_praiseCount.setText("0");
        }
        //评论数
        if (!DataUtil.isEmpty(item.getReplyNumber())) {
            tv_commentCount.setText(item.getReplyNumber() + "");
        } else {
            tv_commentCount.setText("0");
        }

        // position is captured at bind time, and the listener receives that position rather than
        // the item.
        tv_praiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (praiseListener != null) {
                    praiseListener.onPraiseClick(position);
                }
            }
        });
        // Tapping the reply count does the same as tapping the whole row: it opens the review
        // detail with the review id.
        tv_commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bookReviewId", item.getReviewId());
                NavigationHelper.navigate("/activity/BookReviewDetailActivity", bundle);
            }
        });
        img_bookcomment_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit screen with the book's ISBN, the whole review item and 0.
                AddBookCommentActivity.start(context, item.getIsbn(), item, 0);
            }
        });
        //头像点击事件
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPersonInfoDetailActivity.start(context, item.getPersonId());
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bookReviewId", item.getReviewId());
                NavigationHelper.navigate("/activity/BookReviewDetailActivity", bundle);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or by tapping outside it. Only the confirm button,
     * which starts deleteReview with the same id and position, or the cancel button closes it.
     */
    private void showDeleteConfirmDialog(final String reviewId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您确定要删除该书评吗?")
                .setCancelable(false).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteReview(reviewId, position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
        builder.create();
    }

    /**
     * 删除书评
     */
    private void deleteReview(String reviewId, final int position) {
        // Posts only the review id through HttpHelper's signed POST, and the answer comes back
        // through the StringCallback below.
        String url = "http://api.example/userCenter/API/v3/Book/delMyReview.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reviewId", reviewId);
        HttpHelper.postSigned(context, url, params, new StringCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error gives only a toast, and the list stays unchanged.
                ToastUtil.showShort(context, R.string.server_is_busy);
            }

            // Expects JSON carrying errcode and errmsg. An empty response is ignored and malformed
            // JSON is only printed. Any errcode other than 0 shows errmsg as a toast.
            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject rjo = new JSONObject(response);
                        int errcode = rjo.getInt("errcode");
                        String errmsg = rjo.getString("errmsg");
                        if (errcode == 0) {
                            ToastUtil.showShort(context, "删除成功");
                            // position is the index captured when the row was bound. Removing it
                            // shifts every later item down by one.
                            items.remove(position);
                            // A full refresh rebinds every row, so the click handlers pick up the
                            // shifted positions.
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(context, errmsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * 点赞点击回调接口
     */
    public interface OnPraiseClickListener {
        /**
         * Receives the adapter position of the row whose like count was tapped.
         */
        void onPraiseClick(int position);
    }

    public interface OnDeleteListener {
        void onDelete(String reviewId);
    }

    /**
     * contentView must be a row root tagged in convert. Reads getDiggNumber from items at pos and
     * writes it into that row's like count, and a null view does nothing.
     */
    public void bindPraiseCount(View contentView, int pos) {
        if (contentView == null) {
            return;
        }
        Integer count = items.get(pos).getDiggNumber();
        RecyclerViewHolder holder = (RecyclerViewHolder) contentView.getTag();
        TextView praiseText = (TextView) holder.getView(R.id.tv_praiseCount);
        praiseText.setText("" + count.toString());
    }
}
