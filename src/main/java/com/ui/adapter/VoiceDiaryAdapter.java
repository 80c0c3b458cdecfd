/*
 * Feeds a RecyclerView from PeiZhiInfo.ListEntity rows using the adapter_voice_diary layout.
 * bindHolder sets icon, title and start-time text and stores the row as the tag of each clickable
 * view. As click and long-click listener, the adapter reads the row back from the tag and forwards
 * it, chosen by view id, to an optional VoiceDiaryListener. The editing methods change items, then
 * send the matching RecyclerView notification.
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
 * adapter_voice_diary 列表的Adapter
 */

public class VoiceDiaryAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /** 主题资源ID */
    private int backgroundResId;
    /**
     * Reused buffer for the theme lookup; only its resourceId survives the constructor.
     */
    private final TypedValue typedValue = new TypedValue();
    /** 数据容器 */
    private List<PeiZhiInfo.ListEntity> items;
    /** VoiceDiaryListener接口事件 */
    private VoiceDiaryListener listener;
    private Context context;

    /**
     * Looks up the theme's selectableItemBackground once, with references resolved, so
     * createHolder can apply the same id to every row.
     */
    public VoiceDiaryAdapter(Context context) {
        this.context = context;
        // SelectableItemBackground
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, this.typedValue, true);
        this.backgroundResId = this.typedValue.resourceId;
        this.items = new ArrayList<>();
    }

    /**
     * The caller's list is used directly, not copied, so changes from either side are shared;
     * passing null breaks getItemCount.
     */
    public VoiceDiaryAdapter(Context context, List<PeiZhiInfo.ListEntity> items) {
        this(context);

        this.items = items;
    }

    private void init() {

    }


    /**
     * With no rows yet, a ranged insert is sent so rows can animate in; otherwise everything is
     * replaced and fully redrawn. Example: 0 rows plus 3 new gives notifyItemRangeInserted(0, 3).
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
     * Swaps the first equal element for the given object at the same index, then redraws every
     * row; no match means no change. Example: a match at 5 is removed and re-added at 5.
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
        // Notifies with the current size before clearing; the reverse order would announce
        // removing zero rows.
        notifyItemRangeRemoved(0, items.size());
        items.clear();
    }

    public void insertItem(int index, PeiZhiInfo.ListEntity item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(PeiZhiInfo.ListEntity item) {
        // Removes only the first equal element and notifies just that position; an absent item
        // does nothing.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
        bindHolder((VoiceDiaryViewHolder)holder1, i);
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
    public VoiceDiaryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.jaldatia.R.layout.adapter_voice_diary, parent, false);
        // 设置背景主题
        itemView.setBackgroundResource(backgroundResId);
        return new VoiceDiaryViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder数据
     *
     * @param holder
     * @param index
     */
    public void bindHolder(VoiceDiaryViewHolder holder, int index) {
        PeiZhiInfo.ListEntity item = items.get(index);
        // A null entry skips binding entirely, leaving a reused holder showing its previous row.
        if (item == null) return;

        // 设置点击事件与Tag
        holder.icon.setOnClickListener(this);
        // The stored row is what the click handlers later read back through getTag.
        holder.icon.setTag(item);
        holder.rootView.setOnClickListener(this);
        holder.rootView.setTag(item);
        holder.itemLayout.setOnLongClickListener(this);
        holder.itemLayout.setTag(item);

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




    }

    @Override
    public void onClick(View v) {
        PeiZhiInfo.ListEntity item = (PeiZhiInfo.ListEntity)v.getTag();

        // iv_icon clicks reach onIconClick and rl_item clicks reach onItemClick; other ids, or no
        // listener set, do nothing. The root view is routed only when its id is rl_item.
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
        PeiZhiInfo.ListEntity item = (PeiZhiInfo.ListEntity)v.getTag();

        // Always returns false, so the press counts as not consumed even when the listener was
        // notified.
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
    public void setOnItemClickListener(VoiceDiaryListener listener) {
        this.listener = listener;
    }

    /**
     * 返回数据集合
     *
     * @return
     */
    public List<PeiZhiInfo.ListEntity> getItems() {
        // Gives the live list; edits made through it bypass notifications, so the caller must
        // notify afterwards.
        return items;
    }


    public interface VoiceDiaryListener {
        void onItemClick(View v, PeiZhiInfo.ListEntity item);
        void onItemLongClick(View v, PeiZhiInfo.ListEntity item);
        void onIconClick(View v, PeiZhiInfo.ListEntity item);
    }

    public class VoiceDiaryViewHolder extends RecyclerView.ViewHolder {
        /** 根布局 View */
        public View rootView;
        /** iv_icon */
        public ImageView icon;
        /** rl_item */
        public RelativeLayout itemLayout;

        public LinearLayout appInfoLayout;

        /** text1、text2 */
        private TextView titleText, subtitleText;

        /**
         * Resolves child views once per holder; any id missing from the layout leaves a null field
         * that bindHolder then dereferences.
         */
        public VoiceDiaryViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.icon = this.rootView.findViewById(com.jaldatia.R.id.iv_icon);
            this.itemLayout = this.rootView.findViewById(com.jaldatia.R.id.rl_item);
            this.appInfoLayout = this.rootView.findViewById(com.jaldatia.R.id.ll_app_info);
            this.titleText = this.rootView.findViewById(android.R.id.text1);
            this.subtitleText = this.rootView.findViewById(R.id.text2);
        }
    }
}
