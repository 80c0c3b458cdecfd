package com.jaldatia.module.driftbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.GuideActivity;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;
import standin.StandInServer;

/** The drift tab and the drift-book flow, as a user reaches them from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DriftBookJobsTest {

    /** The app's cache (default address, counts) outlives a test's application in this JVM. */
    @Before
    public void forgetCachedData() {
        CacheDoubleUtils.getInstance().clear();
    }

    @Test
    public void theDriftTabListsSearchesAndOpensADriftBookWithItsMessages() {
        LoggedIn.student();
        GuideActivity.MainActivity main = driftTab();
        RecyclerView hot = main.findViewById(R.id.hot_rv);
        assertEquals("活着", ((TextView) hot.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());

        main.findViewById(R.id.to_search_drift_book_tv).performClick();
        SearchBookActivity search = next(SearchBookActivity.class);
        EditText box = (EditText) ((Toolbar) search.findViewById(R.id.toolbar)).getChildAt(1);
        box.setText("活着");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapFirst(search);

        DriftBookInfoActivity info = next(DriftBookInfoActivity.class);
        StandIn.await(() -> "活着".equals(((TextView) info.findViewById(R.id.book_name_tv)).getText().toString()));
        tapFirst(info);

        DriftBookCommentActivity messages = next(DriftBookCommentActivity.class);
        StandIn.await(() -> rows(messages) == 1);
        assertEquals("一本关于活着的书，传给下一位。", text(messages, R.id.reply_tv));
    }

    @Test
    public void oneOfMyBooksIsPublishedForItsFirstDrift() throws Exception {
        LoggedIn.student();
        shadowOf(driftTab()).clickMenuItem(R.id.publish_first_drift);
        SearchBookActivity search = next(SearchBookActivity.class);
        EditText box = (EditText) ((Toolbar) search.findViewById(R.id.toolbar)).getChildAt(1);
        box.setText("三体");
        shadowOf(search).clickMenuItem(R.id.search);
        tapFirst(search);

        FirstDriftActivity publish = next(FirstDriftActivity.class);
        pickAddress(publish);
        assertEquals("收货人：张晓明", ((TextView) publish.findViewById(R.id.username_tv)).getText().toString());

        ((EditText) publish.findViewById(R.id.borrow_people_num_et)).setText("3");
        ((EditText) publish.findViewById(R.id.borrow_days_et)).setText("14");
        ((EditText) publish.findViewById(R.id.drift_comment_et)).setText("科幻迷必读");
        publish.findViewById(R.id.save_tv).performClick();
        DriftBookInfoActivity info = next(DriftBookInfoActivity.class);
        JSONObject drift = StandInServer.start(0).backend.table("drift").get(0);
        assertEquals("9787536692930 10001 14 3 科幻迷必读", drift.getString("isbn") + " " + drift.getString("uploaderId") + " "
                + drift.getString("dayNum") + " " + drift.getString("personNum") + " " + drift.getString("content"));
        StandIn.await(() -> rows(info) == 1);
    }

    @Test
    public void aReaderAppliesForADriftingBookThenCancelsTheApplication() throws Exception {
        LoggedIn.student();
        GuideActivity.MainActivity main = driftTab();
        ((RecyclerView) main.findViewById(R.id.hot_rv)).getChildAt(0).performClick();
        DriftBookInfoActivity info = next(DriftBookInfoActivity.class);
        StandIn.await(() -> rows(info) == 1);
        ((RecyclerView) info.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.receive_drift_tv).performClick();

        ReceiveApplyActivity apply = next(ReceiveApplyActivity.class);
        pickAddress(apply);
        ((EditText) apply.findViewById(R.id.drift_comment_et)).setText("想读这本书");
        apply.findViewById(R.id.save_receive_apply_tv).performClick();
        DriftBookDynamicActivity dynamics = next(DriftBookDynamicActivity.class);
        JSONObject request = StandInServer.start(0).backend.table("lendReq").get(0);
        assertEquals("d1 10001 ad1 想读这本书", request.getString("driftId") + " " + request.getString("borrowPersonId") + " "
                + request.getString("addrId") + " " + request.getString("content"));

        // my applications: the header, then the one waiting for an answer, which I cancel
        DriftApplyReceiveFragment receive = fragment(dynamics, DriftApplyReceiveFragment.class);
        RecyclerView mine = receive.getRecyclerView();
        StandIn.await(() -> mine.getChildCount() == 2);
        assertEquals("申请状态：等待回复", ((TextView) mine.getChildAt(1).findViewById(R.id.status_tv)).getText().toString());
        mine.getChildAt(1).findViewById(R.id.cancel_apply_tv).performClick();
        confirm();
        StandIn.await(() -> receive.getAdapter().getData().isEmpty());
        assertTrue(StandInServer.start(0).backend.table("lendReq").isEmpty());
    }

    /** The main screen on its drift tab, once the tab's lists have loaded. */
    static GuideActivity.MainActivity driftTab() {
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.drift_book);
        StandIn.await(() -> main.findViewById(R.id.hot_rv) != null && ((RecyclerView) main.findViewById(R.id.hot_rv)).getChildCount() > 0);
        return main;
    }

    /** Without a default address the screen asks for one: the address list opens and its first is picked. */
    static void pickAddress(Activity screen) {
        confirm();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity addresses = Robolectric.buildActivity(com.jaldatia.module.user.DeliveryAddressListActivity.class, pick).setup().get();
        tapFirst(addresses);
        shadowOf(screen).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Answers the dialog on top with its positive button. */
    static void confirm() {
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Waits for the screen's list to show its rows and taps the first. */
    static void tapFirst(Activity screen) {
        StandIn.await(() -> rows(screen) > 0);
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
    }

    static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return list == null ? 0 : list.getChildCount();
    }

    /** The text of a view in the first row of the screen's list. */
    static String text(Activity screen, int id) {
        return ((TextView) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(id)).getText().toString();
    }

    /** The screen the app has just started, opened as the system would open it. */
    static <T extends Activity> T next(Class<T> type) {
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
