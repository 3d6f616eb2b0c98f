/*
 * Loads the current user's whole city list in one request and shows it in a RecyclerView, with a
 * search box that filters it. setCities sends the request. parsing gives the full list to the
 * adapter for filtering, and only the first 50 entries are shown while the search box is empty.
 * The category page calls setCities after a category is picked, and a tap on the no-connection
 * panel calls it again once the device is online. Loss of connection or a 401 reply replaces the
 * list with the retry panel or the update panel.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.CreateTripActivity;
import cool.likecrazy.at.adapter.CreateCityCardAdapter;
import cool.likecrazy.at.objects.City;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTripCityListFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener, RecyclerView.OnItemTouchListener {

    public OnFragmentInteractionListener mListener;
    EditText edt_search_city;
    public boolean isSearchStart = false;

    public RecyclerView mCityListView;
    public CreateCityCardAdapter mCityAdapter;
    CreateTripActivity mActivity;
    int Page = 0;

    VolleyRequest vrCity;
    ImageLoader imageLoader;
    int index, top;
    boolean isLoading = false;
    ConnectivityManager cManager;
    NetworkInfo mobile, wifi;
    Tracker t;
    /**
     * Full list from the last reply. parsing replaces this reference, so the adapter gets the new
     * list through setAllList, not through the list passed to its constructor.
     */
    List<City> cityArrayList = new ArrayList<City>();
    /**
     * At most the first 50 cities of the full list, shown whenever the search box is empty.
     */
    List<City> cityPopularArrayList = new ArrayList<City>();

    public InputMethodManager imm;

    public LinearLayout no_city_layout, no_con_layout, update_layout;
    public View convertView;
    public LinearLayoutManager mLayoutManager;
    int currentScrollState;
    int currentFirstVisibleItem;
    int currentVisibleItemCount;
    int totalItem;


    public static CreateTripCityListFragment newInstance() {
        CreateTripCityListFragment fragment = new CreateTripCityListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CreateTripCityListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (CreateTripActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        convertView = inflater.inflate(R.layout.fragment_create_trip_city, container, false);

        mCityListView = (RecyclerView) convertView.findViewById(R.id.list_city);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // measuring itself again on each update.
        mCityListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCityListView.setLayoutManager(mLayoutManager);

        no_city_layout = (LinearLayout) convertView.findViewById(R.id.no_city_layout);
        edt_search_city = (EditText) convertView.findViewById(R.id.edt_search_city);


        // The adapter is given no_city_layout; the text watcher below hides that panel when the
        // search box is cleared.
        mCityAdapter = new CreateCityCardAdapter(getContext(),cityArrayList,mActivity,no_city_layout);
        mCityListView.setAdapter(mCityAdapter);

        // 네트워크가 연결 되어 있지 않았을 때 처리
        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Appc.CheckConnection(getActivity())) {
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
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        edt_search_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's search or done key, only hides the
                // keyboard. Returning true consumes the action.
                mActivity.setHideKeyboard(edt_search_city);
                return true;
            }
        });


        edt_search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // An empty box shows the popular list and hides the no-results panel. Any
                    // other text runs the adapter's filter on what was typed.
                    if (edt_search_city.getText().length() == 0) {
                        mCityAdapter.setList(cityPopularArrayList);
                        no_city_layout.setVisibility(View.GONE);
                    } else {
                        mCityAdapter.getFilter().filter(s);
                    }
                } catch (Exception e) {
                    // An exception from setList or the filter is logged and typing carries on.
                    Logger.exception(e.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setCities();
        return convertView;
    }

    public void setOnRefresh() {
        setCities();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index", -1);
            top = savedInstanceState.getInt("top", 0);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // Offline, the loader is cleared here because parsing, which normally clears it, is
        // skipped.
        isLoading = false;
        // 현재 네트워크가 연결되어 있지 않을 때
        if (!Appc.CheckConnection(mActivity)) {
            mActivity.setLoading(false);
            // 네트워크 연결 되어있는지 확인 후 비연결 판단시
            // 연결 확인 메세지 뷰 visible
            no_con_layout.setVisibility(View.VISIBLE);
            // 기존 리스트뷰 뷰 숨기기
            mCityListView.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            mCityListView.setVisibility(View.VISIBLE);

            parsing(tag, json);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        // Only the offline case and a 401 change the view. Other error codes just clear the loader
        // and leave the current list on screen.
        mActivity.setLoading(false);
        // 현재 네트워크가 연결되어 있지 않을 때
        if (!Appc.CheckConnection(mActivity)) {
            // 네트워크 연결 되어있는지 확인 후 비연결 판단시
            // 연결 확인 메세지 뷰 visible
            no_con_layout.setVisibility(View.VISIBLE);
            // 기존 리스트뷰 뷰 숨기기
            mCityListView.setVisibility(View.GONE);
        } else if (code == 401) {
            update_layout.setVisibility(View.VISIBLE);
            mCityListView.setVisibility(View.GONE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    // city List 불러오기
    public void setCities() {
        // Each call makes a new request with tag "city" for the user in Appc.my_user_id, with page
        // arguments of 0. The reply is read as one full list.
        vrCity = new VolleyRequest(true, "user/" + Appc.my_user_id + "/cities", "city", 0, 0, 0);
        vrCity.addListener(this);
        vrCity.JsonRequest();
        mActivity.setLoading(true);
    }


    public void parsing(String tag, JSONObject json) {
        try {
            if (!json.getBoolean("error")) {
                JSONArray jsonArray = json.getJSONArray("city");
                Gson gson = new Gson();
                Type type = new TypeToken<List<City>>() {
                }.getType();
                // Gson reads the array as List<City> through the TypeToken, which keeps the
                // generic element type that a plain class literal would lose.
                cityArrayList = gson.fromJson(jsonArray.toString(), type);
                // The adapter gets the full list to search in, and the list to display is set just
                // below.
                mCityAdapter.setAllList(cityArrayList);
                // The first 50 cities are shown while the search box is empty
                cityPopularArrayList = new ArrayList<City>(cityArrayList.subList(0, Math.min(50, cityArrayList.size())));
                // Example: 120 cities give a popular list of 50, and 30 cities give all 30.
                // Copying the subList keeps the popular list separate from the full list.
                mCityAdapter.setList(cityPopularArrayList);

            } else {
                // A reply with error set to true leaves both lists as they were and only logs the
                // message.
                Logger.exception(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
        // The loader is cleared after every parse, whether it succeeded, reported an error or
        // threw.
        mActivity.setLoading(false);
    }
}
