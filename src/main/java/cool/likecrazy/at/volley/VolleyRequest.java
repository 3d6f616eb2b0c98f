/*
 * Wraps one JSON API call made through Volley. A caller builds it with a URL, a tag, an HTTP
 * method, and optionally a page, a viewer id and a POST body, adds listeners, then calls
 * JsonRequest to queue it under the tag. Each send builds a new JsonObjectRequest whose URL gets
 * page and viewer segments and whose headers are rebuilt on every call. The success and error
 * callbacks pass the result and the tag to every listener, then clear the loading flag that
 * callers can poll.
 */
package cool.likecrazy.at.volley;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {
    /**
     * url : 요청할 API
     * method : GET | POST
     * page : 페이지 번호 (0 이하면 URL에 붙이지 않음)
     */

    private String url,tag;
    /**
     * A page or user_id of 0 or less is left out of the URL, so 0 means "not set".
     */
    private int method,page = 0,user_id = 0;
    private JSONObject jsonPostBody = null;
    private Map<String, String> headers;
    private boolean lastpage = false,loading = false;
    /**
     * Listeners stay registered for the life of this object; adding the same one twice makes it
     * run twice per response.
     */
    private List<VolleyResponseInterface> listeners = new ArrayList<VolleyResponseInterface>();

    /**
     * This form leaves page and user_id at 0, so getApiUrl appends nothing and url is used as
     * given.
     */
    public VolleyRequest(String url, String tag, int method) {
        this.url = url;
        this.tag = tag;
        this.method = method;
        page = 0;
        user_id = 0;
        Logger.e(this.url);
    }


    public VolleyRequest(boolean isVer3 ,String url, String tag, int method, int page, int user_id) {
        if(isVer3)
            this.url = Constants.api_url_v3+url;
        else
            this.url = Constants.api_url_v3+url;
        this.tag = tag;
        this.method = method;
        this.page = page;
        this.user_id = user_id;
        Logger.e(this.url);
    }
    public void addListener(VolleyResponseInterface toAdd) {
        listeners.add(toAdd);
    }

    public void JsonRequest(){
        // Only the success and error callbacks set this back to false.
        setLoading(true);
        Logger.e("addQueueJsonRequ");
        Appc.getInstance().addToRequestQueue(getJsonReq(),tag);
    }

    public void cancelReq(){
        Logger.e("cancelReq");
        Appc.getInstance();
        // Cancels every pending request queued under this tag, including ones built by other
        // VolleyRequest objects that share it.
        Appc.cancelPendingRequests(tag);
    }

    private JsonObjectRequest getJsonReq() {
        Logger.e("getJsonReq");
        // The URL is resolved when the request is built, so setPage must come before JsonRequest
        // to change which page is fetched; a null body sends no payload.
        JsonObjectRequest jsonObject = new JsonObjectRequest(method,getApiUrl(url) ,(jsonPostBody==null)?null:jsonPostBody,getJsonListener(),getErrorListener()){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getMyHeaders();
            }

            @Override
            public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
                // Any policy passed in is ignored and replaced with a new SerenRetryPolicy.
                return super.setRetryPolicy(new SerenRetryPolicy());
            }
        };

        return jsonObject;
    }


    private Response.Listener<JSONObject> getJsonListener() {

        Response.Listener<JSONObject> jsonObjectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Listeners run in the order they were added. If one throws, it is logged and
                    // later ones still run.
                    for (VolleyResponseInterface vri : listeners) {
                        try {
                            vri.VolleyJsonReturn(tag,response);
                        }catch(Exception e){
                            e.printStackTrace();
                            Logger.e(e.toString());
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Logger.e(e.toString());
                }
                // Runs after all listeners, so a listener that reads getLoading still sees true.
                setLoading(false);
            }
        };

        return jsonObjectListener;
    }
    private Response.ErrorListener getErrorListener() {

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    int errCode;
                    String errMsg;
                    // When the server replied, its status code and raw body, decoded with the
                    // platform default charset, are reported instead of the timeout values.
                    if (error.networkResponse != null) {
                        errCode = error.networkResponse.statusCode;
                        errMsg = new String(error.networkResponse.data);
                    }else{
                        // 응답이 없으면 타임아웃으로 처리
                        errCode = 504;
                        errMsg = "timeout";
                    }
                    for (VolleyResponseInterface vri : listeners) {
                        try {
                            vri.VolleyErrorReturn(tag,errCode,errMsg);
                        }catch(Exception e){
                            Logger.e(e.toString());
                        }
                    }
                }catch(Exception e){
                    Logger.e(e.toString());
                }
                setLoading(false);
            }
        };
        return errorListener;
    }


    //header 정리
    private void setMyHeaders(){
        // A new map is built on each call, so a change to Appc.language takes effect on the next
        // request.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept","application/json");
        headers.put("Content-Type","application/json");
        headers.put("X-Language-Code",Appc.language);
        String creds = String.format("%s:%s","YOUR_API_USERNAME","YOUR_API_PASSWORD");
        // NO_WRAP keeps the Base64 text on one line, because a line break inside a header value
        // would break the header.
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", auth);
        this.headers = headers;
    }

    //header 가져가기
    private Map<String, String> getMyHeaders(){
        setMyHeaders();
        return headers;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public int getUser_id() {
        return user_id;
    }

    //API 주소 정리
    private String getApiUrl(String url){
        //페이지가 0보다 크면 페이지 경로를 붙임
        if(getPage()>0){
            url+="/p/"+String.valueOf(getPage());
        }
        //만약 user_id 도 있다면?
        if(getUser_id()>0){
            // For example, with page 2 and user_id 7 the url a/b becomes a/b/p/2/viewer/7.
            url+="/viewer/"+String.valueOf(getUser_id());
        }

        Logger.e(url);

        // Only spaces are escaped; other characters that need URL encoding pass through unchanged.
        return url.replace(" ", "%20");
    }

    public void setJsonPostBody(JSONObject jsonPostBody) {
        this.jsonPostBody = jsonPostBody;
    }


    /**
     * Nothing in this class reads or sets lastpage; callers manage it.
     */
    public void setLastPage(boolean lastpage) {
        this.lastpage = lastpage;
    }

    public boolean getLastPage() {
        return lastpage;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getLoading() {
        return loading;
    }
}
