// Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads): a plain empty View.
// Written from the app's calls only.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
