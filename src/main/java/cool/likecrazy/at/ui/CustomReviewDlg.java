/*
 * Shows a rating prompt with rate, later and no buttons. Creating the dialog records, both in
 * Appc.IS_USER_REVIEW and in shared preferences, that the prompt was shown, whatever the user then
 * picks. Each button works out a location label from the exact class of the Context that opened
 * the dialog. It then sends an analytics event whose category is the given screen name and whose
 * action joins that label with the choice, and dismisses. Rate also opens the store listing for
 * this app's package, and later also saves the current date.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

public class CustomReviewDlg extends Dialog {
    TextView title;
    TextView sub;
    TextView rate;
    TextView no;
    TextView later;

    String screenName;
    Context mContext;
    /**
     * The tracker is fetched again on every click and stored here; it is only read within that
     * same click.
     */
    public Tracker t;

    public CustomReviewDlg(Context context, String screenName) {
        super(context);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getWindow().setGravity(Gravity.CENTER);

        mContext = context;
        View layout = inflater.inflate(R.layout.layout_review_dlg, null);
        title = (TextView) layout.findViewById(R.id.title);
        sub = (TextView) layout.findViewById(R.id.sub);
        rate = (TextView) layout.findViewById(R.id.btn_rate);
        no = (TextView) layout.findViewById(R.id.btn_no);
        later = (TextView) layout.findViewById(R.id.btn_later);

        // OR-ing keeps the existing paint flags and only adds fake bold.
        rate.setPaintFlags(rate.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
        title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG );

        this.screenName = screenName;

        setContentView(layout);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is set when the dialog is created, not on a button press, so closing it with back
        // or an outside touch still counts as reviewed.
        Appc.IS_USER_REVIEW = true;
        SharedPreferenceUtil.putbooleanSharedPreference(mContext.getApplicationContext(), "IS_USER_REVIEW", true);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name comes from the Context, so the link follows the application id
                // of the running build.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);

                // The class is matched exactly with ==, so a subclass of these activities, or any
                // other context, keeps the default "timing2". For example, opened from
                // JoinUserListActivity, the action becomes "review_timing3_yes".
                String location = "timing2";
                if(mContext.getClass() == cool.likecrazy.at.activitys.ProfileActivity.class){
                    location = "timing1";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.EventDetailActivity.class){
                    location = "timing2";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.JoinUserListActivity.class){
                    location = "timing3";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.DetailActivity.class){
                    location = "timing5";
                }

                t = Appc.getInstance().getTracker(
                        Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(screenName)
                        .setAction("review_"+location+"_yes")
                        .build());

                Toast.makeText(mContext, R.string.review_store_scroll_down, Toast.LENGTH_LONG).show();
                dismiss();
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String location = "timing2";
                if(mContext.getClass() == cool.likecrazy.at.activitys.ProfileActivity.class){
                    location = "timing1";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.EventDetailActivity.class){
                    location = "timing2";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.JoinUserListActivity.class){
                    location = "timing3";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.DetailActivity.class){
                    location = "timing5";
                }

                // Only the later button writes DATE_USER_REVIEW, so rate and no leave any earlier
                // stored date unchanged.
                Logger.e("review now date == "+ DateUtils.getNowDateForm());
                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "DATE_USER_REVIEW", DateUtils.getNowDateForm());

                t = Appc.getInstance().getTracker(
                        Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(screenName)
                        .setAction("review_" + location + "_later")
                        .build());
                dismiss();

            }
        });
        // No sends only the analytics event and writes no date; the IS_USER_REVIEW flag set in
        // onCreate is its lasting mark.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String location = "timing2";
                if(mContext.getClass() == cool.likecrazy.at.activitys.ProfileActivity.class){
                    location = "timing1";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.EventDetailActivity.class){
                    location = "timing2";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.JoinUserListActivity.class){
                    location = "timing3";
                }else if(mContext.getClass() == cool.likecrazy.at.activitys.DetailActivity.class){
                    location = "timing5";
                }

                t = Appc.getInstance().getTracker(
                        Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(screenName)
                        .setAction("review_" + location + "_no")
                        .build());
                dismiss();

            }
        });


    }
}
