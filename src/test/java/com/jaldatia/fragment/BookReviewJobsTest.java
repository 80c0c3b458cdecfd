package com.jaldatia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.ActionDetailActivity;
import com.app.activity.AddBookCommentActivity;
import com.app.activity.BookActionActivity;
import com.app.activity.GuideActivity;
import com.app.activity.MyBookCommentNewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.activity.BookReviewDetailActivity;
import com.jaldatia.activity.GetRedPacketResultActivity;
import com.jaldatia.activity.SearchBookReviewActivity;
import com.jaldatia.activity.SendRedPacketsActivity;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.widget.PayDialog;
import com.jaldatia.widget.WalletPayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.Backend;
import standin.StandIn;

/** The book-review jobs (J19-J23) from the main screen's review tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookReviewJobsTest {
    static final String REVIEW = "一部写尽人情世故的书。";

    /** Whether a text view under root shows the text. */
    static boolean shows(View root, String text) {
        if (root == null) return false;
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
        list.scrollToPosition(position);
        return shows(list, text);
    }

    /** The screen the last navigation started, built and shown. */
    static <T extends Activity> T next(Class<T> screen) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The review tab of the main screen, for the user logged in; its review listed. */
    static View reviewTab() {
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.book_review);
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookCommentFragment2) {
                View tab = f.getView();
                StandIn.await(() -> showsRow(tab.findViewById(R.id.rcv_book_comments), 1, REVIEW));
                return tab;
            }
        }
        throw new AssertionError("no review tab");
    }

    /** The review's detail, opened from its row on the review tab. */
    static BookReviewDetailActivity reviewDetail() {
        reviewTab().findViewById(R.id.rel_bookcomment_layout).performClick();
        BookReviewDetailActivity detail = next(BookReviewDetailActivity.class);
        StandIn.await(() -> shows(detail.findViewById(R.id.recycler_view), REVIEW));
        return detail;
    }

    /** The last dialog of the kind shown. */
    static <T extends Dialog> T dialog(Class<T> kind) {
        ShadowLooper.idleMainLooper();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (kind.isInstance(shown.get(i))) return kind.cast(shown.get(i));
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void theReviewTabListsReviewsAndFindsOneByItsNumber() {
        LoggedIn.student();
        reviewTab().findViewById(R.id.search_bar_tv).performClick();
        SearchBookReviewActivity search = next(SearchBookReviewActivity.class);
        search.<EditText>findViewById(R.id.input_et).setText("1");
        search.findViewById(R.id.search_tv).performClick();
        StandIn.await(() -> shows(search.findViewById(R.id.recycler_view), REVIEW));
    }

    @Test
    public void myReviewIsEditedFromMyReviews() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        reviewTab().findViewById(R.id.top_bar_next).performClick();
        MyBookCommentNewActivity mine = next(MyBookCommentNewActivity.class);
        RecyclerView list = mine.findViewById(R.id.rcv_action_book);
        StandIn.await(() -> showsRow(list, 0, REVIEW));
        list.findViewById(R.id.img_bookcomment_bianji).performClick();
        AddBookCommentActivity edit = next(AddBookCommentActivity.class);
        edit.<EditText>findViewById(R.id.select_img_editContent).setText("再读一遍，更懂人情。");
        edit.findViewById(R.id.tv_create_ok).performClick();
        StandIn.await(() -> "再读一遍，更懂人情。".equals(server.table("review").get(0).getString("content")));
    }

    @Test
    public void aReviewIsLikedAndRepliedTo() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        BookReviewDetailActivity detail = reviewDetail();
        detail.findViewById(R.id.zan_num_tv).performClick();
        StandIn.await(() -> server.table("review").get(0).getIntValue("diggNumber") == 1);

        detail.findViewById(R.id.reply_num_tv).performClick();
        MaterialDialog reply = dialog(MaterialDialog.class);
        reply.getInputEditText().setText("说得好");
        reply.getActionButton(DialogAction.POSITIVE).performClick();
        StandIn.await(() -> server.table("reviewReply").size() == 1
                && detail.<TextView>findViewById(R.id.reply_num_tv).getText().toString().endsWith("1"));
    }

    @Test
    public void aRedPacketIsSentFromTheWalletAndGrabbed() {
        Backend server = StandIn.start();
        server.table("person").get(0).put("useableAmt", "10.00");
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        BookReviewDetailActivity detail = reviewDetail();

        detail.findViewById(R.id.send_red_packgets_tv).performClick();
        dialog(MaterialDialog.class).findViewById(R.id.to_reader_iv).performClick();
        SendRedPacketsActivity send = next(SendRedPacketsActivity.class);
        send.<EditText>findViewById(R.id.red_packets_num_et).setText("2");
        send.<EditText>findViewById(R.id.totao_amount_et).setText("1");
        send.findViewById(R.id.pay_tv).performClick();
        PayDialog pay = dialog(PayDialog.class);
        pay.findViewById(R.id.wallet_rb).performClick();
        pay.findViewById(R.id.do_pay_btn).performClick();
        dialog(WalletPayDialog.class).findViewById(R.id.ok_btn).performClick();
        StandIn.await(() -> send.isFinishing());
        List<JSONObject> bags = server.table("redBag");
        assertEquals("2", bags.get(0).getString("count"));

        StandIn.await(() -> detail.findViewById(R.id.red_packets_cl).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.get_red_packets_iv).performClick();
        RecyclerView packets = (RecyclerView) dialog(MaterialDialog.class).findViewById(R.id.red_packets_view);
        StandIn.await(() -> packets.getChildCount() > 0);
        packets.getChildAt(0).performClick();
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GetRedPacketResultActivity result = next(GetRedPacketResultActivity.class);
        StandIn.await(() -> shows(result.findViewById(R.id.recycler_view), "张晓明"));
    }

    @Test
    public void aContestIsOpenedFromTheContestList() {
        LoggedIn.student();
        reviewTab().findViewById(R.id.rel_chakan).performClick();
        BookActionActivity contests = next(BookActionActivity.class);
        RecyclerView list = contests.findViewById(R.id.rcv_action_book);
        StandIn.await(() -> showsRow(list, 0, "春季书评大赛"));
        list.findViewById(R.id.linear_action_item).performClick();
        ActionDetailActivity contest = next(ActionDetailActivity.class);
        StandIn.await(() -> shows(contest.getWindow().getDecorView(), "春季书评大赛"));
    }
}
