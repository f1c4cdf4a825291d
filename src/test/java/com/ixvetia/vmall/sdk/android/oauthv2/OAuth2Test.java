package com.ixvetia.vmall.sdk.android.oauthv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvetia.vmall.sdk.android.StubTestSupport;
import com.ixvetia.vmall.sdk.android.entry.CapabilityService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OAuth sign-in: the test plays the browser, as Robolectric's WebView loads nothing. */
@RunWith(RobolectricTestRunner.class)
public class OAuth2Test extends StubTestSupport {

    private static final String REDIRECT = "https://app.example/callback";

    private OAuth2 oauth;
    private WebView webView;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        oauth = CapabilityService.getOAuth2Instance("sina", "app-key", "app-secret", REDIRECT);
        webView = new WebView(RuntimeEnvironment.getApplication());
        oauth.authorize(webView, new OAuth2Listener() {
            public void onComplete() {
                calls.append("complete");
            }

            public void onCancel() {
                calls.append("cancel");
            }

            public void onError() {
                calls.append("error");
            }
        });
    }

    /** Fetches the page the WebView was last asked to load and hands on where it redirects. */
    private String followLastLoadedUrl() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    private void pageStarted(String url) {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    }

    @Test
    public void signInGivesATokenAndAUid() throws Exception {
        assertFalse(oauth.isSessionValid());
        pageStarted(followLastLoadedUrl());
        pageStarted(followLastLoadedUrl());
        assertEquals("complete", calls.toString());
        assertEquals(OAuth2.AuthState.AUTH_SUCCESS, oauth.getAuthState());
        assertTrue(oauth.isSessionValid());
        assertTrue(oauth.getToken().getAccessToken().matches("[0-9a-f]{32}"));
        assertTrue(oauth.getUid().matches("\\d{6}"));
        assertTrue(oauth.getToken().getExpiresIn() > System.currentTimeMillis() + 3590 * 1000L);
        oauth.getToken().setExpiresIn(System.currentTimeMillis() - 1);
        assertFalse(oauth.isSessionValid());
    }

    @Test
    public void anUnknownCodeEndsInError() throws Exception {
        followLastLoadedUrl();
        pageStarted(REDIRECT + "?code=unknown");
        pageStarted(followLastLoadedUrl());
        assertEquals("error", calls.toString());
        assertEquals(OAuth2.AuthState.AUTH_FAILD, oauth.getAuthState());
        assertEquals("21325", oauth.getLastError());
        assertEquals("unknown code", oauth.getLastErrorMsg());
        assertFalse(oauth.isSessionValid());
    }

    @Test
    public void aCancelledSignInEndsInCancel() {
        pageStarted(REDIRECT + "?access_token_status=cancel");
        assertEquals("cancel", calls.toString());
        assertEquals(OAuth2.AuthState.AUTH_CANCEL, oauth.getAuthState());
    }

    @Test
    public void aResentFormAndTooManyRedirectsAreEachAnsweredOnce() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        Handler handler = new Handler(Looper.getMainLooper());
        client.onFormResubmission(webView, handler.obtainMessage(1), handler.obtainMessage(2));
        client.onTooManyRedirects(webView, handler.obtainMessage(3), handler.obtainMessage(4));
        assertTrue(handler.hasMessages(1) && handler.hasMessages(3));
        assertFalse(handler.hasMessages(2) || handler.hasMessages(4));
    }

    @Test
    public void tokensAreReadFromJsonAndFromAResponseString() throws Exception {
        long now = System.currentTimeMillis();
        Token fromJson = new Token(new JSONObject("{\"access_token\":\"a1\",\"refresh_token\":\"r1\",\"expires_in\":3600}"));
        Token fromString = new Token("access_token=a2&expires_in=3600&refresh_token=r2");
        assertEquals("a1", fromJson.getAccessToken());
        assertEquals("r1", fromJson.getRefreshToken());
        assertEquals(now + 3600 * 1000L, fromJson.getExpiresIn(), 1000);
        assertEquals("a2", fromString.getAccessToken());
        assertEquals("r2", fromString.getRefreshToken());
        assertEquals(now + 3600 * 1000L, fromString.getExpiresIn(), 1000);
    }
}
