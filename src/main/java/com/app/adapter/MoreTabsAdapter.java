/*
 * Binds tab entries into a BaseQuickAdapter, loading each tab's icon with Glide and toggling its
 * add icon and name through one adapter-wide value. selectedPosition is shared by every row: at 0,
 * each row shows only its icon; at any other value, each also shows the add icon and the tab name.
 * Changing it through setSelectedPosition only stores the value, so rows already bound change
 * after the adapter is refreshed.
 */
package com.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.app.bean.MianMoreTabs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;

import java.util.List;

public class MoreTabsAdapter extends BaseQuickAdapter<MianMoreTabs.data, BaseViewHolder> {
    public MoreTabsAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    // 为 0 时隐藏添加图标和名称
    int selectedPosition = 0;

    @Override
    protected void convert(BaseViewHolder helper, MianMoreTabs.data item) {
        bindTab(helper, item);
    }

    protected void bindTab(BaseViewHolder helper, MianMoreTabs.data tab) {
        ImageView iv_img = helper.getView(R.id.iv_img);
        ImageView iv_add = helper.getView(R.id.iv_add);
        ImageView iv_simple_img = helper.getView(R.id.iv_simple_img);
        TextView tv_tab_name = helper.getView(R.id.tv_tab_name);
        // The same default mipmap serves as both placeholder and error image, and
        // DiskCacheStrategy.ALL keeps source and transformed images on disk.
        Glide.with(mContext).load(tab.getIcon()).placeholder(R.mipmap.ic_main_more_normal).error(R.mipmap.ic_main_more_normal).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_img);

        if (selectedPosition == 0) {
            iv_add.setVisibility(View.GONE);
            tv_tab_name.setVisibility(View.GONE);

        } else {
            iv_add.setVisibility(View.VISIBLE);
            tv_tab_name.setVisibility(View.VISIBLE);
            tv_tab_name.setText(tab.getMenuName());

        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the mode value only; nothing is redrawn here.
     */
    public void setSelectedPosition(int addTabPosition) {
        this.selectedPosition = addTabPosition;
    }
}
