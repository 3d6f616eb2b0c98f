/*
 * Callbacks for request outcomes, each passing the request's tag to identify its source.
 */
package cool.likecrazy.at.volley;

import org.json.JSONObject;

public interface VolleyResponseInterface {
    //JSON
    public void VolleyJsonReturn(String tag, JSONObject data);

    //Error
    public void VolleyErrorReturn(String tag, int ErrCode, String ErrMsg);
}
