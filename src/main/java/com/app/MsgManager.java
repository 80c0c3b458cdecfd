package com.app;

import android.content.ContentValues;

import com.app.vo.ShareMsgInfo;
import com.blankj.utilcode.util.Utils;
import com.database.DBHelper;
import com.database.bean.SessionMsg;
import com.database.tmp_bean.InviteSharedFriends;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldatia.module.im.ImManager;
import com.jaldatia.user.UserEntityStore;

import org.core.bootstrap.client.ResultOperation;
import org.core.bootstrap.property.Message;
import org.core.bootstrap.property.im.MessageEntity;
import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * The IM messages of the old screens: an incoming one is kept (the chat, and its session in the
 * message centre with one more unread), and shares go out to friends as messages whose text is
 * the shared link, title, text and picture joined by '#'.
 */
public class MsgManager {

    /** The message centre's kind of session for a chat. */
    public static final int SESSION_CHAT = -2;
    /** The header type of a chat message. */
    public static final byte TYPE_CHAT = 2;

    private static final MsgManager instance = new MsgManager();

    public static MsgManager getInstance() {
        return instance;
    }

    /**
     * Sent when a chat's file has been downloaded, with extras msgId_file and localPath.
     */
    public static String getFileDownBroadcastAction() {
        return "com.jaldatia.action.FILE_DOWNLOADED";
    }

    /**
     * Keeps a message that came in: a chat message (flag 2) as a chat and in its session, the
     * group's when it came to a group, else the sender's.
     */
    public void classifyMessage(Message message) {
        if (!(message.getBody() instanceof MessageEntity)) {
            return;
        }
        MessageEntity body = (MessageEntity) message.getBody();
        if (body.getFlag() != 2) {
            return;
        }
        ImManager.handleMessage(message);
        boolean group = body.getGroupId() != null && !body.getGroupId().isEmpty();
        String sessionId = group ? body.getGroupId() : body.getUserId();
        SessionMsg session = DBHelper.getInstance().find(SessionMsg.class, "sendUserId=?", sessionId);
        ContentValues values = new ContentValues();
        values.put("newContent", body.getCtx());
        values.put("creatTime", new Date().getTime());
        if (session != null) {
            values.put("unLookedMsgCount", session.getUnLookedMsgCount() + 1);
            DataSupport.updateAll(SessionMsg.class, values, "sendUserId=?", sessionId);
            return;
        }
        JsonObject row = new JsonObject();
        row.addProperty("sendUserId", sessionId);
        row.addProperty("group", group);
        row.addProperty("mainType", SESSION_CHAT);
        row.addProperty("titles", group ? body.getGroupName() : body.getSenderName());
        row.addProperty("unLookedMsgCount", 1);
        new Gson().fromJson(row, SessionMsg.class).save();
        DataSupport.updateAll(SessionMsg.class, values, "sendUserId=?", sessionId);
    }

    /**
     * Sends the share to each friend of the invitation; the callback hears how it went.
     */
    public void sendSharedMsg(InviteSharedFriends invitation, ResultOperation callback) {
        ShareMsgInfo share = invitation.getShareMsgInfo();
        String text = share.getActionUri() + "#" + share.getTitle() + "#" + share.getShareContent() + "#" + share.getImgPath();
        Message message = ImManager.createMessage(TYPE_CHAT,
                UserEntityStore.getInstance().loadUserEntity(Utils.getApp()), text, invitation.getIds(), null, null);
        ImManager.sendMessage(message, callback);
    }
}
