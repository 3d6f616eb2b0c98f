package cool.likecrazy.at.volley;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy of every VolleyRequest: waits 10 seconds for an answer and sends a request only
 * once, so a slow POST is never stored twice. A request without an answer ends as a timeout (504).
 */
public class SerenRetryPolicy extends DefaultRetryPolicy {

    public SerenRetryPolicy() {
        super(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
