// Stand-in for the WebView-upgrade library com.norman.webviewup, which no registry here serves:
// only what LauncherActivity calls.
package com.norman.webviewup.lib;

public interface UpgradeCallback {

    void onUpgradeProcess(float percent);

    void onUpgradeComplete();

    void onUpgradeError(Throwable throwable);
}
