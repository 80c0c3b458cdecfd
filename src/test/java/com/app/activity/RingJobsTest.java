/*
 * Robolectric tests for reading rings, ring posts and footprints. Each test starts a fresh StandIn
 * backend and a LoggedIn session, and most reach their screens through the Me tab of the main
 * activity. The framework doesn't launch the screens: each test takes the intent the last tap
 * started, from the application queue or an activity's for-result queue, and builds that activity
 * itself with Robolectric.buildActivity, so taps and builds have to follow the order of the
 * starts. Camera and album results are sent with receiveResult, after a small file is written
 * where the app will read it. Results are checked on views and in the backend's ring, note,
 * noteReply and feed tables.
 */
package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.activity.SearchGroupCircleClockActivity;
import com.jaldatia.fragment.MeFragment;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.test.ShadowMicrophone;
import com.jalvirio.activity.PhotoActivity;
import com.jalvirio.adapter.SelectPicAdapter;
import com.velsanor.activities.EditRingInfoActivity;
import com.velsanor.activities.PeopleListActivity;
import com.velsanor.activities.PublishedActivity;
import com.velsanor.activities.RingTeamInfoActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.Backend;
import standin.StandIn;

/** Reading rings, ring posts and footprints, reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class RingJobsTest {

    /**
     * Takes the next started activity off the application's queue rather than peeking, so two
     * calls in a row don't return the same intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps an entry of the Me tab and returns the intent it starts. */
    private static Intent fromMeTab(int entry) {
        // Builds a fresh main activity on every call and switches the bottom navigation to me. It
        // then taps the entry in MeFragment's view and returns what the tap started, or throws
        // AssertionError when no MeFragment is attached.
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.me);
        // Idling runs the fragment transaction posted by the selection, so MeFragment and its view
        // are there to be found.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(entry).performClick();
                return nextStarted();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** Taps a ring page's entry to its people; once they have come, returns the list that it opens with this title. */
    private static ListView people(Activity ring, int entry, String title) {
        // Awaits until the queued start is a PeopleListActivity, then takes it and builds it. It
        // checks the title bar matches title and returns the member list view.
        ring.findViewById(entry).performClick();
        // peek leaves the intent queued for the nextStarted call below. The null check comes first
        // so that getComponent is never called on a missing intent.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && PeopleListActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
        PeopleListActivity people = Robolectric.buildActivity(PeopleListActivity.class, nextStarted()).setup().visible().get();
        assertEquals(title, ((TextView) people.findViewById(R.id.top_bar_content)).getText().toString());
        return people.findViewById(R.id.group_member_list_lv);
    }

    /**
     * Creates a ring with two tags and an uploaded cover, opens it, and posts in it. It then
     * checks the members and invitees, edits the introduction after a camera picture, and finds
     * the ring by search, both through ARouter and through the header of my rings.
     */
    @Test
    public void aRingICreateIsListedFoundOpenedAndEdited() throws Exception {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        MyRingActivity rings = Robolectric.buildActivity(MyRingActivity.class, fromMeTab(R.id.personal_group_circle_cl)).setup().visible().get();
        rings.findViewById(R.id.top_bar_next).performClick();
        MakeRingActivity make = Robolectric.buildActivity(MakeRingActivity.class, nextStarted()).setup().visible().get();
        ((EditText) make.findViewById(R.id.edit_ringname)).setText("三体读书圈");
        ((EditText) make.findViewById(R.id.make_ring_second_content)).setText("每周读一章三体。");
        // Each tag goes through its own dialog, and getLatestDialog returns the one that
        // img_tag_add has just opened.
        for (String tag : new String[]{"科幻", "刘慈欣"}) {
            make.findViewById(R.id.img_tag_add).performClick();
            Dialog label = ShadowDialog.getLatestDialog();
            ((EditText) label.findViewById(R.id.ed_group)).setText(tag);
            label.findViewById(R.id.tv_group_ok).performClick();
        }
        make.findViewById(R.id.img_add_ringpc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        // A three-byte file is written so that the path returned in EXTRA_RESULT_PATHS names a
        // file that really exists.
        File cover = new File(make.getCacheDir(), "cover.png");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        shadowOf(make).receiveResult(shadowOf(make).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS, new ArrayList<>(List.of(cover.getPath()))));
        StandIn.await(() -> make.findViewById(R.id.img_add_ringpc).getVisibility() == View.GONE); // uploaded
        make.findViewById(R.id.img_content).performClick(); // its thumbnail previews the uploaded picture
        // The preview gets the uploaded address under RINGTHEME, not the local cache path.
        assertTrue(nextStarted().getStringExtra("imgPath").startsWith("http://app.example/resources/RINGTHEME/"));
        make.findViewById(R.id.make_ok).performClick();
        ListView list = rings.findViewById(R.id.ring_listview);
        // Ring rows follow the header views, so first is the adapter position of the first ring.
        int first = list.getHeaderViewsCount();
        // A non-null child at first means the row is laid out and can be passed to
        // performItemClick.
        StandIn.await(() -> list.getAdapter().getCount() == first + 2 && list.getChildAt(first) != null); // lists it with its category
        list.performItemClick(list.getChildAt(first), first, first);
        RingTeamInfoActivity ring = Robolectric.buildActivity(RingTeamInfoActivity.class, nextStarted()).setup().visible().get();
        TextView tags = ring.findViewById(R.id.ring_tags_tv);
        StandIn.await(() -> tags.getText().length() > 0);
        assertEquals("三体读书圈", ((TextView) ring.findViewById(R.id.ring_theme_tv)).getText().toString());
        // The tags are shown in the order added, joined by two spaces.
        assertEquals("科幻  刘慈欣", tags.getText().toString());

        ring.findViewById(R.id.ring_publish_tv).performClick();
        PublishedActivity post = Robolectric.buildActivity(PublishedActivity.class, nextStarted()).setup().visible().get();
        ((EditText) post.findViewById(R.id.published_content_et)).setText("第一章读完了。");
        post.findViewById(R.id.published_submit_tv).performClick();
        // isFinishing turning true shows the post was accepted and the screen closed itself.
        StandIn.await(post::isFinishing);
        MyRingCommentActivity posts = Robolectric.buildActivity(MyRingCommentActivity.class, fromMeTab(R.id.group_circle_dynamci_cl)).setup().visible().get();
        StandIn.await(() -> posts.findViewById(R.id.tv_myring_comment_ringname) != null);
        assertEquals("三体读书圈", ((TextView) posts.findViewById(R.id.tv_myring_comment_ringname)).getText().toString());

        ListView members = people(ring, R.id.ring_members_tv, "群成员列表");
        // At this point the new ring has a single member.
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("张晓明", ((TextView) members.getAdapter().getView(0, null, members).findViewById(R.id.child_name)).getText().toString());
        ListView friends = people(ring, R.id.ring_invite_tv, "邀请好友");
        StandIn.await(() -> friends.getAdapter().getCount() == 1); // 王小红, who isn't in it yet

        ring.findViewById(R.id.ring_edit_tv).performClick();
        // ring_edit_tv starts for a result, so the intent comes from the ring's for-result queue
        // instead of nextStarted.
        EditRingInfoActivity edit = Robolectric.buildActivity(EditRingInfoActivity.class, shadowOf(ring).getNextStartedActivityForResult().intent).setup().visible().get();
        EditText introduce = edit.findViewById(R.id.edit_ring_info_edit_introduce);
        StandIn.await(() -> introduce.getText().length() > 0); // its cover is among its pictures
        GridView wall = edit.findViewById(R.id.edit_ring_info_pic_wall); // a picture taken with the camera goes on to be clipped
        // The last grid cell, at count minus 1, is tapped as the add tile; it opens the
        // picture-source popup.
        wall.performItemClick(null, wall.getCount() - 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_pic_take).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The file is written at the path of the EXTRA_OUTPUT Uri the app put in the camera
        // intent, before the result is sent.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{1, 2, 3}); // the camera saves where it is told
        // The camera result carries no data intent, so the app must read the file it named.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // After the camera result the edit screen starts ClipPicActionActivity for a result; only
        // that start is checked here.
        assertEquals(ClipPicActionActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
        introduce.setText("改为每周六讨论。");
        edit.findViewById(R.id.top_bar_next).performClick();
        // Row 0 of the ring table is the ring created above.
        StandIn.await(() -> "改为每周六讨论。".equals(server.table("ring").get(0).getString("introduce")));

        // navigation starts the search screen through its ARouter path, and nextStarted takes that
        // start on the next line.
        ARouter.getInstance().build("/activity/SearchGroupCircleClockActivity").navigation();
        Activity search = Robolectric.buildActivity(SearchGroupCircleClockActivity.class, nextStarted()).setup().visible().get();
        ((EditText) search.<ViewGroup>findViewById(R.id.toolbar).getChildAt(1)).setText("三体");
        // clickMenuItem fires the options-menu search action with the text set above.
        shadowOf(search).clickMenuItem(R.id.search);
        StandIn.await(() -> search.findViewById(R.id.title_tv) != null
                && "三体读书圈".contentEquals(((TextView) search.findViewById(R.id.title_tv)).getText()));
        rings.findViewById(R.id.rel_search).performClick(); // my rings' search header opens it too
        // The rel_search header's start is taken off the queue and must name the same search
        // class.
        assertEquals(SearchGroupCircleClockActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Opens the first ring's edit page twice. Round 0 takes a camera picture and returns a clipped
     * copy; round 1 long-presses position 0 and confirms the delete. photoNames must then hold one
     * name that isn't ring.png.
     */
    @Test
    public void aPictureDeletedOnARingsEditPageLeavesTheRing() throws Exception {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        MyRingActivity rings = Robolectric.buildActivity(MyRingActivity.class, fromMeTab(R.id.personal_group_circle_cl)).setup().visible().get();
        ListView list = rings.findViewById(R.id.ring_listview);
        int first = list.getHeaderViewsCount();
        StandIn.await(() -> list.getChildAt(first) != null);
        list.performItemClick(list.getChildAt(first), first, first);
        RingTeamInfoActivity ring = Robolectric.buildActivity(RingTeamInfoActivity.class, nextStarted()).setup().visible().get();
        // The row is fetched once, and the assertions after the loop read it after both saves.
        JSONObject row = server.table("ring").get(0);
        // Each round opens a fresh edit screen from the ring page, then saves it and awaits
        // isFinishing before the next round starts.
        for (int round = 0; round < 2; round++) { // a clipped picture joins its cover, then the cover is deleted
            ring.findViewById(R.id.ring_edit_tv).performClick();
            EditRingInfoActivity edit = Robolectric.buildActivity(EditRingInfoActivity.class, shadowOf(ring).getNextStartedActivityForResult().intent).setup().visible().get();
            GridView wall = edit.findViewById(R.id.edit_ring_info_pic_wall);
            // The grid's adapter is awaited, since the ring's pictures fill the grid after the
            // screen opens.
            StandIn.await(() -> wall.getAdapter() != null);
            if (round == 0) {
                wall.performItemClick(null, wall.getCount() - 1, 0);
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_pic_take).performClick();
                Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
                File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
                Files.write(taken.toPath(), new byte[]{1, 2, 3});
                shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
                // The clip screen's result is answered with the same file under cut_pic.
                shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        new Intent().putExtra("cut_pic", taken.getPath())); // the clipped copy, as ClipPicActionActivity hands it back
            } else {
                // Two pictures, the cover and the clipped copy, plus the trailing add tile.
                assertEquals(2, wall.getCount() - 1);
                // The long-click listener is called directly for position 0, the cover.
                wall.getOnItemLongClickListener().onItemLongClick(wall, null, 0, 0);
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling lets the confirmed deletion run before the save.
                ShadowLooper.idleMainLooper();
            }
            edit.findViewById(R.id.top_bar_next).performClick();
            StandIn.await(edit::isFinishing);
        }
        // Splitting on an underscore gives length 1 for a single name, while two names such as a_b
        // would give 2.
        assertEquals(1, row.getString("photoNames").split("_").length);
        assertNotEquals("ring.png", row.getString("photoNames"));
    }

    /**
     * Opens the first hot post from the main screen, likes it, and replies with pictures. The
     * note's praiseCount and replyCount must each reach 1, and the reply row must list two image
     * names.
     */
    @Test
    public void aHotPostIsReadLikedAndRepliedTo() throws Exception {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().visible().get();
        RecyclerView hot = main.findViewById(R.id.hot_dynamic_rv);
        StandIn.await(() -> hot.getChildCount() > 0);
        // Taps the first bound child of hot_dynamic_rv; the started class is checked before the
        // screen is built.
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
        // The reply screen is built from the post's for-result queue, and its controller is kept
        // so it can be destroyed at the end.
        ActivityController<ReleaseDirftingCommentActivity> replying = Robolectric.buildActivity(ReleaseDirftingCommentActivity.class,
                shadowOf(post).getNextStartedActivityForResult().intent).setup().visible();
        ReleaseDirftingCommentActivity reply = replying.get();
        RecyclerView pictures = reply.findViewById(R.id.pic_foot_horizontal);
        StandIn.await(() -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).findViewById(R.id.item_footimg_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_pic_take).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(reply).getLastRequestedPermission().requestedPermissions); // take-photo with no camera permission yet: it is asked for
        ((EditText) reply.findViewById(R.id.make_dirfting_content)).setText("好文");
        // picturesUpThenOffline lives in OldDriftJobsTest and is given the reply screen together
        // with its uploadHandler.
        OldDriftJobsTest.picturesUpThenOffline(reply, reply.uploadHandler);
        reply.findViewById(R.id.top_bar_next).performClick(); // the network is back: sent with the pictures
        StandIn.await(() -> server.table("note").get(0).getIntValue("replyCount") == 1);
        // Two names joined by one underscore split into 2.
        assertEquals(2, server.table("noteReply").get(0).getString("imageNames").split("_").length);
        // Destroying through the controller runs the activity's teardown.
        replying.destroy(); // its pictures (SelectPicAdapter.selectedPaths) are cleared as it goes
    }

    /**
     * Likes my footprint from the list and comments on its detail. diggCount and commentCount on
     * feed row 0 must each reach 1, and the new comment's time must read 刚刚.
     */
    @Test
    public void myFootprintsTakeALikeAndAComment() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        Intent intent = fromMeTab(R.id.personal_footprint_cl);
        PersionActivity mine = Robolectric.buildActivity(PersionActivity.class, intent).setup().visible().get();
        RecyclerView list = mine.findViewById(R.id.rcv_foot_my);
        // Position 1 is used below as the footprint row, so at least two items are needed.
        StandIn.await(() -> list.getAdapter().getItemCount() > 1);
        // An exact measure at 1080 by 1920 gives the rows positions, so getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920); // lays the rows out now rather than at the next frame
        View row = list.getChildAt(1);
        assertEquals("今天读完了第一回。", ((TextView) row.findViewById(R.id.tv_contents)).getText().toString());
        // The expected day is the two-digit day of the month of 1700000000000 ms, formatted in the
        // test's default time zone.
        assertEquals(new SimpleDateFormat("dd").format(new Date(1700000000000L)), ((TextView) row.findViewById(R.id.tv_foot_day)).getText().toString());
        row.findViewById(R.id.tv_point).performClick();
        StandIn.await(() -> server.table("feed").get(0).getIntValue("diggCount") == 1);

        row.findViewById(R.id.linear_person_layout).performClick();
        FootPrintActivity detail = Robolectric.buildActivity(FootPrintActivity.class, nextStarted()).setup().visible().get();
        TextView detailText = detail.findViewById(R.id.foot_pt_contents);
        StandIn.await(() -> detailText.getText().length() > 0);
        assertEquals("今天读完了第一回。", detailText.getText().toString());
        // top_bar_next shows a DialogFragment, and idling commits it so findFragmentByTag finds it
        // under commentDialog.
        detail.findViewById(R.id.top_bar_next).performClick();
        ShadowLooper.idleMainLooper();
        // The input field is reached through the fragment's own view, not the activity's layout.
        View dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("commentDialog")).getView();
        ((EditText) dialog.findViewById(R.id.edit_comment_write)).setText("写得好");
        dialog.findViewById(R.id.tv_comment_fabu).performClick();
        StandIn.await(() -> server.table("feed").get(0).getIntValue("commentCount") == 1);
        // After the backend count, the new comment row is awaited on the detail screen.
        StandIn.await(() -> detail.findViewById(R.id.tv_ring_comment_time) != null);
        assertEquals("刚刚", ((TextView) detail.findViewById(R.id.tv_ring_comment_time)).getText().toString());
    }

    /**
     * Opens the comment dialog and then recreates the detail activity. After the looper idles, no
     * commentDialog fragment may remain.
     */
    @Test
    public void aFootprintsCommentBoxClosesWhenTheScreenTurns() {
        StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        PersionActivity mine = Robolectric.buildActivity(PersionActivity.class, fromMeTab(R.id.personal_footprint_cl)).setup().visible().get();
        RecyclerView list = mine.findViewById(R.id.rcv_foot_my);
        StandIn.await(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.linear_person_layout).performClick();
        ActivityController<FootPrintActivity> detail = Robolectric.buildActivity(FootPrintActivity.class, nextStarted()).setup().visible();
        detail.get().findViewById(R.id.top_bar_next).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(detail.get().getSupportFragmentManager().findFragmentByTag("commentDialog"));
        // recreate destroys and rebuilds the activity as a configuration change does; a restored
        // DialogFragment would come back under the same tag.
        detail.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(detail.get().getSupportFragmentManager().findFragmentByTag("commentDialog"));
    }

    /**
     * Posts a two-line footprint with four pictures picked one at a time, and deletes two of them
     * in the preview. The stored row must keep the line break and two photo names, and the list
     * must grow by one row on return.
     */
    @Test
    public void aFootprintIsPostedWithItsLineBreaksAndEachPicksPicturesAndListedOnce() throws Exception {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        ActivityController<PersionActivity> footprints = Robolectric.buildActivity(PersionActivity.class, fromMeTab(R.id.personal_footprint_cl)).setup().visible();
        RecyclerView list = footprints.get().findViewById(R.id.rcv_foot_my);
        StandIn.await(() -> list.getAdapter().getItemCount() > 1);
        // rows is the count before posting, and the final checks expect rows + 1.
        int rows = list.getAdapter().getItemCount();
        footprints.pause().stop().restart().resume(); // back from a footprint's page
        footprints.get().findViewById(R.id.top_bar_next).performClick();
        // The list is stopped while the release screen is in front.
        footprints.pause().stop();
        ActivityController<ReleaseSchoolActivity> controller = Robolectric.buildActivity(ReleaseSchoolActivity.class, nextStarted()).setup().visible();
        ReleaseSchoolActivity release = controller.get();
        ((EditText) release.findViewById(R.id.make_school_content)).setText("第一天\n读完了第一回。");
        release.findViewById(R.id.img_release_pic).performClick();
        RecyclerView pictures = release.findViewById(R.id.pic_foot_horizontal);
        // feeds is counted before posting, so the await below sees exactly one new row.
        int feeds = server.table("feed").size();
        for (int pick = 0; pick < 4; pick++) {
            // shown copies pick into an effectively final local that the lambda can capture.
            int shown = pick;
            // A holder for position pick is created and bound by hand. After pick pictures that
            // position holds the add tile: with none it is at 0, with one at 1.
            RecyclerView.ViewHolder addTile = pictures.getAdapter().createViewHolder(pictures, 0);
            pictures.getAdapter().bindViewHolder(addTile, pick);
            addTile.itemView.findViewById(R.id.item_footimg_image).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
            // Pause and stop before the result, restart before receiveResult and resume after it
            // follow the order of returning from another activity.
            controller.pause().stop(); // the album is in front
            File picture = new File(release.getCacheDir(), "page" + pick + ".png");
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            controller.restart();
            shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS, new ArrayList<>(List.of(picture.getPath()))));
            controller.resume();
            // After pick k the adapter holds k + 1 pictures plus the add tile: 2 items after the
            // first pick and 5 after the fourth.
            StandIn.await(() -> pictures.getAdapter().getItemCount() == shown + 2); // uploaded
        }
        // selectedPaths is static; copying it keeps the pick order from before the deletions.
        List<String> picked = new ArrayList<>(SelectPicAdapter.selectedPaths);
        RecyclerView.ViewHolder firstTile = pictures.getAdapter().createViewHolder(pictures, 0);
        pictures.getAdapter().bindViewHolder(firstTile, 0);
        firstTile.itemView.findViewById(R.id.item_footimg_image).performClick();
        Intent preview = shadowOf(release).getNextStartedActivityForResult().intent;
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
        photos.findViewById(R.id.photo_bt_del).performClick(); // the first picture, then the one shown in its place
        photos.findViewById(R.id.photo_bt_del).performClick();
        // With the first two pictures deleted, the third and fourth remain, which is what
        // subList(2, 4) returns.
        assertEquals(picked.subList(2, 4), SelectPicAdapter.selectedPaths);
        // Sends the preview's result back to the release screen before posting.
        shadowOf(release).receiveResult(preview, Activity.RESULT_OK, null);
        release.findViewById(R.id.top_bar_next).performClick();
        StandIn.await(() -> server.table("feed").size() == feeds + 1);
        controller.pause().stop().destroy(); // posted: the screen is left
        // The row is found by its content prefix because other feed rows already exist; get throws
        // if none matches.
        JSONObject posted = server.table("feed").stream().filter(feed -> feed.getString("content").startsWith("第一天")).findFirst().get();
        assertEquals("第一天\n读完了第一回。", posted.getString("content"));
        // After the two deletions the post keeps two names, so the split gives 2.
        assertEquals(2, posted.getString("photoName").split("_").length);
        // Restarting and resuming the list brings it back in front after the post.
        footprints.restart().resume();
        StandIn.await(() -> list.getAdapter().getItemCount() == rows + 1);
        Thread.sleep(500); // a second reload's rows would have come by now
        ShadowLooper.idleMainLooper();
        assertEquals(rows + 1, list.getAdapter().getItemCount()); // each footprint listed once
    }
}
