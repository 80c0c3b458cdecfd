/*
 * Sorts incoming IM messages. Chat bodies go to ImManager and update the sender's or the group's
 * session. Other bodies are parsed as JSON notices, saved as rows of the class that NOTICES names,
 * and counted in a session of their kind. keepSession finds or creates the SessionMsg row, raises
 * its unread count and posts a MsgEvent on EventBus. Sharing builds one chat message for all the
 * chosen friends and sends it through ImManager.
 */
package com.app;

import android.content.ContentValues;
import android.os.Bundle;

import com.app.vo.ShareMsgInfo;
import com.blankj.utilcode.util.Utils;
import com.database.DBHelper;
import com.database.bean.Beyond;
import com.database.bean.Books;
import com.database.bean.Invitations;
import com.database.bean.LentApply;
import com.database.bean.LentResults;
import com.database.bean.MeetingMsg;
import com.database.bean.ProjectMeetingMsg;
import com.database.bean.PushedMsg;
import com.database.bean.SessionMsg;
import com.database.tmp_bean.InviteSharedFriends;
import com.database.tmp_bean.NotificationBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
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
    /** The kind of pushed message of a friend request, whose session SystemMessageActivity opens. */
    public static final int PUSH_INVITE = 1;
    /**
     * The server's notices by the type their text names: the row each is kept as (the fields of
     * the text, read by the page that its session opens), its kind of pushed message, whose session
     * DBHelper.sessionType gives, and the session's title.
     */
    private static final Object[][] NOTICES = {
            {"meeting", MeetingMsg.class, 21, "会议通知"},
            {"newBook", PushedMsg.class, 10, "新书推荐"},
            {"hotBook", PushedMsg.class, 13, "热门图书"},
            {"lentApply", LentApply.class, 20, "转借通知"},
            {"lentResult", LentResults.class, 22, "转借结果"},
            {"beyond", Beyond.class, 23, "图书超期通知"},
            {"projectMeeting", ProjectMeetingMsg.class, 24, "专题会议"},
            {"system", null, 88, "系统通知"},
            {"invite", Invitations.class, PUSH_INVITE, "新的朋友"},
    };
    /** Reads the notices' times, which the server sends as epoch milliseconds. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class,
            (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong())).create();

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
        // A message whose body is not a MessageEntity is ignored and has no effect.
        if (!(message.getBody() instanceof MessageEntity)) {
            return;
        }
        MessageEntity body = (MessageEntity) message.getBody();
        // Every flag other than 2 is treated as a notice from the server.
        if (body.getFlag() != 2) {
            keepNotice(body);
            return;
        }
        ImManager.handleMessage(message);
        // A null or empty group id counts as a one-to-one chat, so the session is keyed by the
        // sender's user id.
        boolean group = body.getGroupId() != null && !body.getGroupId().isEmpty();
        String sessionId = group ? body.getGroupId() : body.getUserId();
        String title = group ? body.getGroupName() : body.getSenderName();
        // isGroupMsg 0 is a group's message, as MessageNotifier reads it
        keepSession("sendUserId", sessionId, SESSION_CHAT, title, body.getCtx(), group,
                new NotificationBean(TYPE_CHAT, sessionId, body.getSenderName(), title, body.getCtx(), group ? 0 : 1));
    }

    /**
     * A notice of the server, whose text names its type (NOTICES): kept as a row of this user, with
     * its books when it has them, in its kind's session of the message centre.
     */
    private void keepNotice(MessageEntity body) {
        // The content must be a JSON object; a null parse result matches no kind, so nothing is
        // kept.
        JsonObject notice = GSON.fromJson(body.getCtx(), JsonObject.class);
        for (Object[] kind : NOTICES) {
            // Kinds are tried in table order and the first whose name equals the text's type wins;
            // an unknown type keeps nothing.
            if (notice != null && notice.has("type") && kind[0].equals(notice.get("type").getAsString())) {
                // Before binding, the string type is overwritten with the kind's number and the
                // current user's id is added, so the saved row carries both. Example: "newBook"
                // becomes 10.
                notice.addProperty("type", (Integer) kind[2]);
                notice.addProperty("userid", UserEntityStore.getInstance().loadUserEntity(Utils.getApp()).getPersonId());
                // The "system" kind has no row class, so only its session is updated.
                if (kind[1] != null) {
                    ((DataSupport) GSON.fromJson(notice, (Class<?>) kind[1])).save();
                }
                if (notice.has("books")) {
                    for (Books book : GSON.fromJson(notice.get("books"), Books[].class)) {
                        // Each book is tagged with the notice's pushMsgId so the books can be
                        // found from the notice.
                        book.setPushMsgId(notice.get("pushMsgId").getAsString());
                        book.save();
                    }
                }
                // The session is keyed by mainType, so all notices of one session type share one
                // row of the message centre.
                int mainType = DBHelper.sessionType((Integer) kind[2]);
                // A notice updates its session with its title as the newest content and passes no
                // notification.
                keepSession("mainType", String.valueOf(mainType), mainType, (String) kind[3], notice.get("title").getAsString(), false, null);
                return;
            }
        }
    }

    /**
     * This user's session where field is value gets the new content and one more unread (made
     * first when there is none); the screens that show the unread hear of it, with the
     * notification of a chat message.
     */
    private void keepSession(String field, String value, int mainType, String titles, String content, boolean group,
                             NotificationBean notification) {
        String userId = UserEntityStore.getInstance().loadUserEntity(Utils.getApp()).getPersonId();
        // field is written into the where clause as a column name and value is passed as an
        // argument; only the fixed names sendUserId and mainType are used here.
        SessionMsg session = DBHelper.getInstance().find(SessionMsg.class, "userid=? and " + field + "=?", userId, value);
        ContentValues values = new ContentValues();
        values.put("newContent", content);
        values.put("creatTime", new Date().getTime());
        if (session != null) {
            // An existing row gets its count plus one through the update below.
            values.put("unLookedMsgCount", session.getUnLookedMsgCount() + 1);
        } else {
            JsonObject row = new JsonObject();
            row.addProperty("userid", userId);
            row.addProperty(field, value);
            row.addProperty("group", group);
            row.addProperty("mainType", mainType);
            row.addProperty("titles", titles);
            row.addProperty("unLookedMsgCount", 1);
            // A new row starts at one unread; the updateAll below then writes its content and time
            // as it does for an existing row.
            new Gson().fromJson(row, SessionMsg.class).save();
        }
        // Runs in both branches with the same where clause, so the new content and time land on
        // the row just found or made.
        DataSupport.updateAll(SessionMsg.class, values, "userid=? and " + field + "=?", userId, value);
        Bundle bundle = new Bundle();
        // For notices the notification is null, so the bundle then carries no chat details.
        bundle.putParcelable("newMsgCom", notification);
        EventBus.getDefault().post(new MsgEvent(bundle));
    }

    /**
     * Sends the share to each friend of the invitation; the callback hears how it went.
     */
    public void sendSharedMsg(InviteSharedFriends invitation, ResultOperation callback) {
        ShareMsgInfo share = invitation.getShareMsgInfo();
        // The fields are joined in a fixed order, so a reader splitting on '#' takes the link,
        // title, content and image path in turn; a null field appears as the text "null".
        String text = share.getActionUri() + "#" + share.getTitle() + "#" + share.getShareContent() + "#" + share.getImgPath();
        Message message = ImManager.createMessage(TYPE_CHAT,
                UserEntityStore.getInstance().loadUserEntity(Utils.getApp()), text, invitation.getIds(), null, null);
        ImManager.sendMessage(message, callback);
    }
}
