package com.app.net;

import com.android.volley.Response;

public interface StringCallback extends Response.ErrorListener,Response.Listener<String>{
}
