package com.app;

import android.content.ContentValues;

import com.app.vo.ShareMsgInfo;
import com.blankj.utilcode.util.Utils;
import com.database.DBHelper;
import com.database.bean.MeetingMsg;
import com.database.bean.SessionMsg;
import com.database.tmp_bean.InviteSharedFriends;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldatia.event.MsgEvent;
import com.jaldatia.module.im.ImManager;
import com.jaldatia.user.UserEntityStore;

import org.core.bootstrap.client.ResultOperation;
import org.core.bootstrap.property.Message;
import org.core.bootstrap.property.im.MessageEntity;
import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * The IM messages of the old screens: an incoming one is kept (the chat or the server's notice,
 * and its session in the message centre with one more unread), and shares go out to friends as messages whose text is
 * the shared link, title, text and picture joined by '#'.
 */
public class MsgManager {

    /** The message centre's kind of session for a chat. */
    public static final int SESSION_CHAT = -2;
    /** The header type of a chat message. */
    public static final byte TYPE_CHAT = 2;
    /** The type of a meeting notice of the server, and the kind of pushed message it is. */
    private static final String MEETING = "meeting";
    private static final int PUSH_MEETING = 21;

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
     * group's when it came to a group, else the sender's; a notice of the server as keepNotice
     * says.
     */
    public void classifyMessage(Message message) {
        if (!(message.getBody() instanceof MessageEntity)) {
            return;
        }
        MessageEntity body = (MessageEntity) message.getBody();
        if (body.getFlag() != 2) {
            keepNotice(body);
            return;
        }
        ImManager.handleMessage(message);
        boolean group = body.getGroupId() != null && !body.getGroupId().isEmpty();
        String sessionId = group ? body.getGroupId() : body.getUserId();
        keepSession("sendUserId", sessionId, SESSION_CHAT, group ? body.getGroupName() : body.getSenderName(), body.getCtx(), group);
    }

    /**
     * A notice of the server, whose text names its type: a meeting notice is kept as a meeting of
     * this user, in the meetings' session of the message centre.
     */
    private void keepNotice(MessageEntity body) {
        JsonObject notice = new Gson().fromJson(body.getCtx(), JsonObject.class);
        if (notice == null || !notice.has("type") || !MEETING.equals(notice.get("type").getAsString())) {
            return;
        }
        notice.addProperty("userid", UserEntityStore.getInstance().loadUserEntity(Utils.getApp()).getPersonId());
        new Gson().fromJson(notice, MeetingMsg.class).save();
        int mainType = DBHelper.sessionType(PUSH_MEETING);
        keepSession("mainType", String.valueOf(mainType), mainType, "会议通知", notice.get("title").getAsString(), false);
    }

    /**
     * The session where field is value gets the new content and one more unread (made first when
     * there is none); the screens that show the unread hear of it.
     */
    private void keepSession(String field, String value, int mainType, String titles, String content, boolean group) {
        SessionMsg session = DBHelper.getInstance().find(SessionMsg.class, field + "=?", value);
        ContentValues values = new ContentValues();
        values.put("newContent", content);
        values.put("creatTime", new Date().getTime());
        if (session != null) {
            values.put("unLookedMsgCount", session.getUnLookedMsgCount() + 1);
        } else {
            JsonObject row = new JsonObject();
            row.addProperty(field, value);
            row.addProperty("group", group);
            row.addProperty("mainType", mainType);
            row.addProperty("titles", titles);
            row.addProperty("unLookedMsgCount", 1);
            new Gson().fromJson(row, SessionMsg.class).save();
        }
        DataSupport.updateAll(SessionMsg.class, values, field + "=?", value);
        EventBus.getDefault().post(new MsgEvent(null));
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
