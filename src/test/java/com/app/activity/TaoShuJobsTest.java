/*
 * Drives the second-hand book screens reached from the app menu's 换书 page under Robolectric, then
 * checks the tables of the Backend that logIn returns. The helpers alert,
 * confirmAndChooseMyAddress and chooseMyAddress handle the OK alert and the one-address popup that
 * come before a drift is set or requested. confirmAndChooseMyAddress moves on to chooseMyAddress
 * once OK is tapped. Each test logs in first, opens screens with fromMenu and next, and polls with
 * StandIn.await until the screen or a table shows the expected state.
 */
package com.app.activity;

import static com.app.activity.CampusJobsTest.fromMenu;
import static com.app.activity.CampusJobsTest.logIn;
import static com.app.activity.CampusJobsTest.next;
import static com.app.activity.CampusJobsTest.row;
import static com.app.activity.CampusJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.BookStateDialog;
import com.jaldatia.R;
import com.jaldatia.test.ShadowMicrophone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Backend;
import standin.StandIn;

/** Second-hand books: my book bar and the book bar of all, from the app menu's exchange page (换书). */
@RunWith(RobolectricTestRunner.class)
public class TaoShuJobsTest {

    /** The alert on top, not the loading spinner. */
    private static AlertDialog alert() {
        // ProgressDialog is itself an AlertDialog, so the loading spinner has to be ruled out by
        // its own type. A dialog of another kind, a hidden one or none at all yields null, which
        // the callers' await loops read as not shown yet.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Answers the alert with this message with OK, then takes my one address in the popup that follows. */
    static void confirmAndChooseMyAddress(String message) {
        // The alert appears only after the screen reacts, so the test waits for it before reading
        // the message. Each later call to alert() reads the latest dialog again.
        StandIn.await(() -> alert() != null);
        assertEquals(message, shadowOf(alert()).getMessage().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chooseMyAddress();
    }

    /** Takes my one address in the address popup. */
    static void chooseMyAddress() {
        // The popup opens only after the OK tap is handled, so the test waits for it first. It
        // then waits until the list holds exactly one address, so that the OK tap comes with a
        // single address listed.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView addresses = popup.getContentView().findViewById(R.id.add_listview);
        StandIn.await(() -> addresses.getAdapter().getCount() == 1);
        popup.getContentView().findViewById(R.id.tv_add_ok).performClick();
    }

    @Test
    public void setsABookOfMyBookBarAdrift() {
        Backend server = logIn("13800000001");
        Activity exchange = fromMenu("换书");
        exchange.findViewById(R.id.rl_my_oldbook).performClick();
        Activity bar = next(exchange);
        StandIn.await(() -> shows(bar, "三体") && shows(bar, "发起漂流"));
        // The expected upload time is formatted in the default time zone, as SimpleDateFormat does
        // when given no zone, so the check holds wherever the test runs.
        assertTrue(shows(bar, "收藏：0") && shows(bar, "借阅：0") && shows(bar, "上传时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000000L))));
        bar.findViewById(R.id.tv_fapiao_action).performClick();
        confirmAndChooseMyAddress("续漂后图书将进入漂流池，等待下一位读者申请。");
        // The test keeps this row object and polls it below, so the status change caused by the
        // tap is read from it rather than from a new query.
        JSONObject book = server.table("shelf").stream().filter(b -> "s2".equals(b.getString("sbookId"))).findFirst().get();
        StandIn.await(() -> "01".equals(book.getString("bookStatus")) && shows(bar, "取消漂流"));
        assertEquals("ad1", book.getString("addrId"));
    }

    @Test
    public void theStateChosenInTheBookBarOfAllShowsOnlyTheLendableBooks() {
        Backend server = logIn("13800000001");
        Activity exchange = fromMenu("换书");
        exchange.findViewById(R.id.rl_old_books).performClick();
        Activity bar = next(exchange);
        StandIn.await(() -> shows(bar, "三体") && shows(bar, "活着"));
        bar.findViewById(R.id.top_bar_next).performClick();
        Intent choose = shadowOf(bar).getNextStartedActivityForResult().intent;
        // The state chooser is built by hand from the intent for which the bar asked a result. Its
        // result is passed back with receiveResult, because Robolectric starts no activity by
        // itself.
        BookStateDialog state = Robolectric.buildActivity(BookStateDialog.class, choose).setup().get();
        state.findViewById(R.id.radio_sus).performClick();
        shadowOf(bar).receiveResult(choose, shadowOf(state).getResultCode(), shadowOf(state).getResultIntent());
        // After radio_sus is chosen, the list must drop 三体 and still show 活着 and 李老师.
        StandIn.await(() -> !shows(bar, "三体") && shows(bar, "活着") && shows(bar, "李老师"));
        // 接漂: a request for the drift of 活着, sent to the address I choose
        row(bar.findViewById(R.id.rcv_taoshu), "活着").findViewById(R.id.tv_jieyue).performClick();
        confirmAndChooseMyAddress("请爱护漂流图书，读完后按时传递给下一位读者。");
        // A request counts only if a lendReq row names drift d1 together with address ad1, the
        // address taken in the popup.
        StandIn.await(() -> server.table("lendReq").stream().anyMatch(q -> "d1".equals(q.getString("driftId")) && "ad1".equals(q.getString("addrId"))));
    }

    @Test
    @Config(shadows = ShadowMicrophone.class)
    public void aRecommendationIsWrittenForMyDriftingBook() {
        Backend server = logIn("13800000001");
        // The seeded book s2 gets status 01 and a drift record before any screen opens. The bar
        // therefore starts with the book already adrift and shows 取消漂流 instead of 发起漂流.
        JSONObject book = server.table("shelf").stream().filter(b -> "s2".equals(b.getString("sbookId"))).findFirst().get();
        book.put("bookStatus", "01");
        book.put("shareRecordId", "d2");
        Activity exchange = fromMenu("换书");
        exchange.findViewById(R.id.rl_my_oldbook).performClick();
        Activity bar = next(exchange);
        StandIn.await(() -> shows(bar, "三体") && shows(bar, "取消漂流"));
        bar.findViewById(R.id.tv_fapiao_qiangli).performClick();
        Activity write = next(bar);
        write.<EditText>findViewById(R.id.make_dirfting_content).setText("适合入门的科幻。");
        write.findViewById(R.id.top_bar_next).performClick();
        StandIn.await(() -> alert() != null);
        assertEquals("推荐发布成功，请耐心等待审核通过", shadowOf(alert()).getMessage().toString());
        // bookRecommendParms is read as a string and matched by containment, so the check holds
        // whatever other fields that value carries.
        assertTrue(server.table("driftComment").stream().anyMatch(c -> String.valueOf(c.get("bookRecommendParms")).contains("适合入门的科幻。")));
    }
}
