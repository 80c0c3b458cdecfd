/*
 * Binds books in a RecyclerView from which the user can pick at most one to start a drift. Each
 * row shows the cover, title, author, upload time and counts, opens the book details on tap, and
 * toggles a selection ring through the shared static selectedPosition. A selection change rebinds
 * every row and rewrites the two MyBooksFragment prompt texts, so those fragment views must exist
 * before a ring is tapped.
 */
package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.fragment.MyBooksFragment;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.PiaoYiBenListVo;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 类描述：选中漂流时的listview
 */
public class DriftBookListAdapter extends BaseRecyclerAdapter<PiaoYiBenListVo.ListBean> {
    private Context context;

    /**
     * Static, so every instance shares it and it outlives the adapter; -1 means no book is chosen.
     * It holds a position, not a book, so it keeps pointing at the same slot if the list contents
     * change.
     */
    public static int selectedPosition = -1;
    /**
     * 0 shows the choose ring and 1 hides it; any other value leaves the visibility the recycled
     * view already had.
     */
    int chooseMode = 0;

    public int getChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
    }

    public DriftBookListAdapter(Context mContext, ArrayList<PiaoYiBenListVo.ListBean> mList,
                                int mLayoutId) {
        super(mContext, mList, mLayoutId);
        this.context = mContext;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final PiaoYiBenListVo.ListBean item, final int position) {
        View viewTop = holder.getView(R.id.view_top);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linear_mybook);

        ImageView imgChoose = (ImageView) holder.getView(R.id.img_mypiaoshu_choose);

        ImageView imgCover = (ImageView) holder.getView(R.id.img_book_conver);

        TextView txtBookName = (TextView) holder.getView(R.id.tv_mybook_name);
        TextView txtAuthors = (TextView) holder.getView(R.id.tv_mybook_author);

        TextView txtTime = (TextView) holder.getView(R.id.tv_book_upload_date);
        TextView txtShouCang = (TextView) holder.getView(R.id.tv_book_colletion_count);
        TextView txtJieyue = (TextView) holder.getView(R.id.tv_book_jieyue_count);
        TextView txtLiulan = (TextView) holder.getView(R.id.tv_book_liulan_count);

        // 判断是否需要选择按钮
        if (chooseMode == 0) {
            imgChoose.setVisibility(View.VISIBLE);
        } else if (chooseMode == 1) {
            imgChoose.setVisibility(View.GONE);
        }
        // 仅第一项显示顶部留白
        if (position == 0) {
            viewTop.setVisibility(View.VISIBLE);
        } else
            viewTop.setVisibility(View.GONE);


        if (!DataUtil.isEmpty(item.getThumbnailPath())) {
            ImageLoader2.display(item.getThumbnailPath(), imgCover, ImageLoader2.DEFAULT_IMAGE);
        } else {
            imgCover.setImageResource(R.drawable.pic_default_book);
        }

        if (!DataUtil.isEmpty(item.getTitle())) {
            txtBookName.setText(item.getTitle());
        } else {
            txtBookName.setText("");
        }

        if (!DataUtil.isEmpty(item.getAuthors())) {
            txtAuthors.setText("作者：" + item.getAuthors());
        } else {
            txtAuthors.setText("作者：");
        }

        // createDatetime is parsed as epoch milliseconds, and non-numeric text makes Long.valueOf
        // throw a NumberFormatException.
        txtTime.setText("上传时间：" + DateUtil.getStartDate(new Date(Long.valueOf(item.getCreateDatetime())), new Date()));
        txtShouCang.setText("收藏：" + item.getCollectionCount());
        txtJieyue.setText("/借阅：" + item.getLendCount());

        // Each bind sets the ring on both branches so it overwrites whatever state a recycled view
        // still shows.
        if (selectedPosition == position) {
            imgChoose.setImageResource(R.drawable.img_ring_ischoose);
        } else {
            imgChoose.setImageResource(R.drawable.img_ring_nochoose);
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailsActivity.launch(context, item.getIsbn());
            }
        });
        holder.getView(R.id.linear_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chosen row clears the choice and tapping another row moves it: with
                // 2 chosen, tapping 5 sets 5, and tapping 2 sets -1.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                // Rebinds all rows so the ring on the previously chosen row is cleared too.
                notifyDataSetChanged();

                // With a book chosen, the prompt is emptied and the action reads as starting a
                // drift; with none chosen, the question and add-book label come back.
                if (selectedPosition != -1) {
                    MyBooksFragment.noBookText.setText("");
                    MyBooksFragment.addBookText.setText("发起漂流");
                } else {
                    MyBooksFragment.noBookText.setText("没有想要的图书?");
                    MyBooksFragment.addBookText.setText("添加新图书");
                }
            }
        });
    }
}
