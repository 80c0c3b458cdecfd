package com.velsanor.adapter;

import android.content.Context;

import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.tools.util.DateUtil;
import com.database.bean.Invitations;
import com.jaldatia.R;

import java.util.List;

/**
 * The friend requests this user received: what the sender wrote, when, and whether it was
 * answered (status 1 accepted, 2 refused, else waiting).
 */
public class InvitationAdapter extends BaseListAdapter2<Invitations> {

    public InvitationAdapter(Context context, List<Invitations> invitations, int layoutResId) {
        super(context, invitations, layoutResId);
    }

    @Override
    public void bindView(CommonViewHolder holder, Invitations invitation) {
        holder.setText2(R.id.newfriend_item_comment, invitation.getLeaveComment());
        holder.setText2(R.id.newfriend_item_time, invitation.getReceMsgTime() == null ? ""
                : DateUtil.showDate(invitation.getReceMsgTime(), true));
        holder.setText2(R.id.newfriend_item_status, invitation.getStatus() == 1 ? "已同意"
                : invitation.getStatus() == 2 ? "已拒绝" : "等待处理");
    }
}
