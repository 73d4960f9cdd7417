// Stand-in for Google Play services' advertising id client. The served client asks the Play
// services app on the device, which Robolectric has not; this does the device's part: one random
// id per app, kept in its SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient
{
    public static synchronized Info getAdvertisingIdInfo(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if(null == id)
        {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }

        return new Info(id);
    }

    public static class Info
    {
        private final String id;

        Info(String id)
        {
            this.id = id;
        }

        public String getId()
        {
            return id;
        }

        public boolean isLimitAdTrackingEnabled()
        {
            return false;
        }
    }
}
