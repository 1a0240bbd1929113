// Stands in for the app's backend API (with its OSS storage and SMS gateway): one request as the
// route classes see it (path and query parameters, JSON body, Authorization token), the refusal
// they throw, and small JSON and paging helpers they share.
package com.garlafen.durian.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Req {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A refusal: answered as the envelope with this code and message and a null obj. */
    public static final class Refuse extends RuntimeException {
        final String code;

        Refuse(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final State st;
    public final String path;
    public final String token;
    public final JsonElement body;
    public final byte[] raw;
    final Map<String, String> params = new HashMap<>();

    Req(State st, String path, String token, JsonElement body, byte[] raw) {
        this.st = st;
        this.path = path;
        this.token = token;
        this.body = body;
        this.raw = raw;
    }

    public static Refuse no(String msg) {
        return new Refuse("1001", msg);
    }

    /** A path or query parameter, else a member of the JSON body, as text; "" when absent. */
    public String s(String name) {
        String v = params.get(name);
        if (v != null) return v;
        if (body != null && body.isJsonObject()) {
            JsonElement e = body.getAsJsonObject().get(name);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return "";
    }

    public int i(String name) {
        try {
            return Integer.parseInt(s(name).trim());
        } catch (NumberFormatException e) {
            throw no("参数错误：" + name);
        }
    }

    public int i(String name, int dflt) {
        return s(name).isEmpty() ? dflt : i(name);
    }

    /** The caller named by the Authorization header; code 403 when the token is unknown. */
    public State.User user() {
        State.User u = st.userByToken(token);
        if (u == null) throw new Refuse("403", "登录已过期，请重新登录");
        return u;
    }

    /** The user whose id is in the parameter (the generic calls send no Authorization). */
    public State.User user(String name) {
        String id = s(name);
        State.User u = id.isEmpty() ? null : st.user(i(name));
        if (u == null) throw no("用户不存在");
        return u;
    }

    /** The user in the parameter, or null for an empty or unknown id (calls open to guests). */
    public State.User guest(String name) {
        try {
            return s(name).isEmpty() ? null : st.user(Integer.parseInt(s(name).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One page of a list by pageNo (from 1) and pageSize. */
    public <T> List<T> page(List<T> all, int defaultSize) {
        int no = Math.max(1, i("pageNo", 1)), size = Math.max(1, i("pageSize", defaultSize));
        int from = Math.min(all.size(), (no - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A JSON object from name/value pairs; values go through Gson. */
    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject o, String name) {
        try {
            return Integer.parseInt(str(o, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
