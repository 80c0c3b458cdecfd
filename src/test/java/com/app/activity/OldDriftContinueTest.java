/*
 * Drives three screens of the older drift flow under Robolectric: the pass-on tab of the drift
 * chooser, the recommendation editor reached from my drifts, and the place screen reached from the
 * drift settings. Each test logs in, changes rows of the backend's tables so the screen has its
 * case to show, opens the screen from the menu and checks what it shows or what it writes back
 * into those rows. The editor and settings screens ask for frames without end, so they are built
 * with the choreographer paused and advanced with awaitFrames, and the failed send reuses
 * picturesUpThenOffline, both from OldDriftJobsTest.
 */
package com.app.activity;

import static com.app.activity.CampusJobsTest.forResult;
import static com.app.activity.CampusJobsTest.fromMenu;
import static com.app.activity.CampusJobsTest.logIn;
import static com.app.activity.CampusJobsTest.next;
import static com.app.activity.CampusJobsTest.shows;
import static com.app.activity.OldDriftJobsTest.awaitFrames;
import static com.app.activity.OldDriftJobsTest.picturesUpThenOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.app.adapter.DriftBookListAdapter;
import com.jaldatia.R;
import com.jaldatia.test.ShadowMicrophone;

import standin.Backend;
import standin.StandIn;

/** The older drift's continue-a-drift page, recommendation text and current place, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class OldDriftContinueTest {

    @Test
    public void theBookToPassOnOpensItsDriftAndWhoPassedItToMe() {
        // The returned backend's drift row is changed in place before any screen is opened, so the
        // pass-on tab lists it with the holder set below.
        Backend backend = logIn("13800000001");
        JSONObject drift = backend.table("drift").get(0);
        drift.put("bookStatus", "4"); // received from 李老师's drift: mine now, to pass on
        drift.put("holderId", "10001");
        Activity choose = fromMenu("漂一本");
        choose.findViewById(R.id.app_tabs_tv_daishou).performClick();
        // await polls until the row naming who passed the book on is shown.
        StandIn.await(() -> shows(choose, "李老师"));
        View books = choose.findViewById(R.id.rcv_book_xupiao);
        books.findViewById(R.id.linear_layout_to).performClick();
        // Tapping the row's main area starts the drift's page, and the started intent carries its
        // share record id, d1.
        assertEquals("d1", shadowOf(choose).getNextStartedActivity().getStringExtra("shareRecordId"));
        // Tapping the uploader's name instead starts that person's page, which next takes as the
        // activity the chooser started.
        books.findViewById(R.id.tv_xupiao_upload_name).performClick();
        Activity lender = next(choose);
        StandIn.await(() -> shows(lender, "李老师"));
    }

    @Test
    public void myDriftsRecommendationIsEditedKeepingItsPictures() {
        Backend backend = logIn("13800000001");
        JSONObject drift = backend.table("drift").get(0);
        // Making me the uploader puts this drift into my drifts, with its edit action.
        drift.put("uploaderId", "10001");
        JSONObject recommendation = backend.table("driftComment").get(0);
        // Two picture names joined by an underscore, the form the assertions below compare against
        // and split on.
        recommendation.put("imgs", "a.jpg_b.jpg");
        Activity mine = fromMenu("我的漂书");
        StandIn.await(() -> shows(mine, "首漂")); // its first drift: one holder so far
        // The edit action of my drift's row starts the recommendation editor, whose intent is
        // built below under the paused choreographer.
        mine.findViewById(R.id.rcv_drifting_my).findViewById(R.id.tv_book_xiugai).performClick();
        ShadowChoreographer.setPaused(true); // the editor too moves its voice label before each frame
        ActivityController<BookTuiWenActivity> screen = Robolectric.buildActivity(BookTuiWenActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        Activity edit = screen.get();
        awaitFrames(() -> shows(edit, "一本关于活着的书"));
        RecyclerView pictures = edit.findViewById(R.id.pic_dirfting_horizontal);
        // The two stored pictures plus one more item give the count of three.
        assertEquals(3, pictures.getAdapter().getItemCount());
        edit.<EditText>findViewById(R.id.make_dirfting_content).setText("");
        edit.findViewById(R.id.top_bar_next).performClick(); // refused: no text
        assertEquals(3, pictures.getAdapter().getItemCount()); // its pictures still listed
        edit.onRequestPermissionsResult(222, new String[0], new int[0]); // the camera's request cut off: no results, taken as refused
        edit.<EditText>findViewById(R.id.make_dirfting_content).setText("读完再传。");
        edit.findViewById(R.id.top_bar_next).performClick();
        // The editor finishes only once the save has gone through, so the rows are checked after
        // it.
        awaitFrames(edit::isFinishing);
        assertEquals("读完再传。", recommendation.getString("content"));
        // No picture was picked, so the stored names come back unchanged.
        assertEquals("a.jpg_b.jpg", recommendation.getString("imgs"));
        // Destroying the controller ends the editor before the next test starts.
        screen.destroy();
    }

    @Test
    public void aRecommendationThatCannotBeSentUnblocksTheEditorAndSaysSo() throws Exception {
        Backend backend = logIn("13800000001");
        // As above, the drift is made mine so its edit action is listed.
        backend.table("drift").get(0).put("uploaderId", "10001");
        Activity mine = fromMenu("我的漂书");
        StandIn.await(() -> shows(mine, "首漂"));
        mine.findViewById(R.id.rcv_drifting_my).findViewById(R.id.tv_book_xiugai).performClick();
        ShadowChoreographer.setPaused(true);
        ActivityController<BookTuiWenActivity> screen = Robolectric.buildActivity(BookTuiWenActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        Activity edit = screen.get();
        awaitFrames(() -> shows(edit, "一本关于活着的书"));
        // The editor's main handler is the one that gets message 1 once the pictures are up; the
        // save that message starts then fails with the network cut.
        picturesUpThenOffline(edit, screen.get().mainHandler);
        // After the failure the saving dialog is closed, the busy message is toasted and the
        // editor stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(edit.getString(R.string.server_is_busy), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.top_bar_next).performClick(); // the network is back: sent with the pictures
        awaitFrames(edit::isFinishing);
        // The helper picked two pictures, stored joined by underscores, so splitting gives 2.
        assertEquals(2, backend.table("driftComment").get(0).getString("imgs").split("_").length);
        screen.destroy();
    }

    @Test
    public void theDriftSettingsOpenTheCurrentPlace() {
        logIn("13800000001");
        Activity choose = fromMenu("漂一本");
        StandIn.await(() -> shows(choose, "三体"));
        choose.findViewById(R.id.linear_choose).performClick();
        choose.findViewById(R.id.tv_addbook).performClick();
        ShadowChoreographer.setPaused(true); // as in OldDriftJobsTest: the settings screen asks for frames without end
        ActivityController<DriftingSettingActivity> screen = Robolectric.buildActivity(DriftingSettingActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup();
        Activity settings = screen.get();
        // The address row starts the place screen for a result.
        settings.findViewById(R.id.rel_address).performClick();
        // forResult hands the screen started from the address row to this check and lets it finish
        // there.
        forResult(settings, place -> {
            assertTrue(shows(place, "当前位置"));
            awaitFrames(() -> shows(place, "获取定位失败,下拉刷新重新获取")); // the nearby search came back without places
            place.findViewById(R.id.rel_addr_no).performClick();
        });
        screen.destroy();
        DriftBookListAdapter.selectedPosition = -1; // the book's choice, kept in a static, as leaving the choice screen clears it
    }
}
