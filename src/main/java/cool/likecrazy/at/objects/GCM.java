package cool.likecrazy.at.objects;

import android.content.Context;

import cool.likecrazy.at.utils.SharedPreferenceUtil;

/**
 * This device's push registration record: the registration id and the user it is posted for
 * (user/{udid}/device).
 */
public class GCM {
    String udid;
    String registrationId;

    public GCM(Context mContext, String registrationId) {
        this.registrationId = registrationId;
        this.udid = Integer.toString(SharedPreferenceUtil.getIntSharedPreference(mContext, "my_user_id"));
    }

    /**
     * The signed-in user's id as Appc.putMyId stores it.
     */
    public String getUdid() {
        return udid;
    }
}
