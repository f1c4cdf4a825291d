/*
 * Robolectric tests of device details, GPS and logging: each test sets shadow system services,
 * screen qualifiers or the log level, then checks what LocalDeviceService, GPSService or Logger
 * reports. setUp resets both singletons so every test builds them on its own application. The GPS
 * test pushes a simulated fix through the main looper, and the log test puts the level back to
 * OFF.
 */
package com.ixvetia.vmall.sdk.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixvetia.vmall.sdk.android.common.adapter.GPSCallback;
import com.ixvetia.vmall.sdk.android.common.device.GPSService;
import com.ixvetia.vmall.sdk.android.common.device.LocalDeviceService;
import com.ixvetia.vmall.sdk.android.common.log.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** Device information, GPS and logging: Robolectric's shadows are the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the singletons keep the context of their first call; each test has an application of its own
        LocalDeviceService.mDeviceInfo = null;
        GPSService.mGPSService = null;
    }

    @Test
    public void deviceInformationComesFromTheDevice() {
        // Every value set on the shadows below is expected back unchanged.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("358240051111110");
        telephony.setLine1Number("+8613800000000");
        telephony.setNetworkOperatorName("Carrier");
        telephony.setSimOperator("46000");
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        LocalDeviceService device = LocalDeviceService.getInstance(app);
        assertEquals("358240051111110", device.getDeviceId());
        assertEquals("+8613800000000", device.getLine1Number());
        assertEquals("Carrier", device.getNetworkOperatorName());
        assertEquals("46000", device.getSimOperator());
        assertEquals(TelephonyManager.SIM_STATE_READY, device.getSimState());
        assertEquals("0a:1b:2c:3d:4e:5f", device.getMacAddress());
        assertEquals(Build.MODEL, device.getDeviceModel());
        // Unlike the Build checks beside it, this is a literal, so it holds only while
        // Robolectric's environment yields 35.
        assertEquals("35", device.getDeviceSDKVersion());
        assertEquals(Build.VERSION.RELEASE, device.getDeviceReleaseVersion());
    }

    @Test
    public void missingValuesGetTheirPlaceholders() {
        // Only the permission is set, so the device id, line number and voicemail number all come
        // back as placeholders of different lengths.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LocalDeviceService device = LocalDeviceService.getInstance(app);
        assertEquals("000000", device.getDeviceId());
        assertEquals("00000000000", device.getLine1Number());
        assertEquals("000", device.getVoiceMailNumber());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPhoneSizedScreenIsAPhone() {
        // The 360 by 640 dp screen from the qualifiers counts as a phone.
        assertEquals(LocalDeviceService.PHONEDEVICE, LocalDeviceService.getInstance(app).getDeviceType());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void aTabletSizedScreenIsAPad() {
        // At 800 by 1280 dp the same service reports a pad.
        assertEquals(LocalDeviceService.PADDEVICE, LocalDeviceService.getInstance(app).getDeviceType());
    }

    @Test
    public void gpsReportsTheLocationTheDeviceGives() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Arrays let the anonymous callback pass results out, since captured locals must be
        // effectively final.
        final String[] reported = new String[2];
        final int[] calls = new int[1];
        GPSService gps = GPSService.getInstance(app, 1000, 1f);
        GPSCallback callback = new GPSCallback() {
            public void onComplete(String first, String second) {
                reported[0] = first;
                reported[1] = second;
                calls[0]++;
            }

            public void onError(String errorMsg) {
            }
        };
        // a second request replaces the first one's listener
        gps.getlnglat(callback);
        gps.getlnglat(callback);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.4);
        location.setLatitude(39.9);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper runs whatever the simulated fix queued there, so the callback has
        // fired before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // getlnglat hands on longitude, then latitude
        assertEquals(1, calls[0]);
        assertEquals("116.4", reported[0]);
        assertEquals("39.9", reported[1]);
        // The service keeps the fix, and toString joins longitude and latitude with a comma.
        assertEquals(116.4, gps.getLongitude(), 0);
        assertEquals(39.9, gps.getLatitude(), 0);
        assertEquals("116.4,39.9", gps.toString());
    }

    @Test
    public void theLogLevelDecidesWhatIsPrinted() {
        try {
            // At ERROR, errors are printed and info is dropped, so one message of each shows the
            // cut-off.
            Logger.setLogLevel(Logger.LogLevel.ERROR);
            Logger.error("Test", "an error");
            Logger.info("Test", "some info");
        } finally {
            // Set to OFF afterwards, whatever the level was before, even if a log call throws.
            Logger.setLogLevel(Logger.LogLevel.OFF);
        }
        // Logger puts its own prefix before the given tag, so the lookup uses the combined tag.
        String printed = ShadowLog.getLogsForTag("huawei_imax_sdk_android->Test").toString();
        assertTrue(printed.contains("an error"));
        assertFalse(printed.contains("some info"));
    }
}
