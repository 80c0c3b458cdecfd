/*
 * Shows groups of tabs as list rows, each with a title and a grid of that group's tabs, and sends
 * a tapped tab to MianMoreTabsActivity's handler. convert hands each group to bindGroup. bindGroup
 * points currentTabList at the group's tabs and then builds an AppGridAdapter, which takes that
 * list as its own. Each grid cell draws its own tab. On a tap it searches every group at the same
 * position for a tab with the tapped name, then stores that tab's group id in selectedGroupId,
 * which all grids share and later getView calls read.
 */
package com.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.app.activity.MianMoreTabsActivity;
import com.app.bean.MianMoreTabs;
import com.app.view.NoScrollGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one row per group: the group's title plus a nested grid of its tabs. The grid keeps the
 * list that the shared currentTabList field held when the grid adapter was created.
 */
public class GroupTabAdapter extends BaseQuickAdapter {
    int displayMode;
    String selectedName;
    private Context context;
    /**
     * The groups given to the constructor, which also go to the base adapter. Grid cells scan it
     * in order by position both when drawing and on a tap, so its order decides which group wins a
     * match.
     */
    private final List<MianMoreTabs.groupData> groupDataList;
    /**
     * Null until a tap made while editState is 1. Before that, getView's search matches nothing,
     * because equals against null returns false.
     */
    private String selectedGroupId;
    /**
     * Handoff slot between bindGroup and the AppGridAdapter constructor. It holds whichever list
     * was assigned last, so it belongs to no single grid.
     */
    private ArrayList<MianMoreTabs.data> currentTabList;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // The raw base adapter passes items as Object, so every item must be a
        // MianMoreTabs.groupData or this cast throws ClassCastException.
        bindGroup(holder, (MianMoreTabs.groupData) item);
    }

    public GroupTabAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<MianMoreTabs.groupData> data) {
        super(layoutResId, data);
        this.displayMode = 0;
        this.groupDataList = data;
        this.context = context;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    protected void bindGroup(BaseViewHolder holder, MianMoreTabs.groupData groupData) {
        // Must be set before the grid adapter is created, because that adapter keeps the list
        // currentTabList holds at creation.
        currentTabList = groupData.getGroupList();
        String groupName = groupData.getGroupName();
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        NoScrollGridView gvApp = (NoScrollGridView) holder.getView(R.id.gv_app);
        tvTitle.setText(groupName);
        Log.i("okkkkkkkk","1");
        // A new grid adapter is built on every bind, so a recycled row does not keep the previous
        // group's tabs.
        gvApp.setAdapter(new AppGridAdapter());
    }


    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    class AppGridAdapter extends BaseAdapter{

        /**
         * Starts at 1, so names and add icons show. A later setItemIndex only affects cells drawn
         * after the change.
         */
        int itemIndex;
        private final ArrayList<MianMoreTabs.data> tabList;
        AppGridAdapter(){
            itemIndex = 1;
            tabList = currentTabList;
        }
        @Override
        public int getCount() {
            // Reads this grid's own list, kept when the adapter was created.
            return tabList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public int getItemIndex() {
            return itemIndex;
        }

        public void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // The recycled view passed in is replaced by a fresh inflation on every call, so the
            // visibility and listener set below always start from the layout's defaults.
            view = LinearLayout.inflate(context, R.layout.simple_app_item, null);
            int groupCount = groupDataList.size();
            // Checks position i in every group. The first group whose tab at i has a group id
            // equal to selectedGroupId becomes currentTabList. Groups shorter than i + 1 throw
            // IndexOutOfBoundsException, which is logged, and the loop moves on.
            for (int mGroupIndex = 0; mGroupIndex < groupCount; mGroupIndex++) {
                ArrayList<MianMoreTabs.data> groupList = groupDataList.get(mGroupIndex).getGroupList();
                try {
                    MianMoreTabs.data tabData = groupList.get(i);
                    if(tabData!=null && tabData.getGroupId().equals(selectedGroupId)){
                        currentTabList = groupList;
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Log.i("okkkkkkkk","2"+selectedGroupId);
            // The row shows this grid's own list; i lies inside it because getCount uses it.
            final MianMoreTabs.data tabData = tabList.get(i);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
            TextView tv_tab_name = (TextView) view.findViewById(R.id.tv_tab_name);

            if (itemIndex == 0) {
                //itemIndex 为 0 时隐藏添加图标和名称
                iv_add.setVisibility(View.GONE);
                tv_tab_name.setVisibility(View.GONE);

            } else {
                //显示有数据的布局
                iv_add.setVisibility(View.VISIBLE);
                tv_tab_name.setVisibility(View.VISIBLE);
                tv_tab_name.setText(tabData.getMenuName());
            }
            // The placeholder shows while the icon loads and stays if loading fails.
            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
            Glide.with(context).load(tabData.getIcon()).placeholder(R.mipmap.ic_main_more_normal).error(R.mipmap.ic_main_more_normal).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_img);
            // Clicks only act when MianMoreTabsActivity.editState is 1 and its messageHandler
            // is non-null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (MianMoreTabsActivity.editState == 1) {
                        // The name compared below is read from the tapped cell's own text view,
                        // that is, the menuName written in getView.
                        TextView tv_tab_name = (TextView) view.findViewById(R.id.tv_tab_name);
                        String string = tv_tab_name.getText().toString();
                        Handler handler = MianMoreTabsActivity.messageHandler;
                        if(handler==null)
                            return;
                        int groupCount = groupDataList.size();
                        // Example: a tap at position 2 on a cell named Mail checks tab 2 of group
                        // 0, then group 1, and so on. The first tab whose menuName is Mail sets
                        // selectedGroupId and is sent as message what 1 with the tab as obj, so a
                        // same-named tab in a later group is never sent. Groups with fewer than 3
                        // tabs throw, are logged and are skipped.
                        for (int mGroupIndex = 0; mGroupIndex < groupCount; mGroupIndex++) {
                            ArrayList<MianMoreTabs.data> groupList = groupDataList.get(mGroupIndex).getGroupList();
                            try {
                                MianMoreTabs.data tabData = groupList.get(i);
                                if(tabData!=null && tabData.getMenuName().equals(string)){
                                    selectedGroupId = tabData.getGroupId();
                                    handler.sendMessage(handler.obtainMessage(1, tabData));
                                    break;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });
            return view;
        }
    }
}
