/*
 * Binds one discover-entrance row per item. convert casts the item to DiscoverEntranceEntity and
 * bindDiscoverEntrance loads its icon into icon_iv and writes its menu name into text_tv.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DiscoverEntranceEntity;
import com.jaldatia.lib.util.ImageLoader2;

public class DiscoverEntranceAdapter extends BaseQuickAdapter{

    public DiscoverEntranceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDiscoverEntrance(helper, (DiscoverEntranceEntity) item);
    }

    protected void bindDiscoverEntrance(BaseViewHolder helper, DiscoverEntranceEntity item) {
        // Icon paths that hold only whitespace are skipped because of isTrimEmpty. The name check
        // below uses isEmpty, so a name of spaces is still written. An empty field leaves its view
        // untouched.
        if(!StringUtils.isTrimEmpty(item.getIcon())) {
            ImageLoader2.load((ImageView) helper.getView(R.id.icon_iv), item.getIcon());
        }
        if(!StringUtils.isEmpty(item.getMenuName())){
            helper.setText(R.id.text_tv, item.getMenuName());
        }
    }
}
