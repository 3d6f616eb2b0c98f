// Stand-in for Google Analytics' Tracker (play-services-analytics): each hit goes to the log only,
// with the screen name set last. Written from the app's calls only.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Analytics";
    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, mTrackingId + " screen=" + mScreenName + " " + hit);
    }
}
