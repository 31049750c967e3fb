/*
 * Tests WebActivity's WebView setup and its WriteHandlingWebViewClient by calling the client's
 * callbacks directly with hand-made WebViews and requests. A JDK HttpServer on a free port
 * receives the forwarded requests. App.hddomain is pointed at it, and every request it gets is
 * logged to received, so each test can check what the client forwarded and what it answered.
 */
package com.selbevia.baobei.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.selbevia.baobei.App;
import com.selbevia.baobei.utils.AjaxInterceptJavascriptInterface;
import com.selbevia.baobei.utils.WriteHandlingWebViewClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private HttpServer server;
    /** What the app's server received: "METHOD path?query|X-Token|body", one a request. */
    private final List<String> received = new ArrayList<>();
    private WebActivity web;
    private WriteHandlingWebViewClient client;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(WriteHandlingWebViewClient.consumeInputStream(exchange.getRequestBody()), UTF_8);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "|"
                    + exchange.getRequestHeaders().getFirst("X-Token") + "|" + body);
            // Paths ending in missing get 404 with a false body, to check that error statuses and
            // bodies pass through.
            boolean missing = exchange.getRequestURI().getPath().endsWith("missing");
            byte[] reply = (missing ? "{\"ok\":false}" : "{\"ok\":true}").getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // An extra header, to check that reply headers reach the WebResourceResponse.
            exchange.getResponseHeaders().add("Reply", "yes");
            exchange.sendResponseHeaders(missing ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Forwarded requests go to App.hddomain, so it is pointed here before the activity is
        // built.
        App.hddomain = "http://localhost:" + server.getAddress().getPort() + "/";
        web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The activity's own client, read back from the shadow so that its callbacks can be called
        // directly.
        client = (WriteHandlingWebViewClient) shadowOf(web.webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private WebView titled(String title) {
        // Robolectric's WebView loads no pages, so getTitle is overridden to hand onPageFinished a
        // fixed title.
        return new WebView(web) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    private static WebResourceRequest request(String method, String url, Map<String, String> headers) {
        // A minimal request: not for the main frame, no redirect or gesture, only the given
        // method, URL and headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return method;
            }

            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    @Test
    public void webScreenLoadsInstalledIndexWithScriptingOn() {
        assertEquals("http://localhost:8888/english/index.html", shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
        assertTrue(web.webView.getSettings().getDomStorageEnabled());
        assertEquals(View.GONE, web.img.getVisibility());
    }

    @Test
    public void shortPageTitlesBecomeTheActivityTitle() {
        client.onPageFinished(titled("首页"), App.loc_domain);
        assertEquals("首页", web.getTitle().toString());
        // A ten-character title, and one saying the page can't be opened, both leave the title
        // empty instead of keeping the last one.
        client.onPageFinished(titled("一二三四五六七八九十"), App.loc_domain);
        assertEquals("", web.getTitle().toString());
        client.onPageFinished(titled("网页无法打开"), App.loc_domain);
        assertEquals("", web.getTitle().toString());
    }

    @Test
    public void loadErrorShowsImageAndLinksOpenByScheme() {
        // A load error hides the WebView and shows the error image in its place.
        client.onReceivedError(web.webView, -2, "net::ERR_NAME_NOT_RESOLVED", App.loc_domain);
        assertEquals(View.VISIBLE, web.img.getVisibility());
        assertEquals(View.GONE, web.webView.getVisibility());

        // A tel: link is taken by the app (true) and opened as an ACTION_VIEW intent, while a link
        // on App.loc_domain loads in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        client.shouldOverrideUrlLoading(web.webView, App.loc_domain + "english/about.html");
        assertEquals(App.loc_domain + "english/about.html", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void ajaxPostIsForwardedWithItsFieldsAndHeaders() throws Exception {
        AjaxInterceptJavascriptInterface page =
                (AjaxInterceptJavascriptInterface) shadowOf(web.webView).getJavascriptInterface("interception");
        // The page script calls this first with id 7 and the still-encoded form body; the request
        // URL then carries AJAXINTERCEPT7.
        page.customAjax("7", "name=%E5%B0%8F%E6%98%8E+%26+co");
        WebResourceResponse response = client.shouldInterceptRequest(web.webView,
                request("POST", App.loc_domain + "user/saveAJAXINTERCEPT7", Map.of("X-Token", "abc")));

        // The marker is cut from the path, the host becomes App.hddomain, and the body and X-Token
        // header arrive unchanged.
        assertEquals(List.of("POST /user/save|abc|name=%E5%B0%8F%E6%98%8E+%26+co"), received);
        assertEquals(200, response.getStatusCode());
        assertEquals("application/json", response.getMimeType());
        // Status, MIME type, headers and body of the forwarded reply all reach the WebView.
        assertEquals("yes", response.getResponseHeaders().get("Reply"));
        assertEquals("{\"ok\":true}", new String(WriteHandlingWebViewClient.consumeInputStream(response.getData()), UTF_8));
    }

    @Test
    public void jsonBodiesGetsErrorsAndLocalFilesAreEachHandledTheirWay() throws Exception {
        AjaxInterceptJavascriptInterface page =
                (AjaxInterceptJavascriptInterface) shadowOf(web.webView).getJavascriptInterface("interception");
        // A JSON body with % and + signs must arrive as sent, not form-decoded.
        page.customAjax("8", "{\"id\":5,\"note\":\"x=5% off+\"}");
        client.shouldInterceptRequest(web.webView, request("POST", App.loc_domain + "user/findAJAXINTERCEPT8",
                Map.of("Content-Type", "application/json", "X-Token", "abc")));
        // A GET without a marker is forwarded too, with its query kept and no body; the absent
        // X-Token shows as null.
        client.shouldInterceptRequest(web.webView, request("GET", App.loc_domain + "user/info.action?id=5", Map.of()));
        WebResourceResponse missing = client.shouldInterceptRequest(web.webView, request("GET", App.loc_domain + "user/missing", Map.of()));
        assertEquals(List.of("POST /user/find|abc|{\"id\":5,\"note\":\"x=5% off+\"}", "GET /user/info.action?id=5|null|",
                "GET /user/missing|null|"), received);
        // The 404 and its body are returned as the server sent them, not replaced.
        assertEquals(404, missing.getStatusCode());
        assertEquals("{\"ok\":false}", new String(WriteHandlingWebViewClient.consumeInputStream(missing.getData()), UTF_8));

        // Pages under english are not intercepted (null), so the WebView loads them from the local
        // server; other hosts are left alone too.
        assertNull(client.shouldInterceptRequest(web.webView, request("GET", App.loc_domain + "english/index.html", Map.of())));
        assertNull(client.shouldInterceptRequest(web.webView, request("GET", "http://other.example/user/info", Map.of())));
        // Still 3: neither null case reached the forwarding server.
        assertEquals(3, received.size());
    }
}
