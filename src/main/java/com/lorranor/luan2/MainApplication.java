/*
 * Passes the application to the shared AdjustUtil at startup, calling onCreate before init.
 */
package com.lorranor.luan2;

import android.app.Application;

public class MainApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        AdjustUtil.getInstance().onCreate(this);
        AdjustUtil.getInstance().init(this);
    }
}
