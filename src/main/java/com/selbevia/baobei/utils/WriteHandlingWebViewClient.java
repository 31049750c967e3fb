/*
 * Runs the embedded web page and proxies some of its requests through Jsoup instead of letting
 * WebView fetch them. Page script hands request bodies to the "interception" JavaScript interface,
 * which puts them in ajaxRequestContents through addAjaxRequest; the request URL then carries
 * MARKER followed by an id. shouldInterceptRequest strips that suffix, takes the stored body once,
 * and sends localhost, extension-less requests to the second overload. That overload swaps
 * App.loc_domain for App.hddomain, replays the request with Jsoup and wraps the reply as a
 * WebResourceResponse. The class also sets the title, shows the error image and hands tel: links
 * to the system.
 */
package com.selbevia.baobei.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbevia.baobei.App;
import com.selbevia.baobei.activity.WebActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class WriteHandlingWebViewClient extends WebViewClient {

    /**
     * Separator in intercepted URLs: the text before it is the real URL and the text after it is
     * the id of the stored body.
     */
    private final String MARKER = "AJAXINTERCEPT";


    WebActivity activity;
    /**
     * Bodies keyed by request id; getAjaxRequestBodyByID removes each entry as it reads it, so a
     * body can be taken only once.
     */
    private Map<String, String> ajaxRequestContents = new HashMap<String, String>();

    public WriteHandlingWebViewClient(WebActivity activity) {
        this.activity = activity;
        AjaxInterceptJavascriptInterface aiji = new AjaxInterceptJavascriptInterface(this);
        activity.webView.addJavascriptInterface(aiji, "interception");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // A title is shown only if it is non-empty, under 10 characters and does not contain "网页";
        // any other title clears the activity title.
        if (StringUtils.isObjectNotEmpty(title)
                && title.length() < 10
                && title.indexOf("网页") < 0) {
            activity.setTitle(title);
        } else {
            activity.setTitle("");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Swaps the page for the activity's image, with the view stopped, cleared and hidden, so a
        // failed load shows only the image.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.img.setVisibility(View.VISIBLE);
                view.stopLoading();
                view.clearView();
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        System.out.println("-----" + url);
        // tel: links go to the system via ACTION_VIEW; every other URL loads in this same view,
        // and returning true keeps WebView from handling either.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String requestBody = null;
        Uri url = request.getUrl();
        // For marked URLs the body must be read before the URL is rewritten, because both the id
        // and the real URL come from the marked string.
        if (isAjaxRequest(request)) {
            requestBody = getRequestBody(request);
            url = getOriginalRequestUri(request, MARKER);
        }

        String host = url.getHost();

        String hostAndPath = url.getHost() + url.getPath().replace(".action", "");


        // Only localhost requests whose host and path have no dot once ".action" is dropped are
        // proxied: "localhost/user/login.action" becomes "localhost/user/login" and is proxied,
        // while "localhost/js/app.js" keeps a dot and loads normally.
        if (!hostAndPath.contains(".") && host.contains("localhost")) {
            return shouldInterceptRequest(new WriteHandlingWebResourceRequest(request, requestBody, url));
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Replays the request through Jsoup and returns the reply; any exception returns null, which
     * makes WebView load the request on its own.
     */
    public WebResourceResponse shouldInterceptRequest(WriteHandlingWebResourceRequest request) {
        String url = request.getUrl().toString();

        Log.d("WriteHandlingWebViewClient", url);

        url = url.replace(App.loc_domain, App.hddomain);

        try {

            // A method name with no Connection.Method constant throws here, and the catch then
            // returns null.
            Connection.Method method = Connection.Method.valueOf(request.getMethod());


            String postBody = request.getAjaxData();
            Map<String, String> data = new HashMap<>();
            String contentType = request.getRequestHeaders().get("Content-Type");
            boolean isJson = contentType != null && contentType.contains("application/json");

            // JSON bodies are sent unchanged, while form bodies are split into decoded pairs. Only
            // pieces with exactly one "=" are kept: "a=1&b=&c=x=y" gives only a=1, since "b="
            // splits to one part and "c=x=y" to three.
            if (StringUtils.isObjectNotEmpty(postBody) && !isJson) {
                String[] s = postBody.split("&");

                for (String arg : s
                ) {
                    String[] args = arg.split("=");
                    if (args.length == 2)
                        data.put(URLDecoder.decode(args[0], "utf-8"), URLDecoder.decode(args[1], "utf-8"));
                }
            }

            // maxBodySize(0) lifts Jsoup's body size limit, and ignoreHttpErrors lets error
            // statuses come back as responses with their codes instead of exceptions.
            Connection connection = Jsoup.connect(url).headers(request.getRequestHeaders()).maxBodySize(0).ignoreContentType(true).ignoreHttpErrors(true).method(method);

            if (method.hasBody()) {
                if (isJson) {
                    connection.requestBody(postBody);
                } else {
                    connection.data(data);
                }
            }


            Connection.Response response = connection.execute();

            String cType = response.contentType();

            InputStream targetStream = new ByteArrayInputStream(response.bodyAsBytes());

            // The encoding is always reported as utf-8, whatever charset the server used.
            WebResourceResponse webResourceResponse = new WebResourceResponse(
                    cType,                                      // MIME type of the response data
                    "utf-8",                                          // Encoding of the response data
                    targetStream);

            // Server headers and status are copied so the page sees the same status line and
            // headers as the real reply.
            webResourceResponse.setResponseHeaders(response.headers());
            webResourceResponse.setStatusCodeAndReasonPhrase(response.statusCode(), response.statusMessage());

            return webResourceResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getRequestBody(WebResourceRequest request) {
        return getAjaxRequestBodyByID(getAjaxRequestID(request));
    }

    private boolean isAjaxRequest(WebResourceRequest request) {
        return request.getUrl().toString().contains(MARKER);
    }

    private String[] getUrlSegments(WebResourceRequest request, String marker) {
        return request.getUrl().toString().split(marker);
    }

    private String getAjaxRequestID(WebResourceRequest request) {
        // Takes the text after the first MARKER; a URL without the marker throws
        // ArrayIndexOutOfBoundsException, so this is called only after isAjaxRequest.
        return getUrlSegments(request, MARKER)[1];
    }

    private Uri getOriginalRequestUri(WebResourceRequest request, String marker) {
        return Uri.parse(getUrlSegments(request, marker)[0]);
    }

    private String getAjaxRequestBodyByID(String requestID) {
        String result = ajaxRequestContents.get(requestID);
        ajaxRequestContents.remove(requestID);
        return result;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; the stream is not closed here.
     */
    public static byte[] consumeInputStream(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    void addAjaxRequest(String key, String value) {
        ajaxRequestContents.put(key, value);
    }

}
