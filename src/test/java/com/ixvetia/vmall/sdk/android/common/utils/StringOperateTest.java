/*
 * Checks StringOperate against fixed strings: form encoding of a request map and of a
 * ParameterList, parsing of query and fragment pairs from a callback url, and lookup among split
 * key=value pairs.
 */
package com.ixvetia.vmall.sdk.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringOperateTest {

    @Test
    public void queryStringsAreEncoded() {
        // LinkedHashMap fixes the order that the expected string depends on.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("city", "Bei jing&co");
        // Each of the two characters becomes three UTF-8 bytes, hence six escapes.
        params.put("name", "北京");
        params.put("empty", null);
        ServiceRequest request = new ServiceRequest("https://host/api", "GET", null, params, null);
        // The space becomes '+', the '&' inside a value is escaped, and the null value is sent as
        // empty.
        assertEquals("?city=Bei+jing%26co&name=%E5%8C%97%E4%BA%AC&empty=", StringOperate.urlEncode(request));
        request.setParams(new HashMap<String, String>());
        assertEquals("", StringOperate.urlEncode(request));
        request.setParams(null);
        assertEquals("", StringOperate.urlEncode(request));

        ParameterList list = new ParameterList();
        list.add("redirect_url", "https://app/cb?x=1");
        list.add("ep_id", "sina");
        // Reserved characters in the nested url are escaped, so its '?' and '=' cannot pass for
        // outer separators.
        assertEquals("redirect_url=https%3A%2F%2Fapp%2Fcb%3Fx%3D1&ep_id=sina", StringOperate.urlEncode(list));
    }

    @Test
    public void urlsAreParsedFromTheQueryAndTheFragment() {
        Bundle query = StringOperate.urlParse("https://app/cb?access_token_status=error&error_description=bad+code%21");
        assertEquals("error", query.getString("access_token_status"));
        // '+' decodes to a space and %21 to '!'.
        assertEquals("bad code!", query.getString("error_description"));
        // Query and fragment pairs land in one Bundle.
        Bundle both = StringOperate.urlParse("https://app/cb?uid=7#access_token=abc&expires_in=3600");
        assertEquals("7", both.getString("uid"));
        assertEquals("abc", both.getString("access_token"));
        assertEquals("3600", both.getString("expires_in"));
    }

    @Test
    public void valuesAreFoundAmongPairs() {
        String[] pairs = "access_token=a=b&expires_in=60&access=x".split("&");
        assertEquals("a=b", StringOperate.getValueFromArray("access_token", pairs));
        // The whole text before '=' is compared, so access does not match access_token.
        assertEquals("x", StringOperate.getValueFromArray("access", pairs));
        assertNull(StringOperate.getValueFromArray("refresh_token", pairs));
    }
}
