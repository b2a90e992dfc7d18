/*
 * Follows a link from the clipboard or from a direct call to a saved and downloaded post, using a
 * local HttpServer in place of the web. serve registers pages with a title tag and sd_src or
 * hd_src markers, plus a video endpoint that counts requests; stop shuts the server after each
 * test. Each test drives DownloaderService through AppHost, then checks service.posts, data.json
 * through downloadManager, and the file written to the saves folder.
 */
package com.syberex.tamma.ma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import Adapters.downloadManager;
import models.videoPost;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Any bytes will do, because the tests only compare the downloaded file's contents with these.
     */
    static final byte[] VIDEO = "not really an mp4".getBytes();

    HttpServer server;
    String base;
    /**
     * Counts requests to /video.mp4 only; /sd.mp4 has no handler, and the tests only check that it
     * is chosen as a link.
     */
    final AtomicInteger videoRequests = new AtomicInteger();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and base carries that port into every page so
        // the page links point back at this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both sources are on this page and the test expects the hd one as downloadLink, so hd
        // wins when both are present.
        page("/hd", "<title id=\"pageTitle\">HD video</title> sd_src:\"" + base + "/sd.mp4\" hd_src:\"" + base + "/video.mp4\"");
        page("/sd", "<title id=\"pageTitle\">SD video</title> sd_src:\"" + base + "/sd.mp4\"");
        page("/none", "<title id=\"pageTitle\">Text only</title>");
        // This title tag has no pageTitle id; the test checks only that the sd link on the page is
        // still gathered.
        page("/untitled", "<title>Facebook</title> sd_src:\"" + base + "/sd.mp4\"");
        server.createContext("/video.mp4", exchange -> {
            videoRequests.incrementAndGet();
            exchange.sendResponseHeaders(200, VIDEO.length);
            exchange.getResponseBody().write(VIDEO);
            exchange.close();
        });
        server.start();
    }

    void page(String path, String body) {
        server.createContext(path, exchange -> {
            // Each body is wrapped in a minimal html/head document, and the exact byte count is
            // sent as the length before the body is written.
            byte[] bytes = ("<html><head>" + body + "</head></html>").getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void copy(String text) {
        ((ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
        // The clipboard change is handled on the main looper, so advancing it two seconds of
        // looper time runs that work, including delayed posts, before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static File savesFolder() {
        return new File(Environment.getExternalStorageDirectory(), Constants.savesFolder);
    }

    @Test
    public void copiedFacebookLinkBecomesASavedPostAndOtherLinksDoNot() throws Exception {
        AppHost.grantStoragePermissions();
        MainActivity main = AppHost.start().get();
        copy("https://m.facebook.com/watch/?v=42");
        assertEquals("https://facebook.com/watch/?v=42", DownloaderService.service.posts.get(0).link);
        assertEquals("https://facebook.com/watch/?v=42", downloadManager.getVideosList().get(0).link);

        // A link to another site adds no post, so the count stays at one.
        copy("https://example.com/watch/?v=43");
        assertEquals(1, DownloaderService.service.posts.size());

        // The clipboard now holds the example.com link, so the paste item finds no Facebook link
        // and shows a toast.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.past));
        assertEquals("No facebook link found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hdPageGivesTheTitleAndOneDownloadIntoTheSavesFolder() throws Exception {
        DownloaderService service = AppHost.startService();
        service.checkLink(base + "/hd");
        videoPost post = service.posts.get(0);
        AppHost.waitUntil(() -> videoPost.DONE.equals(post.downloadState));
        Thread.sleep(200);

        assertEquals("HD video", post.title);
        assertEquals(base + "/video.mp4", post.downloadLink);
        // A single request shows the video was fetched once for the page, not once per step.
        assertEquals(1, videoRequests.get());
        File[] files = savesFolder().listFiles();
        assertEquals(1, files.length);
        // filePath is written by updatePost in the download callback, so data.json names the only
        // file in the folder.
        assertEquals(files[0].getAbsolutePath(), downloadManager.getVideosList().get(0).filePath);
        assertArrayEquals(VIDEO, Files.readAllBytes(files[0].toPath()));
        assertTrue(shadowOf(App.getInstance()).getBroadcastIntents().stream().anyMatch(i -> "updateList".equals(i.getAction())));
    }

    @Test
    public void sdPageUsesItsSourceAndAPageWithoutOneCallsTheFailureCallback() throws Exception {
        DownloaderService service = AppHost.startService();
        AtomicReference<String> failed = new AtomicReference<>();
        // Built by hand with empty fields and dates 1, 2 and 3, so gatherData must fill the title
        // and downloadLink from each page.
        videoPost sd = new videoPost(base + "/sd", "", "", 1, "", "");
        videoPost none = new videoPost(base + "/none", "", "", 2, "", "");
        videoPost untitled = new videoPost(base + "/untitled", "", "", 3, "", "");
        // Each failure callback writes its own name, so the final value shows which page failed;
        // the wait ends once both readable posts are gathered and one failure is reported.
        service.gatherData(sd, result -> failed.set("sd"));
        service.gatherData(none, result -> failed.set("none"));
        service.gatherData(untitled, result -> failed.set("untitled"));
        AppHost.waitUntil(() -> sd.dataGathered && untitled.dataGathered && failed.get() != null);

        assertEquals(base + "/sd.mp4", sd.downloadLink);
        assertEquals("SD video", sd.title);
        assertEquals(base + "/sd.mp4", untitled.downloadLink);
        // The text-only page has no source, so dataGathered stays false and its callback leaves
        // "none".
        assertFalse(none.dataGathered);
        assertEquals("none", failed.get());
    }

    @Test
    public void directVideoLinkIsDownloaded() throws Exception {
        DownloaderService service = AppHost.startService();
        // A direct .mp4 link becomes a post and is downloaded without reading a page.
        service.addDirectVideoLink(base + "/video.mp4");
        videoPost post = service.posts.get(0);
        AppHost.waitUntil(() -> videoPost.DONE.equals(post.downloadState));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(post.filePath).toPath()));
    }
}
