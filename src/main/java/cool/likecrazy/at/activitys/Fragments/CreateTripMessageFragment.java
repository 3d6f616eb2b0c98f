/*
 * Shows the city and travel dates picked earlier in trip creation above a box for a trip message,
 * all read from the static fields of UserTripDTO. onCreateView fills in the city name, country and
 * photo. setCity refreshes those along with the date range and empties the message box. The soft
 * keyboard follows the box's focus: it is shown when the box gains focus and hidden when the box
 * loses focus or the fragment is destroyed.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.CreateTrip;
import cool.likecrazy.at.objects.UserTripDTO;
import cool.likecrazy.at.ui.DynamicHeightImageView;
import cool.likecrazy.at.utils.Logger;

public class CreateTripMessageFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Static, so other classes reach the message box without a fragment instance. It points at the
     * view from the most recent inflation and is cleared when the fragment is destroyed.
     */
    public static EditText create_message_edt;
    public DynamicHeightImageView create_message_city_img;
    public TextView create_message_city_txt, create_message_city_country_name, create_message_date_txt;
    ImageLoader imageLoader;
    CreateTrip mCreateTrip;

    InputMethodManager imm;

    public static CreateTripMessageFragment newInstance() {
        CreateTripMessageFragment fragment = new CreateTripMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CreateTripMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_create_trip_message, container, false);

        // Copies the reference held in CreateTrip's static field.
        mCreateTrip = CreateTrip.mCreateTrip;


        create_message_city_img = (DynamicHeightImageView) convertView.findViewById(R.id.create_message_city_img);

        create_message_city_txt = (TextView)convertView.findViewById(R.id.create_message_city_txt);
        create_message_date_txt=(TextView) convertView.findViewById(R. id.create_message_date_txt);
        create_message_city_country_name=(TextView) convertView.findViewById(R.id.create_message_city_country_name);

        // 글씨체
        create_message_city_txt.setTypeface(Appc.godic);
        create_message_city_country_name.setTypeface(Appc.godic2);
        create_message_date_txt.setTypeface(Appc.godic2);

        // The date line keeps its layout text here; setCity fills it in.
        create_message_city_txt.setText(UserTripDTO.city_name);
        create_message_city_country_name.setText(UserTripDTO.country_name);
        // 도시 이미지
        imageLoader = Appc.getInstance().getImageLoader();
        // The photo URL is a fixed base path followed by the picked city's photo name, loaded
        // through the app-wide image loader.
        create_message_city_img.setImageUrl("http://files.example/city/" + UserTripDTO.city_photo_url, imageLoader);

        create_message_edt = (EditText)convertView.findViewById(R.id.create_message_edt);

        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Gaining focus asks for the keyboard implicitly, and losing focus hides it from this
        // view's window.
        create_message_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                   Logger.e("key focus on");
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    Logger.e("key focus off");
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        create_message_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return convertView;
    }

    /**
     * Needs onCreateView to have run, because every line writes to views found there. It also
     * clears any message typed for an earlier city.
     */
    public void setCity() {
        create_message_city_txt.setText(UserTripDTO.city_name);
        create_message_city_country_name.setText(UserTripDTO.country_name);

        // The date range is shown only when an end day is set; otherwise the line is blanked.
        // Example: start "A" and end "B" display as "A ~ B".
        if( UserTripDTO.calendarEndDay != null)
            create_message_date_txt.setText(UserTripDTO.startDate + " ~ " + UserTripDTO.endDate);
        else
            create_message_date_txt.setText("");

        // 도시 이미지
        imageLoader = Appc.getInstance().getImageLoader();
        create_message_city_img.setImageUrl("http://files.example/city/" + UserTripDTO.city_photo_url, imageLoader);
        create_message_edt.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field is read before it is set to null, because the hide call needs the box's
        // window token.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide the keyboard whether or not it is showing at this moment.
        imm.hideSoftInputFromWindow(create_message_edt.getApplicationWindowToken(), 0);
        create_message_edt = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
