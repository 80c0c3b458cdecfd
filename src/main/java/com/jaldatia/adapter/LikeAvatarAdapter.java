/*
 * Shows one avatar per string by loading the path into like_avatar_civ through ImageLoader2. An
 * empty string leaves the image view as it was, which matches the nested avatar adapter in
 * DriftBookInfoAdapter.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class LikeAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public LikeAvatarAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String data) {
        bindLikeAvatar(holder, data);
    }

    protected void bindLikeAvatar(BaseViewHolder holder, String data) {
        if (StringUtils2.isNotEmpty(data)) {
            ImageLoader2.load((ImageView) holder.getView(R.id.like_avatar_civ), data);
        }
    }
}
