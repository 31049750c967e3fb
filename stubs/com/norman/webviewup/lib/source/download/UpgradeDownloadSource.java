// Stand-in for the WebView-upgrade library com.norman.webviewup, which no registry here serves:
// only what LauncherActivity calls, and the download that WebViewUpgrade runs.
package com.norman.webviewup.lib.source.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.function.Consumer;

public class UpgradeDownloadSource {

    private final String url;
    private final File file;

    public UpgradeDownloadSource(Context context, String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * Downloads the URL to the file, reporting the fraction done.
     */
    public void download(Consumer<Float> progress) throws IOException {
        file.getParentFile().mkdirs();
        URLConnection connection = new URL(url).openConnection();
        long total = connection.getContentLengthLong();
        long done = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    progress.accept((float) done / total);
                }
            }
        }
        progress.accept(1f);
    }
}
