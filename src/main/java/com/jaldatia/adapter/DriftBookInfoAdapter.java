/*
 * Renders drift-book posts. Each row shows the poster's avatar, name and school, the post date,
 * the suggested reading days, the planned and actual participant counts, a claim button styled by
 * drift state, and a horizontal strip of joined users' avatars. MyViewHolder builds that strip
 * once per holder, with its own DriftJoinAvatarAdapter. On every bind, convert maps the join list
 * to photo paths and replaces the nested adapter's data. Clicks on receive_drift_tv are registered
 * as child clicks, so the adapter's item-child listener handles claiming.
 */
package com.jaldatia.adapter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @ClassName: DriftBookInfoAdapter
 * @Description: 漂书列表 adapter
 */
public class DriftBookInfoAdapter extends BaseQuickAdapter<DriftBookEntity, DriftBookInfoAdapter.MyViewHolder> {
    /**
     * The layout passed here must contain avatar_rv, because MyViewHolder binds that view as
     * required when each holder is created.
     */
    public DriftBookInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(final MyViewHolder holder, final DriftBookEntity data) {
        if (StringUtils2.isNotEmpty(data.getPhotoPath())) {
            ImageLoader2.load((ImageView) holder.getView(R.id.avatar_iv), data.getPhotoPath());
        }
        if (StringUtils2.isNotEmpty(data.getUserName())) {
            holder.setText(R.id.username_tv, data.getUserName());
        }
        if (StringUtils2.isNotEmpty(data.getSchoolName())) {
            holder.setText(R.id.school_tv, data.getSchoolName());
        }
        if (StringUtils2.isNotEmpty(data.getCreateDatetime())) {
            // createDatetime is epoch milliseconds in a string, and Long.valueOf throws on other
            // text. The yyyy.MM.dd pattern drops the time of day.
            holder.setText(R.id.time_tv, "发漂时间：" + TimeUtils.millis2String(Long.valueOf(data.getCreateDatetime()), new SimpleDateFormat("yyyy.MM.dd")));
        }

        if (StringUtils2.isNotEmpty(data.getDayNum())) {
            holder.setText(R.id.read_time_tv, "建议阅读时间：" + data.getDayNum() + "天");
        }
        if (StringUtils2.isNotEmpty(data.getPersonNum())) {
            holder.setText(R.id.plan_join_num_tv, "计划参与人数：" + data.getPersonNum() + "人");
        }
        // Every entity must carry a join-person object, both here and for the avatar stream below.
        // For example, a count of "3" shows as "参与3人".
        if (StringUtils2.isNotEmpty(data.getJoinPerson().getCount())) {
            holder.setText(R.id.drift_book_num_tv, "参与" + data.getJoinPerson().getCount() + "人");
        }
        if (StringUtils2.isNotEmpty(data.getDriftState())) {
            TextView receiveDriftTv = (TextView) holder.getView(R.id.receive_drift_tv);
            // States "11" and "12" enable the button with a ripple background and white text. Any
            // other non-empty state disables it, removes the background and uses light text. An
            // empty state skips the styling entirely.
            if ("11".equals(data.getDriftState()) || "12".equals(data.getDriftState())) {
                //可以领取
                receiveDriftTv.setEnabled(true);
                receiveDriftTv.setBackgroundResource(R.drawable.bg_ripple_primary_corners_5);
                receiveDriftTv.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
            } else {
                //不可以领取
                receiveDriftTv.setEnabled(false);
                receiveDriftTv.setBackground(null);
                receiveDriftTv.setTextColor(holder.itemView.getResources().getColor(R.color.colorTextLight));
            }
        }
        // This runs after the state styling, so the server-supplied label sets the button text
        // whether or not the button is enabled.
        if (StringUtils2.isNotEmpty(data.getDriftStateText())) {
            holder.setText(R.id.receive_drift_tv, data.getDriftStateText());
        }

        // No scheduler is given, so the stream runs synchronously and the avatar adapter's data is
        // replaced before convert returns. An empty join list becomes an empty list, which clears
        // the strip.
        Observable.fromIterable(data.getJoinPerson().getList())
                .map(new Function<DriftBookEntity.JoinPersonBean.ListBean, String>() {
                    @Override
                    public String apply(DriftBookEntity.JoinPersonBean.ListBean listBean) throws Exception {
                        return listBean.getPhotoPath();
                    }
                })
                .toList()
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> avatars) throws Exception {
                        holder.likeAdapter.setNewData(avatars);
                    }
                });
        // This runs on every bind, so the claim button always reports clicks through the adapter's
        // item-child listener.
        holder.addOnClickListener(R.id.receive_drift_tv);

    }


    /**
     * Holds the nested avatar list. Each instance gets its own DriftJoinAvatarAdapter, so rows
     * never share avatar data.
     */
    public static class MyViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar_rv)
        RecyclerView avatarRv;

        DriftJoinAvatarAdapter likeAdapter;

        public MyViewHolder(View view) {
            super(view);
            // Binding must happen first: avatarRv stays null until ButterKnife assigns it, and the
            // following lines use it.
            ButterKnife.bind(this, itemView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            avatarRv.setLayoutManager(layoutManager);
            likeAdapter = new DriftJoinAvatarAdapter(R.layout.item_like_avatar);
            avatarRv.setAdapter(likeAdapter);
            avatarRv.setHasFixedSize(true);

            RecyclerView.RecycledViewPool pool = avatarRv.getRecycledViewPool();
            // Raises the recycled-view limit for view type 0 in this strip's pool to 10, above
            // RecyclerView's default of 5.
            pool.setMaxRecycledViews(0, 10);
            avatarRv.setRecycledViewPool(pool);

            avatarRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a 5dp left gap to every avatar after the first, so spacing falls only
                    // between items. Position 0 gets no offset, and neither does NO_POSITION (-1).
                    int spacing = SizeUtils.dp2px(5);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    if (itemPosition > 0) {
                        outRect.left = spacing;
                    }
                }
            });
        }
    }


    /**
     * Adapter for the avatar strip. Each item is a photo path loaded into like_avatar_civ, and an
     * empty path leaves the image view as it was.
     */
    public static class DriftJoinAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public DriftJoinAvatarAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, String data) {
            loadAvatar(holder, data);
        }

        protected void loadAvatar(BaseViewHolder holder, String data) {
            if (StringUtils2.isNotEmpty(data)) {
                ImageLoader2.load((ImageView) holder.getView(R.id.like_avatar_civ), data);
            }
        }
    }
}
