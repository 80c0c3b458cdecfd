/*
 * Sends a form POST through Utf8StringRequest on a Volley queue to the backend that StandIn.start
 * serves, then parses the reply with fastjson. The check on the Chinese dictionary text makes sure
 * that the body was decoded as UTF-8, and errcode 0 makes sure that the backend accepted the type
 * and key parameters.
 */
package com.app.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandIn;

/**
 * The plain framework Application stands in for the app's own, so only the request and Volley are
 * exercised here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Utf8StringRequestTest {

    @Test
    public void postsAFormToTheBackendOverHttpsAndReadsTheReplyAsUtf8() {
        StandIn.start();
        // The success and error callbacks both write here, so the wait also ends when the request
        // fails; an error string then makes the JSON parse or the asserts fail.
        AtomicReference<String> reply = new AtomicReference<>();
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.POST,
                "https://service.example/userCenter/API/commen/getBaseDict.do?", reply::set, e -> reply.set("error " + e)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("type", "book");
                params.put("key", "bookShare01");
                return params;
            }
        };
        Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(request);
        StandIn.await(() -> reply.get() != null);

        JSONObject answer = JSON.parseObject(reply.get());
        assertEquals(0, answer.getIntValue("errcode"));
        // Chinese text only survives a UTF-8 decode of the reply, which is what this assertion
        // checks.
        assertEquals("续漂后图书将进入漂流池，等待下一位读者申请。",
                answer.getJSONArray("data").getJSONObject(0).getString("dicValue"));
    }
}
