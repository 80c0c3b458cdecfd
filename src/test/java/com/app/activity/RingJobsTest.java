package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.fragment.MeFragment;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.test.ShadowMicrophone;
import com.velsanor.activities.EditRingInfoActivity;
import com.velsanor.activities.RingTeamInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.Backend;
import standin.StandIn;

/** Reading rings (J38), ring posts (J39), footprints (J40), reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class RingJobsTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps an entry of the Me tab and returns the intent it starts. */
    private static Intent fromMeTab(int entry) {
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.me);
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(entry).performClick();
                return nextStarted();
            }
        }
        throw new AssertionError("no Me tab");
    }

    @Test
    public void myRingsOpenARingsPage() {
        LoggedIn.student();
        Intent intent = fromMeTab(R.id.personal_group_circle_cl);
        MyRingActivity rings = Robolectric.buildActivity(MyRingActivity.class, intent).setup().visible().get();
        ListView list = rings.findViewById(R.id.ring_listview);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        Intent page = nextStarted();
        assertEquals(RingTeamInfoActivity.class.getName(), page.getComponent().getClassName());
        RingTeamInfoActivity ring = Robolectric.buildActivity(RingTeamInfoActivity.class, page).setup().visible().get();
        TextView theme = ring.findViewById(R.id.ring_theme_tv);
        StandIn.await(() -> theme.getText().length() > 0);
        assertEquals("红楼读书会", theme.getText().toString());
        ring.findViewById(R.id.ring_edit_tv).performClick();
        EditRingInfoActivity edit = Robolectric.buildActivity(EditRingInfoActivity.class, shadowOf(ring).getNextStartedActivityForResult().intent).setup().visible().get();
        EditText introduce = edit.findViewById(R.id.edit_ring_info_edit_introduce);
        StandIn.await(() -> introduce.getText().length() > 0);
        assertEquals("一起读红楼。", introduce.getText().toString());
    }

    @Test
    public void aHotPostIsReadLikedAndRepliedTo() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().visible().get();
        RecyclerView hot = main.findViewById(R.id.hot_dynamic_rv);
        StandIn.await(() -> hot.getChildCount() > 0);
        hot.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(RingCommentActivity.class.getName(), intent.getComponent().getClassName());
        RingCommentActivity post = Robolectric.buildActivity(RingCommentActivity.class, intent).setup().visible().get();
        TextView title = post.findViewById(R.id.tv_ring_comment_title);
        StandIn.await(() -> title.getText().length() > 0);
        assertEquals("第一回读后", title.getText().toString());
        post.findViewById(R.id.rlayout_comment_point).performClick();
        TextView likes = post.findViewById(R.id.tv_comment_point_num);
        StandIn.await(() -> "1".contentEquals(likes.getText()));
        assertEquals(1, server.table("note").get(0).getIntValue("praiseCount"));
        post.findViewById(R.id.ral_ring_comment_bottom).performClick();
        ReleaseDirftingCommentActivity reply = Robolectric.buildActivity(ReleaseDirftingCommentActivity.class,
                shadowOf(post).getNextStartedActivityForResult().intent).setup().visible().get();
        ((EditText) reply.findViewById(R.id.make_dirfting_content)).setText("好文");
        reply.findViewById(R.id.top_bar_next).performClick();
        StandIn.await(() -> server.table("note").get(0).getIntValue("replyCount") == 1);
    }

    @Test
    public void myFootprintsTakeALikeAndAComment() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        Intent intent = fromMeTab(R.id.personal_footprint_cl);
        PersionActivity mine = Robolectric.buildActivity(PersionActivity.class, intent).setup().visible().get();
        RecyclerView list = mine.findViewById(R.id.rcv_foot_my);
        StandIn.await(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        View row = list.getChildAt(1);
        assertEquals("今天读完了第一回。", ((TextView) row.findViewById(R.id.tv_contents)).getText().toString());
        row.findViewById(R.id.tv_point).performClick();
        StandIn.await(() -> server.table("feed").get(0).getIntValue("diggCount") == 1);

        row.findViewById(R.id.linear_person_layout).performClick();
        FootPrintActivity detail = Robolectric.buildActivity(FootPrintActivity.class, nextStarted()).setup().visible().get();
        TextView detailText = detail.findViewById(R.id.foot_pt_contents);
        StandIn.await(() -> detailText.getText().length() > 0);
        assertEquals("今天读完了第一回。", detailText.getText().toString());
        detail.findViewById(R.id.top_bar_next).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("commentDialog")).getView();
        ((EditText) dialog.findViewById(R.id.edit_comment_write)).setText("写得好");
        dialog.findViewById(R.id.tv_comment_fabu).performClick();
        StandIn.await(() -> server.table("feed").get(0).getIntValue("commentCount") == 1);
    }
}
