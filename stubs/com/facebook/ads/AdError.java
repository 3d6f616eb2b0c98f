// Stand-in for Facebook Audience Network's AdError (com.facebook.ads): why an ad load failed.
// Written from the app's calls only.
package com.facebook.ads;

public class AdError {
    private final String mErrorMessage;

    AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
