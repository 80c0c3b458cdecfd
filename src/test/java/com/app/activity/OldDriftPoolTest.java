/*
 * Robolectric tests that drive the drift pool, its search, the drift news, book travel and drift
 * comment screens, checking what they show and what they store. Each test logs in through logIn,
 * which returns a Backend, and may add rows to that Backend's tables (address, drift, footComment,
 * driftComment) before opening a screen with fromMenu. The test then taps views by resource id and
 * follows each started screen with next. Most checks are wrapped in StandIn.await on a view-text
 * or table condition rather than asserted at once. The private helpers requested, filter and
 * comment share no state, and each one works only on the Backend or views it is given.
 */
package com.app.activity;

import static com.app.activity.CampusJobsTest.forResult;
import static com.app.activity.CampusJobsTest.fromMenu;
import static com.app.activity.CampusJobsTest.logIn;
import static com.app.activity.CampusJobsTest.next;
import static com.app.activity.CampusJobsTest.row;
import static com.app.activity.CampusJobsTest.shows;
import static com.app.activity.OldDriftJobsTest.holds;
import static com.app.activity.TaoShuJobsTest.chooseMyAddress;
import static com.app.activity.TaoShuJobsTest.confirmAndChooseMyAddress;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONObject;
import com.jaldatia.R;
import com.jaldatia.test.ShadowMicrophone;

import standin.Backend;
import standin.StandIn;

/** The drifting pool's filter, search and detail, and taking a book travelling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class OldDriftPoolTest {

    /**
     * Opens the pool and awaits the first drift row with its holder label. It then opens that
     * row's detail and awaits the first-drift title together with the apply button.
     */
    @Test
    public void aFirstDriftShowsItsHolderAndIsOpenToApplyFor() {
        logIn("13800000001");
        Activity pool = fromMenu("漂流池");
        StandIn.await(() -> shows(pool, "发漂者：李老师"));
        // findViewById returns the first view with this id in the hierarchy, so the tap lands on
        // the first drift row.
        pool.findViewById(R.id.linear_layout).performClick();
        Activity detail = next(pool);
        StandIn.await(() -> shows(detail, "首漂·《活着》") && shows(detail, "接漂"));
    }

    /**
     * Searches the pool by a title, requests the drift that is found straight from the search
     * results, then opens its detail from the same list.
     */
    @Test
    public void theSearchFindsTheDriftsOfAllByTitle() {
        Backend backend = logIn("13800000001");
        Activity pool = fromMenu("漂流池");
        pool.findViewById(R.id.iv_search).performClick();
        Activity search = next(pool);
        search.findViewById(R.id.linear_search).performClick();
        search.<EditText>findViewById(R.id.edit_search).setText("活着");
        search.findViewById(R.id.tv_oldbok_search).performClick();
        StandIn.await(() -> shows(search, "首漂：李老师"));
        search.findViewById(R.id.tv_jieyue_list).performClick(); // 接漂: a request for the drift, to its holder
        // The argument is the notice text the confirm step is expected to show before the address
        // is chosen.
        confirmAndChooseMyAddress("请爱护漂流图书，读完后按时传递给下一位读者。");
        // A request counts only when the drift id, the borrower id and the lender id all match.
        StandIn.await(() -> requested(backend, "d1"));
        search.findViewById(R.id.linear_drifting_list).performClick();
        Activity detail = next(search);
        StandIn.await(() -> shows(detail, "《活着》"));
    }

    /**
     * Reaches the drift news through the exchange screen instead of the pool. Applying there needs
     * only the address choice, not the confirm step that the search screen uses.
     */
    @Test
    public void theDriftNewsShowsEachDriftsPlanAndTakesARequestForIt() {
        Backend backend = logIn("13800000001");
        Activity exchange = fromMenu("换书");
        exchange.findViewById(R.id.tv_drifting_list).performClick();
        Activity news = next(exchange);
        StandIn.await(() -> shows(news, "续漂人数：5人") && shows(news, "阅读天数：15天"));
        news.findViewById(R.id.tv_jieyue_list).performClick();
        chooseMyAddress();
        StandIn.await(() -> requested(backend, "d1"));
    }

    /**
     * Adds a second, non-default address and picks it in the popup, then cancels. It deletes that
     * address from the backend and applies again, and the stored request must carry ad1.
     */
    @Test
    public void anAddressPopupStartsAtMyDefaultAddress() {
        Backend backend = logIn("13800000001");
        // The row is copied through a LinkedHashMap into a new JSONObject, so putting id, addrId
        // and def on the copy leaves the first address row unchanged.
        JSONObject office = new JSONObject(new LinkedHashMap<>(backend.table("address").get(0)));
        office.put("id", "ad2");
        office.put("addrId", "ad2");
        office.put("def", "false");
        backend.table("address").add(office);
        Activity exchange = fromMenu("换书");
        exchange.findViewById(R.id.tv_drifting_list).performClick();
        Activity news = next(exchange);
        StandIn.await(() -> shows(news, "续漂人数：5人"));
        news.findViewById(R.id.tv_jieyue_list).performClick();
        // getLatestPopupWindow returns the popup shown most recently, so it has to be read right
        // after the tap that opens the address list.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView addresses = popup.findViewById(R.id.add_listview);
        // The two rows are the seeded default address and the copy added above.
        StandIn.await(() -> addresses.getAdapter().getCount() == 2);
        // Position 1 is the second row, the non-default copy.
        addresses.performItemClick(null, 1, 1); // the second address, then 取消
        popup.findViewById(R.id.tv_add_esc).performClick();
        // Removes the exact object added above, so the popup's earlier list now names an address
        // the backend no longer holds.
        backend.table("address").remove(office); // deleted meanwhile
        news.findViewById(R.id.tv_jieyue_list).performClick();
        chooseMyAddress();
        StandIn.await(() -> requested(backend, "d1"));
        // The address id of the first stored request must be the default ad1, not the deleted ad2.
        assertEquals("ad1", backend.table("lendReq").get(0).getString("addrId"));
    }

    /** Whether the stand-in keeps my request for this drift, sent to its holder 李老师. */
    private static boolean requested(Backend backend, String driftId) {
        // anyMatch gives false on an empty table. Each check calls equals on a known non-null
        // string, so a row missing a field fails the match instead of throwing.
        return backend.table("lendReq").stream().anyMatch(q -> driftId.equals(q.getString("driftId"))
                && "10001".equals(q.getString("borrowPersonId")) && "10002".equals(q.getString("lendPersonId")));
    }

    /**
     * Adds an ended, cancelled copy of the first drift as d9. The 已结束 filter must keep that row
     * and hide the original drift's text, and a filter state with no drifts must empty the list.
     */
    @Test
    public void thePoolsFilterListsTheDriftsInThatStateOnly() {
        Backend backend = logIn("13800000001");
        JSONObject ended = new JSONObject(new LinkedHashMap<>(backend.table("drift").get(0)));
        ended.put("driftId", "d9");
        ended.put("content", "读完了，不再漂流。");
        ended.put("cancelDrift", "true");
        ended.put("bookStatus", "6");
        backend.table("drift").add(ended);
        Activity pool = fromMenu("漂流池");
        // Both rows are seen before any filtering, so the later absence checks can't pass just
        // because nothing has loaded yet.
        StandIn.await(() -> holds(pool.getWindow().getDecorView(), "读完了，不再漂流。")
                && holds(pool.getWindow().getDecorView(), "首漂")); // each row's badge
        filter(pool, "已结束");
        StandIn.await(() -> holds(pool.getWindow().getDecorView(), "读完了，不再漂流。")
                && !holds(pool.getWindow().getDecorView(), "一本关于活着的书"));
        filter(pool, "续漂"); // none: the list empties
        StandIn.await(() -> !holds(pool.getWindow().getDecorView(), "读完了，不再漂流。"));
    }

    /**
     * Reopens the filter popup each time it is called, awaits a row carrying the state's text,
     * then looks that row up again and taps it.
     */
    private static void filter(Activity pool, String state) {
        pool.findViewById(R.id.filter_tv).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The await covers the popup list filling after it opens; until a matching row exists, row
        // gives null.
        StandIn.await(() -> row(filters, state) != null);
        row(filters, state).performClick();
    }

    /**
     * Adds a travel entry: picks a book, tries the camera, makes two voice notes, types text,
     * returns a place from the address screen and submits. The travel list must then show both the
     * text and the book title.
     */
    @Test
    public void aBookTakenTravellingIsListedWithItsFootprint() {
        logIn("13800000001");
        Activity travel = fromMenu("带书旅行");
        travel.findViewById(R.id.img_add_travle).performClick();
        Activity choose = next(travel);
        StandIn.await(() -> shows(choose, "三体"));
        choose.findViewById(R.id.rel_book).performClick();
        Activity add = next(choose);
        RecyclerView pictures = add.findViewById(R.id.pic_foot_horizontal);
        StandIn.await(() -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).findViewById(R.id.item_footimg_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_pic_take).performClick();
        // The assertion below fixes the request at a single permission, CAMERA.
        ShadowActivity.PermissionsRequest camera = shadowOf(add).getLastRequestedPermission(); // no camera permission yet: it is asked for
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, camera.requestedPermissions);
        // One grant result for each requested permission, in the same order, as
        // onRequestPermissionsResult receives them.
        int[] granted = new int[camera.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Granting on the application shadow as well means a later permission check agrees with
        // the result passed in below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, granted); // the system answers each one asked
        assertEquals(add.getString(R.string.takepic_not_found), ShadowToast.getTextOfLatestToast()); // the camera is looked for; this device has none
        // Counting toasts from this point lets the later assertion leave out the camera toast
        // above.
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.img_voice_foot).performClick();
        add.findViewById(R.id.img_voice_stop).performClick(); // stopped at once: too short
        add.findViewById(R.id.img_voice_foot).performClick(); // the microphone records again
        add.findViewById(R.id.img_voice_stop).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount()); // each too short
        add.<EditText>findViewById(R.id.make_foot_content).setText("带着它去了海边。");
        // rel_address starts the address screen for a result. The next statement answers it with
        // isAddress true, latitude 30.5, longitude 114.3 and a place name, using the peeked intent
        // so the start stays queued.
        add.findViewById(R.id.rel_address).performClick();
        // the place the user picks on the address screen, handed back as the system does
        shadowOf(add).receiveResult(shadowOf(add).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("isAddress", true).putExtra("latitude", 30.5).putExtra("longitude", 114.3)
                        .putExtra("address", "示例大学图书馆"));
        add.findViewById(R.id.top_bar_next).performClick();
        // The new entry is checked on the travel list, the first screen opened.
        StandIn.await(() -> shows(travel, "带着它去了海边。") && shows(travel, "《三体》"));
    }

    /**
     * Seeds one footprint, f1, on drift d1. It then checks the count on the travel grid and the
     * trip screen's footprint number, likes the footprint, and reopens the page to see the liker
     * list.
     */
    @Test
    public void aTravellingBooksTripAndFootprintShowItsFootprintsAndLikes() {
        Backend backend = logIn("13800000001");
        JSONObject foot = new JSONObject();
        foot.put("id", "f1");
        foot.put("sharedId", "d1");
        foot.put("content", "在图书馆读完了。");
        foot.put("latitude", 30.5);
        foot.put("longitude", 114.3);
        // createTime and createDatetime both hold the same epoch-millisecond value as a string.
        foot.put("createTime", "1700000000000");
        foot.put("createDatetime", "1700000000000");
        backend.table("footComment").add(foot);
        Activity travel = fromMenu("带书旅行");
        StandIn.await(() -> shows(travel, "1个足迹"));
        // row finds the grid entry by its title text rather than by position.
        row(travel.findViewById(R.id.grid_travle_book), "活着").performClick();
        Activity trip = next(travel);
        StandIn.await(() -> shows(trip, "《活着》") && "1".equals(trip.<TextView>findViewById(R.id.tv_foot_num).getText().toString()));

        travel.findViewById(R.id.rel_book_foot).performClick();
        Activity footprint = next(travel);
        StandIn.await(() -> shows(footprint, "在图书馆读完了。"));
        footprint.findViewById(R.id.img_bookdetail_point).performClick();
        // One tap on the like icon must make the page show a count of one.
        StandIn.await(() -> shows(footprint, "1个人觉得很赞"));
        travel.findViewById(R.id.rel_book_foot).performClick();
        Activity again = next(travel);
        // A fresh footprint page is opened, and linear_people being visible there shows the like
        // outlived the first page.
        StandIn.await(() -> shows(again, "在图书馆读完了。") && again.findViewById(R.id.linear_people).getVisibility() == View.VISIBLE);
    }

    /**
     * Writes a comment on the release screen, which the drift detail starts for a result, and
     * awaits its text on the detail.
     */
    @Test
    public void aCommentWrittenOnADriftShowsOnItsDetail() {
        logIn("13800000001");
        Activity pool = fromMenu("漂流池");
        StandIn.await(() -> shows(pool, "一本关于活着的书"));
        pool.findViewById(R.id.linear_layout).performClick();
        Activity detail = next(pool);
        detail.findViewById(R.id.rel_drifting_comment_bottom).performClick();
        // forResult is handed a block that fills in the release screen and submits it. How the
        // result goes back is handled in CampusJobsTest.
        forResult(detail, release -> {
            release.<EditText>findViewById(R.id.make_dirfting_content).setText("我也想读这本书。");
            release.findViewById(R.id.top_bar_next).performClick();
        });
        StandIn.await(() -> holds(detail.getWindow().getDecorView(), "我也想读这本书。"));
    }

    /**
     * Seeds a top-level comment, k1, and a reply, k2, whose parent is k1. The replies page opened
     * from k1 must count one reply and show its text.
     */
    @Test
    public void aDriftCommentsPageListsItsRepliesOnly() {
        Backend backend = logIn("13800000001");
        // An empty parent id marks a top-level comment; a non-empty one names the comment being
        // answered.
        comment(backend, new String[]{"k1", "", "我也想读这本书。"}, new String[]{"k2", "k1", "读完借给你。"});
        Activity pool = fromMenu("漂流池");
        StandIn.await(() -> shows(pool, "一本关于活着的书"));
        pool.findViewById(R.id.linear_layout).performClick();
        Activity detail = next(pool);
        RecyclerView comments = detail.findViewById(R.id.rcv_drifting_comment);
        StandIn.await(() -> holds(comments, "我也想读这本书。"));
        // Brings the last adapter position into view, and the next await holds until its
        // linear_ring_comment view has been bound.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        StandIn.await(() -> detail.findViewById(R.id.linear_ring_comment) != null);
        detail.findViewById(R.id.linear_ring_comment).performClick();
        Activity replies = next(detail);
        StandIn.await(() -> shows(replies, "1条回复") && holds(replies.getWindow().getDecorView(), "读完借给你。"));
    }

    /**
     * With ten seeded comments the list holds 11 items. A pull gesture and a scroll past the end
     * run together, and afterwards the count must still be 11, with no duplicate rows.
     */
    @Test
    public void aDriftsCommentsScrolledWhilePulledToRefreshListAgain() {
        Backend backend = logIn("13800000001");
        // Ten top-level comments, k1 to k10.
        for (int i = 1; i <= 10; i++) {
            comment(backend, new String[]{"k" + i, "", "第" + i + "条评论"});
        }
        Activity pool = fromMenu("漂流池");
        StandIn.await(() -> shows(pool, "一本关于活着的书"));
        pool.findViewById(R.id.linear_layout).performClick();
        Activity detail = next(pool);
        RecyclerView comments = detail.findViewById(R.id.rcv_drifting_comment);
        // 11 is the ten comments plus one further adapter item.
        StandIn.await(() -> comments.getAdapter().getItemCount() == 11);
        // An exact measure and layout at 1080 by 1920 give the list real bounds, so the touch
        // events and scrollBy act on it without a drawn frame.
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 1080, 1920);
        // A down at y 10 and an up at y 800 on the same x make a 790-pixel downward drag from the
        // top.
        comments.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        comments.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 800, 0));
        // While the backend's monitor is held, one second of main looper time runs and the list
        // scrolls by 5000 pixels. The refresh and the next page are therefore both requested
        // before either one is answered.
        synchronized (backend) { // the stand-in answers the new page only once the user has scrolled
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            comments.scrollBy(0, 5000);
        }
        StandIn.await(() -> comments.getAdapter().getItemCount() == 11);
    }

    /**
     * Gives drift d1 an eight-second voice note and opens the detail through its own controller.
     * The tap on the note must return in under 3000 ms, and after three seconds of looper time the
     * player must be playing.
     */
    @Test
    public void aDriftsVoiceNoteLoadingSlowlyLeavesItsScreenFreeAndThenPlays() {
        Backend backend = logIn("13800000001");
        String voice = "http://media.bookdrift.example/resources/drift/voice/v.amr";
        backend.table("drift").get(0).put("voicePath", voice);
        backend.table("drift").get(0).put("voiceLength", 8);
        // MediaInfo(8000, 3000) sets a duration of 8000 ms and a preparation delay of 3000 ms for
        // this data source; the shadow player needs it registered before it can play that URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(8000, 3000));
        Activity pool = fromMenu("漂流池");
        StandIn.await(() -> shows(pool, "一本关于活着的书"));
        pool.findViewById(R.id.linear_layout).performClick();
        // Building the detail from the queued intent yields a controller that can pause, stop and
        // destroy it at the end.
        ActivityController<DriftingCommentDetailActivity> screen = Robolectric.buildActivity(DriftingCommentDetailActivity.class,
                shadowOf(pool).getNextStartedActivity()).setup();
        View voiceNote = screen.get().findViewById(R.id.lnear_voice);
        StandIn.await(() -> voiceNote.getVisibility() == View.VISIBLE);
        long tapped = SystemClock.uptimeMillis();
        voiceNote.performClick();
        assertTrue(SystemClock.uptimeMillis() - tapped < 3000); // the screen isn't held while it loads
        // Three seconds of main looper time cover the 3000 ms preparation delay registered above.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // mediaPlayer is read by reflection because it is a field of the activity itself.
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(screen.get(), "mediaPlayer").isPlaying());
        // Ending the screen through the controller runs its lifecycle down in order.
        screen.pause().stop().destroy();
    }

    /** Puts these comments {id, parent id, text} by 李老师 on the drift of 活着 (d1). */
    private static void comment(Backend backend, String[]... comments) {
        // c[0] fills both commentId and id. An array with fewer than three entries throws
        // ArrayIndexOutOfBoundsException.
        for (String[] c : comments) {
            JSONObject comment = new JSONObject();
            comment.put("commentId", c[0]);
            comment.put("id", c[0]);
            comment.put("parentId", c[1]);
            comment.put("sharedId", "d1");
            comment.put("content", c[2]);
            comment.put("personName", "李老师");
            backend.table("driftComment").add(comment);
        }
    }
}
