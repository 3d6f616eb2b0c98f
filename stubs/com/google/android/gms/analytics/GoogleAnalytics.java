// Stand-in for Google Analytics (play-services-analytics): no analytics service is reachable, so
// trackers only write their hits to the log. Written from the app's calls only.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * configResId names the tracker's configuration resource; the stand-in only records it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker("config:" + configResId);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
