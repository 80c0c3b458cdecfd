/*
 * Shows the user's stored notifications in a recycler list. Each record's leave-comment JSON is
 * parsed for a target, a message text and link parameters. The message gets a coloured span: the
 * bracketed part for the ring-theme and book-review targets, the whole text for any other target.
 * It is then written to both text views along with the receive time. Tapping a row opens the ring
 * comment or activity detail screen by the parsed id. A long press asks before deleting the
 * notification from the LitePal table and from the list.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.app.QYApplication;
import com.app.activity.ActionDetailActivity;
import com.app.activity.RingCommentActivity;
import com.app.tools.util.DataUtil;
import com.database.bean.Invitations;
import com.emoji.util.EmojiconTextView;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class NotificationAdapter extends BaseRecyclerAdapter<Invitations> {
    private List<Invitations> invitationList;
    private LayoutInflater inflater;
    private Activity activity;
    private  SpannableStringBuilder content;
    /**
     * Written by every bind and copied into a final local before the click listener is made, so
     * each row's listener keeps the value read during its own bind.
     */
    private String ringId;

    public NotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItemData(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast relies on onCreateViewHolder below, which builds a NotificationViewHolder for
        // every row.
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
          final Invitations invitation = getItem(position);

        String temp = invitation.getLeaveComment();
        String id = "";
        // If the comment is not valid JSON, the raw text stays as the message; name then stays
        // empty and the row takes the plain branch further down.
        content = new SpannableStringBuilder(temp);
        String name = "";
        try {
            JSONObject allObj = new JSONObject(invitation.getLeaveComment());
             name = allObj.optString("target");
            String contentmsg = allObj.optString("context");
            Log.e("contentmsg", "" + contentmsg);
            content = new SpannableStringBuilder(contentmsg);
            // For these two targets the span runs from the first 【 to the last 】 inclusive. For
            // "ab【cd】e", iStart is 2 and iEnd is 5, so the span covers 2 up to 6 exclusive and
            // colours both brackets and the text between. A missing or out-of-order bracket sets
            // no span.
            if (name.equals("ringThemeNote")||name.equals("bookReviewActivity")) {
                int iStart = contentmsg.indexOf("【");
                int iEnd = contentmsg.lastIndexOf("】");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_top_bar));
                if (iStart >= 0 && iEnd >= iStart) {
                    content.setSpan(foregroundColorSpan, iStart, iEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Any other target, the empty one included, colours the whole message from 0 to
                // its length.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.tv_color_apply));
                content.setSpan(foregroundColorSpan, 0, contentmsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A missing params field makes optString return an empty string, which new JSONObject
            // rejects. The catch block then runs and id stays empty, so the click handler opens
            // nothing for this row.
            String params = allObj.optString("params");
            JSONObject paramsObj=new JSONObject(params);
            id=paramsObj.optString("id");
            ringId=paramsObj.optString("ringId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous listener can read it.
        final String target=name;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Every branch hides the dm layout and shows the ty layout, and puts the same text into
        // both text views. Each one formats the receive time, or hides the time view when the time
        // is null. The branches differ only in the tag of their log line.
        if (!DataUtil.isEmpty(target)){
            if (target.equals("ringThemeNote")||target.equals("bookReviewActivity")){
                holder.dmLayout.setVisibility(View.GONE);
                holder.tyLayout.setVisibility(View.VISIBLE);
                if (invitation.getReceMsgTime()!=null){
                    String sysdata=simpleDateFormat.format(invitation.getReceMsgTime());
                    Log.e("sysdata",""+sysdata);
                    holder.tyTimeView.setText(sysdata);
                    holder.tyTimeView.setVisibility(View.VISIBLE);
                }else {
                    holder.tyTimeView.setVisibility(View.GONE);
                }
                holder.tyContextView.setText(content);
                holder.contentView.setText(content);

            }else {
                holder.dmLayout.setVisibility(View.GONE);
                holder.tyLayout.setVisibility(View.VISIBLE);
                if (invitation.getReceMsgTime()!=null){
                    String sysdata=simpleDateFormat.format(invitation.getReceMsgTime());
                    Log.e("sysdata1",""+sysdata);
                    holder.tyTimeView.setText(sysdata);
                    holder.tyTimeView.setVisibility(View.VISIBLE);
                }else {
                    holder.tyTimeView.setVisibility(View.GONE);
                }
                holder.tyContextView.setText(content);
                holder.contentView.setText(content);

            }

        }else {
            holder.dmLayout.setVisibility(View.GONE);
            holder.tyLayout.setVisibility(View.VISIBLE);
            if (invitation.getReceMsgTime()!=null){
                String sysdata=simpleDateFormat.format(invitation.getReceMsgTime());
                Log.e("sysdata2",""+sysdata);
                holder.tyTimeView.setText(sysdata);
                holder.tyTimeView.setVisibility(View.VISIBLE);
            }else {
                holder.tyTimeView.setVisibility(View.GONE);
            }
            holder.tyContextView.setText(content);
            holder.contentView.setText(content);

        }
        // Final copies taken at bind time, so the listener uses this row's ids and not later
        // values of the ringId field.
        final String ringIdValue=ringId;
        final String idValue=id;
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ring-theme and book-review targets react to a tap. The ring comment
                // screen also gets the row position and the ring id; an empty target matches
                // neither case and nothing opens.
                if (target.equals("ringThemeNote")){
                    if (!DataUtil.isEmpty(idValue)){
                        RingCommentActivity.start(getContext(),idValue,position,"notify_ringcomment",ringIdValue);
                    }
                }else if (target.equals("bookReviewActivity")){
                    if (!DataUtil.isEmpty(idValue)){
                        ActionDetailActivity.start(getContext(),idValue);
                    }
                }
            }
        });

        // The position is the one captured at bind time; after a deletion, notifyDataSetChanged
        // rebinds every row, so each listener gets a fresh position.
        holder.allLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              deleteNotification(invitation.getMsgId(), position, getData());
                // Returning true consumes the long press, so the short-click handler does not fire
                // as well.
                return true;
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from system_notify_new through the base class's onCreateView.
        return new NotificationViewHolder(onCreateView(parent, R.layout.system_notify_new));
    }

    //删除对话操作
    private void deleteNotification(String msgId,int position,List<Invitations> invitationlist) {
        // On confirm, every stored record for the current user with this msgId is deleted. The
        // entry at position is then removed from the given list and the whole list rebinds; cancel
        // only closes the dialog and changes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定要删除此数据吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DataSupport.deleteAll(Invitations.class, "userid=? and msgid=?", QYApplication.getCurrentUserId(), msgId);

                        invitationlist.remove(position);
                        notifyDataSetChanged();


                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
        builder.create();
    }

    /**
     * Holds each row's views, looked up once when the holder is created; bindItemData always hides
     * the dm layout and fills only the ty views and the expandable content view.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout allLayout;
        private final LinearLayout dmLayout;
        private final LinearLayout tyLayout;
        private final ExpandableTextView contentView;
        private final TextView dmTimeView;
        private final TextView dmThemeView;
        private final TextView dmAddView;
        private final TextView dmBeginView;
        private final TextView dmEndView;
        private final TextView tyTimeView;
        private final EmojiconTextView tyContextView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            allLayout = (LinearLayout) itemView.findViewById(R.id.all_layout_systemnotify);
            dmLayout = (LinearLayout) itemView.findViewById(R.id.linear_notyfy_dianming);
            tyLayout = (LinearLayout) itemView.findViewById(R.id.linear_notify_tongyong);
            contentView = (ExpandableTextView) itemView.findViewById(R.id.content_etv);
            dmTimeView = (TextView) itemView.findViewById(R.id.tv_notify_dm_time);
            dmThemeView = (TextView) itemView.findViewById(R.id.tv_notify_dm_theme);
            dmAddView = (TextView) itemView.findViewById(R.id.tv_notify_dm_add);
            dmBeginView = (TextView) itemView.findViewById(R.id.tv_notify_dm_begin);
            dmEndView = (TextView) itemView.findViewById(R.id.tv_notify_dm_end);
            tyTimeView = (TextView) itemView.findViewById(R.id.tv_notify_ty_time);
            tyContextView = (EmojiconTextView) itemView.findViewById(R.id.tv_notify_ty_context);
        }
    }
}
