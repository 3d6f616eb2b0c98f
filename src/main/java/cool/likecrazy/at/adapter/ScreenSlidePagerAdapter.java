package cool.likecrazy.at.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cool.likecrazy.at.activitys.Fragments.CreateTripCalendarFragment;
import cool.likecrazy.at.activitys.Fragments.CreateTripCityListFragment;

/**
 * The create-trip wizard's two pages: the place (city list) and then the dates (calendar). Both
 * are built once in the constructor, and the array is kept pointing at the page the pager shows,
 * so callers can reach the live page.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

	public Context mContext;
	public ViewPager mPager;
	public int NUM_PAGES = 2;
	public Fragment[] fragments = new Fragment[NUM_PAGES];

	public ScreenSlidePagerAdapter(FragmentManager fm, Context mContext, ViewPager mPager) {
		super(fm);

		this.mContext = mContext;
		this.mPager = mPager;

		fragments[0] = CreateTripCityListFragment.newInstance();
		fragments[1] = CreateTripCalendarFragment.newInstance();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments[position] = fragment;
		return fragment;
	}

	@Override
	public int getCount() {
		return NUM_PAGES;
	}
}
