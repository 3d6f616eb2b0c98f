package cool.likecrazy.at.utils;

import org.json.JSONObject;

public interface TabResponseInterface {

    /**
     * Response interface.
     * @param method The api method call
     * @param jObj JSONObject response.
     */
    public void TabListReturn( String method, JSONObject jObj);
    /**
     * Failure counterpart of TabListReturn for the same method name.
     */
    public void TabErrorReturn(String method, int errorCount, String message);
}
