/*
 * Carries AJAX request bodies from the page to WriteHandlingWebViewClient. enableIntercept puts
 * the interceptheader.html script first in a page's head. That script calls customAjax with an id
 * and the body, and the client later pairs that body with the request whose URL ends in
 * AJAXINTERCEPT plus the id.
 */
package com.selbevia.baobei.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AjaxInterceptJavascriptInterface {

    private final WriteHandlingWebViewClient mWebViewClient;

    public AjaxInterceptJavascriptInterface(WriteHandlingWebViewClient webViewClient) {
        mWebViewClient = webViewClient;
    }

    /**
     * 在页面head最前面插入拦截AJAX的脚本（assets/interceptheader.html）
     */
    public static String enableIntercept(Context context, byte[] data) throws IOException {
        InputStream in = context.getAssets().open("interceptheader.html");
        String script = new String(WriteHandlingWebViewClient.consumeInputStream(in), StandardCharsets.UTF_8);
        in.close();
        Document doc = Jsoup.parse(new String(data, StandardCharsets.UTF_8));
        // Pretty printing is off, so the rest of the page is written back as parsed, not
        // reindented.
        doc.outputSettings().prettyPrint(false);
        doc.head().prepend(script);
        return doc.outerHtml();
    }

    @JavascriptInterface
    public void customAjax(final String id, final String body) {
        mWebViewClient.addAjaxRequest(id, body);
    }
}
