/*
 * Stand-in for the IM server (im.example:9185) that the IM client org.core.bootstrap talks to: a
 * chat relay speaking one JSON object a line (the client stand-in in stubs/org/core/bootstrap
 * speaks the same). {"op":"register","id":personId} signs a client on and delivers what waited for
 * it; {"op":"send","seq":n,"msg":{header,body}} passes the message on to each of body.receivers
 * (kept until a receiver signs on) and is answered {"op":"ack","seq":n,"ok":true}; the receivers get
 * {"op":"msg","msg":{...}}. The server's own notices, the rows of the data file's "notice" table
 * (each a message {header, body} with body.receivers) and those the backend sends (a friend
 * request), wait for their receivers the same way.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatRelay {

    private final Map<String, OutputStream> online = new HashMap<>();
    private final Map<String, List<String>> waiting = new HashMap<>();
    private final Backend backend;

    ChatRelay(Backend backend) {
        this.backend = backend;
        backend.relay = this;
        reset();
    }

    /**
     * Forgets the clients signed on and the messages that wait for receivers, and sends the
     * server's notices again: they wait for the next client that signs on.
     */
    public void reset() {
        List<JSONObject> notices = backend.table("notice"); // outside this lock: the backend's calls notice()
        synchronized (this) {
            online.clear();
            waiting.clear();
            for (JSONObject notice : notices) {
                for (Object r : notice.getJSONObject("body").getJSONArray("receivers")) deliver(String.valueOf(r), notice);
            }
        }
    }

    /** Hands a notice of the server, whose text is ctx, from that person to a receiver. */
    void notice(String to, JSONObject from, JSONObject ctx) {
        JSONObject body = new JSONObject(true);
        body.put("msgId", ctx.getString("msgId"));
        body.put("flag", 1);
        body.put("ctx", ctx.toJSONString());
        body.put("userId", from.getString("personId"));
        body.put("senderName", from.getString("userName"));
        body.put("receivers", List.of(to));
        JSONObject msg = new JSONObject(true);
        msg.put("header", new JSONObject(Map.of("type", 3)));
        msg.put("body", body);
        deliver(to, msg);
    }

    void serve(InputStream in, OutputStream out) throws IOException {
        String id = null;
        try {
            for (String line; (line = StandInServer.readLine(in)) != null; ) {
                if (line.isEmpty()) continue;
                JSONObject o = JSON.parseObject(line);
                if ("register".equals(o.getString("op"))) {
                    id = o.getString("id");
                    register(id, out);
                } else if ("send".equals(o.getString("op"))) {
                    JSONObject msg = o.getJSONObject("msg");
                    JSONObject body = msg.getJSONObject("body");
                    JSONArray to = body == null ? null : body.getJSONArray("receivers");
                    if (to != null) {
                        for (Object r : to) deliver(String.valueOf(r), msg);
                    }
                    JSONObject ack = new JSONObject();
                    ack.put("op", "ack");
                    ack.put("seq", o.get("seq"));
                    ack.put("ok", to != null);
                    write(out, ack.toJSONString());
                }
            }
        } finally {
            synchronized (this) {
                if (id != null && online.get(id) == out) online.remove(id);
            }
        }
    }

    private synchronized void register(String id, OutputStream out) {
        online.put(id, out);
        List<String> queued = waiting.remove(id);
        if (queued != null) {
            for (String line : queued) deliverLine(id, line);
        }
    }

    private synchronized void deliver(String id, JSONObject msg) {
        JSONObject o = new JSONObject();
        o.put("op", "msg");
        o.put("msg", msg);
        deliverLine(id, o.toJSONString());
    }

    private void deliverLine(String id, String line) {
        OutputStream out = online.get(id);
        try {
            if (out != null) {
                write(out, line);
                return;
            }
        } catch (IOException e) {
            online.remove(id);
        }
        waiting.computeIfAbsent(id, k -> new ArrayList<>()).add(line);
    }

    private static void write(OutputStream out, String line) throws IOException {
        synchronized (out) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
