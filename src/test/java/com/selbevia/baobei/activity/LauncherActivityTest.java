/*
 * Drives LauncherActivity through Robolectric. It checks the layout sized from the screen, the
 * handover to WebActivity, the first-run install of web files with their MD5 record, and the local
 * server. It also checks the WebView kernel upgrade path, whose end must open the web screen
 * exactly once. WebView packages are faked through ShadowWebView to choose that path.
 */
package com.selbevia.baobei.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selbevia.baobei.App;
import com.selbevia.baobei.R;
import com.selbevia.baobei.utils.WriteHandlingWebViewClient;
import com.norman.webviewup.lib.WebViewUpgrade;
import com.norman.webviewup.lib.source.download.UpgradeDownloadSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LauncherActivityTest {

    private LauncherActivity launcher;

    private LauncherActivity start() {
        // The previous launcher's server is stopped first, since every launcher serves on the same
        // App.loc_domain port.
        stopServer();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return launcher;
    }

    @After
    public void stopServer() {
        if (launcher != null) {
            launcher.http.stop();
        }
    }

    /** Waits out the splash and returns the activity that it started. */
    private Intent afterSplash() throws InterruptedException {
        // The launcher compares its startTime with the wall clock, so a real sleep followed by
        // idling the main looper lets the delayed handover run; 1500 ms leaves room over the
        // one-second wait.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static void webViewPackage(String name, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        // The launcher reads this package's name and versionName to decide whether to upgrade; the
        // setting holds for later starts in the same test.
        ShadowWebView.setCurrentWebViewPackage(info);
    }

    @Test
    public void splashShowsCentreImageThenOpensWebScreenAfterASecond() throws Exception {
        start();
        DisplayMetrics dm = new DisplayMetrics();
        launcher.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) launcher.findViewById(R.id.lcenter).getLayoutParams();
        // The centre image is half the screen width wide and a quarter of its height down, e.g.
        // 180 wide and 160 from the top on a 360 by 640 pixel screen.
        assertEquals(dm.widthPixels / 2, params.width);
        assertEquals(dm.heightPixels / 4, params.topMargin);
        // The no-start check holds only while under 900 ms have passed, so a slow run skips it
        // rather than failing.
        if (System.currentTimeMillis() - launcher.startTime < 900) {
            assertNull(shadowOf(launcher).peekNextStartedActivity());
        }

        assertEquals(WebActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void firstStartInstallsWebContentOnce() throws Exception {
        start();
        byte[] asset = WriteHandlingWebViewClient.consumeInputStream(launcher.getAssets().open("english/index.html"));
        // Same hex form as StringUtils.getFileMD5, taken from the asset as packaged, not from the
        // installed file, which differs once the script is added.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(asset)));
        assertEquals(md5, JSONObject.parseObject(App.get("filesMd5")).getString("english/index.html"));

        File index = new File(launcher.getExternalFilesDir(null), "english/index.html");
        String page = new String(Files.readAllBytes(index.toPath()), UTF_8);
        int script = page.indexOf("interception.customAjax");
        // The intercept script must come after <head> and before the page's own title, that is,
        // first in the head.
        assertTrue(page.indexOf("<head>") < script && script < page.indexOf("<title>宝贝</title>"));
        assertTrue(page.contains("Welcome to Baobei."));

        // A second start must leave an installed file alone, so the install runs once, not on
        // every launch.
        Files.write(index.toPath(), "kept".getBytes(UTF_8));
        start();
        assertEquals("kept", new String(Files.readAllBytes(index.toPath()), UTF_8));
    }

    @Test
    public void serverServesInstalledFilesAnd404() throws Exception {
        start();
        HttpURLConnection page = (HttpURLConnection) new URL(App.loc_domain + "english/index.html").openConnection();
        assertEquals(200, page.getResponseCode());
        // text/html comes from NanoHTTPD's lookup on the .html name.
        assertEquals("text/html", page.getContentType());
        File index = new File(launcher.getExternalFilesDir(null), "english/index.html");
        // The server sends the installed, script-patched file, not the raw asset.
        assertEquals(new String(Files.readAllBytes(index.toPath()), UTF_8),
                new String(WriteHandlingWebViewClient.consumeInputStream(page.getInputStream()), UTF_8));

        HttpURLConnection missing = (HttpURLConnection) new URL(App.loc_domain + "english/none.html").openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    @Test
    public void oldWebViewIsUpgradedWithProgressThenGoesOn() throws Exception {
        // A 79 build of the Google package counts as old, so the progress bar and the loading text
        // show at once.
        webViewPackage("com.google.android.webview", "79.0.3945.136");
        start();
        ProgressBar pb = launcher.findViewById(R.id.pb1);
        TextView loading = launcher.findViewById(R.id.ll_loading);
        assertEquals(View.VISIBLE, pb.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("初始化中...", loading.getText().toString());

        launcher.callback.onUpgradeProcess(0.5f);
        // The launcher shows a fraction of 0.5 as 51 on the bar, one above 0.5 times 100.
        assertEquals(51, pb.getProgress());

        // the kernel's URL can't be reached here: the download's error goes on to the web screen
        assertEquals(WebActivity.class.getName(), afterSplash().getComponent().getClassName());
        // Called by hand: completion must open the web screen as well.
        launcher.callback.onUpgradeComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningDuringTheUpgradeWaitsForItOnce() throws Exception {
        webViewPackage("com.android.webview", "79.0.3945.136");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A socket that accepts but never answers keeps the download running until the try block
        // closes it. The launcher's own upgrade call then finds one already running and returns.
        try (ServerSocket kernelHost = new ServerSocket(0)) {
            // a kernel download that is still running when the user leaves and comes back
            WebViewUpgrade.upgrade(new UpgradeDownloadSource(RuntimeEnvironment.getApplication(), "http://localhost:"
                    + kernelHost.getLocalPort() + "/webview.zip", new File(RuntimeEnvironment.getApplication().getCacheDir(), "webview.zip")));
            ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
            launcher = controller.get();
            // Leaving and returning must not open the web screen while the download still runs.
            controller.pause().stop().restart().start().resume();
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(launcher).getNextStartedActivity());
        }
        // Closing the socket fails the download, and 500 ms lets the stub's thread report the
        // error. That error must start WebActivity once, not once per time the launcher registered
        // its callback.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Callbacks arrive on the download thread, so a crash there would go to the default
        // handler, not the test; this collects and checks such crashes.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void currentOrUnreadableWebViewGoesStraightOn() throws Exception {
        // Neither a null versionName nor an 80 build starts an upgrade, and the splash then goes
        // straight to the web screen.
        webViewPackage("com.android.webview", null);
        start();
        assertEquals(View.GONE, launcher.findViewById(R.id.pb1).getVisibility());
        webViewPackage("com.google.android.webview", "80.0.3987.99");
        start();
        assertEquals(View.GONE, launcher.findViewById(R.id.pb1).getVisibility());
        assertEquals(WebActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
