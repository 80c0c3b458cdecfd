/*
 * Binds the tiles of a photo-editing grid. Each tile's pic_iv is given a height of one third of
 * the screen width minus 40dp, the picture is loaded from its URL, and the delete icon is
 * registered for child clicks.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.EditPhotoEntity;
import com.jaldatia.lib.util.ImageLoader2;

public class EditPhotoAdapter extends BaseQuickAdapter{

    public EditPhotoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindEditPhoto(helper, (EditPhotoEntity) item);
    }

    protected void bindEditPhoto(BaseViewHolder helper, EditPhotoEntity item) {
        ImageView photoIv = (ImageView) helper.getView(R.id.pic_iv);
        // Height is (screen width − 40dp) / 3, truncated to int. For example, a 1080px screen at
        // density 3 gives (1080 − 120) / 3 = 320px.
        int itemWidth = (int) ((ScreenUtils.getScreenWidth()-SizeUtils.dp2px(40)*1.0f)/3);

        // The width fills the parent. New params on each bind override any size set in the layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemWidth);
        photoIv.setLayoutParams(layoutParams);

        if(!StringUtils.isEmpty(item.getPicUrl())){
            ImageLoader2.load(photoIv, item.getPicUrl());
        }

        // Registering del_iv routes its taps to the host's item-child-click listener, which
        // receives the tile position.
        helper.addOnClickListener(R.id.del_iv);
    }
}
