/*
 * Lists the red bags attached to a book review: the sender's avatar, name and title, plus an icon
 * that shows whether any bag is left to grab.
 */
package com.jaldatia.adapter;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewDetailEntity;
import com.jaldatia.lib.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RedBagListAdapter extends BaseQuickAdapter<BookReviewDetailEntity.RedBag, BaseViewHolder> {

    public RedBagListAdapter(int layoutResId, @Nullable List<BookReviewDetailEntity.RedBag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookReviewDetailEntity.RedBag item) {
        bindRedBag(helper, item);
    }

    protected void bindRedBag(BaseViewHolder helper, BookReviewDetailEntity.RedBag item) {
        CircleImageView iamgeview = (CircleImageView) helper.getView(R.id.avatar_civ);
        if (!StringUtils.isTrimEmpty(item.getPhotoPath())) {
            ImageLoader2.loadImage(iamgeview, item.getPhotoPath());
        }

        if (!StringUtils.isTrimEmpty(item.getUserName())) {
            helper.setText(R.id.username_tv, new SpanUtils()
                    .append(item.getUserName())
                    .create());
        }

        if (!StringUtils.isTrimEmpty(item.getTitle())) {
            helper.setText(R.id.title_tv, new SpanUtils()
                    .append(item.getTitle())
                    .create());
        }

        // A non-blank state only gates the icon; its value is not read. Remaining is count minus
        // receivedCount: count "5" with "3" received leaves 2 and shows the enabled icon, while
        // "5" and "5" leave 0 and show the disabled one. Both values must be integer strings, or
        // parseInt throws NumberFormatException.
        if (!StringUtils.isTrimEmpty(item.getState())) {
            int count = Integer.parseInt(item.getCount()) - Integer.parseInt(item.getReceivedCount());
            helper.setImageResource(R.id.image_view, count > 0 ? R.mipmap.icon_snatch_enable : R.mipmap.icon_snatch_disable);
        }
    }
}
