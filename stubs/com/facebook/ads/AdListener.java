// Stand-in for Facebook Audience Network's AdListener (com.facebook.ads): the callbacks of an ad
// load. With the stand-in every load ends in onError. Written from the app's calls only.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
