package cool.likecrazy.at.activitys;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;

/**
 * A user's homepage or Instagram page ("url") on the web notice screen; "screen_name" names the
 * screen for analytics.
 */
public class ProfileLinkActivity extends NotiViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName(getIntent().getStringExtra("screen_name"));
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
