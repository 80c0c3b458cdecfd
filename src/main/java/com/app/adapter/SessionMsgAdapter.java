package com.app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.QYApplication;
import com.app.activity.BookCommenActivity;
import com.app.activity.LentAplyActivity;
import com.app.activity.LentResultsActivity;
import com.app.activity.MeetingListActivity;
import com.app.activity.OutOfDateListActivity;
import com.app.activity.ProjectMeetingActivity;
import com.app.activity.SystemNotificationActivity;
import com.app.chat.activities.ChatActivity;
import com.app.chat.tool.EmojiManager;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.DBHelper;
import com.database.bean.SessionMsg;
import com.emoji.util.EmojiconTextView;
import com.library.activity.HotBooksActivity;
import com.library.activity.NewBooksRecommendActivity;
import com.velsanor.activities.InterestationsCenterActivity;
import com.velsanor.activities.SystemMessageActivity;
import com.jaldatia.R;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 管理信息，会话记录和会话组的适配器
 */
public class SessionMsgAdapter extends BaseRecyclerAdapter<SessionMsg> {
    private Context context;
    /**
     * This is the same list given to the superclass, so a position in openSession matches the
     * displayed item.
     */
    private ArrayList<SessionMsg> sessions = new ArrayList<SessionMsg>();
    /**
     * Maps the hash code of a sender id to that sender's avatar URL. Ids with equal hash codes
     * share one entry.
     */
    public SparseArray<String> senderNames = new SparseArray<String>();

    public SessionMsgAdapter(Context context, ArrayList<SessionMsg> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        this.sessions = datas;

    }

    @Override
    protected void convert(RecyclerViewHolder holder, SessionMsg sessionMsg, int position) {
        ImageView groupFlag = (ImageView) holder.getView(R.id.fragment_message_list_item_group_flag);
        TextView tip = (TextView) holder.getView(R.id.fragment_message_list_item_tip);
        RoundImageView avatarView = (RoundImageView) holder.getView(R.id.fragment_messages_list_item_img);

        String tempName = "";
        // A known contact name is preferred. The session title is used when there is no sender id
        // or the contact has no name.
        if (sessionMsg.getSendUserId() != null) {
            tempName = QYApplication.getContactName(sessionMsg.getSendUserId());
            if (!DataUtil.isEmpty(tempName)) {
                holder.setText(R.id.fragment_messages_list_item_name, tempName);
            } else {
                holder.setText(R.id.fragment_messages_list_item_name, sessionMsg.getTitles());
            }
        } else {
            holder.setText(R.id.fragment_messages_list_item_name, sessionMsg.getTitles());
        }

        holder.setText(
                R.id.fragment_messages_list_item_time,
                DateUtil.showDate(sessionMsg.getCreatTime(), true));
        SpannableString builtin = EmojiManager.getInstance().buildExpressionText(
                context, sessionMsg.getNewContent(), 40);
        EmojiconTextView sign = (EmojiconTextView) holder.getView(R.id.fragment_messages_list_item_sign);
        if (builtin.toString().startsWith("qy://")) {
            sign.setText(builtin.toString().split("#")[2]);
        } else
            sign.setText(builtin);

        if (sessionMsg.isGroup()) {
            groupFlag.setVisibility(View.VISIBLE);
        } else {
            groupFlag.setVisibility(View.GONE);
        }

        // A count of 0 hides the badge. Counts from 1 to 99 are shown as the number, and anything
        // above 99 is shown as "99+".
        int unReadSize = sessionMsg.getUnLookedMsgCount();
        if (unReadSize == 0) {
            tip.setVisibility(View.GONE);
        } else {
            if (unReadSize <= 99) {
                tip.setText(unReadSize + "");
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setText("99+");
                tip.setVisibility(View.VISIBLE);
            }
        }
        setAvatar(sessionMsg, avatarView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSession(position);
            }
        });
    }


    /**
     * Opens the screen for a session by its main type. Types not listed, such as -11 to -19, do
     * nothing when opened.
     */
    private void openSession(int position) {
        SessionMsg session = sessions.get(position);
        ContentValues values = new ContentValues();

        // -2 is an ordinary chat session, the other negative types are built-in entries
        switch (session.getMainType()) {
            case -2:
                openChat(session);
                break;
            case -3:
                InterestationsCenterActivity.start(context, true);
                break;
            case -1:
                SystemMessageActivity.start(context);
                break;
            case -4:
                NewBooksRecommendActivity.start(context);
                break;
            case -5:
                HotBooksActivity.start(context);
                break;
            case -6:
                context.startActivity(new Intent(context, MeetingListActivity.class));
                break;
            case -7:
                context.startActivity(new Intent(context, LentAplyActivity.class));
                break;
            case -8:
                context.startActivity(new Intent(context, LentResultsActivity.class));
                break;
            case -9:
                context.startActivity(new Intent(context, OutOfDateListActivity.class));
                break;
            case -20:
                context.startActivity(new Intent(context, ProjectMeetingActivity.class));
                break;
            case -21:
                context.startActivity(new Intent(context, BookCommenActivity.class));
                break;
            case -10:
                SystemNotificationActivity.start(context);
                break;
            default:
                break;
        }

    }

    private void openChat(SessionMsg session) {
        //是群
        if (session.isGroup() || DBHelper.getInstance().isMyGroup(session.getSendUserId())) {
            ChatActivity.start(context, session.getSendUserId(), session.getTitles(), true, null);
        } else {
            // A one-to-one chat uses the contact name, falling back to the session title.
            String name = QYApplication.getContactName(session.getSendUserId());
            if (DataUtil.isEmpty(name)) {
                name = session.getTitles();
            }
            ChatActivity.start(context, session.getSendUserId(), name, false, null);
        }
    }


    private void setAvatar(final SessionMsg session, final RoundImageView avatarView) {
        int mainType = session.getMainType();
        // chat sessions are tagged with their image url, built-in entries with their type
        if (session.getMainType()== -2){
            avatarView.setTag(session.getImgUrl());
        }
        else {
            avatarView.setTag(session.getMainType());
        }
        if (mainType == -2) {
            // With no stored URL, the avatar is fetched. The result is written to every session
            // row of that sender, so later binds load the stored URL directly.
            if (DataUtil.isEmpty(session.getImgUrl())) {
                if (session.isGroup()) {
                    AccountSaver.loadGroupAvatar(context, session.getSendUserId(), new AccountSaver.AvatarCallback() {
                        @Override
                        public void onLoaded(String url) {
                            ImageLoader2.loadAvatar(url, avatarView);
                            ContentValues values = new ContentValues();
                            values.put("imgUrl", url);
                            DataSupport.updateAll(SessionMsg.class, values, "senduserid=?", session.getSendUserId());
                        }
                    });
                } else {
                    AccountSaver.loadUserAvatar(context, session.getSendUserId(), new AccountSaver.AvatarCallback() {
                        @Override
                        public void onLoaded(String url) {
                            ImageLoader2.loadAvatar(url, avatarView);
                            ContentValues values = new ContentValues();
                            values.put("imgUrl", url);
                            DataSupport.updateAll(SessionMsg.class, values, "senduserid=?", session.getSendUserId());
                        }
                    });
                }
            } else {
                ImageLoader2.loadAvatar(session.getImgUrl(), avatarView);
            }
        } else if (mainType == -1
                && (Integer) avatarView.getTag() == -1) {
            avatarView.setImageResource(R.drawable.news_system);

        } else if (mainType == -21 && (Integer) avatarView.getTag() == -21) {

            avatarView.setImageResource(R.drawable.mess_sphd);
        } else if (mainType == -3 && (Integer) avatarView.getTag() == -3) {
            avatarView.setImageResource(R.drawable.fun);

        } else if (mainType == -4 && (Integer) avatarView.getTag() == -4) {
            avatarView.setImageResource(R.drawable.new_book_recomm);

        } else if (mainType == -10 && (Integer) avatarView.getTag() == -10) {
            avatarView.setImageResource(R.drawable.news_beyond);

        } else if (mainType == -5 && (Integer) avatarView.getTag() == -5) {
            avatarView.setImageResource(R.drawable.ic_hot_books_recommended);

        } else if (mainType == -20 && (Integer) avatarView.getTag() == -20) {
            avatarView.setImageResource(R.drawable.ic_hot_books_recommended);

        } else if (mainType == -11 && (Integer) avatarView.getTag() == -11) {
            avatarView.setImageResource(R.drawable.mess_fd);
        } else if (mainType == -12 && (Integer) avatarView.getTag() == -12) {
            avatarView.setImageResource(R.drawable.mess_yg);

        } else if (mainType == -13 && (Integer) avatarView.getTag() == -13) {
            avatarView.setImageResource(R.drawable.mess_mn);

        } else if (mainType == -17 && (Integer) avatarView.getTag() == -17) {
            avatarView.setImageResource(R.drawable.mess_zzwy);

        } else if (mainType == -18 && (Integer) avatarView.getTag() == -18) {
            avatarView.setImageResource(R.drawable.mess_xmcszy);

        } else if (mainType == -19 && (Integer) avatarView.getTag() == -19) {
            avatarView.setImageResource(R.drawable.mess_zzcszy);

        } else if (mainType == -15 && (Integer) avatarView.getTag() == -15) {
            avatarView.setImageResource(R.drawable.msg_myschool);

        } else if (mainType == -16 && (Integer) avatarView.getTag() == -16) {
            avatarView.setImageResource(R.drawable.msg_myring);
        } else if (mainType == -6 && (Integer) avatarView.getTag() == -6) {

            avatarView.setImageResource(R.drawable.news_meeting);//会议通知
        } else if (mainType == -7 && (Integer) avatarView.getTag() == -7) {

            avatarView.setImageResource(R.drawable.news_apply);//借阅申请
        } else if (mainType == -8 && (Integer) avatarView.getTag() == -8) {

            avatarView.setImageResource(R.drawable.news_result);//借阅结果通知
        } else if (mainType == -9 && (Integer) avatarView.getTag() == -9) {

            avatarView.setImageResource(R.drawable.news_beyond);//逾期图书

        }
    }


    /**
     * Returns the cached URL, else the stored one. If neither exists, it returns null while a
     * fetch runs, and the fetch result is cached and triggers a rebind. The sender id must not be
     * null.
     */
    private String getAvatarUrl(final SessionMsg session) {
        final String senderId = session.getSendUserId();
        String url = senderNames.get(senderId.hashCode());
        if (url == null) {
            if (DataUtil.isEmpty(session.getImgUrl())) {
                if (session.isGroup()) {
                    AccountSaver.loadGroupAvatar(context, session.getSendUserId(), new AccountSaver.AvatarCallback() {
                        @Override
                        public void onLoaded(String url) {
                            saveAvatarUrl(url, session, senderId);
                        }
                    });
                } else {
                    AccountSaver.loadUserAvatar(context, session.getSendUserId(), new AccountSaver.AvatarCallback() {
                        @Override
                        public void onLoaded(String url) {
                            saveAvatarUrl(url, session, senderId);
                        }
                    });
                }
            } else
                url = session.getImgUrl();
        }
        return url;

    }

    /**
     * Stores the URL for all sessions of this sender and caches it by the id's hash. It then
     * redraws the list so getAvatarUrl finds the URL.
     */
    private void saveAvatarUrl(String url, SessionMsg session, String senderId) {
        ContentValues values = new ContentValues();
        values.put("imgUrl", url);
        DataSupport.updateAll(SessionMsg.class, values, "senduserid=?", session.getSendUserId());
        senderNames.put(senderId.hashCode(), url);
        notifyDataSetChanged();
    }
}
