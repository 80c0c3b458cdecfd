/*
 * Maps server value objects one by one into LitePal bean rows without saving them; the caller
 * stores the returned lists. Rows that belong to one account get DBHelper.currentUserId() stamped
 * on them at conversion time, so they belong to whichever account the store holds at that moment.
 * Contacts and classmates also get a lower-case spelling key from firstLetters for sorting. One
 * shared instance is reached through getInstance, and the class keeps no state of its own.
 */
package com.database;

import com.app.tools.util.StringUtil;
import com.app.vo.BookInfos;
import com.app.vo.HobbyVO;
import com.app.vo.MyRingList;
import com.app.vo.PersonVO;
import com.app.vo.RingThemeVO;
import com.database.bean.Books;
import com.database.bean.ClassInfo;
import com.database.bean.ClassInfoVo;
import com.database.bean.Contacts;
import com.database.bean.GroupMembers;
import com.database.bean.Interests;
import com.database.bean.PushedMsg;
import com.database.bean.RingThemesTmp;
import com.library.vo.PushedInfoVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Turns what the server sends into the signed-in user's local rows, ready to save.
 */
public class DBConversion {

    /**
     * Created once when the class loads and shared by every caller.
     */
    private static final DBConversion instance = new DBConversion();

    public static DBConversion getInstance() {
        return instance;
    }

    /**
     * The lower-case first letters of a name's spelling, by which contact lists sort.
     */
    private static String firstLetters(String name) {
        // Null gives "" instead of reaching StringUtil; Locale.ROOT makes the lower-casing the
        // same in every device language, e.g. under a Turkish locale "I" would otherwise become a
        // dotless "ı" and not "i".
        return name == null ? "" : StringUtil.converterToFirstSpell(name).toLowerCase(Locale.ROOT);
    }

    /**
     * A pushed message of the given type; its time is sent as epoch milliseconds.
     */
    public PushedMsg getPushedMsg(PushedInfoVO vo, int type) {
        PushedMsg msg = new PushedMsg();
        msg.setUserid(DBHelper.currentUserId());
        msg.setType(type);
        msg.setPushMsgId(vo.getPushMsgId());
        msg.setTitle(vo.getTitle());
        msg.setContext(vo.getContext());
        msg.setBackgroundPath(vo.getBackgroundPath());
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, so
            // a missing or bad time falls back to the moment of conversion; "1000" gives one
            // second after the epoch.
            msg.setPushDate(new Date(Long.parseLong(vo.getPushDate())));
        } catch (NumberFormatException e) {
            msg.setPushDate(new Date());
        }
        return msg;
    }

    /**
     * Keeps the input order and gives every message the same type; a null list throws
     * NullPointerException.
     */
    public List<PushedMsg> getPushedMsgs(List<PushedInfoVO> vos, int type) {
        List<PushedMsg> msgs = new ArrayList<>();
        for (PushedInfoVO vo : vos) {
            msgs.add(getPushedMsg(vo, type));
        }
        return msgs;
    }

    /**
     * The books of a pushed message, kept under its id.
     */
    public List<Books> getBooks(List<BookInfos> infos, String pushMsgId) {
        List<Books> books = new ArrayList<>();
        // Unlike the other list conversions, a null list gives an empty list instead of throwing.
        if (infos == null) {
            return books;
        }
        for (BookInfos info : infos) {
            Books book = new Books();
            book.setPushMsgId(pushMsgId);
            book.setBookName(info.getBookName());
            book.setISBNCode(info.getBookISBN());
            book.setBookOriginUrl(info.getBookOriginUrl());
            books.add(book);
        }
        return books;
    }

    public List<ClassInfo> getClassList(List<ClassInfoVo.ListEntity> entities) {
        List<ClassInfo> classmates = new ArrayList<>();
        for (ClassInfoVo.ListEntity entity : entities) {
            ClassInfo info = new ClassInfo();
            info.setUserid(DBHelper.currentUserId());
            info.setPersonId(entity.getPersonId());
            info.setUserName(entity.getUserName());
            info.setRealName(entity.getRealName());
            info.setPhotoPath(entity.getPhotoPath());
            info.setSchoolName(entity.getSchoolName());
            // Sorts by the real name when it is not null, else by the user name; an empty real
            // name is still used, unlike getContacts, which also passes over an empty remark.
            info.setFirstLetter(firstLetters(entity.getRealName() != null ? entity.getRealName() : entity.getUserName()));
            classmates.add(info);
        }
        return classmates;
    }

    /**
     * Friends as contacts, sorted by their remark when they have one, else by their name.
     */
    public List<Contacts> getContacts(List<PersonVO> friends) {
        List<Contacts> contacts = new ArrayList<>();
        for (PersonVO friend : friends) {
            Contacts contact = new Contacts();
            contact.setUserid(DBHelper.currentUserId());
            contact.setContactId(friend.getPersonId());
            contact.setUserName(friend.getUserName());
            contact.setRemark(friend.getRemark());
            contact.setPhotoPath(friend.getPhotoPath());
            contact.setDesignInfo(friend.getDesignInfo());
            contact.setSchoolName(friend.getSchoolName());
            String remark = friend.getRemark();
            // E.g. a remark of "" or null falls back to the user name, so a contact without a
            // remark still gets a sort key.
            contact.setFirstLetter(firstLetters(remark != null && !remark.isEmpty() ? remark : friend.getUserName()));
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * The members of a ring (groupId) as its rows.
     */
    public List<GroupMembers> getGroupMembers(List<PersonVO> people, String groupId) {
        List<GroupMembers> members = new ArrayList<>();
        for (PersonVO person : people) {
            GroupMembers member = new GroupMembers();
            // Member rows carry the group id but no user id, unlike contacts and classmates.
            member.setGroupId(groupId);
            member.setMemberId(person.getPersonId());
            member.setName(person.getUserName());
            member.setImgUrl(person.getPhotoPath());
            member.setSign(person.getDesignInfo());
            members.add(member);
        }
        return members;
    }

    /**
     * The rings as this user's rows.
     */
    public List<MyRingList> getMyRings(List<MyRingList> rings) {
        // Changes the given objects in place and returns the same list, so the caller's list is
        // altered too.
        for (MyRingList ring : rings) {
            ring.setPersionId(DBHelper.currentUserId());
        }
        return rings;
    }

    public List<Interests> getAllInterests(List<HobbyVO> hobbies) {
        List<Interests> interests = new ArrayList<>();
        for (HobbyVO hobby : hobbies) {
            Interests interest = new Interests();
            // Only the name is copied; interests carry no user id.
            interest.setName(hobby.getName());
            interests.add(interest);
        }
        return interests;
    }

    /**
     * The local copy of a ring's editable details.
     */
    public RingThemesTmp getTmpRing(RingThemeVO ringTheme) {
        RingThemesTmp tmp = new RingThemesTmp();
        // The theme becomes the group name and the photo names become the picture path; nothing
        // else of the theme is kept.
        tmp.setGroupName(ringTheme.getTheme());
        tmp.setIntroduce(ringTheme.getIntroduce());
        tmp.setPicPath(ringTheme.getPhotoNames());
        return tmp;
    }
}
