/*
 * Binds Chat records to list rows. Each row shows the sender's avatar, name, message text, a
 * relative time and a red badge that marks unread items; the badge view is created once per view
 * holder and reattached on every bind.
 */
package com.jaldatia.module.im;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class ChatListAdapter extends BaseQuickAdapter<Chat, ChatListAdapter.ChatViewHolder> {
    public ChatListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ChatListAdapter.ChatViewHolder viewHolder, Chat item) {
        bindItem(viewHolder, item);
    }

    protected void bindItem(ChatListAdapter.ChatViewHolder viewHolder, Chat item) {
        // Read state 0 counts as unread and gets badge number 1; any other value sets 0.
        // bindTarget attaches the holder's single badge to the row's badge_tv view.
        viewHolder.badgeView.setBadgeNumber(item.getReadState() == 0 ? 1 : 0).bindTarget(viewHolder.getView(R.id.badge_tv));
        ImageLoader2.loadImage((ImageView) viewHolder.getView(R.id.avatar_civ), item.getFromAvatar());
        viewHolder.setText(R.id.nickname_tv, item.getFromName());
        viewHolder.setText(R.id.content_tv, item.getContent());
        // The time is relative to now, so the text only changes when the row is bound again.
        viewHolder.setText(R.id.time_tv, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
    }

    public static class ChatViewHolder extends BaseViewHolder {
        Badge badgeView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            // Created once per holder rather than once per bind, so recycled rows reuse the same
            // badge with red background and white text.
            badgeView = new QBadgeView(context);
            badgeView.setShowShadow(true)
                    .setBadgeBackgroundColor(context.getResources().getColor(R.color.color_red))
                    .setBadgeTextColor(context.getResources().getColor(R.color.colorWhite));
        }
    }
}
