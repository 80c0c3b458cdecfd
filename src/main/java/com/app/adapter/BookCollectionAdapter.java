/*
 * Shows a user's collected books as list rows: each getView call reuses or inflates the row
 * layout, looks up its views, and fills in title, authors, collection date and cover from the
 * entry at that position. Entries with an uploader id also show a status area and an uploader
 * label, whose text and click target depend on the collection type and on whether the uploader is
 * the current user; entries without one hide those parts. Tapping a row opens the book detail
 * screen. The activity serves both as the inflater source and as the context for screens started
 * from clicks.
 */
package com.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.QYApplication;
import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.vo.BookCollectionListVo.ListEntity;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;

import java.util.List;

/**
 * 我的书籍收藏
 */
public class BookCollectionAdapter extends BaseAdapter {
    /**
     * Host activity, used to inflate rows and as the context when starting the profile and detail
     * screens.
     */
    private FragmentActivity activity;
    private List<ListEntity> collections;
    private TextView firstTextView;
    private TextView secondTextView;

    public BookCollectionAdapter(FragmentActivity activity,
                                 List<ListEntity> collections) {
        this.activity = activity;
        this.collections = collections;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no row can be reused, so a fresh one is inflated; a reused row
        // keeps its old content until the setters below overwrite it.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.serarcholdbook_item_mycollect,null);
        }
        final ImageView cover = (ImageView) BaseViewHolder.get(convertView,R.id.img_conver);
        TextView titleView = (TextView) BaseViewHolder.get(convertView,R.id.tv_book_title);
        TextView authorView = (TextView) BaseViewHolder.get(convertView,R.id.tv_book_author);
        TextView dateView = (TextView) BaseViewHolder.get(convertView,R.id.tv_book_colletion_date);

        TextView uploadenameView = (TextView) BaseViewHolder.get(convertView,R.id.tv_uploadename);
        TextView statuView = (TextView) BaseViewHolder.get(convertView,R.id.tv_statu);
        RelativeLayout load = (RelativeLayout) BaseViewHolder.get(convertView,R.id.rel_load);
        TextView actionView = (TextView) BaseViewHolder.get(convertView,R.id.tv_book_action);
        TextView givingView = (TextView) BaseViewHolder.get(convertView,R.id.tv_book_giving);
        // Guards against a position past the end; such a row is returned showing whatever it held
        // before.
        if (collections != null && collections.size() > position) {
            final ListEntity entity = collections.get(position);
            //书名
            if (entity.getTitle() != null) {
                titleView.setText(entity.getTitle());
            } else {
                titleView.setText("");
            }

            //作者
            if (entity.getAuthors() != null) {
                authorView.setText(entity.getAuthors());
            } else {
                authorView.setText("");
            }

            //时间
            if (entity.getCollectionTime() != null) {
                // The collection time is rendered as a calendar date in the yyyy-MM-dd pattern.
                dateView.setText(DateUtil.formatLong(entity.getCollectionTime(), "yyyy-MM-dd"));
            } else {
                dateView.setText("");
            }
            //图片
            if (entity.getThumbnailUrl() != null && !"".equals(entity.getThumbnailUrl())) {
                ImageLoader2.displayImage(entity.getThumbnailUrl(), cover, ImageLoader2.bookCoverOptions);
            } else {
                cover.setImageResource(R.drawable.pic_default_book);
            }

            // Every visibility is set in both branches because a reused row may still carry the
            // other branch's state.
            if (!DataUtil.isEmpty(entity.getUploaderId())) {
                statuView.setVisibility(View.GONE);
                givingView.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                load.setVisibility(View.VISIBLE);
                uploadenameView.setVisibility(View.VISIBLE);
                // When the uploader is the current user the borrow action is hidden; otherwise it
                // reads 借书 and, once tapped, opens the uploader's profile.
                if (entity.getUploaderId().equals(QYApplication.getCurrentUserId())){
                    actionView.setVisibility(View.GONE);
                }else {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText("借书");
                }

                if (!DataUtil.isEmpty(entity.getCollectionType())) {
                    // Type "01" shows the fixed label 馆藏, and any other non-empty type shows the
                    // uploader's name; with an empty type the label's text is left as it was.
                    if (entity.getCollectionType().equals("01")){
                        uploadenameView.setText("馆藏");
                    }else {
                        uploadenameView.setText(entity.getUploaderUserName());
                    }
                }

                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyPersonInfoDetailActivity.start(activity,entity.getUploaderId());
                    }
                });
                uploadenameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only type "02" makes the uploader label open the uploader's profile; for
                        // any other type the tap does nothing.
                        if ("02".equals(entity.getCollectionType())){
                            MyPersonInfoDetailActivity.start(activity,entity.getUploaderId());
                        }

                    }
                });
            }else {
                load.setVisibility(View.GONE);
                uploadenameView.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
                givingView.setVisibility(View.GONE);
                statuView.setVisibility(View.GONE);
            }
            // Listeners are attached again on every bind, so they capture this position's entity
            // rather than the one a reused row was first bound to.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only entries with a book id open the detail screen, which is launched with
                    // the entry's ISBN.
                    if (entity.getBookId() != null) {
                        BookDetailsActivity.launch(activity, entity.getiSBN());
                    }

                }
            });

        }

        return convertView;
    }


}
