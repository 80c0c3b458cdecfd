/*
 * Drives the older drift-transaction screens through their views against the Backend that logIn
 * returns. Each test seeds or edits rows in the backend's tables, opens a page with fromMenu or
 * next, taps views by id, and waits with StandIn.await until both the table rows and the text on
 * screen reflect the action.
 */
package com.app.activity;

import static com.app.activity.CampusJobsTest.fromMenu;
import static com.app.activity.CampusJobsTest.logIn;
import static com.app.activity.CampusJobsTest.next;
import static com.app.activity.CampusJobsTest.shows;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.R;
import com.jaldatia.test.ShadowMicrophone;

import standin.Backend;
import standin.StandIn;

/**
 * The older drift transactions (pending send, receive and return): requests, my applications and drift records. The
 * screens' tab rows sit beside their pager, so a taller screen leaves the lists room to lay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class, qualifiers = "h1000dp")
public class OldDriftTradeTest {

    /**
     * A pending lend request (respStatus '0') for drift d1, from user 10001 to lender 10002, to be
     * delivered to address ad1. Each test that adds it parses a fresh copy, so one test's changes
     * never reach another.
     */
    private static final String REQUEST = "{'id':'r1','driftId':'d1','sbookId':'s1','title':'活着','respStatus':'0',"
            + "'borrowPersonId':'10001','borrowPersonName':'张晓明','lendPersonId':'10002','lendPersonName':'李老师',"
            + "'addrId':'ad1','createDatetime':'1700000000000'}";

    @Test
    public void aRequestForMyDriftBookIsAgreedAndWaitsToBeSent() {
        Backend backend = logIn("13800000002");
        backend.table("lendReq").add(JSON.parseObject(REQUEST));
        // Held by reference, so the later await on bookStatus passes only if the backend updates
        // this same object.
        JSONObject drift = backend.table("drift").get(0);
        Activity transactions = fromMenu("漂流交易");
        StandIn.await(() -> shows(transactions, "张晓明") && shows(transactions, "同意"));
        // The first tv_cloose inside the received-requests list, which is the agree button on the
        // seeded request's row.
        transactions.findViewById(R.id.rcv_taoshu_shoudao).findViewById(R.id.tv_cloose).performClick();
        // Agreeing must both set the drift's bookStatus to "2" and drop the request's row from the
        // list.
        StandIn.await(() -> "2".equals(drift.getString("bookStatus")) && !shows(transactions, "张晓明"));
        transactions.findViewById(R.id.app_tabs_tv_daifa).performClick();
        StandIn.await(() -> shows(transactions, "确认发出") && shows(transactions, "示例大学3号宿舍楼"));
    }

    @Test
    public void aDriftBookIHoldIsGivenBackToItsUploader() {
        Backend backend = logIn("13800000001");
        JSONObject drift = backend.table("drift").get(0);
        // Puts the drift in the state where user 10001 holds it, so it appears under the to-return
        // tab.
        drift.putAll(JSON.parseObject("{'bookStatus':'4','borrowPersonId':'10001','holderId':'10001','receiveDatetime':'1700000000000'}"));
        Activity transactions = fromMenu("漂流交易");
        transactions.findViewById(R.id.app_tabs_tv_daihuan).performClick();
        StandIn.await(() -> shows(transactions, "上传者：李老师") && shows(transactions, "归还"));
        transactions.findViewById(R.id.tv_jieyue).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The return hands the book back to its uploader: status goes from 4 to 5 and holderId
        // from 10001 to 10002.
        StandIn.await(() -> "5".equals(drift.getString("bookStatus")) && "10002".equals(drift.getString("holderId")));
    }

    @Test
    public void myApplicationsAndMyDriftRecordsOpenWithTheirTabs() {
        Backend backend = logIn("13800000001");
        backend.table("lendReq").add(JSON.parseObject(REQUEST));
        Activity pool = fromMenu("漂流池");
        pool.findViewById(R.id.tv_my_shenqing).performClick();
        Activity applications = next(pool);
        applications.findViewById(R.id.app_tabs_tv_ring).performClick();
        StandIn.await(() -> shows(applications, "李老师") && shows(applications, "取消申请"));
        // The cancel button is looked up inside the pager's second page, not the whole activity,
        // where findViewById returns the first view with that id.
        View mine = ((ViewGroup) applications.findViewById(R.id.fragment_app_pager)).getChildAt(1);
        mine.findViewById(R.id.rcv_taoshu_shoudao).findViewById(R.id.tv_cloose).performClick();
        // Cancelling must delete the request from lendReq and take its cancel button off screen.
        StandIn.await(() -> backend.table("lendReq").isEmpty() && !shows(applications, "取消申请"));

        // A lend book owned by 10001 with statuses '01', which the drift records page lists as
        // 等待申请.
        backend.table("lendBook").add(JSON.parseObject("{'id':'l1','lendPersonId':'10001','lendStatus':'01','bookStatus':'01','title':'活着'}"));
        Activity exchange = fromMenu("换书");
        exchange.findViewById(R.id.rl_now_oldbook).performClick();
        Activity records = next(exchange);
        StandIn.await(() -> shows(records, "活着") && shows(records, "等待申请"));
    }
}
