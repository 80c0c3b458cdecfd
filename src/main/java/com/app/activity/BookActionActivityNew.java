/*
 * Shows two fragment pages in a swipeable pager, with an ActionBookFragment2 at index 0 and an
 * ActionBookFragment at index 1. The top bar's next button is labeled and opens
 * CreateBookActionActivity. The opening page is read from the "current" int extra written by
 * start. Both tab taps and page swipes reset the two tabs through updateTabs and then highlight
 * one. A tap also moves the pager.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velsanor.fragment.ActionBookFragment;
import com.velsanor.fragment.ActionBookFragment2;
import com.jaldatia.R;

public class BookActionActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private BookActionActivityNew self;
	private int currentIndex;
	private ViewPager viewPager;
	private TextView nowTab, endTab;
	private View nowLine, endLine;
	private ActionBookFragment2 nowFragment;
	private ActionBookFragment endFragment;
	private Fragment[] fragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_action);
		self = this;
	
		// Throws if the intent has no extras at all, so launch through start. A missing key
		// alongside other extras yields 0.
		currentIndex = this.getIntent().getExtras().getInt("current");
		initTopBar();
		initViews();
	}
	private void initTopBar() {
		TextView title = (TextView) findViewById(R.id.top_bar_content);
		Button next = (Button) findViewById(R.id.top_bar_next);
		title.setText("书评活动");
		next.setText("发起活动");
		// This activity is not finished when the create screen opens, so returning from that
		// screen lands back on the pager.
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateBookActionActivity.start(BookActionActivityNew.this, "");
			}
		});
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.fragment_app_pager);
		nowTab = (TextView) findViewById(R.id.app_tabs_tv_now);
		endTab = (TextView) findViewById(R.id.app_tabs_tv_end);
		nowLine = (View) findViewById(R.id.tv_now_line);
		endLine  = (View) findViewById(R.id.tv_end_line);
		nowFragment = new ActionBookFragment2();
		endFragment = new ActionBookFragment();


		nowTab.setOnClickListener(this);
		endTab.setOnClickListener(this);

		// Position in this array is the page index that onClick and onPageSelected assume: 0 for
		// the now tab and 1 for the end tab.
		fragments = new Fragment[]{nowFragment, endFragment};
		FragmentManager fm = getSupportFragmentManager();
		viewPager.setOnPageChangeListener(this);
		// getItem returns the same stored instances, and FragmentPagerAdapter calls it only for
		// positions it has not yet attached.
		viewPager.setAdapter(new FragmentPagerAdapter(fm) {
			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

		});
		// onPageSelected fires here only if the index differs from the pager's initial 0. So
		// current 1 highlights the end tab, while 0 leaves the tabs as the layout set them.
		viewPager.setCurrentItem(currentIndex);
	}
	public static void start(Activity activity, int currentIndex) {
		Intent intent = new Intent(activity, BookActionActivityNew.class);
		intent.putExtra("current", currentIndex);
		activity.startActivity(intent);
	}
	
	protected void updateTabs() {
		nowTab.setTextColor(this.getResources().getColor(R.color.comment_false));
		endTab.setTextColor(this.getResources().getColor(R.color.comment_false));
		nowLine.setVisibility(View.GONE);
		endLine.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		updateTabs();
		switch (v.getId()) {
		case R.id.app_tabs_tv_now:
			nowTab.setTextColor(this.getResources().getColor(R.color.app_top_bar));
			nowLine.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);
			break;
		case R.id.app_tabs_tv_end:
			endTab.setTextColor(this.getResources().getColor(R.color.app_top_bar));
			endLine.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int position) {
		updateTabs();
		switch (position) {
		case 0:
			nowTab.setTextColor(this.getResources().getColor(R.color.app_top_bar));
			nowLine.setVisibility(View.VISIBLE);
			break;
		case 1:
			endTab.setTextColor(this.getResources().getColor(R.color.app_top_bar));
			endLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
