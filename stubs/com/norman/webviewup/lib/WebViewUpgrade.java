// Stand-in for the WebView-upgrade library com.norman.webviewup, which no registry here serves:
// only what LauncherActivity calls. It downloads the kernel for real; switching the system
// to the downloaded kernel is the device's work and is not rebuilt.
package com.norman.webviewup.lib;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.norman.webviewup.lib.source.download.UpgradeDownloadSource;

import java.util.ArrayList;
import java.util.List;

public final class WebViewUpgrade {

    private static final List<UpgradeCallback> callbacks = new ArrayList<>();
    private static boolean running;
    private static boolean completed;
    private static Throwable error;

    private WebViewUpgrade() {
    }

    public static String getSystemWebViewPackageName() {
        PackageInfo info = WebView.getCurrentWebViewPackage();
        return info == null ? null : info.packageName;
    }

    public static String getSystemWebViewPackageVersion() {
        PackageInfo info = WebView.getCurrentWebViewPackage();
        return info == null ? null : info.versionName;
    }

    public static synchronized boolean isProcessing() {
        return running;
    }

    public static synchronized boolean isCompleted() {
        return completed;
    }

    public static void upgrade(UpgradeDownloadSource source) {
        synchronized (WebViewUpgrade.class) {
            if (running || completed) {
                return;
            }
            running = true;
            error = null;
        }
        new Thread(() -> {
            Throwable failure = null;
            try {
                source.download(percent -> {
                    for (UpgradeCallback callback : callbacks()) {
                        callback.onUpgradeProcess(percent);
                    }
                });
            } catch (Throwable t) {
                failure = t;
            }
            List<UpgradeCallback> toNotify;
            synchronized (WebViewUpgrade.class) {
                running = false;
                completed = failure == null;
                error = failure;
                toNotify = callbacks();
            }
            for (UpgradeCallback callback : toNotify) {
                notifyEnd(callback);
            }
        }).start();
    }

    /**
     * A callback added after the upgrade has ended still hears how it ended.
     */
    public static void addUpgradeCallback(UpgradeCallback callback) {
        boolean ended;
        synchronized (WebViewUpgrade.class) {
            callbacks.add(callback);
            ended = !running && (completed || error != null);
        }
        if (ended) {
            notifyEnd(callback);
        }
    }

    public static synchronized void removeUpgradeCallback(UpgradeCallback callback) {
        callbacks.remove(callback);
    }

    private static synchronized List<UpgradeCallback> callbacks() {
        return new ArrayList<>(callbacks);
    }

    private static void notifyEnd(UpgradeCallback callback) {
        Throwable failure;
        synchronized (WebViewUpgrade.class) {
            failure = error;
        }
        if (failure == null) {
            callback.onUpgradeComplete();
        } else {
            callback.onUpgradeError(failure);
        }
    }
}
