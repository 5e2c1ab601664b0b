/*
 * Serves a caller-supplied list of fragments to a ViewPager, page n being the list's n-th
 * fragment.
 */
package com.jalverel.cleandroid;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class MyPageAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, so getCount() follows the list's current size.
	 */
	private final List<Fragment> fragments;

	public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks only for positions 0 to getCount()-1.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
