package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.GroupCircleMenuEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

/**
 * The reading groups of the read-together hub's menu: each cell shows a group's picture and theme.
 */
public class GroupCircleMenuAdapter extends BaseQuickAdapter<GroupCircleMenuEntity, BaseViewHolder> {
    public GroupCircleMenuAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupCircleMenuEntity item) {
        if (StringUtils2.isNotEmpty(item.getRingthemeImg()))
            ImageLoader2.load((ImageView) helper.getView(R.id.group_circle_pic_iv), item.getRingthemeImg());
        helper.setText(R.id.group_circle_name_tv, item.getRingthemeTheme());
    }
}
