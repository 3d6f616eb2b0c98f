/*
 * Builds one photo page per entry and feeds them to a ViewPager through FragmentStatePagerAdapter.
 * The first constructor turns a Profile's user_photo list into ProfilePhotoFragment pages. The
 * second takes a list of pages that was built elsewhere. Both getItem and getCount read the same
 * fragmentArrayList, so that list alone decides which pages exist.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cool.likecrazy.at.activitys.Fragments.ProfilePhotoFragment;
import cool.likecrazy.at.objects.Profile;
import cool.likecrazy.at.objects.user_photo;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;

public class TripCardStoryPhotoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the list returned by the profile's getUser_photos after the first constructor runs;
     * the second constructor leaves it as an empty list.
     */
    ArrayList<user_photo> UserPhotoArray = new ArrayList<>();

    public Context mContext;

    public TripCardStoryPhotoPagerAdapter(FragmentManager fm, Context context, Profile userProfile) {
        super(fm);
        mContext = context;
        UserPhotoArray = userProfile.getUser_photos();
        // Field initializers run before the constructor body, so fragmentArrayList is already an
        // empty list here even though it is declared further down; page i is built from photo i,
        // in list order.
        for (int i = 0; i < UserPhotoArray.size(); i++) {
            fragmentArrayList.add(ProfilePhotoFragment.newInstance(UserPhotoArray.get(i)));
        }
    }

    public TripCardStoryPhotoPagerAdapter(FragmentManager fm, Context context, ArrayList<ProfilePhotoFragment> fragmentArrayList) {
        super(fm);
        mContext = context;
        // The caller's list object becomes the backing list itself, so later changes the caller
        // makes to it show up in getCount and getItem after notifyDataSetChanged.
        this.fragmentArrayList = fragmentArrayList;
    }

    public void removeItem(int position) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Because every page reports POSITION_NONE, each notifyDataSetChanged makes the pager drop
        // all live pages and build them again through getItem.
        return POSITION_NONE;
    }

    class GetADIDAsync extends AsyncTask<String, Boolean, Boolean> {

        Context mContext;

        public GetADIDAsync(Context context) {
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = false;
            try {
                result = true;

            } catch (Exception e) {
                Logger.e(e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                // onPostExecute runs on the main thread, so the pager is refreshed there.
                notifyDataSetChanged();
            }
        }
    }

    public ArrayList<ProfilePhotoFragment> fragmentArrayList = new ArrayList<>();

    public Fragment getItem(int position) {
        // The position must lie in 0 to getCount() minus one, or ArrayList.get throws
        // IndexOutOfBoundsException.
        return fragmentArrayList.get(position);
    }

    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {

        return fragmentArrayList.size();

    }
}
