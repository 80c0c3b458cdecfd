/*
 * Hosts a review page in a ViewPager and, for the signed-in user only, an activity page as well,
 * with two tab labels above them. start passes a person id as the persionId extra, and onCreate
 * reads it. initTabs gives the same argument bundle to both fragments. It chooses the tab labels
 * and the fragment array depending on whether the id matches the current user, then installs an
 * adapter that reads that array. Tab clicks and page swipes both call resetTabs and then highlight
 * the active tab, keeping text color and underline in step with the pager.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velsanor.fragment.ActionBookFragment3;
import com.velsanor.fragment.MyBookReviewFragment;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

@Route(path = "/activity/MyBookCommentNewActivity")
public class MyBookCommentNewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView commentTab, actionTab;
    private View commentLine, actionLine;
    private MyBookReviewFragment commentFragment;
    private ActionBookFragment3 actionFragment;
    /**
     * Read by the pager adapter on demand, so it must be assigned before setAdapter, which
     * initTabs does.
     */
    private Fragment[] fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book_comment_new);
        // The extra holds a person id despite the local name; start is the entry point that sets
        // it.
        String type = getIntent().getStringExtra("persionId");

        initTopBar();
        initTabs(type);
    }

    private void initTopBar() {
        TextView topBarTitle = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);

        topBarTitle.setText("书评管理");
        topBarNext.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTabs(String type) {
        viewPager = (ViewPager) findViewById(R.id.fragment_app_pager);
        commentTab = (TextView) findViewById(R.id.app_tabs_tv_my_comment);
        actionTab = (TextView) findViewById(R.id.app_tabs_tv_my_action);
        commentLine = findViewById(R.id.tv_comment_line);
        actionLine = findViewById(R.id.tv_action_line);
        RelativeLayout relBooktype = findViewById(R.id.relative_boocomment);


        commentFragment = new MyBookReviewFragment();
        actionFragment = new ActionBookFragment3();


        commentTab.setOnClickListener(this);
        actionTab.setOnClickListener(this);

        // One bundle holds the person id for both fragments, so each sees the same owner.
        Bundle bundle = new Bundle();
        bundle.putString("persionId",type);
        commentFragment.setArguments(bundle);
        actionFragment.setArguments(bundle);
        // Viewing one's own id gives two pages and shows the relative_boocomment layout. Any other
        // id yields a single review page and hides that layout.
        if (type.equals(AppCache.getPersonId2())) {

            commentTab.setText("我的书评");
            actionTab.setText("我的活动");

            fragments = new Fragment[]{commentFragment, actionFragment};

            relBooktype.setVisibility(View.VISIBLE);

        } else {
            relBooktype.setVisibility(View.GONE);
            commentTab.setText("书评");
            actionTab.setText("活动");

            fragments = new Fragment[]{commentFragment};

        }
        final FragmentManager fragmentManager = getSupportFragmentManager();

        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
    }


    /**
     * Callers pass the person whose reviews to show; passing the current user's id unlocks the
     * activity page.
     */
    public static void start(Activity activity, String persionId) {
        Intent intent = new Intent(activity, MyBookCommentNewActivity.class);
        intent.putExtra("persionId",persionId);
        activity.startActivity(intent);
    }

    /**
     * Sets both tabs to the inactive color and hides both underlines, so callers only need to
     * highlight one tab.
     */
    protected void resetTabs() {
        commentTab.setTextColor(getResources().getColor(R.color.comment_false));
        actionTab.setTextColor(getResources().getColor(R.color.comment_false));
        commentLine.setVisibility(View.GONE);
        actionLine.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        resetTabs();
        switch (v.getId()) {
            case R.id.app_tabs_tv_my_comment://我的书评
                commentTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                commentLine.setVisibility(View.VISIBLE);
                // When the page actually changes, this also triggers onPageSelected, which repeats
                // the same highlight.
                viewPager.setCurrentItem(0);
                break;
            case R.id.app_tabs_tv_my_action://我的活动

                actionTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                actionLine.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in sync when the user swipes instead of tapping; position 0 is reviews
        // and 1 is activities.
        resetTabs();
        switch (position){
            case 0://我的书评
                commentTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                commentLine.setVisibility(View.VISIBLE);
                break;
            case 1://我的活动

                actionTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                actionLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
