/*
 * Checks in the background whether a newer release exists and offers the update dialog if so.
 * doInBackground reads the version JSON and returns either the version string or null.
 * onPostExecute runs on the UI thread, compares that string with the installed versionName through
 * isNewer, and shows the dialog. Every error is logged and ends in a null or early return.
 */
package cool.likecrazy.at.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cool.likecrazy.at.Constants;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the backend for the current app version (GET version) and shows the update dialog when it
 * is newer than the installed versionName. Any failure shows nothing.
 */
public class AppUpdaterTask extends AsyncTask<Void, Void, String> {
    /**
     * Used only in onPostExecute, for the package manager and the dialog. If it is an Activity
     * that is finishing, the dialog is skipped.
     */
    Context mContext;

    public AppUpdaterTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // No request method is set, so HttpURLConnection sends a GET. An error status makes
            // getInputStream throw, and the outer catch handles it.
            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.api_url_v3 + "version").openConnection();
            // Both timeouts are in milliseconds, so a dead server fails after about ten seconds
            // per phase instead of stalling the task.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept", "application/json");
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Line breaks are dropped, which JSON parsing does not need.
                        sb.append(line);
                    }
                } finally {
                    // The nested finally blocks close the reader and then disconnect, even when
                    // reading throws.
                    reader.close();
                }
            } finally {
                conn.disconnect();
            }

            // A body that is not a JSON object throws JSONException, which is caught below.
            JSONObject jo = new JSONObject(sb.toString());
            // A missing "error" key defaults to true, so only an explicit false lets a version
            // through. A missing "version" still gives null.
            if (!jo.optBoolean("error", true)) {
                return jo.optString("version", null);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String version) {
        super.onPostExecute(version);
        if (version == null) return;
        // A finishing Activity gets no new dialog, because the window it would attach to is going
        // away.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) return;
        try {
            String current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            if (current != null && isNewer(version, current)) {
                DialogUtils.SelectUpdateDialog(mContext);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing
     * part counts as 0.
     */
    static boolean isNewer(String latest, String current) {
        String[] l = latest.split("\\.");
        String[] c = current.split("\\.");
        // Example: "1.10" against "1.9" gives 1 = 1, then 10 > 9, so true. "2.0" against "2"
        // compares 0 with the missing part's 0, the loop ends, and the result is false.
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            int lv = i < l.length ? toNumber(l[i]) : 0;
            int cv = i < c.length ? toNumber(c[i]) : 0;
            if (lv != cv) return lv > cv;
        }
        return false;
    }

    private static int toNumber(String part) {
        // Non-digits are stripped before parsing, so "3-beta" gives 3 and "rc" gives 0. Digits
        // beyond int range make parseInt throw, and the catch in onPostExecute absorbs that.
        String digits = part.replaceAll("[^0-9]", "");
        return digits.equals("") ? 0 : Integer.parseInt(digits);
    }
}
