package com.ixvetia.vmall.sdk.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ixvetia.vmall.sdk.android.StubTestSupport;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.entry.CapabilityService;
import com.ixvetia.vmall.sdk.android.entry.CommonService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does: get the service token, then ask for the weather of a place. Robolectric is the
 * device and stubs/ServiceStub.java the servers. Run it with: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** Prints what a callback receives and lets the example wait for it. */
    static class PrintingCallback implements ServiceCallback {
        final CountDownLatch done = new CountDownLatch(1);
        final String name;

        PrintingCallback(String name) {
            this.name = name;
        }

        public void onComplete(String result) {
            System.out.println(name + " onComplete: " + result);
            done.countDown();
        }

        public void onError(String errorMsg) {
            System.out.println(name + " onError: " + errorMsg);
            done.countDown();
        }

        void await() throws InterruptedException {
            done.await(30, TimeUnit.SECONDS);
        }
    }

    @Test
    public void run() throws Exception {
        // the host's part: the stub, the app's context and its permission
        StubTestSupport.startStub();
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        PrintingCallback token = new PrintingCallback("init");
        CommonService.getInstance().init(context, "example-app", "example-key", token);
        token.await();

        PrintingCallback weather = new PrintingCallback("getWeather");
        CapabilityService.getWeatherServiceInstance().getWeather("China", "Beijing", "Beijing", "Haidian Road 5", weather);
        weather.await();
    }
}
