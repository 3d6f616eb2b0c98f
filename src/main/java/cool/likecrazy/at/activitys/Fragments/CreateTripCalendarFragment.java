/*
 * Lets the user pick a trip's start and end dates for the chosen city, and writes each choice into
 * the static CreateTrip.mCreateTrip and UserTripDTO state instead of returning it. onCreateView
 * builds the views, seeds a default range of today to today plus seven days, and attaches one
 * listener to each picker. The start listener moves the end picker forward. The end listener
 * refuses dates before the start. setCity fills the city header from UserTripDTO and runs on
 * creation and again on every resume, so a city changed elsewhere shows when the fragment returns.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.CreateTrip;
import cool.likecrazy.at.objects.UserTripDTO;
import cool.likecrazy.at.ui.DynamicHeightImageView;
import cool.likecrazy.at.utils.DateUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CreateTripCalendarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreateTripCalendarFragment extends Fragment implements View.OnClickListener, DatePicker.OnDateChangedListener {


    public TextView start_city_name_view;
    public TextView create_start_city_country_name;
    public DynamicHeightImageView start_city_photo_view;

    public TextView start_date_spinner_txt;
    public TextView create_start_date;
    public TextView end_date_spinner_txt;
    public TextView create_end_date;
    public TextView center_mark;
    public int mYear;
    public int mMonthOfYear;
    public int mDayOfMonth;
    // date picker state
    Calendar cal;
    Calendar startCal;
    Calendar endCal;
    Calendar threeday;
    Calendar today;
    Animation fadeInAnimation;
    public DatePicker start_datePicker;
    public DatePicker end_datePicker;
    Timer mTimer;
    TimerTask mTask;
    Tracker t;
    private OnFragmentInteractionListener mListener;
    /**
     * Handles start-date changes. It stores the date in two formats, UpFormDate for
     * CreateTrip.mCreateTrip and OutFormDate for UserTripDTO and both labels, and pushes the end
     * picker to a week later. For example, picking the 10th asks the end picker for the 17th of
     * the same month. This listener only moves the end picker; enddateSetListener and onCreateView
     * are the only code that stores an end date.
     */
    private DatePicker.OnDateChangedListener startdateSetListener =
            new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    startCal.set(year, monthOfYear, dayOfMonth);

                    end_datePicker.updateDate(year, monthOfYear, dayOfMonth +7);

                    CreateTrip.mCreateTrip.setTrip_start_date(
                            DateUtils.UpFormDate(year, monthOfYear, dayOfMonth));

                    UserTripDTO.startDate =
                            DateUtils.OutFormDate(year, monthOfYear, dayOfMonth);
                    // This stores a reference to startCal, not a copy, so the set(...) at the top
                    // of this method also changes UserTripDTO.calendarStartDay.
                    UserTripDTO.calendarStartDay = startCal;

                    start_date_spinner_txt.setText(UserTripDTO.startDate);
                    create_start_date.setText(UserTripDTO.startDate);

                }
            };
    /**
     * Handles end-date changes, and only stores the date when it is not before startCal. Otherwise
     * it moves the end picker back to the start date and leaves the stored end date as it was.
     */
    private DatePicker.OnDateChangedListener enddateSetListener =
            new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // A fresh Calendar keeps the current time of day, which is later than
                    // startCal's creation time. So choosing the same day as the start is not
                    // "before" it and is accepted.
                    endCal = Calendar.getInstance();
                    endCal.set(year, monthOfYear, dayOfMonth);

                    // an end date before the start date snaps back to the start date
                    if(endCal.before(startCal))
                    {
                        end_datePicker.updateDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));


                    } else {

                        CreateTrip.mCreateTrip.setTrip_end_date(DateUtils.UpFormDate(year, monthOfYear, dayOfMonth));

                        UserTripDTO.endDate =
                                DateUtils.OutFormDate(year, monthOfYear, dayOfMonth);
                        // Each accepted change assigns a new Calendar instance, so an end-date
                        // reference taken earlier by other code is not changed afterwards.
                        UserTripDTO.calendarEndDay = endCal;

                        end_date_spinner_txt.setText(UserTripDTO.endDate);
                        create_end_date.setText(UserTripDTO.endDate);
                    }
                }
            };
    Calendar tmpDate = Calendar.getInstance();
    public int step = 0;
    ImageLoader imageLoader;
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CreateTripCalendarFragment.
     */


    public static CreateTripCalendarFragment newInstance(

    ) {
        CreateTripCalendarFragment fragment = new CreateTripCalendarFragment();
        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }

    public CreateTripCalendarFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fade-in is loaded before setCity runs, because setCity starts this animation on the
        // city photo.
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        View converView = inflater.inflate(R.layout.fragment_create_trip_calendar_new, container, false);

        create_start_city_country_name = (TextView) converView.findViewById(R.id.create_start_city_country_name);
        start_city_name_view = (TextView) converView.findViewById(R.id.create_start_city_txt);
        start_city_photo_view = (DynamicHeightImageView) converView.findViewById(R.id.create_start_city_img);
        start_city_name_view.setText(UserTripDTO.city_name);


        create_start_date = (TextView) converView.findViewById(R.id.create_start_date_txt);
        create_end_date = (TextView) converView.findViewById(R.id.create_end_date_txt);
        create_start_date.setOnClickListener(this);
        create_end_date.setOnClickListener(this);

        center_mark = (TextView) converView.findViewById(R.id.center_mark);
        start_date_spinner_txt = (TextView) converView.findViewById(R.id.start_date_spinner_txt);
        end_date_spinner_txt = (TextView) converView.findViewById(R.id.end_date_spinner_txt);



        start_city_name_view.setTypeface(Appc.godic);
        create_start_city_country_name.setTypeface(Appc.godic2);
        center_mark.setTypeface(Appc.godic2);
        create_start_date.setTypeface(Appc.godic2);
        create_end_date.setTypeface(Appc.godic2);
        start_date_spinner_txt.setTypeface(Appc.godic2);
        end_date_spinner_txt.setTypeface(Appc.godic2);

        // The defaults are written into the shared state and both labels before the pickers are
        // set up, so a start and end date exist even if the user never touches a picker.
        today = Calendar.getInstance();

        startCal = Calendar.getInstance();
        endCal = Calendar.getInstance();
        endCal.add(Calendar.DAY_OF_MONTH, 7);

        CreateTrip.mCreateTrip.setTrip_start_date(
                DateUtils.UpFormDate(startCal.get(Calendar.YEAR)
                        , startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH)));
        UserTripDTO.startDate =
                DateUtils.OutFormDate(startCal.get(Calendar.YEAR)
                        , startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
        UserTripDTO.calendarStartDay = startCal;
        start_date_spinner_txt.setText(UserTripDTO.startDate);
        create_start_date.setText(UserTripDTO.startDate);

        CreateTrip.mCreateTrip.setTrip_end_date(
                DateUtils.UpFormDate(endCal.get(Calendar.YEAR)
                        , endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH)));
        UserTripDTO.endDate =
                DateUtils.OutFormDate(endCal.get(Calendar.YEAR)
                        , endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH));
        UserTripDTO.calendarEndDay = endCal;
        end_date_spinner_txt.setText(UserTripDTO.endDate);
        create_end_date.setText(UserTripDTO.endDate);


        start_datePicker = (DatePicker) converView.findViewById(R.id.start_datepicker);
        // The pickers get the two listener fields above, not this fragment, so the fragment's own
        // onDateChanged is not what handles these pickers.
        start_datePicker.init(startCal.get(Calendar.YEAR),
                startCal.get(Calendar.MONTH),
                startCal.get(Calendar.DAY_OF_MONTH),
                startdateSetListener);
        end_datePicker = (DatePicker) converView.findViewById(R.id.end_datepicker);
        end_datePicker.init(endCal.get(Calendar.YEAR),
                endCal.get(Calendar.MONTH),
                endCal.get(Calendar.DAY_OF_MONTH),
                enddateSetListener);

        // If parsing either bound throws, the catch ignores the error and the pickers keep their
        // default range.
        try {
            Calendar maxDay = DateUtils.stringToCalendar("2030-12-31 00:00:00");
            Calendar minDay = DateUtils.stringToCalendar("1970-01-01 00:00:00");
            start_datePicker.setMaxDate(maxDay.getTimeInMillis());
            start_datePicker.setMinDate(minDay.getTimeInMillis());
            end_datePicker.setMaxDate(maxDay.getTimeInMillis());
            end_datePicker.setMinDate(minDay.getTimeInMillis());

        } catch (Exception e) {

        }

        setCity();
        return converView;
    }

    /**
     * Refreshes the header from the current UserTripDTO fields. It replays the fade-in each time
     * and loads the photo through the app-wide Volley ImageLoader. The URL is a fixed base with
     * UserTripDTO.city_photo_url appended.
     */
    public void setCity() {
        start_city_name_view.setText(UserTripDTO.city_name);
        create_start_city_country_name.setText(UserTripDTO.country_name);
        imageLoader = Appc.getInstance().getImageLoader();
        start_city_photo_view.startAnimation(fadeInAnimation);

        start_city_photo_view.setImageUrl("http://file.cityphotos.example/city/"+UserTripDTO.city_photo_url, imageLoader);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        setCity();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Records the last date reported to this fragment as a listener in mYear, mMonthOfYear and
     * mDayOfMonth. The shared trip state is not touched here.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonthOfYear = monthOfYear;
        mDayOfMonth = dayOfMonth;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
