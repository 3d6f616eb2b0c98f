package cool.likecrazy.at.service;

/**
 * Tap target of a match notification: clears it and reopens the app on my profile, where my
 * trips show their new matches.
 */
public class GCM_MatchService extends GCM_NotiService {

    @Override
    protected int startType() {
        return 3;
    }
}
