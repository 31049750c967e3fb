/*
 * Answers each HTTP request from a file under the app's external files directory: a missing path
 * or a directory gets 404, a file is streamed with a MIME type from its name, and an open failure
 * gets 500. setContext must come before the first request, since serve reads the directory through
 * it.
 */
package com.selbevia.baobei.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * 本地网页服务，提供外部存储中已安装的网页文件
 */
public class HttpServer extends NanoHTTPD {

    private Context context;

    public HttpServer(int port) {
        super(port);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(context.getExternalFilesDir(null), session.getUri());
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
