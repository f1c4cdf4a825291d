package com.ixvetia.vmall.sdk.android.huawei;

import static org.junit.Assert.assertEquals;

import com.ixvetia.vmall.sdk.android.StubTestSupport;
import com.ixvetia.vmall.sdk.android.StubTestSupport.Reply;
import com.ixvetia.vmall.sdk.android.entry.CapabilityService;
import com.ixvetia.vmall.sdk.android.huawei.LBS.LBS;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.msg.MsgGetCelebWeibo;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.msg.MsgGetCityPicByLngLat;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.msg.MsgGetCityPicByName;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.msg.MsgGetHotNews;
import com.ixvetia.vmall.sdk.android.oauthv2.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weather, city, location, news and user profiles: each request reaches the stub's path with its parameters. */
@RunWith(RobolectricTestRunner.class)
public class ContentServicesTest extends StubTestSupport {

    /** The stub's reply names the api, and the parameters it received are exactly the given pairs. */
    private static void assertReceived(Reply reply, String api, String... pairs) throws Exception {
        JSONObject json = reply.awaitJson();
        assertEquals("0", json.getString("ret"));
        assertEquals(api, json.getString("api"));
        Map<String, String> expected = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            expected.put(pairs[i], pairs[i + 1]);
        }
        Map<String, String> received = new HashMap<String, String>();
        JSONObject params = json.getJSONObject("params");
        for (Iterator<String> keys = params.keys(); keys.hasNext();) {
            String key = keys.next();
            received.put(key, params.getString(key));
        }
        assertEquals(expected, received);
    }

    @Test
    public void weatherAtAPoint() throws Exception {
        Reply reply = new Reply();
        CapabilityService.getWeatherServiceInstance().getWeather("116.4", "39.9", reply);
        assertReceived(reply, "/weather/lnglat/get_weather", "lng", "116.4", "lat", "39.9", "ep_id", "default");
    }

    @Test
    public void weatherOfAPlace() throws Exception {
        Reply reply = new Reply();
        CapabilityService.getWeatherServiceInstance().getWeather("China", null, "Beijing", "Haidian Road 5", reply);
        assertReceived(reply, "/weather/locationname/get_weather",
                "country", "China", "city", "Beijing", "address", "Haidian Road 5", "ep_id", "default");
    }

    @Test
    public void provincesOfACountry() throws Exception {
        Reply reply = new Reply();
        CapabilityService.getCityServiceInstance().getCountryProvince("China", null, "zh", reply);
        assertReceived(reply, "/news/common/get_province", "country", "China", "language", "zh", "ep_id", "default");
    }

    @Test
    public void locationOfAPoint() throws Exception {
        Reply reply = new Reply();
        CapabilityService.getLBSInstance().getLocation("116.4,39.9", reply);
        assertReceived(reply, "/lbs/lnglat/get_location", "lnglat", "116.4,39.9", "ep_id", "default");
    }

    @Test
    public void pointOfAnAddress() throws Exception {
        Reply reply = new Reply();
        CapabilityService.getLBSInstance().getLngLat("Beijing & Co", reply);
        assertReceived(reply, "/lbs/location/get_lnglat", "address", "Beijing & Co", "ep_id", "default");
    }

    @Test
    public void interestPointsLeaveOutANullCount() throws Exception {
        Reply reply = new Reply();
        CapabilityService.getLBSInstance().getInterestPoint("116.4,39.9", null, reply);
        assertReceived(reply, "/lbs/lnglat/get_poi", "lnglat", "116.4,39.9", "ep_id", "default");
    }

    @Test
    public void staticImage() throws Exception {
        Reply reply = new Reply();
        CapabilityService.getLBSInstance().getStaticImage("116.4,39.9", null, "300", "200", reply);
        assertReceived(reply, "/lbs/lnglat/get_staticimage",
                "center", "116.4,39.9", "width", "300", "height", "200", "ep_id", "default");
    }

    @Test
    public void nearbyWeiboSendsTheGivenEpId() throws Exception {
        Reply reply = new Reply();
        new LBS("default").getLocationNearbyWeibo("116.4,39.9", "5", "sina", reply);
        assertReceived(reply, "/lbs/lnglat/nearby_timeline", "lnglat", "116.4,39.9", "count", "5", "ep_id", "sina");
    }

    @Test
    public void hotNews() throws Exception {
        MsgGetHotNews msg = new MsgGetHotNews();
        msg.setCity("Beijing");
        msg.setPage("2");
        msg.setStarttime("1700000000");
        Reply reply = new Reply();
        CapabilityService.getHotNewsServiceInstance().getHotNews(msg, reply);
        assertReceived(reply, "/news/time/hot",
                "city", "Beijing", "page", "2", "starttime", "1700000000", "ep_id", "default");
    }

    @Test
    public void cityPicturesByName() throws Exception {
        MsgGetCityPicByName msg = new MsgGetCityPicByName();
        msg.setCity("Beijing");
        msg.setPioNum("3");
        msg.setFilter("1");
        Reply reply = new Reply();
        CapabilityService.getHotNewsServiceInstance().getCityPicByName(msg, reply);
        assertReceived(reply, "/news/city/pic", "city", "Beijing", "pionum", "3", "filter", "1", "ep_id", "default");
    }

    @Test
    public void cityPicturesByPoint() throws Exception {
        MsgGetCityPicByLngLat msg = new MsgGetCityPicByLngLat();
        msg.setLng("116.4");
        msg.setLat("39.9");
        msg.setRange("500");
        Reply reply = new Reply();
        CapabilityService.getHotNewsServiceInstance().getCityPicByLngLat(msg, reply);
        assertReceived(reply, "/news/lnglat/pic", "lng", "116.4", "lat", "39.9", "range", "500", "ep_id", "default");
    }

    @Test
    public void celebrityWeibo() throws Exception {
        MsgGetCelebWeibo msg = new MsgGetCelebWeibo();
        msg.setCity("Beijing");
        msg.setCount("10");
        Reply reply = new Reply();
        CapabilityService.getHotNewsServiceInstance().getCelebWeibo(msg, reply);
        assertReceived(reply, "/news/celebrity/hot", "city", "Beijing", "count", "10", "ep_id", "default");
    }

    @Test
    public void userProfilesOfAMicroblogAndOfASocialNetwork() throws Exception {
        Reply microblog = new Reply();
        UserInfo.getInstance().getUserInfo("sina", "1001", microblog);
        assertReceived(microblog, "/microblog/users/show", "ep_id", "sina", "uid", "1001");
        Reply social = new Reply();
        UserInfo.getInstance().getUserInfo("renren", "1002", social);
        assertReceived(social, "/sns/users/show", "ep_id", "renren", "uid", "1002");
    }

    @Test
    public void anUnknownTokenIsRefused() throws Exception {
        CapabilityService.getWeatherServiceInstance().setAccessToken("unknown");
        Reply reply = new Reply();
        CapabilityService.getWeatherServiceInstance().getWeather("116.4", "39.9", reply);
        assertEquals("http error:401", reply.await().error);
    }
}
