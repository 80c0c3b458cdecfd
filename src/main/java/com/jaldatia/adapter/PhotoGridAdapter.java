package com.jaldatia.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class PhotoGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PhotoGridAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindPhoto(helper, item);
    }

    protected void bindPhoto(BaseViewHolder helper, String item) {
        ImageView imageView = (ImageView) helper.getView(R.id.pic_iv);
        // five columns across the screen, minus 16dp side margins and four 5dp gaps
        int width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16) * 2 - SizeUtils.dp2px(5) * 4) / 5;
        // The width matches the parent. The height equals the computed column width.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, width));
        if (StringUtils2.isNotEmpty(item))
            ImageLoader2.loadImage(helper.itemView.getContext(), imageView, item);
    }
}
