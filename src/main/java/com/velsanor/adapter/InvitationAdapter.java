/*
 * Binds each received friend request into a list row and lets a waiting one be accepted. Accepting
 * posts the sender's friendId to the server. Only an errcode of 0 leads to status 1 being written
 * to the matching local Invitations row, the in-memory item being changed, and the list being
 * redrawn, which keeps the screen and the database in step. Any failure leaves both untouched and
 * shows a toast.
 */
package com.velsanor.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.endpoints.ApiEndpoints;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.database.DBHelper;
import com.database.bean.Invitations;
import com.jaldatia.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The friend requests this user received: what the sender wrote, when, and whether it was
 * answered (status 1 accepted, 2 refused, 0 waiting: tapping its status accepts it).
 */
public class InvitationAdapter extends BaseListAdapter2<Invitations> {

    public InvitationAdapter(Context context, List<Invitations> invitations, int layoutResId) {
        super(context, invitations, layoutResId);
    }

    @Override
    public void bindView(CommonViewHolder holder, final Invitations invitation) {
        holder.setText2(R.id.newfriend_item_comment, invitation.getLeaveComment());
        // A missing receive time shows as empty text instead of being formatted.
        holder.setText2(R.id.newfriend_item_time, invitation.getReceMsgTime() == null ? ""
                : DateUtil.showDate(invitation.getReceMsgTime(), true));
        // Every status other than 1 or 2 shows the action label 同意: status 0, and also any
        // unexpected value such as 3.
        holder.setText2(R.id.newfriend_item_status, invitation.getStatus() == 1 ? "已同意"
                : invitation.getStatus() == 2 ? "已拒绝" : "同意");
        // Rows are recycled, so the listener is set again on every bind, and answered rows get
        // null. Otherwise a reused row could keep an old listener and accept a different request.
        holder.findView(R.id.newfriend_item_status).setOnClickListener(invitation.getStatus() != 0 ? null
                : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept(invitation);
            }
        });
    }

    /**
     * Tells the server that the request is accepted; then it is kept as accepted.
     */
    private void accept(final Invitations invitation) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friendId", invitation.getFriendId());
        HttpHelper.postSigned(context, ApiEndpoints.receiveFriendRequestParamUrl, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // A non-zero errcode stops here with the server's errmsg, and nothing is
                    // saved. A reply that is not JSON, or that has no errcode, throws
                    // JSONException and shows the busy message instead.
                    if (result.getInt("errcode") != 0) {
                        ToastUtil.showShort(context, result.getString("errmsg"));
                        return;
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(context, R.string.server_is_busy);
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("status", 1);
                // The row is matched by the current user and msgId, so the same message stored for
                // another account on this device is left alone.
                DBHelper.getInstance().update(Invitations.class, values, "userid=? and msgId=?",
                        QYApplication.getCurrentUserId(), invitation.getMsgId());
                // The bound object is updated too, so the row redraws as accepted without
                // rereading the database.
                invitation.setStatus(1);
                notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(context, R.string.server_is_busy);
            }
        });
    }
}
