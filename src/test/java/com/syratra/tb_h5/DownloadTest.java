/*
 * Runs a local HTTP server that serves 20000 zero bytes for any path ending in ".apk" and a 404
 * for anything else. It drives the three bridges' download methods against that server. While
 * stepping the main looper one task at a time, it records each javascript: URL the page loads.
 * This lets it check the order of progress reports, the installer intent, the saved file size, and
 * how failures and an empty URL are reported.
 */
package com.syratra.tb_h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static final String GAME = "com.example.game";
    /**
     * Also sent as Content-Length, so the downloader knows the total and can compute percentages.
     */
    private static final int APK_SIZE = 20000;

    private HttpServer server;
    private String base;
    /**
     * Counts every request the server handles, so the test can prove an empty URL never reached
     * the network.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private MainActivity activity;
    private ShadowWebView shadowPage;
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            if (exchange.getRequestURI().getPath().endsWith(".apk")) {
                exchange.sendResponseHeaders(200, APK_SIZE);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(new byte[APK_SIZE]);
                }
            } else {
                // A 404 with length -1 sends no body. DownLoadManager.fetch turns any non-200
                // status into a failure.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowPage = shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.a_webView)).getView());
        main.idle();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** 逐个执行主线程任务，记下页面依次收到的脚本，直到收到last（最多10秒） */
    private List<String> scriptsUntil(String last) throws InterruptedException {
        List<String> scripts = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        while (!scripts.contains(last) && System.currentTimeMillis() < deadline) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
            String script = shadowPage.getLastLoadedUrl();
            if (script.startsWith("javascript:") && (scripts.isEmpty() || !script.equals(scripts.get(scripts.size() - 1)))) {
                scripts.add(script);
            }
        }
        assertTrue(scripts.toString(), scripts.contains(last));
        return scripts;
    }

    private void assertInstallerOpenedOn(String fileName) {
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file provider serves files/download under the "download" path of this authority.
        assertEquals(Uri.parse("content://com.syratra.tb_h5.fileprovider/download/" + fileName), installer.getData());
        // A length of 20000 shows the whole body was written before the installer opened.
        assertEquals(APK_SIZE, new File(activity.getFilesDir(), "download/" + fileName).length());
    }

    @Test
    public void pageDownloadsAnApkWithProgressThenItsInstallerOpens() throws Exception {
        MainActivity.JsInteration android = (MainActivity.JsInteration) shadowPage.getJavascriptInterface("android");
        // InstallAPP takes only the URL. The setProgress reports still carry GAME, which the test
        // passes earlier through CheckInstall.
        android.CheckInstall(GAME);
        android.InstallAPP(base + "/game.apk");
        List<String> scripts = scriptsUntil("javascript:setProgress('" + GAME + "',100)");
        // Index 0 holds the CheckInstall_Return reply, so index 1 must already be a setProgress
        // report.
        assertTrue(scripts.toString(), scripts.get(1).startsWith("javascript:setProgress('" + GAME + "',"));
        // Runs the remaining tasks, including the one that reports success and starts the
        // installer.
        main.idle();
        assertInstallerOpenedOn(GAME + ".apk");

        MainActivity.DuoyouJsInteration dysdk = (MainActivity.DuoyouJsInteration) shadowPage.getJavascriptInterface("dysdk");
        dysdk.downloadAndInstall(base + "/game.apk", GAME);
        // The dysdk bridge reports through onProgress with GAME, and the test requires a report
        // with 2 before the one with 4.
        scripts = scriptsUntil("javascript:onProgress('" + GAME + "',4,100)");
        assertTrue(scripts.contains("javascript:onProgress('" + GAME + "',2,100)"));
        assertInstallerOpenedOn(GAME + ".apk");

        MainActivity.TaoJinJsInteration partyMethod = (MainActivity.TaoJinJsInteration) shadowPage.getJavascriptInterface("partyMethod");
        // No package name is given, so the file is named from the URL as "other.apk" and the
        // reports carry an empty package.
        partyMethod.download(base + "/other.apk");
        scripts = scriptsUntil("javascript:onProgress('',2,100)");
        // The four-argument report carries the total and the current byte count, both 20000 at the
        // end.
        assertTrue(scripts.contains("javascript:onProgress(''," + 1 + "," + APK_SIZE + "," + APK_SIZE + ")"));
        assertInstallerOpenedOn("other.apk");
    }

    @Test
    public void failedOrEmptyDownloadsTellThePage() throws Exception {
        MainActivity.JsInteration android = (MainActivity.JsInteration) shadowPage.getJavascriptInterface("android");
        android.CheckInstall(GAME);
        android.InstallAPP(base + "/missing");
        // "/missing" gets a 404, so the page must receive setProgress with -1.
        scriptsUntil("javascript:setProgress('" + GAME + "',-1)");

        int closedPort;
        // Binding and then closing a socket gives a port nothing listens on, so the connection
        // fails and takes the failure path.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MainActivity.TaoJinJsInteration partyMethod = (MainActivity.TaoJinJsInteration) shadowPage.getJavascriptInterface("partyMethod");
        partyMethod.download("http://127.0.0.1:" + closedPort + "/game.apk");
        scriptsUntil("javascript:onProgress('',3,0)");

        int before = requests.get();
        MainActivity.DuoyouJsInteration dysdk = (MainActivity.DuoyouJsInteration) shadowPage.getJavascriptInterface("dysdk");
        // An empty URL only shows a toast. The sleep gives any background thread time to reach the
        // server, and the request count proves none did.
        dysdk.downloadAndInstall("", GAME);
        main.idle();
        assertEquals("下载地址为空", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        main.idle();
        assertEquals(before, requests.get());
        // The page's last URL is still the earlier failure report, so nothing new was sent.
        assertEquals("javascript:onProgress('',3,0)", shadowPage.getLastLoadedUrl());
    }
}
