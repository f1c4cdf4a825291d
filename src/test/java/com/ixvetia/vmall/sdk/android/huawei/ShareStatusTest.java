package com.ixvetia.vmall.sdk.android.huawei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixvetia.vmall.sdk.android.StubTestSupport;
import com.ixvetia.vmall.sdk.android.StubTestSupport.Reply;
import com.ixvetia.vmall.sdk.android.entry.CapabilityService;
import com.ixvetia.vmall.sdk.android.huawei.share.ShareStatus;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing a text, with or without a picture, and the branches of share. */
@RunWith(RobolectricTestRunner.class)
public class ShareStatusTest extends StubTestSupport {

    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};

    @Rule
    public TemporaryFolder local = new TemporaryFolder();

    private ShareStatus share;
    private String picture;

    @Before
    public void setUp() throws Exception {
        share = CapabilityService.getShareStatusInstance();
        File file = local.newFile("pic.png");
        Files.write(file.toPath(), PICTURE);
        picture = file.getPath();
    }

    private JSONObject share(String epid, String content, String picPath) throws Exception {
        Reply reply = new Reply();
        share.share(epid, content, picPath, reply);
        return reply.awaitJson();
    }

    @Test
    public void sharesAText() throws Exception {
        JSONObject status = share(ShareStatus.EP_ID_SINA_MICROBLOG, "Hello, world & more", null);
        assertEquals("sina", status.getString("ep_id"));
        assertEquals("Hello, world & more", status.getString("content"));
        assertFalse(status.has("pic"));
    }

    @Test
    public void sharesATextWithThePictureItUploaded() throws Exception {
        JSONObject status = share(ShareStatus.EP_ID_RENREN, "with picture", picture);
        assertEquals("renren", status.getString("ep_id"));
        assertEquals("with picture", status.getString("content"));
        try (InputStream in = new URL(status.getString("pic")).openStream()) {
            assertArrayEquals(PICTURE, in.readAllBytes());
        }
    }

    @Test
    public void aNullEpIdIsSentAsDefaultAndANullContentAsEmpty() throws Exception {
        JSONObject status = share(null, null, "");
        assertEquals("default", status.getString("ep_id"));
        assertEquals("", status.getString("content"));
    }

    @Test
    public void aRefusedPictureUploadPostsNoStatus() throws Exception {
        int before = share("sina", "before", null).getInt("id");
        share.setAccessToken("unknown");
        Reply refused = new Reply();
        share.share("sina", "refused", picture, refused);
        assertEquals("http error:401", refused.await().error);
        StubTestSupport.init();
        assertEquals(before + 1, share("sina", "after", null).getInt("id"));
    }
}
