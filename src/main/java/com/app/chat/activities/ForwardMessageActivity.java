/*
 * Turns a share into a serializable ShareMsgInfo and passes it to this screen in the starting
 * intent. onCreate loads the user's contacts through ContactFragment into allSessions, and filter
 * copies the names that match the search text into sessions, the list the adapter draws. A tap on
 * a row opens a confirm dialog for that row. Its send button hands the contact id and the message
 * info to MsgManager, whose callbacks post back to the UI thread to show a toast and, on success,
 * close the screen.
 */
package com.app.chat.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.MsgManager;
import com.app.activity.BaseActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.tools.ActionDispatcher;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.app.view.RoundImageView;
import com.app.vo.ShareMsgInfo;
import com.database.bean.Contacts;
import com.database.tmp_bean.ForwardSessions;
import com.database.tmp_bean.InviteSharedFriends;
import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.widget.ShareDialog;
import com.velsanor.fragment.ContactFragment;

import org.core.bootstrap.client.ResultOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends what is shared to one of this user's friends, as a chat message: the friends are listed
 * (a search narrows them), and one is confirmed in a dialog.
 */
public class ForwardMessageActivity extends BaseActivity {

    /**
     * Every contact made into a forward target, cleared and rebuilt whole each time the contacts
     * load; filter reads from it and never changes it.
     */
    private final List<ForwardSessions> allSessions = new ArrayList<>();
    /**
     * The adapter holds this exact list, so filter clears and refills it in place instead of
     * replacing it; ListView positions index into it.
     */
    private final List<ForwardSessions> sessions = new ArrayList<>();
    private BaseListAdapter2<ForwardSessions> adapter;
    private TextView emptyView;
    /**
     * Read from the intent in onCreate and sent unchanged with every forward.
     */
    private ShareMsgInfo shareMsgInfo;

    public static void start(Context context, ShareDialog.ShareBean shareBean) {
        Intent intent = new Intent(context, ForwardMessageActivity.class);
        // Sent as a Serializable extra under "shareMsgInfo", the key onCreate reads it back by.
        intent.putExtra("shareMsgInfo", toShareMsgInfo(shareBean));
        context.startActivity(intent);
    }

    public static void forward(Context context, ShareDialog.ShareBean shareBean) {
        start(context, shareBean);
    }

    /**
     * The share as a message carries it: its link (the action, else the page's, as an action),
     * title, text and picture.
     */
    private static ShareMsgInfo toShareMsgInfo(ShareDialog.ShareBean bean) {
        // Each field takes the first of a pair and falls back to the second when DataUtil.isEmpty
        // says the first is empty. For example, an empty action uri with a target url uses the
        // url, and actionOf then turns a share-page address into an in-app action.
        ShareMsgInfo info = new ShareMsgInfo();
        info.setTitle(bean.getTitle());
        info.setActionUri(ActionDispatcher.actionOf(!DataUtil.isEmpty(bean.getActionUri()) ? bean.getActionUri() : bean.getTargetUrl()));
        info.setShareContent(!DataUtil.isEmpty(bean.getShareContent()) ? bean.getShareContent() : bean.getContent());
        info.setImgPath(!DataUtil.isEmpty(bean.getImgPath()) ? bean.getImgPath() : bean.getThumPicbUrl());
        info.setShareType(bean.getShareType());
        info.setStyle(bean.getStyle());
        return info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        // getSerializableExtra gives null when the intent has no such extra, as when the screen
        // was started some other way than start().
        shareMsgInfo = (ShareMsgInfo) getIntent().getSerializableExtra("shareMsgInfo");
        ((TextView) findViewById(R.id.top_bar_content)).setText("分享给好友");
        ((Button) findViewById(R.id.top_bar_next)).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.forward_tv_noresult);
        ListView listView = (ListView) findViewById(R.id.forward_listview);
        // Because the adapter is bound to sessions itself, filter only has to call
        // notifyDataSetChanged after changing it.
        adapter = new BaseListAdapter2<ForwardSessions>(this, sessions, R.layout.activity_childitem_list) {
            @Override
            public void bindView(CommonViewHolder holder, ForwardSessions item) {
                ImageLoader2.displayImage(item.getHeadUri(), (RoundImageView) holder.findView(R.id.child_image));
                holder.setText2(R.id.child_name, item.getName());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered sessions, not allSessions, so the row confirmed
                // after a search is the one that was tapped.
                showConfirmDialog(sessions.get(position));
            }
        });
        ((ClearEditText) findViewById(R.id.forward_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit filters again from the full list, so deleting characters brings back
                // rows an earlier search had hidden.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The contacts arrive later through the callback; until then both lists are empty and
        // nothing can be tapped.
        ContactFragment.loadContacts(this, false, new ContactFragment.ContactsCallback() {
            @Override
            public void onLoaded(List<Contacts> contacts) {
                allSessions.clear();
                for (Contacts contact : contacts) {
                    ForwardSessions session = new ForwardSessions();
                    session.setForwardToId(contact.getContactId());
                    session.setHeadUri(contact.getPhotoPath());
                    // The shown and searched name is the remark when one is set, else the user
                    // name; for example, an empty remark and user name "abc" gives "abc".
                    session.setName(DataUtil.isEmpty(contact.getRemark()) ? contact.getUserName() : contact.getRemark());
                    // Every target built here is a single contact, never a group.
                    session.setGroup(false);
                    allSessions.add(session);
                }
                // contains("") is true for every name, so an empty filter lists all contacts and
                // also sets the empty view.
                filter("");
            }
        });
    }

    private void filter(String text) {
        sessions.clear();
        for (ForwardSessions session : allSessions) {
            // String.valueOf turns a null name into "null", so contains never gets a null; the
            // match is a plain substring test.
            if (String.valueOf(session.getName()).contains(text)) {
                sessions.add(session);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view shows both when nothing matches and when there are no contacts at all.
        emptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showConfirmDialog(final ForwardSessions session) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_forward_dialog, null);
        // Kept final so the two button listeners below can dismiss it.
        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        ((TextView) view.findViewById(R.id.forward_dialog_title)).setText("发送给:");
        ((TextView) view.findViewById(R.id.forward_dialog_nick)).setText(session.getName());
        ImageLoader2.displayImage(session.getHeadUri(), (RoundImageView) view.findViewById(R.id.forward_dialog_headImg));
        view.findViewById(R.id.forward_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.forward_dialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before sending, so it is already gone if the success
                // callback finishes the activity.
                dialog.dismiss();
                send(session.getForwardToId());
            }
        });
        dialog.show();
    }

    private void send(String contactId) {
        // A one-element recipient array: each confirmation sends to exactly one friend.
        MsgManager.getInstance().sendSharedMsg(new InviteSharedFriends(new String[]{contactId}, shareMsgInfo), new ResultOperation() {
            @Override
            public void doInSuccess(String msgId) {
                // The result is posted with runOnUiThread, so the toast and finish run on the UI
                // thread whatever thread MsgManager calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ForwardMessageActivity.this, "分享成功");
                        // Only success closes the screen; on failure the list stays open so the
                        // user can try again.
                        finish();
                    }
                });
            }

            @Override
            public void doInFailed(String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ForwardMessageActivity.this, "分享失败");
                    }
                });
            }
        });
    }
}
