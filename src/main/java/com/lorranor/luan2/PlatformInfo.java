/*
 * Holds two process-wide advertising id strings and reads a value from the app's manifest
 * meta-data. The lookup returns the caller's default when the meta-data is absent, the key is
 * missing, or the package lookup fails.
 */
package com.lorranor.luan2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PlatformInfo
{
    public static String adjustADID = "";
    public static String googleADID = "";

    public static String getInfoWithKey(Context context, String key, String defaultValue)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(null != info.metaData && info.metaData.containsKey(key))
            {
                // String.valueOf also turns non-string meta-data, such as numbers or booleans,
                // into text.
                return String.valueOf(info.metaData.get(key));
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
