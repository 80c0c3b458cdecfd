/*
 * Robolectric tests of the main screen's Me tab and the screens it opens, run against the Backend
 * that StandIn.start() returns. Each test logs in as the student, opens the tab, follows a path by
 * tapping views, and builds each started screen from the recorded intent. For screens started for
 * a result, forResult builds the child from the parent's recorded intent and answer passes the
 * child's result back. A test must call forResult before answer, and it must drive the child to
 * set its result in between. Results are checked on screen and in the first person row, the
 * logged-in student.
 */
package com.jaldatia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.MsgManager;
import com.app.activity.AuthenticationActivity;
import com.app.activity.CodeActivity;
import com.app.activity.GuideActivity;
import com.app.activity.IdCardActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.MyPointActivity;
import com.app.activity.PersonVerificationInfoActivity;
import com.app.activity.PointDetailActivity;
import com.app.activity.SearchClassActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.activity.BillActivity;
import com.jaldatia.activity.EditPhotoActivity;
import com.jaldatia.activity.MyWalletActivity;
import com.jaldatia.activity.WalletRechargeActivity;
import com.jaldatia.activity.WithdrawActivity;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.module.im.ImManager;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.user.NavigationHelper;
import com.velsanor.activities.EditUserInfoActivity;
import com.velsanor.activities.MyPersonalInfoActivity;

import org.core.bootstrap.client.CustomClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandIn;

/** The Me tab and what it opens: profile, people, authentication, ID card, points, wallet. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /** Logs the student in, opens the main screen and its Me tab. */
    private static MeFragment meTab() {
        // Granting these permissions first keeps permission requests at startup from blocking the
        // main screen.
        LoggedIn.student();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.me);
        ShadowLooper.idleMainLooper();
        // The Me fragment is found by type among the fragments the main screen holds after the tab
        // switch.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return (MeFragment) f;
        }
        throw new AssertionError("no Me tab");
    }

    /** Taps an entry of the Me tab and opens the screen it starts. */
    private static <T extends Activity> T open(MeFragment me, int entry, Class<T> type) {
        me.getView().findViewById(entry).performClick();
        return next(type);
    }

    /** Opens the screen that was started last, as the system would. */
    private static <T extends Activity> T next(Class<T> type) {
        // Unlike the review tests' next, this does not idle first, so callers must reach it after
        // the start is recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that this one started for a result, then hands the result back. */
    private static <T extends Activity> T forResult(Activity from, Class<T> type) {
        // A start for a result is recorded on the starting activity's shadow, not the
        // application's, so it is read from there.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static void answer(Activity from, Activity screen) {
        // The child's result code and data go back into the parent's onActivityResult; the child
        // must set its result before this is called.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the Messages tab of the main screen at its contacts page; returns the contacts list. */
    private static ListView contacts(Activity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.message);
        // The Messages tab builds its pager after the switch, so the test waits for it before
        // turning the page.
        StandIn.await(() -> main.findViewById(R.id.view_pager) != null);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Idling lets the contacts page attach its list before it is returned.
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.contacts_list);
    }

    private static JSONObject me(Backend backend) {
        // The first person row is the logged-in student, whose fields the tests change and check.
        return backend.table("person").get(0);
    }

    @Test
    public void meShowsMyNameAndTheProfileRenamesMe() {
        Backend backend = StandIn.start();
        MeFragment me = meTab();
        StandIn.await(() -> "张晓明".equals(((TextView) me.getView().findViewById(R.id.nickname_tv)).getText().toString()));
        MyPersonalInfoActivity profile = open(me, R.id.avatar_civ, MyPersonalInfoActivity.class);
        StandIn.await(() -> "张晓明".equals(text(profile, R.id.activity_personal_username)));
        assertEquals("汉语言文学2101班", text(profile, R.id.activity_personal_gradule));
        profile.findViewById(R.id.rl_layout_username).performClick();
        EditUserInfoActivity editor = forResult(profile, EditUserInfoActivity.class);
        type(editor, R.id.edit_user_info, "小明");
        editor.findViewById(R.id.top_bar_next).performClick();
        answer(profile, editor);
        // The renamed user name must reach the student's server row, then show on the profile.
        StandIn.await(() -> "小明".equals(me(backend).getString("userName")));
        assertEquals("小明", text(profile, R.id.activity_personal_username));
    }

    @Test
    public void deletingABackgroundPhotoSavesTheOthers() {
        Backend backend = StandIn.start();
        MeFragment me = meTab();
        // Two background photos are seeded on the server before the page loads them.
        me(backend).put("imgPathList", JSONArray.parseArray("[\"a.png\",\"b.png\"]"));
        MyPersonInfoDetailActivity page = open(me, R.id.personal_info_cl, MyPersonInfoDetailActivity.class);
        page.findViewById(R.id.top_add_pic).performClick();
        EditPhotoActivity photos = next(EditPhotoActivity.class);
        RecyclerView grid = photos.findViewById(R.id.edit_photo_rv);
        StandIn.await(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_iv).performClick();
        // Deleting the first photo must leave only the second in the saved list.
        StandIn.await(() -> "[\"b.png\"]".equals(me(backend).getJSONArray("imgPathList").toJSONString()));
    }

    @Test
    public void aFriendRequestThenFollowingAFriend() {
        Backend backend = StandIn.start();
        Activity main = meTab().getActivity();
        Bundle teacher = new Bundle();
        teacher.putString("personId", "10002");
        // The person page is opened by route with personId 10002, a person who is not yet a
        // friend.
        NavigationHelper.navigateWithBundle("/activity/MyPersonInfoDetailActivity", teacher);
        MyPersonInfoDetailActivity page = next(MyPersonInfoDetailActivity.class);
        StandIn.await(() -> "李老师".equals(text(page, R.id.tv_name_my)));
        assertEquals("加好友", text(page, R.id.tv_friend_chat));
        page.findViewById(R.id.rel_chat).performClick();
        PersonVerificationInfoActivity request = next(PersonVerificationInfoActivity.class);
        type(request, R.id.edit_verification, "我是张晓明");
        request.findViewById(R.id.top_bar_next).performClick();
        StandIn.await(request::isFinishing);
        // The friend request must be stored with the requested person's id.
        assertEquals("10002", backend.table("friend").get(0).getString("friendId"));

        UserEntity her = new UserEntity(); // 王小红 writes, so the message centre keeps her session
        her.setPersonId("10003");
        her.setUserName("王小红");
        // A second IM client registers as person 10003 and sends a chat to 10001, the student, so
        // a session with her appears in the message list.
        CustomClient herPhone = new CustomClient(false);
        herPhone.register("im.example", 9185, "10003");
        herPhone.init();
        herPhone.send(ImManager.createMessage(MsgManager.TYPE_CHAT, her, "在吗？", new String[]{"10001"}, null, null), null);
        ListView friends = contacts(main);
        // Two contacts means the new-friends entry plus her; the session must also be listed
        // before her client is released.
        StandIn.await(() -> friends.getCount() == 2 && MessageFragmentTest.session(main.findViewById(R.id.fragment_message_list_rv), "王小红") != null);
        herPhone.release();
        // Position 1 is her contact row, after the new-friends entry.
        friends.performItemClick(friends.getAdapter().getView(1, null, friends), 1, 1);
        MyPersonInfoDetailActivity friendPage = next(MyPersonInfoDetailActivity.class);
        StandIn.await(() -> "聊天".equals(text(friendPage, R.id.tv_friend_chat)));
        friendPage.findViewById(R.id.rel_guanzhu).performClick();
        StandIn.await(() -> "已关注".equals(text(friendPage, R.id.tv_friend_guanzhu)));
        assertEquals("1", text(friendPage, R.id.tv_fans_num));
        // The follow must raise the follower count in the third person row, hers, to 1.
        assertEquals(1, backend.table("person").get(2).getIntValue("vermicelliCount"));
        assertEquals("0", text(friendPage, R.id.tv_ring_num)); // the rings she is in
        assertEquals("0", text(friendPage, R.id.tv_book_drifitng_num)); // her footprints on drifting books

        friendPage.findViewById(R.id.top_add_pic).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // The more menu's item is triggered through its click listener, then the confirm dialog's
        // button removes the friend.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.special_topic));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        StandIn.await(friendPage::isFinishing);
        // After removal the student's id must no longer be in her friend list on the server.
        assertFalse(backend.table("person").get(2).getJSONArray("_friend").contains("10001"));
        GuideActivity.MainActivity reopened = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        // A freshly built main screen reloads the contacts, which must now hold only the
        // new-friends entry.
        assertEquals(1, contacts(reopened).getCount()); // 新的朋友 alone
        assertNull(MessageFragmentTest.session(reopened.findViewById(R.id.fragment_message_list_rv), "王小红"));
    }

    @Test
    public void authenticatesWithSchoolCollegeMajorAndClass() {
        Backend backend = StandIn.start();
        MeFragment me = meTab();
        // Marking the student unauthenticated makes the profile offer the authentication form.
        me(backend).put("authentication", false);
        MyPersonalInfoActivity profile = open(me, R.id.avatar_civ, MyPersonalInfoActivity.class);
        profile.findViewById(R.id.ll_Authenticate).performClick();
        AuthenticationActivity form = forResult(profile, AuthenticationActivity.class);
        StandIn.await(() -> "2021001".equals(text(form, R.id.edit_school_code)));
        // Each of the four rows opens the same search screen for a result; the class row shows its
        // results in a different list.
        int[] rows = {R.id.tv_school_name, R.id.rel_xueyuan, R.id.rel_major, R.id.rel_class};
        for (int row : rows) {
            form.findViewById(row).performClick();
            SearchClassActivity search = forResult(form, SearchClassActivity.class);
            ListView list = search.findViewById(row == R.id.rel_class ? R.id.list_class : R.id.fragment_all_groups_list);
            StandIn.await(() -> list.getAdapter().getCount() > 0);
            // The first result is picked in every step, and the choice is handed back before the
            // next row is opened.
            list.getAdapter().getView(0, null, list).performClick();
            answer(form, search);
        }
        assertEquals("汉语言文学2101班", text(form, R.id.edit_classname));
        type(form, R.id.edit_name, "张晓明");
        form.findViewById(R.id.tv_dialog_save).performClick();
        StandIn.await(form::isFinishing);
        assertTrue(me(backend).getBooleanValue("authentication"));
        assertEquals("0", me(backend).getString("authType")); // a student's, as the form opened
        // The stored major name must match the chosen major code: "1201" expects one name, any
        // other code the other.
        assertEquals("1201".equals(me(backend).getString("major")) ? "软件工程" : "汉语言文学", me(backend).getString("majorName"));
    }

    @Test
    public void theIdCardShowsMyCardAndItsQrCode() {
        StandIn.start();
        MeFragment me = meTab();
        IdCardActivity card = open(me, R.id.id_card_cl, IdCardActivity.class);
        StandIn.await(() -> "2021001".equals(text(card, R.id.tv_code)));
        assertEquals("姓名: 张晓明", text(card, R.id.tv_card_name));
        card.findViewById(R.id.img_card_back).performClick();
        CodeActivity code = next(CodeActivity.class);
        // The card number "2021001" is shown in groups of 3, 3 and 1 digits with three spaces
        // between them.
        assertEquals("202   100   1", text(code, R.id.tv_e_code));
        // A drawable on the barcode view shows the code image was generated.
        assertNotNull(((ImageView) code.findViewById(R.id.img_barCode)).getDrawable());
    }

    @Test
    public void pointsShowTheirRulesAndWhatWasEarned() {
        StandIn.start();
        MeFragment me = meTab();
        MyPointActivity points = open(me, R.id.my_integral_cl, MyPointActivity.class);
        // The point balance and the rules load separately, so each is awaited.
        StandIn.await(() -> "120".equals(text(points, R.id.tv_mypoint_now)));
        StandIn.await(() -> text(points, R.id.point_rule).startsWith("1、发表书评 +5 积分"));
        points.findViewById(R.id.linear_point_get).performClick();
        PointDetailActivity earned = next(PointDetailActivity.class);
        RecyclerView list = earned.findViewById(R.id.rcv_point_detail);
        StandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The first row of earned points must be the registration bonus of +150.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("注册奖励", ((TextView) row.findViewById(R.id.point_detaile_name)).getText().toString());
        assertEquals("+150", ((TextView) row.findViewById(R.id.point_detaile_num)).getText().toString());
        points.findViewById(R.id.tv_mypoint_duihuan).performClick(); // the exchange page gets my token: over TLS
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url")
                .startsWith("https://wap.example/#/exchange/index?personid=10001&token="));
    }

    @Test
    public void theWalletWithdrawsToAlipayAndTheBillShowsIt() {
        Backend backend = StandIn.start();
        MeFragment me = meTab();
        MyWalletActivity wallet = open(me, R.id.my_wallet_cl, MyWalletActivity.class);
        // The wallet starts at 100.00, so a withdrawal of 30 should leave 70.00.
        StandIn.await(() -> text(wallet, R.id.wallet_balance_tv).equals("100.00元"));
        wallet.findViewById(R.id.withdraw_tv).performClick();
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        type(withdraw, R.id.alipay_account_et, "zhang@example.com");
        type(withdraw, R.id.real_name_et, "张晓明");
        type(withdraw, R.id.amount_et, "30");
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        // The withdrawal asks for confirmation in a MaterialDialog before it is made.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        StandIn.await(() -> text(wallet, R.id.wallet_balance_tv).equals("70.00元"));
        // After the withdrawal the next recorded start is the bill screen, whose first row must
        // show -30.00.
        BillActivity bill = next(BillActivity.class);
        RecyclerView list = bill.findViewById(R.id.recycler_view);
        StandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("-30.00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.amount_tv)).getText().toString());
        // The 30.00 withdrawn is held as the student's frozen amount on the server.
        assertEquals("30.00", me(backend).getString("frozenAmt"));
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() {
        Backend backend = StandIn.start();
        meTab();
        // The withdraw screen is opened by route, not from the wallet.
        NavigationHelper.navigate("/activity/WithdrawActivity");
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        type(withdraw, R.id.alipay_account_et, "zhang@example.com");
        type(withdraw, R.id.real_name_et, "张晓明");
        type(withdraw, R.id.amount_et, "500");
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        StandIn.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A request of 500 against a balance of 100 must leave the usable amount unchanged.
        assertEquals(100.0, me(backend).getDoubleValue("useableAmt"), 0.001);
    }

    @Test
    public void aWechatRechargeIsOrderedAndStaysUnpaid() {
        Backend backend = StandIn.start();
        meTab();
        NavigationHelper.navigate("/activity/RechargeActivity");
        WalletRechargeActivity recharge = next(WalletRechargeActivity.class);
        type(recharge, R.id.recharge_amount_et, "10");
        recharge.findViewById(R.id.recharge_type_ll).performClick();
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.recharge_platform_rv);
        // The platform list is a RecyclerView in the latest dialog; position 1 is tapped once its
        // holder is bound.
        StandIn.await(() -> platforms.findViewHolderForAdapterPosition(1) != null);
        platforms.findViewHolderForAdapterPosition(1).itemView.performClick();
        recharge.findViewById(R.id.recharge_btn).performClick();
        StandIn.await(() -> !backend.table("payOrder").isEmpty());
        // No payment is completed in the test, so the order stays unpaid and the success panel
        // stays hidden.
        assertEquals("unpaid", backend.table("payOrder").get(0).getString("status"));
        assertEquals(View.GONE, recharge.findViewById(R.id.recharge_success_cl).getVisibility());
    }
}
