// Stand-in for the Tapjoy SDK (com.tapjoy): an ad/offer service that cannot be reached here, so
// its session calls do nothing. Written from the app's calls only.
package com.tapjoy;

import android.app.Activity;

public class Tapjoy {

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
