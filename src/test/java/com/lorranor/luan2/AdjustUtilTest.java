/*
 * Robolectric tests for AdjustUtil that mock the Adjust SDK's static methods and the AdjustEvent
 * and AdjustConfig constructors. They drive AdjustUtil directly or through the app boot and
 * activity lifecycle. The tests check that JSON event messages become tracked events, with an
 * order id and revenue only for a well-formed purchase. They also check that lifecycle calls reach
 * Adjust, and that the adid and Google ad id end up in both AdjustUtil and PlatformInfo while null
 * updates are ignored. Each mock lives only inside its try block.
 */
package com.lorranor.luan2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyDouble;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustUtilTest
{
    /**
     * Closing tail of each event message: a parameters field whose value is itself a JSON string,
     * escaped twice, carrying an order id and currency, plus the outer closing brace.
     */
    private static final String PARAMETERS = "\"parameters\":\"{\\\"eventOrderId\\\":\\\"GPA.1\\\",\\\"eventCurrency\\\":\\\"USD\\\"}\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdjustUtil util = AdjustUtil.getInstance();

    @Test
    public void startBootsMainApplicationWithManifestToken()
    {
        assertTrue(app instanceof MainApplication);
        // The runner has already created MainApplication before the test body runs, so the static
        // token must be set by then.
        assertEquals("abc123def456", AdjustUtil.appToken);
        // A key missing from the manifest meta-data falls back to the supplied default.
        assertEquals("none", PlatformInfo.getInfoWithKey(app, "NO_SUCH_KEY", "none"));
    }

    @Test
    public void purchaseEventCarriesTokenOrderIdAndRevenue()
    {
        List<Object> tokens = new ArrayList<>();
        // Mocking Adjust records trackEvent instead of sending it, and the construction hook keeps
        // each AdjustEvent's first constructor argument, the event token.
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class);
             MockedConstruction<AdjustEvent> events = mockConstruction(AdjustEvent.class, (event, context) -> tokens.add(context.arguments().get(0))))
        {
            util.adjustEvent("{\"eventName\":\"purchase\",\"eventToken\":\"abc123\",\"eventValue\":\"0.99\"," + PARAMETERS);

            AdjustEvent event = events.constructed().get(0);
            assertEquals("abc123", tokens.get(0));
            verify(event).setOrderId("GPA.1");
            // Revenue comes from eventValue "0.99" parsed as a double, and the currency comes from
            // the nested parameters string.
            verify(event).setRevenue(0.99, "USD");
            adjust.verify(() -> Adjust.trackEvent(event));
        }
    }

    @Test
    public void eventsWithoutRevenueAreStillTracked()
    {
        // The cases are a non-purchase event with a value, a purchase lacking eventValue, and text
        // that is not JSON; each must still be built and tracked, but with no revenue or order id.
        String[] messages = {
            "{\"eventName\":\"login\",\"eventToken\":\"abc123\",\"eventValue\":\"1\"," + PARAMETERS,
            "{\"eventName\":\"purchase\",\"eventToken\":\"abc123\"," + PARAMETERS,
            "not json"
        };
        for(String message : messages)
        {
            // Mocks are reopened for every message, so get(0) is always the event built for that
            // message.
            try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class);
                 MockedConstruction<AdjustEvent> events = mockConstruction(AdjustEvent.class))
            {
                util.adjustEvent(message);

                AdjustEvent event = events.constructed().get(0);
                verify(event, never()).setRevenue(anyDouble(), anyString());
                verify(event, never()).setOrderId(anyString());
                adjust.verify(() -> Adjust.trackEvent(event));
            }
        }
    }

    @Test
    public void activityResumeAndPauseReachAdjust()
    {
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class))
        {
            // setup() runs the activity through create, start and resume, and the resume must
            // reach Adjust.onResume.
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            adjust.verify(Adjust::onResume);
            controller.pause();
            adjust.verify(Adjust::onPause);
        }
    }

    @Test
    public void attributionListenerKeepsOnlyAnAdid()
    {
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class);
             MockedConstruction<AdjustConfig> configs = mockConstruction(AdjustConfig.class))
        {
            // Calling onCreate again while the mocks are open lets the test capture the listener
            // set on the newly built config.
            util.onCreate(app);
            ArgumentCaptor<OnAttributionChangedListener> listener = ArgumentCaptor.forClass(OnAttributionChangedListener.class);
            verify(configs.constructed().get(0)).setOnAttributionChangedListener(listener.capture());
            adjust.verify(() -> Adjust.onCreate(configs.constructed().get(0)));

            AdjustAttribution attribution = new AdjustAttribution();
            attribution.adid = "attributed-adid";
            listener.getValue().onAttributionChanged(attribution);
            // A null attribution and then one whose adid is null must both leave the earlier
            // "attributed-adid" in place.
            listener.getValue().onAttributionChanged(null);
            listener.getValue().onAttributionChanged(new AdjustAttribution());

            assertEquals("attributed-adid", util.getAdjustAdId());
            assertEquals("attributed-adid", PlatformInfo.adjustADID);
        }
    }

    @Test
    public void initReadsAdidAndKeepsGoogleAdIdOnNull()
    {
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class))
        {
            // init takes its adid from the stubbed getAdid, so "sdk-adid" must appear in both
            // stores.
            adjust.when(Adjust::getAdid).thenReturn("sdk-adid");
            util.init(app);
            assertEquals("sdk-adid", util.getAdjustAdId());
            assertEquals("sdk-adid", PlatformInfo.adjustADID);

            ArgumentCaptor<OnDeviceIdsRead> callback = ArgumentCaptor.forClass(OnDeviceIdsRead.class);
            adjust.verify(() -> Adjust.getGoogleAdId(any(), callback.capture()));
            callback.getValue().onGoogleAdIdRead("google-adid");
            // A null Google ad id arriving after a real one must not overwrite it.
            callback.getValue().onGoogleAdIdRead(null);
            assertEquals("google-adid", util.getGoogleAdId());
            assertEquals("google-adid", PlatformInfo.googleADID);
        }
    }

    @Test
    public void googleAdIdArrivesFromTheDeviceThroughTheSdk() throws Exception
    {
        // The boot's init asks the SDK, which reads the id on a background thread.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        // Polls every 20 ms for at most 10 seconds, idling the main looper each time so that work
        // posted back to the main thread runs, since Robolectric's looper does not run it on its
        // own.
        long deadline = System.currentTimeMillis() + 10000;
        while(!id.equals(util.getGoogleAdId()) && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(id, util.getGoogleAdId());
        assertEquals(id, PlatformInfo.googleADID);
    }
}
