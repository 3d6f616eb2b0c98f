// Stand-in for the GCM client helper (gcm.jar's GCMRegistrar): there is no push service, so
// register() itself issues this install's registration id, keeps it, and hands it to the app as
// the push service would: an ordered broadcast com.google.android.c2dm.intent.REGISTRATION with
// the extra registration_id, sent to the app's own package. Written from the app's calls only.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "gcm_registrar";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private GCMRegistrar() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Every device can use the stand-in.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * The stand-in needs nothing from the manifest.
     */
    public static void checkManifest(Context context) {
    }

    /**
     * The id register() issued for this install, or "" before the first register().
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String registrationId = getRegistrationId(context);
        if (registrationId.equals("")) {
            registrationId = UUID.randomUUID().toString();
            getPreferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("registration_id", registrationId);
        context.sendOrderedBroadcast(intent, null);
    }
}
