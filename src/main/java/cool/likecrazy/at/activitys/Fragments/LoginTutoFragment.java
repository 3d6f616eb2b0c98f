/*
 * Shows one page of a login tutorial. newInstance stores a position in the arguments, onCreate
 * reads it back, and onCreateView inflates the layout and fills its icon, title and subtitle with
 * the tip for that position. onButtonPressed passes a URI to mListener only while one is held, and
 * onDetach drops it.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cool.likecrazy.at.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoginTutoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    TextView title;
    TextView login_tuto_sub;
    ImageView login_icon;

    TextView txt;
    TimerTask mTask;
    Timer mTimer;
    private int mPosition;


    private OnFragmentInteractionListener mListener;

    public LoginTutoFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the position in the arguments bundle rather than only a field, so it is restored when
     * the system recreates the fragment through the empty constructor.
     */
    public static LoginTutoFragment newInstance(int Position) {
        LoginTutoFragment fragment = new LoginTutoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, Position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPosition stays 0, so the first tip is shown.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_login_tuto, container, false);

        title = (TextView) convertView.findViewById(R.id.login_tuto_title);
        login_tuto_sub = (TextView) convertView.findViewById(R.id.login_tuto_sub);
        login_icon = (ImageView) convertView.findViewById(R.id.login_icon);

        // Only positions 0 to 3 have a tip. Any other value leaves the icon and both texts as the
        // layout defines them.
        switch (mPosition){
            case 0:
                login_icon.setImageResource(R.mipmap.tip_1_icon);
                title.setText(R.string.tip1_title);
                login_tuto_sub.setText(R.string.tip1_sub);
                break;

            case 1:
                login_icon.setImageResource(R.mipmap.tip_2_icon);
                title.setText(R.string.tip2_title);
                login_tuto_sub.setText(R.string.tip2_sub);

                break;

            case 2:
                login_icon.setImageResource(R.mipmap.tip_3_icon);
                title.setText(R.string.tip3_title);
                login_tuto_sub.setText(R.string.tip3_sub);

                break;

            case 3:
                login_icon.setImageResource(R.mipmap.tip_4_icon);
                title.setText(R.string.tip4_title);
                login_tuto_sub.setText(R.string.tip4_sub);

                break;
        }



        return convertView;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
