/*
 * Covers uploads, downloads and file MD5 against an OkHttp MockWebServer. serve queues responses
 * and points the static CommonConst.UPLOAD_URL at the server; restore puts the URL, uid and token
 * back after each test because they are static. Replies arrive asynchronously, so awaitReplies
 * polls for the expected count. Upload replies seen here: (0, sent, total) for progress, (1) per
 * file sent, (2, body) when the batch ends and (-1) on failure.
 */
package com.renbenor;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.renbenor.common.CommonConst;
import com.renbenor.helper.UploadHelper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class TransferTest extends BridgeTestBase {
    private static final String UP = "onUploadResult_ToArkui";
    private final MockWebServer server = new MockWebServer();
    private final String url = CommonConst.UPLOAD_URL;

    @After
    public void restore() throws Exception {
        CommonConst.UPLOAD_URL = url;
        CommonConst.uid = CommonConst.token = "";
        server.shutdown();
    }

    private File file(String name, String text) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private void serve(MockResponse... rs) throws Exception {
        for (MockResponse r : rs) server.enqueue(r);
        CommonConst.UPLOAD_URL = server.url("/upload").toString();
    }

    private String upload() throws Exception {
        return new JSONArray(asList("file://" + file("a", "aaa"), "file://" + file("b", "bbbb"))).toString();
    }

    /**
     * Matches one multipart form field exactly. For uid u1 it looks for name="uid", then
     * Content-Length: 2, a blank line, u1 and a CRLF.
     */
    private static boolean has(String body, String name, String value) {
        return body.contains("name=\"" + name + "\"\r\nContent-Length: " + value.length() + "\r\n\r\n" + value + "\r\n");
    }

    @Test
    public void uploadCarriesLoginAndReportsInOrder() throws Exception {
        serve(new MockResponse().setBody("r1"), new MockResponse().setBody("r2"));
        call("updateUidAndToken", "u1", "t1");
        call("requestUpload", upload());
        // (0, 7, 7) counts bytes over both files, 3 + 4. Only the last response body, r2, is
        // reported; r1 is not.
        assertEquals(asList(asList(1), asList(0, 7L, 7L), asList(1), asList(2, "r2")), awaitReplies(UP, 4));
        String a = server.takeRequest().getBody().readUtf8(), b = server.takeRequest().getBody().readUtf8();
        assertTrue(has(a, "uid", "u1") && has(a, "token", "t1") && has(a, "appId", "10009") && has(a, "isAvatar", "false"));
        assertTrue(a.contains("name=\"file\"; filename=\"a\"") && a.contains("\r\n\r\naaa\r\n"));
        assertTrue(b.contains("name=\"file\"; filename=\"b\"") && b.contains("\r\n\r\nbbbb\r\n"));
    }

    @Test
    public void serverErrorStopsUpload() throws Exception {
        serve(new MockResponse().setResponseCode(500), new MockResponse().setBody("r2"));
        call("requestUpload", upload());
        awaitReplies(UP, 2);
        // The pause gives a second request time to show up. The 500 ends the batch after one
        // request and a -1 reply.
        Thread.sleep(300);
        assertEquals(asList(asList(1), asList(-1)), replies(UP));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void sameHelperStartsEachBatchAfresh() throws Exception {
        serve(new MockResponse().setResponseCode(500), new MockResponse().setBody("r2"));
        UploadHelper helper = new UploadHelper(activity);
        helper.startUploadFiles(new String[]{"file://" + file("a", "aaa")});
        awaitReplies(UP, 3);
        helper.startUploadFiles(new String[]{"file://" + file("c", "cc")});
        // Progress in the second batch reads 2 of 2, not 5, so the counts reset per batch on the
        // same helper, even after a failed batch.
        assertEquals(asList(asList(0, 3L, 3L), asList(1), asList(-1), asList(0, 2L, 2L), asList(1), asList(2, "r2")), awaitReplies(UP, 6));
        server.takeRequest();
        assertTrue(server.takeRequest().getBody().readUtf8().contains("filename=\"c\""));
    }

    @Test
    public void avatarUpload() throws Exception {
        serve(new MockResponse().setBody("ok"));
        call("requestUploadAvatar", "file://" + file("c", "cc"));
        assertEquals(asList(asList(0, 2L, 2L), asList(1), asList(2, "ok")), awaitReplies(UP, 3));
        assertTrue(has(server.takeRequest().getBody().readUtf8(), "isAvatar", "true"));
    }

    @Test
    public void download() throws Exception {
        serve(new MockResponse().setBody("hello"), new MockResponse().setResponseCode(404));
        call("requestDownload", server.url("/x/d.txt").toString());
        // Downloads land in cache/down under the URL's last path segment.
        File f = new File(activity.getCacheDir(), "down/d.txt");
        assertEquals(asList(true, f.getAbsolutePath()), awaitReplies("onDownloadResult_ToArkui", 1).get(0));
        assertEquals("hello", new String(Files.readAllBytes(f.toPath())));
        call("requestDownload", server.url("/x/e.txt").toString());
        List<Object> r = awaitReplies("onDownloadResult_ToArkui", 2).get(1);
        assertEquals(false, r.get(0));
        // A 404 reports false with a message naming the status and leaves no e.txt behind.
        assertTrue(((String) r.get(1)).contains("404"));
        assertFalse(new File(f.getParent(), "e.txt").exists());
    }

    @Test
    public void fileMd5() throws Exception {
        String p = file("m", "abc").getAbsolutePath();
        call("getFileMD5", "file://" + p);
        assertEquals(asList(p, "900150983cd24fb0d6963f7d28e17f72"), awaitReplies("sendFileMD5Result_ToArkui", 1).get(0));
    }
}
