/*
 * At app start, requests a GCM registration when the stored isGCM flag is false and the registrar
 * has no id yet; the resulting id arrives later as a broadcast that GCM_IntentService handles.
 */
package cool.likecrazy.at.gcms;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GCM_Utils {

    public static void init_GCM(Context mContext) {
        Logger.e("init_GCM  == " + Appc.isGCM);
        try {

            Appc.isGCM = SharedPreferenceUtil.getbooleanSharedPreference(
                    mContext, "isGCM");

            if (!Appc.isGCM) {
                // checkDevice and checkManifest throw when the device or the manifest lacks GCM
                // support; the catch below logs that and skips registration.
                GCMRegistrar.checkDevice(mContext);
                GCMRegistrar.checkManifest(mContext);
                final String regID = GCMRegistrar.getRegistrationId(mContext);
                Logger.e("regID == " + regID);
                // GCMRegistrar returns an empty string when it holds no id, so register runs only
                // then; a stored id skips registration.
                if (regID.equals("")) {
                    GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");
                }

            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Unlike the service's forGCM, a null id yields an empty object, and the body is logged before
     * it is returned.
     */
    public static JSONObject forGCM(String id) {
        JSONObject jo = new JSONObject();
        if (id != null) {
            try {
                jo.put("device_type", "GCM");
                jo.put("device_id", id);
            } catch (JSONException e) {
            }
        }
        Log.e("At", jo.toString());
        return jo;
    }


}
