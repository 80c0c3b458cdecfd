/*
 * Checks the home tab and the full app menu by tapping them and reading which activity each tap
 * starts, building only the search and menu screens themselves. home() builds a fresh main screen
 * and returns its HomeFragment's view. nextStarted() takes each launch off the application's queue
 * in order. Two tests change the backend's rows before or after the UI acts and read them back.
 */
package com.jaldatia.module.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.GuideActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.app.activity.MianMoreTabsActivity;
import com.jaldatia.activity.MainSearchBookActivity;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.StandIn;

/** The home tab and the full app menu, "More apps". */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes the intent it returns, so repeated calls give successive launches, or null when
        // none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The main screen's home tab, as the app shows it after log-in. */
    public static View home() {
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().visible().get();
        // Only the activity's own fragments are searched, and the home fragment is expected among
        // them on first show.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return f.getView();
        }
        throw new AssertionError("no home tab");
    }

    /**
     * The entrance list starts with the library entry and ends with the More entry. The hot list's
     * first item and its header are checked, and the header's More link and the first entrance
     * must each start their own screen.
     */
    @Test
    public void homeShowsEntrancesHotDynamicsAndFeed() {
        LoggedIn.student();
        View home = home();
        RecyclerView entrances = home.findViewById(R.id.entrance_rv);
        RecyclerView hot = home.findViewById(R.id.hot_dynamic_rv);
        StandIn.await(() -> entrances.getChildCount() > 1 && hot.getChildCount() > 0);
        assertEquals("更多", ((TextView) entrances.getChildAt(entrances.getChildCount() - 1).findViewById(R.id.entrance_tv)).getText());
        assertEquals("图书馆", ((TextView) entrances.getChildAt(0).findViewById(R.id.entrance_tv)).getText());
        assertEquals("甄士隐梦幻识通灵。", ((TextView) hot.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
        assertEquals("读书 | 第一回读后", ((TextView) hot.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        ViewGroup hotHeader = home.findViewById(R.id.hot_dynamic_stv);
        assertEquals("热门动态", ((TextView) hotHeader.getChildAt(0)).getText().toString());
        assertEquals("更多", ((TextView) hotHeader.getChildAt(1)).getText().toString());
        hotHeader.getChildAt(1).performClick();
        assertEquals("com.jaldatia.module.home.HotDynamicActivity", nextStarted().getComponent().getClassName());
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        StandIn.await(() -> feed.getAdapter().getItemCount() > 1);
        entrances.getChildAt(0).performClick();
        assertEquals("com.velsanor.activities.LibraryActivity", nextStarted().getComponent().getClassName());
    }

    /**
     * Every entry in every group is tapped, and the started classes must be the same set as the
     * classes named by the menu table. Edit mode then adds one app, and saving stores it on the
     * person row.
     */
    @Test
    public void moreAppsOpensEveryEntryAndKeepsTheHomeChoice() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        RecyclerView entrances = home().findViewById(R.id.entrance_rv);
        StandIn.await(() -> entrances.getChildCount() > 1);
        entrances.getChildAt(entrances.getChildCount() - 1).performClick();
        Intent intent = nextStarted();
        assertEquals(MianMoreTabsActivity.class.getName(), intent.getComponent().getClassName());
        MianMoreTabsActivity more = Robolectric.buildActivity(MianMoreTabsActivity.class, intent).setup().visible().get();
        LinearLayout groups = more.findViewById(R.id.ly_app_list);
        StandIn.await(() -> groups.getChildCount() > 0);

        List<String> opened = new ArrayList<>();
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView grid = groups.getChildAt(g).findViewById(R.id.gv_app);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                opened.add(nextStarted().getComponent().getClassName());
            }
        }
        List<String> named = new ArrayList<>();
        for (JSONObject menu : server.table("menu")) {
            // Each menu link is JSON whose ANDROID value reads like class@suffix; split on @ keeps
            // only the class name, for example a.B@x gives a.B.
            named.add(JSON.parseObject(menu.getString("link")).getString("ANDROID").split("@")[0]);
        }
        // containsAll both ways means the same set of class names, ignoring order and repeats.
        assertTrue(opened.containsAll(named) && named.containsAll(opened));

        more.findViewById(R.id.tv_edit).performClick();
        GridView campus = groups.getChildAt(1).findViewById(R.id.gv_app);
        // In edit mode, tapping the fifth item of the second group adds that app to the home
        // choice.
        campus.performItemClick(campus.getChildAt(4), 4, 4);
        // Runs the main looper's pending work so the choice is applied before saving.
        shadowOf(Looper.getMainLooper()).idle();
        more.findViewById(R.id.top_bar_next).performClick();
        StandIn.await(() -> server.table("person").get(0).getJSONArray("__apps") != null);
        // The saved list on the person row must include m9.
        assertTrue(server.table("person").get(0).getJSONArray("__apps").contains("m9"));
    }

    /**
     * The first tap searches with an empty box. The keyword is then typed, and a wait long enough
     * for the button to accept another tap is needed before the second tap runs the search.
     */
    @Test
    public void searchFindsReviewsForTheKeywordFromTheSearchBar() throws Exception {
        LoggedIn.student();
        home().findViewById(R.id.search_bar_tv).performClick();
        MainSearchBookActivity search = Robolectric.buildActivity(MainSearchBookActivity.class, nextStarted()).setup().visible().get();
        search.findViewById(R.id.cancel_tv).performClick(); // a search with nothing typed first
        shadowOf(Looper.getMainLooper()).idle();
        // This wait lets the button's one-second guard reopen after the empty search.
        Thread.sleep(1100);
        search.<EditText>findViewById(R.id.search_content_et).setText("红楼");
        Thread.sleep(1100); // the search button takes one tap a second
        search.findViewById(R.id.cancel_tv).performClick();
        StandIn.await(() -> search.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) search.findViewById(R.id.recycler_view)).getChildCount() > 0);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        assertEquals("一部写尽人情世故的书。", ((TextView) results.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
    }

    /**
     * Three clones added to the seeded review make four reviews, so with pages of three the first
     * page holds 3, the next holds 1, and the next shows the first 3 again.
     */
    @Test
    public void theHotReviewsComeRoundToTheFirstPageAfterTheLast() {
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        for (String id : new String[]{"r2", "r3", "r4"}) { // four reviews: pages of three and one
            // Each clone is a separate object and gets a new id in all three id fields, so the
            // four reviews do not share rows or collide on an id.
            JSONObject review = (JSONObject) server.table("review").get(0).clone();
            server.table("review").add(review.fluentPut("reviewId", id).fluentPut("bookReviewId", id).fluentPut("id", id));
        }
        home().findViewById(R.id.search_bar_tv).performClick();
        MainSearchBookActivity search = Robolectric.buildActivity(MainSearchBookActivity.class, nextStarted()).setup().visible().get();
        BaseQuickAdapter reviews = (BaseQuickAdapter) search.<RecyclerView>findViewById(R.id.book_review_rv).getAdapter();
        View change = search.<ViewGroup>findViewById(R.id.book_review_stv).getChildAt(1);
        StandIn.await(() -> reviews.getData().size() == 3);
        change.performClick();
        StandIn.await(() -> reviews.getData().size() == 1);
        change.performClick();
        StandIn.await(() -> reviews.getData().size() == 3);
    }
}
