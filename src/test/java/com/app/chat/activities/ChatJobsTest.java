/*
 * Drives the chat screens end to end against the backend and IM relay that the StandIn helpers
 * provide. The helper chatWithFriend logs in as the seeded student, opens the message tab's
 * contact list, opens the second contact's page and returns a set-up controller for the chat it
 * starts. Because Robolectric never launches a started activity by itself, every hop reads the
 * intent the previous screen started and builds the next activity from it. The tests cover a sent
 * text and a shared book, an incoming message that arrives while the app is in the background, a
 * picture picked from the Gallery provider, and a meeting shared to another account.
 */
package com.app.chat.activities;

import static com.app.activity.CampusJobsTest.shows;
import static com.jaldatia.fragment.MessageFragmentTest.session;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.MsgManager;
import com.app.activity.CollectionActivity;
import com.app.activity.GuideActivity;
import com.app.activity.MeetingDetailActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.module.im.ImManager;
import com.jaldatia.test.LoggedIn;
import com.jalvirio.activity.ImageGridActivity;

import java.io.File;
import java.nio.file.Files;

import org.core.bootstrap.client.CustomClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Chat with a friend over the IM client and the stand-in's relay; pictures picked for it; a meeting shared to a friend, who opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** The device's gallery: one picture in the camera's album. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared between the test and the provider; the picture test sets it before registering
         * the provider, so every query answers with that path.
         */
        static String picture;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort order and always returns exactly one row.
         * MatrixCursor.addRow rejects an array whose length differs from the column count, so the
         * caller must ask for exactly two columns: the path lands in the first one and the album
         * name in the second, whatever they are called.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{picture, "Camera"});
            return cursor;
        }
        /**
         * The remaining operations are no-ops: no type, no inserts, and zero rows deleted or
         * updated.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Logged in, the main screen (which starts the chat client) is up; returns the chat with 王小红 as her page opens it. */
    private static ActivityController<ChatActivity> chatWithFriend() {
        // Every step waits on screen state rather than on time, because the loads it depends on
        // finish asynchronously.
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        // The pager is waited for because it is not yet in the layout at the moment the message
        // tab is selected.
        StandIn.await(() -> main.findViewById(R.id.view_pager) != null);
        main.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        // Row 1 is the friend who is chatted with, so the list has to hold both contacts before it
        // is clicked.
        StandIn.await(() -> main.<ListView>findViewById(R.id.contacts_list).getCount() == 2);
        ListView friends = main.findViewById(R.id.contacts_list);
        // The row view comes straight from the adapter because the list was never laid out and so
        // has no child views to click.
        friends.performItemClick(friends.getAdapter().getView(1, null, friends), 1, 1);
        MyPersonInfoDetailActivity page = Robolectric.buildActivity(MyPersonInfoDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The chat button is pressed only after the page shows the friend's name, so the chat is
        // opened for that profile once it has loaded.
        StandIn.await(() -> "王小红".equals(page.<TextView>findViewById(R.id.tv_name_my).getText().toString()));
        page.findViewById(R.id.rel_chat).performClick();
        // Returns the controller rather than the activity, so a test can later feed the chat a new
        // intent through it.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    }

    /**
     * Builds a fresh row from the adapter, which does not depend on which rows the unlaid-out list
     * has created.
     */
    private static String shown(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void chatsWithAFriendAndSharesACollectedBook() {
        ActivityController<ChatActivity> controller = chatWithFriend();
        ChatActivity chat = controller.get();
        ListView messages = chat.findViewById(R.id.chat_list);
        chat.<EditText>findViewById(R.id.chat_input).setText("明天一起去图书馆？");
        chat.findViewById(R.id.chat_send).performClick();
        StandIn.await(() -> messages.getCount() == 1); // kept once the relay has taken it
        assertEquals("明天一起去图书馆？", shown(messages, 0, R.id.chat_item_content));
        // The sender name on the row is the logged-in student's, not the friend's.
        assertEquals("张晓明", shown(messages, 0, R.id.chat_item_name));

        chat.findViewById(R.id.chat_book).performClick();
        CollectionActivity books = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView collected = books.findViewById(R.id.pull_list);
        StandIn.await(() -> collected.getCount() == 1);
        // Picking the single collected book makes the collection screen start the chat again,
        // carrying the book.
        collected.performItemClick(collected.getChildAt(0), 0, 0);
        // The chat already exists, so the book reaches it through onNewIntent on the kept
        // controller instead of through a second chat activity.
        controller.newIntent(shadowOf(books).getNextStartedActivity());
        StandIn.await(() -> messages.getCount() == 2);
        assertEquals("红楼梦", shown(messages, 1, R.id.chat_item_content));
    }

    @Test
    public void aFriendsMessagesComeInAsANotificationAndAnUnreadSessionThatOpensTheChat() {
        LoggedIn.student();
        ActivityController<GuideActivity.MainActivity> controller = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup();
        GuideActivity.MainActivity main = controller.get();
        // With the main screen paused and stopped, the incoming message is checked as a system
        // notification rather than only in the open UI.
        controller.pause().stop(); // in the background
        UserEntity friend = new UserEntity();
        friend.setPersonId("10003");
        friend.setUserName("王小红");
        // A second client registered under the friend's person id plays her phone and sends into
        // the logged-in student's session.
        CustomClient herPhone = new CustomClient(false);
        herPhone.register("im.example", 9185, "10003");
        herPhone.init();
        // The recipient array holds the logged-in student's id, so the message is addressed to
        // this device.
        herPhone.send(ImManager.createMessage(MsgManager.TYPE_CHAT, friend, "在吗？", new String[]{"10001"}, null, null), null);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("王小红", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在吗？", String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)));
        assertEquals("10003", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("contactId")); // a tap opens her chat

        controller.start().resume();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        // The null check comes first so that the cast and count never run before the session list
        // exists; "1" is the unread count in her row.
        StandIn.await(() -> main.findViewById(R.id.fragment_message_list_rv) != null
                && main.<RecyclerView>findViewById(R.id.fragment_message_list_rv).getChildCount() == 2 // with the meeting notice
                && "1".equals(tip(herSession(main))));
        View session = herSession(main);
        // Tapping the unread session opens her chat, which already holds the message delivered
        // earlier.
        session.performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView messages = chat.findViewById(R.id.chat_list);
        assertEquals("在吗？", shown(messages, 0, R.id.chat_item_content));
        chat.<EditText>findViewById(R.id.chat_input).setText("在的");
        chat.findViewById(R.id.chat_send).performClick();
        StandIn.await(() -> messages.getCount() == 2);
        herPhone.send(ImManager.createMessage(MsgManager.TYPE_CHAT, friend, "晚上一起去图书馆吗？", new String[]{"10001"}, null, null), null);
        StandIn.await(() -> messages.getCount() == 3); // most often in the same second as mine: shown after it all the same
        // My reply stays at index 1 even when her next message carries the same timestamp.
        assertEquals("在的", shown(messages, 1, R.id.chat_item_content));
        // Releases the extra client so it does not stay connected after the test.
        herPhone.release();
    }

    /**
     * The list holds her session and the meeting notice in no fixed order; it returns whichever of
     * the first two rows has her name, else the second.
     */
    private static View herSession(Activity main) {
        RecyclerView sessions = main.findViewById(R.id.fragment_message_list_rv);
        return "王小红".equals(((TextView) sessions.getChildAt(0).findViewById(R.id.fragment_messages_list_item_name)).getText().toString())
                ? sessions.getChildAt(0) : sessions.getChildAt(1);
    }

    private static String tip(View session) {
        return ((TextView) session.findViewById(R.id.fragment_message_list_item_tip)).getText().toString();
    }

    @Test
    public void picksAPictureFromTheGalleryAndSendsItIntoTheChat() throws Exception {
        File picture = File.createTempFile("photo", ".png");
        // A tiny file that starts with the PNG signature bytes is enough for the picker to list
        // it.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Gallery.picture = picture.getPath();
        // Registered under the MediaStore authority before the chat is built, so the picker's
        // gallery queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ChatActivity chat = chatWithFriend().get();
        chat.findViewById(R.id.chat_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        GridView pictures = grid.findViewById(R.id.select_pics_grid);
        // Clicking the image inside the first grid cell selects the single picture the provider
        // returned.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.select_pic_item_iv_img).performClick();
        grid.findViewById(R.id.top_bar_next).performClick();
        assertTrue(grid.isFinishing());
        // The result goes back to the chat by hand, as the system would deliver it, with no data
        // intent.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, null);

        ListView messages = chat.findViewById(R.id.chat_list);
        StandIn.await(() -> messages.getCount() == 1); // uploaded, then sent as its address
        View sent = messages.getAdapter().getView(0, null, messages);
        // The row shows the picture's image view, so the message was rendered as a picture rather
        // than as text.
        assertEquals(View.VISIBLE, sent.findViewById(R.id.chat_item_image).getVisibility());
        messages.performItemClick(sent, 0, 0);
        assertEquals(ShowBigImageActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesAMeetingWithAFriendWhoOpensItFromTheChat() {
        LoggedIn.student();
        // The controller is kept so the sender's main screen can be torn down before switching
        // accounts.
        ActivityController<GuideActivity.MainActivity> mine = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup();
        MeetingDetailActivity meeting = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent().putExtra("meetingId", "mt1")).setup().get();
        // The share button is pressed only once the meeting's title has loaded.
        StandIn.await(() -> shows(meeting, "新学期读书分享会"));
        meeting.findViewById(R.id.top_bar_next_iv).performClick();
        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class,
                shadowOf(meeting).getNextStartedActivity()).setup().get();
        ListView friends = forward.findViewById(R.id.forward_listview);
        StandIn.await(() -> friends.getCount() == 1);
        // The forward list holds exactly one friend, and clicking her opens a confirm dialog.
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.forward_dialog_send).performClick();
        StandIn.await(forward::isFinishing); // the relay has taken it
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The sender's main screen is destroyed before logging in as the recipient, so that only
        // her main screen runs afterwards.
        mine.pause().stop().destroy();

        // Logs in as the friend's account, which is the recipient of the share.
        LoggedIn.as("13800000003", LoggedIn.PASSWORD);
        GuideActivity.MainActivity hers = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        hers.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        // Waits until the session from the sender shows up; session comes from another test class
        // and yields null while the row is missing.
        StandIn.await(() -> hers.findViewById(R.id.fragment_message_list_rv) != null
                && session(hers.findViewById(R.id.fragment_message_list_rv), "张晓明") != null);
        View session = session(hers.findViewById(R.id.fragment_message_list_rv), "张晓明");
        // The session row's sign line carries the shared meeting's summary text.
        assertEquals("分享你假期读过的书。", ((TextView) session.findViewById(R.id.fragment_messages_list_item_sign)).getText().toString());
        session.performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(hers).getNextStartedActivity()).setup().get();
        ListView messages = chat.findViewById(R.id.chat_list);
        // The chat shows the share as text built from the meeting's title.
        assertEquals("来自新学期读书分享会的会议分享", shown(messages, 0, R.id.chat_item_content));
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping the share opens the meeting detail for the same meeting id that was shared.
        assertEquals("mt1", opened.getStringExtra("meetingId"));
    }
}
