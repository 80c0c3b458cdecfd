/*
 * Robolectric tests of the book-review features reached from the main screen's review tab, run
 * against the Backend that StandIn.start() returns. They cover writing, drafting, editing, liking,
 * replying, rewarding, red packets, voice notes, search and contests. Shared helpers find text in
 * view trees, build the screen a click started from the recorded intent, and open the review tab
 * once the seeded review has loaded. Each test seeds or reads server tables directly, so a table's
 * row order is part of what the tests assert. Asynchronous results are checked by polling with
 * StandIn.await, not by fixed waits.
 */
package com.jaldatia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.ActionDetailActivity;
import com.app.activity.ActionDetailDialog;
import com.app.activity.AddActionBookActivity;
import com.app.activity.AddBookCommentActivity;
import com.app.activity.AddBookCommentActivityNew;
import com.app.activity.BookActionActivity;
import com.app.activity.BookActionActivityNew;
import com.app.activity.BookCommentDetailNewActivity;
import com.app.activity.CreateBookActionActivity;
import com.app.activity.GuideActivity;
import com.app.activity.MyBookCommentNewActivity;
import com.app.activity.WinningBookCommentActivity;
import com.app.activity.WriteCommetnActivity;
import com.app.tools.ActionDispatcher;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.activity.BookReviewDetailActivity;
import com.jaldatia.activity.DonaterListActivity;
import com.jaldatia.activity.GetRedPacketResultActivity;
import com.jaldatia.activity.SearchBookReviewActivity;
import com.jaldatia.activity.SendRedPacketsActivity;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.widget.GetPhotoDialog;
import com.jaldatia.widget.PayDialog;
import com.jaldatia.widget.WalletPayDialog;
import com.library.activity.BookDetailsActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.Backend;
import standin.StandIn;

/** The book-review jobs (browse, write, read, red packets, contests) from the main screen's review tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookReviewJobsTest {
    /**
     * Text of the seeded review; seeing it on screen shows a list or detail has loaded.
     */
    static final String REVIEW = "一部写尽人情世故的书。";

    /** Whether a text view under root shows the text. */
    static boolean shows(View root, String text) {
        // A null root counts as not shown, so callers can pass a view that has not been inflated
        // yet.
        if (root == null) return false;
        // The match is a substring test, so an empty text matches any TextView; showsRow relies on
        // this to check only that a row is laid out.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether the list, scrolled to a row, shows the text (a list lays out only what fits). */
    static boolean showsRow(RecyclerView list, int position, String text) {
        if (list == null) return false;
        // A RecyclerView binds only the rows that fit, so the wanted position is scrolled into
        // view before the tree is searched.
        list.scrollToPosition(position);
        return shows(list, text);
    }

    /** The screen the last navigation started, built and shown. */
    static <T extends Activity> T next(Class<T> screen) {
        // Pending main-thread work is run first so a click that posts its navigation has recorded
        // the start.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checking the class name first makes a wrong navigation fail here, not later on a missing
        // view.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The review tab of the main screen, for the user logged in; its reviews listed to the seeded, the oldest. */
    static View reviewTab() {
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.book_review);
        ShadowLooper.idleMainLooper();
        // The review tab's fragment is picked out by type from the fragments the main screen
        // currently holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookCommentFragment2) {
                View tab = f.getView();
                RecyclerView list = tab.findViewById(R.id.rcv_book_comments);
                // The last row is the oldest review, the seeded one; once it shows REVIEW the
                // whole first page has loaded.
                StandIn.await(() -> showsRow(list, list.getAdapter().getItemCount() - 1, REVIEW));
                return tab;
            }
        }
        throw new AssertionError("no review tab");
    }

    /** The review's detail, opened from its row on the review tab, with its author's name. */
    static BookReviewDetailActivity reviewDetail() {
        // findViewById returns the first matching row in the tree, which is the first review
        // listed.
        reviewTab().findViewById(R.id.rel_bookcomment_layout).performClick();
        BookReviewDetailActivity detail = next(BookReviewDetailActivity.class);
        // The detail has loaded only when both the review text and its author's name appear in its
        // list.
        StandIn.await(() -> shows(detail.findViewById(R.id.recycler_view), REVIEW) && shows(detail.findViewById(R.id.recycler_view), "张晓明"));
        return detail;
    }

    /** The last dialog of the kind shown. */
    static <T extends Dialog> T dialog(Class<T> kind) {
        ShadowLooper.idleMainLooper();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the end returns the most recently shown dialog of the kind, since earlier
        // dialogs stay in the shown list.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (kind.isInstance(shown.get(i))) return kind.cast(shown.get(i));
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void aPostedReviewIsNumberedCountedAndFoundAndTheHotTabPutsTheLikedFirst() {
        Backend server = StandIn.start();
        // One like on the seeded review is what lets the hot tab rank it ahead of the new, unliked
        // review.
        server.table("review").get(0).put("diggNumber", 1);
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        reviewTab().findViewById(R.id.img_add_write).performClick();
        WriteCommetnActivity write = next(WriteCommetnActivity.class);
        write.<EditText>findViewById(R.id.edit_search).setText("百年孤独");
        write.findViewById(R.id.tv_search_book).performClick();
        ListView books = write.findViewById(R.id.search_book_listview);
        StandIn.await(() -> books.getCount() > 0);
        books.getAdapter().getView(0, null, books).performClick();
        BookDetailsActivity book = next(BookDetailsActivity.class);
        // The floating button is clicked again on every poll until a start is recorded, because
        // earlier clicks may not start anything.
        StandIn.await(() -> {
            book.findViewById(R.id.add_comment_fab).performClick();
            return shadowOf(book).peekNextStartedActivity() != null;
        });
        ShadowLooper.idleMainLooper();
        Intent composer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the composer can be taken through pause, stop and destroy like
        // a screen the user leaves.
        ActivityController<AddBookCommentActivityNew> left = Robolectric.buildActivity(AddBookCommentActivityNew.class, composer).setup();
        left.get().<EditText>findViewById(R.id.select_img_editContent).setText("马孔多的雨下了四年。");
        left.pause().stop().destroy(); // left unpublished: the text is kept as a draft
        // A second composer built from the same intent must come back with the draft text
        // restored.
        AddBookCommentActivityNew add = Robolectric.buildActivity(AddBookCommentActivityNew.class, composer).setup().get();
        assertEquals("马孔多的雨下了四年。", add.<EditText>findViewById(R.id.select_img_editContent).getText().toString());
        add.<EditText>findViewById(R.id.et_title_write).setText("孤独的家族");
        add.findViewById(R.id.img_attend_action).performClick(); // takes part in the contest chosen from the list
        ListView contests = add.findViewById(R.id.action_listview);
        StandIn.await(() -> contests.getCount() > 0);
        contests.getAdapter().getView(0, null, contests).performClick();
        add.findViewById(R.id.tv_create_ok).performClick();
        StandIn.await(add::isFinishing);
        // The backend puts new reviews at index 0, and "a1" is the id of the contest picked first
        // from the list.
        assertEquals("a1", server.table("review").get(0).getString("activityId")); // the new review is first

        View tab = reviewTab();
        RecyclerView list = tab.findViewById(R.id.rcv_book_comments);
        StandIn.await(() -> showsRow(list, 0, "2篇")); // 书评大师: the seeded review and this one
        tab.findViewById(R.id.tab_hot).performClick();
        // Row 0 carries the count checked above, so row 1 is the first review the hot tab lists;
        // the empty text only waits for that row to be laid out before its holder is read.
        StandIn.await(() -> showsRow(list, 1, "") && list.findViewHolderForAdapterPosition(1) != null
                && shows(list.findViewHolderForAdapterPosition(1).itemView, REVIEW));
        tab.findViewById(R.id.search_bar_tv).performClick();
        SearchBookReviewActivity search = next(SearchBookReviewActivity.class);
        // The search for "2" must list the new review, whose text is awaited below.
        search.<EditText>findViewById(R.id.input_et).setText("2");
        search.findViewById(R.id.search_tv).performClick();
        StandIn.await(() -> shows(search.findViewById(R.id.recycler_view), "马孔多的雨下了四年。"));
    }

    @Test
    public void myReviewIsEditedFromMyReviews() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        // The tab's top-bar action opens the logged-in user's own reviews.
        reviewTab().findViewById(R.id.top_bar_next).performClick();
        MyBookCommentNewActivity mine = next(MyBookCommentNewActivity.class);
        RecyclerView list = mine.findViewById(R.id.rcv_action_book);
        StandIn.await(() -> showsRow(list, 0, REVIEW));
        // The first edit icon in the list belongs to row 0, the user's review shown just above.
        list.findViewById(R.id.img_bookcomment_bianji).performClick();
        AddBookCommentActivity edit = next(AddBookCommentActivity.class);
        // A back press is sent as a down and an up event, as a key press would arrive.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(edit.isFinishing()); // back first asks whether to leave unpublished
        edit.<EditText>findViewById(R.id.select_img_editContent).setText("再读一遍，更懂人情。");
        edit.findViewById(R.id.tv_create_ok).performClick();
        // Only the first review row is checked, since that is the one opened for editing.
        StandIn.await(() -> "再读一遍，更懂人情。".equals(server.table("review").get(0).getString("content")));
        // My reviews must show the edited text in its first row once the change is saved.
        StandIn.await(() -> showsRow(list, 0, "再读一遍，更懂人情。"));
    }

    @Test
    public void aReviewIsLikedRepliedToAndRewardedAndItsAuthorSeesWhoRewarded() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        BookReviewDetailActivity detail = reviewDetail();
        detail.findViewById(R.id.zan_num_tv).performClick();
        // A like from the second reader raises the seeded review's count from 0 to 1.
        StandIn.await(() -> server.table("review").get(0).getIntValue("diggNumber") == 1);

        detail.findViewById(R.id.reply_num_tv).performClick();
        MaterialDialog reply = dialog(MaterialDialog.class);
        reply.getInputEditText().setText("说得好");
        reply.getActionButton(DialogAction.POSITIVE).performClick();
        // The reply must be stored and the detail's reply counter must end in 1 before the reward
        // begins.
        StandIn.await(() -> server.table("reviewReply").size() == 1
                && detail.<TextView>findViewById(R.id.reply_num_tv).getText().toString().endsWith("1"));

        detail.findViewById(R.id.send_red_packgets_tv).performClick();
        // The reward menu offers the author or readers; this picks the author.
        dialog(MaterialDialog.class).findViewById(R.id.to_author_iv).performClick();
        PayDialog pay = dialog(PayDialog.class);
        // 2.5 entered here is expected back on the author's supporter list as "2.50".
        pay.<EditText>findViewById(R.id.input_amount_et).setText("2.5");
        pay.findViewById(R.id.wallet_rb).performClick();
        pay.findViewById(R.id.do_pay_btn).performClick();
        // Paying from the wallet needs a second confirmation in the wallet dialog.
        dialog(WalletPayDialog.class).findViewById(R.id.ok_btn).performClick();
        StandIn.await(() -> detail.findViewById(R.id.donate_list_fl).getVisibility() == View.VISIBLE);
        // Logging in as the author and opening the review again shows the reward from the author's
        // side.
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        BookReviewDetailActivity mine = reviewDetail();
        StandIn.await(() -> mine.findViewById(R.id.donate_list_fl).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.donate_list_fl).performClick();
        DonaterListActivity supporters = next(DonaterListActivity.class);
        StandIn.await(() -> shows(supporters.getWindow().getDecorView(), "李老师")
                && shows(supporters.getWindow().getDecorView(), "2.50"));
    }

    /** Gives the seeded review a voice note of a minute, and logs in as another reader. */
    static void reviewWithAVoice() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        // The voice note is set on the first review row, the seeded review.
        String voice = "http://app.example/resources/bookreview/voice/v.amr";
        server.table("review").get(0).put("voiceName", voice);
        // The shadow media player accepts a source only when media info is registered for it; this
        // gives a duration of 60000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void aReviewsVoicePausesWhenItsDetailIsLeftAfterALike() {
        reviewWithAVoice();
        reviewTab().findViewById(R.id.rel_bookcomment_layout).performClick();
        ShadowLooper.idleMainLooper();
        ActivityController<BookReviewDetailActivity> screen = Robolectric.buildActivity(BookReviewDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View play = screen.get().findViewById(R.id.opt_cb);
        // The play control can be tapped only once it is shown and enabled, which happens after
        // the voice has loaded.
        StandIn.await(() -> play.isShown() && play.isEnabled());
        play.performClick();
        // The private player of the media view is read so its state can be checked after the
        // screen pauses.
        MediaPlayer playing = ReflectionHelpers.getField(screen.get().findViewById(R.id.media_view), "mMediaPlayer");
        screen.get().findViewById(R.id.zan_num_tv).performClick(); // the like loads the review again
        StandIn.await(() -> screen.get().<TextView>findViewById(R.id.zan_num_tv).getText().toString().endsWith("1"));
        screen.pause();
        // Pausing the screen must stop the voice even though the like reloaded the review.
        assertFalse(playing.isPlaying());
        screen.stop().destroy();
    }

    @Test
    public void aReviewOpenedFromALinkStopsItsVoicesTimerWhenLeftWhilePlaying() {
        reviewWithAVoice();
        // The action URI for review r1 is dispatched as a link would be; it starts
        // BookCommentDetailNewActivity.
        ActionDispatcher.dispatch(RuntimeEnvironment.getApplication(), ActionDispatcher.buildActionUri("bookreview/r1"));
        ActivityController<BookCommentDetailNewActivity> screen = Robolectric.buildActivity(BookCommentDetailNewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The voice view is read from a private field of the screen.
        View voiceNote = ReflectionHelpers.getField(screen.get(), "mediaView");
        View play = voiceNote.findViewById(R.id.opt_cb);
        StandIn.await(() -> voiceNote.getVisibility() == View.VISIBLE && play.isEnabled());
        play.performClick();
        screen.pause().stop().destroy();
        // Tearing down the screen while the voice plays must dispose the voice view's timer
        // subscription.
        assertTrue(ReflectionHelpers.<Disposable>getField(voiceNote, "mDisposable").isDisposed());
    }

    @Test
    public void aRedPacketIsSentFromTheWalletAndGrabbed() {
        Backend server = StandIn.start();
        // The first person row gets 10.00 in the wallet, enough to fund the packet below.
        server.table("person").get(0).put("useableAmt", "10.00");
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        BookReviewDetailActivity detail = reviewDetail();

        detail.findViewById(R.id.send_red_packgets_tv).performClick();
        dialog(MaterialDialog.class).findViewById(R.id.to_reader_iv).performClick();
        SendRedPacketsActivity send = next(SendRedPacketsActivity.class);
        // The packet is 2 shares for a total of 1.
        send.<EditText>findViewById(R.id.red_packets_num_et).setText("2");
        send.<EditText>findViewById(R.id.totao_amount_et).setText("1");
        send.findViewById(R.id.pay_tv).performClick();
        PayDialog pay = dialog(PayDialog.class);
        pay.findViewById(R.id.wallet_rb).performClick();
        pay.findViewById(R.id.do_pay_btn).performClick();
        dialog(WalletPayDialog.class).findViewById(R.id.ok_btn).performClick();
        // The send screen finishes once payment succeeds; the new packet is then the first redBag
        // row.
        StandIn.await(() -> send.isFinishing());
        List<JSONObject> bags = server.table("redBag");
        assertEquals("2", bags.get(0).getString("count"));

        // The detail shows shares left for the current reader before the first grab.
        StandIn.await(() -> left(detail, "剩余2个"));
        grab(detail);
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GetRedPacketResultActivity result = next(GetRedPacketResultActivity.class);
        StandIn.await(() -> shows(result.findViewById(R.id.recycler_view), "张晓明"));
        // The count drops to 0 because this reader has taken a share.
        StandIn.await(() -> left(detail, "剩余0个"));
        grab(detail);
        // A second grab by the same reader is refused with a toast.
        StandIn.await(() -> "您已领过该红包".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the detail shows this count of red-packet shares left for me. */
    static boolean left(BookReviewDetailActivity detail, String text) {
        // The count is shown only when its view is visible, so a hidden view with old text does
        // not count.
        View left = detail.findViewById(R.id.red_packets_num_tv);
        return left.getVisibility() == View.VISIBLE && shows(left, text);
    }

    /** Opens the detail's red packets (a tap a second at most) and grabs the first. */
    static void grab(BookReviewDetailActivity detail) {
        // The latest dialog is kept so that only a newly shown dialog ends the retry loop.
        Dialog before = ShadowDialog.getLatestDialog();
        StandIn.await(() -> {
            // The icon is tapped again on each poll until it opens a new dialog.
            detail.findViewById(R.id.get_red_packets_iv).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        // The packets list sits in the MaterialDialog just opened; its first child is tapped once
        // rows appear.
        RecyclerView packets = (RecyclerView) dialog(MaterialDialog.class).findViewById(R.id.red_packets_view);
        StandIn.await(() -> packets.getChildCount() > 0);
        packets.getChildAt(0).performClick();
    }

    @Test
    public void aRewardOfALonePointIsRefusedWithAMessage() {
        StandIn.start();
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        BookReviewDetailActivity detail = reviewDetail();
        detail.findViewById(R.id.send_red_packgets_tv).performClick();
        dialog(MaterialDialog.class).findViewById(R.id.to_author_iv).performClick();
        PayDialog pay = dialog(PayDialog.class);
        pay.findViewById(R.id.edit_amount_iv).performClick();
        pay.<EditText>findViewById(R.id.input_amount_et).setText(".");
        pay.findViewById(R.id.edit_amount_iv).performClick(); // done editing
        pay.findViewById(R.id.wallet_rb).performClick();
        pay.findViewById(R.id.do_pay_btn).performClick();
        // An amount of just "." must be refused at once, so the toast is read without waiting.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing()); // no payment made, the amount can be mended
    }

    @Test
    public void aContestIsOpenedFromTheContestList() {
        LoggedIn.student();
        // This entry opens the contest list.
        reviewTab().findViewById(R.id.rel_chakan).performClick();
        BookActionActivity contests = next(BookActionActivity.class);
        RecyclerView list = contests.findViewById(R.id.rcv_action_book);
        StandIn.await(() -> showsRow(list, 0, "春季书评大赛"));
        // findViewById returns the first contest row, the one awaited above.
        list.findViewById(R.id.linear_action_item).performClick();
        ActionDetailActivity contest = next(ActionDetailActivity.class);
        StandIn.await(() -> shows(contest.getWindow().getDecorView(), "春季书评大赛"));
        // The description and prize entries each open ActionDetailDialog as an activity, so it is
        // built with next.
        contest.findViewById(R.id.tv_action_detail_from).performClick();
        assertTrue(shows(next(ActionDetailDialog.class).getWindow().getDecorView(), "写下你最爱的一本书。"));
        contest.findViewById(R.id.tv_action_detail_jiangxiang).performClick();
        assertTrue(shows(next(ActionDetailDialog.class).getWindow().getDecorView(), "图书礼包"));
        contest.findViewById(R.id.tv_action_detail_huojiang).performClick();
        // The winners entry opens a screen that must list the seeded review.
        WinningBookCommentActivity winners = next(WinningBookCommentActivity.class);
        StandIn.await(() -> shows(winners.getWindow().getDecorView(), REVIEW));
    }

    @Test
    public void aContestIsCreatedAndListed() throws Exception {
        Backend server = StandIn.start();
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        reviewTab().findViewById(R.id.rel_faqi_book).performClick();
        // The contest list's top-bar action opens the creation form.
        next(BookActionActivityNew.class).findViewById(R.id.top_bar_next).performClick();
        CreateBookActionActivity create = next(CreateBookActionActivity.class);
        create.findViewById(R.id.img_choose_bg).performClick();
        // Choosing the album starts a picker for a result.
        dialog(GetPhotoDialog.class).findViewById(R.id.album).performClick();
        File cover = new File(create.getCacheDir(), "cover.png");
        // A fixture image is copied into the cache so its path can be returned as the picker's
        // result.
        Files.copy(new File("stubs/standin/cover.png").toPath(), cover.toPath());
        // The result is given back the way the picker would send it: OK, with the image path in
        // the picker's result list.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS, new ArrayList<>(List.of(cover.getPath()))));
        // The dialog shown right after the image is returned is taken as the upload's progress
        // dialog and awaited before submitting.
        Dialog uploading = ShadowDialog.getLatestDialog();
        create.<EditText>findViewById(R.id.et_action_theme).setText("秋日读诗会");
        create.<EditText>findViewById(R.id.et_action_introduction).setText("写一首你最爱的诗的读后感。");
        // as the date pickers set them
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        create.<TextView>findViewById(R.id.tv_begin_time).setText(day.format(new Date()));
        // 365L keeps the sum in long arithmetic: 365 × 86400000 ms is 31,536,000,000, past the int
        // limit of 2,147,483,647, so int math would overflow.
        create.<TextView>findViewById(R.id.tv_end_time).setText(day.format(new Date(System.currentTimeMillis() + 365L * 86400000)));
        // Binding a ring opens a popup window with a book search in it.
        create.findViewById(R.id.rel_bind_ring).performClick();
        View rings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        rings.<EditText>findViewById(R.id.edit_search).setText("红楼");
        rings.findViewById(R.id.tv_book_search).performClick();
        ListView found = rings.findViewById(R.id.search_book_listview);
        StandIn.await(() -> found.getCount() > 0);
        // The first result is picked by position; no row view is needed.
        found.performItemClick(null, 0, 0);
        rings.findViewById(R.id.tv_search_ok).performClick();
        StandIn.await(() -> !uploading.isShowing());
        create.findViewById(R.id.tv_create_ok).performClick();
        StandIn.await(create::isFinishing);

        reviewTab().findViewById(R.id.rel_chakan).performClick();
        RecyclerView list = next(BookActionActivity.class).findViewById(R.id.rcv_action_book);
        StandIn.await(() -> showsRow(list, 0, "秋日读诗会"));
        // The new contest is the first activity row, and "g1" must be the id of the ring picked
        // through the search.
        assertEquals("g1", server.table("activity").get(0).getString("ringThemeId"));
    }

    @Test
    public void aContestsBookIsFoundByATitleWithPlusSigns() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        // A book whose title has plus signs is added so the search text "C++" can be checked
        // against it.
        server.table("book").add(new JSONObject().fluentPut("bookId", "b9").fluentPut("title", "C++ Primer"));
        reviewTab().findViewById(R.id.rel_faqi_book).performClick();
        next(BookActionActivityNew.class).findViewById(R.id.top_bar_next).performClick();
        next(CreateBookActionActivity.class).findViewById(R.id.tv_addoldbook).performClick();
        AddActionBookActivity add = next(AddActionBookActivity.class);
        add.<EditText>findViewById(R.id.edit_search).setText("C++");
        add.findViewById(R.id.tv_oldbok_search).performClick();
        ListView found = add.findViewById(R.id.search_oldbook_listview);
        StandIn.await(() -> found.getAdapter() != null);
        // Exactly one result is expected for "C++", the book added above.
        assertEquals(1, found.getAdapter().getCount());
    }
}
