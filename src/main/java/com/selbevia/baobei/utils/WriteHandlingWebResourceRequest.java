/*
 * Wraps another WebResourceRequest to report a replacement URL and carry a captured body; method,
 * headers, frame, redirect and gesture all come from the wrapped request.
 */
package com.selbevia.baobei.utils;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * 带有AJAX请求体的WebResourceRequest
 */
public class WriteHandlingWebResourceRequest implements WebResourceRequest {

    private final WebResourceRequest originalRequest;
    private final String requestBody;
    /**
     * What getUrl reports in place of the wrapped request's URL.
     */
    private final Uri uri;

    public WriteHandlingWebResourceRequest(WebResourceRequest request, String requestBody, Uri uri) {
        this.originalRequest = request;
        this.requestBody = requestBody;
        this.uri = uri;
    }

    @Override
    public Uri getUrl() {
        return uri;
    }

    @Override
    public boolean isForMainFrame() {
        return originalRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return originalRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return originalRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return originalRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return originalRequest.getRequestHeaders();
    }

    /**
     * Not part of WebResourceRequest, so code must hold this class, not the interface, to read the
     * body.
     */
    public String getAjaxData() {
        return requestBody;
    }
}
