/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list entry in list order.
 */
package com.jaldatia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaldatia.lib.util.CollectionUtils;

import java.util.List;

public class FragmentListAdapter extends androidx.fragment.app.FragmentPagerAdapter {

  private List<Fragment> fragments;

  public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // A null or empty list gives zero pages, so getItem is never asked for a position in that
    // case.
    return CollectionUtils.isNotEmpty(fragments) ? fragments.size() : 0;
  }
}
