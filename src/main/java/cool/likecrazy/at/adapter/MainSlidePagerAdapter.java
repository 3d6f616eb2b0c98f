/*
 * Supplies a ViewPager with four fixed fragment pages. Each page is created through its
 * newInstance with the user id and stored in the fragments array, in the order pages appear.
 * getItem and instantiateItem both work on that shared array, and getCount reports NUM_PAGES.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cool.likecrazy.at.activitys.Fragments.EventListFragment;
import cool.likecrazy.at.activitys.Fragments.JoyListFragment;
import cool.likecrazy.at.activitys.Fragments.SerenProfileFragment;
import cool.likecrazy.at.activitys.Fragments.StoryListWorldFragment;

/**
 * All four pages are built once in the constructor, and the array is kept pointing at the page
 * the pager shows, so getItem returns the live page.
 */
public class MainSlidePagerAdapter extends FragmentStatePagerAdapter {
	
	public Context mContext;
	public ViewPager mPager;
	/**
	 * The constructor fills indices 0 to 3 by hand, so changing this count also needs matching
	 * assignments there.
	 */
	public int NUM_PAGES = 4;
	public Fragment[] fragments = new Fragment[NUM_PAGES];
	public int user_id;
	/**
	 * Stored only; none of the pages receive it.
	 */
	public long user_facebook_id;

	public MainSlidePagerAdapter(FragmentManager fm, Context mContext, ViewPager mPager,int user_id,long user_facebook_id) {
		super(fm);

		this.mContext = mContext;
		this.mPager = mPager;
		this.user_id=user_id;
		this.user_facebook_id=user_facebook_id;


		fragments[0] = StoryListWorldFragment.newInstance(user_id);
		fragments[1] = EventListFragment.newInstance(user_id);
		fragments[2] = JoyListFragment.newInstance(user_id);
		fragments[3] = SerenProfileFragment.newInstance(user_id);
	}

	@Override
	public Fragment getItem(int position) {
		// Position must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
		return fragments[position];
	}

	@Override
	public void startUpdate(ViewGroup container)
	{
		super.startUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// After the FragmentManager restores state, it can hand back a restored fragment rather
		// than the one built in the constructor, so the array slot is overwritten with it.
		fragments[position] = (Fragment) super.instantiateItem(container, position);
		return fragments[position];
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		return NUM_PAGES;
	}
}
