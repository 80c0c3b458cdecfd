/*
 * Two-page tabbed screen holding an ApplyFragment at page 0 and a ToBorrowFragment at page 1, each
 * page with its own tab label, count label and underline. initData sets up the top bar and then
 * the pager. Tab taps and swipes both call resetTabColors first and then highlight the matching
 * tab, so the two paths leave identical styling. onBookAction closes the screen.
 */
package com.velsanor.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.tools.OnBookActionListener;
import com.velsanor.fragment.ApplyFragment;
import com.velsanor.fragment.ToBorrowFragment;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;

public class HistoryOldBookActivity extends AppBaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, OnBookActionListener {
    private ViewPager viewPager;
    private TextView contactsTab, ringTab;
    private View contactsLine, historyLine;

    /**
     * Holds both fragments in page order; the pager adapter returns these same instances rather
     * than creating new ones on each getItem call.
     */
    private Fragment[] pages;

    private ApplyFragment borrowFragment;
    private ToBorrowFragment toBorrowFragment;

    /**
     * Static, so they refer to the views of the most recently created instance and can be reached
     * without a reference to the activity.
     */
    public static TextView borrowCountView, toCountView;

    @Override
    protected void initData() {
        initToolbar();
        initViews();
    }

    @Override
    protected void initToolbar() {
        setupTopBar();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.fragment_app_pager);
        contactsTab = (TextView) findViewById(R.id.app_tabs_tv_contacts);
        ringTab = (TextView) findViewById(R.id.app_tabs_tv_ring);
        contactsLine = findViewById(R.id.tv_zaiji_line);
        historyLine = findViewById(R.id.tv_lishi_line);
        borrowCountView = (TextView) findViewById(R.id.tv_borrow_count);
        toCountView = (TextView) findViewById(R.id.tv_to_count);

        borrowFragment = new ApplyFragment();
        toBorrowFragment = new ToBorrowFragment();

        contactsTab.setOnClickListener(this);
        ringTab.setOnClickListener(this);

        // Position in this array is the page number: 0 pairs with contactsTab, borrowCountView and
        // contactsLine, and 1 with ringTab, toCountView and historyLine.
        pages = new Fragment[] { borrowFragment, toBorrowFragment };

        FragmentManager fm = getSupportFragmentManager();
        // Lets swipes restyle the tabs through onPageSelected in the same way a tap does.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }
        });
    }

    private void setupTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        title.setText("我的申请");
        // The right-hand top bar button is hidden on this screen and only the back area gets a
        // click handler.
        nextButton.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_old_book;
    }

    /**
     * Puts both tabs and both count labels in the inactive colour and hides both underlines; every
     * caller then highlights exactly one tab.
     */
    protected void resetTabColors() {
        contactsTab.setTextColor(getResources().getColor(R.color.comment_false));
        ringTab.setTextColor(getResources().getColor(R.color.comment_false));
        borrowCountView.setTextColor(getResources().getColor(R.color.comment_false));
        toCountView.setTextColor(getResources().getColor(R.color.comment_false));


        contactsLine.setVisibility(View.GONE);
        historyLine.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Resetting first keeps only one tab highlighted; setCurrentItem also makes the pager call
        // onPageSelected when the page really changes, which applies the same styling a second
        // time.
        resetTabColors();
        switch (v.getId()) {
            case R.id.app_tabs_tv_contacts:
                contactsTab.setTextColor(getResources().getColor(
                        R.color.app_top_bar));
                borrowCountView.setTextColor(getResources().getColor(
                        R.color.app_top_bar));

                contactsLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.app_tabs_tv_ring:
                ringTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                toCountView.setTextColor(getResources().getColor(
                        R.color.app_top_bar));

                historyLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int i) {
        resetTabColors();
        // Only positions 0 and 1 exist, matching the two entries in pages; any other value would
        // leave every tab in the inactive state.
        switch (i) {
            case 0:
                contactsTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                borrowCountView.setTextColor(getResources().getColor(R.color.app_top_bar));

                contactsLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                ringTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                toCountView.setTextColor(getResources().getColor(R.color.app_top_bar));

                historyLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Any action code finishes this screen; the value passed in is not examined.
     */
    @Override
    public void onBookAction(int action) {
        finish();
    }
}
