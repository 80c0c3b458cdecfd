/*
 * Drives the app's drift-book and delivery-address screens end to end under Robolectric: each test
 * logs a seeded user in, then taps through real activities and checks both the views and the rows
 * the backend has stored. Screens are chained through next(), which takes the intent the app last
 * started and builds that activity from it, so every tap must start exactly the expected screen or
 * the class check fails. Lists are read through rows, text and tapFirst, which all look at a
 * screen's recycler_view, and dialogs are answered through latestDialog and confirm. The @Before
 * step resets process-wide static state that would otherwise carry over between tests in one JVM.
 */
package com.jaldatia.module.driftbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.AddGoodsAddrActivity;
import com.app.activity.Addr1Activity;
import com.app.activity.GoodsAddActivity;
import com.app.activity.GuideActivity;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

/** The drift tab, the drift-book flow and the delivery addresses, as a user reaches them from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DriftBookJobsTest {

    /** The app's cache (default address, counts) outlives a test's application in this JVM, and so
     *  does butterknife's static click guard, which a test ending before its re-arming post leaves shut. */
    @Before
    public void forgetCachedData() throws Exception {
        // A default address left by an earlier test would stop the screens driven by pickAddress
        // from asking for one, and its confirm would then wait for a dialog that never shows.
        CacheDoubleUtils.getInstance().clear();
        // The guard is a static field, so null stands for the instance; setAccessible lets the
        // write through whatever its access modifier is.
        Field guard = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.setBoolean(null, true);
    }

    /**
     * The first hot row is the seeded book. Search finds it, its first result opens the info
     * screen, and that screen's first row opens the messages. The search screen stays referenced
     * after it is left, so its box is reused at the end.
     */
    @Test
    public void theDriftTabListsSearchesAndOpensADriftBookWithItsMessages() {
        LoggedIn.student();
        GuideActivity.MainActivity main = driftTab();
        RecyclerView hot = main.findViewById(R.id.hot_rv);
        assertEquals("活着", ((TextView) hot.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());

        main.findViewById(R.id.to_search_drift_book_tv).performClick();
        SearchBookActivity search = next(SearchBookActivity.class);
        // The search box has no id to find it by: it is taken as the toolbar's second child, so
        // reordering the toolbar's children breaks this lookup.
        EditText box = (EditText) ((Toolbar) search.findViewById(R.id.toolbar)).getChildAt(1);
        box.setText("活着");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapFirst(search);

        DriftBookInfoActivity info = next(DriftBookInfoActivity.class);
        // Both the book name and at least one row must be present, because the header and the list
        // fill in separately.
        StandIn.await(() -> "活着".equals(((TextView) info.findViewById(R.id.book_name_tv)).getText().toString()) && rows(info) > 0);
        assertEquals("李老师 示例大学", text(info, R.id.username_tv) + " " + text(info, R.id.school_tv));
        tapFirst(info);

        DriftBookCommentActivity messages = next(DriftBookCommentActivity.class);
        StandIn.await(() -> rows(messages) == 1);
        assertEquals("一本关于活着的书，传给下一位。", text(messages, R.id.reply_tv));

        box.setText("没有这本书"); // a search that finds nothing leaves no rows of the last one
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.await(() -> "没有搜索到相应图书".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter's item count reflects the data itself, so the check does not wait on a
        // layout pass to drop old children.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * This time the search is started from the drift tab's menu and run through the search menu
     * item rather than the keyboard action. Its first result opens the publish form.
     */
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
        // This screen has no default address yet, so pickAddress answers its prompt and returns
        // the first saved address, whose receiver the header then shows.
        pickAddress(publish);
        assertEquals("收货人：张晓明", ((TextView) publish.findViewById(R.id.username_tv)).getText().toString());

        ((EditText) publish.findViewById(R.id.borrow_people_num_et)).setText("3");
        ((EditText) publish.findViewById(R.id.borrow_days_et)).setText("14");
        ((EditText) publish.findViewById(R.id.drift_comment_et)).setText("科幻迷必读");
        publish.findViewById(R.id.save_tv).performClick();
        DriftBookInfoActivity info = next(DriftBookInfoActivity.class);
        // The backend's drift table is read after the save, and its first row is taken as the one
        // just published.
        JSONObject drift = StandInServer.start(0).backend.table("drift").get(0);
        // The five fields are joined with spaces so that one assertEquals checks them all and, on
        // failure, shows every value at once.
        assertEquals("9787536692930 10001 14 3 科幻迷必读", drift.getString("isbn") + " " + drift.getString("uploaderId") + " "
                + drift.getString("dayNum") + " " + drift.getString("personNum") + " " + drift.getString("content"));
        // The info screen was opened by the save, and its list fills in later with the new drift's
        // single row.
        StandIn.await(() -> rows(info) == 1);
    }

    /**
     * applyForTheSeededDrift leaves the student on the dynamics screen. The stored request links
     * the drift id, the student's id, the chosen address and the message.
     */
    @Test
    public void aReaderAppliesForADriftingBookThenCancelsTheApplication() throws Exception {
        LoggedIn.student();
        DriftBookDynamicActivity dynamics = applyForTheSeededDrift();
        JSONObject request = StandInServer.start(0).backend.table("lendReq").get(0);
        assertEquals("d1 10001 ad1 想读这本书", request.getString("driftId") + " " + request.getString("borrowPersonId") + " "
                + request.getString("addrId") + " " + request.getString("content"));

        // my applications: the header, then the one waiting for an answer, which I cancel
        DriftApplyReceiveFragment receive = fragment(dynamics, DriftApplyReceiveFragment.class);
        RecyclerView mine = receive.getRecyclerView();
        // Two children mean the header plus one request, so index 1 is the request row.
        StandIn.await(() -> mine.getChildCount() == 2);
        assertEquals("申请状态：等待回复", ((TextView) mine.getChildAt(1).findViewById(R.id.status_tv)).getText().toString());
        mine.getChildAt(1).findViewById(R.id.cancel_apply_tv).performClick();
        // Cancelling asks for confirmation first, and nothing is removed until the positive button
        // is pressed.
        confirm();
        StandIn.await(() -> receive.getAdapter().getData().isEmpty());
        // The adapter empties first; the table is then checked to show that the request was
        // deleted on the server and not only hidden.
        assertTrue(StandInServer.start(0).backend.table("lendReq").isEmpty());
    }

    /**
     * Follows bookStatus through one handover: 2 once the owner agrees, 3 once it is sent by
     * courier, 4 once the reader receives it, and back to 1 when the reader passes it on as its
     * new holder.
     */
    @Test
    public void theOwnerAgreesToARequestAndSendsTheBookByCourierAndTheReaderReceivesItAndPassesItOn() throws Exception {
        LoggedIn.student();
        applyForTheSeededDrift();
        // The second seeded user owns the drift and answers the request that the student has just
        // made.
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        DriftBookDynamicActivity dynamics = openDynamics();
        RecyclerView requests = fragment(dynamics, DriftBookSendFragment.class).getRecyclerView();
        StandIn.await(() -> requests.getChildCount() == 2);
        // Index 1 is the student's request, because child 0 is the header.
        requests.getChildAt(1).findViewById(R.id.opt_tv).performClick();
        confirm();
        // This one row object is read again in later awaits, so those checks rely on the backend
        // changing that object in place rather than replacing it.
        JSONObject drift = StandInServer.start(0).backend.table("drift").get(0);
        StandIn.await(() -> "2".equals(drift.getString("bookStatus")));

        // the book now waits to be sent: its logistics open from the header, and it goes by courier
        RecyclerView waitSend = requests.getChildAt(0).findViewById(R.id.loginstics_rv);
        // The logistics list sits inside the header row and only gets its entry once the agreement
        // has taken effect.
        StandIn.await(() -> waitSend.getChildCount() == 1);
        waitSend.getChildAt(0).performClick();
        LogisticsDetailActivity send = next(LogisticsDetailActivity.class);
        // The action button stays hidden until the logistics detail has loaded, so tapping it
        // earlier would do nothing.
        StandIn.await(() -> send.findViewById(R.id.opt_tv).getVisibility() == View.VISIBLE);
        send.findViewById(R.id.opt_tv).performClick();
        MaterialDialog how = latestDialog();
        // Picking position 1 directly selects the courier option, which then opens a second dialog
        // asking for the tracking number.
        how.onItemSelected(how, new View(how.getContext()), 1, "快递配送", false);
        // latestDialog now returns that input dialog, the first one having been replaced as the
        // latest.
        latestDialog().getInputEditText().setText("75312345");
        confirm();
        StandIn.await(() -> "3".equals(drift.getString("bookStatus")));
        assertEquals("2 75312345", drift.getString("tradeMode") + " " + drift.getString("expressNum"));

        // Back as the student, whose own applications list now shows the book on its way.
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        RecyclerView mine = fragment(openDynamics(), DriftApplyReceiveFragment.class).getRecyclerView();
        // Both conditions sit in one wait because the inner logistics list exists only once the
        // outer header row is laid out.
        StandIn.await(() -> mine.getChildCount() > 0 && ((RecyclerView) mine.getChildAt(0).findViewById(R.id.loginstics_rv)).getChildCount() == 1);
        ((RecyclerView) mine.getChildAt(0).findViewById(R.id.loginstics_rv)).getChildAt(0).performClick();
        LogisticsDetailActivity receive = next(LogisticsDetailActivity.class);
        // As on the sending side, the button shows only after the detail loads; confirming it
        // marks the book as received.
        StandIn.await(() -> receive.findViewById(R.id.opt_tv).getVisibility() == View.VISIBLE);
        receive.findViewById(R.id.opt_tv).performClick();
        confirm();
        StandIn.await(() -> "4".equals(drift.getString("bookStatus")));

        // the reader passes it on with a message, from the books waiting to drift on
        RecyclerView onward = fragment(openDynamics(), DriftBookSendFragment.class).getRecyclerView();
        // The books waiting to drift on are listed in the send tab's header, inside its own nested
        // list.
        StandIn.await(() -> onward.getChildCount() > 0 && ((RecyclerView) onward.getChildAt(0).findViewById(R.id.wait_receive_book_rv)).getChildCount() == 1);
        ((RecyclerView) onward.getChildAt(0).findViewById(R.id.wait_receive_book_rv)).getChildAt(0).performClick();
        ContinueDriftCommentActivity message = next(ContinueDriftCommentActivity.class);
        ((EditText) message.findViewById(R.id.content_et)).setText("读完了，传下去");
        // Saving the message opens the info screen, which next() checks and discards.
        shadowOf(message).clickMenuItem(R.id.save);
        next(DriftBookInfoActivity.class);
        // After passing it on, the status is back to 1 and holderId is now the student's id, the
        // same 10001 seen as the requester.
        assertEquals("1 10001 读完了，传下去", drift.getString("bookStatus") + " " + drift.getString("holderId") + " " + drift.getString("content"));
    }

    /**
     * Only the owner is logged in here, and the history screen is reached from the drift tab's
     * menu. Recalling needs a confirmation, after which the server flag and the row's status text
     * both change.
     */
    @Test
    public void theOwnerRecallsADriftFromMyDriftBooks() throws Exception {
        StandIn.start();
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        shadowOf(driftTab()).clickMenuItem(R.id.drift_book_history);
        MyDriftBookActivity mine = next(MyDriftBookActivity.class);
        StandIn.await(() -> rows(mine) == 1);
        assertEquals("活着", text(mine, R.id.book_name_tv));
        ((RecyclerView) mine.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.opt_iv).performClick();
        confirm();
        JSONObject drift = StandInServer.start(0).backend.table("drift").get(0);
        // cancelDrift is compared as the string "true" because getString turns the stored value
        // into text.
        StandIn.await(() -> "true".equals(drift.getString("cancelDrift")));
        StandIn.await(() -> "已收回".equals(text(mine, R.id.status_tv)));
    }

    /**
     * The me tab's address entry opens the list, which holds one seeded address, and a new address
     * is then marked default. Regions are picked level by level in a separate screen whose result
     * is handed back by hand.
     */
    @Test
    public void aStudentAddsADefaultDeliveryAddressFromTheMeTab() throws Exception {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.me);
        // The me tab's views inflate only after the tab is selected, so the entry may not exist at
        // first.
        StandIn.await(() -> main.findViewById(R.id.receive_address_cl) != null);
        main.findViewById(R.id.receive_address_cl).performClick();
        GoodsAddActivity list = next(GoodsAddActivity.class);
        ListView addresses = list.findViewById(R.id.listView_goodsaddr);
        StandIn.await(() -> addresses.getAdapter().getCount() == 1);

        list.findViewById(R.id.linear_add_addr).performClick();
        AddGoodsAddrActivity form = next(AddGoodsAddrActivity.class);
        ((EditText) form.findViewById(R.id.edit_addr_name)).setText("王小红");
        ((EditText) form.findViewById(R.id.edit_addr_phone)).setText("13800000003");
        ((EditText) form.findViewById(R.id.edit_addr_addrs)).setText("示例大学5号楼");
        ((CheckBox) form.findViewById(R.id.addr_check)).setChecked(true);
        form.findViewById(R.id.linear_choose_addr).performClick();
        // The region picker is started for a result; its intent is kept so the result can be
        // matched back to this request.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The same start is also taken off the application's queue, so a later next() does not
        // pick up the picker.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built directly from the intent rather than through next(), so that the result it sets
        // can be handed back to the form.
        Activity regions = Robolectric.buildActivity(Addr1Activity.class, pick).setup().get();
        // The list has no id to find it by: it is the second child of the first child of the
        // frame, so a layout change breaks this lookup.
        ListView choices = (ListView) ((ViewGroup) ((ViewGroup) regions.findViewById(R.id.frameLayout_addr)).getChildAt(0)).getChildAt(1);
        for (int region : new int[]{0, 0, 1}) { // 北京市, 北京市, 海淀区: a level's list comes unchecked
            // Each tap empties the list until the next level loads, so this wait keeps a tap from
            // landing on the level just left. After the third tap the picker finishes itself.
            StandIn.await(() -> choices.getCount() > 0 && choices.getCheckedItemPosition() == ListView.INVALID_POSITION);
            choices.performItemClick(null, region, 0);
            assertEquals(0, choices.getCount()); // no tap on the level left while the next one loads
        }
        StandIn.await(regions::isFinishing);
        // Feeds the picker's result code and intent back to the form, as the system would when the
        // picker closes.
        shadowOf(form).receiveResult(pick, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        assertEquals("北京市 北京市 海淀区", ((TextView) form.findViewById(R.id.tv_addr_addrs)).getText().toString());
        form.findViewById(R.id.tv_addr_save).performClick();

        StandIn.await(() -> addresses.getAdapter().getCount() == 2);
        // The new address comes first in the table. Its county code is the one for the chosen
        // region, and def true marks it as the default.
        JSONObject added = StandInServer.start(0).backend.table("address").get(0);
        assertEquals("王小红 110108 true", added.getString("receiveName") + " " + added.getString("countyCode") + " " + added.getString("def"));
        // The seeded address loses its default flag, so saving a new default clears it from the
        // old one.
        assertEquals("false", StandInServer.start(0).backend.table("address").get(1).getString("def"));
    }

    /**
     * Each pass writes x into the previous field and only spaces into the current one, so exactly
     * one thing is missing per save. For i = 1 the name is x and the phone is blank, which gives
     * the phone toast; for i = 3 nothing is blanked and only the unchosen region is missing.
     * Spaces count as empty.
     */
    @Test
    public void theAddressFormNamesWhatIsMissingAndSendsNothing() {
        LoggedIn.student();
        AddGoodsAddrActivity form = Robolectric.buildActivity(AddGoodsAddrActivity.class).setup().get();
        int[] fields = {R.id.edit_addr_name, R.id.edit_addr_phone, R.id.edit_addr_addrs};
        String[] missing = {"请输入收件人姓名", "请输入收件人手机号", "请输入收件详细地址", "请选择收件所在区域"};
        for (int i = 0; i < missing.length; i++) {
            if (i > 0) ((EditText) form.findViewById(fields[i - 1])).setText("x");
            if (i < fields.length) ((EditText) form.findViewById(fields[i])).setText("  ");
            form.findViewById(R.id.tv_addr_save).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
        }
        StandIn.await(() -> true);
        // After four rejected saves the form must still be open, which shows that none of them
        // sent anything and closed it.
        assertFalse(form.isFinishing());
    }

    /** The drift tab's dynamics screen, opened by the bell on its toolbar. */
    static DriftBookDynamicActivity openDynamics() {
        // The bell has no id: every ImageButton among the toolbar's children is clicked, which is
        // why next() must then find the dynamics screen.
        Toolbar bar = fragment(driftTab(), DriftBookFragment.class).getView().findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        return next(DriftBookDynamicActivity.class);
    }

    static MaterialDialog latestDialog() {
        // A dismissed dialog stays the latest until another one replaces it, so isShowing is
        // needed to avoid answering a stale one.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The student applies for the seeded drift book (李老师's 活着) from the drift tab. */
    static DriftBookDynamicActivity applyForTheSeededDrift() {
        // The first hot row is the seeded drift. The info screen's first row carries the apply
        // button, and saving the apply form opens the dynamics screen.
        GuideActivity.MainActivity main = driftTab();
        ((RecyclerView) main.findViewById(R.id.hot_rv)).getChildAt(0).performClick();
        DriftBookInfoActivity info = next(DriftBookInfoActivity.class);
        // Both the single row and the book name must be present before the apply button in that
        // row is tapped.
        StandIn.await(() -> rows(info) == 1 && "活着".equals(info.<TextView>findViewById(R.id.book_name_tv).getText().toString()));
        ((RecyclerView) info.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.receive_drift_tv).performClick();

        ReceiveApplyActivity apply = next(ReceiveApplyActivity.class);
        pickAddress(apply);
        ((EditText) apply.findViewById(R.id.drift_comment_et)).setText("想读这本书");
        apply.findViewById(R.id.save_receive_apply_tv).performClick();
        return next(DriftBookDynamicActivity.class);
    }

    /** The main screen on its drift tab, once the tab's lists have loaded. */
    static GuideActivity.MainActivity driftTab() {
        // Builds a fresh main activity on every call, so each helper works on its own instance of
        // the screen.
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.drift_book);
        // The tab's views and its hot list appear only after selection, so both are waited for
        // before returning.
        StandIn.await(() -> main.findViewById(R.id.hot_rv) != null && ((RecyclerView) main.findViewById(R.id.hot_rv)).getChildCount() > 0);
        return main;
    }

    /** Without a default address the screen asks for one: the address list opens and its first is picked. */
    static void pickAddress(Activity screen) {
        // The first step answers the prompt asking for an address, which starts the address list
        // for a result.
        confirm();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The list is built from that intent so its result can be returned; tapFirst selects the
        // first address, which sets the result.
        Activity addresses = Robolectric.buildActivity(com.jaldatia.module.user.DeliveryAddressListActivity.class, pick).setup().get();
        tapFirst(addresses);
        shadowOf(screen).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    /**
     * Returns the first of the activity's top-level fragments of the given type; nested child
     * fragments are not searched.
     */
    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Answers the dialog on top with its positive button. */
    static void confirm() {
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Waits for the screen's list to show its rows and taps the first. */
    static void tapFirst(Activity screen) {
        StandIn.await(() -> rows(screen) > 0);
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
    }

    static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Gives 0 before the list is inflated instead of failing, so it can be used inside wait
        // conditions.
        return list == null ? 0 : list.getChildCount();
    }

    /** The text of a view in the first row of the screen's list. */
    static String text(Activity screen, int id) {
        // Assumes a first row exists: callers wait on rows() first, otherwise getChildAt(0) gives
        // null and this throws.
        return ((TextView) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(id)).getText().toString();
    }

    /** The screen the app has just started, opened as the system would open it. */
    static <T extends Activity> T next(Class<T> type) {
        // The peek leaves the start in the queue while waiting; the get then takes it off, so each
        // start is read only once.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
