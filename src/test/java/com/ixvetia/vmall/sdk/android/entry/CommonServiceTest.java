package com.ixvetia.vmall.sdk.android.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvetia.vmall.sdk.android.StubTestSupport;
import com.ixvetia.vmall.sdk.android.StubTestSupport.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service token and the request pool. */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest extends StubTestSupport {

    @Test
    public void initGetsATokenThatOtherServicesSend() throws Exception {
        assertTrue(token.matches("[0-9a-f]{32}"));
        Reply reply = new Reply();
        CapabilityService.getWeatherServiceInstance().getWeather("116.4", "39.9", reply);
        assertEquals("0", reply.awaitJson().getString("ret"));
    }

    @Test
    public void initOfARefusedAppCallsOnError() throws Exception {
        Reply reply = new Reply();
        CommonService.getInstance().init(RuntimeEnvironment.getApplication(), "app-id", "", reply);
        assertEquals("1", reply.await().error);
    }

    @Test
    public void requestsAfterDestoryStillRun() throws Exception {
        CommonService.getInstance().setThreadPoolSize(2);
        CommonService.getInstance().destory();
        Reply reply = new Reply();
        CapabilityService.getCityServiceInstance().getCountryProvince("China", null, null, reply);
        assertEquals("0", reply.awaitJson().getString("ret"));
    }
}
