/*
 * Binds a feed row from MainListEntity: the poster's avatar, the first attached image, the
 * poster's name, the content, the book title and a category label. The picture view is shown only
 * when the image list is non-empty, and it then loads the list's first entry. The module code is
 * parsed as an integer and mapped to one of three labels.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

/**
 * @ClassName: FeedAdapter
 * @Description: 动态列表
 */
public class FeedAdapter extends BaseQuickAdapter<MainListEntity, BaseViewHolder> {

    public FeedAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MainListEntity data) {
        bindFeed(holder, data);
    }


    protected void bindFeed(final BaseViewHolder holder, MainListEntity data) {
        if (StringUtils2.isNotEmpty(data.getPersonPhotoPath())) {
            ImageLoader2.load((ImageView) holder.getView(R.id.avatar_civ), data.getPersonPhotoPath());
        }
        if (CollectionUtils.isNotEmpty(data.getImageList())) {
            ImageLoader2.load((ImageView) holder.getView(R.id.pic_iv), data.getImageList().get(0));
        }
        // BaseViewHolder.setGone shows the view when passed true and hides it when passed false.
        // This line runs on every bind, so an empty image list always hides pic_iv.
        holder.setGone(R.id.pic_iv, CollectionUtils.isNotEmpty(data.getImageList()));
        if (StringUtils2.isNotEmpty(data.getPersonName())) {
            holder.setText(R.id.username_tv, data.getPersonName());
        }
        if (StringUtils2.isNotEmpty(data.getContent())) {
            holder.setText(R.id.content_tv, data.getContent());
        }
        if (StringUtils2.isNotEmpty(data.getBookTitle())) {
            holder.setText(R.id.book_name_tv, data.getBookTitle());
        }

        if (StringUtils2.isNotEmpty(data.getModule())) {
            // Module 0, 1 and 2 map to the group-post, book-review and co-reading check-in labels.
            // Any other number leaves category_tv unchanged, and non-numeric text throws
            // NumberFormatException.
            switch (Integer.parseInt(data.getModule())) {
                case 0:
                    holder.setText(R.id.category_tv, "组圈动态");
                    break;
                case 1:
                    holder.setText(R.id.category_tv, "书评");
                    break;
                case 2:
                    holder.setText(R.id.category_tv, "共读打卡");
                    break;
            }
        }

    }

}
