/*
 * Stand-in for the app's backend (see StandInServer): the "userCenter" application server (*.do
 * paths, form posts and query strings, the bizParms JSON field, the {errcode, errmsg, ...}
 * envelope), the library services (/LibDataApp/*, /library-dispatch/api/v1/*), the update service
 * (/cip-war/services/...), uploads and the files under /resources/. It routes on the path whatever
 * the host. Data stay in memory; a fresh start loads standin.json beside this file: the route
 * table (path -> what to do and the payload shape its callers parse), the id names of each table,
 * the defaults of new rows and the rows a fresh install needs (users, menu, dictionary, schools,
 * books, banners ...). Generic routes store what is posted and list it back; the logic that
 * needs more (log-in and sessions, verification codes, profile, uploads, the drift-book status
 * flow, books by ISBN, roll calls, wallet and red packets, the update check) is written out below.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    /** An answer: HTTP status, content type and bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: its route, its parameters (query, form, multipart, bizParms), files and caller. */
    static final class Req {
        String path;
        String route;
        final Map<String, String> params = new LinkedHashMap<>();
        JSONObject biz = new JSONObject();
        final List<Object[]> files = new ArrayList<>();
        JSONObject me;

        /** The first non-empty value of these names, bizParms first. */
        String param(String... names) {
            for (String n : names) {
                Object v = biz.containsKey(n) ? biz.get(n) : params.get(n);
                if (v != null && !String.valueOf(v).isEmpty()) return String.valueOf(v);
            }
            return "";
        }

        String myId() {
            return me == null ? "" : me.getString("personId");
        }
    }

    /** How long after a roll call starts a sign-in still counts as on time. */
    private static final long LATE_AFTER = 10 * 60 * 1000;
    private static final String[] PREFIXES = {"/userCenter/API/v3/", "/userCenter/API/", "/userCenter/", "/"};
    private static final List<String> NOT_STORED = List.of("accessToken", "terminal", "bizParms", "bizParams");

    private final File data;
    private JSONObject routes;
    private JSONObject ids;
    private JSONObject defaults;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** The tokens that a newer log-in of their person replaced. */
    private final java.util.Set<String> replaced = new java.util.HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 100000;
    /** Hands the server's notices to the app (set by the relay). */
    ChatRelay relay;

    Backend(File data) throws IOException {
        this.data = data;
        reset();
    }

    /** Back to a fresh install's data: the data file as it stands, no sessions, codes or uploads. */
    public synchronized void reset() throws IOException {
        tables.clear();
        sessions.clear();
        replaced.clear();
        codes.clear();
        files.clear();
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        routes = seed.getJSONObject("routes");
        ids = seed.getJSONObject("ids");
        defaults = seed.getJSONObject("defaults");
        JSONObject rows = seed.getJSONObject("tables");
        for (String t : rows.keySet()) {
            List<JSONObject> list = table(t);
            for (Object o : rows.getJSONArray(t)) list.add((JSONObject) o);
        }
        for (Map.Entry<String, List<JSONObject>> t : tables.entrySet()) {
            for (JSONObject row : t.getValue()) {
                for (Map.Entry<String, Object> d : defaults(t.getKey()).entrySet()) row.putIfAbsent(d.getKey(), d.getValue());
                row.replaceAll((k, v) -> "today".equals(v) ? now() : v); // a seeded time "today": when the stand-in starts
                bookInto(row);
            }
        }
    }

    /** The rows of a table, created empty on first use. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The last verification code "sent" by SMS to this phone (there is no SMS here). */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    synchronized Reply handle(String target, Map<String, String> headers, byte[] body) {
        Req r = parse(target, headers, body);
        if (r.path.startsWith("/resources/")) return file(r.path);
        String token = r.params.getOrDefault("accessToken", "");
        String pid = r.params.getOrDefault("personId", "");
        if (!token.isEmpty() && !"null".equals(token)) {
            String owner = sessions.get(token);
            // a dead token is answered 100 when a newer log-in replaced it, else 101; the public
            // commen/* routes (log-in, registration, codes, dictionary) take it as no session
            if (owner != null && (pid.isEmpty() || owner.equals(pid))) r.me = find("person", "personId", owner);
            else if (!r.route.startsWith("commen/"))
                return json(replaced.contains(token) ? fail(100, "您的账号已在其他设备登录") : fail(101, "登录已失效，请重新登录"));
        } else if (!pid.isEmpty()) {
            r.me = find("person", "personId", pid);
        }
        String spec = routes.getString(r.route);
        JSONObject out;
        try {
            out = run(spec != null ? spec : guess(r.route), r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = fail(500, "服务器错误: " + e);
        }
        if (out.containsKey("_file")) return file(out.getString("_file"));
        if (out.containsKey("_bare")) return new Reply(200, "application/json;charset=UTF-8",
                JSON.toJSONString(out.get("_bare"), SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        return json(out);
    }

    // ---------------------------------------------------------------- requests and replies

    private Req parse(String target, Map<String, String> headers, byte[] body) {
        Req r = new Req();
        String t = target.replaceFirst("^[A-Za-z]+://[^/]*", "");
        int q = t.indexOf('?');
        String path = q < 0 ? t : t.substring(0, q);
        if (path.indexOf(';') >= 0) path = path.substring(0, path.indexOf(';'));
        r.path = path.replaceAll("/+", "/");
        for (String prefix : PREFIXES) {
            if (r.path.startsWith(prefix)) {
                r.route = r.path.substring(prefix.length());
                break;
            }
        }
        if (q >= 0) form(r, t.substring(q + 1));
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) {
            multipart(r, body, "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        for (String k : new String[]{"bizParms", "bizParams"}) {
            String v = r.params.get(k);
            if (v == null || v.isEmpty()) continue;
            try {
                Object o = JSON.parse(v);
                if (o instanceof JSONArray && !((JSONArray) o).isEmpty()) o = ((JSONArray) o).get(0);
                if (o instanceof JSONObject) r.biz.putAll((JSONObject) o);
            } catch (RuntimeException e) {
                // not JSON: stays a plain field
            }
        }
        return r;
    }

    /** key=value pairs, tolerating leading '?', empty pairs and text that is not URL-encoded. */
    private static void form(Req r, String s) {
        for (String pair : s.split("&")) {
            pair = pair.replaceFirst("^\\?+", "");
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = decode(e < 0 ? pair : pair.substring(0, e));
            r.params.put(k, e < 0 ? "" : decode(pair.substring(e + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                String fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                r.files.add(new Object[]{name, fileName, content.getBytes(StandardCharsets.ISO_8859_1)});
            } else {
                r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json;charset=UTF-8",
                JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private Reply file(String path) {
        byte[] b = files.get(path);
        if (b == null && path.matches("/resources/(seed|default)/.*")) b = placeholder();
        if (b == null) return new Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg"
                : path.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
        return new Reply(200, type, b);
    }

    private byte[] placeholder() {
        try {
            return Files.readAllBytes(new File(data.getParentFile(), "cover.png").toPath());
        } catch (IOException e) {
            return null;
        }
    }

    static JSONObject ok() {
        return fail(0, "success");
    }

    static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", code);
        o.put("errCode", code);
        o.put("errmsg", msg);
        o.put("errMsg", msg);
        return o;
    }

    private static JSONObject ok(String key, Object value) {
        JSONObject o = ok();
        o.put(key, value);
        return o;
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The day (yyyy-MM-dd) of a time in millis. */
    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static int num(String s, int otherwise) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static double amount(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- the route table

    /** For a path not in the table: a write is stored under its path, a read gets an empty page. */
    private static String guess(String route) {
        String verb = route.substring(route.lastIndexOf('/') + 1);
        boolean write = verb.matches("(save|add|upd|modify|del|cancel|collection|send|set|sign|registration|relate|"
                + "create|change|chg|enabled|leave|receive|borrow|lent|req|do|remove|exit|response|request).*");
        return write ? "save " + route : "list " + route;
    }

    /** A route: an op (list, get, save, del, toggle, ack, or one written out below), then its
     *  table and key, then options name=value (or a bare name). */
    private JSONObject run(String spec, Req r) {
        // biz=type:name>other,...: a request of that bizType works on the other tables and fields
        Matcher biz = Pattern.compile(" biz=(\\w+):(\\S+)").matcher(spec);
        if (biz.find() && biz.group(1).equals(r.param("bizType"))) {
            for (String swap : biz.group(2).split(",")) spec = spec.replaceAll("\\b" + swap.split(">")[0] + "\\b", swap.split(">")[1]);
        }
        String[] words = spec.split("\\s+");
        List<String> pos = new ArrayList<>();
        Map<String, String> opt = new HashMap<>();
        for (String w : words) {
            int e = w.indexOf('=');
            if (e > 0) opt.put(w.substring(0, e), w.substring(e + 1));
            else if (pos.add(w)) opt.put(w, "");
        }
        String t = pos.size() > 1 ? pos.get(1) : "";
        JSONObject o = op(pos, t, opt, r);
        if (opt.containsKey("code")) {
            boolean success = o.getIntValue("errcode") == 0;
            o.put("code", success ? num(opt.get("code"), 0) : -1);
            o.put("message", o.getString("errmsg"));
            o.put("msg", o.getString("errmsg"));
        }
        return o;
    }

    private JSONObject op(List<String> pos, String t, Map<String, String> opt, Req r) {
        switch (pos.get(0)) {
            case "ack": return ok();
            case "list": return list(r, t, opt);
            case "get": return get(r, t, pos.size() > 2 ? pos.get(2) : "data", opt);
            case "save": return save(r, t, opt);
            case "ring": return ring(r, opt);
            case "del": return del(r, t, opt);
            case "toggle": return toggle(r, t, opt);
            case "sendCode": return sendCode(r);
            case "checkCode": return checkCode(r) ? ok() : fail(1, "验证码错误");
            case "registrable": {
                boolean free = find("person", "phone", r.param("phone")) == null;
                JSONObject o = free ? ok() : fail(0, "该手机号已注册");
                o.put("registrable", free);
                return o;
            }
            case "register": return register(r);
            case "login": return login(r);
            case "wxLogin": return wxLogin(r);
            case "wxRegist": return wxRegist(r);
            case "forgot": return forgot(r);
            case "password": return password(r);
            case "refresh": return r.me == null ? fail(101, "请先登录") : session(r.me);
            case "logout": sessions.values().remove(r.myId()); return ok();
            case "person": return person(r);
            case "updateUser": return updateUser(r, opt);
            case "imgPath": return imgPath(r);
            case "upload": return upload(r, opt);
            case "book": return book(r, pos.size() > 1 ? pos.get(1) : "book");
            case "drift": return drift(r);
            case "driftList": return driftList(r, t, opt);
            case "waitCount": return waitCount(r);
            case "enableDrift": return enableDrift(r);
            case "foot": return foot(r);
            case "trip": return trip(r);
            case "footDetail": return footDetail(r);
            case "borrowReq": return borrowReq(r);
            case "reqFriend": return reqFriend(r, t, opt);
            case "befriend": return befriend(r);
            case "bookList": return bookList(r, t, opt);
            case "donate": return donate(r);
            case "menu": return menu(r, opt);
            case "saveMenu": return saveMenu(r);
            case "random": return random(r, t, pos.get(2));
            case "signIn": return signIn(r, t, opt);
            case "attend": return attend(r, opt);
            case "meeting": return meeting(r);
            case "assets": return ok("data", wallet(r.me));
            case "order": return order(r);
            case "redBag": return redBag(r);
            case "reward": return reward(r);
            case "reviewDetail": return reviewDetail(r);
            case "grab": return grab(r);
            case "redBagDetail": return redBagDetail(r);
            case "withdraw": return withdraw(r);
            case "sysVer": return sysVer(r);
            case "calendar": return calendar(r, t);
            case "image": return ok("_file", "/resources/seed/cover.png");
            default: throw new IllegalArgumentException("unknown route op " + pos);
        }
    }

    // ---------------------------------------------------------------- generic store and list

    private JSONObject find(String table, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject row : table(table)) {
            if (value.equals(row.getString(field))) return row;
        }
        return null;
    }

    /** The row that the request names by one of the table's id names, or by=param>field|... (then
     *  a row of the caller's own when owner is a field). */
    private JSONObject target(Req r, String table, String by, String owner) {
        List<String[]> keys = new ArrayList<>();
        if (by != null) {
            for (String k : by.split("\\|")) keys.add(k.split(">"));
        } else {
            for (String k : idNames(table)) keys.add(new String[]{k});
        }
        for (String[] k : keys) {
            String v = r.param(k[0]);
            for (JSONObject row : table(table)) {
                if (!v.isEmpty() && v.equals(row.getString(k[k.length - 1]))
                        && (by == null || owner == null || r.myId().equals(row.getString(owner)))) return row;
            }
        }
        return null;
    }

    private List<String> idNames(String table) {
        JSONArray a = ids.getJSONArray(table);
        return a == null ? List.of("id") : a.toJavaList(String.class);
    }

    /** Whether a row passes filter=param>field,..., mine=field|field, where=field:value,...,
     *  q=param|param>field|field (contains), in=param>field (one of a list sent joined by "," or
     *  "_"), same=field (as the caller's), flagged=flag (the caller or targetPersonId is in it),
     *  day=field (its time falls on the day, or in the month, sent under that name). */
    private boolean matches(Req r, JSONObject row, Map<String, String> opt) {
        if (opt.containsKey("filter")) {
            for (String f : opt.get("filter").split(",")) {
                String[] k = f.split(">");
                String v = r.param(k[0]);
                if (!v.isEmpty() && !v.equals(row.getString(k[k.length - 1]))) return false;
            }
        }
        if (opt.containsKey("mine")) {
            boolean any = false;
            for (String f : opt.get("mine").split("\\|")) any |= r.myId().equals(row.getString(f));
            if (!any) return false;
        }
        if (opt.containsKey("where")) {
            for (String f : opt.get("where").split(",")) {
                String[] k = f.split(":");
                if (!k[1].equals(row.getString(k[0]))) return false;
            }
        }
        if (opt.containsKey("q")) {
            String[] k = opt.get("q").split(">");
            String v = r.param(k[0].split("\\|"));
            if (!v.isEmpty()) {
                boolean any = false;
                for (String f : k[1].split("\\|")) any |= row.getString(f) != null && row.getString(f).contains(v);
                if (!any) return false;
            }
        }
        if (opt.containsKey("in")) {
            String[] k = opt.get("in").split(">");
            if (!List.of(r.param(k[0]).split("[,_]")).contains(row.getString(k[1]))) return false;
        }
        if (opt.containsKey("day") && !day(row.getLongValue(opt.get("day"))).startsWith(r.param(opt.get("day")))) return false;
        if (opt.containsKey("same")) {
            String f = opt.get("same");
            if (r.me == null || r.me.getString(f) == null || !r.me.getString(f).equals(row.getString(f))) return false;
        }
        if (opt.containsKey("top")) { // top=param>field: the rows under the one sent, else those under none
            String[] k = opt.get("top").split(">");
            if (!r.param(k[0]).equals(str(row.get(k[1])))) return false;
        }
        if (opt.containsKey("member")) { // member=table>flag: the people in that flag of the row the request names there
            String[] k = opt.get("member").split(">");
            JSONObject of = target(r, k[0], null, null);
            JSONArray who = of == null ? null : of.getJSONArray("_" + k[1]);
            if (who == null || !who.contains(row.getString("personId"))) return false;
        }
        if (opt.containsKey("flagged")) {
            JSONArray who = row.getJSONArray("_" + opt.get("flagged"));
            String id = r.param("targetPersonId").isEmpty() ? r.myId() : r.param("targetPersonId");
            if (who == null || !who.contains(id)) return false;
        }
        return true;
    }

    /** The rows of one or more tables (t1,t2) that match, newest first or by sort=field (most
     *  first), as a page in shape=...; also=key puts the list under one more key; styled reviews
     *  follow queryBookReviewStyle: hot and hotview most liked (diggNumber) first, win the prize
     *  winners; split=field: a field kept as text joined by "_" goes out as a list. */
    private JSONObject list(Req r, String tables, Map<String, String> opt) {
        List<JSONObject> rows = new ArrayList<>();
        for (String t : tables.split(",")) {
            for (JSONObject row : table(t)) {
                if (matches(r, row, opt)) rows.add(row);
            }
        }
        if (tables.contains(",")) rows.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        String style = opt.containsKey("styled") ? r.param("queryBookReviewStyle") : "";
        if (style.equals("win")) rows.removeIf(row -> !row.getBooleanValue("isPrize"));
        String sort = style.startsWith("hot") ? "diggNumber" : opt.get("sort");
        if (sort != null) rows.sort((a, b) -> Double.compare(amount(b.get(sort)), amount(a.get(sort))));
        if (opt.containsKey("thread")) rows = threads(r, rows, opt.get("thread"), idNames(tables).get(0));
        JSONObject o = page(r, rows, opt.getOrDefault("shape", "page"));
        if (opt.containsKey("split")) {
            for (Object shown : o.getJSONArray("list")) split((JSONObject) shown, opt.get("split"));
        }
        if (opt.containsKey("also")) o.put(opt.get("also"), o.get("list"));
        if (opt.containsKey("signed")) { // signed=table: signFlag "1" where the caller signed in there, else "0"
            String key = idNames(tables).get(0);
            for (Object shown : o.getJSONArray("list")) {
                boolean signed = table(opt.get("signed")).stream().anyMatch(s -> r.myId().equals(s.getString("personId"))
                        && s.getString(key).equals(((JSONObject) shown).getString(key)));
                ((JSONObject) shown).put("signFlag", signed ? "1" : "0");
            }
        }
        if (opt.containsKey("secs")) { // secs=field>name: the row's time (milliseconds) in seconds under that name
            String[] k = opt.get("secs").split(">");
            for (Object shown : o.getJSONArray("list")) {
                ((JSONObject) shown).put(k[1], String.valueOf(((JSONObject) shown).getLongValue(k[0]) / 1000));
            }
        }
        if (opt.containsKey("days")) { // days=field: the row's time (milliseconds) as its day, for readers that show it as sent
            for (Object shown : o.getJSONArray("list")) {
                ((JSONObject) shown).put(opt.get("days"), day(((JSONObject) shown).getLongValue(opt.get("days"))));
            }
        }
        if (opt.containsKey("due")) { // due=field: the days left until the time in that field
            for (Object shown : o.getJSONArray("list")) {
                long left = ((JSONObject) shown).getLongValue(opt.get("due")) - System.currentTimeMillis();
                ((JSONObject) shown).put("remainingDays", (int) Math.ceil(left / 86400000.0));
            }
        }
        if (opt.containsKey("replies")) {
            // replies=field>key: under key, {list} of the rows that name this one in field (the bare list with >bare)
            String[] k = opt.get("replies").split(">");
            for (Object shown : o.getJSONArray("list")) {
                JSONArray replies = new JSONArray();
                for (JSONObject c : table(tables)) {
                    if (((JSONObject) shown).getString(idNames(tables).get(0)).equals(c.getString(k[0]))) replies.add(view(c, r));
                }
                JSONObject sub = new JSONObject(true);
                sub.put("list", replies);
                ((JSONObject) shown).put(k[1], k.length > 2 ? replies : sub);
            }
        }
        return o;
    }

    /** thread=field: the rows that answer none, each as {topReply (with its replyCount), childReply:
     *  the rows that answer it in that field or answer those, each to whom it answers}; with that
     *  field sent, the rows under that one. */
    private List<JSONObject> threads(Req r, List<JSONObject> rows, String field, String key) {
        List<JSONObject> threads = new ArrayList<>();
        for (JSONObject top : rows) {
            if (!str(top.get(field)).isEmpty()) continue;
            List<JSONObject> children = new ArrayList<>();
            for (JSONObject c : rows) {
                JSONObject to = parent(rows, c, field, key), root = to;
                while (root != null && !str(root.get(field)).isEmpty()) root = parent(rows, root, field, key);
                if (root != top) continue;
                JSONObject child = view(c, r);
                child.put("toPersonName", to.getString("personName"));
                children.add(child);
            }
            if (top.getString(key).equals(r.param(field))) return children;
            JSONObject shown = view(top, r);
            shown.put("replyCount", children.size());
            JSONObject thread = new JSONObject(true);
            thread.put("topReply", shown);
            thread.put("childReply", children);
            threads.add(thread);
        }
        return threads;
    }

    /** The row that this one answers in the field. */
    private static JSONObject parent(List<JSONObject> rows, JSONObject row, String field, String key) {
        for (JSONObject p : rows) {
            if (p.getString(key).equals(row.getString(field))) return p;
        }
        return null;
    }

    /** A page of rows (pageNow or pageNo from 1, pageSize; without pageSize all rows are on the
     *  first page) in the shape its callers parse: page (list and paging fields at the top and again
     *  under data), arr (data and list as arrays), key:NAME (an array under NAME) or bare (the
     *  array alone). */
    private JSONObject page(Req r, List<JSONObject> rows, String shape) {
        int total = rows.size();
        int size = num(r.param("pageSize"), 0);
        int now = Math.max(1, num(r.param("pageNow", "pageNo"), 1));
        List<JSONObject> part = size <= 0 ? (now == 1 ? rows : List.of())
                : rows.subList(Math.min((now - 1) * size, total), Math.min(now * size, total));
        JSONArray list = new JSONArray();
        for (JSONObject row : part) list.add(view(row, r));
        if (shape.startsWith("key:")) return ok(shape.substring(4), list);
        if (shape.equals("bare")) return ok("_bare", list);
        if (shape.equals("arr")) {
            JSONObject o = ok("data", list);
            o.put("list", list);
            o.put("count", total);
            return o;
        }
        JSONObject pg = new JSONObject(true);
        pg.put("list", list);
        pg.put("count", total);
        pg.put("total", total);
        pg.put("totalCount", total);
        pg.put("pageNow", now);
        pg.put("pageSize", size > 0 ? size : total);
        pg.put("totalPage", size > 0 ? (total + size - 1) / size : 1);
        pg.put("hasMore", size > 0 && now * size < total);
        JSONObject o = ok();
        o.putAll(pg);
        o.put("data", pg);
        return o;
    }

    /** The text of the field, joined by "_", as the list of its parts. */
    private static void split(JSONObject v, String field) {
        if (!(v.get(field) instanceof String)) return;
        JSONArray parts = new JSONArray();
        for (String part : v.getString(field).split("_")) {
            if (!part.isEmpty()) parts.add(part);
        }
        v.put(field, parts);
    }

    /** A row as the caller sees it: without the hidden "_" fields, with its toggles as flags. */
    private JSONObject view(JSONObject row, Req r) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) o.put(e.getKey(), e.getValue());
            else if (!e.getKey().startsWith("__")) o.put(e.getKey().substring(1), ((JSONArray) e.getValue()).contains(r.myId()));
        }
        return o;
    }

    /** The row the request names; names=field>dir: the file names kept in field joined by "_" go
     *  out as the list of their addresses under /resources/dir/; mirror=field>other: a field under
     *  another name too; split=field as in list. */
    private JSONObject get(Req r, String table, String key, Map<String, String> opt) {
        JSONObject row = target(r, table, opt.get("by"), opt.get("mine"));
        if (row == null && opt.containsKey("mine")) row = find(table, opt.get("mine"), r.myId());
        if (row == null) return fail(1, "数据不存在");
        JSONObject v = view(row, r);
        if (opt.containsKey("names") && v.get(opt.get("names").split(">")[0]) instanceof String) {
            String[] f = opt.get("names").split(">");
            JSONArray urls = new JSONArray();
            for (String name : v.getString(f[0]).split("_")) {
                if (!name.isEmpty()) urls.add("http://app.example/resources/" + f[1] + "/" + name);
            }
            v.put(f[0], urls);
        }
        if (opt.containsKey("mirror")) {
            for (String f : opt.get("mirror").split(",")) v.putIfAbsent(f.split(">")[1], v.get(f.split(">")[0]));
        }
        if (opt.containsKey("split")) split(v, opt.get("split"));
        JSONObject o = ok(key, v);
        if (opt.containsKey("flat")) o.putAll(v);
        return o;
    }

    /** Stores the posted fields: updates the row the request names by id (only the caller's own
     *  with mine=field), or adds a new one with a new id under each id name of the table, the time,
     *  the poster and the book it names; me=field,... takes the caller's id, join=flag puts the
     *  caller in the flag, set=field:value,... fixed values, mirror=field>other,... a posted field
     *  under another name too, copy=table,... takes the fields of the row
     *  of that table it names (copy=table>field>name: that field under the name),
     *  count=table>field,... counts it in the rows it belongs to,
     *  people=table>field counts the caller there on the caller's first row under that one,
     *  seq=field numbers it after the highest number there, millis=field,... turns the dates
     *  sent (yyyy-MM-dd, or with the time) into epoch milliseconds,
     *  single=field:value[:other] leaves that value on this one of the caller's rows (the others
     *  get other, else "0");
     *  the reply holds the row under data (or key=NAME). */
    private JSONObject save(Req r, String table, Map<String, String> opt) {
        JSONObject row = target(r, table, opt.get("by"), opt.get("mine"));
        if (row != null && opt.containsKey("mine") && !r.myId().equals(row.getString(opt.get("mine")))) return fail(1, "无权修改");
        boolean added = row == null;
        if (added) row = insert(r, table);
        Map<String, Object> sent = new LinkedHashMap<>(r.params);
        sent.putAll(r.biz);
        for (Map.Entry<String, Object> e : sent.entrySet()) {
            String k = e.getKey();
            boolean kept = (idNames(table).contains(k) || k.equals("personId")) && row.containsKey(k);
            if (!NOT_STORED.contains(k) && !kept) row.put(k, e.getValue());
        }
        if (opt.containsKey("set")) {
            for (String f : opt.get("set").split(",")) row.put(f.split(":")[0], f.split(":")[1]);
        }
        if (opt.containsKey("bool")) { // bool=field,...: kept as true when 1 or true is sent, else false
            for (String f : opt.get("bool").split(",")) row.put(f, String.valueOf(row.get(f)).matches("1|true"));
        }
        if (opt.containsKey("for") && !r.param("personId").isEmpty()) row.put("personId", r.param("personId")); // for: the person sent, not the caller
        if (opt.containsKey("mirror")) {
            for (String f : opt.get("mirror").split(",")) row.put(f.split(">")[1], row.get(f.split(">")[0]));
        }
        for (String copy : opt.getOrDefault("copy", "").split(",")) {
            if (copy.isEmpty()) continue;
            String[] c = copy.split(">");
            JSONObject from = target(r, c[0], null, null);
            if (from != null && c.length > 2) {
                row.put(c[2], from.get(c[1]));
            } else if (from != null) {
                for (Map.Entry<String, Object> e : from.entrySet()) {
                    if (!e.getKey().startsWith("_")) row.putIfAbsent(e.getKey(), e.getValue());
                }
            }
        }
        if (added && opt.containsKey("by")) { // a row the caller names that isn't there yet takes that name
            for (String k : opt.get("by").split("\\|")) {
                String[] f = k.split(">");
                if (!r.param(f[0]).isEmpty()) row.put(f[f.length - 1], r.param(f[0]));
            }
        }
        if (added && opt.containsKey("me")) {
            for (String f : opt.get("me").split(",")) row.put(f, r.myId());
        }
        if (added && opt.containsKey("join")) row.put("_" + opt.get("join"), new JSONArray(List.of(r.myId())));
        if (added && opt.containsKey("count")) {
            for (String f : opt.get("count").split(",")) {
                String[] c = f.split(">");
                JSONObject parent = target(r, c[0], null, null);
                if (parent != null) parent.put(c[1], parent.getIntValue(c[1]) + 1);
            }
        }
        if (added && opt.containsKey("people")) {
            String[] c = opt.get("people").split(">");
            JSONObject parent = target(r, c[0], null, null);
            if (parent != null) {
                String key = idNames(c[0]).get(0);
                boolean first = true;
                for (JSONObject other : table(table)) {
                    first &= other == row || !r.myId().equals(other.getString("personId")) || !parent.getString(key).equals(other.getString(key));
                }
                if (first) parent.put(c[1], parent.getIntValue(c[1]) + 1);
            }
        }
        if (added && opt.containsKey("seq")) {
            int last = 0;
            for (JSONObject other : table(table)) last = Math.max(last, num(other.getString(opt.get("seq")), 0));
            row.put(opt.get("seq"), String.valueOf(last + 1));
        }
        if (opt.containsKey("millis")) {
            for (String f : opt.get("millis").split(",")) {
                try {
                    String date = row.getString(f);
                    row.put(f, String.valueOf(new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(date).getTime()));
                } catch (Exception e) {
                    // not a date: kept as sent
                }
            }
        }
        if (opt.containsKey("single")) {
            String[] f = opt.get("single").split(":");
            if (f[1].equals(row.getString(f[0]))) {
                for (JSONObject other : table(table)) {
                    if (other != row && r.myId().equals(other.getString("personId"))) other.put(f[0], f.length > 2 ? f[2] : "0");
                }
            }
        }
        bookInto(row);
        return ok(opt.getOrDefault("key", "data"), view(row, r));
    }

    /** A ring saved (addRingTheme) or edited (common/update.do sends it as the JSON "object"), as
     *  its readers read it: the tags sent joined by "_" as a list, the cover as the address of its
     *  uploaded picture (photoName, else the last of photoNames) under image and ringthemeImg, the
     *  name also under ringthemeTheme. */
    private JSONObject ring(Req r, Map<String, String> opt) {
        String object = r.params.remove("object");
        if (object != null) {
            r.params.remove("class");
            r.biz.putAll(JSON.parseObject(object));
            if (target(r, "ring", null, null) == null) return fail(1, "数据不存在");
        }
        JSONObject row = find("ring", "ringId", save(r, "ring", opt).getJSONObject("data").getString("ringId"));
        if (row.get("tags") instanceof String) row.put("tags", new JSONArray(new ArrayList<>(List.of(row.getString("tags").split("_")))));
        if (!r.param("photoName").isEmpty()) row.put("photoNames", r.param("photoName"));
        String names = str(row.get("photoNames"));
        String cover = "/resources/RINGTHEME/" + names.substring(names.lastIndexOf('_') + 1);
        if (files.containsKey(cover)) {
            row.put("image", "http://app.example" + cover);
            row.put("ringthemeImg", row.getString("image"));
        }
        row.put("ringthemeTheme", row.getString("theme"));
        return ok("data", view(row, r));
    }

    /** The days on which the caller has rows, those of the month sent (createTime yyyy-MM) listed
     *  as the JSON text {"createTime": "yyyy-MM-dd"}, with the count of days in all and in that
     *  month. */
    private JSONObject calendar(Req r, String table) {
        TreeSet<String> days = new TreeSet<>();
        for (JSONObject row : table(table)) {
            if (r.myId().equals(row.getString("personId"))) days.add(day(row.getLongValue("createTime")));
        }
        JSONArray list = new JSONArray();
        for (String d : days) {
            if (d.startsWith(r.param("createTime"))) list.add(new JSONObject(Map.of("createTime", d)).toJSONString());
        }
        JSONObject o = new JSONObject(true);
        o.put("clockCntOfDay", String.valueOf(days.size()));
        o.put("clockCntOfMonth", String.valueOf(list.size()));
        o.put("list", list);
        return ok("data", o);
    }

    /** A fresh copy of the defaults of a table's new rows. */
    private JSONObject defaults(String table) {
        JSONObject d = defaults.getJSONObject(table);
        return d == null ? new JSONObject() : JSON.parseObject(d.toJSONString());
    }

    private JSONObject insert(Req r, String table) {
        JSONObject row = new JSONObject(true);
        row.putAll(defaults(table));
        String id = newId();
        for (String k : idNames(table)) row.put(k, id);
        String t = now();
        for (String k : new String[]{"createTime", "createDateTime", "createDatetime", "createDate"}) row.put(k, t);
        if (r.me != null) {
            row.put("personId", r.myId());
            author(row, "", r.me);
        }
        table(table).add(0, row);
        return row;
    }

    /** The person's name and photo under the names the lists read (prefix "" or e.g. "borrow"). */
    private static void author(JSONObject row, String prefix, JSONObject p) {
        if (p == null) return;
        String photo = p.getString("photoPath");
        if (prefix.isEmpty()) {
            row.put("userName", p.getString("userName"));
            row.put("photoPath", photo);
            row.put("schoolName", p.getString("schoolName"));
            row.put("creator", p.getString("personId"));
        }
        row.put(prefix + (prefix.isEmpty() ? "personName" : "PersonName"), p.getString("userName"));
        row.put(prefix + (prefix.isEmpty() ? "personPhotoPath" : "PersonPhotoPath"), photo);
    }

    /** Copies the book that the row names by isbn or bookId, under the names the lists read. */
    private void bookInto(JSONObject row) {
        JSONObject b = find("book", "isbn", row.getString("isbn"));
        if (b == null) b = find("book", "isbn", row.getString("bookIsbn"));
        if (b == null) b = find("book", "bookId", row.getString("bookId"));
        if (b == null) return;
        String[][] names = {{"isbn", "isbn", "bookIsbn", "iSBN", "ISBN"}, {"bookId", "bookId"},
                {"title", "title", "bookTitle", "bookTitile", "bookName"},
                {"authors", "authors", "bookAuthors", "author"},
                {"thumbnailUrl", "thumbnailUrl", "thumbnailPath", "bookThumbnailPath", "bookCover", "bookImg"},
                {"publishing", "publishing"}, {"publishYear", "publishYear"}};
        for (String[] n : names) {
            for (int i = 1; i < n.length; i++) row.putIfAbsent(n[i], b.get(n[0]));
        }
    }

    private JSONObject del(Req r, String table, Map<String, String> opt) {
        JSONObject row = target(r, table, opt.get("by"), opt.get("mine"));
        if (row == null) return fail(1, "数据不存在");
        if (opt.containsKey("mine") && !r.myId().equals(row.getString(opt.get("mine")))) return fail(1, "无权删除");
        table(table).remove(row);
        if (opt.containsKey("count")) {
            String[] c = opt.get("count").split(">");
            for (String k : idNames(c[0])) {
                JSONObject parent = find(c[0], k, row.getString(k));
                if (parent != null) {
                    parent.put(c[1], Math.max(0, parent.getIntValue(c[1]) - 1));
                    break;
                }
            }
        }
        return ok();
    }

    /** Likes, praises, collections and joins: flips the caller in the row's set "_flag" (or sets
     *  it: to=on|off, or as state=param asks, 1 or true = on) and keeps count=field; off=errcode
     *  answers a taking back with that code. */
    private JSONObject toggle(Req r, String table, Map<String, String> opt) {
        if (r.me == null) return fail(101, "请先登录");
        JSONObject row = target(r, table, opt.get("by"), opt.get("mine"));
        if (row == null) row = insert(r, table);
        String flag = opt.getOrDefault("flag", "isDigg");
        JSONArray who = row.getJSONArray("_" + flag);
        if (who == null) row.put("_" + flag, who = new JSONArray());
        boolean on = opt.containsKey("to") ? opt.get("to").equals("on") : !who.contains(r.myId());
        if (opt.containsKey("state") && !r.param(opt.get("state")).isEmpty()) on = r.param(opt.get("state")).matches("1|true");
        who.remove(r.myId());
        if (on) who.add(r.myId());
        if (opt.containsKey("count")) row.put(opt.get("count"), who.size());
        bookInto(row);
        JSONObject o = on || !opt.containsKey("off") ? ok() : fail(num(opt.get("off"), 1), "已取消");
        o.put("data", view(row, r));
        return o;
    }

    /** A friend request, kept as save keeps it, and handed to the person asked (friendId) as the
     *  server's notice of a request (type invite) with what the caller wrote. */
    private JSONObject reqFriend(Req r, String table, Map<String, String> opt) {
        if (r.me == null) return fail(101, "请先登录");
        JSONObject ctx = new JSONObject(true);
        ctx.put("type", "invite");
        ctx.put("title", r.me.getString("userName") + "请求添加你为好友");
        ctx.put("leaveComment", r.param("content"));
        ctx.put("msgId", newId());
        ctx.put("receMsgTime", System.currentTimeMillis());
        ctx.put("friendId", r.myId());
        relay.notice(r.param("friendId"), r.me, ctx);
        return save(r, table, opt);
    }

    /** An accepted friend request: the caller and the person who asked (friendId) are each among
     *  the other's friends. */
    private JSONObject befriend(Req r) {
        JSONObject friend = find("person", "personId", r.param("friendId"));
        if (r.me == null || friend == null) return fail(1, "用户不存在");
        for (JSONObject[] pair : new JSONObject[][]{{r.me, friend}, {friend, r.me}}) {
            JSONArray who = pair[0].getJSONArray("_friend");
            if (who == null) pair[0].put("_friend", who = new JSONArray());
            if (!who.contains(pair[1].getString("personId"))) who.add(pair[1].getString("personId"));
        }
        return ok();
    }

    // ---------------------------------------------------------------- accounts and sessions

    private JSONObject sendCode(Req r) {
        String phone = r.param("phone", "mobile");
        if (!phone.matches("1\\d{10}")) return fail(1, "手机号格式不正确");
        boolean known = find("person", "phone", phone) != null;
        String type = r.param("type");
        if ("0".equals(type) && known) return fail(1, "该手机号已注册");
        if ("1".equals(type) && !known) return fail(1, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("stand-in SMS to " + phone + ": " + code);
        return ok("data", new JSONObject().fluentPut("regist", known));
    }

    private boolean checkCode(Req r) {
        String code = codes.get(r.param("phone", "mobile"));
        return code != null && code.equals(r.param("verifyCode", "code"));
    }

    private JSONObject register(Req r) {
        String phone = r.param("phone");
        if (!checkCode(r)) return fail(1, "验证码错误");
        if (find("person", "phone", phone) != null) return fail(1, "该手机号已注册");
        JSONObject p = insert(new Req(), "person");
        p.put("phone", phone);
        p.put("bindPhone", phone);
        p.put("__password", r.param("password"));
        p.put("userName", r.param("userName").isEmpty() ? phone : r.param("userName"));
        p.put("userType", "2");
        p.put("bind", true);
        codes.remove(phone);
        return session(p);
    }

    private JSONObject login(Req r) {
        JSONObject p = find("person", "phone", r.param("phone", "userCode"));
        if (p == null || !p.getString("__password").equalsIgnoreCase(r.param("password"))) return fail(1, "手机号或密码错误");
        return session(p);
    }

    /** A new session for the person, which replaces its last one. */
    private JSONObject session(JSONObject p) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        for (Map.Entry<String, String> s : sessions.entrySet()) {
            if (s.getValue().equals(p.getString("personId"))) replaced.add(s.getKey());
        }
        sessions.values().removeIf(p.getString("personId")::equals);
        sessions.put(token, p.getString("personId"));
        return session(p, token);
    }

    /** The user under personSession and data, with the session's accessToken. */
    private JSONObject session(JSONObject p, String token) {
        JSONObject user = view(p, new Req());
        user.put("accessToken", token);
        user.put("refreshToken", token);
        JSONObject o = ok("personSession", user);
        o.put("data", user);
        return o;
    }

    private JSONObject wxLogin(Req r) {
        String union = r.param("unionid", "openid");
        if (union.isEmpty()) return fail(1, "微信授权失败");
        JSONObject p = find("person", "unionid", union);
        if (p == null) {
            p = insert(new Req(), "person");
            p.put("unionid", union);
            p.put("userName", r.param("nickname"));
            p.put("sex", r.param("sex"));
            p.put("photoPath", r.param("headimgurl"));
            p.put("userType", "2");
            p.put("bind", false);
        }
        return session(p);
    }

    private JSONObject wxRegist(Req r) {
        JSONObject p = find("person", "personId", r.param("unionid"));
        if (p == null) p = find("person", "unionid", r.param("unionid"));
        if (p == null) return fail(1, "请先微信登录");
        if (!checkCode(r)) return fail(1, "验证码错误");
        JSONObject other = find("person", "phone", r.param("phone"));
        if (other != null && other != p) return fail(1, "该手机号已被绑定");
        p.put("phone", r.param("phone"));
        p.put("bindPhone", r.param("phone"));
        p.put("__password", r.param("password"));
        p.put("bind", true);
        return session(p, r.param("accessToken"));
    }

    private JSONObject forgot(Req r) {
        JSONObject p = find("person", "phone", r.param("phone"));
        if (p == null) return fail(1, "该手机号未注册");
        if (!checkCode(r)) return fail(1, "验证码错误");
        p.put("__password", r.param("password"));
        return ok();
    }

    private JSONObject password(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        if (!r.me.getString("__password").equalsIgnoreCase(r.param("oldPassword", "oldPwd"))) return fail(1, "原密码错误");
        r.me.put("__password", r.param("newPassword", "password", "newPwd"));
        return ok();
    }

    // ---------------------------------------------------------------- people

    private JSONObject person(Req r) {
        JSONObject p = find("person", "personId", r.param("targetPersonId", "byPersonId"));
        if (p == null) p = r.me;
        if (p == null) return fail(101, "请先登录");
        JSONObject v = view(p, r);
        String id = p.getString("personId");
        JSONArray feet = new JSONArray();
        for (JSONObject f : table("feed")) {
            if (id.equals(f.getString("personId")) && f.getString("photoName") != null) feet.add(f.getString("photoName"));
        }
        JSONArray books = new JSONArray();
        for (JSONObject b : table("review")) {
            if (id.equals(b.getString("personId"))) books.add(view(b, r));
        }
        int rings = 0;
        for (JSONObject g : table("ring")) {
            if (g.getJSONArray("_isInclude") != null && g.getJSONArray("_isInclude").contains(id)) rings++;
        }
        v.put("ringthemeNumber", String.valueOf(rings)); // the rings they are in, and their footprints on drifting books
        v.put("footComment", String.valueOf(table("footComment").stream().filter(f -> id.equals(f.getString("personId"))).count()));
        JSONObject o = ok("person", v);
        o.put("data", v);
        JSONArray imgs = new JSONArray();
        for (Object name : p.getJSONArray("imgPathList") == null ? new JSONArray() : p.getJSONArray("imgPathList")) {
            imgs.add("http://app.example/resources/user/background/" + name);
        }
        o.put("imgPathList", imgs);
        o.put("footCount", feet.size());
        o.put("footlist", feet);
        o.put("bookImg", books);
        o.put("bookImgLength", books.size());
        o.put("defaultImg", p.getString("defaultImg"));
        return o;
    }

    /** Profile changes of the caller: the fields sent; photo is the photoPath; school details make
     *  a verified (authenticated) user. */
    private JSONObject updateUser(Req r, Map<String, String> opt) {
        if (r.me == null) return fail(101, "请先登录");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!NOT_STORED.contains(e.getKey()) && !e.getKey().equals("personId")) r.me.put(e.getKey(), e.getValue());
        }
        r.me.putAll(r.biz);
        r.me.put("personId", r.me.getString("personId"));
        if (!r.param("photo").isEmpty()) r.me.put("photoPath", r.param("photo"));
        if (!r.param("name").isEmpty()) r.me.put("realName", r.param("name"));
        if (opt.containsKey("verify")) {
            JSONObject school = find("school", "schoolId", r.param("schoolId"));
            if (school != null) r.me.put("schoolName", school.getString("schoolName"));
            r.me.put("authentication", true);
            r.me.put("userType", "1");
        }
        JSONObject v = view(r.me, r);
        return opt.containsKey("quiet") ? ok() : ok("person", v);
    }

    private JSONObject imgPath(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        JSONArray paths = new JSONArray();
        for (String s : r.param("imgPath").split("_")) {
            if (!s.isEmpty()) paths.add(s);
        }
        r.me.put("imgPathList", paths);
        JSONObject o = ok("data", paths);
        o.put("code", 0);
        o.put("msg", "success");
        return o;
    }

    // ---------------------------------------------------------------- uploads

    /** Multipart files kept under /resources/TYPE/NAME (TYPE from the type field, else the file
     *  field's name); the reply names them: the file server's (bare) is a JSON array of the names;
     *  the others list them under list, under data joined by ",", and the first as voicePath
     *  (TYPE/NAME). */
    private JSONObject upload(Req r, Map<String, String> opt) {
        if (r.files.isEmpty()) return fail(1, "没有文件");
        String type = r.param("type");
        JSONArray names = new JSONArray();
        for (Object[] f : r.files) {
            String dir = type.isEmpty() ? (String) f[0] : type;
            String original = (String) f[1];
            String name = newId() + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
            files.put("/resources/" + dir + "/" + name, (byte[]) f[2]);
            names.add(name);
        }
        if (opt.containsKey("bare")) return ok("_bare", names);
        String dir = type.isEmpty() ? (String) r.files.get(0)[0] : type;
        JSONObject o = ok("list", names);
        o.put("data", String.join(",", names.toJavaList(String.class)));
        o.put("voicePath", dir + "/" + names.get(0));
        o.put("fileName", names.get(0));
        return o;
    }

    // ---------------------------------------------------------------- books

    /** A book by isbn (or bookId, propNo): the seeded one, else a new row for the scanned ISBN. */
    private JSONObject book(Req r, String key) {
        JSONObject b = find("book", "isbn", r.param("isbn", "iSBN"));
        if (b == null) b = find("book", "bookId", r.param("bookId"));
        if (b == null) b = find("book", "propNo", r.param("propNo"));
        if (b == null && r.param("isbn").matches("\\d{9}[\\dXx]|\\d{13}")) {
            b = insert(new Req(), "book");
            b.put("isbn", r.param("isbn"));
            b.put("iSBN", r.param("isbn"));
            b.put("title", "ISBN " + r.param("isbn"));
        }
        if (b == null) return fail(1, "未找到该图书");
        JSONObject v = view(b, r);
        v.put("iSBN", b.getString("isbn"));
        v.putIfAbsent("id", b.getString("bookId"));
        v.put("collection", v.get("isCollection"));
        return ok(key, v);
    }

    // ---------------------------------------------------------------- drifting books

    /**
     * The drift-book status flow on one shared copy (sbookId), by statusCode: 1 publish it for
     * drifting (first time or passing it on: the caller holds it, it waits for requests), 2 agree to
     * a request (borrowReqId), 3 the holder sends it (tradeMode, expressNum), 4 the borrower receives
     * it and now holds it, 5 the borrower returns it to its owner, 6 the owner ends the drift.
     */
    private JSONObject drift(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        String sbookId = r.param("sbookId");
        // a book chosen from the catalogue: the caller's own copy of it
        if (sbookId.isEmpty() && !r.param("isbn").isEmpty()) sbookId = shelfCopy(r).getString("sbookId");
        JSONObject d = find("drift", "sbookId", sbookId);
        int status = num(r.param("statusCode"), -1);
        String t = now();
        if (status == 1) {
            if (d == null) {
                JSONObject shelf = find("shelf", "sbookId", sbookId);
                d = insert(r, "drift");
                d.put("sbookId", sbookId);
                d.put("uploaderId", r.myId());
                d.put("isbn", r.param("isbn").isEmpty() && shelf != null ? shelf.getString("isbn") : r.param("isbn"));
                d.put("uploaderName", r.me.getString("userName"));
            } else if (!r.myId().equals(d.getString("holderId"))) {
                return fail(1, "这本书不在你手上");
            }
            for (String k : new String[]{"dayNum", "personNum", "addrId", "pubAddress"}) {
                if (!r.param(k).isEmpty()) d.put(k, r.param(k));
            }
            String recommend = r.param("recommend");
            if (!recommend.isEmpty()) {
                JSONObject c = JSON.parseObject(recommend);
                if (c != null && !c.getString("content").isEmpty()) {
                    JSONObject row = insert(r, "driftComment");
                    row.putAll(c);
                    row.put("driftId", d.getString("driftId"));
                    row.put("sbookId", sbookId);
                    d.put("content", c.getString("content"));
                }
            }
            d.put("holderId", r.myId());
            d.put("lendPersonId", r.myId());
            author(d, "lend", r.me);
            d.put("bookStatus", "1");
            d.put("driftStatus", "1");
            d.put("cancelDrift", "false");
            d.put("startDatetime", t);
            bookInto(d);
        } else if (d == null) {
            return fail(1, "该书未在漂流");
        } else if (status == 2) {
            JSONObject req = find("lendReq", "id", r.param("borrowReqId", "id"));
            if (req == null) req = find("lendReq", "borrowPersonId", r.param("borrowPersonId"));
            if (req == null || !d.getString("driftId").equals(req.getString("driftId"))) return fail(1, "申请不存在");
            if (!r.myId().equals(d.getString("holderId")) || !"1".equals(d.getString("bookStatus"))) return fail(1, "当前状态不能同意");
            for (JSONObject other : table("lendReq")) {
                if (d.getString("driftId").equals(other.getString("driftId")) && "0".equals(other.getString("respStatus"))) {
                    other.put("respStatus", other == req ? "1" : "2");
                    other.put("respDatetime", t);
                }
            }
            d.put("borrowPersonId", req.getString("borrowPersonId"));
            author(d, "borrow", find("person", "personId", req.getString("borrowPersonId")));
            d.put("borrowReqId", req.getString("id"));
            address(d, "receive", req.getString("addrId"));
            address(d, "send", d.getString("addrId"));
            d.put("bookStatus", "2");
            d.put("reqDatetime", req.getString("createDatetime"));
            d.put("responseDatetime", t);
        } else if (status == 3) {
            if (!r.myId().equals(d.getString("holderId")) || !"2".equals(d.getString("bookStatus"))) return fail(1, "当前状态不能发书");
            d.put("tradeMode", r.param("tradeMode"));
            d.put("expressNum", r.param("expressNum"));
            d.put("bookStatus", "3");
            d.put("sendDatetime", t);
        } else if (status == 4) {
            if (!r.myId().equals(d.getString("borrowPersonId")) || !"3".equals(d.getString("bookStatus"))) return fail(1, "当前状态不能收书");
            d.put("bookStatus", "4");
            d.put("receiveDatetime", t);
            d.put("holderId", r.myId());
            d.put("driftCount", d.getIntValue("driftCount") + 1);
            d.put("currPersonNum", d.getIntValue("currPersonNum") + 1);
            JSONArray joined = d.getJSONArray("__joined");
            if (joined == null) d.put("__joined", joined = new JSONArray());
            if (!joined.contains(r.myId())) joined.add(r.myId());
        } else if (status == 5) {
            if (!r.myId().equals(d.getString("holderId"))) return fail(1, "这本书不在你手上");
            d.put("holderId", d.getString("uploaderId"));
            d.put("bookStatus", "5");
        } else if (status == 6) {
            if (!r.myId().equals(d.getString("uploaderId"))) return fail(1, "只有书主可以收回");
            d.put("cancelDrift", "true");
            d.put("bookStatus", "6");
            d.put("driftStatus", "0");
        } else {
            return fail(1, "未知状态");
        }
        return ok("data", view(d, r));
    }

    /** The caller's own copy of a book (isbn) on the shelf, put there if it isn't yet. */
    private JSONObject shelfCopy(Req r) {
        for (JSONObject s : table("shelf")) {
            if (r.myId().equals(s.getString("uploaderId")) && r.param("isbn").equals(s.getString("isbn"))) return s;
        }
        JSONObject s = insert(r, "shelf");
        s.put("isbn", r.param("isbn"));
        s.put("uploaderId", r.myId());
        s.put("currReaderId", r.myId());
        bookInto(s);
        return s;
    }

    private static final String[] DRIFT_STATUS = {"", "漂流中", "待发出", "待收货", "已收到", "已归还", "已收回"};

    /** What the drift lists show of a row: who has read it (joinPerson), its status in words (under
     *  both names the lists read), and in the lists of all drifts whether the caller may apply for
     *  it (driftState 11). */
    private JSONObject driftShown(JSONObject d, Req r, String which) {
        JSONArray readers = new JSONArray();
        JSONArray joined = d.getJSONArray("__joined");
        for (Object id : joined == null ? new JSONArray() : joined) {
            JSONObject j = new JSONObject(true);
            author(j, "", find("person", "personId", String.valueOf(id)));
            readers.add(j);
        }
        JSONObject joinPerson = new JSONObject(true);
        joinPerson.put("count", String.valueOf(readers.size()));
        joinPerson.put("list", readers);
        d.put("joinPerson", joinPerson);
        // who holds it and its record id, under the names the older screens read
        d.put("hasPersonId", d.getString("holderId"));
        author(d, "has", find("person", "personId", d.getString("holderId")));
        d.put("shareRecordId", d.getString("driftId"));
        d.put("bookDriftCode", d.getString("driftId"));
        String text = DRIFT_STATUS[Math.max(0, Math.min(6, num(d.getString("bookStatus"), 0)))];
        d.put("bookStatusName", text);
        d.put("bookStatusText", text);
        if (!which.equals("mine")) {
            boolean open = "1".equals(d.getString("bookStatus")) && !r.myId().equals(d.getString("holderId"));
            d.put("driftState", open ? "11" : "0");
            d.put("driftStateText", open ? "我要接漂" : text);
        }
        return d;
    }

    /** Copies a delivery address into a drift row as receiveName/receivePhone/receiveAddress etc. */
    private void address(JSONObject d, String prefix, String addrId) {
        JSONObject a = find("address", "id", addrId);
        if (a == null) return;
        d.put(prefix + "Name", a.getString("receiveName"));
        d.put(prefix + "Phone", a.getString("phone"));
        d.put(prefix + "Address", str(a.get("provName")) + str(a.get("cityName")) + str(a.get("countyName"))
                + str(a.get("townName")) + str(a.get("address")));
        if (prefix.equals("receive")) {
            d.put("address", d.getString("receiveAddress"));
            d.put("phone", a.getString("phone"));
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** A new book list, kept with its books (bookIds, joined by "_") as its detail lists them, their
     *  count and its creator's name. */
    private JSONObject bookList(Req r, String table, Map<String, String> opt) {
        JSONObject o = save(r, table, opt);
        JSONObject list = find(table, idNames(table).get(0), o.getJSONObject("data").getString(idNames(table).get(0)));
        JSONArray books = new JSONArray();
        for (String id : str(list.get("bookIds")).split("_")) {
            JSONObject b = find("book", "bookId", id);
            if (b == null) continue;
            JSONObject book = new JSONObject(true);
            for (String[] n : new String[][]{{"title", "title"}, {"authors", "authors"}, {"isbn", "ISBN"}, {"thumbnailUrl", "thumbnailUrl"}}) book.put(n[1], b.get(n[0]));
            books.add(book);
        }
        list.put("books", books);
        list.put("bookCount", String.valueOf(books.size()));
        list.put("creatorUserName", r.me == null ? null : r.me.getString("userName"));
        return ok("data", view(list, r));
    }

    /** A donation (bizParms bookOrgId, remark, list: the donor's shelf books {id, title}), stored with
     *  its organisation's name, the number of books and each book's details, counted in the organisation. */
    private JSONObject donate(Req r) {
        JSONObject saved = save(r, "donate", Map.of("count", "ring>donateCount"));
        JSONObject row = find("donate", "donateBookId", saved.getJSONObject("data").getString("donateBookId"));
        JSONArray details = new JSONArray();
        for (Object book : row.getJSONArray("list") == null ? new JSONArray() : row.getJSONArray("list")) {
            JSONObject shelf = find("shelf", "id", ((JSONObject) book).getString("id"));
            JSONObject detail = new JSONObject(true);
            detail.put("isbn", shelf == null ? null : shelf.getString("isbn"));
            bookInto(detail);
            details.add(detail);
        }
        row.put("details", details);
        row.put("bookNumber", String.valueOf(details.size()));
        JSONObject org = target(r, "ring", null, null);
        if (org != null) row.put("orgName", org.getString("theme"));
        return ok("data", view(row, r));
    }

    /** A request to receive a drifting book (driftId, addrId) from someone who doesn't hold it. */
    private JSONObject borrowReq(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        JSONObject d = find("drift", "driftId", r.param("driftId"));
        if (d == null) d = find("drift", "sbookId", r.param("sbookId", "driftId"));
        if (d == null || !"1".equals(d.getString("bookStatus"))) return fail(1, "该书当前不可申请");
        if (r.myId().equals(d.getString("holderId"))) return fail(1, "不能申请自己的书");
        for (JSONObject q : table("lendReq")) {
            if (d.getString("driftId").equals(q.getString("driftId")) && r.myId().equals(q.getString("borrowPersonId"))
                    && "0".equals(q.getString("respStatus"))) return fail(1, "你已申请过这本书");
        }
        JSONObject q = insert(r, "lendReq");
        for (String k : new String[]{"driftId", "sbookId", "isbn", "title", "authors", "thumbnailPath"}) q.put(k, d.get(k));
        q.put("addrId", r.param("addrId"));
        q.put("content", r.param("content"));
        q.put("borrowPersonId", r.myId());
        author(q, "borrow", r.me);
        q.put("lendPersonId", d.getString("holderId"));
        author(q, "lend", find("person", "personId", d.getString("holderId")));
        JSONObject a = find("address", "id", r.param("addrId"));
        if (a != null) {
            for (String k : new String[]{"receiveName", "phone", "cityName", "countyName", "address"}) q.put(k, a.get(k));
        }
        q.put("respStatus", "0");
        return ok("data", view(q, r));
    }

    /** Drift rows as the caller's lists see them: type=self|other for requests, the wait-lists
     *  (send, recv, back, continue), mine (with driftState 2 mine, 1 borrowed, 0 ended), all. */
    private JSONObject driftList(Req r, String which, Map<String, String> opt) {
        String me = r.myId();
        List<JSONObject> rows = new ArrayList<>();
        if (which.equals("lendReq")) {
            boolean self = "self".equals(r.param("type"));
            for (JSONObject q : table("lendReq")) {
                if ((self ? q.getString("borrowPersonId") : q.getString("lendPersonId")).equals(me)
                        && (self || "0".equals(q.getString("respStatus")))) rows.add(q);
            }
            return page(r, rows, "page");
        }
        for (JSONObject d : table("drift")) {
            String status = d.getString("bookStatus");
            boolean take;
            switch (which) {
                case "send": take = me.equals(d.getString("holderId")) && "2".equals(status); break;
                case "recv": take = me.equals(d.getString("borrowPersonId")) && "3".equals(status); break;
                case "back": take = me.equals(d.getString("holderId")) && !me.equals(d.getString("uploaderId")) && "4".equals(status); break;
                case "continue": take = me.equals(d.getString("holderId")) && "4".equals(status); break;
                case "mine": {
                    JSONArray joined = d.getJSONArray("__joined");
                    String state = "true".equals(d.getString("cancelDrift")) ? "0" : me.equals(d.getString("uploaderId")) ? "2" : "1";
                    take = me.equals(d.getString("uploaderId")) || joined != null && joined.contains(me);
                    take &= r.param("driftState").isEmpty() || r.param("driftState").equals(state);
                    if (take) d.put("driftState", state);
                    break;
                }
                default: take = matches(r, d, opt);
            }
            if (take && opt.containsKey("pool")) {
                // the pool's badge and filter: 1 first drifts and 2 continued drifts open to apply, 3 being read, 4 ended
                boolean ended = "true".equals(d.getString("cancelDrift"));
                int state = ended ? 4 : !"1".equals(status) ? 3 : d.getIntValue("currPersonNum") <= 1 ? 1 : 2;
                d.put("bookActiveStatus", state);
                take = num(r.param("bookStatus"), 0) <= 0 || state == num(r.param("bookStatus"), 0);
            } else if (take && !r.param("bookStatus").isEmpty() && !"0".equals(r.param("bookStatus"))) take = r.param("bookStatus").equals(status); // 0: all
            if (take) rows.add(driftShown(d, r, which));
        }
        if (which.equals("hot")) {
            rows.sort((a, b) -> b.getIntValue("driftCount") - a.getIntValue("driftCount"));
            for (JSONObject d : rows) { // the drifters' ranking names who drifts each book
                JSONObject p = find("person", "personId", d.getString("uploaderId"));
                if (p != null) d.putIfAbsent("personName", p.getString("userName"));
            }
        }
        if (opt.containsKey("feet")) { // the travelling books: each drift (id) with its footprints and readers
            rows.replaceAll(d -> new JSONObject(new LinkedHashMap<>(d)));
            for (JSONObject d : rows) {
                d.put("id", d.getString("driftId"));
                d.put("feeCnt", String.valueOf(table("footComment").stream().filter(f -> d.getString("id").equals(f.getString("sharedId"))).count()));
                d.put("personCnt", d.getJSONObject("joinPerson").getString("count"));
            }
        }
        if (opt.containsKey("one")) {
            if (rows.isEmpty()) return fail(1, "数据不存在");
            JSONObject row = view(rows.get(0), r);
            if (!opt.containsKey("detail")) return ok("data", row);
            // detail: the row under detail, its readers beside it under joinPerson
            JSONObject data = new JSONObject(true);
            row.put("borrowStatus", "11".equals(row.getString("driftState")));
            row.put("driftStatus", !"true".equals(row.getString("cancelDrift")));
            data.put("detail", row);
            data.put("joinPerson", row.get("joinPerson"));
            return ok("data", data);
        }
        JSONObject o = page(r, rows, opt.getOrDefault("shape", "page"));
        for (Object shown : o.containsKey("list") ? o.getJSONArray("list") : new JSONArray()) {
            JSONObject row = (JSONObject) shown;
            if (opt.containsKey("open")) { // open=code:code: bookStatus as the older lists read it, the first where the caller may apply, in the words of driftStateText
                row.put("bookStatus", opt.get("open").split(":")["11".equals(row.getString("driftState")) ? 0 : 1]);
                row.put("bookStatusName", row.getString("driftStateText"));
            }
            if (opt.containsKey("mirror")) { // mirror=field>other: a field under another name too
                for (String f : opt.get("mirror").split(",")) row.putIfAbsent(f.split(">")[1], row.get(f.split(">")[0]));
            }
        }
        return o;
    }

    /** A footprint of a book taken travelling (bookId: the shared copy, sharedId: its drift), kept
     *  with the book, its drift and the poster's photo under the names the travel screens read. */
    private JSONObject foot(Req r) {
        JSONObject row = save(r, "footComment", new HashMap<>()).getJSONObject("data");
        row = find("footComment", "id", row.getString("id"));
        JSONObject d = find("drift", "driftId", row.getString("sharedId"));
        if (d == null) d = find("drift", "sbookId", row.getString("bookId"));
        JSONObject copy = d != null ? d : find("shelf", "sbookId", row.getString("bookId"));
        if (d != null) {
            row.put("sharedId", d.getString("driftId"));
            row.put("driftId", d.getString("driftId"));
            row.put("driftDetailId", d.getString("driftDetailId"));
        }
        if (copy != null) row.put("isbn", copy.getString("isbn"));
        bookInto(row);
        row.put("personImgPath", row.getString("photoPath"));
        row.put("borrowPersonId", row.getString("personId"));
        row.put("borrowPersonImgpath", row.getString("photoPath"));
        return ok("data", view(row, r));
    }

    /** A footprint (id): whether the caller liked it (digg), and who did with their photos. */
    private JSONObject footDetail(Req r) {
        JSONObject o = get(r, "footComment", "footComment", new HashMap<>());
        if (o.getIntValue("errcode") != 0) return o;
        JSONObject foot = o.getJSONObject("footComment");
        foot.put("digg", foot.getBooleanValue("isDigg"));
        JSONArray diggs = new JSONArray();
        JSONArray who = find("footComment", "id", foot.getString("id")).getJSONArray("_isDigg");
        for (Object id : who == null ? new JSONArray() : who) {
            JSONObject digg = new JSONObject(true);
            digg.put("personId", id);
            digg.put("detailId", foot.getString("id"));
            JSONObject p = find("person", "personId", String.valueOf(id));
            if (p != null) digg.put("personImgPath", p.getString("photoPath"));
            diggs.add(digg);
        }
        o.put("footDiggList", diggs);
        o.put("footDiggLength", String.valueOf(diggs.size()));
        return o;
    }

    /** A drift's trip (shareRecordId): its footprints, with its book, how many footprints and
     *  readers, and the days since it began drifting. */
    private JSONObject trip(Req r) {
        JSONObject o = list(r, "footComment", new HashMap<>(Map.of("filter", "shareRecordId>sharedId", "also", "footCommentList")));
        JSONObject d = find("drift", "driftId", r.param("shareRecordId"));
        if (d == null) return o;
        o.put("title", d.getString("title"));
        o.put("author", d.getString("authors"));
        o.put("footPointCount", String.valueOf(o.getIntValue("count")));
        o.put("participantsNum", driftShown(d, r, "all").getJSONObject("joinPerson").getString("count"));
        o.put("dayNum", String.valueOf((System.currentTimeMillis() - d.getLongValue("startDatetime")) / 86400000 + 1));
        return o;
    }

    /** The books I may drift: with type other the drifting books I now hold, to pass on; else the
     *  books of my shelf. */
    private JSONObject enableDrift(Req r) {
        if ("other".equals(r.param("type"))) {
            JSONObject o = driftList(r, "continue", new HashMap<>());
            for (Object row : o.getJSONArray("list")) { // the drift record, and who passed it to me (lendPerson)
                ((JSONObject) row).put("driftRecordId", ((JSONObject) row).getString("driftId"));
                ((JSONObject) row).put("upPersonId", ((JSONObject) row).getString("lendPersonId"));
            }
            return o;
        }
        return list(r, "shelf", new HashMap<>(Map.of("mine", "uploaderId")));
    }

    private JSONObject waitCount(Req r) {
        String me = r.myId();
        int send = 0, recv = 0, req = 0, cont = 0, back = 0;
        for (JSONObject d : table("drift")) {
            String s = d.getString("bookStatus");
            if (me.equals(d.getString("holderId")) && "2".equals(s)) send++;
            if (me.equals(d.getString("borrowPersonId")) && "3".equals(s)) recv++;
            if (me.equals(d.getString("holderId")) && "4".equals(s)) cont++;
            if (me.equals(d.getString("holderId")) && !me.equals(d.getString("uploaderId")) && "4".equals(s)) back++;
        }
        for (JSONObject q : table("lendReq")) {
            if (me.equals(q.getString("lendPersonId")) && "0".equals(q.getString("respStatus"))) req++;
        }
        JSONObject c = new JSONObject(true);
        c.put("waitSendNum", send);
        c.put("reqNum", req);
        c.put("waitRecvNum", recv);
        c.put("waitContinueDrift", cont);
        c.put("giveBackNum", back);
        return ok("data", c);
    }

    // ---------------------------------------------------------------- app menu

    /** The menu: all entries, or the caller's own choice (saved by saveAppListByPersonId as a list
     *  of menuIds), else the entries marked "home". The link is a JSON string {"ANDROID": target}. */
    private JSONObject menu(Req r, Map<String, String> opt) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray mine = r.me == null ? null : r.me.getJSONArray("__apps");
        if (mine != null && !opt.containsKey("all")) {
            for (Object id : mine) {
                JSONObject m = find("menu", "menuId", String.valueOf(id));
                if (m != null) rows.add(m);
            }
        } else {
            for (JSONObject m : table("menu")) {
                if (opt.containsKey("all") || m.getBooleanValue("home")) rows.add(m);
            }
        }
        return page(r, rows, "arr");
    }

    /** The caller's home entries: bizParams is a JSON array of {menuId, orderNum}, in order. */
    private JSONObject saveMenu(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        JSONArray chosen = JSON.parseArray(r.params.getOrDefault("bizParams", "[]"));
        JSONArray ids = new JSONArray();
        for (int i = 0; i < chosen.size(); i++) ids.add(chosen.getJSONObject(i).getString("menuId"));
        r.me.put("__apps", ids);
        return ok();
    }

    /** One row of a table picked at random (a book for "shake for a book"). */
    private JSONObject random(Req r, String table, String key) {
        List<JSONObject> rows = table(table);
        return rows.isEmpty() ? fail(1, "没有数据") : ok(key, view(rows.get(this.random.nextInt(rows.size())), r));
    }

    // ---------------------------------------------------------------- roll calls and meetings

    /** A sign-in (roll call rcId, or meeting meetingId): kept once per person and while the roll
     *  call runs (until rcEnd), with its time and whether it came late (later than LATE_AFTER
     *  after rcStart; 0 = no limit). */
    private JSONObject signIn(Req r, String table, Map<String, String> opt) {
        if (r.me == null) return fail(101, "请先登录");
        String key = opt.getOrDefault("of", "rcId");
        String id = r.param(key);
        String parentTable = key.equals("rcId") ? "rollcall" : "meeting";
        JSONObject parent = find(parentTable, key, id);
        if (parent == null) return fail(1, key.equals("rcId") ? "点名不存在" : "会议不存在");
        JSONObject marked = find(table, "dlId", r.param("dlId"));
        if (marked != null) { // the roll call's creator sets a sign-in's time: late (or early) outside its span
            long at = parseTime(r.param("rcTime"));
            boolean off = at < parent.getLongValue("rcStart") || at > parent.getLongValue("rcEnd");
            marked.put("rcTime", String.valueOf(at));
            marked.put("status", off ? "2" : "1");
            marked.put("late", off);
            return ok("data", view(marked, r));
        }
        long end = parent.getLongValue("rcEnd");
        if (end > 0 && System.currentTimeMillis() > end) return fail(1, "点名已结束");
        for (JSONObject s : table(table)) {
            if (id.equals(s.getString(key)) && r.myId().equals(s.getString("personId"))) return fail(1, "你已签到");
        }
        JSONObject s = insert(r, table);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!NOT_STORED.contains(e.getKey())) s.putIfAbsent(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Object> e : r.biz.entrySet()) s.putIfAbsent(e.getKey(), e.getValue());
        s.put(key, id);
        for (Map.Entry<String, Object> e : parent.entrySet()) { // what the records list shows of it
            if (!e.getKey().startsWith("_")) s.putIfAbsent(e.getKey(), e.getValue());
        }
        s.put("rcTime", now());
        long start = parent.getLongValue("rcStart");
        boolean late = start > 0 && System.currentTimeMillis() > start + LATE_AFTER;
        s.put("status", late ? "2" : "1");
        s.put("late", late);
        parent.put("jointCount", parent.getIntValue("jointCount") + 1);
        JSONObject o = ok("data", view(s, r));
        o.put("errmsg", "签到成功");
        o.put("errMsg", "签到成功");
        return o;
    }

    /** Attendance of one roll call: who signed (all, late) or who didn't (not), with the counts. */
    private JSONObject attend(Req r, Map<String, String> opt) {
        String rcId = r.param("rcId");
        JSONObject rc = find("rollcall", "rcId", rcId);
        List<JSONObject> joint = new ArrayList<>();
        List<JSONObject> later = new ArrayList<>();
        for (JSONObject s : table("rollcallDl")) {
            if (!rcId.equals(s.getString("rcId"))) continue;
            attendee(s, find("person", "personId", s.getString("personId")));
            s.put("dmTime", s.get("rcTime"));
            joint.add(s);
            if ("2".equals(s.getString("status"))) later.add(s);
        }
        List<JSONObject> not = new ArrayList<>();
        JSONArray members = rc == null ? null : rc.getJSONArray("_members");
        if (members != null) {
            for (Object m : members) {
                boolean signed = false;
                for (JSONObject s : joint) signed |= m.equals(s.getString("personId"));
                for (JSONObject l : table("rollcallLeave")) signed |= m.equals(l.getString("personId")) && rcId.equals(l.getString("rcId"));
                JSONObject p = find("person", "personId", String.valueOf(m));
                if (!signed && p != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("personId", m);
                    row.put("rcId", rcId);
                    attendee(row, p);
                    not.add(row);
                }
            }
        }
        String which = opt.getOrDefault("which", "all");
        JSONObject o = page(r, which.equals("late") ? later : which.equals("not") ? not : joint, "page");
        o.put("jointCount", joint.size());
        o.put("laterCount", later.size());
        o.put("notJointCount", not.size());
        o.put("neeCount", members == null ? joint.size() : members.size());
        return o;
    }

    /** Who a row of the attendance lists is: the person's names, phone, code and photo. */
    private static void attendee(JSONObject row, JSONObject p) {
        if (p == null) return;
        for (String f : new String[]{"realName", "phone", "code"}) row.put(f, p.getString(f));
        row.put("username", p.getString("userName"));
        author(row, "", p);
    }

    /** A time sent as yyyy-MM-dd HH:mm:ss, in millis (0 when it isn't one). */
    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** A meeting (meetingId) as its detail reads it: who registered (meetingStatus 1) or signed
     *  in (2) under arrPerson, how many of each, and the caller's status (0 neither). */
    private JSONObject meeting(Req r) {
        JSONObject o = get(r, "meeting", "meeting", Map.of());
        JSONObject m = o.getJSONObject("meeting");
        if (m == null) return o;
        Map<String, String> status = new LinkedHashMap<>();
        for (String[] t : new String[][]{{"meetingReg", "1"}, {"meetingSign", "2"}}) {
            for (JSONObject row : table(t[0])) {
                if (m.getString("meetingId").equals(row.getString("meetingId"))) status.put(row.getString("personId"), t[1]);
            }
        }
        JSONArray people = new JSONArray();
        for (Map.Entry<String, String> e : status.entrySet()) {
            JSONObject a = new JSONObject(true);
            attendee(a, find("person", "personId", e.getKey()));
            a.put("meetingStatus", e.getValue());
            people.add(a);
        }
        m.put("arrPerson", people);
        m.put("arrNumber", java.util.Collections.frequency(status.values(), "2"));
        m.put("regNumber", status.size());
        m.put("curMeetingStatus", status.getOrDefault(r.myId(), "0"));
        return o;
    }

    // ---------------------------------------------------------------- wallet and red packets

    /** Adds to a money field of a person, kept as text with two decimals. */
    private static void money(JSONObject p, String field, double delta) {
        p.put(field, String.format("%.2f", amount(p.get(field)) + delta));
    }

    private JSONObject wallet(JSONObject p) {
        JSONObject w = new JSONObject(true);
        w.put("personId", p == null ? "" : p.getString("personId"));
        for (String k : new String[]{"totalAmt", "useableAmt", "frozenAmt"}) {
            w.put(k, String.format("%.2f", p == null ? 0 : amount(p.get(k))));
        }
        return w;
    }

    private void flow(JSONObject p, String type, double amt, String remark) {
        JSONObject f = insert(new Req(), "capitalFlow");
        f.put("personId", p.getString("personId"));
        f.put("type", type);
        f.put("title", remark);
        f.put("amt", String.format("%.2f", amt));
        f.put("flow", type.endsWith("In") ? "0" : "1");
    }

    /** A recharge order: kept unpaid; paying it needs WeChat or Alipay, which aren't here. WeChat's
     *  order is the request its app pay reads, Alipay's the order string. */
    private JSONObject order(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        JSONObject o = insert(r, "payOrder");
        o.putAll(r.biz);
        o.put("tradeNo", "T" + o.getString("id"));
        o.put("tradeorder", o.getString("tradeNo"));
        o.put("prepayid", "");
        if (r.path.contains("/weixin/")) {
            // WeChat's app pay takes these from the order; without WeChat the payment never starts
            JSONObject req = new JSONObject(true);
            for (String k : new String[]{"appid", "partnerid", "noncestr", "sign"}) req.put(k, "");
            req.put("prepayid", o.getString("tradeNo"));
            req.put("timestamp", now());
            o.put("tradeorder", req.toJSONString());
        }
        o.put("status", "unpaid");
        return ok("data", view(o, r));
    }

    /** A red packet on a review (reviewId), paid from the wallet's usable balance: count shares,
     *  amt each (redBagType 0) or amt in all (lucky); the review lists it in redBagList. */
    private JSONObject redBag(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        int n = Math.max(1, num(r.param("count"), 1));
        double amt = amount(r.param("amt")) * ("0".equals(r.param("redBagType")) ? n : 1);
        if (amt <= 0) return fail(1, "金额不正确");
        if (amount(r.me.get("useableAmt")) < amt) return fail(2, "余额不足");
        money(r.me, "useableAmt", -amt);
        money(r.me, "totalAmt", -amt);
        flow(r.me, "redBagOut", amt, "发红包");
        JSONObject b = insert(r, "redBag");
        b.putAll(r.biz);
        b.put("amount", String.format("%.2f", amt));
        b.put("count", String.valueOf(n));
        b.put("receivedCount", "0");
        b.put("state", "0");
        b.put("leftAmount", amt);
        JSONObject review = find("review", "reviewId", r.param("reviewId"));
        if (review != null) {
            if (review.getJSONArray("redBagList") == null) review.put("redBagList", new JSONArray());
            review.getJSONArray("redBagList").add(b);
            review.put("redBagCount", String.valueOf(review.getIntValue("redBagCount") + n));
        }
        JSONObject o = ok("data", b.getString("id"));
        o.put("tradeNo", b.getString("id"));
        return o;
    }

    /** Whether the person got a share of the red packet. */
    private boolean got(JSONObject bag, String personId) {
        for (JSONObject g : table("redBagGot")) {
            if (bag.getString("id").equals(g.getString("sendRedBagId")) && personId.equals(g.getString("personId"))) return true;
        }
        return false;
    }

    /** Grabs one share of a red packet (sendRedBagId): "code" holds the shares left, -1 (with why)
     *  when none is left or the caller already got one. */
    private JSONObject grab(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        JSONObject b = find("redBag", "id", r.param("sendRedBagId", "id"));
        int left = b == null ? 0 : b.getIntValue("count") - b.getIntValue("receivedCount");
        String why = b == null ? "红包不存在" : got(b, r.myId()) ? "您已领过该红包" : left <= 0 ? "红包已领完" : null;
        JSONObject o = why == null ? ok() : fail(1, why);
        o.put("code", "-1");
        if (why != null) return o;
        double rest = amount(b.get("leftAmount"));
        double got = left == 1 ? rest : Math.round(rest / left * 100) / 100.0;
        b.put("receivedCount", String.valueOf(b.getIntValue("receivedCount") + 1));
        b.put("leftAmount", rest - got);
        if (left == 1) b.put("state", "1");
        JSONObject review = find("review", "reviewId", b.getString("reviewId"));
        if (review != null) review.put("redBagCount", String.valueOf(Math.max(0, review.getIntValue("redBagCount") - 1)));
        JSONObject g = insert(r, "redBagGot");
        g.put("sendRedBagId", b.getString("id"));
        g.put("amount", String.format("%.2f", got));
        g.put("redBagAmt", g.getString("amount"));
        money(r.me, "useableAmt", got);
        money(r.me, "totalAmt", got);
        flow(r.me, "redBagIn", got, "抢红包");
        o.put("code", String.valueOf(left - 1));
        o.put("data", String.format("%.2f", got));
        return o;
    }

    /** A red packet (sendRedBagId) as its result page reads it: the packet with its state for the
     *  caller (1 got one, 2 none left), the caller's share (myAmt) and who got one (receivedList);
     *  "extra" counts them. */
    private JSONObject redBagDetail(Req r) {
        JSONObject b = find("redBag", "id", r.param("sendRedBagId", "id"));
        if (b == null) return fail(1, "红包不存在");
        JSONObject d = new JSONObject(true);
        JSONArray got = new JSONArray();
        for (JSONObject g : table("redBagGot")) {
            if (!b.getString("id").equals(g.getString("sendRedBagId"))) continue;
            got.add(view(g, r));
            if (r.myId().equals(g.getString("personId"))) d.put("myAmt", g.getString("amount"));
        }
        JSONObject bag = view(b, r);
        bag.put("state", d.containsKey("myAmt") ? "1" : b.getIntValue("receivedCount") >= b.getIntValue("count") ? "2" : "0");
        d.put("sendRedBag", bag);
        d.put("receivedList", got);
        JSONObject o = ok("data", d);
        o.put("extra", got.size());
        return o;
    }

    /** A review (get review) with its supporters (capitalList) and, where it has red packets, the
     *  shares that the caller may still grab (allowReceiveCount). */
    private JSONObject reviewDetail(Req r) {
        JSONObject o = get(r, "review", "data", new HashMap<>());
        JSONObject v = o.getJSONObject("data");
        if (v == null) return o;
        JSONArray supporters = new JSONArray();
        for (JSONObject c : table("capital")) {
            if (v.getString("reviewId").equals(c.getString("reviewId"))) supporters.add(view(c, r));
        }
        v.put("capitalList", supporters);
        int left = 0;
        for (JSONObject b : table("redBag")) {
            if (v.getString("reviewId").equals(b.getString("reviewId")) && !got(b, r.myId())) {
                left += b.getIntValue("count") - b.getIntValue("receivedCount");
            }
        }
        if (v.containsKey("redBagList")) v.put("allowReceiveCount", String.valueOf(left));
        return o;
    }

    /** A reward to a review's author (reviewId, amt): from the wallet (channel 3), or for an order
     *  (orderNo) paid by WeChat or Alipay, which stays unpaid here. */
    private JSONObject reward(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        JSONObject review = find("review", "reviewId", r.param("reviewId"));
        double amt = amount(r.param("amt"));
        if (review == null || amt <= 0) return fail(1, "参数错误");
        if ("3".equals(r.param("channel"))) {
            if (amount(r.me.get("useableAmt")) < amt) return fail(2, "余额不足");
            money(r.me, "useableAmt", -amt);
            money(r.me, "totalAmt", -amt);
            flow(r.me, "rewardOut", amt, "打赏");
        } else {
            JSONObject order = find("payOrder", "tradeNo", r.param("orderNo"));
            if (order == null || !"paid".equals(order.getString("status"))) return fail(3, "订单未支付");
        }
        JSONObject author = find("person", "personId", review.getString("personId"));
        if (author != null) {
            money(author, "useableAmt", amt);
            money(author, "totalAmt", amt);
            flow(author, "rewardIn", amt, "获得打赏");
        }
        JSONObject c = insert(r, "capital");
        c.put("reviewId", review.getString("reviewId"));
        c.put("username", r.me.getString("userName"));
        c.put("capital", String.format("%.2f", amt));
        review.put("capitalCount", review.getIntValue("capitalCount") + 1);
        return ok();
    }

    private JSONObject withdraw(Req r) {
        if (r.me == null) return fail(101, "请先登录");
        double amt = amount(r.param("amt"));
        if (amt <= 0) return fail(1, "金额不正确");
        if (amount(r.me.get("useableAmt")) < amt) return fail(2, "余额不足");
        money(r.me, "useableAmt", -amt);
        money(r.me, "frozenAmt", amt);
        flow(r.me, "withdraw", amt, "提现到支付宝 " + r.param("account"));
        return ok();
    }

    // ---------------------------------------------------------------- update service

    /** The newest version on record, in the update service's {code:1, message, data} envelope. */
    private JSONObject sysVer(Req r) {
        List<JSONObject> versions = table("version");
        JSONObject newest = null;
        for (JSONObject v : versions) {
            if (newest == null || v.getIntValue("sysVer") > newest.getIntValue("sysVer")) newest = v;
        }
        JSONObject o = ok("data", newest);
        o.put("code", newest == null ? 0 : 1);
        o.put("message", newest == null ? "无版本信息" : "success");
        return o;
    }
}
