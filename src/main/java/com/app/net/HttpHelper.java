/*
 * Sends form POST and query-string GET requests through one shared Volley queue, created lazily
 * from the first Context any request passes, and routes each reply to a StringCallback. Every
 * request is tagged with its Context so cancelAll can drop the requests a screen started. The POST
 * variants and getAuthenticated parse the JSON body for an error code and hand it to
 * handleErrorCode, which opens the login screen, directly or after a dialog, for two codes and
 * otherwise passes the raw body on; get skips that step. The signed variants add personId,
 * accessToken and terminal taken from AppCache.
 */
package com.app.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.tools.util.DataUtil;
import com.blankj.utilcode.util.LogUtils;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * Shared by every method below; it stays null until the first request calls initQueue, and
     * cancelAll checks for that null.
     */
    private static RequestQueue requestQueue;


    private HttpHelper(){

    }

    /**
     * Called only while requestQueue is null, so the queue is built from the Context of the first
     * request, and Contexts from later requests are not used for it.
     */
    private static void initQueue(Context context){
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Reads the error code from the lowercase key errcode. A body that is not JSON, or has no
     * integer errcode, reaches callback.onErrorResponse as a wrapped JSONException; when
     * DataUtil.isEmpty reports the body empty, neither callback runs.
     */
    public static void postRequest(final Context context, String url, final Map<String,String> params, final StringCallback callback){
        StringRequest request = new Utf8StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!DataUtil.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        int errCode = object.getInt("errcode");
                        handleErrorCode(context, callback, response, errCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onErrorResponse(new VolleyError(e));
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               callback.onErrorResponse(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads this map when it builds the request body, so entries added to
                // params after the call but before sending are still sent.
                return params;
            }
        };

        if(requestQueue == null){
            initQueue(context);
        }
        request.setShouldCache(true);
        // The Context tag is what cancelAll matches, so all requests started from one screen can
        // be cancelled together.
        request.setTag(context);
        requestQueue.add(request);
    }

    /**
     * 仅仅一个errCode
     */

    public static void postWithErrCode(final Context context, String url, final Map<String,String> params, final StringCallback callback){
        // Same flow as postRequest except the code is read from the camel-case key errCode;
        // JSONObject keys are case-sensitive, so a reply that uses errcode fails here with a
        // JSONException.
        StringRequest request = new Utf8StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!DataUtil.isEmpty(response)){
                    try {
                        JSONObject object = new JSONObject(response);
                        int errCode = object.getInt("errCode");
                        handleErrorCode(context, callback, response, errCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onErrorResponse(new VolleyError(e));
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        if(requestQueue == null){
            initQueue(context);
        }
        request.setShouldCache(true);
        request.setTag(context);
        requestQueue.add(request);
    }


    /**
     * 附带登录凭证的post请求，errcode从转为小写的响应中解析
     */
    public static void postSigned(final Context context, final String url, final Map<String,String> params, final StringCallback callback){
        Map<String, String> p;
        // A null params becomes a fresh map so getParams has somewhere to add the credential
        // entries; a non-null map is used as is, so the caller's own map receives personId,
        // accessToken and terminal.
        if(params == null){
            p = new HashMap<>();
        }else{
            p = params;
        }
        // Logged before getParams runs, so the credential entries are absent from this output
        // unless the caller's map already held them.
        LogUtils.e(url+"      "+ JSON.toJSONString(p));
        final Map<String, String> finalP = p;
        StringRequest request = new Utf8StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.e(response);
                Log.e(getClass().getSimpleName()," onResponse "+response);
                if(!DataUtil.isEmpty(response)){
                  // Line breaks are stripped before the prefix test, so an HTML page, even one
                  // starting with a newline, reaches the callback as an empty string and skips
                  // error-code handling; leading spaces would defeat the test.
                  if(response.replaceAll("\r|\n","").startsWith("<!DOCTYPE")){
                      callback.onResponse("");
                  }else{
                      try {
                          // Only the parsing copy is lowercased, so the key matches in any letter
                          // case, such as errCode or ERRCODE, while handleErrorCode still passes
                          // the unchanged body to the callback.
                          String lowerCase = response.toLowerCase();
                          JSONObject object = new JSONObject(lowerCase);
                          int errCode = object.getInt("errcode");
                          handleErrorCode(context, callback, response, errCode);
                      } catch (JSONException e) {
                          e.printStackTrace();
                          callback.onErrorResponse(new VolleyError(e));
                      }
                  }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 日志中不输出accessToken
                Map<String, String> logged = new HashMap<>(finalP);
                // Only the copy is trimmed, so the map Volley sent is left as it was; when
                // getParams has already run, personId and terminal still show in this log.
                logged.remove("accessToken");
                Log.e("url",url+ String.valueOf(logged));
                callback.onErrorResponse(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs at send time, so the values current in AppCache are used, and they
                // overwrite any entries the caller put under the same three keys.
                finalP.put("personId", AppCache.getPersonId2());
                finalP.put("accessToken",AppCache.getAccessToken2());
                finalP.put("terminal", "0");
                return finalP;
            }
        };

        if(requestQueue == null){
            initQueue(context);
        }
        request.setShouldCache(true);
        request.setTag(context);
        requestQueue.add(request);
    }


    /**
     * The old screens' names for postSigned.
     */
    public static void request(Context context, String url, Map<String,String> params, StringCallback callback){
        postSigned(context, url, params, callback);
    }

    public static void post(Context context, String url, Map<String,String> params, StringCallback callback){
        postSigned(context, url, params, callback);
    }

    /**
     * Same credential handling as postSigned, but without logging the parameters, and the error
     * code is read from the exact key errCode on the unaltered body.
     */
    public static void postAuthenticated(final Context context, String url, final Map<String,String> params, final StringCallback callback){
        Map<String, String> p;
        if(params == null){
            p = new HashMap<>();
        }else{
            p = params;
        }
        final Map<String, String> finalP = p;
        StringRequest request = new Utf8StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!DataUtil.isEmpty(response)){
                    if(response.replaceAll("\r|\n","").startsWith("<!DOCTYPE")){
                        callback.onResponse("");
                    }else{
                        try {
                            JSONObject object = new JSONObject(response);
                            int errCode = object.getInt("errCode");
                            handleErrorCode(context, callback, response, errCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onErrorResponse(new VolleyError(e));
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                finalP.put("personId", AppCache.getPersonId2());
                finalP.put("accessToken",AppCache.getAccessToken2());
                finalP.put("terminal", "0");
                return finalP;
            }
        };

        if(requestQueue == null){
            initQueue(context);
        }
        LogUtils.e(request.getUrl());
        request.setShouldCache(true);
        request.setTag(context);
        requestQueue.add(request);
    }

    /**
     * 处理一些特殊的errcode
     */
    private static void handleErrorCode(final Context context, final StringCallback callback, String response, int errCode) {
        // Codes 101 and 100 end the flow here, so the callback gets neither onResponse nor
        // onErrorResponse for them. Any other code, zero included, passes the original body to
        // callback.onResponse, and callers judge success themselves.
        if(errCode==101){
            //跳转到登录页面
            NavigationHelper.navigate("/activity/LoginActivity");
        }else if(errCode==100){
            //其他设备登录，弹出提示框
            new MaterialDialog.Builder(context).title("").content("\u4f60\u7684\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u5982\u975e\u672c\u4eba\u64cd\u4f5c\uff0c\u8bf7\u53ca\u65f6\u4fee\u6539\u5bc6\u7801").canceledOnTouchOutside(false)
                    .positiveText("").onPositive(new MaterialDialog.SingleButtonCallback() {
                // Outside taps do not close this dialog; pressing its positive button opens the
                // login screen.
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    //去登录页面
                    NavigationHelper.navigate("/activity/LoginActivity");
                }
            }).show();

        }else{
            callback.onResponse(response);
        }
    }


    /**
     * Puts the credential entries straight into the caller's map, so params must be non-null, then
     * encodes everything into the URL through buildUrl. The reply takes the same HTML and
     * error-code path as postSigned, but with the case-sensitive key errcode.
     */
    public static void getAuthenticated(final Context context, String url, final HashMap<String,String> params, final StringCallback callback){

        params.put("personId",AppCache.getPersonId2());
        params.put("accessToken",AppCache.getAccessToken2());
        params.put("terminal", "0");

        url = buildUrl(url, params);

        Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(getClass().getSimpleName()," response "+response);
                if(!DataUtil.isEmpty(response)){
                    if(response.replaceAll("\r|\n","").startsWith("<!DOCTYPE")){
                        callback.onResponse("");
                    }else{
                        try {
                            JSONObject object = new JSONObject(response);
                            int errCode = object.getInt("errcode");
                            handleErrorCode(context, callback, response, errCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onErrorResponse(new VolleyError(e));
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
            }
        });

        if(requestQueue == null){
            initQueue(context);

        }

        request.setTag(context);
        requestQueue.add(request);
    }


    /**
     * 不附带登录凭证的Get请求
     */
    public static void get(final Context context, String url, final HashMap<String,String> params, final StringCallback callback){

        // A null or empty params leaves url unchanged.
        url = buildUrl(url, params);

        // No error-code or HTML check here: the raw body goes straight to callback.onResponse.
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
            }
        });

        if(requestQueue == null){
            initQueue(context);
        }

        request.setTag(context);
        requestQueue.add(request);
    }

    /**
     * 拼接Get请求的URL
     */
    public static String buildUrl(String url, HashMap<String, String> params) {
        if(params!=null){
            // buffer stays null until a key is seen, which is how an empty map adds no '?'.
            StringBuffer buffer = null;
            //遍历params的key
            for(String key : params.keySet()){
                String value = params.get(key);
                if(buffer==null){
                    buffer = new StringBuffer();
                    buffer.append("?");
                }else{
                    buffer.append("&");
                }
                buffer.append(key);
                buffer.append("=");
                buffer.append(Uri.encode(value));

            }
            if(buffer != null){
                url = url + buffer.toString();
            }

        }
        return url;
    }


    private static RequestQueue getQueue(final Context context){
        if(requestQueue == null){
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return requestQueue;
    }

    /**
     * Cancels only the requests whose tag is this exact Context, as every request method sets it;
     * before any request has created the queue, it does nothing.
     */
    public static void cancelAll(final Context context){
        if(requestQueue != null) requestQueue.cancelAll(context);
    }
}
