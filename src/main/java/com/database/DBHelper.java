/*
 * Wraps LitePal's DataSupport queries for the app's tables and adds lookups scoped to the
 * signed-in account. Every where clause is joined with its values by conditions into the array
 * LitePal takes, so the number of "?" marks must match the values passed. The user-scoped queries
 * read the account id from UserEntityStore on each call through currentUserId, so they follow a
 * change of account without any cached state. The message-centre methods tie pushed-message types
 * to session kinds through sessionType.
 */
package com.database;

import android.content.ContentValues;

import com.app.vo.MyRingList;
import com.app.vo.UserInfo;
import com.blankj.utilcode.util.Utils;
import com.database.bean.CollectBook;
import com.database.bean.Invitations;
import com.database.bean.MyGroups;
import com.database.bean.PushedMsg;
import com.database.bean.SessionMsg;
import com.database.bean.Users;
import com.google.gson.Gson;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.user.UserEntityStore;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's local tables (LitePal rows): the signed-in user, contacts, groups, rings, pushed
 * messages and the message centre's sessions. Conditions are a where clause and its values.
 */
public class DBHelper {

    private static final DBHelper instance = new DBHelper();

    public static DBHelper getInstance() {
        return instance;
    }

    /**
     * Puts the clause first and the values after it in order, e.g. ("userid=? and type=?", "7",
     * "3") gives {"userid=? and type=?", "7", "3"}; LitePal binds the values to the "?" marks left
     * to right.
     */
    private static String[] conditions(String where, String... args) {
        String[] all = new String[args.length + 1];
        all[0] = where;
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    /**
     * The signed-in user, whose rows these are; "" before sign-in.
     */
    static String currentUserId() {
        // Loaded afresh on every call and not kept, so rows converted after a change of account
        // get the new id.
        return UserEntityStore.getInstance().loadUserEntity(Utils.getApp()).getPersonId();
    }

    /**
     * The first row that matches, or null.
     */
    public <T> T find(Class<T> clazz, String where, String... args) {
        // limit(1) reads at most one row; with no order set, which of several matches comes back
        // is left to the database.
        List<T> rows = DataSupport.where(conditions(where, args)).limit(1).find(clazz);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz, String where, String... args) {
        return DataSupport.where(conditions(where, args)).find(clazz);
    }

    public <T> List<T> findAllByOrder(Class<T> clazz, String order, String where, String... args) {
        return DataSupport.where(conditions(where, args)).order(order).find(clazz);
    }

    /**
     * Returns the number of rows changed; only the columns put in values are written.
     */
    public int update(Class<?> clazz, ContentValues values, String where, String... args) {
        return DataSupport.updateAll(clazz, values, conditions(where, args));
    }

    /**
     * Empties the whole table, including the rows of every account on the device.
     */
    public int delete(Class<?> clazz) {
        return DataSupport.deleteAll(clazz);
    }

    public int delete(Class<?> clazz, String where, String... args) {
        return DataSupport.deleteAll(clazz, conditions(where, args));
    }

    /**
     * The person's kept details; for the signed-in user, whom the log-in keeps in UserEntityStore
     * and not as a row, the details that the log-in kept.
     */
    public UserInfo getUserById(String personId) {
        // The row is looked up first, so a stored row for the signed-in user wins over the
        // log-in's copy.
        UserInfo info = find(UserInfo.class, "personId=?", personId);
        UserEntity me = UserEntityStore.getInstance().loadUserEntity(Utils.getApp());
        if (info == null && personId != null && personId.equals(me.getPersonId())) {
            // Writes the entity to JSON and reads it back as UserInfo, copying every field whose
            // name matches; fields that match no name keep their defaults.
            info = new Gson().fromJson(new Gson().toJson(me), UserInfo.class);
        }
        return info;
    }

    /**
     * An account that signed in on this device, by its sign-in code.
     */
    public Users getUserByCode(String code) {
        return find(Users.class, "userCode=?", code);
    }

    /**
     * The message centre's session kind (SessionMsg.mainType) of each kind of pushed message:
     * new books, hot books, lend requests, meetings, lend results, overdue books, project meetings,
     * system notices; another kind's is its type negated.
     */
    private static final int[][] SESSION_TYPES = {{10, -4}, {13, -5}, {20, -7}, {21, -6}, {22, -8}, {23, -9}, {24, -20}, {88, -10}};

    /**
     * Scans the pairs in order; e.g. 13 gives -5, while 30, which is not listed, gives -30.
     */
    public static int sessionType(int pushType) {
        for (int[] pair : SESSION_TYPES) {
            if (pair[0] == pushType) {
                return pair[1];
            }
        }
        return -pushType;
    }

    /**
     * Marks as read this user's message-centre sessions of one kind: the chat with the sender when
     * one is named, else the session of that kind of pushed message.
     */
    public int clearUnReadTips(Class<?> clazz, String sendUserId, int pushType) {
        ContentValues values = new ContentValues();
        values.put("unLookedMsgCount", 0);
        // With a sender, pushType is not used; without one, the kind comes from sessionType, e.g.
        // pushType 20 resets the sessions whose mainType is "-7".
        if (sendUserId != null) {
            return update(clazz, values, "userid=? and sendUserId=?", currentUserId(), sendUserId);
        }
        // Returns how many sessions were reset, 0 when none matched.
        return update(clazz, values, "userid=? and mainType=?", currentUserId(), String.valueOf(sessionType(pushType)));
    }

    /**
     * The unread count of every session of this user's message centre.
     */
    public int getMsgCenterUnReadSum() {
        int sum = 0;
        // Loads every session of the account and adds up their counts; no sessions gives 0.
        for (SessionMsg session : findAll(SessionMsg.class, "userid=?", currentUserId())) {
            sum += session.getUnLookedMsgCount();
        }
        return sum;
    }

    /**
     * Friend requests of the signed-in user not yet answered (status 0).
     */
    public int getMsgNewFiendUnReadSum() {
        // Counts by loading the matching rows; the status is passed as the text "0".
        return findAll(Invitations.class, "userid=? and status=?", currentUserId(), "0").size();
    }

    public List<Invitations> getInvitesOrderByTime() {
        // Newest first by receMsgTime.
        return findAllByOrder(Invitations.class, "receMsgTime desc", "userid=?", currentUserId());
    }

    /**
     * Removes a friend (their person id, then their name) from this user's contacts, with this
     * user's session of the chat with them.
     */
    public void clearFriendData(String friendId, String friendName) {
        // Deletes the contact row first, then the chat session with that friend, both within the
        // signed-in account.
        delete(com.database.bean.Contacts.class, "userid=? and contactid=?", currentUserId(), friendId);
        delete(SessionMsg.class, "userid=? and sendUserId=?", currentUserId(), friendId);
    }

    /**
     * A page of this user's pushed messages of one type, newest first.
     */
    public List<PushedMsg> findPushMsg(int type, int offset, int pageSize) {
        // Loads every matching row and pages in memory.
        List<PushedMsg> all = findAllByOrder(PushedMsg.class, "pushDate desc", "userid=? and type=?",
                currentUserId(), String.valueOf(type));
        // An offset past the end gives an empty page; offset and pageSize must not be negative, or
        // subList throws. E.g. 25 rows, offset 20, pageSize 10: from 20 to min(30, 25) = 25, five
        // rows.
        int from = Math.min(offset, all.size());
        // Copied so that the page is not a view tied to the full list.
        return new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size())));
    }

    public CollectBook getBookCollect(String certId, String marcRecNo) {
        return find(CollectBook.class, "certId=? and marcRecNo=?", certId, marcRecNo);
    }

    public boolean isMyGroup(String groupId) {
        // True when this account has a MyGroups row for the group.
        return find(MyGroups.class, "groupId=? and userId=?", groupId, currentUserId()) != null;
    }

    /**
     * This user's groups whose name holds the text.
     */
    public List<MyGroups> getMyGroupsBySql(String text) {
        // The text is wrapped in %, so it matches anywhere in the name; % and _ inside the text
        // act as LIKE wildcards, "" matches every name, and null becomes the literal "%null%".
        return findAllByOrder(MyGroups.class, "joinTime desc", "userId=? and groupName like ?", currentUserId(), "%" + text + "%");
    }

    /**
     * This user's rings whose theme holds the text.
     */
    public List<MyRingList> getMRingsBySql(String text) {
        // Matches the same way as getMyGroupsBySql, against the theme of rings filed under
        // persionId, with no order set.
        return findAll(MyRingList.class, "persionId=? and theme like ?", currentUserId(), "%" + text + "%");
    }
}
