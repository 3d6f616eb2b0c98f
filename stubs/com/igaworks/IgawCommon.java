// Stand-in for the IGAWorks tracking SDK (com.igaworks): a tracking service that cannot be
// reached here, so its calls do nothing. Written from the app's calls only.
package com.igaworks;

import android.app.Application;
import android.content.Context;

public class IgawCommon {

    public static void autoSessionTracking(Application application) {
    }

    public static void endSession() {
    }

    public static void setUserId(Context context, String userId) {
    }
}
