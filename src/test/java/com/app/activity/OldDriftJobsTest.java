/*
 * Walks the older drift, donation and travel jobs from the app menu and checks both what the
 * screens show and what they write to the backend's tables. Two helpers here are also imported by
 * OldDriftContinueTest: picturesUpThenOffline drives a picture upload and then cuts the network so
 * that the save it starts fails, and awaitFrames advances the main looper one 16 ms frame per
 * polling round. The settings screen asks for frames without end, so its tests pause the
 * choreographer, and after destroying it they unpause it and step one frame. holds and ranked look
 * into lists whose rows are not laid out on screen.
 */
package com.app.activity;

import static com.app.activity.CampusJobsTest.fromMenu;
import static com.app.activity.CampusJobsTest.logIn;
import static com.app.activity.CampusJobsTest.next;
import static com.app.activity.CampusJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.app.adapter.DriftBookListAdapter;
import com.jaldatia.R;
import com.jaldatia.test.ShadowMicrophone;
import com.jalvirio.adapter.SelectPicAdapter;

import standin.Backend;
import standin.StandIn;

/** The older drift, donation and book-travel jobs, each from the app menu as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class OldDriftJobsTest {

    @Test
    public void theDriftingPoolListsTheDriftingBooksWithTheirDetailAndNearbyMap() {
        logIn("13800000001");
        Activity pool = fromMenu("漂流池");
        StandIn.await(() -> shows(pool, "一本关于活着的书"));
        // Tapping the first listed drift opens its detail page.
        pool.findViewById(R.id.linear_layout).performClick();
        Activity detail = next(pool);
        StandIn.await(() -> shows(detail, "《活着》"));

        pool.findViewById(R.id.img_fujin).performClick();
        ViewGroup nearby = next(pool).findViewById(R.id.mTexturemap);
        // The nearby map is ready once the first child of its view's first child holds a view.
        StandIn.await(() -> ((ViewGroup) ((ViewGroup) nearby.getChildAt(0)).getChildAt(0)).getChildCount() > 0);
    }

    @Test
    public void aBookOfMineIsDriftedWithItsOptionsAndListedAmongMyDriftedBooks() throws Exception {
        Backend backend = logIn("13800000001");
        Activity choose = fromMenu("漂一本");
        StandIn.await(() -> shows(choose, "三体"));
        choose.findViewById(R.id.linear_choose).performClick();
        choose.findViewById(R.id.tv_addbook).performClick();
        // The settings screen moves its voice label before each frame, which asks for another
        // frame: while it is open, frames wait for the clock, which moves one frame a round.
        ShadowChoreographer.setPaused(true);
        // The settings screen is built from the intent the chooser started, so it opens on the
        // book chosen above.
        ActivityController<DriftingSettingActivity> screen = Robolectric.buildActivity(
                DriftingSettingActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
        Activity settings = screen.get();
        settings.<EditText>findViewById(R.id.edit_peoplenum).setText("3");
        settings.<EditText>findViewById(R.id.edit_date_num).setText("10");
        settings.<EditText>findViewById(R.id.make_dirfting_content).setText("值得一读的科幻小说。");
        settings.findViewById(R.id.top_bar_next).performClick(); // no address yet: refused, and saved once it is chosen
        settings.findViewById(R.id.rel_address_choose).performClick();
        // The address chooser opens as a popup window, found as the application's latest one.
        View addresses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        awaitFrames(() -> shows(addresses, "示例大学3号宿舍楼"));
        addresses.findViewById(R.id.tv_add_ok).performClick();
        awaitFrames(() -> shows(settings, "示例大学3号宿舍楼"));
        // The settings screen's upload handler gets message 1 once the pictures are up.
        picturesUpThenOffline(settings, screen.get().uploadHandler);
        settings.findViewById(R.id.top_bar_next).performClick(); // the network is back: saved with the pictures
        awaitFrames(settings::isFinishing);
        screen.destroy();
        // Unpausing and stepping one 16 ms frame lets the next test run with frames free again.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        JSONObject drift = backend.table("drift").get(0);
        // The book, person count and address come from the choices made above: the chosen book s2,
        // the typed 3 and the picked address ad1.
        assertEquals("s2", drift.getString("sbookId"));
        assertEquals("3", drift.getString("personNum"));
        assertEquals("ad1", drift.getString("addrId"));
        // The two pictures picked by the helper are stored joined by underscores, so splitting
        // gives 2.
        assertEquals(2, backend.table("driftComment").get(0).getString("imgs").split("_").length);

        Activity mine = fromMenu("我的漂书");
        // My drifted books list the new drift with its status and its drift number.
        StandIn.await(() -> shows(mine, "《三体》") && shows(mine, "发漂状态：漂流中") && shows(mine, "漂书号：" + drift.getString("driftId")));
    }

    @Test
    public void aDriftWhoseVoiceNoteFailsToUploadTakesTheSaveAgain() throws Exception {
        logIn("13800000001");
        Activity choose = fromMenu("漂一本");
        StandIn.await(() -> shows(choose, "三体"));
        choose.findViewById(R.id.linear_choose).performClick();
        choose.findViewById(R.id.tv_addbook).performClick();
        ShadowChoreographer.setPaused(true); // as above
        ActivityController<DriftingSettingActivity> screen = Robolectric.buildActivity(
                DriftingSettingActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
        Activity settings = screen.get();
        settings.<EditText>findViewById(R.id.make_dirfting_content).setText("值得一读的科幻小说。");
        settings.findViewById(R.id.rel_address_choose).performClick();
        View addresses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        awaitFrames(() -> shows(addresses, "示例大学3号宿舍楼"));
        addresses.findViewById(R.id.tv_add_ok).performClick();
        awaitFrames(() -> shows(settings, "示例大学3号宿舍楼"));
        View record = settings.findViewById(R.id.img_voice_yiben);
        // A press at (10, 10) on the voice button starts recording and the release below stops it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500); // the recorder counts its seconds on a thread of its own
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The first save carries the voice note, whose upload fails.
        settings.findViewById(R.id.top_bar_next).performClick();
        // The dialog is taken before it closes, so the waits below can watch it close.
        Dialog saving = ShadowDialog.getLatestDialog();
        awaitFrames(() -> !saving.isShowing()); // the voice note was not taken
        settings.findViewById(R.id.top_bar_next).performClick();
        // The second tap must start a save rather than be told one is under way, which shows the
        // failed upload let go of the save.
        assertNotEquals("正在保存,请稍等", ShadowToast.getTextOfLatestToast());
        awaitFrames(() -> !saving.isShowing());
        screen.destroy();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // The static choice would otherwise carry into the next test that opens the chooser.
        DriftBookListAdapter.selectedPosition = -1; // as in OldDriftContinueTest: the book's choice is kept in a static
    }

    /** Picks two pictures and taps send; once their upload has handed the screen's handler its message 1, the
     *  network goes until the save that it starts has failed and said so. */
    static void picturesUpThenOffline(Activity screen, Handler uploaded) throws Exception {
        // Each picture is a 3-byte file in the cache directory, added to the picker's static list
        // of selected paths as if chosen.
        for (String name : new String[]{"p1.png", "p2.png"}) {
            File picture = new File(screen.getCacheDir(), name);
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            SelectPicAdapter.selectedPaths.add(picture.getPath());
        }
        // Send starts the upload of the selected pictures.
        screen.findViewById(R.id.top_bar_next).performClick();
        // Every 10 ms, for at most 30 s, main-looper tasks run one at a time and stop as soon as
        // message 1 is queued, so the message is not handled before the network is cut.
        for (long end = System.currentTimeMillis() + 30000; !uploaded.hasMessages(1); Thread.sleep(10)) {
            assertTrue("no upload within 30 s", System.currentTimeMillis() < end);
            while (!shadowOf(Looper.getMainLooper()).isIdle() && !uploaded.hasMessages(1)) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The toast count before the cut, so the wait below sees only the failure's toast.
        int toasts = ShadowToast.shownToastCount();
        String proxy = System.getProperty("socksProxyPort");
        // Port 0 gets a free port, and closing the socket leaves nothing listening there, so
        // connections made through the SOCKS proxy find no one to answer.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("socksProxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // The failed save says so with a new toast; finally puts back the previous proxy port
            // even if this wait times out.
            awaitFrames(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            System.setProperty("socksProxyPort", proxy);
        }
    }

    /**
     * Each poll moves the paused main looper's clock 16 ms, running one frame and any tasks due,
     * before checking the condition; await decides how long polling goes on.
     */
    static void awaitFrames(BooleanSupplier condition) {
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void aDriftBookSentToMeIsReceivedFromMyDriftTransactions() {
        Backend backend = logIn("13800000001");
        JSONObject drift = backend.table("drift").get(0);
        // A drift in status 3 with me as borrower is listed on the opened tab with its receive
        // action.
        drift.put("bookStatus", "3");
        drift.put("borrowPersonId", "10001");
        drift.put("tradeMode", "2");
        drift.put("reqDatetime", "1700000000000");
        Activity transactions = fromMenu("漂流交易");
        transactions.findViewById(R.id.app_tabs_tv_daishou).performClick();
        StandIn.await(() -> shows(transactions, "确认收到") && shows(transactions, "活着"));
        transactions.findViewById(R.id.tv_jieyue).performClick();
        // Confirming the receipt dialog sends the receipt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> "4".equals(drift.getString("bookStatus")) && !shows(transactions, "确认收到"));
        assertEquals("10001", drift.getString("holderId"));
    }

    @Test
    public void takingABookTravellingListsTheTravellingBooks() {
        logIn("13800000001");
        Activity travel = fromMenu("带书旅行");
        // holds also finds the title in list rows that are not laid out.
        StandIn.await(() -> holds(travel.getWindow().getDecorView(), "活着"));
    }
    @Test
    public void aDonationIsListedAndOpenedAndTheOrganisationsListed() {
        logIn("13800000001");
        Activity list = fromMenu("捐书列表");
        RecyclerView donations = list.findViewById(R.id.rcv_donatebook);
        // The donation row is awaited on the list, then its first item is tapped.
        StandIn.await(() -> shows(list, "张晓明向示例大学读书协会捐赠1本书"));
        donations.findViewById(R.id.linear_juan_list).performClick();
        Activity detail = next(list);
        StandIn.await(() -> shows(detail, "一本旧书，送给需要的人。") && shows(detail, "红楼梦"));

        Activity orgs = fromMenu("捐书机构");
        StandIn.await(() -> shows(orgs, "示例大学读书协会"));

        Activity exchange = fromMenu("换书");
        View hub = exchange.getWindow().getDecorView();
        // The hub counts once its donation text is found and both rankings have rows.
        StandIn.await(() -> holds(hub, "张晓明向示例大学读书协会捐赠1本书")
                && ranked(hub, R.id.drinfting_ranking_horizontal) && ranked(hub, R.id.org_ranking_horizontal));
    }

    /** Whether the exchange hub's ranking of this id, once laid out, has rows. */
    private static boolean ranked(View hub, int id) {
        // Raw ints used as measure specs carry mode bits of zero, so 1000 and 4000 are unspecified
        // widths and heights; the layout gives the hub a 1000 by 4000 frame.
        hub.measure(1000, 4000);
        hub.layout(0, 0, 1000, 4000);
        RecyclerView ranking = hub.findViewById(id);
        // A ranking not found after layout counts as having no rows.
        return ranking != null && ranking.getAdapter().getItemCount() > 0;
    }

    /** Whether this view shows the text, or would in a row that its list's adapter binds. */
    @SuppressWarnings("unchecked")
    static boolean holds(View view, String text) {
        // Text already shown ends the search before any adapter is asked.
        if (shows(view, text)) return true;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> rows = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < rows.getItemCount(); i++) {
                // Each item gets a fresh holder of its view type, bound and searched like any
                // view, so rows never attached are checked too.
                RecyclerView.ViewHolder row = rows.onCreateViewHolder((RecyclerView) view, rows.getItemViewType(i));
                rows.onBindViewHolder(row, i);
                if (holds(row.itemView, text)) return true;
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // A null convert view makes the adapter build each row anew.
                if (holds(rows.getView(i, null, (ViewGroup) view), text)) return true;
            }
        } else if (view instanceof ViewGroup) {
            // Other groups are searched child by child, depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        // A leaf view that does not show the text, or a list with no adapter, gives false.
        return false;
    }
}
