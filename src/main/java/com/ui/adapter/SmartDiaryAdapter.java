/*
 * Feeds a RecyclerView from PeiZhiInfo.ListEntity rows. createHolder inflates adapter_smart_diary,
 * and bindHolder fills icon, title, start time, creator and sign-in status and stores the row in
 * each clickable view's tag. The adapter is itself the click and long-click listener, so onClick
 * and onLongClick read the row back from the tag and forward it, by view id, to an optional
 * SmartDiaryListener. The editing methods change items, then send the matching RecyclerView
 * notification.
 */
package com.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.tools.util.DataUtil;
import com.database.bean.PeiZhiInfo;

import dev.utils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter_smart_diary 列表的Adapter
 */

public class SmartDiaryAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /** 主题资源ID */
    private int backgroundResId;
    /**
     * Scratch value filled by resolveAttribute in the constructor; only its resourceId is kept.
     */
    private final TypedValue typedValue = new TypedValue();
    /** 数据容器 */
    private List<PeiZhiInfo.ListEntity> items;
    /** SmartDiaryListener接口事件 */
    private SmartDiaryListener listener;
    private Context context;

    /**
     * Resolves selectableItemBackground from the theme, following references to the final
     * resource, so every inflated row reuses one background id.
     */
    public SmartDiaryAdapter(Context context) {
        this.context = context;
        // SelectableItemBackground
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, this.typedValue, true);
        this.backgroundResId = this.typedValue.resourceId;
        this.items = new ArrayList<>();

    }

    /**
     * Keeps the caller's list object itself, so later edits from either side show in the adapter;
     * it must not be null because getItemCount reads its size.
     */
    public SmartDiaryAdapter(Context context, List<PeiZhiInfo.ListEntity> items) {
        this(context);

        this.items = items;
    }

    private void init() {

    }


    /**
     * An empty adapter gets a range insert that RecyclerView can animate; otherwise the contents
     * are swapped and all rows redrawn. Example: empty adapter and a list of 4 give
     * notifyItemRangeInserted(0, 4).
     */
    public void replaceItems(List<PeiZhiInfo.ListEntity> list) {
        if (items.isEmpty()) {
            items.addAll(list);
            notifyItemRangeInserted(0, list.size());
        } else {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the first element equal to scheduleBean with the passed object at the same position
     * and redraws all rows; an absent element changes nothing. Example: a match at index 2 is
     * removed and the new object re-added at 2.
     */
    public void refreshItem(PeiZhiInfo.ListEntity scheduleBean) {
        int index = getItems().indexOf(scheduleBean);
        if (index >= 0) {
            getItems().remove(index);
            getItems().add(index, scheduleBean);
            notifyDataSetChanged();
        }
    }
    public void clearItems() {
        // The size is read before clearing so the removal count is right; clearing first would
        // report a range of 0.
        notifyItemRangeRemoved(0, items.size());
        items.clear();
    }

    public void insertItem(int index, PeiZhiInfo.ListEntity item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(PeiZhiInfo.ListEntity item) {
        // Only the first equal element is removed; a missing item leaves list and views untouched.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
        bindHolder((SmartDiaryViewHolder)holder1, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }




    /**
     * 创建ViewHolder对象
     *
     * @param parent
     */
    public SmartDiaryViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.jaldatia.R.layout.adapter_smart_diary, parent, false);
        // 设置背景主题
        itemView.setBackgroundResource(backgroundResId);
        return new SmartDiaryViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder数据
     *
     * @param holder
     * @param index
     */
    public void bindHolder(SmartDiaryViewHolder holder, int index) {
        PeiZhiInfo.ListEntity item = items.get(index);
        // A null row returns before any view is touched, so a recycled holder keeps its earlier
        // contents.
        if (item == null) return;

        // 设置点击事件与Tag
        holder.icon.setOnClickListener(this);
        // Tags carry the row to onClick and onLongClick; icon and root take clicks, itemLayout
        // takes long presses.
        holder.icon.setTag(item);
        holder.rootView.setOnClickListener(this);
        holder.rootView.setTag(item);
        holder.itemLayout.setOnLongClickListener(this);
        holder.itemLayout.setTag(item);

        //图标
        if (!DataUtil.isEmpty(item.getRcType())) {
            if (item.getRcType().equals("1")) {
                holder.icon.setImageResource(com.jaldatia.R.drawable.img_dianming_huodong);
            } else if (item.getRcType().equals("2")) {
                holder.icon.setImageResource(com.jaldatia.R.drawable.img_dianming_huodong);
            } else {
                holder.icon.setImageResource(com.jaldatia.R.drawable.img_dianming_huodong);
            }
        } else {
            holder.icon.setImageResource(com.jaldatia.R.drawable.img_dianming_huodong);
        }
        //标题
        holder.titleText.setText(item.getRcName());
        //副标题
        holder.subtitleText.setText("开始活动:"+item.getCourseStart());
        holder.timeText.setText("发起者:"+item.getCreateUserName());
        //签到状态
        if (!DataUtil.isEmpty(item.getSignFlag())) {
            if (item.getSignFlag().equals("1")) {
                holder.statusText.setText("已签到");
            } else {
                holder.statusText.setText("未签到");
            }
        } else {
            holder.statusText.setText("未签到");
        }
    }

    @Override
    public void onClick(View v) {
        PeiZhiInfo.ListEntity item = (PeiZhiInfo.ListEntity)v.getTag();

        // Routes by view id: iv_icon goes to onIconClick and rl_item to onItemClick; other ids, or
        // a missing listener, are ignored. The root view therefore reaches onItemClick only when
        // its id is rl_item.
        int id = v.getId();
        if (id == com.jaldatia.R.id.iv_icon) {
            if (this.listener == null) return;
            this.listener.onIconClick(v, item);
        } else if (id == com.jaldatia.R.id.rl_item) {
            if (this.listener == null) return;
            this.listener.onItemClick(v, item);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false on every path, so each long press is reported as not consumed, even after
        // the listener runs.
        PeiZhiInfo.ListEntity item = (PeiZhiInfo.ListEntity)v.getTag();

        if (v.getId() == com.jaldatia.R.id.rl_item) {
            if (this.listener == null) return false;
            this.listener.onItemLongClick(v, item);
        }

        return false;
    }

    public void onFocusChanged(View v, boolean hasFocus) {
        PeiZhiInfo.ListEntity item = (PeiZhiInfo.ListEntity)v.getTag();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置Item点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(SmartDiaryListener listener) {
        this.listener = listener;
    }

    /**
     * 返回数据集合
     *
     * @return
     */
    public List<PeiZhiInfo.ListEntity> getItems() {
        return items;
    }


    public interface SmartDiaryListener {
        void onItemClick(View v, PeiZhiInfo.ListEntity item);
        void onItemLongClick(View v, PeiZhiInfo.ListEntity item);
        void onIconClick(View v, PeiZhiInfo.ListEntity item);
    }

    public class SmartDiaryViewHolder extends RecyclerView.ViewHolder {
        /** 根布局 View */
        public View rootView;
        /** iv_icon */
        public ImageView icon;
        /** rl_item */
        public RelativeLayout itemLayout;

        public LinearLayout appInfoLayout;

        /** text1、text2、text3 */
        private TextView titleText, subtitleText,timeText;
        /** text4 */
        private TextView statusText;

        /**
         * Looks up child views once per holder; an id absent from the layout leaves its field null
         * and bindHolder then fails.
         */
        public SmartDiaryViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.icon = this.rootView.findViewById(com.jaldatia.R.id.iv_icon);
            this.itemLayout = this.rootView.findViewById(com.jaldatia.R.id.rl_item);
            this.appInfoLayout = this.rootView.findViewById(com.jaldatia.R.id.ll_app_info);
            this.titleText = this.rootView.findViewById(android.R.id.text1);
            this.subtitleText = this.rootView.findViewById(R.id.text2);
            this.timeText = this.rootView.findViewById(com.jaldatia.R.id.text3);
            this.statusText = this.rootView.findViewById(com.jaldatia.R.id.text4);
        }
    }
}
