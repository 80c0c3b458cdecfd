/*
 * Stand-in for OkGo's com.lzy.okgo.interceptor.HttpLoggingInterceptor (OkGo is not served by any
 * registry): an OkHttp interceptor that logs each request and reply under its tag, with the bodies
 * at level BODY.
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    /**
     * Only NONE and BODY exist here, and no headers are logged; OkGo's interceptor also has the
     * BASIC and HEADERS levels.
     */
    public enum Level {
        NONE, BODY
    }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        Buffer sent = new Buffer();
        if (request.body() != null && !String.valueOf(request.body().contentType()).startsWith("multipart")) {
            request.body().writeTo(sent);
        }
        logger.log(colorLevel, "--> " + request.method() + " " + request.url() + " " + sent.readUtf8());
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + " " + request.url() + " " + response.peekBody(1 << 20).string());
        return response;
    }
}
