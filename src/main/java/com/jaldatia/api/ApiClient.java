package com.jaldatia.api;

import android.content.Context;
import android.content.Intent;

import com.app.endpoints.ApiEndpoints;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.lib.event.ReloginEvent;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.user.UserEntityStore;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend's client for the presenters: each call posts a form (the caller's params, plus the
 * session's personId, accessToken and terminal where the caller sets none) through the OkHttp
 * client that MyApp gives OkGo, and emits the reply on subscription. The typed calls open the
 * server's envelope: errcode 0 gives the payload (under "data" unless a key is named), any other
 * code fails with the server's errmsg. The String calls emit the whole reply for the caller to
 * read.
 */
public class ApiClient {

    private static ApiClient instance;

    private final Gson gson = new Gson();
    private final Map<String, Cached> cache = new HashMap<>();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The server refused the request: its errmsg.
     */
    public static class ApiException extends RuntimeException {
        public ApiException(String message) {
            super(message);
        }
    }

    private static class Cached {
        final String body;
        final long time;

        Cached(String body, long time) {
            this.body = body;
            this.time = time;
        }
    }

    // ---- the reply as text

    public Observable<String> postForString(String url, Map<String, ?> params) {
        return send(url, form(params));
    }

    public Observable<String> postString(String url, Map<String, ?> params) {
        return postForString(url, params);
    }

    public Observable<String> requestString(String url, Map<String, ?> params) {
        return postForString(url, params);
    }

    public Observable<String> postRaw(String url, Map<String, ?> params) {
        return postForString(url, params);
    }

    public Observable<String> post(String url, Map<String, ?> params) {
        return postForString(url, params);
    }

    public Observable<String> request(String url, Map<String, ?> params) {
        return postForString(url, params);
    }

    // ---- one entity: the payload under key

    public <T> Observable<T> requestObject(String url, Map<String, ?> params, final Class<T> clazz, final String key) {
        return postForString(url, params).map(new Function<String, T>() {
            @Override
            public T apply(String body) {
                return toObject(body, clazz, key);
            }
        });
    }

    public <T> Observable<T> requestObject(String url, Map<String, ?> params, Class<T> clazz) {
        return requestObject(url, params, clazz, "data");
    }

    public <T> Observable<T> request(String url, Map<String, ?> params, Class<T> clazz, String key) {
        return requestObject(url, params, clazz, key);
    }

    public <T> Observable<T> postForObject(String url, Map<String, ?> params, Class<T> clazz, String key) {
        return requestObject(url, params, clazz, key);
    }

    public <T> Observable<T> postForObject(String url, Map<String, ?> params, Class<T> clazz) {
        return requestObject(url, params, clazz);
    }

    public <T> Observable<T> postObject(String url, Map<String, ?> params, Class<T> clazz) {
        return requestObject(url, params, clazz);
    }


    public <T> Observable<T> postForEntity(String url, Map<String, ?> params, Class<T> clazz) {
        return requestObject(url, params, clazz);
    }

    public <T> Observable<T> requestEntity(String url, Map<String, ?> params, Class<T> clazz) {
        return requestObject(url, params, clazz);
    }

    public <T> Observable<T> postForEntityWithSession(String url, Map<String, ?> params, Class<T> clazz, String key) {
        return requestObject(url, params, clazz, key);
    }

    // ---- a list: the array under key

    public <T> Observable<List<T>> requestList(String url, Map<String, ?> params, final Class<T> clazz, final String key) {
        return postForString(url, params).map(new Function<String, List<T>>() {
            @Override
            public List<T> apply(String body) {
                return toList(body, clazz, key);
            }
        });
    }

    public <T> Observable<List<T>> requestList(String url, Map<String, ?> params, Class<T> clazz) {
        return requestList(url, params, clazz, "data");
    }

    public <T> Observable<List<T>> postList(String url, Map<String, ?> params, Class<T> clazz, String key) {
        return requestList(url, params, clazz, key);
    }

    public <T> Observable<List<T>> postList(String url, Map<String, ?> params, Class<T> clazz) {
        return requestList(url, params, clazz);
    }

    // ---- a page: data:{list,count...}, or the list under key beside the counts

    public <T> Observable<PageResult<T>> requestPage(String url, Map<String, ?> params, final Class<T> clazz, final String key) {
        return postForString(url, params).map(new Function<String, PageResult<T>>() {
            @Override
            public PageResult<T> apply(String body) {
                return toPage(body, clazz, key);
            }
        });
    }

    public <T> Observable<PageResult<T>> requestPage(String url, Map<String, ?> params, Class<T> clazz) {
        return requestPage(url, params, clazz, null);
    }

    public <T> Observable<PageResult<T>> postForPage(String url, Map<String, ?> params, Class<T> clazz, String key) {
        return requestPage(url, params, clazz, key);
    }

    public <T> Observable<PageResult<T>> postForPage(String url, Map<String, ?> params, Class<T> clazz) {
        return requestPage(url, params, clazz, null);
    }

    /** The drift lists' name for a page of entities. */
    public <T> Observable<PageResult<T>> postEntity(String url, Map<String, ?> params, Class<T> clazz) {
        return requestPage(url, params, clazz, null);
    }

    /** With a key: one entity, the payload under key. */
    public <T> Observable<T> postEntity(String url, Map<String, ?> params, Class<T> clazz, String key) {
        return requestObject(url, params, clazz, key);
    }

    /** The bill's and the clock-in searches' name for a page of entities. */
    public <T> Observable<PageResult<T>> getObject(String url, Map<String, ?> params, Class<T> clazz) {
        return requestPage(url, params, clazz, null);
    }

    public <T> Observable<PageResult<T>> postPage(String url, Map<String, ?> params, Class<T> clazz, String key) {
        return requestPage(url, params, clazz, key);
    }

    public <T> Observable<PageResult<T>> postPage(String url, Map<String, ?> params, Class<T> clazz) {
        return requestPage(url, params, clazz, null);
    }

    public <T> Observable<PageResult<T>> requestPageResult(String url, Map<String, ?> params, Class<T> clazz) {
        return requestPage(url, params, clazz, null);
    }

    public <T> Observable<List<T>> requestPagedList(String url, Map<String, ?> params, Class<T> clazz) {
        return requestPage(url, params, clazz, null).map(new Function<PageResult<T>, List<T>>() {
            @Override
            public List<T> apply(PageResult<T> page) {
                return page.getList();
            }
        });
    }

    // ---- files: uploads emit the stored names, joined by commas

    public Observable<String> uploadFile(String type, Map<String, ?> params, File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        return upload(type, params, files);
    }

    public Observable<String> uploadVoice(String type, Map<String, ?> params, File file) {
        return uploadFile(type, params, file);
    }

    public Observable<String> uploadFiles(String type, List<String> paths) {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        return upload(type, null, files);
    }

    public Observable<String> uploadImages(String type, List<String> paths) {
        return uploadFiles(type, paths);
    }

    /**
     * Fetches url into a file; the callback hears the progress and the outcome on the main thread.
     */
    public void download(final String url, final FileCallback callback) {
        OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.handle(response, url);
            }
        });
    }

    private Observable<String> upload(String type, Map<String, ?> params, List<File> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : withSession(params).entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue());
        }
        for (File file : files) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return send(ApiEndpoints.uploadServerUrl + "?type=" + type, body.build()).map(new Function<String, String>() {
            @Override
            public String apply(String reply) {
                return joinNames(reply);
            }
        });
    }

    // ---- sending

    private Map<String, String> withSession(Map<String, ?> params) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    fields.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Context app = Utils.getApp();
        UserEntity user = UserEntityStore.getInstance().loadUserEntity(app);
        if (user.getPersonId() != null && !user.getPersonId().isEmpty()) {
            putIfAbsent(fields, "personId", user.getPersonId());
            putIfAbsent(fields, "accessToken", user.getAccessToken());
        }
        putIfAbsent(fields, "terminal", "0");
        return fields;
    }

    private static void putIfAbsent(Map<String, String> fields, String key, String value) {
        if (!fields.containsKey(key) && value != null) {
            fields.put(key, value);
        }
    }

    private RequestBody form(Map<String, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : withSession(params).entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        return form.build();
    }

    /**
     * Emits the reply's text on subscription, retried as OkGo is set; with
     * REQUEST_FAILED_READ_CACHE a failure gives the last reply to the same request within the cache
     * time.
     */
    private Observable<String> send(final String url, final RequestBody body) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                return execute(url, body);
            }
        }).retry(OkGo.getInstance().getRetryCount());
    }

    private String execute(String url, RequestBody body) throws IOException {
        String key = url + "?" + describe(body);
        OkGo okGo = OkGo.getInstance();
        try (Response response = okGo.getOkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + response.message());
            }
            String text = response.body() == null ? "" : response.body().string();
            hearSession(text);
            synchronized (cache) {
                cache.put(key, new Cached(text, System.currentTimeMillis()));
            }
            return text;
        } catch (IOException e) {
            if (okGo.getCacheMode() == CacheMode.REQUEST_FAILED_READ_CACHE) {
                synchronized (cache) {
                    Cached cached = cache.get(key);
                    long age = cached == null ? 0 : System.currentTimeMillis() - cached.time;
                    if (cached != null && (okGo.getCacheTime() < 0 || age <= okGo.getCacheTime())) {
                        return cached.body;
                    }
                }
            }
            throw e;
        }
    }

    /**
     * The server's word that the session is over, handed on as the app hears it: errcode 100 (a
     * log-in elsewhere replaced it) sends the forced-offline notice, 101 (it is gone) the
     * ReloginEvent that the main screen answers with the log-in.
     */
    private static void hearSession(String text) {
        JsonElement reply = text.startsWith("{") ? JsonParser.parseString(text) : null;
        JsonElement code = reply == null ? null : reply.getAsJsonObject().get("errcode");
        if (code == null) {
            return;
        }
        if (code.getAsInt() == 100) {
            Context app = Utils.getApp();
            app.sendBroadcast(new Intent("com.jaldatia.FORCE_OFFLINE").setPackage(app.getPackageName()));
        } else if (code.getAsInt() == 101) {
            EventBus.getDefault().post(new ReloginEvent());
        }
    }

    private static String describe(RequestBody body) {
        if (!(body instanceof FormBody)) {
            return String.valueOf(System.identityHashCode(body));
        }
        FormBody form = (FormBody) body;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(form.name(i)).append('=').append(form.value(i)).append('&');
        }
        return text.toString();
    }

    // ---- reading the envelope

    private static ApiResult open(String body, String key) {
        ApiResult result = ApiResult.parse(body, key);
        if (!result.isSuccess()) {
            throw new ApiException(result.getMessage());
        }
        return result;
    }

    <T> T toObject(String body, Class<T> clazz, String key) {
        String data = open(body, key).getData();
        if (data == null) {
            throw new ApiException("no " + key + " in the reply");
        }
        return clazz == String.class ? clazz.cast(data) : gson.fromJson(data, clazz);
    }

    <T> List<T> toList(String body, Class<T> clazz, String key) {
        String data = open(body, key).getData();
        if (data == null) {
            return new ArrayList<>();
        }
        List<T> list = gson.fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * With no key the page is the "data" object (or the reply itself when it has none); with a
     * key the list is under that key and the counts beside it.
     */
    <T> PageResult<T> toPage(String body, Class<T> clazz, String key) {
        String data = open(body, "data").getData();
        String page = key == null && data != null && data.trim().startsWith("{") ? data : body;
        PageResult<T> result = gson.fromJson(page, TypeToken.getParameterized(PageResult.class, clazz).getType());
        if (key != null) {
            result.setList(toList(body, clazz, key));
        }
        if (result.getList() == null) {
            result.setList(new ArrayList<T>());
        }
        return result;
    }

    /**
     * The upload reply, a JSON array of the stored names or an envelope holding one under "data",
     * as "a,b".
     */
    static String joinNames(String reply) {
        JsonElement parsed = JsonParser.parseString(reply);
        JsonElement names = parsed;
        if (parsed.isJsonObject()) {
            JsonObject envelope = parsed.getAsJsonObject();
            open(reply, "data");
            names = envelope.has("data") ? envelope.get("data") : envelope.get("list");
        }
        if (names == null || names.isJsonNull()) {
            return "";
        }
        if (!names.isJsonArray()) {
            return names.getAsString();
        }
        StringBuilder joined = new StringBuilder();
        JsonArray array = names.getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            if (i > 0) {
                joined.append(',');
            }
            joined.append(array.get(i).getAsString());
        }
        return joined.toString();
    }
}
