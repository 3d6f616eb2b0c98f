// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): the type an AdListener is told
// about. No ad service is reachable. Written from the app's calls only.
package com.facebook.ads;

public interface Ad {
}
