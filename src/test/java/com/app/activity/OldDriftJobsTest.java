package com.app.activity;

import static com.app.activity.CampusJobsTest.fromMenu;
import static com.app.activity.CampusJobsTest.logIn;
import static com.app.activity.CampusJobsTest.shows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The older drift, donation and book-travel jobs (issue 12), each from the app menu as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class OldDriftJobsTest {

    @Test
    public void theDriftingPoolListsTheDriftingBooks() {
        logIn("13800000001");
        Activity pool = fromMenu("漂流池");
        StandIn.await(() -> shows(pool, "一本关于活着的书"));
    }
}
