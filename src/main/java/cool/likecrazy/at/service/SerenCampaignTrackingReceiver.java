/*
 * Receives a broadcast and reads its "referrer" string extra without storing or using it; the
 * Tracker field is not touched.
 */
package cool.likecrazy.at.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;

public class SerenCampaignTrackingReceiver extends BroadcastReceiver {
    Tracker t;
    public SerenCampaignTrackingReceiver(){

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("referrer");

    }
}
