package standin;

import android.app.Application;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShapeCheckTest {
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
        ByteArrayOutputStream b = new ByteArrayOutputStream(); c.getInputStream().transferTo(b);
        return b.toString(StandardCharsets.UTF_8);
    }
    @Test
    public void shapes() throws Exception {
        JSONArray pairs = JSON.parseArray(new String(Files.readAllBytes(Paths.get("/tmp/srvexp/pairs.json")), StandardCharsets.UTF_8));
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String ids = "&isbn=9787020002207&bookId=b1&reviewId=r1&bookReviewId=r1&noteId=n1&ringId=g1&driftId=d1&sbookId=s1&rcId=rc1&meetingId=mt1&scheduleId=sc1&activityId=a1&clockId=c1&propNo=P0001&marcRecNo=P0001&type=0";
        for (int pass = 0; pass < 2; pass++) {
            StandIn.start();
            JSONObject u = StandIn.signIn("13800000001", "E10ADC3949BA59ABBE56E057F20F883E");
            String auth = "personId=" + u.getString("personId") + "&accessToken=" + u.getString("accessToken") + "&terminal=0&pageNow=1&pageSize=10";
            for (Object o : pairs) {
                JSONArray p = (JSONArray) o;
                String reply = post(p.getString(0), auth + (pass == 1 ? ids : ""));
                String err = null;
                try { gson.fromJson(reply, Class.forName(p.getString(1))); } catch (Throwable t) { err = "GSON " + t; }
                try { JSON.parseObject(reply, Class.forName(p.getString(1))); } catch (Throwable t) { err = (err == null ? "" : err + " | ") + "FASTJSON " + t; }
                if (err != null) System.out.println("SHAPE pass" + pass + " " + p.getString(0) + " " + p.getString(1) + " :: " + err.replaceAll("\\s+", " ").substring(0, Math.min(300, err.length())) + "\n   reply=" + reply.substring(0, Math.min(200, reply.length())));
            }
        }
    }
}
