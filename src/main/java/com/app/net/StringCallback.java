package com.app.net;

import com.android.volley.Response;

/**
 * The response is the body as a String. A callback overrides one of the two onResponse forms,
 * the erased one or the String one, and each form hands the response on to the other.
 */
public interface StringCallback<T> extends Response.ErrorListener,Response.Listener{

    @Override
    default void onResponse(Object response) {
        onResponse((String) response);
    }

    default void onResponse(String response) {
        onResponse((Object) response);
    }
}
