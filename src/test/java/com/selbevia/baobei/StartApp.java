/*
 * Prints, rather than asserts, a start of the app. For the splash it prints a view tree dump and
 * the list of installed files. For the next screen it prints the URL its WebView loaded and the
 * title of the page fetched from that URL over HTTP.
 */
package com.selbevia.baobei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbevia.baobei.activity.WebActivity;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The app's start in its host, Robolectric: the launcher from the manifest, its splash, then the web screen.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the run follows whatever activity the
        // manifest marks as launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + " (" + app.getClass().getSimpleName() + ")");
        print(splash.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        File english = new File(app.getExternalFilesDir(null), "english");
        // Files.walk throws if the splash created no english folder, which stops the run here.
        try (var files = Files.walk(english.toPath())) {
            files.filter(Files::isRegularFile).forEach(f -> System.out.println("  installed: " + f));
        }

        // The splash's wait is reckoned in real time, so this sleeps before idling the main looper
        // to let the handover run.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("  finishing: " + splash.isFinishing() + ", started: " + next.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        String url = shadowOf(web.webView).getLastLoadedUrl();
        System.out.println("== " + web.getClass().getSimpleName());
        System.out.println("  url: " + url);
        // Fetched over real HTTP from the server the splash started, which is still running
        // because nothing here stops it.
        System.out.println("  title: " + Jsoup.connect(url).get().title());
    }

    /**
     * Prints one line per view: its resource id name, a TextView's text, a hidden mark for
     * INVISIBLE or GONE, and the raw layout width and height, where -1 means MATCH_PARENT and -2
     * WRAP_CONTENT. Children follow two spaces deeper.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + " " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
