/*
 * Binds book-info rows. Each DriftBookInfoEntity supplies a thumbnail loaded into pic_iv plus
 * title and author text. Each field is applied only when StringUtils2.isNotEmpty accepts it, and
 * otherwise the view keeps what it already showed.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class DriftBookInfoAdapter3  extends BaseQuickAdapter{

    public DriftBookInfoAdapter3(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The list must hold DriftBookInfoEntity items, because any other type throws
        // ClassCastException here before anything is bound.
        bindDriftBookInfo(helper, (DriftBookInfoEntity) item);
    }
    protected void bindDriftBookInfo(BaseViewHolder helper, DriftBookInfoEntity item) {
        if(StringUtils2.isNotEmpty(item.getBookThumbnailPath())){
            ImageLoader2.load((ImageView) helper.getView(R.id.pic_iv), item.getBookThumbnailPath());
        }
        if(StringUtils2.isNotEmpty(item.getBookTitle())){
            helper.setText(R.id.title_tv, item.getBookTitle());
        }
        if(StringUtils2.isNotEmpty(item.getBookAuthors())){
            helper.setText(R.id.author_tv, item.getBookAuthors());
        }
    }
}
