// Stand-in for the WebView-upgrade library com.norman.webviewup, which no registry here serves:
// only what LauncherActivity calls.
package com.norman.webviewup.lib.util;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * This process's instruction set: "arm64", "arm", "x86_64" or "x86".
     */
    public static String getCurrentInstruction() {
        String arch = System.getProperty("os.arch", "").toLowerCase();
        if (arch.equals("aarch64") || arch.equals("arm64")) {
            return "arm64";
        } else if (arch.startsWith("arm")) {
            return "arm";
        } else if (arch.equals("x86_64") || arch.equals("amd64")) {
            return "x86_64";
        }
        return "x86";
    }
}
