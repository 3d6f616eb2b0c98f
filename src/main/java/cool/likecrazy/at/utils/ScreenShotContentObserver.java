package cool.likecrazy.at.utils;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observer of the media store for screenshots. Only declared as a field type so far; no screen
 * registers one.
 */
public abstract class ScreenShotContentObserver extends ContentObserver {

    public ScreenShotContentObserver(Handler handler) {
        super(handler);
    }
}
