/*
 * Binds each drifting-pool entry to a compact book card with a cover image, title and sponsor,
 * author and press lines. convert is the only callback and is called by BaseRecyclerAdapter for
 * each row. The list is also kept in items, next to the copy handed to the superclass.
 */
package com.app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.DriftingPoolListVo;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Timer;

public class DriftingPoolSimpleAdapter extends BaseRecyclerAdapter<DriftingPoolListVo.ListBean> {
    /**
     * These fields, except context, are static and shared by every instance. Each adapter keeps
     * the activity it was created with in context.
     */
    public static MediaPlayer mediaPlayer;
    private Activity context;
    /**
     * Inside convert, the parameter named position hides this static field.
     */
    public static int position;
    public static boolean playing;
    private ArrayList<DriftingPoolListVo.ListBean> items;
    public static Timer timer;


    /**
     * The list goes to the superclass for binding and is also kept in items.
     */
    public DriftingPoolSimpleAdapter(Activity context, ArrayList<DriftingPoolListVo.ListBean> data, int layoutId) {
        super(context, data, layoutId);
        items = data;
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, DriftingPoolListVo.ListBean item, int position) {

        ImageView iv_book = (ImageView) holder.getView(R.id.iv_book);
        TextView tv_book_name = (TextView) holder.getView(R.id.tv_book_name);
        TextView tv_fapiao = (TextView) holder.getView(R.id.tv_sponsor);
        TextView tv_book_auther = (TextView) holder.getView(R.id.tv_author);
        TextView tv_book_tuijian = (TextView) holder.getView(R.id.tv_press);

        // Glide shows the default book picture while the cover loads and ties the request to the
        // activity's lifecycle.
        com.bumptech.glide.Glide.with(context).load(item.getImgPath()).placeholder(R.drawable.pic_default_book).into(iv_book);
        Resources resources = context.getResources();
        tv_book_name.setText(item.getTitle());
        // Each line is a string resource label followed directly by the item value, with no
        // emptiness check.
        tv_fapiao.setText(resources.getString(R.string.sponsor) + item.getHasPersonName());
        tv_book_auther.setText(resources.getString(R.string.author) + item.getAuthors());
        tv_book_tuijian.setText(resources.getString(R.string.press) + item.getContent());

    }
}
