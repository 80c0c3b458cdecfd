/*
 * Calls ApiClient's typed POST twice against the StandIn server's login endpoint. With the correct
 * hashed password, the UserEntity comes back carrying person id 10001. With a wrong password,
 * blockingFirst throws ApiClient.ApiException, whose message is the server's errmsg.
 */
package com.jaldatia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.jaldatia.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIn;

/** A typed call hands on the payload under its key; errcode other than 0 fails with the errmsg. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {
    private static final String LOGIN = "https://app.example/userCenter/API/commen/doLoginByAppWithPhone.do";

    @Test
    public void opensTheEnvelope() {
        StandIn.start();
        Utils.init(RuntimeEnvironment.getApplication()); // MyApp does this; the app of an earlier test may hold a user
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("password", "E1DB6F0379E148A24BE84916D1457BD0");
        // personSession names the key in the reply's payload that the entity is read from, and
        // blockingFirst blocks until the first emission arrives.
        UserEntity user = ApiClient.getInstance()
                .postForEntityWithSession(LOGIN, params, UserEntity.class, "personSession").blockingFirst();
        assertEquals("10001", user.getPersonId());

        // Only the password changes and the phone stays the same, so the refusal is caused by the
        // password alone.
        params.put("password", "0");
        try {
            ApiClient.getInstance().postForEntityWithSession(LOGIN, params, UserEntity.class, "personSession").blockingFirst();
            fail("a refused login gives no user");
        } catch (ApiClient.ApiException e) {
            assertEquals("手机号或密码错误", e.getMessage());
        }
    }
}
