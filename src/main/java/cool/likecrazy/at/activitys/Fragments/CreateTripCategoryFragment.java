/*
 * Shows a paged list of city categories during trip creation and passes the chosen category on to
 * the city list page. onCreateView and setOnRefresh both start at page 1 with a new VolleyRequest,
 * whose replies arrive in VolleyJsonReturn or VolleyErrorReturn. Successful pages are parsed into
 * categoryArrayList, which the adapter displays. When scrolling stops at the bottom, the next page
 * is requested through the same request object, whose loading and last-page flags keep requests
 * from overlapping or going past the end. Loss of connection and a 401 reply replace the list with
 * a retry panel or an update panel.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.CreateTripActivity;
import cool.likecrazy.at.adapter.CategoryListAdapter;
import cool.likecrazy.at.objects.Category;
import cool.likecrazy.at.objects.UserTripDTO;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTripCategoryFragment extends Fragment implements VolleyResponseInterface,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {

    public OnFragmentInteractionListener mListener;
    public CategoryListAdapter mCategoryAdapter;
    public ListView mCategoryListView;
    CreateTripActivity mActivity;
    /**
     * The city list page, taken from the activity's pager in onCreate. onItemClick tells it to
     * reload and then switches to it.
     */
    CreateTripCityListFragment mCityListFragment;
    /**
     * Number of the last requested page, starting at 1. It is raised before each next-page request
     * and lowered again by releasePage when that request fails.
     */
    int Page = 1;
    /**
     * The request in use. Its loading and last-page flags gate further page loads, and
     * setOnRefresh replaces it with a new one.
     */
    VolleyRequest vrCity;
    ImageLoader imageLoader;
    /**
     * Saved scroll position: the adapter index of the first visible row and that row's pixel
     * offset from the top of the list, restored in onActivityCreated.
     */
    int index, top;
    ConnectivityManager cManager;
    NetworkInfo mobile, wifi;
    Tracker t;
    /**
     * Backing list shared with mCategoryAdapter. It is cleared on every reload and appended to by
     * parsing.
     */
    ArrayList<Category> categoryArrayList = new ArrayList<Category>();

    public LinearLayout no_con_layout, update_layout;

    public static CreateTripCategoryFragment newInstance() {
        CreateTripCategoryFragment fragment = new CreateTripCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CreateTripCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be CreateTripActivity. The city page is pager item 1, the
        // same index onItemClick switches to.
        mActivity = (CreateTripActivity) getActivity();
        mCityListFragment = (CreateTripCityListFragment) mActivity.mPagerAdapter.getItem(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_create_trip_category, container, false);

        mCategoryListView = (ListView) convertView.findViewById(R.id.list_category);
        mCategoryListView.setOnItemClickListener(this);
        mCategoryListView.setOnScrollListener(this);

        mCategoryAdapter = new CategoryListAdapter(getActivity(),categoryArrayList);
        mCategoryListView.setAdapter(mCategoryAdapter);


        // 네트워크가 연결 되어 있지 않았을 때 처리
        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        // Tapping the no-connection panel retries only if a connection is now present; otherwise
        // the panel stays visible.
        no_con_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(Appc.CheckConnection(getActivity())) {
                    setOnRefresh();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });

        // 구글 스토어에 앱이 업데이트 되었을 경우
        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+ getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Each new view starts again from page 1 with an empty list, so a recreated view does not
        // show rows from an earlier load twice.
        Page = 1;
        categoryArrayList.clear();
        mCategoryAdapter.notifyDataSetChanged();
        mActivity.setLoading(true);

        // Requests the first page of categories. Replies come back to VolleyJsonReturn or
        // VolleyErrorReturn through the listener.
        vrCity = new VolleyRequest(false, "city_category", "city_category", 0, Page, 0);
        vrCity.addListener(this);
        vrCity.JsonRequest();

        return convertView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void setOnRefresh() {
        // The flags are reset on the request being replaced, and a new request is then made for
        // page 1. The cleared list is only redrawn when parsing calls notifyDataSetChanged.
        vrCity.setLastPage(false);
        vrCity.setLoading(true);
        Page = 1;
        categoryArrayList.clear();

        mActivity.setLoading(true);
        vrCity = new VolleyRequest(false, "city_category", "city_category", 0, Page, 0);
        vrCity.addListener(this);
        vrCity.JsonRequest();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without saved state, index and top keep their field values of 0 and 0, so the list is
        // set to its first row. A missing "index" key yields -1, which equals INVALID_POSITION,
        // and skips the restore.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index", -1);
            top = savedInstanceState.getInt("top", 0);
        }
        if (index != ListView.INVALID_POSITION) {
            mCategoryListView.setSelectionFromTop(index, top);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Example: if row 12 is at the top and scrolled 30 pixels past the list's top edge, index
        // 12 and top -30 are stored, and setSelectionFromTop(12, -30) puts the list back there.
        int index = mCategoryListView.getFirstVisiblePosition();
        View v = mCategoryListView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        outState.putInt("index", index);
        outState.putInt("top", top);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // Connectivity is checked on every reply. When the device is offline, the reply is not
        // parsed and the retry panel replaces the list.
        mActivity.setLoading(false);
        // 현재 네트워크가 연결되어 있지 않을 때
        if (!Appc.CheckConnection(getActivity())) {
            // 네트워크 연결 되어있는지 확인 후 비연결 판단시
            // 연결 확인 메세지 뷰 visible
            no_con_layout.setVisibility(View.VISIBLE);
            // 기존 리스트뷰 뷰 숨기기
            mCategoryListView.setVisibility(View.GONE);
        } else {

            no_con_layout.setVisibility(View.GONE);
            mCategoryListView.setVisibility(View.VISIBLE);

            parsing(tag, json);
        }
    }

    /**
     * A 401 opens the store page and shows the update layout. Any other code on a live connection
     * clears the loading indicator, and every error lets the failed page be requested again.
     */
    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        mActivity.setLoading(false);
        // releasePage runs before the connectivity check, so Page drops by one on every error.
        // Example: a failed request for page 3 leaves Page at 2, so the next scroll to the end
        // asks for page 3 again.
        releasePage();
        // 현재 네트워크가 연결되어 있지 않을 때
        if (!Appc.CheckConnection(getActivity())) {
            // 네트워크 연결 되어있는지 확인 후 비연결 판단시
            // 연결 확인 메세지 뷰 visible
            no_con_layout.setVisibility(View.VISIBLE);
            // 기존 리스트뷰 뷰 숨기기
            mCategoryListView.setVisibility(View.GONE);
        } else if (code == 401) {
            update_layout.setVisibility(View.VISIBLE);
            mCategoryListView.setVisibility(View.GONE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+ getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the chosen category id in the static UserTripDTO, asks the city page to reload,
        // then animates the pager over to that page.
        UserTripDTO.city_category_id = categoryArrayList.get(position).getCity_category_id();
        mCityListFragment.setCities();
        mActivity.mPager.setCurrentItem(1, true);

    }

    /**
     * Latest scroll state and visible range. onScrollStateChanged and onScroll write them, and
     * isScrollCompleted reads them.
     */
    int currentScrollState;
    int currentFirstVisibleItem;
    int currentVisibleItemCount;
    int totalItem;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        // The end check runs only on scroll-state changes, so a fling that stops at the bottom
        // triggers it when the state becomes idle.
        this.isScrollCompleted();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        currentFirstVisibleItem = firstVisibleItem;
        currentVisibleItemCount = visibleItemCount;
        totalItem = totalItemCount;
    }

    // Loads the next page once the list has stopped at its end
    private void isScrollCompleted() {
        // The last row is visible when the total minus the first visible position equals the
        // visible count. Example: with 20 rows, first visible 14 and 6 visible, 20 - 14 = 6, so
        // the next page is requested if no load is running and the last page has not been reached.
        if (totalItem - currentFirstVisibleItem == currentVisibleItemCount
                && this.currentScrollState == SCROLL_STATE_IDLE) {
            if (vrCity.getLoading() != true && !vrCity.getLastPage()) {
                // The loading flag is set before the request so later scroll events cannot start a
                // second one. parsing or releasePage clears it again.
                vrCity.setLoading(true);
                Page++;
                vrCity.setPage(Page);
                vrCity.JsonRequest();
                mActivity.setLoading(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    // The failed page is asked for again on the next scroll to the end.
    private void releasePage() {
        vrCity.setLoading(false);
        Page--;
    }


    public void parsing(String tag, JSONObject json) {
        try {
            if (!json.getBoolean("error")) {
                JSONArray jsonArray = json.getJSONArray("city_category");
                // A page with fewer than 10 entries, zero included, is taken as the last one.
                // Example: a page of 7 entries sets the last-page flag and stops further loads on
                // scroll.
                if (jsonArray.length() == 0 || jsonArray.length() < 10) {
                    vrCity.setLastPage(true);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    // Gson maps each JSON object onto a Category through its string form.
                    Category category = gson.fromJson(object.toString(), Category.class);
                    categoryArrayList.add(category);
                }

                mCategoryAdapter.notifyDataSetChanged();
                // Loading is cleared here once a page has been appended.
                vrCity.setLoading(false);
            } else {
                // A reply with error set to true counts as a failed page: Page is lowered and the
                // server's message is shown.
                releasePage();
                Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // On malformed JSON the loading flag is cleared but Page is left as it is, so the next
            // scroll asks for the page after it.
            e.printStackTrace();
            vrCity.setLoading(false);
        }
    }
}
