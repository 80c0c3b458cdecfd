/*
 * Walks the donation side of the older drift flow: liking an organisation, opening its page and
 * activities, replying at three levels of an activity's comments, and donating a book to an
 * organisation found by search. Each reply goes through reply(), which opens the comment dialog
 * fragment, posts the text and waits for it to show. The detail screen is then rebuilt from the
 * same saved intent, so the reply must come back from the backend and not just from the old view.
 * laidOut forces measure and layout so that list rows exist before findViewById looks for them.
 */
package com.app.activity;

import static com.app.activity.CampusJobsTest.fromMenu;
import static com.app.activity.CampusJobsTest.logIn;
import static com.app.activity.CampusJobsTest.next;
import static com.app.activity.CampusJobsTest.shows;
import static com.app.activity.OldDriftJobsTest.holds;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.jaldatia.R;
import com.jaldatia.test.ShadowMicrophone;

import standin.Backend;
import standin.StandIn;

/** Donations to an organisation and an organisation's activities, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class OldDriftDonateTest {

    @Test
    public void anOrganisationIsLikedAndItsPageOpensItsActivitiesWhoseRepliesAreKeptUnderTheirComment() {
        logIn("13800000001");
        Activity orgs = fromMenu("捐书机构");
        StandIn.await(() -> shows(orgs, "示例大学读书协会"));
        orgs.findViewById(R.id.point_layout).performClick();
        // The like toggles: one click must raise the count to 1 and a second click bring it back
        // to 0, read from the row's text.
        StandIn.await(() -> likes(orgs).equals("1"));
        orgs.findViewById(R.id.point_layout).performClick();
        StandIn.await(() -> likes(orgs).equals("0"));
        orgs.findViewById(R.id.linear_ring).performClick();
        Activity page = next(orgs);
        StandIn.await(() -> shows(page, "收集旧书，送给需要的人。"));
        page.findViewById(R.id.ring_org_actions_tv).performClick();
        Activity activities = next(page);
        StandIn.await(() -> shows(activities, "把读过的书捐给需要的人。"));
        activities.findViewById(R.id.linear_action_list).performClick();
        // peek leaves the intent for next() to consume while opened keeps it, so the detail can be
        // built afresh from it later.
        Intent opened = shadowOf(activities).peekNextStartedActivity();
        // First level: a comment on the activity itself, from its bottom bar.
        reply(next(activities), R.id.ral_action_comment_bottom, "我也来捐");
        Activity reopened = Robolectric.buildActivity(OrgActionDetailActivity.class, opened).setup().get();
        StandIn.await(() -> holds(reopened.getWindow().getDecorView(), "我也来捐"));
        reply(reopened, R.id.img_comment_huifu, "同去");
        Activity again = Robolectric.buildActivity(OrgActionDetailActivity.class, opened).setup().get();
        StandIn.await(() -> holds(again.getWindow().getDecorView(), "同去"));
        // The first reply row is built through the list's adapter, and clicking it must open the
        // page with all replies, where the third level is posted.
        ListView replies = laidOut(again).findViewById(R.id.listview_comment);
        replies.getAdapter().getView(0, null, replies).performClick();
        Activity all = next(again);
        StandIn.await(() -> holds(all.getWindow().getDecorView(), "同去"));
        reply(all, R.id.linear_huifu_ring_comment, "一起");
        Activity last = Robolectric.buildActivity(OrgActionDetailActivity.class, opened).setup().get();
        StandIn.await(() -> holds(last.getWindow().getDecorView(), "一起"));
    }

    /**
     * Reads the first like count found in the window, so it follows the first organisation row
     * only.
     */
    private static String likes(Activity orgs) {
        return orgs.<TextView>findViewById(R.id.all_groups_item_point_like_num).getText().toString();
    }

    /**
     * Fixed 1000 by 2000 bounds are passed as raw measure specs. Without a layout pass, lists have
     * no child rows and findViewById would miss the buttons inside them.
     */
    private static View laidOut(Activity screen) {
        View all = screen.getWindow().getDecorView();
        all.measure(1000, 2000);
        all.layout(0, 0, 1000, 2000);
        return all;
    }

    private static void reply(Activity detail, int button, String text) {
        laidOut(detail).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is a DialogFragment tagged commentDialog; idling the looper first lets the
        // fragment be added so the tag lookup finds it. Its view, not the activity's, holds the
        // text field and the post button.
        View dialog = ((DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("commentDialog")).getView();
        ((EditText) dialog.findViewById(R.id.edit_comment_write)).setText(text);
        dialog.findViewById(R.id.tv_comment_fabu).performClick();
        // Done when the text shows anywhere in the detail's window, including rows a list adapter
        // binds.
        StandIn.await(() -> holds(detail.getWindow().getDecorView(), text));
    }

    @Test
    public void aDonationToAnOrganisationFoundBySearchIsCountedAndListedWithItsBooks() {
        Backend backend = logIn("13800000001");
        Activity mine = fromMenu("我的捐书");
        // The screen is ready once the ranking has loaded.
        StandIn.await(() -> shows(mine, "李老师")); // the drifters' ranking
        mine.findViewById(R.id.tv_juan).performClick();
        Activity donate = next(mine);
        donate.<EditText>findViewById(R.id.ed_marker).setText("送给学弟学妹");
        donate.findViewById(R.id.rel_bind_ring).performClick();
        // Binding an organisation opens a popup window, read through the application's shadow as
        // the latest one shown.
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        search.<EditText>findViewById(R.id.edit_search).setText("读书");
        search.findViewById(R.id.tv_book_search).performClick();
        ListView found = search.findViewById(R.id.search_book_listview);
        StandIn.await(() -> found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount()); // the organisation, not the reading ring 红楼读书会
        // With a null view, performItemClick picks the first result by position. OK then closes
        // the popup with that organisation bound.
        found.performItemClick(null, 0, 0);
        search.findViewById(R.id.tv_search_ok).performClick();
        donate.findViewById(R.id.tv_juan_addbook).performClick();
        // The request intent is kept before next() consumes it, because receiveResult has to be
        // given the same request.
        Intent forBooks = shadowOf(donate).peekNextStartedActivityForResult().intent;
        Activity books = next(donate);
        StandIn.await(() -> shows(books, "三体"));
        books.findViewById(R.id.top_bar_next).performClick();
        // The book list is laid out by hand so its row exists to be clicked.
        View list = books.findViewById(R.id.rcv_book_my);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.findViewById(R.id.linear_my_book).performClick();
        books.findViewById(R.id.tv_book_ok).performClick();
        // Across screens an intent's extras are copies, as they are parcelled.
        Parcel parcel = Parcel.obtain();
        // Write, rewind to position 0, then rebuild. Without the rewind, createFromParcel would
        // read from the end of the data.
        shadowOf(books).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(donate).receiveResult(forBooks, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));
        donate.findViewById(R.id.tv_juan_ok).performClick();
        StandIn.await(donate::isFinishing);
        // findFirst().get() throws if no ring row has bookOrgId o1. After this single donation,
        // donateCount must read 1.
        assertEquals(1, backend.table("ring").stream().filter(o -> "o1".equals(o.getString("bookOrgId"))).findFirst().get().getIntValue("donateCount"));

        Activity donations = fromMenu("捐书列表");
        // The list line is built from the donor, the organisation and the book count, which is one
        // here.
        StandIn.await(() -> shows(donations, "张晓明向示例大学读书协会捐赠1本书"));
        donations.findViewById(R.id.linear_juan_list).performClick();
        Activity detail = next(donations);
        StandIn.await(() -> shows(detail, "送给学弟学妹") && shows(detail, "三体"));
    }
}
