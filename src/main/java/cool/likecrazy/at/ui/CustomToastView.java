/*
 * Builds a centred dialog with no title from the push window layout and, for the given MatchUser,
 * loads a circular profile picture keyed by that user's Facebook id.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.MatchUser;

public class CustomToastView extends Dialog{
    public CustomToastView(Context context,MatchUser Fake_user, int cnt) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        CircleProfileView profilePictureView;
        TextView push_city ;
        TextView push_txt ;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        View layout = inflater.inflate(R.layout.layout_push_window, null);
        profilePictureView = (CircleProfileView)layout.findViewById(R.id.push_profile_view);
        push_city = (TextView)layout.findViewById(R.id.push_city_txt);
        push_txt = (TextView)layout.findViewById(R.id.push_city_txt2);
        // A create time of exactly "-10" skips the picture, so the view keeps its layout default.
        // equals is called on the create time, so that value must not be null.
        if(!Fake_user.getMatch_create_time().equals("-10")) {
            // The numeric id is passed as its decimal string, e.g. 1234 becomes "1234".
            profilePictureView.setProfileId(Long.toString(Fake_user.getUser_facebook_id()));
        }

        setContentView(layout);
    }
}
