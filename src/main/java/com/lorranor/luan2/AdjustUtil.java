/*
 * Wraps the Adjust SDK as a lazily created singleton. onCreate reads the app token, configures
 * production tracking with an attribution listener, starts the SDK and registers lifecycle
 * callbacks. init then collects the Google, Amazon and Adjust ad ids into instance fields and
 * mirrors the Google and Adjust ids into static PlatformInfo fields. adjustEvent turns a JSON
 * message into a tracked Adjust event. onCreate is the only caller of Adjust.onCreate, so it is
 * expected to run before the other methods.
 */
package com.lorranor.luan2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;

import org.json.JSONObject;

public class AdjustUtil
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AdjustUtil mAdjustUtil = null;

    private static final String TAG = "AdjustUtil";

    /**
     * Stays empty until onCreate sets it.
     */
    public static String appToken = "";

    /**
     * These default to "", so the getters return "" rather than null until an id has been read.
     */
    private String googleAdId = "";
    private String adjustAdId = "";
    private String amazonAdId = "";

    public static AdjustUtil getInstance()
    {
        if(null == mAdjustUtil)
        {
            mAdjustUtil = new AdjustUtil();
        }

        return mAdjustUtil;
    }

    private AdjustUtil()
    {
    }

    public void onCreate(Application application)
    {
        Log.e(TAG, "onCreate");
        // Reads the ADJUST_APP_TOKEN key through PlatformInfo, falling back to "" when it is
        // absent.
        appToken = PlatformInfo.getInfoWithKey(application.getApplicationContext(), "ADJUST_APP_TOKEN", "");
        Log.d(TAG, "onCreate appToken = " + appToken);
        AdjustConfig config = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener()
        {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution)
            {
                Log.e(TAG, "onAttributionChanged");

                // A null attribution or adid returns early and keeps whatever id was stored
                // before.
                if(null == attribution)
                {
                    return;
                }

                if(null == attribution.adid)
                {
                    return;
                }

                Log.e(TAG, "onAttributionChanged adjustADID = " +  attribution.adid);

                PlatformInfo.adjustADID = attribution.adid;

                // The listener can fire after init, so it overwrites init's value and keeps this
                // field and PlatformInfo.adjustADID in step.
                adjustAdId = attribution.adid;
            }
        });
        Adjust.onCreate(config);
        // These callbacks forward activity resume and pause to the SDK.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public void init(Application application)
    {
        // The Google id arrives through a callback, so getGoogleAdId returns "" until the callback
        // has run.
        Adjust.getGoogleAdId(application, new OnDeviceIdsRead()
        {
            @Override
            public void onGoogleAdIdRead(String _googleAdId)
            {
                if(null != _googleAdId)
                {
                    PlatformInfo.googleADID = _googleAdId;
                    googleAdId = _googleAdId;
                }

                // This logs the cached field, so a null read logs the previous value.
                Log.e(TAG, "onGoogleAdIdRead  = " + googleAdId);
            }
        });

        String _amazonAdId = Adjust.getAmazonAdId(application);
        if(null != _amazonAdId)
        {
            // The Amazon id is kept only in this field and is not copied to PlatformInfo.
            amazonAdId = _amazonAdId;
            Log.e(TAG, "amazonAdId  = " + amazonAdId);
        }

        String _adjustAdId = Adjust.getAdid();
        Log.e(TAG, "_adjustAdId  = " + _adjustAdId);
        if(null != _adjustAdId)
        {
            PlatformInfo.adjustADID = _adjustAdId;
            adjustAdId = _adjustAdId;
            Log.e(TAG, "adjustAdId  = " + adjustAdId);
        }
    }

    public String getGoogleAdId()
    {
        return googleAdId;
    }

    public String getAdjustAdId()
    {
        return adjustAdId;
    }

    public void adjustEvent(String msg)
    {
        // All four reads share one try block, and getString throws on a missing key. After a
        // failure, the later fields keep these defaults. For example, a message without
        // "parameters" keeps the name, token and value but leaves parameters as "".
        String eventName = "";
        String eventToken = "";
        String eventValueStr = "";
        String parameters = "";

        double eventValue = 0.0;

        try
        {
            JSONObject jsonObj = new JSONObject(msg);

            eventName = jsonObj.getString("eventName");
            eventToken = jsonObj.getString("eventToken");
            eventValueStr = jsonObj.getString("eventValue");
            // An empty eventValue leaves revenue at 0.0. A non-numeric value throws before
            // parameters is read.
            if(eventValueStr.length() > 0)
            {
                eventValue = Double.parseDouble(eventValueStr);
            }
            parameters = jsonObj.getString("parameters");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The event is built even if parsing failed, in which case the token may be "".
        AdjustEvent _event = new AdjustEvent(eventToken);
        // Purchase events carry order id and currency in a nested JSON string
        if(eventName.equals("purchase"))
        {
            try
            {
                // Order id and revenue are set only when both nested keys are present. For
                // example, eventValue "4.99" with {"eventOrderId":"A1","eventCurrency":"USD"}
                // gives revenue 4.99 USD with order A1.
                if(parameters.length() > 0)
                {
                    JSONObject jsonParam = new JSONObject(parameters);
                    String eventOrderId = jsonParam.getString("eventOrderId");
                    String eventCurrency = jsonParam.getString("eventCurrency");

                    _event.setOrderId(eventOrderId);
                    _event.setRevenue(eventValue, eventCurrency);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The event is tracked in every case, including a purchase whose nested parameters failed
        // to parse.
        Adjust.trackEvent(_event);
    }

    /**
     * Only the resume and pause hooks do any work here.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {

        }

        @Override
        public void onActivityStarted(Activity activity)
        {

        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity)
        {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {

        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {

        }
    }
}
