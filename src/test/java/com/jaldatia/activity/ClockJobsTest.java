/*
 * Exercises the reading clock-in screens under Robolectric against the Backend that StandIn.start
 * returns. It covers publishing, refusals, voice playback, likes and replies, the home hub,
 * searches, history and the calendar. Screens open through ARouter routes or taps. follow turns
 * the intent the app started last into a set-up activity, so each start must be followed before
 * the next one. shows searches the visible view tree for text. clickRow lays out a RecyclerView so
 * that its rows exist before a tap. Each test starts the backend and logs in before it opens any
 * screen.
 */
package com.jaldatia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.GuideActivity;
import com.blankj.utilcode.util.EncryptUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewDetailReplyEntity;
import com.jaldatia.entity.EntranceEntity;
import com.jaldatia.test.LoggedIn;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Backend;
import standin.StandIn;

/** Reading clock-ins: publish one, a book's clock-ins and a clock-in's detail, the read-together hub. */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest {

    /** Opens the screen that the app started last, as the system would. */
    private static Activity follow() throws Exception {
        // getNextStartedActivity consumes the intent, so each start is followed only once. The
        // class named in the intent's component is built and set up with that same intent, so its
        // extras reach the new screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** A book's clock-ins, opened as the hub and the search open them. */
    private static Activity bookClockIns() throws Exception {
        // The book goes in as a Bundle holding an isbn and clockId c1. The list is returned only
        // once it shows both the title and the 打卡 text.
        Bundle book = new Bundle();
        book.putString("isbn", "9787020002207");
        book.putString("clockId", "c1");
        ARouter.getInstance().build("/activity/ClockListActivity").with(book).navigation();
        Activity list = follow();
        StandIn.await(() -> shows(list, "红楼梦") && shows(list, "打卡"));
        return list;
    }

    private static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, ends the search for its whole
        // subtree, so text in hidden children never counts. TextViews match by containment, so a
        // short text also matches a longer label.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void clickRow(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // RecyclerView creates view holders only during layout, so the list is first measured and
        // laid out in a 1000 by 2000 frame. Without that, findViewHolderForAdapterPosition returns
        // null and the click throws a NullPointerException. The same happens for a row beyond that
        // frame.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Logs in and opens the publish screen from a book's clock-ins, the recorder's permissions granted. */
    private static Activity publishScreen() throws Exception {
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        bookClockIns().findViewById(R.id.do_clock_iv).performClick();
        Activity publish = follow();
        StandIn.await(() -> shows(publish, "红楼读书会"));
        // Permissions are granted once the publish screen is up and before record runs, so they
        // are in place when the recorder is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return publish;
    }

    /** Records a voice note of the given seconds on the publish screen's recorder. */
    private static void record(Activity publish, int seconds) throws Exception {
        publish.findViewById(R.id.record_audio_iv).performClick();
        PopupWindow recorder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        recorder.getContentView().findViewById(R.id.record_tv).performClick();
        // the host's recorder writes no file: the test puts one where it records to
        MediaRecorder device = ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "recorder"), "recorder");
        Files.write(new File(shadowOf(device).getOutputPath()).toPath(), new byte[]{1, 2, 3});
        // Idling the main looper for the given seconds moves Robolectric's clock, and that is how
        // the recording gets its length. Five seconds gives the 5'' label checked below; two
        // seconds gives the too-short toast.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        recorder.getContentView().findViewById(R.id.record_tv).performClick();
    }

    @Test
    public void publishesAClockInWithAVoiceNoteAndAPictureThenItsBookListsAndCountsIt() throws Exception {
        Backend backend = StandIn.start();
        Activity publish = publishScreen();
        record(publish, 5);
        assertEquals("5''", publish.<TextView>findViewById(R.id.record_audio_file_tv).getText().toString());
        // The latest dialog after recording is taken to be the upload's dialog, and the picture
        // steps wait until it is hidden.
        Dialog uploading = ShadowDialog.getLatestDialog();
        StandIn.await(() -> !uploading.isShowing());
        publish.findViewById(R.id.get_photo_iv).performClick();
        ShadowLooper.idleMainLooper();
        // The photo tap opens a chooser dialog whose album option asks Matisse for a result. That
        // result is answered below with a copy of the cover image placed in the screen's cache
        // directory.
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        File picture = new File(publish.getCacheDir(), "page.png");
        Files.copy(new File("stubs/standin/cover.png").toPath(), picture.toPath());
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS, new ArrayList<>(List.of(picture.getPath()))));
        StandIn.await(() -> publish.<RecyclerView>findViewById(R.id.choose_pic_rv).getAdapter().getItemCount() > 0);
        publish.<EditText>findViewById(R.id.highlights_et).setText("满纸荒唐言");
        publish.<EditText>findViewById(R.id.experience_et).setText("一把辛酸泪");
        publish.findViewById(R.id.publish).performClick();
        // Table rows are read only after the screen finishes, which happens here when the publish
        // has gone through.
        StandIn.await(publish::isFinishing);
        JSONObject mine = backend.table("clockDtl").get(0);
        assertEquals("10001", mine.getString("personId"));
        assertEquals("c1", mine.getString("clockId"));
        assertEquals("满纸荒唐言", mine.getString("highlights"));
        assertEquals("一把辛酸泪", mine.getString("experience"));
        assertEquals("5", mine.getString("voicesLength"));
        // The voice must be an .amr file under bookclock/voice/, and the image a path under
        // bookclock/img/ with no underscore after it. The http.* prefix also admits https.
        assertTrue(mine.getString("voices").matches("http.*/bookclock/voice/.+\\.amr"));
        assertTrue(mine.getString("imgs").matches("http.*/bookclock/img/[^_]+"));
        // Reopening the book's list must show two clock-ins, in the adapter data and in the 共2人打卡
        // count. These are the one already in the table and the one just published.
        Activity list = bookClockIns();
        StandIn.await(() -> ((BaseQuickAdapter<?, ?>) list.<RecyclerView>findViewById(R.id.recycler_view).getAdapter()).getData().size() == 2
                && shows(list, "共2人打卡"));
    }

    @Test
    public void aClockInNeedsBothTextsAndARecordingOfThreeSeconds() throws Exception {
        Backend backend = StandIn.start();
        Activity publish = publishScreen();
        // Two seconds is below the three seconds the test requires, so a toast appears and no
        // length label is shown.
        record(publish, 2);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(shows(publish, "2''"));
        publish.<EditText>findViewById(R.id.experience_et).setText("一把辛酸泪");
        publish.findViewById(R.id.publish).performClick();
        assertEquals("精彩片段不能为空", ShadowToast.getTextOfLatestToast());
        publish.<EditText>findViewById(R.id.highlights_et).setText("满纸荒唐言");
        publish.<EditText>findViewById(R.id.experience_et).setText("");
        StandIn.await(() -> { // the publish button takes one tap a second
            publish.findViewById(R.id.publish).performClick();
            return "心得体会不能为空".equals(ShadowToast.getTextOfLatestToast());
        });
        // Idling runs any posted work before the checks that the screen stays open and that the
        // table still holds its one earlier clock-in.
        ShadowLooper.idleMainLooper();
        assertFalse(publish.isFinishing());
        assertEquals(1, backend.table("clockDtl").size());
    }

    @Test
    public void aClockInTheServerRefusesCanBePublishedAgain() throws Exception {
        StandIn.start();
        Activity publish = publishScreen();
        publish.<EditText>findViewById(R.id.highlights_et).setText("满纸荒唐言");
        publish.<EditText>findViewById(R.id.experience_et).setText("一把辛酸泪");
        // The same account is signed in again with the MD5 of its password after the screen
        // already has a session, and the test expects the publish to be refused with the
        // other-device message.
        StandIn.signIn("13800000001", EncryptUtils.encryptMD5ToString(LoggedIn.PASSWORD));
        publish.findViewById(R.id.publish).performClick();
        StandIn.await(() -> "您的账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
        // The button must be enabled again after the refusal, so the clock-in can be sent once
        // more.
        assertTrue(publish.findViewById(R.id.publish).isEnabled());
    }

    /** Gives the seeded clock-in a voice note of a minute, and logs in as its reader. */
    static void clockInWithAVoice() {
        Backend backend = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        String voice = "http://app.example/resources/bookclock/voice/v.amr";
        // Only the first clock-in row gets the voice URL.
        backend.table("clockDtl").get(0).put("voices", voice);
        // MediaInfo gives this URL 60000 ms of duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void aClockInsVoiceShowsItsProgressThoughAnotherIsPausedAndPausesWhenLeftAfterALike() throws Exception {
        clockInWithAVoice();
        Activity list = bookClockIns();
        StandIn.await(() -> shows(list, "满纸荒唐言"));
        // Row 1 opens a ClockDetailActivity. The first screen plays its voice and is paused, and
        // then a second screen for the same row must still show its own progress.
        clickRow(list, R.id.recycler_view, 1);
        ActivityController<?> first = Robolectric.buildActivity(ClockDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        CheckBox firstPlay = first.get().findViewById(R.id.play_cb);
        StandIn.await(firstPlay::isEnabled);
        firstPlay.performClick();
        first.pause(); // the screen is left for another, and its voice pauses
        clickRow(list, R.id.recycler_view, 1);
        ActivityController<?> secondScreen = Robolectric.buildActivity(ClockDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity second = secondScreen.get();
        CheckBox play = second.findViewById(R.id.play_cb);
        StandIn.await(play::isEnabled);
        play.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ProgressBar progress = second.findViewById(R.id.progress_sb);
        // Two seconds of idled time must bring the bar to 2000, the milliseconds played, even
        // though the first screen's player is paused.
        StandIn.await(() -> progress.getProgress() == 2000);
        // The player is read by reflection before the like, because the like loads the clock-in
        // again. Pausing the screen must then stop this same player.
        MediaPlayer playing = ReflectionHelpers.getField(second.findViewById(R.id.audio_player), "mMediaPlayer");
        second.findViewById(R.id.zan_num_tv).performClick(); // the like loads the clock-in again
        StandIn.await(() -> second.<TextView>findViewById(R.id.zan_num_tv).getText().toString().endsWith("1"));
        secondScreen.pause();
        assertFalse(playing.isPlaying());
    }

    @Test
    public void aClockInsVoicePausedAndPlayedAgainGoesOnShowingItsProgressAndLeavesNoPlayerUnreleased() throws Exception {
        clockInWithAVoice();
        List<MediaPlayer> made = new ArrayList<>();
        // The listener records every MediaPlayer created from this point on, so the final check
        // also covers any player made for the pause and the replay.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        Activity list = bookClockIns();
        StandIn.await(() -> shows(list, "满纸荒唐言"));
        clickRow(list, R.id.recycler_view, 1);
        ActivityController<?> screen = Robolectric.buildActivity(ClockDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        CheckBox play = screen.get().findViewById(R.id.play_cb);
        StandIn.await(play::isEnabled);
        play.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The sleeps let real time pass between taps, beyond the looper time idled above.
        Thread.sleep(1500); // the play box takes one tap a second
        play.performClick(); // paused
        Thread.sleep(1500);
        play.performClick(); // played again
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds before the pause and two after the replay make at least 4000 ms. Progress
        // below that would show the bar restarting or stopping after the replay.
        StandIn.await(() -> screen.get().<ProgressBar>findViewById(R.id.progress_sb).getProgress() >= 4000);
        // Taking the screen through pause, stop and destroy must leave each player created since
        // the listener was set in the END state, which a released MediaPlayer reaches.
        screen.pause().stop().destroy();
        for (MediaPlayer player : made) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void opensABooksClockInThenLikesAndRepliesToIt() throws Exception {
        Backend backend = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        Activity list = bookClockIns();
        StandIn.await(() -> shows(list, "满纸荒唐言"));
        clickRow(list, R.id.recycler_view, 1);
        Activity detail = follow();
        StandIn.await(() -> shows(detail, "读来五味杂陈。") && shows(detail, "李老师"));
        detail.findViewById(R.id.zan_num_tv).performClick();
        StandIn.await(() -> detail.<TextView>findViewById(R.id.zan_num_tv).getText().toString().endsWith("1"));
        // One like must raise the first clock-in's diggCount to 1, and the label must then end in
        // 1.
        assertEquals(1, backend.table("clockDtl").get(0).getIntValue("diggCount"));
        detail.findViewById(R.id.reply_num_tv).performClick();
        // The reply tap opens a MaterialDialog whose input and positive button send the reply. The
        // reply must then be the only entry in the detail list.
        MaterialDialog reply = (MaterialDialog) ShadowDialog.getLatestDialog();
        reply.getInputEditText().setText("同感");
        reply.getActionButton(DialogAction.POSITIVE).performClick();
        BaseQuickAdapter<?, ?> replies = (BaseQuickAdapter<?, ?>) detail.<RecyclerView>findViewById(R.id.recycler_view).getAdapter();
        StandIn.await(() -> replies.getData().size() == 1);
        assertEquals("同感", ((BookReviewDetailReplyEntity) replies.getData().get(0)).getContent());
        JSONObject sent = backend.table("reviewReply").get(0);
        // The stored reply must name review d1 and carry bizType clock.
        assertEquals("d1", sent.getString("bookReviewId"));
        assertEquals("clock", sent.getString("bizType"));
    }

    @Test
    public void theHomeEntryOpensTheHubAndAReadingGroupsPage() throws Exception {
        StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        Activity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        RecyclerView entries = main.findViewById(R.id.entrance_rv);
        // More than one entry means the menu has loaded. The loop then looks for the 读书打卡 entry by
        // name, and it fails with an index error if no entry has that name.
        StandIn.await(() -> entries.getAdapter().getItemCount() > 1);
        List<?> menu = ((BaseQuickAdapter<?, ?>) entries.getAdapter()).getData();
        int clockIn = 0;
        while (!"读书打卡".equals(((EntranceEntity) menu.get(clockIn)).getMenuName())) clockIn++;
        clickRow(main, R.id.entrance_rv, clockIn);
        Activity hub = follow();
        assertEquals(ReadClockActivity.class, hub.getClass());
        StandIn.await(() -> shows(hub, "红楼读书会") && shows(hub, "红楼梦"));
        // The hub's first reading-group entry must open that group's page, with the group name as
        // toolbar title.
        clickRow(hub, R.id.group_circle_menu_rv, 0);
        Activity group = follow();
        StandIn.await(() -> group.<TextView>findViewById(R.id.toolbar_title).getText().toString().equals("红楼读书会")
                && shows(group, "活着"));
    }

    @Test
    public void findsABookAndAReadingGroupToClockIn() throws Exception {
        StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        ARouter.getInstance().build("/activity/SearchBookActivity").navigation();
        Activity books = follow();
        StandIn.await(() -> shows(books, "百年孤独"));
        books.<EditText>findViewById(R.id.input_search_et).setText("三体");
        // The search runs from the options menu item, and its results appear in a popup rather
        // than on the screen.
        shadowOf(books).clickMenuItem(R.id.search);
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View results = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView found = results.findViewById(R.id.search_book_result_rv);
        StandIn.await(() -> found.getAdapter().getItemCount() == 1);
        // The results are laid out as in clickRow but in a 1000 by 1000 frame, so the single
        // result gets a view holder. Its tap must start a screen carrying the book's isbn.
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("9787536692930", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("isbn"));
        ARouter.getInstance().build("/activity/SearchGroupCircleClockActivity").navigation();
        Activity groups = follow();
        ((EditText) groups.<ViewGroup>findViewById(R.id.toolbar).getChildAt(1)).setText("红楼");
        shadowOf(groups).clickMenuItem(R.id.search);
        StandIn.await(() -> shows(groups, "一起读红楼。"));
    }

    @Test
    public void myHistoryListsMyClockInsAndTheCalendarOpensTheirDaysOnly() throws Exception {
        Backend backend = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        // A copy of the first clock-in is made with id d2, person 10001 and a creation time of now
        // in milliseconds. This gives the logged-in user a clock-in today for both the history and
        // the calendar.
        JSONObject mine = (JSONObject) backend.table("clockDtl").get(0).clone();
        mine.put("detailId", "d2");
        mine.put("personId", "10001");
        mine.put("createTime", String.valueOf(System.currentTimeMillis()));
        backend.table("clockDtl").add(mine);
        // the hub's menu opens my history by its route, the app menu's 打卡日历 the calendar by its class name
        ARouter.getInstance().build("/activity/HistoryClockActivity").navigation();
        Activity history = follow();
        StandIn.await(() -> shows(history, "红楼读书会") && shows(history, "红楼梦"));
        // Position 2 of the history list must open clock-in c1.
        clickRow(history, R.id.recycler_view, 2);
        assertEquals("c1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("clockId"));
        // The calendar is started by class name from the application context, and starting an
        // activity outside an activity needs FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.jaldatia.activity.ClockCalendarActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity calendar = follow();
        StandIn.await(() -> shows(calendar, "累计打卡/天"));
        View month = calendar.<ViewGroup>findViewById(R.id.calendar_view).getChildAt(0);
        // The month view is drawn once into a bitmap of its own size before any tap.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // A day other than today, which is day 2 when today is the 1st, must give the 无打卡记录 toast.
        // Today, which holds the copied clock-in, must open that day's list.
        tapDay(month, today == 1 ? 2 : 1);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("无打卡记录"));
        tapDay(month, today);
        Activity day = follow();
        StandIn.await(() -> shows(day, "红楼梦"));
    }

    /** Taps this day of the month shown, in the calendar's six weeks from Sunday. */
    private static void tapDay(View month, int day) {
        // The cells are counted for the current month, the month the calendar opens on in this
        // test.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells count from the Sunday of the first week. For example, with the 1st on a Wednesday
        // (DAY_OF_WEEK 4), day 10 is cell 4 - 1 + 10 - 1 = 12. That is column 5 and row 1, tapped
        // at x = 5.5 * width / 7 and y = 1.5 * height / 6.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7, y = (cell / 7 + 0.5f) * month.getHeight() / 6;
        // A down event and an up event at the same point make one tap, and both use event times of
        // zero.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
