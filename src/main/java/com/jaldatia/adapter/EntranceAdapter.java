/*
 * Binds one entry tile: an icon URL loaded into icon_iv through Glide, and a menu name. The icon
 * loads without animation, center-cropped, with Glide's disk cache turned off. A later bind
 * therefore fetches the image again unless Glide's memory cache still holds it.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.EntranceEntity;
import com.jaldatia.lib.util.StringUtils2;

/**
 * @ClassName: EntranceAdapter
 * @Description: 入口适配器
 */

public class EntranceAdapter extends BaseQuickAdapter<EntranceEntity,
        BaseViewHolder> {

    public EntranceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final EntranceEntity data) {

        if (StringUtils2.isNotEmpty(data.getIcon())) {
            ImageView iconIv = holder.getView(R.id.icon_iv);
            com.bumptech.glide.Glide.with(holder.itemView.getContext())
                    .load(data.getIcon())
                    .dontAnimate()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iconIv);
        }
        // The menu name is set only when non-empty; otherwise entrance_tv keeps its current text.
        if (StringUtils2.isNotEmpty(data.getMenuName())) {
            holder.setText(R.id.entrance_tv, data.getMenuName());
        }



    }
}
