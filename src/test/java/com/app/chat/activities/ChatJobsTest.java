package com.app.chat.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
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
import com.app.activity.MyPersonInfoDetailActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.module.im.ImManager;
import com.jaldatia.test.LoggedIn;
import com.jalvirio.activity.ImageGridActivity;
import com.library.activity.BookDetailsActivityNew;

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

/** Chat with a friend over the IM client and the stand-in's relay; pictures picked for it; a book shared to a friend. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** The device's gallery: one picture in the camera's album. */
    public static class Gallery extends ContentProvider {
        static String picture;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{picture, "Camera"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Logged in, the main screen (which starts the chat client) is up; returns the chat with 王小红 as her page opens it. */
    private static ActivityController<ChatActivity> chatWithFriend() {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        StandIn.await(() -> main.findViewById(R.id.view_pager) != null);
        main.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        StandIn.await(() -> main.<ListView>findViewById(R.id.contacts_list).getCount() == 2);
        ListView friends = main.findViewById(R.id.contacts_list);
        friends.performItemClick(friends.getAdapter().getView(1, null, friends), 1, 1);
        MyPersonInfoDetailActivity page = Robolectric.buildActivity(MyPersonInfoDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.await(() -> "王小红".equals(page.<TextView>findViewById(R.id.tv_name_my).getText().toString()));
        page.findViewById(R.id.rel_chat).performClick();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    }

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

        chat.findViewById(R.id.chat_book).performClick();
        CollectionActivity books = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView collected = books.findViewById(R.id.pull_list);
        StandIn.await(() -> collected.getCount() == 1);
        collected.performItemClick(collected.getChildAt(0), 0, 0);
        controller.newIntent(shadowOf(books).getNextStartedActivity());
        StandIn.await(() -> messages.getCount() == 2);
        assertEquals("红楼梦", shown(messages, 1, R.id.chat_item_content));
    }

    @Test
    public void aFriendsMessageComesInAsAnUnreadSessionThatOpensTheChat() {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        UserEntity friend = new UserEntity();
        friend.setPersonId("10003");
        friend.setUserName("王小红");
        CustomClient herPhone = new CustomClient(false);
        herPhone.register("im.example", 9185, "10003");
        herPhone.init();
        herPhone.send(ImManager.createMessage(MsgManager.TYPE_CHAT, friend, "在吗？", new String[]{"10001"}, null, null), null);

        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        StandIn.await(() -> main.findViewById(R.id.fragment_message_list_rv) != null
                && main.<RecyclerView>findViewById(R.id.fragment_message_list_rv).getChildCount() == 2 // with the meeting notice
                && "1".equals(tip(herSession(main))));
        View session = herSession(main);
        session.performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("在吗？", shown(chat.findViewById(R.id.chat_list), 0, R.id.chat_item_content));
        herPhone.release();
    }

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
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ChatActivity chat = chatWithFriend().get();
        chat.findViewById(R.id.chat_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        GridView pictures = grid.findViewById(R.id.select_pics_grid);
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.select_pic_item_iv_img).performClick();
        grid.findViewById(R.id.top_bar_next).performClick();
        assertTrue(grid.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, null);

        ListView messages = chat.findViewById(R.id.chat_list);
        StandIn.await(() -> messages.getCount() == 1); // uploaded, then sent as its address
        View sent = messages.getAdapter().getView(0, null, messages);
        assertEquals(View.VISIBLE, sent.findViewById(R.id.chat_item_image).getVisibility());
        messages.performItemClick(sent, 0, 0);
        assertEquals(ShowBigImageActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesABookToAFriend() {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        BookDetailsActivityNew.launch(main, "9787020002207", "", "");
        BookDetailsActivityNew book = Robolectric.buildActivity(BookDetailsActivityNew.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.await(() -> book.findViewById(R.id.book_info_show_share).hasOnClickListeners());
        book.findViewById(R.id.book_info_show_share).performClick();
        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        ListView friends = forward.findViewById(R.id.forward_listview);
        StandIn.await(() -> friends.getCount() == 1);
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.forward_dialog_send).performClick();
        StandIn.await(forward::isFinishing); // the relay has taken it
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
