package com.ixvetia.vmall.sdk.android.huawei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvetia.vmall.sdk.android.StubTestSupport;
import com.ixvetia.vmall.sdk.android.StubTestSupport.Reply;
import com.ixvetia.vmall.sdk.android.common.adapter.DownloadServiceCallback;
import com.ixvetia.vmall.sdk.android.entry.CapabilityService;
import com.ixvetia.vmall.sdk.android.huawei.cloudStorageService.CloudStorageService;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud storage: each test works in a folder of its own in the stub's store. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageServiceTest extends StubTestSupport {

    @Rule
    public TemporaryFolder local = new TemporaryFolder();

    private CloudStorageService storage;
    private String folder;

    @Before
    public void setUp() throws Exception {
        storage = CapabilityService.getCloudStorageServiceInstance();
        folder = "/test-" + System.nanoTime();
    }

    private JSONObject upload(String cloudPath, byte[] content, long expiration) throws Exception {
        File file = local.newFile();
        Files.write(file.toPath(), content);
        Reply reply = new Reply();
        storage.uploadFilePut(cloudPath, file.getPath(), String.valueOf(expiration), reply);
        return reply.awaitJson();
    }

    private JSONObject upload(String cloudPath, String content) throws Exception {
        return upload(cloudPath, content.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis() / 1000 + 600);
    }

    private JSONArray list(String path) throws Exception {
        Reply reply = new Reply();
        storage.getFileList(path, reply);
        return reply.awaitJson().getJSONArray("files");
    }

    @Test
    public void usageCountsAnUploadedFile() throws Exception {
        Reply before = new Reply();
        storage.getUserSpace(before);
        long used = before.awaitJson().getLong("used");
        upload(folder + "/a.txt", "12345");
        Reply after = new Reply();
        storage.getUserSpace(after);
        assertEquals(used + 5, after.awaitJson().getLong("used"));
    }

    @Test
    public void listShowsFilesAndFolders() throws Exception {
        upload(folder + "/b.txt", "abc");
        Reply made = new Reply();
        storage.createDir(folder + "/a", made);
        made.awaitComplete();
        assertEquals("[{\"name\":\"a\",\"type\":\"dir\",\"size\":0},{\"name\":\"b.txt\",\"type\":\"file\",\"size\":3}]",
                list(folder).toString());
    }

    @Test
    public void uploadStoresTheFileUnderANameWithASpace() throws Exception {
        assertEquals("0", upload(folder + "/my notes.txt", "hello").getString("ret"));
        JSONObject entry = list(folder).getJSONObject(0);
        assertEquals("my notes.txt", entry.getString("name"));
        assertEquals(5, entry.getLong("size"));
    }

    @Test
    public void downloadGivesBackTheUploadedBytes() throws Exception {
        byte[] content = {0, 1, 2, (byte) 0xff, 'x'};
        upload(folder + "/data file.bin", content, System.currentTimeMillis() / 1000 + 600);
        Download download = new Download();
        storage.downloadFile(folder + "/data file.bin", download);
        download.await();
        assertNull(download.error);
        assertArrayEquals(content, download.bytes);
    }

    @Test
    public void deleteFileRemovesIt() throws Exception {
        upload(folder + "/gone.txt", "x");
        Reply deleted = new Reply();
        storage.deleteFile(folder + "/gone.txt", deleted);
        assertEquals("0", deleted.awaitJson().getString("ret"));
        assertEquals(0, list(folder).length());
    }

    @Test
    public void createDirMakesAFolder() throws Exception {
        Reply made = new Reply();
        storage.createDir(folder, made);
        assertEquals("0", made.awaitJson().getString("ret"));
        assertEquals(0, list(folder).length());
    }

    @Test
    public void deleteDirRemovesAnEmptyFolder() throws Exception {
        Reply made = new Reply();
        storage.createDir(folder + "/empty", made);
        made.awaitComplete();
        Reply deleted = new Reply();
        storage.deleteDir(folder + "/empty", deleted);
        assertEquals("0", deleted.awaitJson().getString("ret"));
        assertEquals(0, list(folder).length());
    }

    @Test
    public void downloadOfAMissingFileHandsOnTheRefusal() throws Exception {
        Download download = new Download();
        storage.downloadFile(folder + "/missing.txt", download);
        download.await();
        assertNull(download.bytes);
        assertEquals("1", new JSONObject(download.complete).getString("ret"));
    }

    @Test
    public void uploadWithAnExpirationPassedIsRefused() throws Exception {
        File file = local.newFile();
        Reply reply = new Reply();
        storage.uploadFilePut(folder + "/late.txt", file.getPath(), String.valueOf(System.currentTimeMillis() / 1000 - 1), reply);
        assertEquals("http error:401", reply.await().error);
    }

    /** Keeps what a download hands over: the file's bytes, or the first step's reply. */
    private static class Download extends Reply implements DownloadServiceCallback {
        volatile byte[] bytes;

        @Override
        public void onComplete(InputStream progressStream) {
            try {
                bytes = progressStream.readAllBytes();
            } catch (Exception e) {
                error = e.toString();
            }
            onComplete((String) null);
        }
    }
}
