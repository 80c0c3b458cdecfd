/*
 * Binds book review rows for a RecyclerView in a list layout that also shows the book cover, the
 * reviewer name and school, and the book title. convert fills each row from one item. Likes are
 * forwarded by bound position to OnPraiseClickListener, and taps open the book, the review detail,
 * the reviewer profile or the edit screen. The row root is tagged with its holder, so
 * bindPraiseCount can later rewrite one row's like count from the items list without a full
 * rebind. The edit icon is hidden for every row, so its click handler is set but has no visible
 * target.
 */
package com.app.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.AddBookCommentActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.BookCommentVo;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

public class BookCommentListAdapter extends BaseRecyclerAdapter<BookCommentVo.DataBean.ListBean> {
    private String personId;
    /**
     * Stays null until setPraiseListener is called, and taps on the like count are then ignored.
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
     * items keeps the same list reference given to the base class, and bindPraiseCount reads
     * counts from it by position.
     */
    public BookCommentListAdapter(Activity context, ArrayList<BookCommentVo.DataBean.ListBean> datas, int layoutResId, String personId) {
        super(context, datas, layoutResId);
        this.context = context;
        this.items = datas;
        this.personId = personId;
    }

    private Activity context;
    private ArrayList<BookCommentVo.DataBean.ListBean> items;

    @Override
    protected void convert(RecyclerViewHolder holder, BookCommentVo.DataBean.ListBean item, final int position) {
        // This layout's root is a LinearLayout, and it carries the holder as its tag for
        // bindPraiseCount.
        final LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.rel_bookcomment_layout);
        final TextView tv_content = (TextView) holder.getView(R.id.tv_contents);
        ImageView img_bookcover = (ImageView) holder.getView(R.id.img_bookcover);
        TextView tv_nameAuthor = (TextView) holder.getView(R.id.tv_name_author);
        final TextView tv_comment_time = (TextView) holder.getView(R.id.tv_comment_time);
        final TextView tv_praiseCount = (TextView) holder.getView(R.id.tv_praiseCount);
        final TextView tv_num = (TextView) holder.getView(R.id.tv_num);
        final TextView tv_commentCount = (TextView) holder.getView(R.id.tv_commentCount);
        CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.img_heard);

        ImageView img_bookcomment_bianji = (ImageView) holder.getView(R.id.img_bookcomment_bianji);
        final TextView bookInfoTv = (TextView) holder.getView(R.id.book_info_tv);
        TextView nameSchoolTv = (TextView) holder.getView(R.id.tv_name_school);
        ImageView redPacketsIv = (ImageView) holder.getView(R.id.red_packets_iv);
        ImageView voiceIv = (ImageView) holder.getView(R.id.voice_iv);
        linearLayout.setTag(holder);
        // Both branches hide the edit icon, so it stays hidden whether or not the review belongs
        // to the signed-in person.
        if (item.getPersonId().equals(AppCache.getPersonId2())) {
            img_bookcomment_bianji.setVisibility(View.GONE);
        } else {
            img_bookcomment_bianji.setVisibility(View.GONE);
        }
        //设置书名
        if (StringUtils2.isNotEmpty(item.getBookTitile())) {
            // The title is wrapped in 《》, colored with the top-bar color, and opens the book
            // details by the item's ISBN.
            bookInfoTv.setText("《" + item.getBookTitile() + "》");
            bookInfoTv.setTextColor(context.getResources().getColor(R.color.app_top_bar));
            bookInfoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", item.getiSBN());
                    NavigationHelper.navigate("/activity/BookDetailsActivity", bundle);
                }
            });
        }
        //设置作者
        if (StringUtils2.isNotEmpty(item.getPersonName())) {
            tv_nameAuthor.setText(item.getPersonName());
        }
        //设置学校
        if (StringUtils2.isNotEmpty(item.getSchoolName())) {
            nameSchoolTv.setText(item.getSchoolName());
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
            ImageLoader2.loadImage(context, circleImageView, item.getPersonPhotoPath());
        } else {
            circleImageView.setImageResource(R.mipmap.man);
        }
        // The cover uses the URL-first ImageLoader2 overload without a context, and falls back to
        // the default book picture when the cover is empty.
        if (!DataUtil.isEmpty(item.getBookCover())) {
            ImageLoader2.loadImage(item.getBookCover(), img_bookcover);
        } else {
            img_bookcover.setImageResource(R.drawable.pic_default_book);
        }
        //时间
        if (!DataUtil.isEmpty(item.getCreateTime())) {
            // Formatted with the pattern yyyy-MM-dd HH:mm, and an empty time clears the label for
            // recycled rows.
            tv_comment_time.setText(DateUtil.formatDate(new Date(item.getCreateTime()), "yyyy-MM-dd HH:mm"));
        } else {
            tv_comment_time.setText("");
        }
        //内容
        if (!DataUtil.isEmpty(item.getContent())) {
            // A result that still starts with "<" means the content was escaped HTML. For example,
            // "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>", so it is parsed again and all whitespace
            // is removed. Other content is shown raw.
            String content = Html.fromHtml(item.getContent()).toString();
            String contentStr = content.replaceAll("\r|\n", "");
            if (contentStr.startsWith("<")) {
                tv_content.setText(Html.fromHtml(content).toString().replaceAll("\\s*", ""));
            } else {
                tv_content.setText(item.getContent());
            }
        } else {
            tv_content.setText("");
        }
        // An empty like count shows "0".
        if (!DataUtil.isEmpty(item.getDiggNumber())) {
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

        // The listener gets the position captured at bind time, so a list changed without a rebind
        // can make that index stale.
        tv_praiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (praiseListener != null) {
                    praiseListener.onPraiseClick(position);
                }
            }
        });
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
                // Opens the edit screen with the ISBN, the review item and 0, though the icon is
                // hidden for every row.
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
        // Tapping anywhere else on the row opens the review detail by review id, like the reply
        // count does.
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
     * 点赞点击回调接口
     */
    public interface OnPraiseClickListener {
        void onPraiseClick(int position);
    }

    public interface OnDeleteListener {
        void onDelete(String reviewId);
    }

    /**
     * Refreshes just one row: it takes getDiggNumber from items at pos and sets it on the like
     * count found through the holder tagged on contentView. A null view is ignored.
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
