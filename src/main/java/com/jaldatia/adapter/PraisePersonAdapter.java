/*
 * Shows the avatars of people who praised a book review, limited to nine rows after any headers.
 */
package com.jaldatia.adapter;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewDetailEntity;
import com.jaldatia.lib.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PraisePersonAdapter extends BaseQuickAdapter<BookReviewDetailEntity.PraisePersonList, BaseViewHolder> {

    public PraisePersonAdapter(int layoutResId, @Nullable List<BookReviewDetailEntity.PraisePersonList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookReviewDetailEntity.PraisePersonList item) {
        bindPraisePerson(helper, item);
    }

    protected void bindPraisePerson(BaseViewHolder helper, BookReviewDetailEntity.PraisePersonList item) {
        CircleImageView iamgeview = (CircleImageView) helper.getView(R.id.avatar_civ);
        if (!StringUtils.isTrimEmpty(item.getPhotoPath())) {
            ImageLoader2.loadImage(iamgeview, item.getPhotoPath());
        }
    }

    @Override
    public int getItemCount() {
        // Caps the count at the header count plus nine. With one header and twenty people the base
        // count is at least 21, so 10 rows show: the header and the first nine avatars. With fewer
        // people, all of them show.
        return Math.min(super.getItemCount(), getHeaderLayoutCount() + 9);
    }

}
