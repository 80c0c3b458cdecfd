package com.app.tools.util;

import com.app.endpoints.ApiEndpoints;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.Header;

/**
 * The loopj client of the old screens: form posts, queries and file uploads.
 */
public class HttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public interface OnPostListener {
        void onSuccess(String response);

        void onFailure();
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }

    public static void post(String url, ResponseHandlerInterface handler) {
        client.post(url, handler);
    }

    /**
     * Uploads the files under the type's folder of the file server; the listener gets the reply, a
     * JSON array of the stored names.
     */
    public static void upLoadFiles(List<String> paths, String type, final OnPostListener listener) {
        RequestParams params = new RequestParams();
        try {
            File[] files = new File[paths.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = new File(paths.get(i));
            }
            params.put("file", files);
        } catch (FileNotFoundException e) {
            listener.onFailure();
            return;
        }
        client.post(ApiEndpoints.uploadServerUrl + "?type=" + type, params, new TextHttpResponseHandler() {
            {
                // The callers upload from threads of their own, which have no looper to take the
                // reply, so the listener is called on the client's thread.
                setUsePoolThread(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                listener.onFailure();
            }
        });
    }

    /**
     * Posts the pairs as a form and waits for the reply, on the calling thread.
     */
    public static void syncPost(String url, OnPostListener listener, NameValuePair... pairs) {
        PostMethod post = new PostMethod(url);
        post.getParams().setContentCharset("UTF-8");
        post.setRequestBody(pairs);
        try {
            if (new HttpClient().executeMethod(post) == 200) {
                listener.onSuccess(post.getResponseBodyAsString());
            } else {
                listener.onFailure();
            }
        } catch (IOException e) {
            listener.onFailure();
        } finally {
            post.releaseConnection();
        }
    }
}
