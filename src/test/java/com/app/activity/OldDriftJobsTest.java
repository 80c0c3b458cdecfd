package com.app.activity;

import static com.app.activity.CampusJobsTest.*;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The older drift, donation and book-travel jobs (J33-J37) from the app menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldDriftJobsTest {

    @Test
    public void aDonationIsListedAndOpenedAndTheOrganisationsListed() {
        logIn("13800000001");
        Activity list = fromMenu("捐书列表");
        RecyclerView donations = list.findViewById(R.id.rcv_donatebook);
        StandIn.await(() -> shows(list, "张晓明向示例大学读书协会捐赠1本书"));
        donations.findViewById(R.id.linear_juan_list).performClick();
        Activity detail = next(list);
        StandIn.await(() -> shows(detail, "一本旧书，送给需要的人。") && shows(detail, "红楼梦"));

        Activity orgs = fromMenu("捐书机构");
        StandIn.await(() -> shows(orgs, "示例大学读书协会"));
    }
}
