package com.jaldatia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages a fixed list of fragments with a matching list of tab titles. Position i uses fragments[i]
 * and titles[i].
 */
public class TitledFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

  private List<Fragment> fragments;
  private List<String>   titles;

  public TitledFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
    super(fm);
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // The page count comes from fragments alone, so titles must have at least as many entries as
    // fragments.
    return fragments.size();
  }

  @androidx.annotation.Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    // A title for a position beyond the titles list throws IndexOutOfBoundsException.
    return titles.get(position);
  }
}
